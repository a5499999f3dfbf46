package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJException;

/**
 * Raised when a program called in another Java VM ends with a nonzero return code (VGJ0055E).
 */
public class VGJCalledResultException extends VGJException {

	/**
	 * @param message the ready-made message
	 */
	public VGJCalledResultException(String message) {
		// The message text is passed on as given; no message ID lookup happens here.
		super(message);
	}
}
