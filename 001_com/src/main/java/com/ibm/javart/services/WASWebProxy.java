package com.ibm.javart.services;

import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;

/**
 * Middleware layer used to place a layer of abstraction between method calls made from the EGL runtime on a WebSphere
 * container and the call made to the target service.
 */
public class WASWebProxy implements com.ibm.javart.services.WebServiceReference2 {
	private static final long serialVersionUID = 70L;

	protected Program program;
	protected WebBinding binding;
	protected com.ibm.javart.services.ServiceReference reference = null;

	/**
	 * Construct an instance of the proxy.
	 */
	public WASWebProxy(Program program, WebBinding binding) {
		this.program = program;
		this.binding = binding;
	}

	/**
	 * Invoke the method specified by <code>methodName</code> on the referenced proxy.<br>
	 * Update the program variables with the new values specified by the output and inout parameters.
	 * 
	 * @param name The EGL defined name specified in the service part
	 * @param methodName The name of the method to be invoked.
	 * @param parameters An array of parameters passed to the method.
	 * @return The value returned from the invoked method.
	 */
	public Object ezeInvoke(String name, String methodName, Object[] parameters) throws Exception {
		
		Object result = null;
		
		// The proxy is created lazily on first use; if creation fails, the next call tries again.
		if (reference == null) {
			instantiateWASProxy();
		}
		
		try {			
			result = reference.ezeInvoke(name, methodName, parameters);
			
			// kind 1 parameters are left as they are; a kind 0 parameter receives the returned value
			for (int i = 0; i < parameters.length; i++) {
				if (((MethodParameter)parameters[i]).parameterKind() != 1) {
					if (((MethodParameter)parameters[i]).parameterKind() == 0) {
						if (result != null) {
							// For a kind 0 parameter, the value returned by AssignService replaces
							// the result that this method returns.
							result = AssignService.run(
								program,
								((MethodParameter)parameters[i]).parameter(),
								result
							);
						}
					}
					JavartUtil.updateProgram(program, ((MethodParameter)parameters[i]).parameter());
				}
			}
		}
		catch (ServiceInvocationException_Ex eex) {
			// Rethrown as is so that the catch for Exception below does not wrap an EGL service
			// exception a second time.
			throw eex;
		}
		catch (com.ibm.javart.JavartException javartEx) {
			JavartUtil.throwEglServiceInvocationException(program, 
				javartEx.getMessageID(), javartEx.getMessage(), "", "", "");  
		}
		catch (com.ibm.websphere.webservices.soap.SOAPException soapEx)
		{
			String faultString = soapEx.getFaultString();
			String message = ServiceLib_Lib.getMessage(soapEx);

			// Uses the message when there is no fault string and appends it on a new line only
			// when it differs, so the same text never appears twice.
			if (faultString == null)
				faultString = message;
			else if (!faultString.equals(message))
				faultString += '\n' + message;

			ServiceUtilities.throwInvocationException(
				program,
				"EGL1621E",
				new Object[] {name, getEndpoint()},
				soapEx.getFaultCode().getLocalPart(),
				soapEx.getFaultActor(),
				faultString);
		}
		catch (java.rmi.RemoteException remoteEx)
		{
			String faultString = null;
			// Without a detail exception, the fault string falls back to the message alone.
			if (remoteEx.detail != null)
				faultString = remoteEx.detail.getMessage();
			String message = ServiceLib_Lib.getMessage(remoteEx);

			if (faultString == null)
				faultString = message;
			else if (!faultString.equals(message))
				faultString += '\n' + message;

			ServiceUtilities.throwInvocationException(
				program,
				"EGL1621E",
				new Object[] {name, getEndpoint()},
				remoteEx.getMessage(),
				remoteEx.getCause() != null ? remoteEx.getCause().getMessage() : null,
				faultString);
		}
		catch (Exception e) {
			// Drops the first six characters of methodName, so methodName must be at least six
			// characters long.
			JavartUtil.throwEglServiceInvocationException(program, 
				"EGL1622E", 
				new Object[] {methodName.substring(6), ((Program)reference)._name()},
				"", "", ServiceLib_Lib.getMessage(e));
		}
		finally {
			// Runs after every call that got past instantiation, whether it succeeded or failed,
			// so a timeout set for this call does not carry over to the next one.
			setTimeout( -1);
		}
		
		return result;
	}

	/**
	 * Shared by all instances; if two threads fill it at once, both store the same class.
	 */
	static Class cachedRunUnitClass; // to cache Class for RunUnit, used in instantiateWASProxy 
	/**
	 * Instantiate the WAS proxy.
	 * Set the WAS runUnit according to the runUnit of the WSPart.
	*/
	protected void instantiateWASProxy() throws com.ibm.javart.JavartException {
		String proxyClassName = ServiceUtilities.getClassName(binding);
		// The proxy class is the binding's class name with "_Proxy" appended, and it must have a
		// public constructor taking a RunUnit.
		proxyClassName+="_Proxy";
		try {			
			Class proxyClass = Class.forName(proxyClassName);
			Class[] paramTypes = new Class[1];
			Class runUnitClass = cachedRunUnitClass;
			if (runUnitClass == null) {
				try {
					runUnitClass = Class.forName("com.ibm.javart.resources.RunUnit");
				} catch (ClassNotFoundException e) {
					// this code should be unreachable...
					throw new java.lang.NoClassDefFoundError(e.getMessage());
				}
				cachedRunUnitClass = runUnitClass;
			}
			paramTypes[0] = runUnitClass;
			Object[] constructArgs = {program._runUnit()};
			Constructor construct = proxyClass.getConstructor(paramTypes);
			if (construct != null) {
					reference = (com.ibm.javart.services.ServiceReference)construct.newInstance(constructArgs);
			}
		} catch (IllegalAccessException e) {
			// Every reflection failure is reported as EGL1603E with the proxy class name, and
			// reference stays null.
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {proxyClassName, ServiceLib_Lib.getMessage(e)});
		} catch (java.lang.reflect.InvocationTargetException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {proxyClassName, ServiceLib_Lib.getMessage(e)});
		} catch (ClassNotFoundException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {proxyClassName, ServiceLib_Lib.getMessage(e)});
		} catch (NoSuchMethodException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {proxyClassName, ServiceLib_Lib.getMessage(e)});
		} catch (InstantiationException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] {proxyClassName, ServiceLib_Lib.getMessage(e)});
		}
	}

	/**
	 * @return The endpoint of the service specified by the referenced object
	 */
	public String getEndpoint() throws com.ibm.javart.JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		return ((com.ibm.javart.services.WebServiceReference)reference).getEndpoint();
	}

	/**
	 * Set the endpoint of the service specified by the referenced object
	 */
	public void setEndpoint(String endpoint) throws com.ibm.javart.JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		((com.ibm.javart.services.WebServiceReference)reference).setEndpoint(endpoint);
	}

	/**
	 * Set the userID in the Basic Authentication httpHeader
	*/
	public void setUserID(String userid) throws com.ibm.javart.JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		((com.ibm.javart.services.WebServiceReference)reference).setUserID(userid);
	}

	/**
	 * Set the password in the Basic Authentication httpHeader
	 */
	public void setPassword(String password) throws com.ibm.javart.JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		((com.ibm.javart.services.WebServiceReference)reference).setPassword(password);
	}

	/**
	 * Return the parameters for the named function.
	 * @param functionName
	 * @return MethodParameter[]
	 */
	public MethodParameter[] parameters(String functionName) throws com.ibm.javart.JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		return ((com.ibm.javart.services.WebServiceReference)reference).parameters(functionName);
	}

	/**
	 * Set the timeout for the webservice call
	 */
	public void setTimeout(int timeout) throws com.ibm.javart.JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		// Proxies that do not implement WebServiceReference2 ignore the timeout.
		if (reference instanceof com.ibm.javart.services.WebServiceReference2) {
			((com.ibm.javart.services.WebServiceReference2)reference).setTimeout(timeout);
		}
	}
}
