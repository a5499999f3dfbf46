package com.ibm.javart.jcics;

import java.lang.reflect.Method;

/**
 * Runs the work of a web or UI transaction inside CICS when the program runs in a CICS region
 * whose JCICS API is available. The CICS classes are reached by reflection, so this class loads
 * (and answers false) where they are absent.
 */
public class JCICSUtil {

	/** IsCICS.getApiStatus() value that means the JCICS API may be used. */
	private static final int API_AVAILABLE = 2;

	private JCICSUtil() {
	}

	/** True when com.ibm.cics.server.IsCICS reports that the JCICS API is available. */
	public static boolean isJCICSAvailable() {
		try {
			Class isCics = Class.forName("com.ibm.cics.server.IsCICS");
			Method status = isCics.getMethod("getApiStatus");
			Object value = status.invoke(null);
			return value instanceof Number && ((Number) value).intValue() == API_AVAILABLE;
		} catch (Throwable t) {
			// Any failure, from a missing CICS class to an exception thrown by getApiStatus,
			// counts as the API not being available.
			return false;
		}
	}

	/**
	 * Runs the task as a CICS task: through CICSExecutorService.runAsCICS where that class is
	 * present, otherwise on a new daemon thread.
	 */
	public static void startCICSThread(Runnable task) {
		try {
			Class executor = Class.forName("com.ibm.cics.server.CICSExecutorService");
			Method run = executor.getMethod("runAsCICS", Runnable.class);
			run.invoke(null, task);
			// Returning here keeps the task from also starting on the fallback thread below.
			return;
		} catch (Throwable t) {
			// no CICS executor: a plain thread
		}
		Thread thread = new Thread(task, "CICS transaction");
		// As a daemon, this thread does not keep the JVM from exiting.
		thread.setDaemon(true);
		thread.start();
	}
}
