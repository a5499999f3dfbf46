package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;

/**
 * A service whose functions can also be invoked by the name of their
 * operation (as a web service names them).
 */
public interface ServiceCore2 extends ServiceCore
{
	/**
	 * Invokes the function that implements the named operation; parametersByOperationName gives
	 * that function's parameters.
	 */
	Object ezeInvokeByOperationName( String serviceName, String operation, Object[] parameters ) throws Exception;

	/**
	 * The parameters of the function of an operation.
	 */
	MethodParameter[] parametersByOperationName( String operation ) throws JavartException;
}
