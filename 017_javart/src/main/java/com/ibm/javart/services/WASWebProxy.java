package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;
import com.ibm.websphere.webservices.soap.SOAPException;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * An EGL WebSphere Web Service Proxy. A wrapper layer over the generated <ServiceName>_Proxy class,
 * which is loaded by name and instantiated on first use.
 */
public class WASWebProxy implements ServiceReference {
	private static final long serialVersionUID = 70L;	
	/**
	 * the client program
	 */
	protected Program program;
	/**
	 * the binding annotations
	 */
	protected WebBinding binding;
	/**
	 * The real Service Reference
	 */
	protected ServiceReference reference = null;
	
	/**
	 * Creates a proxy for the given client program and binding.
	 */
	public WASWebProxy(Program program, WebBinding binding) {
		super();
		this.program = program;
		this.binding = binding;
	}

	/**
	 * Invokes the operation on the generated proxy, updates the client program from the reply and,
	 * depending on the kind of the last parameter, assigns the result to it.
	 */
	public Object ezeInvoke(String serviceName, String serviceOperation, Object[] parms) throws Exception {
		Object toReturn = null;
		// The generated proxy is created on first use and then reused for every later call.
		if (reference == null) {
			instantiateWASProxy();
		}
		try {
			toReturn = (Object) reference.ezeInvoke(serviceName, serviceOperation, parms);	
			if (toReturn != null) {
				//update the client program from the reply
				JavartUtil.updateProgram(program, toReturn);
				//assign the result to the last parameter
				int parmsLength = parms.length - 1;
				// Only a last parameter of kind 0 receives the result; the cast assumes every
				// entry is a MethodParameter.
				if (parmsLength >= 0 && ((MethodParameter)parms[parmsLength]).parameterKind() == 0) { 
					toReturn = AssignService.run(program, ((MethodParameter)parms[parmsLength]).parameter(), toReturn);
				}
			}
		}
		catch (ServiceInvocationException_Ex t) {
			throw t;
		}
		catch (JavartException t) {
			JavartUtil.throwEglServiceInvocationException(program, t.getMessageID(), t.getMessage(), "", "", "");
		}
		catch (SOAPException t) {
			String mainMessage = t.getFaultString();
			String secondaryMessage = ServiceLib_Lib.getMessage(t);
			// The fault string leads and the fuller message follows on a new line when they
			// differ, so "Fault" and "Detail" become "Fault\nDetail"; a null fault string leaves
			// the message alone.
			if (mainMessage == null) {
				mainMessage = secondaryMessage;
			}
			else if (!mainMessage.equals(secondaryMessage)) {
				mainMessage = new StringBuffer(String.valueOf(mainMessage)).append('\n').toString();
				mainMessage = new StringBuffer(String.valueOf(mainMessage)).append(secondaryMessage).toString();
			}
			ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] { serviceName, getEndpoint() }, t.getFaultCode().getLocalPart(), t.getFaultActor(), mainMessage);
		}
		catch (java.rmi.RemoteException t) {
			// Here the nested detail's message leads and the exception's own message follows on a
			// new line when they differ.
			String secondaryMessage = ((t.detail != null) ? t.detail.getMessage() : null);
			String mainMessage = ServiceLib_Lib.getMessage(t);
			if (secondaryMessage == null) {
				secondaryMessage = mainMessage;
			}
			else if (!secondaryMessage.equals(mainMessage)) {
				secondaryMessage = new StringBuffer(String.valueOf(secondaryMessage)).append('\n').toString();
				secondaryMessage = new StringBuffer(String.valueOf(secondaryMessage)).append(mainMessage).toString();				
			}
			ServiceUtilities.throwInvocationException(program, "EGL1621E", new Object[] { serviceName, getEndpoint() }, t.getMessage(), (t.getCause() != null ? t.getCause().getMessage() : null), secondaryMessage);
		}
		catch (Exception t) {
			// This assumes the operation name has at least six characters (a shorter one throws
			// StringIndexOutOfBoundsException) and that the reference is a Program.
			JavartUtil.throwEglServiceInvocationException(program, "EGL1622E", new Object[] { serviceOperation.substring(6), ((Program)reference)._name() }, "", "", ServiceLib_Lib.getMessage(t));
		}
		return toReturn;
	}	
	
	/**
	 * Instantiates the <name>_Proxy service reference through its RunUnit constructor
	 * @throws JavartException 
	 */
	protected void instantiateWASProxy() throws JavartException {
		// The proxy class is the binding's class name plus "_Proxy", so "a.b.Svc" loads
		// "a.b.Svc_Proxy", which needs a public constructor taking a RunUnit.
		String proxyClassName = ServiceUtilities.getClassName(binding) + "_Proxy";
		try {
			Class proxyClass = Class.forName(proxyClassName);
			// The RunUnit class is looked up once and cached in the static field.
			Class[] parmClass = { runUnitClass == null ? (runUnitClass = lookUpClass("com.ibm.javart.resources.RunUnit")) : runUnitClass };
			Object[] parmValue = { program._runUnit() };
			Constructor wasProxyConstructor;
			if ((wasProxyConstructor = proxyClass.getConstructor(parmClass)) != null) {
				reference = (ServiceReference)wasProxyConstructor.newInstance(parmValue);
			}
		}
		catch (IllegalAccessException t) {
			// Every reflection failure is reported as EGL1603E with the proxy class name and the
			// cause's message.
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyClassName, ServiceLib_Lib.getMessage(t) });
		}
		catch (InvocationTargetException t) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyClassName, ServiceLib_Lib.getMessage(t) });
		}
		catch (ClassNotFoundException t) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyClassName, ServiceLib_Lib.getMessage(t) });
		}
		catch (NoSuchMethodException t) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyClassName, ServiceLib_Lib.getMessage(t) });
		}
		catch (InstantiationException t) {
			ServiceUtilities.throwEglInvocationException(program, "EGL1603E", new Object[] { proxyClassName, ServiceLib_Lib.getMessage(t) });
		}
	}
	
	/**
	 * Gets the endpoint
	 * @return the endpoint
	 * @throws JavartException 
	 */
	public String getEndpoint() throws JavartException {
		// The endpoint and credential accessors also create the proxy, and they require it to
		// implement WebServiceReference.
		if (reference == null)
			instantiateWASProxy();
		return ((WebServiceReference)reference).getEndpoint();
	}
	/**
	 * @param string
	 * @throws JavartException 
	 */
	public void setEndpoint(String string) throws JavartException {
		if (reference == null)
			instantiateWASProxy();
		((WebServiceReference)reference).setEndpoint(string);
	}
	/**
	 * @param string
	 * @throws JavartException 
	 */
	public void setUserID(String string) throws JavartException {
		if (reference == null)
			instantiateWASProxy();
		((WebServiceReference)reference).setUserID(string);
	}
	/**
	 * @param string
	 * @throws JavartException 
	 */
	public void setPassword(String string) throws JavartException {
		if (reference == null)
			instantiateWASProxy();
		((WebServiceReference)reference).setPassword(string);
	}

	/**
	 * Holds the RunUnit class once it has been looked up.
	 */
	static Class runUnitClass;
	/** Loads a class by name, turning a missing class into a NoClassDefFoundError */
	static Class lookUpClass(String class_name) {
		Class th_class;
		try {
			th_class = Class.forName(class_name);
		}
		catch (ClassNotFoundException class_not_found) {
			// This turns a missing class into an unchecked error, so callers need no throws
			// clause.
			throw new NoClassDefFoundError(class_not_found.getMessage());
		}
		return th_class;
	}
}
