package com.ibm.javart.v6;

/**
 * This exception is thrown when an error occurred trying to access a JavartResource.
 */
public class ResourceAccessException extends JavartException {

	/**
	 * @param vgjPart
	 * @param messageName
	 * @param subs
	 */
	ResourceAccessException(JavartPart vgjPart, String messageName, Object[] subs) 
	{
		// Passes null as the fourth argument, so no other exception is chained.
		super(vgjPart, messageName, subs, null);
	}
	
	/**
	 * Create an exception to convert a JavartException to a ResourceAccessException.
	 * Sample usage:
	 *  
	 * catch (JavartException vje) {
	 *     throw new ResourceAccessException(vje);
	 * }
	 * 
	 * @param vje
	 */
	public ResourceAccessException(JavartException vje) {
		// Wraps an existing JavartException so that methods declaring only ResourceAccessException
		// can pass it on.
		super(vje);
	}
}
