// Stand-in for the maker's host access library exception com.ibm.as400.access.AS400SecurityException.
package com.ibm.as400.access;

/**
 * Unchecked in this stub, whereas the library's class is a checked exception.
 */
public class AS400SecurityException extends RuntimeException {

	private int returnCode;

	public AS400SecurityException(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
