package com.ibm.javart.v6;

/**
 * Raised by BigNumber when a value is out of range, a division by zero is tried
 * or a string does not hold a number.
 */
public class BigNumberException extends Exception {

	/**
	 * Carries no message, so getMessage returns null.
	 */
	public BigNumberException() {
		super();
	}

	public BigNumberException(String msg) {
		super(msg);
	}
}
