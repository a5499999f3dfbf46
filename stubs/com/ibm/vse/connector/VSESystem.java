// Stand-in for the VSE connector client (com.ibm.vse.connector) of the maker: the members that the
// runtime's VSE DL/I support calls. There is no VSE system here to connect to.
// connect() fails with NotConnectedException: no VSE system is reachable.
package com.ibm.vse.connector;

import java.net.InetAddress;

public class VSESystem {
	private static VSEConnectorTrace trace;
	private InetAddress address;
	private int port;
	private boolean connected;

	/**
	 * Drops user and password, which the real system logs on with.
	 */
	public VSESystem(InetAddress address, int port, String user, String password) {
		this.address = address;
		this.port = port;
	}

	public static void setTrace(VSEConnectorTrace connectorTrace) {
		trace = connectorTrace;
	}

	public void setConnectionMode(boolean mode) {
	}

	public void connect() {
		if (trace != null) {
			trace.writeTrace("connect " + address + ":" + port);
		}
		throw new NotConnectedException("No VSE connector server at " + address + ":" + port);
	}

	public void disconnect() {
		connected = false;
	}

	public void cleanup() {
		connected = false;
	}

	public boolean isExistent() {
		return connected;
	}

	public int getServerVersion() {
		return 0;
	}

	public int getSystemVersion() {
		return 0;
	}

	public VSEDli getVSEDli() {
		return new VSEDli();
	}
}
