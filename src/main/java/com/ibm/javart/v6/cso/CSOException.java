package com.ibm.javart.v6.cso;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Checked exception carrying a message ID; its text is the ID followed by the localized message.
 */
public class CSOException extends Exception {	

	/**
	 * Message ID
	 */
	private String _messageID;
	

	
	private static CSOMessage	_messages = null;

	
	/** 
	 * Default Constructor
	 */
	private CSOException() {

		_messageID = "";
	} // CSOException()


	/** 
	 * Constructor to wrap other exceptions
	 */
	public CSOException(Throwable t) {

		super(t.getClass().toString() + ", " + t.getMessage());

		// Wrapped exceptions all share message ID CSO7955E.
		_messageID = "CSO7955E";
	} // CSOException(Throwable)

	
	/** 
	 * @param	messageID	MessageID of the user message.
	 * @param	inserts		Inserts required to format messages.
	 */
	public CSOException(String messageID, Object[] inserts) {

		super(buildMessage(messageID, inserts));
		
		_messageID = messageID;
		
	} // CSOException(String, Object[])

	
	/**
	 * @param t
	 * 
	 * @throws CSOException
	 */
	public static void throwException(Throwable t) throws CSOException {

		// CSOExceptions pass through unchanged so their message ID is not lost to a second
		// wrapping.
		if (t instanceof CSOException) {
			
			throw (CSOException)t;
			
		} else {
			
			throw new CSOException(t);
			
		}
	} // throwException(Throwable)

	
	/**
	 * Rethrows a CSOException or wraps any other exception in a CSOException.
	 * 
	 * @param e
	 * 
	 * @throws CSOException
	 */
	public static void throwException(Exception e) throws CSOException {
		if (e instanceof CSOException) {
			
			throw (CSOException)e;
			
		} else {
			
			throw new CSOException(e);
			
		}
	}	
	
	/**
	 * @param messageID
	 * @param inserts
	 * 
	 * @throws CSOException
	 */
	public static void throwException(String messageID, Object[] inserts) throws CSOException {
		
		throw new CSOException(messageID, inserts);
		
	}
	
	
	/**
	 * Build a user message from a messageID and message inserts.
	 * 
	 * @param	messageID	Message Identifier of the required user message.
	 * @param	inserts		Message inserts required to format the user message.
	 * 
	 * @return	Completed user message.
	 */
	private static String buildMessage(String messageId, Object[] inserts) {
		
		String msgText = "";
		
		// The message catalogue is created on first use with the default locale at that time and
		// then reused.
		if(_messages == null) {
			_messages = new CSOMessage(Locale.getDefault());
		}

		// Get the localized user message.
		try {
			msgText = _messages.getLocalizedMessage(messageId, inserts);
		} catch (MissingResourceException mre) {
			// A missing message ID still yields an exception; the text becomes a placeholder after
			// the ID.
			msgText = "Message not found!";
		}
		return messageId+" "+msgText;
		
	} // buildMessage(String, Object[])
	
	
	/** 
	 * @return	User message ID.
	 */
	public String getMessageID() { 
		
		return _messageID;
		
	} // getMessageID()
	
} // CSOException
