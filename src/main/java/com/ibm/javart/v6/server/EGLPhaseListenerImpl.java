/*
 * Logs the JSF lifecycle to standard output, printing one line before and one after each phase
 * with that phase's identifier.
 */
package com.ibm.javart.v6.server;

import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Implementation of PhaseListener interface.
 */
public class EGLPhaseListenerImpl implements PhaseListener{
	
	boolean _debugFlag = false;

	public void afterPhase(PhaseEvent event) {
		System.out.println( " <== afterPhase: " + event.getPhaseId() );
	}

	public void beforePhase(PhaseEvent event) {
		System.out.println( " ==> beforePhase: " + event.getPhaseId() );
	}

	/**
	 * ANY_PHASE makes the lifecycle call both callbacks for every phase rather than for a single
	 * one.
	 */
	public PhaseId getPhaseId() {
		return PhaseId.ANY_PHASE;
	}
}
