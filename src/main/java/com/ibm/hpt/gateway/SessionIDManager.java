package com.ibm.hpt.gateway;

import java.net.InetAddress;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Properties;

/**
 * ID manager for the Host Publisher web client sessions.
 *
 * <p>This class manages session IDs for Host Publisher web client sessions.
 * It is meant to be run as a standalone application. It binds itself in the
 * Java RMI registry and, if no registry can be reached, creates one on the
 * given port (1099 by default).
 */
public class SessionIDManager extends java.rmi.server.UnicastRemoteObject implements SessionIDManagerI
{
public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
  public static final String VERSION = "4.5 FP3";
 
  private String _prefix = "CUIR";                                        // Default prefix
  private int _maxSessionIDs = 10000;                                       // Maximum supported session IDs
  private int _nextID = 0;                                                  // Next available session ID

  private String[] _usedIDs = null; // Sessions IDs table
  static final int MAXPREFIXLENGTH = 7;
  static final int MAXIDLENGTH = 8;

  /**
   * Creates a session ID manager.
   *
   * @exception RemoteException Export or registry binding failed
   * @exception MalformedURLException
   * @exception UnknownHostException
   * @see com.ibm.hpt.gateway.SessionIDManager#SessionIDManager(java.lang.String)
   */
  public SessionIDManager () throws java.rmi.RemoteException, 
                                    java.net.MalformedURLException,
                                    java.net.UnknownHostException
  {
    this(null);
  }

  /** 
   * Creates a session ID manager using a given prefix.
   *
   * <p>The default Java RMI port number 1099 is used.
   *
   * @param prefix The prefix to be used with all session IDs
   * @exception RemoteException Export or registry binding failed
   * @exception MalformedURLException
   * @exception UnknownHostException
   * @see com.ibm.hpt.gateway.SessionIDManager#SessionIDManager
   */
  public SessionIDManager (String prefix) throws java.rmi.RemoteException,
                                                 java.net.MalformedURLException,
                                                 java.net.UnknownHostException
 
  {
    this(prefix, 1099);
  }

  /** Creates a session ID manager using a given prefix and a Java RMI port number.
   *
   * <p>If no Java RMI registry can be reached, a call to
   * java.rmi.registry.LocateRegistry.createRegistry makes the current
   * process a Java RMI registry on the given port, and this instance
   * is bound in it.
   *
   * @param prefix The prefix to be used with all session IDs
   * @param port The Java RMI port to use
   * @exception RemoteException Export or registry binding failed
   * @exception MalformedURLException
   * @exception UnknownHostException
   */
  
  public SessionIDManager (String prefix, int port) throws java.rmi.RemoteException,
                                                           java.net.MalformedURLException,
                                                           java.net.UnknownHostException
  {

    System.out.println(com.ibm.hpt.gateway.Project.version);
    if (prefix != null && prefix.length() > 0)
    {
      _prefix = prefix.trim();

      // A trimmed prefix of 8 characters or more would leave no room for digits, so it is cut to
      // MAXPREFIXLENGTH characters.
      if (_prefix.length() >= MAXIDLENGTH)
      {
        _prefix = _prefix.substring(0, MAXPREFIXLENGTH);
      }
      // The capacity is the largest number that fits in the digits left after the prefix, plus
      // one. With the default length of 8, prefix "CUIR" leaves 4 digits, so "9999" + 1 gives
      // 10000 IDs numbered 0 to 9999.
      _maxSessionIDs = new Integer(new String("99999999").substring(0, MAXIDLENGTH - _prefix.length())).intValue() + 1;

      // A 7-character prefix leaves one digit and gives 10, so this branch is reached only if no
      // digits are left at all. It keeps the table at one slot.
      if (_maxSessionIDs == 0)
      {
        _maxSessionIDs = 1;
      }
    }

    // The slot index is the numeric part of the ID. releaseSessionID parses that number back to
    // find the slot, so the table size has to match the digit count.
    _usedIDs = new String[_maxSessionIDs];

    // Sets the RMI server hostname before this object is bound, so remote stubs carry an address
    // that clients can reach.
    setLocalHostAddress();

    try {
      // rebind replaces an existing binding under this name and does not fail on it. Both
      // connection failures below fall back to creating a registry in this process on the given
      // port.
      LocateRegistry.getRegistry(port).rebind("hptSessionIDManager", this);
      System.err.println("Server started, bound to Java RMI Registry.");
    }
    catch (ConnectIOException e)
    {
      try
      {
        System.err.println ("Java RMI Registry not found...creating one");
        Registry reg = LocateRegistry.createRegistry(port);
        reg.rebind("hptSessionIDManager", this);
        System.err.println("Server started, bound to Java RMI Registry. Using port: " + Integer.toString(port));
      } 
      catch (Exception e1)
      {
        e1.printStackTrace();
        System.err.println ("Unable to start registry. Use local ID manager");
      }
    }
    catch (ConnectException e)
    {
      try
      {
        System.err.println ("Java RMI Registry not found...creating one");
        Registry reg = LocateRegistry.createRegistry(port);
        reg.rebind("hptSessionIDManager", this);
        System.err.println("Server started, bound to Java RMI Registry. Using port: " + Integer.toString(port));
      } 
      catch (Exception e1)
      {
        e1.printStackTrace();
        System.err.println ("Unable to start registry. Use local ID manager");
      }
    }
  }

  /** 
   * Obtains a new unused session ID.
   *
   * @return A new unused session ID
   * @exception RemoteException Communication failure
   */
  
  public String getSessionID () throws java.rmi.RemoteException 
  {
    // All three ID methods lock the same table, so one free slot is never handed out twice.
    synchronized(_usedIDs) 
    {
      String sessionID = null;

      for (int i = 0; i < _maxSessionIDs; i++)
      {
        if (_usedIDs[i] == null)
        {
          String is = Integer.toString(i);
          // The zeros fill the ID out to 8 characters. With prefix "CUIR" and i=42, 4+2 characters
          // are taken, leaving "00", which gives "CUIR0042".
          String padding = new String("00000000".substring(_prefix.length() + is.length())); 
          String hptIDConversion = padding + Integer.toString(i);
          sessionID = _prefix + hptIDConversion;
          _usedIDs[i] = sessionID;
          break;
        }
      }
      // When every slot is in use, sessionID stays null. That null is logged and returned.
      System.out.println((new java.util.Date()).toString() + " - Session, " + sessionID + ", created");
      return sessionID;
    }
  }

  /** 
   *  Get a new unused session ID.
   *  <p>Session IDs are assigned round-robin: the search for an unused
   *     ID starts after the one assigned last and wraps around the range.
   *
   * @return A new unused session ID, null if all IDs are in use
   * @exception RemoteException Communication failure
   */

  public String getSessionID_rr () throws java.rmi.RemoteException
  {
  	synchronized(_usedIDs)
  	{
  		String sessionID = null;
  
  		// Starting with the next available ID, look for the first available
  		// session assignment.  Note that this stops as soon as a free one is 
  		// found  
  
  		int i = _nextID;
  		// The search starts at _nextID and goes round the table at most once. It stops after the
  		// first free slot it fills.
  		do {
  			if (_usedIDs[i] == null) {
  		   
  		   		// Extract session id
  		   		String is = Integer.toString(i);
  		   		String padding = new String("00000000".substring(_prefix.length() + is.length())); 
  		   		String hptIDConversion = padding + Integer.toString(i);
  		   
  		   		// New session id is prefix + unique session id
  				sessionID = _prefix + hptIDConversion;
  				_usedIDs[i] = sessionID;
  			}
  			// Advances even after a hit, so the next search begins just past the ID handed out.
  			i = (i+1) % _maxSessionIDs;	    	
  		} while ( i != _nextID && sessionID == null );
  	
  		// Next time round start searching after the id found
  		_nextID = i;
  		System.out.println("Session, " + sessionID + ", created");
  		return sessionID;
  	}
  }
  
  /**
   * Entry point for the session ID manager
   */
  public static void main (String[] args)
  {
    try {
      if (args.length == 0)
      {
        new SessionIDManager();
      }
      else if (args[0].toUpperCase().startsWith("-P"))
      {
        // The characters after the first "P" are read as the port. For example, "-P2000" gives
        // 2000. A missing or non-numeric port ends in the catch below.
        int pIndex = args[0].toUpperCase().indexOf("P");
        
        if (args.length > 1)
          new SessionIDManager(args[1], Integer.parseInt(args[0].substring(pIndex + 1, args[0].length())));
        else
          new SessionIDManager(null, Integer.parseInt(args[0].substring(pIndex + 1, args[0].length())));
      }
      else 
        new SessionIDManager(args[0]);
    } catch (Exception e) {
      System.err.println("Unable to create a SessionIDManager");
      e.printStackTrace();
    }
  }

  /**
   * Releases a session ID.
   *
   * @param sessionID The session ID to be released
   * @exception RemoteException Communication failure
   */
  public void releaseSessionID (String sessionID) throws java.rmi.RemoteException 
  {
    synchronized(_usedIDs) 
    {
      // IDs from another prefix, or a null ID, are ignored without any error.
      if (sessionID == null || !sessionID.startsWith(_prefix))
      {
        return;
      }

      String sID = sessionID.substring(_prefix.length());
      int i;
      try
      {
        // "0042" parses as 42, the same slot it was handed out from.
        i = Integer.valueOf(sID).intValue();
      }
      catch (NumberFormatException e)
      {
        return;
      }

      if (i < 0 || i >= _usedIDs.length)
      {
        return;
      }

      // The slot is freed only on an exact match, so a different string that parses to the same
      // number, such as "CUIR042", does not release it.
      if (_usedIDs[i] != null && _usedIDs[i].equals(sessionID))
      {
        _usedIDs[i] = null;
        System.out.println((new java.util.Date()).toString() + " - Session, " + sessionID + ", released");
      }
    }
  }

  /**
   * Sets the local host address.
   */
  public void setLocalHostAddress()
  {
  String key = "java.rmi.server.hostname";
  Properties props = System.getProperties();
  
    // A hostname that is already set is left as it is. If the local host cannot be resolved, the
    // property stays unset.
    if (props.getProperty(key) == null)
    {
      try
      {
        props.put (key, InetAddress.getLocalHost().getHostAddress());
        System.setProperties(props);
      }
      catch (java.io.IOException e) {}
    }
  } 
}
