package com.ibm.javart.v6.cso;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the session bean (CSOSupportSessionBean) that runs called programs in an
 * EJB server for the power server.
 */
public interface CSOSupportSession extends EJBObject {

	/**
	 * Calls a program with parameter bytes and returns the changed bytes.
	 */
	public byte[][] call(String applName, byte[][] parameters, byte[][] descriptions, CSOCallOptions callOptions, boolean convert)
		throws CSOException, RemoteException;

	/**
	 * Releases the proxy and the run unit. A later call sets them up again.
	 */
	public void close() throws CSOException, RemoteException;

	/**
	 * The byte order of the server.
	 */
	public int getByteOrder() throws CSOException, RemoteException;

	/**
	 * Answered with the server's default charset and the charsets installed there.
	 */
	public boolean isASCIIEncoding(String encoding) throws RemoteException;

	public boolean isEncodingKnown(String encoding) throws RemoteException;

	/**
	 * Returns the call options of the program from the named linkage table of the server.
	 */
	public CSOCallOptions readFromLinkTbl(String applName, String linkageTableName) throws CSOException, RemoteException;
}
