package com.ibm.javart.v6.cso;

/**
 * One trace entry of a client/server call: its text and its level
 * (2 for a request, 4 for parameters, 8 for call options).
 */
public class CSOTraceEvent {

	private String message;

	private int traceLevel;

	/**
	 * The level is stored as given. Nothing here checks it against 2, 4 or 8.
	 */
	public CSOTraceEvent(String message, int traceLevel) {
		this.message = message;
		this.traceLevel = traceLevel;
	}

	public String getMessage() {
		return message;
	}

	public int getTraceLevel() {
		return traceLevel;
	}
}
