package com.ibm.javart.v6;

/**
 * Raised when a value cannot be converted to the type that an operation needs.
 */
public class ConversionException extends JavartException {

	public ConversionException(JavartPart part, String msgID, Object[] subs) {
		// No cause exception is attached; the parent constructor receives null for it.
		super(part, msgID, subs, null);
	}
}
