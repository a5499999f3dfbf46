package com.ibm.javart;

/**
 * The exception thrown by the runtime when an error occurs.  It carries the
 * ID of its message (for example EGL0049E) and the message text, which the
 * thrower builds with JavartUtil.errorMessage.
 */
public class JavartException extends Exception
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * The ID of the message.
	 */
	private String messageID;

	/**
	 * Makes an exception.
	 *
	 * @param messageID  the ID of the message.
	 * @param message    the text of the message.
	 */
	public JavartException( String messageID, String message )
	{
		super( message );
		this.messageID = messageID;
	}

	/**
	 * @return the ID of the message, for example EGL0049E.
	 */
	public String getMessageID()
	{
		return messageID;
	}
}
