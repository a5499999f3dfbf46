package com.ibm.vgj.cso;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompositeName;
import javax.naming.InvalidNameException;

/**
 * <BR>Description: 
 * This class supports the creation of a session enterprise bean in an
 * existing project and group.
 * 
 * <b>Special notes for this class</b>: 
 * The EJB model tools class is looked up by name and its method is
 * invoked using reflection.
 */

public class CSOEJBModelBuilder { 

    /**
     * These numeric values are passed unchanged to the ControlDescriptor and SessionDescriptor
     * setters below.
     */
    private static final int RUN_AS_MODE = 0;
    private static final int TRANSACTION_ISOLATION_LEVEL = 8;
    private static final int TRANSACTION_ATTRIBUTE = 2;
    private static final int STATE_MANAGEMENT_TYPE = 1;
    private static final int SESSION_TIMEOUT_VALUE = 0;
    private static final String EJB_SUFFIX = "EJB";
    private static final String BEAN_HOME_CLASS_SUFFIX = "EJBBean";
    private static final String REMOTE_INTERFACE_SUFFIX = EJB_SUFFIX;
    private static final String HOME_INTERFACE_SUFFIX = "EJBHome";
	
    //-- All statics
    private CSOEJBModelBuilder()
    {
        // There are no compelling reasons for anyone to ever instantiate this class.
    }

    /**
     * <br>Description:
     * Adds an EJB bean to the specified existing group in the specified existing
     * project. The bean is named after the group and is part of the specified package.
     *
     * @param projectName name of the project under which the new EJB bean will be added.
     * @param groupName name of the group within the specified project under which the new
     * 				EJB bean will be added; the bean names are derived from it.
     * @param packageName name of the package in which to put the newly created EJB bean.
     * @return the String returned by the creation call, or the message of the
     * 				exception if anything fails.
     */

    public static String addEjbToGroup( String projectName, 
                                        String groupName, 
                                        String packageName ) {
        String result = null;
	
        try {                			
			SessionDescriptor sessionDesc = getSessionDescriptor( groupName, packageName );
        	
			Class modelClass = Class.forName("com.ibm.ivj.ejb.tools.apis.EJBModel");

			// The third parameter type is the descriptor's superclass, so createEjb must be
			// declared to take that base type rather than SessionDescriptor.
			Method method = modelClass.getMethod( "createEjb",
			                                  	  new Class[] { projectName.getClass(),
			                                                	groupName.getClass(),
			                                                	sessionDesc.getClass().getSuperclass() } );
			
			// Passes null as the target, so createEjb has to be a static method.
			result = (String)method.invoke( null, 
											new Object[] { projectName, 
		                                                   groupName, 
		                                                   sessionDesc } );
		} catch (InvocationTargetException e)
    	{
			Throwable cause = e.getTargetException();
			return cause.getMessage() != null ? cause.getMessage() : cause.toString();
    	} catch (Exception e)
    	{
			// If anything goes wrong, report the error to the caller.
			return e.getMessage();
    	}

        return result;
    } // end of the 'addEjbToGroup' method

    private static SessionDescriptor getSessionDescriptor( String groupName, 
                                                           String packageName ) 
                                                                   throws InvalidNameException {

        SessionDescriptor result = new SessionDescriptor();
		
	// Appends the literal "EJB", which equals REMOTE_INTERFACE_SUFFIX. For group "Pay" the home
	// name is "PayEJB".
	result.setBeanHomeName( new CompositeName( groupName + "EJB" ) );

	final ControlDescriptor [] controlDescs = new ControlDescriptor[ 1 ];
	controlDescs[ 0 ] = new ControlDescriptor();
	controlDescs[ 0 ].setTransactionAttribute( TRANSACTION_ATTRIBUTE );
	controlDescs[ 0 ].setIsolationLevel( TRANSACTION_ISOLATION_LEVEL );
	controlDescs[ 0 ].setRunAsMode( RUN_AS_MODE );
	
	result.setControlDescriptors( controlDescs );

	// For package "a.b" and group "Pay", the bean class is a.b.PayEJBBean, the home interface is
	// a.b.PayEJBHome and the remote interface is a.b.PayEJB.
	String pfx = packageName + '.';

	result.setEnterpriseBeanClassName( pfx + groupName + BEAN_HOME_CLASS_SUFFIX );
	result.setHomeInterfaceClassName( pfx + groupName + HOME_INTERFACE_SUFFIX );
	result.setRemoteInterfaceClassName( pfx + groupName + REMOTE_INTERFACE_SUFFIX );
	result.setStateManagementType( STATE_MANAGEMENT_TYPE );
	result.setSessionTimeout( SESSION_TIMEOUT_VALUE );
		
        return result;
    }

} // end of the CSOEJBModelBuilder class
