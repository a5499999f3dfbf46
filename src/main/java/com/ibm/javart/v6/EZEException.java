package com.ibm.javart.v6;

/**
 * Raised when a system function (EZE word) fails.
 */
public class EZEException extends JavartException {

	public EZEException(JavartPart part, String msgID, Object[] subs) {
		// The last superclass argument is always null for this exception type.
		super(part, msgID, subs, null);
	}
}
