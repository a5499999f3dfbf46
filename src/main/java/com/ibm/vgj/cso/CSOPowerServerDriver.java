package com.ibm.vgj.cso;

/**
 * A driver that calls programs over one protocol: it sends the parameter
 * bytes with their descriptions and receives the changed bytes back into
 * the same arrays, and ends the unit of work.
 */
public interface CSOPowerServerDriver {

	/**
	 * Calls a program; the parameter bytes are changed in place.
	 *
	 * @param programName the program to call
	 * @param parmData the bytes of each parameter
	 * @param parmDescriptions the description of each parameter
	 * @param callOptions the options of the call
	 */
	void call(String programName, byte[][] parmData, byte[][] parmDescriptions, CSOCallOptions callOptions)
		throws CSOException;

	/**
	 * Closes the connection of the driver.
	 */
	void close() throws CSOException;

	/**
	 * Commits the current unit of work.
	 */
	void commit() throws CSOException;

	/**
	 * Returns the byte order the driver wants for the parameter descriptions.
	 */
	int descriptorByteOrder();

	/**
	 * Rolls back the current unit of work.
	 */
	void rollBack() throws CSOException;

	/**
	 * Checks the options of a call and returns the options to call with.
	 */
	CSOCallOptions validateCallOptions(CSOCallOptions callOptions) throws CSOException;
}
