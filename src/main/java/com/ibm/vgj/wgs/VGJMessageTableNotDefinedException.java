package com.ibm.vgj.wgs;

/**
 * Raised when a message is asked of a program that has no message table.
 */
public class VGJMessageTableNotDefinedException extends VGJException {

	public VGJMessageTableNotDefinedException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// The fourth superclass argument is always passed as null here.
		super(part, messageID, inserts, null);
	}
}
