package com.ibm.vgj.wgs;

/**
 * Raised for an internal error of the runtime (VGJ0003E).
 */
public class VGJInternalErrorException extends VGJException {

	public VGJInternalErrorException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// No info object is passed; the message ID and its inserts describe the failure.
		super(part, messageID, inserts, null);
	}
}
