/*
 * Calls a program through a Java400 caller taken from the run unit, using the J2C variant when the
 * proxy was built with the J2C flag. ezeInvoke unwraps the MethodParameter array into serializable
 * values, makes the call, then reads the return value back through _return.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.Java400Caller;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.resources.Program;

public class Java400CalledProgramProxy extends Java400Proxy
{

	private static final long serialVersionUID = 75L;

	/**
	 * The name argument is not stored; the call target comes from the options.
	 */
	public Java400CalledProgramProxy(Program aProgram, String name, CallOptions someOptions, Binding parmBinding, boolean isJ2cParm)
	{
		super(aProgram, someOptions, parmBinding, isJ2cParm);
	}

	public Object ezeInvoke(String libraryName, String callableName, Object params[]) throws JavartException
	{
		com.ibm.javart.calls.Java400Caller caller;
		if(isJ2C)
			caller = (com.ibm.javart.calls.Java400Caller)program._runUnit().getCallers().java400j2c(program);
		else
			caller = (com.ibm.javart.calls.Java400Caller)program._runUnit().getCallers().java400(program);
		// The program called is the one named by the options' alias, and params must be a
		// MethodParameter array or the cast fails.
		caller.call(options.getAlias(), getEglParams((MethodParameter[])(MethodParameter[])params), options, program);
		return _return((MethodParameter[])(MethodParameter[])params);
	}

	/**
	 * Returns a new array of each parameter's value, in the same order and of the same length; an
	 * empty input gives an empty array.
	 */
	protected JavartSerializable[] getEglParams(MethodParameter parms[])
	{
		JavartSerializable returnParms[] = new JavartSerializable[parms.length];
		for(int i = 0; i < parms.length; i++)
			returnParms[i] = parms[i].parameter();

		return returnParms;
	}
}
