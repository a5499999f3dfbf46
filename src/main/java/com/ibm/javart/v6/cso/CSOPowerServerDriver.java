package com.ibm.javart.v6.cso;

/**
 * A driver that carries calls to remote programs over one kind of middleware (TCP/IP, CICS,
 * AS/400, EJB, a local Java server ...). The parameters travel as byte arrays together with
 * their descriptions; the driver writes the returned values back into the same arrays.
 */
public interface CSOPowerServerDriver {

	/**
	 * Calls the program applName.
	 * @param applName the name of the remote program
	 * @param parameters the bytes of each parameter; replaced with the returned bytes
	 * @param descriptions the description of each parameter
	 * @param callOptions the linkage options of the call
	 */
	public void call(String applName, byte[][] parameters, byte[][] descriptions, CSOCallOptions callOptions)
		throws CSOException;

	/**
	 * Ends the conversation with the server.
	 */
	public void close() throws CSOException;

	/**
	 * Commits the unit of work on the server.
	 */
	public void commit() throws CSOException;

	/**
	 * The byte order (a CSOIntConverter byte order) in which the driver expects the parameter
	 * descriptions.
	 */
	public int descriptorByteOrder();

	/**
	 * Backs out the unit of work on the server.
	 */
	public void rollBack() throws CSOException;

	/**
	 * Checks the options against what the driver supports and returns the options to use.
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) throws CSOException;
}
