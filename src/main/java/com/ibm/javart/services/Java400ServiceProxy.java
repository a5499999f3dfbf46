/*
 * Invokes a service function through a new caller on each call, the J2C or plain one depending on
 * the proxy's flag. It passes this proxy, the parameters and the options, then returns the value
 * of a return-kind last parameter.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceJava400Caller;
import com.ibm.javart.calls.ServiceJava400J2cCaller;
import com.ibm.javart.resources.Program;

public class Java400ServiceProxy extends Java400Proxy
{

	private static final long serialVersionUID = 70L;

	/**
	 * The name given at construction. ezeInvoke's own serviceName parameter shadows this field
	 * inside that method.
	 */
	private String serviceName;

	public Java400ServiceProxy(Program aProgram, String someServiceName, CallOptions someOptions, Binding parmBinding, boolean isJ2cParm)
	{
		super(aProgram, someOptions, parmBinding, isJ2cParm);
		serviceName = someServiceName;
	}

	public Object ezeInvoke(String serviceName, String functionName, Object parms[]) throws JavartException
	{
		com.ibm.javart.calls.ServiceJava400Caller caller;
		if(isJ2C)
			caller = new ServiceJava400J2cCaller();
		else
			caller = new ServiceJava400Caller();
		// parms must be a MethodParameter array, and the caller receives that same array.
		caller.call(serviceName, functionName, this, (MethodParameter[])parms, options, program);
		return _return((MethodParameter[])parms);
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public Binding getBinding()
	{
		return binding;
	}
}
