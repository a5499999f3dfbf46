package com.ibm.javart.forms.console;

/**
 * Thrown inside a console command's event loop when the user interrupts or quits it, to leave
 * the loop at once. It carries nothing, so one shared instance serves.
 */
public class InterruptedOpenUIException extends RuntimeException {
	private static final long serialVersionUID = 70L;

	/**
	 * Built once when the class loads, so its stack trace shows class initialization, never the
	 * throw site.
	 */
	private static final InterruptedOpenUIException singleton = new InterruptedOpenUIException();

	private InterruptedOpenUIException() {
	}

	public static InterruptedOpenUIException getSingleton() {
		return singleton;
	}
}
