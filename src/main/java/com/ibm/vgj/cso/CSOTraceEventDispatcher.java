package com.ibm.vgj.cso;

import java.util.Observable;

/**
 * Hands each trace event to every trace (CSOTraceImpl) that observes the
 * dispatcher; each trace writes the events its level and condition select.
 */
public class CSOTraceEventDispatcher extends Observable
{
	/**
	 * Sends the event to all observing traces.
	 * @param event the trace event
	 */
	public synchronized void trace(CSOTraceEvent event)
	{
		// notifyObservers does nothing unless setChanged was called first, so both steps are
		// needed for each event.
		setChanged();
		notifyObservers(event);
	}
}
