package com.ibm.vgj.wgs;

/**
 * Raised when a resource (a table, a file, a record) cannot be accessed.
 */
public class VGJResourceAccessException extends VGJException {

	public VGJResourceAccessException(VGJ4GLPart part, String messageID, Object[] inserts) {
		// The last constructor argument is always null for this exception type.
		super(part, messageID, inserts, null);
	}
}
