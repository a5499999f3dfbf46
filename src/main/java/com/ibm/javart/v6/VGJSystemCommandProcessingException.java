package com.ibm.javart.v6;

/**
 * Raised by the native code that runs a system command when the command cannot be started.
 */
public class VGJSystemCommandProcessingException extends Exception {

	/**
	 * The message text is handed unchanged to Exception, so getMessage returns it.
	 */
	public VGJSystemCommandProcessingException(String msg) {
		super(msg);
	}
}
