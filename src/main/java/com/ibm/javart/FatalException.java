package com.ibm.javart;

/**
 * An error that a program can't handle: it ends the run unit, even where
 * other JavartExceptions would be caught by the program.
 */
public class FatalException extends JavartException
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * Makes an exception.
	 *
	 * @param messageID  the ID of the message.
	 * @param message    the text of the message.
	 */
	public FatalException( String messageID, String message )
	{
		// Adds no state of its own; only the subclass type sets it apart from other
		// JavartExceptions.
		super( messageID, message );
	}
}
