package com.ibm.vgj.wgs;

/**
 * Raised when a resource (a program class, a properties file, a message) cannot be found.
 */
public class VGJMissingResourceException extends VGJException {

	public VGJMissingResourceException(VGJ4GLPart part, String messageID, Object[] inserts) {
		super(part, messageID, inserts, null);
	}

	/**
	 * Ties the error to a run unit instead of a part; null is again passed last.
	 */
	public VGJMissingResourceException(VGJRunUnit runUnit, String messageID, Object[] inserts) {
		super(runUnit, messageID, inserts, null);
	}
}
