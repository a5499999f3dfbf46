/*
 * Per-connection thread that reads the first byte from an accepted socket and picks the handler
 * for that request code. It runs the handler in this same thread and then closes the socket. Read
 * or dispatch failures are logged to the trace or to standard error.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.resources.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class RequestHandlerFactory extends Thread {
	
	protected Socket socket;
	
	protected DataInputStream in;
	
	protected DataOutputStream out;
	
	protected ListenerProperties properties;
	
	protected Trace trace;
	
	protected boolean tracingOn;
	
	protected String idString;
	
	protected RequestHandlerFactory(Socket socket, Trace trace, ListenerProperties properties) throws IOException {
		super();
		this.socket = socket;
		this.trace = trace;
		this.properties = properties;
		this.tracingOn = this.properties.getTraceFlag();
		if (this.tracingOn) {
			this.idString = "Handler " + this.hashCode() + ": ";
		}		
		// This buffered stream is handed to the handler, so bytes already read ahead past the
		// request byte stay available to it.
		this.in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}
	
	protected RequestHandler getRequestHandler() throws IOException {
		// read the first byte of the in stream
		byte[] readBuffer = new byte[1];
		// If the peer closes before sending a byte, readFully throws EOFException, which run
		// reports.
		this.in.readFully(readBuffer, 0, 1);
		
		switch(readBuffer[0]) {
		
		case RequestHandler.C_SERVER_REQUEST:
			if (this.tracingOn) {
				this.trace.put(this.idString + "Request from a Java program to run a C program");
			}
			return new CServerRequestHandler(this.socket, this.in, this.trace, this.properties);
		
		case RequestHandler.JAVA_SERVER_REQUEST:
			if (this.tracingOn) {
				this.trace.put(this.idString + "Request from a Java program to run a Java program");
			}
			return new JavaServerRequestHandler(this.socket, this.in, this.trace, this.properties);		
			
		case RequestHandler.C_CLIENT_JAVA_SERVER_REQUEST:
			if (this.tracingOn) {				
				this.trace.put(this.idString + "Request from a C program to run a Java program");
			}				

			return new CClientServerRequestHandler(this.socket, this.in, this.trace, this.properties);		
			
		case RequestHandler.SERVICE_TCPIP_REQUEST:
			if (this.tracingOn) {
				this.trace.put(this.idString + "Request from a Java program to call an EGL Service");
			}				
			
			return new ServiceTcpipRequestHandler(this.socket, this.in, this.trace, this.properties);
			
		// An unknown code yields null, and run then closes the socket without replying.
		default:
			if (this.tracingOn) {
				this.trace.put(this.idString + "Terminating, invalid request");
			}				
			return null;			
		}
	}
	
	public void run() {
		RequestHandler requestHandler;
		try {
			requestHandler = getRequestHandler();
		} catch (IOException ioe) {
			String message = ioe.getMessage();
			if (message == null) {
				message = "";
			}
			fail("EGL0008E", new Object[] {ioe, message});
			return;
		}
		
		if (requestHandler != null) {
			// handleRequest is called directly here rather than by starting the handler as a
			// thread.
			requestHandler.handleRequest();
		}
		
		// The handler may have closed the socket already; the resulting exception from setSoLinger
		// is caught and ignored.
		closeSocket();
	}
	
	protected void closeSocket() {
		try {
			this.socket.setSoLinger(true, 5);
			this.socket.close();
		} catch (IOException e3) {}
	}
	
	protected void fail(String messageID, Object[] substitutionVars) {
		String message = ListenerException.makeMessage(messageID, substitutionVars);
		if (this.tracingOn) {
			this.trace.put(this.idString + message);
		} else {
			System.err.println(message);
		}
		closeSocket();
	}
	
}
