package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJRunUnit;

/**
 * Raised by a UI driver when the client does not answer in time (VGJ0007E).
 */
public class VGJTimeOutException extends VGJException {

	/**
	 * This passes no info object. The message comes from the ID and its inserts.
	 */
	public VGJTimeOutException(VGJRunUnit runUnit, String messageID, Object[] inserts) {
		super(runUnit, messageID, inserts, null);
	}

	/**
	 * Builds the exception from plain message text, with no message ID.
	 */
	public VGJTimeOutException(String message) {
		super(message);
	}
}
