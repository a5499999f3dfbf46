// Stand-in for the maker's host access library exception com.ibm.as400.access.ExtendedIllegalStateException.
package com.ibm.as400.access;

public class ExtendedIllegalStateException extends RuntimeException {

	private int returnCode;

	public ExtendedIllegalStateException(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getReturnCode() {
		return returnCode;
	}
}
