package com.ibm.javart.v6.gateway;

import java.io.IOException;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.Naming;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Date;
import java.util.Properties;

/**
 *  java.rmi.Remote object to support pseudo-conversational sessions.
 *  This object insures that each session will have a unique key value.
 */
public class SessionIDManager 
    extends UnicastRemoteObject
    implements SessionIDManagerI {
	
	public final static String COPYRIGHT = "(C) Copyright Example Vendor 1999, 2000";
    public static final String VERSION = "4.5";
    private String _prefix = "CUIR";
    private int _maxSessionIDs = 10000;
    private int _nextID = 0;
    private String[] _usedIDs = null;

	/** Length of the ID prefix */
	static final int MINPREFIXLENGTH = 4;
	static final int MAXPREFIXLENGTH = 7;
	static final int MAXIDLENGTH = 8;

	/**
	 * Constructor
	 */
	public SessionIDManager() throws RemoteException, MalformedURLException, UnknownHostException
	{
		this(null);
	}

	/**
	 * Constructor
	 *
	 * @param prefix A string to be prepended to the session IDs
	 */
    public SessionIDManager(String prefix) 
    	throws RemoteException, MalformedURLException, UnknownHostException {
		/*
		 * If a prefix is passed, make sure it is no longer than 7 characters
		 * and reduce the max number of sessions if needed.
		 */
		if (prefix != null && prefix.length() > 0) {
			_prefix = prefix.trim();
			// Prefixes of 8 or more characters are cut to 7, so at least one digit position always
			// remains for the number.
			if (_prefix.length() >= MAXIDLENGTH)
				_prefix = _prefix.substring(0, MAXPREFIXLENGTH);	//Starts at 0, length 7
			// Short prefixes are padded with '0' up to 4 characters; after this step the prefix is
			// 4 to 7 characters long.
			if (_prefix.length() < MINPREFIXLENGTH)
				_prefix += (new String("0000")).substring(0,MINPREFIXLENGTH-_prefix.length()); //Pad with zeros to length 4
		//Determine how many IDs are possible with this length
			_maxSessionIDs =
				(new Integer(
					(new String("99999999"))
						.substring(0, MAXIDLENGTH - _prefix.length())))
					.intValue()
					+ 1;
			// The digit count is at least 1 here, so the sum is at least 10; this branch is never
			// taken as the code stands.
			if (_maxSessionIDs == 0)
				_maxSessionIDs = 1;
		}
		// One slot per possible number; a slot holds its issued ID while it is in use and null
		// when it is free.
		_usedIDs = new String[_maxSessionIDs];
		setLocalHostAddress();
		try {
			// Binds into a registry already running on the default port; the two catches below
			// create a local registry on 1099 when none can be reached.
			Naming.rebind("hptSessionIDManager", this);
			System.err.println("Server started, bound to Java RMI Registry.");
		} catch (ConnectIOException ce) {
			try {
				System.err.println("Java RMI Registry not found...creating one");
				Registry registry =	LocateRegistry.createRegistry(1099);
				registry.rebind("hptSessionIDManager", this);
				System.err.println("Server started, bound to Java RMI Registry.");
			} catch (Exception e) {
                e.printStackTrace();
				// Construction still completes when binding fails, so the object can serve IDs
				// locally.
				System.err.println("Unable to start registry. Use local ID manager");

			}
		} catch (ConnectException ce) {
			try {
				System.err.println("Java RMI Registry not found...creating one");
				Registry registry =	LocateRegistry.createRegistry(1099);
				registry.rebind("hptSessionIDManager", this);
				System.err.println("Server started, bound to Java RMI Registry.");
			} catch (Exception e) {
				e.printStackTrace();
				System.err.println("Unable to start registry. Use local ID manager");
			}

		}
    }

	/**
	 * getSessionID returns an ID to an XGateway client
	 *
	 * @return The newly created session ID
	 */
	public String getSessionID() throws RemoteException {

		// The slot array is the lock for getting and releasing IDs, so lookups and marks happen as
		// one step.
		synchronized (_usedIDs) {
			String id = null;
			for (int i = 0; i < _maxSessionIDs; i++) {
				if (_usedIDs[i] == null) {
					String num = Integer.toString(i);
					// Left-pads the number with zeros so prefix plus digits is exactly 8
					// characters, for example "CUIR" and 7 become "CUIR0007".
					num = (new String("00000000")).substring(_prefix.length() + num.length()) + Integer.toString(i);
					id = _prefix + num;
					_usedIDs[i] = id;
					break;
				}
			}
			// When every slot is taken, id stays null and null is returned.
			System.out.println(new Date().toString() + " - Session, " + id + ", created");
			return id;
		}
	}

    /**
     * generates RoundRobin session ID
     */
	public String getSessionID_rr() throws RemoteException {

		synchronized (_usedIDs) {
			String id = null;
			// The scan starts at the slot after the last one handed out, so freed low numbers are
			// not reused at once.
			int last=_nextID;
			int i=last;
			do {
				if (_usedIDs[i] == null) {
					String num = Integer.toString(i);
					num = (new String("00000000")).substring(_prefix.length() + num.length()) + Integer.toString(i);
					id = _prefix + num;
					_usedIDs[i] = id;
				}
				i++;
				// Wraps back to slot 0 after the last slot; the loop stops after one full circle
				// or after the first free slot is found.
				i = i % _maxSessionIDs;
			}while(i!=last && id==null);
			// The next scan starts after the slot just used; if nothing was free, it starts where
			// this scan started.
			_nextID=i;
			System.out.println("Session, " + id + ", created");
			return id;
		}
	}

	public static void main(String[] args)
	{
		try {
			if (args.length == 0 ) {
				new SessionIDManager();
			}
			else {
				new SessionIDManager(args[0]);
			}
		} catch (Exception e) {
			System.err.println("Unable to create a SessionIDManager");
			e.printStackTrace();
		}
	}

    /** 
     * Allows a session id to be released
     *
     * @param id The ID to be released
     */
    public void releaseSessionID(String id) throws RemoteException {
        synchronized (_usedIDs) {
			// IDs with another prefix, non-numeric tails, out-of-range numbers or a mismatching
			// stored value are ignored without error.
			if (id == null || !id.startsWith(_prefix))
				return;
			int i;
			try {
				i = Integer.valueOf(id.substring(_prefix.length()));
			} catch (NumberFormatException nfe) {
				return;
			}
			if (i < 0 || i >= _maxSessionIDs || i >= _usedIDs.length)
				return;
			// Only clears the slot when the stored ID matches exactly, so a stale or forged string
			// with the same number does not free the slot.
			if (_usedIDs[i] != null && _usedIDs[i].equals(id)) {
				_usedIDs[i] = null;
				System.out.println(new Date().toString() + " - Session, " + id + ", released");
			}
			return;
        }
    }


	/**
	 * setLocalHostAddress
	 * This method determines the host IP address and sets the java.rmi.server.hostname
	 * property.
	 */
	public void setLocalHostAddress() {
		
		String hostnameProperty = "java.rmi.server.hostname";
//If it is already set just return
		Properties systemProperties = System.getProperties();
		String hostname = systemProperties.getProperty(hostnameProperty);
		// A hostname that is already set is left as it is.
		if (hostname != null)
			return;
		try {
			// Advertises the numeric local address as the RMI server hostname; if the lookup fails
			// the property stays unset.
			hostname = InetAddress.getLocalHost().getHostAddress();
			systemProperties.put(hostnameProperty, hostname);
			System.setProperties(systemProperties);
		} catch (IOException ioe){}
	}	
}
