// Stand-in for the maker's host access library exception com.ibm.as400.access.ObjectDoesNotExistException.
package com.ibm.as400.access;

/**
 * Unchecked in this stub, whereas the library's class is a checked exception.
 */
public class ObjectDoesNotExistException extends RuntimeException {

	public ObjectDoesNotExistException() {
	}
}
