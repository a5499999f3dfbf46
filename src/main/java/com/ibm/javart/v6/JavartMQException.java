package com.ibm.javart.v6;

/**
 * Raised when a direct call to the message queueing interface (MQCONN, MQGET, ...) fails or is
 * given parameters that are not valid. The exception of the queueing client, if any, is kept as
 * additional information.
 */
public class JavartMQException extends JavartException {

	/**
	 * The cause is null, so only the message ID and inserts describe the failure.
	 */
	public JavartMQException(RunUnit ru, String msgID, Object[] subs) {
		super(ru, msgID, subs, null);
	}

	public JavartMQException(RunUnit ru, String msgID, Object[] subs, Throwable cause) {
		super(ru, msgID, subs, cause);
	}
}
