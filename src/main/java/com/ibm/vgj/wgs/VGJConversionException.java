package com.ibm.vgj.wgs;

/**
 * Raised when the value of an item cannot be converted to the type asked for.
 */
public class VGJConversionException extends VGJException {

	public VGJConversionException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// The fourth superclass argument is always null for this exception.
		super(part, messageID, inserts, null);
	}
}
