/*
 * Wraps a Java exception in a JavartException, storing the wrapped exception and its fully
 * qualified class name at construction for later retrieval.
 */
package com.ibm.javart.v6;

public class CaughtException extends JavartException
{

	private Exception javaException;

	private String exceptionName;

	public CaughtException(
		JavartPart newPart,
		String newMsgID,
		Object[] subs,
		Object newAdditionalInfo,
		Exception newJavaException)
	{
		super(newPart, newMsgID, subs, newAdditionalInfo);
		javaException = newJavaException;
		// newJavaException must be non-null, since calling getClass on it would throw
		// NullPointerException.
		exceptionName = javaException.getClass().getName();
	}

	public Exception getJavaException()
	{
		return javaException;
	}

	public String getJavaExceptionName()
	{
		return exceptionName;
	}

}
