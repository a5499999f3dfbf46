package com.ibm.javart.v6.cso;

/**
 * Receives the trace events of the client/server calls (call options, parameters, requests).
 * The run unit trace implements it and writes the events whose level it traces.
 */
public interface CSOTrace {

	/**
	 * Called once for each event. The implementation reads the event's own level to decide whether
	 * to write it.
	 */
	public void trace(CSOTraceEvent event);
}
