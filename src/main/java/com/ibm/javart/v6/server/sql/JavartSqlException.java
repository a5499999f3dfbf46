/*
 * Reports SQL errors through the runtime's JavartException, carrying the part, a message id and
 * its text arguments, with the SQLException as cause when one is given.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;

import java.sql.SQLException;

/**
 * Variant of JavartException for reporting SQL errors
 */
public class JavartSqlException extends JavartException
{

	public JavartSqlException(JavartPart part, String messageId, Object[] textArgs)
	{
		// Passes a null cause.
		super(part, messageId, textArgs, null);
	}
	
	public JavartSqlException(JavartPart part, String messageId, Object[] textArgs, SQLException cause)
	{
		super(part, messageId, textArgs, cause);
	}
}
