/*
 * Console runtime error, built either from a literal message or from a run unit, message ID and
 * substitution values.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.RunUnit;

/******************************************************************************
 * Exception raised by the console runtime
 ******************************************************************************/
public class JavartConsoleException extends JavartException
{
	public JavartConsoleException(String message)
	{
		super(message);
	}

	/**
	 * Forwards all three arguments to the superclass, adding null as its fourth.
	 */
	public JavartConsoleException(RunUnit ru, String messageID, Object[] substitutions)
	{
		super(ru,messageID,substitutions,null);
	}
}
