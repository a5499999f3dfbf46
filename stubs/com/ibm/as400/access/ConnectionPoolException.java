// Stand-in for the maker's host access library exception com.ibm.as400.access.ConnectionPoolException
// (a connection pool could not give a connection; getException() is the underlying cause).
package com.ibm.as400.access;

public class ConnectionPoolException extends Exception {
	private static final long serialVersionUID = 1L;
	private Exception exception;

	public ConnectionPoolException(Exception exception) {
		super(exception);
		this.exception = exception;
	}

	public Exception getException() {
		return exception;
	}
}
