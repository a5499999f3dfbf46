/*
 * Thread that opens a connection to the given port on the local host and closes it at once,
 * ignoring any IOException.
 */
package com.ibm.javart.debug;

import java.io.IOException;
import java.net.InetAddress;

class ServerSocketTester extends Thread {
	private int port;
	
	ServerSocketTester(int port) {
		super("Server Socket Tester");
		this.port = port;
	}
	
	public void run() {
		try {
			EGLSocketUtil.connect(InetAddress.getLocalHost(), port, 10).close();
		}
		catch(IOException e) { }
	}
}
