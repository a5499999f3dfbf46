package com.ibm.vgj.wgs;

/**
 * Raised when a file I/O statement fails and EZEFEC is 0 (VGJ0450E).
 */
public class VGJIOFailedException extends VGJException {

	public VGJIOFailedException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// No info object is passed to the superclass; only the message ID and its inserts describe
		// the failure.
		super(part, messageID, inserts, null);
	}
}
