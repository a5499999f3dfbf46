package com.ibm.javart.v6;

/**
 * Thrown inside a try block after an error has already been recorded, so that the generated code
 * leaves the block without reporting the error again.
 */
public class JavartHandledException extends JavartException {

	/**
	 * Carries only the fixed text "handled"; no message ID, inserts or cause are supplied.
	 */
	public JavartHandledException() {
		super("handled");
	}
}
