package com.ibm.vgj.cso;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The power server of another Java VM, reached through RMI: the client
 * opens a session with init() and calls programs, commits, rolls back and
 * closes under that session.
 */
public interface CSORemotePowerServer extends Remote {

	/**
	 * Calls a program in the given session and returns the changed parameter bytes.
	 */
	byte[][] call(int sessionID, String entryPoint, byte[][] parms, byte[][] parmDesc,
			CSOCallOptions callOptions, boolean autoDataConversion) throws CSOException, RemoteException;

	/**
	 * Takes a session ID returned by init, as call, commit and rollBack do.
	 */
	void close(int sessionID) throws CSOException, RemoteException;

	/**
	 * Commits the work done by calls in the given session.
	 */
	void commit(int sessionID) throws CSOException, RemoteException;

	/**
	 * Returns the byte order of the server.
	 */
	int getByteOrder() throws RemoteException;

	/**
	 * Returns the default conversion table of the server's system.
	 */
	String getDefaultConversionTableName() throws RemoteException;

	/**
	 * Returns the encoding of the server's system.
	 */
	String getLocalEncoding() throws RemoteException;

	/**
	 * Opens a session and returns its ID.
	 */
	int init() throws CSOException, RemoteException;

	/**
	 * Tells the client whether the named encoding is an ASCII one, as judged on the server's side.
	 */
	boolean isASCIIEncoding(String encoding) throws RemoteException;

	/**
	 * Tells the client whether the server's Java runtime can use the named encoding.
	 */
	boolean isEncodingKnown(String encoding) throws RemoteException;

	/**
	 * Returns the call options of the program as the server's linkage table gives them.
	 */
	CSOCallOptions readFromLinkTbl(int sessionID, String serviceProgramName, CSOCallOptions callOptions)
		throws CSOException, RemoteException;

	void rollBack(int sessionID) throws CSOException, RemoteException;
}
