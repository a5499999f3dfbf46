package com.ibm.vgj.wgs;

/**
 * Raised when the bytes of an item do not hold valid data for its type.
 */
public class VGJDataFormatException extends VGJException {

	/**
	 * Uses the message VGJ0100E.
	 */
	public VGJDataFormatException(VGJ4GLPart part, Object[] inserts) {
		// Callers that have no message ID of their own get VGJ0100E.
		this(part, "VGJ0100E", inserts);
	}

	public VGJDataFormatException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// The fourth superclass argument is always null here.
		super(part, messageID, inserts, null);
	}
}
