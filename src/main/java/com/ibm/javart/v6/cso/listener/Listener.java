package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.util.TraceFile;

import java.io.IOException;
import java.net.Socket;

public abstract class Listener {

	protected ListenerProperties properties;
	protected int port;

	// Tracing variables
	protected TraceFile trace; // trace file
	protected boolean tracingOn; // trace switch

	/**
	 * Protected cstor therefore can be invoked by inheriting classes' cstors.
	 */
	protected Listener(ListenerProperties props) throws CSOException {
		properties = props;
		// Set up the tracing.
		tracingOn = properties.getTraceFlag();
		if (tracingOn) {
			String traceFileName = properties.getTraceFileName();
			try {
				trace = new TraceFile(traceFileName);
			} catch (IOException iox) {
				tracingOn = false;
				String message = iox.getMessage();
				if (message == null)
					message = "";
				Object[] inserts = { traceFileName, iox, message };
				CSOException.throwException("CSO7976E", inserts);
			}
		}
		//	  Get the port
		port = properties.getPort();
		// getPort returns -1 when the property is absent or not an integer, so any negative value
		// means there is no usable port.
		if (port < 0) {
			String portProperty =
				properties.getPrefix() + properties.PORT;
			CSOException.throwException(
				"CSO7977E",
				new Object[] { portProperty });
		}

	}

	/**
	 * Attempt to immediately close a socket, ignoring errors.
	 * 
	 *  <param> socket The end point of the socket
	 *  */
	void closeSocket(Socket socket) {
		try {
			// With linger on, close waits up to 5 seconds for unsent data to drain, then drops it.
			socket.setSoLinger(true, 5);
			socket.close();
		} catch (IOException iox) {
		}
	}

	/**
	 * Case in which exception needed to report error
	 * occurred before start of request processing
	 * (e.g., trying to bind to a port).
	 */
	void fail(String msgID, Object [] inserts, Socket socket) {
		try {
			// throwException is used only to build the formatted message. The exception is caught
			// at once.
			CSOException.throwException(msgID, inserts);
		} catch (CSOException ex) {
			String msg = ex.getMessage();
			if (tracingOn)
				trace.put(msg);
			else
				System.err.println(msg);

			// socket may be null when the failure happens before any connection exists.
			if (socket != null)
				closeSocket(socket);
		}

	}
	
	/**
	 * Loads the listener properties from a file, reporting any failure
	 * as a CSO7975E exception naming the file.
	 */
	protected static ListenerProperties loadProperties (
			String propFileName,
			String prefix) 
		throws CSOException {
		try {
			return new ListenerProperties(propFileName, prefix);
		} catch (CSOException csox) {
			CSOException.throwException(
				"CSO7975E",
				new Object[] {propFileName});
		}
		return null;
	}
	
	protected static void writeFatalError(
		String errorMessage,
		String propFile,
		String propPrefix) {
			
		// Settings are reloaded here because the error may come before any listener exists. If
		// they cannot be loaded, tracing stays off and the message goes to standard error.
		String traceFile = null;
		boolean tracingOn = false;
		try {
			ListenerProperties props;
			if (propFile == null) {
				props = new ListenerProperties(propPrefix);
			} else {
				props = new ListenerProperties(propFile, propPrefix);
			}
			traceFile = props.getTraceFileName();
			tracingOn = props.getTraceFlag();
		} catch (CSOException csox) {
		}
		
		if (tracingOn) {
			try {
				TraceFile trace = new TraceFile(traceFile);
				trace.put(errorMessage);
				trace.close();
			} catch (IOException iox) { // oh, well
				System.err.println(errorMessage);
			}
		} else
			System.err.println(errorMessage);
	}
}
