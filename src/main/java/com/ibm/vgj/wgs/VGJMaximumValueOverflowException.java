package com.ibm.vgj.wgs;

/**
 * Raised when a value exceeds the maximum value a number can hold (VGJ0001E).
 */
public class VGJMaximumValueOverflowException extends VGJOverflowException {

	/**
	 * Always reports VGJ0001E, whose {0} names the item the value overflowed from.
	 */
	public VGJMaximumValueOverflowException(VGJ4GLPart part, Object[] inserts) {
		super(part, "VGJ0001E", inserts, null);
	}

	/**
	 * For overflows that need a different message ID.
	 */
	public VGJMaximumValueOverflowException(VGJ4GLPart part, String messageID, Object[] inserts) {
		super(part, messageID, inserts, null);
	}
}
