package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.cso.CSOException;

/**
 * Listener that reads its properties from the J2EE naming environment
 * instead of a properties file.
 */
public class CSOTcpipListenerJ2EE extends CSOTcpipListener {
	
	/**
	 * Cstor to replace the super call with one accessing the J2EE environment. 
	 *
	 */
	public CSOTcpipListenerJ2EE() throws CSOException {
		// Passing only the prefix selects the ListenerProperties constructor that reads settings
		// from the naming environment instead of a file.
		super(new ListenerProperties(PROP_PREFIX));
	}

	/**
	 * Entry point to start the main listener task (typically from an init
	 * script).
	 *
	 */
	public static void main(String[] args) {
		CSOTcpipListenerJ2EE listener = null;
		try {
			listener = new CSOTcpipListenerJ2EE();
			listener.startServer();
		} catch (CSOException csox) {
			// A null file name makes writeFatalError reload settings from the naming environment
			// to find the trace file.
			writeFatalError(csox.getMessage(), null, PROP_PREFIX);
		}
	}
}
