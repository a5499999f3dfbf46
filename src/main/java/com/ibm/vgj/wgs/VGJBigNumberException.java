package com.ibm.vgj.wgs;

/**
 * Raised by VGJBigNumber arithmetic when a value is out of range or a
 * division by zero is asked for.
 */
public class VGJBigNumberException extends Exception {

	/**
	 * Thrown without a message, so getMessage() returns null.
	 */
	public VGJBigNumberException() {
		super();
	}

	public VGJBigNumberException(String message) {
		super(message);
	}
}
