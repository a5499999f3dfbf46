/*
 * Service proxy that runs a call through ServiceCicsJ2cCaller, passing itself and the CallOptions
 * it was built with. When the last argument is a RETURN parameter, that argument's value is handed
 * back as the result.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceCicsJ2cCaller;
import com.ibm.javart.resources.Program;

public class CicsJ2cProxy extends TcpipProxy {

	private static final long serialVersionUID = 70L;

	private String serviceName;

	public CicsJ2cProxy(Program program, String name, CallOptions options) {
		super(program);
		// Stored in the inherited options field, which ezeInvoke passes to every call.
		this.options = options;
		this.serviceName = name;
	}

	public Object ezeInvoke(String bindingClass, String method, Object[] args)
			throws JavartException {
		// The args array must really be a MethodParameter[], because the cast fails otherwise.
		new ServiceCicsJ2cCaller().call(bindingClass, method, this,
				(MethodParameter[]) args, options);

		// the last parameter carries the return value
		if (args.length > 0 && ((MethodParameter) args[args.length - 1]).parameterKind() == MethodParameter.RETURN) {
			return ((MethodParameter) args[args.length - 1]).parameter();
		}

		// Returned when there are no arguments, or when the last one is not a RETURN parameter.
		return null;
	}

	public String getServiceName() {
		return this.serviceName;
	}

	public Program getProgram() {
		return program;
	}
}
