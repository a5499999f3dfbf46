/*
 * Runs a service call through ServiceCicsCaller with this proxy and its stored CallOptions. It
 * returns the last argument's value only when that argument is a RETURN parameter, and null
 * otherwise.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceCicsCaller;
import com.ibm.javart.resources.Program;

/**
 * Service proxy that calls a CICS program
 */
public class CicsProxy extends TcpipProxy {

	private static final long serialVersionUID = 70L;

	private String serviceName;

	public CicsProxy(Program program, String name, CallOptions options) {
		super(program);
		// Kept in the inherited options field and passed unchanged to every call.
		this.options = options;
		this.serviceName = name;
	}

	public Object ezeInvoke(String bindingClass, String method, Object[] args)
			throws JavartException {
		// Parameters are passed to the caller as they are; the args array must really be a
		// MethodParameter[].
		new ServiceCicsCaller().call(bindingClass, method, this,
				(MethodParameter[]) args, options);

		/*
		 * check to see if we need to return a value
		 */
		if (args.length > 0) {
			if (((MethodParameter) args[args.length - 1]).parameterKind() == MethodParameter.RETURN) {
				return ((MethodParameter) args[args.length - 1]).parameter();
			}
		}

		// Returned for an empty argument list as well as for calls without a RETURN parameter.
		return null;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public Program getProgram() {
		return program;
	}
}
