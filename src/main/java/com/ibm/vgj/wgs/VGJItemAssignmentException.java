package com.ibm.vgj.wgs;

/**
 * Raised when a value cannot be assigned to an item.
 */
public class VGJItemAssignmentException extends VGJException {

	public VGJItemAssignmentException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// No info object is passed; the message ID and its inserts describe the failure.
		super(part, messageID, inserts, null);
	}
}
