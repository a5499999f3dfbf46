package com.ibm.javart;

/**
 * Base class for EGL exceptions.
 */
public class EglThrowable extends Exception {
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID =70;	
}
