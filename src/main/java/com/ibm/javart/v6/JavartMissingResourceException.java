package com.ibm.javart.v6;

/**
 * Raised when a resource that a program needs (a class, a message, a file or a device) cannot be found.
 */
public class JavartMissingResourceException extends JavartException {

	public JavartMissingResourceException(JavartPart part, String msgID, Object[] subs) {
		super(part, msgID, subs, null);
	}

	public JavartMissingResourceException(RunUnit ru, String msgID, Object[] subs) {
		super(ru, msgID, subs, null);
	}

	/**
	 * Takes finished message text, with no message ID or substitution values.
	 */
	public JavartMissingResourceException(String msg) {
		super(msg);
	}
}
