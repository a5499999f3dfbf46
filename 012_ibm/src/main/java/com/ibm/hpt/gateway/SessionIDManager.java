/*
 * Hands out fixed-length session IDs over Java RMI and takes them back on release. Each ID is the
 * prefix followed by a zero-padded slot number. The constructor sizes the slot table from the
 * prefix length. It then binds the object as hptSessionIDManager in the registry on the given
 * port, and creates that registry if none answers. getSessionID and getSessionID_rr fill free
 * slots, first-free or round-robin, and releaseSessionID empties them. All three lock the same
 * array, so allocation and release never interleave.
 */
package com.ibm.hpt.gateway;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Properties;

public class SessionIDManager extends UnicastRemoteObject implements SessionIDManagerI {

public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

public final static String VERSION = "4.5 FP3";

private String _prefix = "CUIR"; // Prefix for web session id
private int    _maxSessionIDs = 10000; // Maximum number of session ids possible
private int    _nextID = 0; // For Java RMI client running in round-robin
/**
 * Slot table: entry i holds the ID built from i, or null when free. Its length is _maxSessionIDs,
 * and it is also the lock object.
 */
private String _usedIDs[] = null; // Store the created/used session ids

static final int MAXPREFIXLENGTH = 7; // The prefix length cannot exceed this number
static final int MAXIDLENGTH = 8; // The session id length cannot exceed this number

public SessionIDManager() 
       throws RemoteException, MalformedURLException, UnknownHostException {
  this ( null );   
}

public SessionIDManager( String prefix ) 
        throws RemoteException, MalformedURLException, UnknownHostException {
  
  this(prefix, 1099) ;
  
}

public SessionIDManager( String prefix, int java_rmi_port ) 
        throws RemoteException, MalformedURLException, UnknownHostException {
  super();

  System.out.println(Project.version);
  if ( prefix != null && prefix.length() > 0 ) {
    _prefix = prefix.trim();
    // A trimmed prefix of 8 or more characters is cut to 7, which leaves at least one digit in the
    // 8-character ID.
    if ( _prefix.length() >= MAXIDLENGTH ) {
      _prefix = _prefix.substring(0, MAXPREFIXLENGTH);
    }
    // Slot count is 10 to the power of the digits left. Prefix "CUIR" leaves 4, so "9999" plus 1
    // gives 10000; a 7-character prefix gives 10.
    _maxSessionIDs = 
      (new Integer(new String("99999999").substring(0, MAXIDLENGTH - _prefix.length()))).intValue() + 1;
    if ( _maxSessionIDs == 0 ) {
      _maxSessionIDs = 1;
    }
  }

  _usedIDs = new String[_maxSessionIDs];
  // Sets java.rmi.server.hostname, if it is unset, before the registry binding.
  setLocalHostAddress();
  // Only ConnectIOException and ConnectException lead to creating a registry; any other
  // RemoteException from rebind reaches the caller.
  try {
    LocateRegistry.getRegistry(java_rmi_port).rebind("hptSessionIDManager", this);
    System.err.println("Server started, bound to Java RMI Registry.");
  }
  catch (ConnectIOException rmiConnectIOException){
    try{
      System.err.println("Java RMI Registry not found...creating one");
      LocateRegistry.createRegistry(java_rmi_port).rebind("hptSessionIDManager", this);
      System.err.println("Server started, bound to Java RMI Registry. Using port: " + java_rmi_port);
    }
    catch (Exception e){
      e.printStackTrace();
      System.err.println("Unable to start registry. Use local ID manager");
    }
  }
  catch (ConnectException rmiConnectException){
    try{
      System.err.println("Java RMI Registry not found...creating one");
      LocateRegistry.createRegistry(java_rmi_port).rebind("hptSessionIDManager", this);
      System.err.println("Server started, bound to Java RMI Registry. Using port: " + java_rmi_port);
    }
    catch (Exception e){
      e.printStackTrace();
      System.err.println("Unable to start registry. Use local ID manager");
    }
    
  }
}

public String getSessionID() throws RemoteException {
  synchronized(_usedIDs) { // So we will check for duplication of last created ID
    String createdId = null;
    int    i = 0;
    // Scans from slot 0 on every call, so the lowest free number is reused first. When every slot
    // is taken, the loop ends with createdId still null and null is returned.
    while ( i < _maxSessionIDs ) {
      if ( _usedIDs[i] != null )
        i++;
      else {
        String index = Integer.toString(i);
        // Zero-pads to 8 characters in all: prefix "CUIR" with slot 42 takes
        // "00000000".substring(6), giving "CUIR0042".
        String id = 
          (new String("00000000")).substring(_prefix.length() + index.length()) + Integer.toString(i);
        createdId = _prefix + id;
        _usedIDs[i] = createdId;
        break;
      }
    }
    System.out.println(new Date().toString() + " - Session, " + createdId + ", created");
    return createdId;
  }
}

public String getSessionID_rr() throws RemoteException {
  synchronized(_usedIDs) { // So we will check for duplication of last created ID
    String createdId = null;
    // Starts where the previous call stopped, so numbers rotate through the table instead of the
    // lowest being reused.
    int    i = _nextID;
    do {
      if ( _usedIDs[i] == null ) {
        String index = Integer.toString(i);
        String id = 
          (new String("00000000")).substring(_prefix.length() + index.length()) + Integer.toString(i);
        createdId = _prefix + id;
        _usedIDs[i] = createdId;
      }
      i = ( i + 1 ) % _maxSessionIDs;
    } while( i != _nextID && createdId == null );
    // The loop ends after one ID is made or after a full cycle. _nextID then points past the new
    // slot; for example, creating at 9999 of 10000 leaves it at 0. When the table is full, _nextID
    // stays unchanged and null is returned.
    _nextID = i;    
    System.out.println("Session, " + createdId + ", created");
    return createdId;
  }
}

public static void main( String args[] ) {
  
  try {
    // With no arguments the defaults are used. "-P<port>" takes an optional prefix after it, so
    // "-p2000 ABC" gives port 2000 and prefix ABC. Any other first argument is a prefix, used with
    // port 1099.
    if ( args.length == 0 )
      new SessionIDManager();
    else if ( args[0].toUpperCase().startsWith("-P") ){
      int id = args[0].toUpperCase().indexOf("P");
      if ( args.length > 1 )
        new SessionIDManager( args[1], Integer.parseInt(args[0].substring(id+1,args[0].length())) );
      else
        new SessionIDManager(null, Integer.parseInt(args[0].substring(id+1,args[0].length())));
    }
    else
      new SessionIDManager( args[0] );
  }
  catch( Exception ex ) {
    System.err.println( "Unable to create a SessionIDManager" );
    ex.printStackTrace();
  }
}

public void releaseSessionID ( String id ) throws RemoteException {
  synchronized(_usedIDs) { // So we will check for duplication of last created ID
    // IDs that are null, lack the prefix, or have a non-numeric or out-of-range suffix are
    // ignored.
    if ( id == null || !id.startsWith(_prefix) )
      return;
    int idInt;
    try {
      idInt = Integer.valueOf(id.substring(_prefix.length())).intValue();
    }
    catch (NumberFormatException e) {
      return;
    }
    if ( idInt < 0 || idInt >= _usedIDs.length )
      return;
    // The slot is cleared only if it holds exactly this string, so "CUIR42", which parses to slot
    // 42, does not free "CUIR0042".
    if ( _usedIDs[idInt] != null && _usedIDs[idInt].equals(id) ) {
      _usedIDs[idInt] = null;
      System.out.println(new Date().toString() + " - Session, " + id + ", released");
    }
    return;
  }
}

public void setLocalHostAddress() {

	final String propName = "java.rmi.server.hostname";

	Properties sysProperties = System.getProperties();

	// An existing hostname property is kept; if the local host cannot be resolved, the property is
	// left unset.
	if (sysProperties.getProperty(propName) == null) {

		InetAddress localHost;
		try {
			localHost = InetAddress.getLocalHost();
		} catch (IOException e) {
			return;
		}

		sysProperties.put(propName, localHost.getHostAddress());
		System.setProperties(sysProperties);
	}
}

}
