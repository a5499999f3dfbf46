package com.ibm.vgj.cso;

/**
 * An event for the client/server trace: a message, the trace level it
 * belongs to (2 requests, 4 parameters, 8 call options, 1 errors) and,
 * where known, the application and the session it concerns.
 */
public class CSOTraceEvent {

	/**
	 * There are no setters, so an event keeps the values it was built with.
	 */
	private String message;
	private int traceLevel;
	private String applicationName;
	private int sessionID;

	public CSOTraceEvent(String message, int traceLevel) {
		// An event built without an application has a null application name and session ID 0.
		this(message, traceLevel, null, 0);
	}

	public CSOTraceEvent(String message, int traceLevel, String applicationName, int sessionID) {
		this.message = message;
		this.traceLevel = traceLevel;
		this.applicationName = applicationName;
		this.sessionID = sessionID;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getMessage() {
		return message;
	}

	public int getSessionID() {
		return sessionID;
	}

	public int getTraceLevel() {
		return traceLevel;
	}

	/**
	 * Returns the message of the event.
	 */
	public String toString() {
		return message;
	}
}
