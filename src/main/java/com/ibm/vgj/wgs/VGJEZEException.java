package com.ibm.vgj.wgs;

/**
 * Raised by a system word (EZE...) that cannot do its work, e.g. for an invalid date mask.
 */
public class VGJEZEException extends VGJException {

	public VGJEZEException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// No additional information is attached, so getAdditionalInfo returns null.
		super(part, messageID, inserts, null);
	}
}
