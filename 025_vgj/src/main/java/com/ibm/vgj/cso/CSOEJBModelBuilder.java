/*
 * Builds a session bean deployment descriptor from a bean name and base package, then passes it to
 * a static createEjb method found by reflection at run time, returning that call's String result
 * or an error message. getSessionDescriptor must run first because the descriptor object also
 * fixes the argument type used in the method lookup.
 */
package com.ibm.vgj.cso;

import javax.ejb.deployment.ControlDescriptor;
import javax.ejb.deployment.SessionDescriptor;
import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import java.lang.reflect.InvocationTargetException;

/**
 * 
 * This class is used to create EJB's for CSO.
 * 
 */

public class CSOEJBModelBuilder {
	/**
	 * Fixed values copied into every descriptor that getSessionDescriptor builds, so changing one
	 * changes every bean created here.
	 */
	private static final int RUN_AS_MODE = 0;
	private static final int TRANSACTION_ISOLATION_LEVEL = 8;
	private static final int TRANSACTION_ATTRIBUTE = 2;
	private static final int STATE_MANAGEMENT_TYPE = 1;
	private static final int SESSION_TIMEOUT_VALUE = 0;

	/**
	 * For name "Acct" and package "p" these give home name AcctEJB, bean class p.AcctEJBBean, home
	 * interface p.AcctEJBHome and remote interface p.AcctEJB.
	 */
	private static final String EJB_SUFFIX = "EJB";
	private static final String BEAN_HOME_CLASS_SUFFIX = "EJBBean";
	private static final String REMOTE_INTERFACE_SUFFIX = "EJB";
	private static final String HOME_INTERFACE_SUFFIX = "EJBHome";

	private CSOEJBModelBuilder() {
		super();
	}

	/**
	 * Creates a session EJB in the given group through the EJB model tool API,
	 * which is looked up by reflection.
	 * Returns the tool's result, or the error message on failure.
	 */
	public static String addEjbToGroup(
		String targetEjbGroupName,
		String newEjbName,
		String targetEjbBasePackageName) {
			
		String result = null;
		SessionDescriptor descr;
		Class ejbModelClass;
		
		try {
			descr = getSessionDescriptor(newEjbName, targetEjbBasePackageName);
			ejbModelClass = Class.forName("com.ibm.ivj.ejb.tools.apis.EJBModel");
			
			// The third parameter type is the superclass of SessionDescriptor, so the looked-up
			// createEjb must declare that type; a null group or bean name fails at getClass() and
			// returns that exception's message.
			result = (String) ejbModelClass.getMethod("createEjb", new Class[] {
				targetEjbGroupName.getClass(),
				newEjbName.getClass(),
				descr.getClass().getSuperclass() }).invoke(
				null,
				new Object[] {
					targetEjbGroupName,
					newEjbName,
					descr });

		} catch (InvocationTargetException e) {
			// Unwraps the exception thrown inside createEjb, falling back to toString() when it
			// has no message.
			Throwable cause = e.getTargetException();
			return cause.getMessage() != null ? cause.getMessage() : cause.toString();
		} catch (Exception e) {
			return e.getMessage();
		}
	
		return result;
	}

	private static SessionDescriptor getSessionDescriptor(String arg_ejb_name, String arg_java_base_pacname)
			throws InvalidNameException {

			SessionDescriptor descriptor = new SessionDescriptor();
			
			// An InvalidNameException here ends up in the generic catch of addEjbToGroup.
			descriptor.setBeanHomeName(new CompositeName(arg_ejb_name + EJB_SUFFIX));
			
			ControlDescriptor[] controlDescriptors = new ControlDescriptor[1];
			controlDescriptors[0] = new ControlDescriptor();
			controlDescriptors[0].setTransactionAttribute(TRANSACTION_ATTRIBUTE);
			controlDescriptors[0].setIsolationLevel(TRANSACTION_ISOLATION_LEVEL);
			controlDescriptors[0].setRunAsMode(RUN_AS_MODE);
			descriptor.setControlDescriptors(controlDescriptors);
			
			descriptor.setEnterpriseBeanClassName( arg_java_base_pacname + "." + arg_ejb_name + BEAN_HOME_CLASS_SUFFIX);
			descriptor.setHomeInterfaceClassName( arg_java_base_pacname + "." + arg_ejb_name + HOME_INTERFACE_SUFFIX);
			descriptor.setRemoteInterfaceClassName( arg_java_base_pacname + "." + arg_ejb_name + REMOTE_INTERFACE_SUFFIX);
			descriptor.setStateManagementType(STATE_MANAGEMENT_TYPE);
			descriptor.setSessionTimeout(SESSION_TIMEOUT_VALUE);
			
			return descriptor;
			
	}
	
}
