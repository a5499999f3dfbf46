/*
 * Forwards EGL web service calls to a generated proxy class and turns its results and failures
 * into EGL runtime behavior. The proxy is created lazily: every public entry point checks
 * reference and calls instantiateWASProxy on first use, so callers need no setup call. After a
 * call, ezeInvoke refreshes the program from each non-IN parameter and pairs extra OUT parameters.
 * handleException maps SOAP, remote and runtime errors to EGL service invocation exceptions.
 * Endpoint, credential and timeout settings are passed straight to the proxy.
 */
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

public class WASWebProxy implements WebServiceReference2 {
	private static final long serialVersionUID = 70L;
	protected Program program;
	protected WebBinding binding;
	/**
	 * The generated proxy. It stays null until instantiateWASProxy succeeds and is shared by every
	 * method here and by the debug subclass.
	 */
	protected ServiceReference reference = null;

	public WASWebProxy(Program program, WebBinding binding) {
		this.program = program;
		this.binding = binding;
	}

	public Object ezeInvoke(String methodName, String signature, Object[] parameters) throws Exception {
		Object result = null;

		if (reference == null) {
			instantiateWASProxy();
		}
		try {
			result = reference.ezeInvoke(methodName, signature, parameters);

			// Only non-IN parameters are processed. For a RETURN parameter with a non-null result,
			// the result is replaced by whatever AssignService.run gives for that parameter.
			for (int i = 0; i < parameters.length; i++) {
				if (((MethodParameter) parameters[i]).parameterKind() != MethodParameter.IN) {
					if (((MethodParameter) parameters[i]).parameterKind() == MethodParameter.RETURN && result != null) {
						result = AssignService.run(program, ((MethodParameter) parameters[i]).parameter(), result);
					}

					JavartUtil.updateProgram(program, ((MethodParameter) parameters[i]).parameter());

					// An OUT parameter that hasExtraOutParameter flags is paired with the next
					// parameter when that one is also OUT. Assign.run is called with the next
					// parameter and then this one, the index skips the partner, and the partner is
					// refreshed in the program. For OUT a, OUT b and c with a flagged, indexes 0
					// and 1 are handled together and the loop goes on at 2.
					if (((MethodParameter) parameters[i]).parameterKind() == MethodParameter.OUT
						&& ServiceUtilities.hasExtraOutParameter(((MethodParameter) parameters[i]).parameter())
						&& i + 1 < parameters.length && ((MethodParameter) parameters[i + 1]).parameterKind() == MethodParameter.OUT) {
						Assign.run(program, ((MethodParameter) parameters[i + 1]).parameter(), ((MethodParameter) parameters[i]).parameter());
						i++;
						JavartUtil.updateProgram(program, ((MethodParameter) parameters[i]).parameter());
					}
				}
			}

		} catch (Exception e) {
			handleException(e, methodName, signature);
		} finally {
			// Passes -1 to the proxy after every call, whether it returned or threw; this can
			// itself create the proxy.
			setTimeout(-1);
		}
		return result;
	}

	/**
	 * ServiceInvocationException_Ex is rethrown unchanged, and the other types are mapped to EGL
	 * exceptions by the helpers below.
	 */
	protected void handleException(Exception e, String methodName, String signature) throws Exception {

		if (e instanceof ServiceInvocationException_Ex) {
			throw e;
		} else if (e instanceof JavartException) {
			JavartException jex = (JavartException) e;
			JavartUtil.throwEglServiceInvocationException(program, jex.getMessageID(), jex.getMessage(), "", "", "");
		} else if (e instanceof SOAPException) {
			SOAPException soapEx = (SOAPException) e;
			String faultString = soapEx.getFaultString();
			String exceptMessage = ServiceLib_Lib.getMessage(soapEx);
			// Builds the fault text. With no fault string, the exception message is used alone.
			// When the two match, only one copy is kept. Otherwise the fault string, a newline and
			// the message are joined, so "bad input" and "server error" give the two texts on
			// separate lines.
			if (faultString == null) {
				faultString = exceptMessage;
			} else if (!faultString.equals(exceptMessage)) {
				faultString = faultString + '\n';
				faultString = faultString + exceptMessage;
			}

			ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] { methodName, getEndpoint() }, soapEx
				.getFaultCode().getLocalPart(), soapEx.getFaultActor(), faultString);
		} else if (e instanceof RemoteException) {
			RemoteException rex = (RemoteException) e;
			// RemoteException carries its nested cause in the public detail field, and that
			// cause's message serves as the fault string when present.
			String faultString = rex.detail != null ? rex.detail.getMessage() : null;
			String exceptMessage = ServiceLib_Lib.getMessage(rex);
			if (faultString == null) {
				faultString = exceptMessage;
			} else if (!faultString.equals(exceptMessage)) {
				faultString = faultString + '\n';
				faultString = faultString + exceptMessage;
			}

			ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] { methodName, getEndpoint() }, rex.getMessage(),
				rex.getCause() != null ? rex.getCause().getMessage() : null, faultString);
		} else {
			// Any other exception becomes EGL1622E, naming part of the signature and the proxy's
			// _name(); this branch casts reference to Program.
			JavartUtil.throwEglServiceInvocationException(program, "EGL1622E", new Object[] { signature.substring(6), ((Program) reference)
				._name() }, "", "", e);
		}
	}

	/**
	 * The proxy class name is the binding's class name with _Proxy appended. It must have a public
	 * constructor taking a RunUnit, which receives this program's run unit. Reflection failures
	 * are reported as EGL1603E with the class name.
	 */
	void instantiateWASProxy() throws JavartException {
		String proxyName = ServiceUtilities.getClassName(binding) + "_Proxy";

		try {
			Class proxy = Class.forName(proxyName);

			Class[] parms = { RunUnit.class };
			Object[] args = { program._runUnit() };

			Constructor constructor = proxy.getConstructor(parms);
			if (constructor != null) {
				reference = (ServiceReference) constructor.newInstance(args);
			}
		} catch (IllegalAccessException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyName, ServiceLib_Lib.getMessage(e) });
		} catch (InvocationTargetException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyName, ServiceLib_Lib.getMessage(e) });
		} catch (ClassNotFoundException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyName, ServiceLib_Lib.getMessage(e) });
		} catch (NoSuchMethodException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyName, ServiceLib_Lib.getMessage(e) });
		} catch (InstantiationException e) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyName, ServiceLib_Lib.getMessage(e) });
		}
	}

	public String getEndpoint() throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}

		return ((WebServiceReference) reference).getEndpoint();
	}

	public void setEndpoint(String endpoint) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}

		((WebServiceReference) reference).setEndpoint(endpoint);
	}

	public void setUserID(String userID) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}

		((WebServiceReference) reference).setUserID(userID);
	}

	public void setPassword(String password) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}

		((WebServiceReference) reference).setPassword(password);
	}

	public MethodParameter[] parameters(String methodName) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}

		return ((WebServiceReference) reference).parameters(methodName);
	}

	public void setTimeout(int timeout) throws JavartException {
		if (reference == null) {
			instantiateWASProxy();
		}
		// Proxies that do not implement WebServiceReference2 ignore the timeout.
		if( reference instanceof WebServiceReference2 ){
			((WebServiceReference2)reference).setTimeout(timeout);
		}
	}
	
	/**
	 * Gives package-level access to the proxy without forcing it to be created, so the result can
	 * be null.
	 */
	ServiceReference getReference() {
		return reference;
	}
}
