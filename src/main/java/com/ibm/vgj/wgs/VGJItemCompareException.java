package com.ibm.vgj.wgs;

/**
 * Raised when an item cannot be compared with a value.
 */
public class VGJItemCompareException extends VGJException {

	public VGJItemCompareException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// No info object is passed; the message ID and its inserts describe the failure.
		super(part, messageID, inserts, null);
	}
}
