package com.ibm.javart.v6;

/**
 * Raised when the runtime finds itself in a state it cannot handle.
 */
public class InternalErrorException extends JavartException {

	/**
	 * The message id and substitutions go to JavartException unchanged, with null as the last
	 * argument.
	 */
	public InternalErrorException(JavartPart part, String msgID, Object[] subs) {
		super(part, msgID, subs, null);
	}
}
