/*
 * Declares an exception for forwarding failures, built from a source part, message ID and inserts,
 * with null as the last superclass argument.
 */
package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

public class EGLForwardException extends JavartException
{
	public static final String
		COPYRIGHT = "(C) Copyright Examplesoft 2003",
		VERSION = "5.0.x";

	public EGLForwardException(JavartPart source, String messageID, Object[] messageParms)
	{
		super(source, messageID, messageParms, null);
	}
}
