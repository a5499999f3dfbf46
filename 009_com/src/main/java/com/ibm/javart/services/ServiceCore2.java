package com.ibm.javart.services;

/**
 * A service whose functions can also be invoked by the name of their
 * operation (as a web service names them).
 */
public interface ServiceCore2 extends ServiceCore
{
	Object ezeInvokeByOperationName( String serviceName, String operation, Object[] parameters ) throws Exception;
}
