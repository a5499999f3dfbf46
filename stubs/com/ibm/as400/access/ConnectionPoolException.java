// Stand-in for the maker's host access library exception com.ibm.as400.access.ConnectionPoolException.
package com.ibm.as400.access;

public class ConnectionPoolException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private Throwable exception;

	public ConnectionPoolException(Throwable exception) {
		super(exception);
		this.exception = exception;
	}

	public Throwable getException() {
		return exception;
	}
}
