package com.ibm.vgj.cso;

import com.ibm.javart.JavartSerializable;

import java.rmi.RemoteException;

import javax.ejb.EJBObject;

/**
 * Remote interface of the session bean (CSOSupportSessionBean) that runs
 * called programs in an EJB server for the power server.
 */
public interface CSOSupportSession extends EJBObject {

	/**
	 * Calls a program with serializable parameters and returns them changed.
	 */
	JavartSerializable[] call(String pgm, JavartSerializable[] parms, CSOCallOptions cOpts)
		throws CSOException, RemoteException;

	/**
	 * Calls a program with parameter bytes and returns the changed bytes.
	 */
	byte[][] call(String pgm, byte[][] parms, byte[][] parmDescriptions, CSOCallOptions cOpts, boolean convert)
		throws CSOException, RemoteException;

	/**
	 * Closes every server and run unit the bean holds. The bean builds them again on its next
	 * call.
	 */
	void close() throws CSOException, RemoteException;

	/**
	 * This is read from the native power server on every call, not cached.
	 */
	int getByteOrder() throws RemoteException, CSOException;

	boolean isASCIIEncoding(String encoding) throws RemoteException;

	/**
	 * True when CSOStrConverter.getBytes accepts the name without UnsupportedEncodingException.
	 */
	boolean isEncodingKnown(String encoding) throws RemoteException;

	/**
	 * Returns the call options of the program from the named linkage table of the server.
	 */
	CSOCallOptions readFromLinkTbl(String pgm, String linkTable) throws CSOException, RemoteException;
}
