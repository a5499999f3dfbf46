package com.ibm.javart.webtrans.format;

/**
 * An exception for web transaction input validation. It is built with the ID of the message
 * and its text, already translated (applications may give their own messages for invalid
 * values); the text is what is shown.
 */
public class EGLInvalidInputException extends Exception {
	private static final long serialVersionUID = 70L;

	/**
	 * The message ID is not kept; only the message text reaches the exception.
	 */
	public EGLInvalidInputException(String messageID, String message) {
		super(message);
	}
}
