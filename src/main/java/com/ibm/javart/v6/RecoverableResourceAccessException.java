package com.ibm.javart.v6;

/**
 * This exception is thrown by the RecoverableResource Manager for Commit, Rollback and 
 * Exit Cleanup, when resource functions or methods are called.  
 */
public class RecoverableResourceAccessException extends JavartException {
	/**
	 * RecoverableResourceAccessException constructor.
	 * @param ru the run unit
	 * @param exc An exception that describes the error that occurred.
	 */
	public RecoverableResourceAccessException(RunUnit ru, Exception exc) {
		// The cause's message fills the substitution, and the cause itself stays chained.
		super(ru,  "VGJ0008E", new Object[]{exc.getMessage()}, exc);
	}
}
