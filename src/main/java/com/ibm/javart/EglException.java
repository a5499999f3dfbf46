package com.ibm.javart;

import com.ibm.javart.resources.Program;

import egl.core.AnyException;

/**
 * The Java throwable of an exception record (an AnyException or one of
 * its subtypes).  It keeps the record, so a handler that catches it can read
 * the record's fields.
 */
public class EglException extends JavartException
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * The record that this throwable stands for.
	 */
	private AnyException record;

	/**
	 * Makes an exception for a record.
	 *
	 * @param messageID  the ID of the message.
	 * @param message    the text of the message.
	 * @param record     the exception record.
	 */
	public EglException( String messageID, String message, AnyException record )
	{
		super( messageID, message );
		this.record = record;
	}

	/**
	 * @return the record's message ID now, so a record that is changed and thrown again reports its new ID.
	 */
	public String getMessageID()
	{
		return record.messageID.getValue();
	}

	/**
	 * @return the record's message text now, so a record that is changed and thrown again reports its new text.
	 */
	public String getMessage()
	{
		return record.message.getValue();
	}

	/**
	 * @return the exception record.
	 */
	public AnyException getRecord()
	{
		return record;
	}

	/**
	 * Called when a try block of a program that runs in V6 exception mode
	 * catches this exception.  Exceptions that can be handled in that mode
	 * override this to fill in SysLib.currentException; any other ends the
	 * run unit.
	 */
	public void caughtInV60Mode( Program program ) throws JavartException
	{
		throw new FatalException( getMessageID(), getMessage() );
	}
}
