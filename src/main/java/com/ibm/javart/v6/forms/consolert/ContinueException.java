/*
 * Signals that an OpenUI CONTINUE ran, carrying a fixed message.
 */
package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;

public class ContinueException extends JavartException
{
	public ContinueException() 
	{
		super("OpenUI CONTINUE executed");
	}
}
