// Stand-in for the maker's host access library exception com.ibm.as400.access.ConnectionDroppedException.
package com.ibm.as400.access;

public class ConnectionDroppedException extends RuntimeException {

	public ConnectionDroppedException() {
	}
}
