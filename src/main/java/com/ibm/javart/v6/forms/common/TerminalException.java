/*
 * A JavartException subclass whose only constructor hands its message straight to the parent.
 */
package com.ibm.javart.v6.forms.common;

import com.ibm.javart.v6.JavartException;

public class TerminalException extends JavartException {
	
	public TerminalException(String message) {
		super(message);
	}
}
