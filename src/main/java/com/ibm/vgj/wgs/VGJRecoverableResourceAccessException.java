package com.ibm.vgj.wgs;

/**
 * Raised when a recoverable resource (a database connection, a file) cannot
 * be committed, rolled back or closed. It carries the underlying exception.
 */
public class VGJRecoverableResourceAccessException extends VGJException {

	/**
	 * Held here because the superclass is given only the message text.
	 */
	private Exception cause;

	/**
	 * @param exc the exception that describes the error
	 */
	public VGJRecoverableResourceAccessException(Exception exc) {
		// exc must not be null.
		super(exc.getMessage());
		cause = exc;
	}

	/**
	 * Returns the underlying exception.
	 */
	public Exception getException() {
		return cause;
	}
}
