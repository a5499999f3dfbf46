package com.ibm.vgj.wgs;

/**
 * Raised when a value does not fit into its target.
 */
public abstract class VGJOverflowException extends VGJException {

	/**
	 * Only subclasses can create one; the arguments pass unchanged to VGJException.
	 */
	protected VGJOverflowException(VGJ4GLPart part, String messageID, Object[] inserts, Object info) {
		super(part, messageID, inserts, info);
	}
}
