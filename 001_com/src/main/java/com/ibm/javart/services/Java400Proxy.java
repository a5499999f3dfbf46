/*
 * Base for proxies that reach a program or service over the Java400 protocol, holding the call
 * options, binding and J2C flag. The public factories look up the protocol in the run unit's
 * service binder and build a binding. The private getJava400Proxy then builds CallOptions from the
 * protocol's conversion table, location, library, user ID and password. It returns a service proxy
 * when gen is true and a called-program proxy otherwise.
 */
package com.ibm.javart.services;

import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;

public abstract class Java400Proxy extends TcpipProxy
{

	protected Binding binding;

	protected boolean isJ2C;

	public Java400Proxy(Program aProgram, CallOptions someOptions, Binding parmBinding, boolean isJ2CParm)
	{
		super(aProgram);
		// options is not declared here, so it belongs to the superclass; it is set after super
		// returns.
		options = someOptions;
		binding = parmBinding;
		isJ2C = isJ2CParm;
	}

	public Binding getBinding()
	{
		return binding;
	}

	/**
	 * A last parameter of kind 0 is the return slot. E.g. with three parameters whose last has
	 * kind 0, that value is returned; with no parameters or another kind, the result is null.
	 */
	protected Object _return(MethodParameter parms[])
	{
		Object returnVal = null;
		if(parms.length > 0 && parms[parms.length - 1].parameterKind() == 0)
			returnVal = parms[parms.length - 1].parameter();
		return returnVal;
	}

	public static Java400Proxy getJava400Proxy(Program aProgram, String packageName, String serviceInterface, String remoteSystem, boolean gen, String logFile, int logLevel) throws Exception
	{
		// Builds a NativeBinding for remoteSystem; gen then chooses between the service proxy and
		// the called-program proxy.
		Protocol protocol = aProgram._runUnit().getServiceBinder().getProtocol(aProgram, packageName, serviceInterface);
		Binding binding = new NativeBinding(remoteSystem, gen, protocol);
		return getJava400Proxy(aProgram, protocol, remoteSystem, gen, logLevel, binding);
	}

	public static Java400Proxy getEGLBoundJava400Proxy(Program aProgram, String packageName, String serviceInterface, String service) throws Exception
	{
		Protocol protocol = aProgram._runUnit().getServiceBinder().getProtocol(aProgram, packageName, serviceInterface);
		// The service name serves as all three binding values and as the remote system. gen is
		// fixed to true, so this always yields a Java400ServiceProxy, with log level 0.
		EGLBinding eBind = new EGLBinding(service, service, service);
		eBind.setProtocol(protocol);
		return getJava400Proxy(aProgram, protocol, service, true, 0, eBind);
	}

	private static Java400Proxy getJava400Proxy(Program program, Protocol protocol, String remoteSystem, boolean gen, int logLevel, Binding binding) throws Exception
	{
		String targetURI = "";
		String targetNamespace = "";
		String genNameSpace = "";
		String logFile = "";
		String soapAction = "";
		String converterSuffix = "";
		String messageStyle = "";
		String procLibl = "";
		// A J2C protocol sets the library lookup mode, the final CallOptions argument (30 rather
		// than 25) and the flag that makes the proxy pick J2C callers.
		boolean v5n5 = protocol instanceof ProtocolJAVA400J2C;
		String curLibl = ServiceBinder.getLibrary(protocol, v5n5);
		// The protocol must be a ProtocolJAVA400 or a subclass, or these casts throw a
		// ClassCastException.
		CallOptions options = new CallOptions(remoteSystem, 2, 1, targetNamespace, ((ProtocolJAVA400)protocol).getConversionTable(), procLibl, targetURI, soapAction, genNameSpace, curLibl, ((ProtocolJAVA400)protocol).getLocation(), 1, logLevel, logFile, converterSuffix, "", messageStyle, v5n5 ? 30 : 25);
		options.setUserId(((ProtocolJAVA400)protocol).getUserID());
		options.setPassword(((ProtocolJAVA400)protocol).getPassword());
		if(gen)
			return new Java400ServiceProxy(program, remoteSystem, options, binding, v5n5);
		else
			return new Java400CalledProgramProxy(program, remoteSystem, options, binding, v5n5);
	}
}
