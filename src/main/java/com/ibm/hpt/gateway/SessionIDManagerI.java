package com.ibm.hpt.gateway;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The RMI server that hands out session IDs to the gateways of a cluster
 * (SessionIDManager).
 */
public interface SessionIDManagerI extends Remote {

	/**
	 * Returns a new session ID.
	 */
	String getSessionID() throws RemoteException;

	/**
	 * Makes a session ID unused again.
	 */
	void releaseSessionID(String sessionID) throws RemoteException;
}
