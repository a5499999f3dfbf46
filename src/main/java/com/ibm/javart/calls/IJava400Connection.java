package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * A connection to an iSeries system for java400 calls: pooled through the
 * toolbox (Java400Connection) or held by the J2C program call adapter
 * (Java400J2cConnection).
 */
public interface IJava400Connection
{
	/** The system object to call through, connecting if need be. */
	AS400 getAS400Connection( Program prog ) throws JavartException;

	/** Gives the system object back to its pool after a call. */
	void returnConnection2Pool( Program prog ) throws JavartException;

	/** Closes the connection for good. */
	void close( Program prog ) throws JavartException;
}
