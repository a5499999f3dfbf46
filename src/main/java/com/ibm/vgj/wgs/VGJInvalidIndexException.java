package com.ibm.vgj.wgs;

/**
 * Raised when the index of an occurrence, a subscript or a substring is outside its valid range.
 */
public class VGJInvalidIndexException extends VGJException {

	public VGJInvalidIndexException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// No info object is passed; the message ID and its inserts describe the failure.
		super(part, messageID, inserts, null);
	}
}
