package com.ibm.javart.sql;

import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.util.Properties;

/**
 * Database manager for an EJB Container, which takes care of transactional
 * bracketing. Commit and rollback therefore do nothing here besides tracing.
 * 
 */
public class DatabaseManagerEJB extends DatabaseManagerJ2EE {

	/**
	 * No logon provider is passed, so login rejections here are never retried with a new prompt.
	 */
	public DatabaseManagerEJB(Properties props, JndiResolver jndiResolver) {
		super(props, jndiResolver, null);
	}

	/**
	 * Does nothing for EJB Container.
	 * 
	 */
	public void commit(RunUnit ru) {

		Trace trace = ru.getTrace();
		if (trace.traceIsOn(128)) {
			trace.put(" >>> DatabaseManagerEJB.commit()");
			trace.put(" <-- DatabaseManagerEJB.commit()");
		}
	}

	/**
	 * Does nothing for EJB Container.
	 * 
	 */
	public void rollback(RunUnit ru) {
		Trace trace = ru.getTrace();
		if (trace.traceIsOn(128)) {
			trace.put(" >>> DatabaseManagerEJB.rollback()");
			trace.put(" <-- DatabaseManagerEJB.rollback()");
		}
	}

}
