package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.cso.CSOException;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class CSOTcpipListener extends Listener {

	public static final String VERSION = "5.1";
	public static final String PROP_PREFIX = "tcpiplistener";
	public static final String DEFAULT_PROP_FILE = PROP_PREFIX + ".properties";
	protected ServerSocket serverSocket;

	/**
	 * Cstor that gets properties from an external file.
	 *
	 */
	public CSOTcpipListener() throws CSOException {
		this(DEFAULT_PROP_FILE);
	}

	/**
	 * Passes properties to super().
	 *
	 */
	public CSOTcpipListener(ListenerProperties props) throws CSOException {
		super(props);
	}

	/**
	 * Passes thru propFileName.
	 *
	 */
	public CSOTcpipListener(String propFileName) throws CSOException {
		super(loadProperties(propFileName, PROP_PREFIX));
	}

	/**
	 * Java finalize -- close up sockets and such
	 *
	 */
	protected void finalize() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException ex) {
			}
			serverSocket = null;
		}
	}

	/**
	 * Entry point to start the main listener task (typically from an init
	 * script).
	 *
	 */
	public static void main(String[] args) {
		CSOTcpipListener listener = null;
		try {
			if (args.length > 0) {
				listener = new CSOTcpipListener(args[0]);
			} else {
				listener = new CSOTcpipListener();
			}
			listener.startServer();
		} catch (CSOException csox) {
			String propFile = DEFAULT_PROP_FILE;
			if (args.length > 0) {
				propFile = args[0];
			}
			writeFatalError(csox.getMessage(), propFile, PROP_PREFIX);
		}
	}

	/**
	 * Opens the listening socket and hands each accepted connection to a
	 * request handler.
	 *
	 */
	public void startServer() {
		Socket clientSocket;
		RequestHandlerFactory handlerFactory;
		if (tracingOn) {
			trace.put("**** " + getClass().getName() + " ****");
			trace.put("Version: " + VERSION);
			trace.put("Port: " + port);
			trace.put("Java command: " + properties.getJavaCommand());
			trace.put("Properties file: " + properties.getPropertiesFileName());
			trace.put("Trace file: " + trace.getName());
			trace.put(" ");
		}
		// Set up the listening socket
		try {
			serverSocket = new ServerSocket(port, 5);
		} catch (IOException iox) {
			String message = iox.getMessage();
			if (message == null)
				message = "";
			Object[] inserts = { iox, message };
			fail("CSO7978E", inserts, null);
			return;
		}
		// And now loop, reading the port for new connections
		for (;;) {
			try {
				clientSocket = serverSocket.accept();
			} catch (IOException iox) {
				// Fail on any exception, even if the error is temporary.
				String message = iox.getMessage();
				if (message == null)
					message = "";
				Object[] inserts = { iox, message };
				fail("CSO7978E", inserts, null);
				break;
			}
			if (tracingOn)
				trace.put("TCPL: Accepted connection");
			try {
				handlerFactory =
					new RequestHandlerFactory(
						clientSocket,
						trace,
						properties);
			} catch (IOException iox) {
				String message = iox.getMessage();
				if (message == null)
					message = "";
				Object[] inserts = { iox, message };
				fail("CSO7978E", inserts, clientSocket);
				continue;
			}
			if (tracingOn)
				trace.put(
					"TCPL: Made request handler "
						+ handlerFactory.hashCode());
			handlerFactory.start(); // it's the handler's job to clean up the
			// socket
		} // for
		finalize();
	}
}
