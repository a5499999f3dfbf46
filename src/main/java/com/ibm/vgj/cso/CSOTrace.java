package com.ibm.vgj.cso;

/**
 * A trace that client/server calls write their events to.
 */
public interface CSOTrace {

	/**
	 * Writes the event when its trace level is on.
	 */
	void trace(CSOTraceEvent event);

	/**
	 * Writes a message that was built from one or more events, as a request event.
	 */
	default void trace(String message) {
		// Level 2 is the request level, the same one traceRequest uses.
		trace(new CSOTraceEvent(message, 2));
	}
}
