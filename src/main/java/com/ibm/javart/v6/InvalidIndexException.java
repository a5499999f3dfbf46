package com.ibm.javart.v6;

/**
 * 
 * The exception thrown when the index of an element of a dynamic array
 * or a string is invalid.
 *
 */
public class InvalidIndexException extends JavartException
{
	public InvalidIndexException(JavartPart part, String msgID, Object[] subs)
	{
		// There is no cause exception, so null is passed.
		super(part, msgID, subs, null);
	}
}
