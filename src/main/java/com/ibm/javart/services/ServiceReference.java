package com.ibm.javart.services;

import java.io.Serializable;

/**
 * A service that a program has bound (local, remote, web): its functions are
 * invoked by name.
 */
public interface ServiceReference extends Serializable
{
	/**
	 * Invokes a function of the service.
	 *
	 * @param serviceName   the name of the service (or of its interface)
	 * @param functionName  the name of the function
	 * @param parameters    the arguments (MethodParameter objects)
	 * @return the result, or null
	 */
	Object ezeInvoke( String serviceName, String functionName, Object[] parameters ) throws Exception;
}
