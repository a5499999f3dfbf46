package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.ExitRunUnit;
import com.ibm.javart.resources.Program;

/**
 * Runs called programs on the server side of a remote call (the EJB session
 * bean, the older-generation CSO power server): each call runs in a run
 * unit that stays open until the caller commits, rolls back or closes.
 */
public interface PowerServer
{
	/** Runs the program with the arguments, which come back changed. */
	void call( String qualifiedProgramName, JavartSerializable[] mappedArgs, CallOptions cso, Program caller )
		throws JavartException, ExitRunUnit;

	/** Ends the run units of this server (committing their work). */
	void close() throws JavartException;

	/** Commits the work of the run units of this server. */
	void commit() throws JavartException;

	/**
	 * Commits the recoverable callers (remote units of work); the run units'
	 * own work too when doEglTransaction is true.
	 */
	void commit( boolean doEglTransaction ) throws JavartException;

	/** Rolls back the work of the run units of this server. */
	void rollBack() throws JavartException;

	/**
	 * Rolls back the recoverable callers; the run units' own work too when
	 * doEglRollback is true.
	 */
	void rollBack( boolean doEglRollback ) throws JavartException;
}
