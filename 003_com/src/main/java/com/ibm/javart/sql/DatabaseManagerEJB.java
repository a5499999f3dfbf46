/*
 * Runs the J2EE connection manager inside a container that owns the transactions. Commit and
 * rollback only write trace entries and leave the connections alone, so unlike the base versions
 * they never call removeClosedConnections.
 */
package com.ibm.javart.sql;

import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.util.Properties;

public class DatabaseManagerEJB extends DatabaseManagerJ2EE {
	
	public DatabaseManagerEJB(Properties p, JndiResolver res) {
		super(p, res);
	}

	/**
	 * noop since the container handles the commit
	 */
	public void commit(RunUnit ru) {
		Trace trace = ru.getTrace();
		// With trace level 128 off, this method does nothing; with it on, the entry and exit lines
		// are written together because no work happens between them.
		if (trace.traceIsOn(128)) {
			trace.put(" >>> DatabaseManagerEJB.commit()");
			trace.put(" <-- DatabaseManagerEJB.commit()");
		}
	}

	/**
	 * noop since the container handles the rollback
	 */
	public void rollback(RunUnit ru) {
		Trace trace = ru.getTrace();
		if (trace.traceIsOn(128)) {
			trace.put(" >>> DatabaseManagerEJB.rollback()");
			trace.put(" <-- DatabaseManagerEJB.rollback()");
		}
	}

}
