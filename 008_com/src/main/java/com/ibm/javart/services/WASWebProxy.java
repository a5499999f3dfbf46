package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.websphere.webservices.soap.SOAPException;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.rmi.RemoteException;

/**
 * <p>
 * This class is a local webService proxy that abstracts an external web service.
 */
public class WASWebProxy implements WebServiceReference2 {
	/**
	 * Identifies the serialized form of this class; changing it breaks deserialization of
	 * previously serialized instances.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * This provides invocation context for the parameters.
	 */
	protected Program program;

	protected WebBinding binding;
	
	/**
	 * This is the proxy class to invoke. 
	 */
	protected ServiceReference reference = null;

	/**
	 * Constructs an invocation for an externally-bound remote service function.
	 * @param program This provides invocation context for the parameters.
	 * @param binding This is the binding attributes of the remote service.
	 */
	public WASWebProxy( Program program, WebBinding binding ) {
		this.program = program;
		this.binding = binding;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.javart.services.WebServiceReference#ezeInvoke(java.lang.String, java.lang.String, java.lang.Object[])
	 */
	public Object ezeInvoke(
		String interfaceName,
		String operationName,
		Object[] parameterValues )
		throws Exception {

		Object returnValue = null;
		
		// The proxy is built lazily on first use and then reused for all later calls on this
		// instance.
		if (reference == null) {
			instantiateWASProxy();
		}
		
		try {
			// invoke the proxy
			returnValue = reference.ezeInvoke( interfaceName, operationName, parameterValues );
		
			// assign the inout and out parameters back to the program
			// (parameter kinds: 0 = inout, 1 = in, 2 = out)
			for( int i=0; i<parameterValues.length; i++ ) {
				// Only kind 1 (in) is skipped; inout and out parameters both fall through to
				// updateProgram.
				if (((MethodParameter)parameterValues[i]).parameterKind() == 1) {
					continue;
				}
				
				// get the returned value from the operation
				if (((MethodParameter)parameterValues[i]).parameterKind() == 0 && returnValue != null) {					
					// in the case of a scalar variable, we should pass the returnValue to the
					// ezeAssignValues method
					returnValue = AssignService.run( program, ((MethodParameter)parameterValues[i]).parameter(), returnValue );
				}
				JavartUtil.updateProgram( program, ((MethodParameter)parameterValues[i]).parameter() ) ;
				if (((MethodParameter)parameterValues[i]).parameterKind() == 2 && ServiceUtilities.hasExtraOutParameter(((MethodParameter)parameterValues[i]).parameter())) {
					/*
					 * Check if the next parameter is another out version of this one
					 */
					if (i+1 < parameterValues.length && ((MethodParameter)parameterValues[i+1]).parameterKind() == 2 ) {
						// Pre-increment moves i onto the following out parameter, so i-1 on the
						// same line is the parameter just assigned; the copy reuses its value, and
						// the loop then skips that slot.
						Assign.run(program, ((MethodParameter)parameterValues[++i]).parameter(), ((MethodParameter)parameterValues[i-1]).parameter());
						JavartUtil.updateProgram(program, ((MethodParameter)parameterValues[i]).parameter());							
					}
				}
			}
		}	
		catch( ServiceInvocationException_Ex eiex ) {
			// just re-throw the exception
			throw eiex;
		}
		
		catch (JavartException ivex) {
			/* convert the exception to a service exception
			 * so that the message will be displayed.
			 */
			JavartUtil.throwEglServiceInvocationException( program, ivex.getMessageID(), ivex.getMessage(), "", "", "" ); 
		}
		/* SOAP faults reported by the proxy
		 */
		catch (SOAPException soape) {
    		String soapFaultString = soape.getFaultString();
    		String localizedMessage = ServiceLib_Lib.getMessage(soape);
    		// With no fault string, the localized message stands alone.
    		if (soapFaultString == null) {
    			soapFaultString = localizedMessage;
	    	}    		
    		else if (!soapFaultString.equals(localizedMessage)) {
    			// Both texts are kept, separated by a newline, only when they differ; if they are
    			// equal, the fault string appears once.
    			soapFaultString += '\n';
    			soapFaultString += localizedMessage;
    		}
			ServiceUtilities.throwInvocationException( program, "EGL1621E", new Object[]{interfaceName, getEndpoint() }, 
					soape.getFaultCode().getLocalPart(), soape.getFaultActor(), soapFaultString  ); 
		}
		catch (RemoteException remoteEx) {
			/* set message to include all messages if necessary */
			String soapFaultString = null;
			// Remote exceptions carry no SOAP fault string, so the nested detail's message plays
			// that role when present.
			if (remoteEx.detail!=null) {
				soapFaultString = remoteEx.detail.getMessage();
			}
			String localizedMessage = ServiceLib_Lib.getMessage(remoteEx);
	    	// Same merge as for SOAP faults: a missing detail message falls back to the localized
	    	// one, and differing texts are joined with a newline.
	    	if (soapFaultString == null) {
	    		soapFaultString = localizedMessage;
	    	}    		
	    	else if (!soapFaultString.equals(localizedMessage)) {
    			soapFaultString += '\n';
    			soapFaultString += localizedMessage;
	    	}		
			ServiceUtilities.throwInvocationException( program, 
					"EGL1621E", 
					new Object[]{ interfaceName, getEndpoint() }, 
					remoteEx.getMessage(),
					remoteEx.getCause() != null ? remoteEx.getCause().getMessage() : null, // the message from the root cause
					soapFaultString); 
		}
		catch( Exception ex ) {
			// put the message ID and values on the event
			JavartUtil.throwEglServiceInvocationException( program, "EGL1622E", 
					new Object[]{ operationName.substring( 6 ), ((Program)reference)._name() }, "", "", ServiceLib_Lib.getMessage( ex ) );
		}
		finally {
			// Runs on success and on every exception path, resetting the proxy's timeout to -1
			// after each call. This may build the proxy if it was never created.
			setTimeout(-1);
		}

		return( returnValue );
	}
	
	/**
	 * Instantiates the WAS proxy class.
	 */
	void instantiateWASProxy() throws JavartException {
		/*
		 * Instantiate the proxy object, whose class name is the binding's class name
		 * followed by _Proxy.
		 */
		String classname = ServiceUtilities.getClassName( binding ) + "_Proxy";
		try {
			// The class is resolved by name at run time; a missing class surfaces as EGL1603E, not
			// as a ClassNotFoundException.
			Class ref = Class.forName(classname); 
			java.lang.Class argTypes[]= new java.lang.Class[1];
			argTypes[0] = RunUnit.class;
			java.lang.Object args[]= new java.lang.Object[1];
			args[0] = program._runUnit();
			
			// The proxy must expose a public constructor taking exactly one RunUnit; any other
			// signature throws NoSuchMethodException and is reported as EGL1603E.
			Constructor cons = ref.getConstructor(argTypes);
			if (cons != null) {
				// The constructed object must implement ServiceReference; otherwise the cast
				// throws ClassCastException, which none of the catches below handle.
				reference = (ServiceReference) cons.newInstance(args);
			}
		}
		catch (IllegalAccessException e){
			// Every reflection failure reports the same message ID, carrying the class name and
			// the cause's message.
			ServiceUtilities.throwEglInvocationException( program, "EGL1603E", 
				new Object[]{ classname, ServiceLib_Lib.getMessage( e ) } );
		}
		catch (InvocationTargetException e){
			ServiceUtilities.throwEglInvocationException( program, "EGL1603E", 
				new Object[]{ classname, ServiceLib_Lib.getMessage( e ) } );
		}
		catch (ClassNotFoundException e){
			ServiceUtilities.throwEglInvocationException( program, "EGL1603E", 
				new Object[]{ classname, ServiceLib_Lib.getMessage( e ) } );
		}
		catch (NoSuchMethodException e){
			ServiceUtilities.throwEglInvocationException( program, "EGL1603E", 
				new Object[]{ classname, ServiceLib_Lib.getMessage( e ) } );
		}
		catch (InstantiationException e){
			ServiceUtilities.throwEglInvocationException( program, "EGL1603E", 
				new Object[]{ classname, ServiceLib_Lib.getMessage( e ) } );
		}
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.services.WebServiceReference#getEndpoint()
	 */
	public String getEndpoint() throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		// Callers of the endpoint methods rely on the proxy also implementing WebServiceReference;
		// unlike setTimeout, there is no instanceof check here.
		return ((WebServiceReference)reference).getEndpoint();
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.services.WebServiceReference#setEndpoint(java.lang.String)
	 */
	public void setEndpoint(String endpoint) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		((WebServiceReference)reference).setEndpoint(endpoint);
	}

	public void setUserID(String userID) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		((WebServiceReference)reference).setUserID(userID);
	}

	public void setPassword(String password) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		((WebServiceReference)reference).setPassword(password);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.services.WebServiceReference#parameters(java.lang.String)
	 */
	public MethodParameter[] parameters(final String operationName) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		return ((WebServiceReference)reference).parameters(operationName);
	}

	@Override
	public void setTimeout(int timeout) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		// Proxies that do not implement WebServiceReference2 silently ignore the timeout.
		if (reference instanceof WebServiceReference2) {
			((WebServiceReference2)reference).setTimeout(timeout);
		}
	}
}
