package com.ibm.javart.v6.gateway;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * SessionIDManagerI is the remote interface for allocating and releasing session identifiers.
 */
public interface SessionIDManagerI extends Remote {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

  public static final String VERSION = "4.5";

  /**
   * A method added here must declare RemoteException, as RMI requires, and must be added to both
   * stub and skeleton operation tables at the same index.
   */
  static final String IDMANAGERNAME = "hptSessionIDManager";
  /**
   * getSessionID returns a new sessionid to the caller
   * INPUT - none
   * OUTPUT - session identifier.
   */

  public String getSessionID() throws RemoteException;

  /**
   * releaseSessionID removes a particular session from use. In other words, cause that
   * session to become an unused session.
   * INPUT - the old sessionid to release.
   * OUTPUT - none
   */

  public void releaseSessionID(String session_id) throws RemoteException;

}
