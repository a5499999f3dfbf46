/*
 * Base for handlers that serve one request on an accepted socket after the factory has read its
 * first byte. It holds the socket, the input stream shared with the factory and a buffered output
 * stream. It also defines the protocol's byte codes and the helpers that report a failure to the
 * client and close the socket.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Trace;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public abstract class RequestHandler extends Thread {
	
	protected Socket socket;
	
	protected DataInputStream in;
	
	protected DataOutputStream out;
	
	protected ListenerProperties properties;
	
	protected Trace trace;
	
	protected boolean tracingOn;
	
	protected String idString;
	
	/**
	 * Request codes 1 to 4 are the first byte sent by a client, and the response codes below reuse
	 * values 1 to 3 in the other direction.
	 */
	public static final byte SERVICE_TCPIP_REQUEST = (byte) 4;
	
	public static final byte JAVA_SERVER_REQUEST = (byte) 2; 		// first byte of messages to server
	
	protected static final byte C_CLIENT_JAVA_SERVER_REQUEST = (byte) 3;	
	
	public static final byte C_SERVER_REQUEST = (byte) 1;			// first byte of messages to server
	
	public static final byte ACK = (byte) 1; 						// first byte of messages to client
	
	public static final byte LOAD_FAILED = (byte) 2;  				// first byte of messages to client
	
	public static final byte CALL_FAILED = (byte) 3;  				// first byte of messages to client	
	
	/**
	 * After an error byte, this value is sent as a four-byte int when no program return code is
	 * available.
	 */
	public static final int ERROR_RETURN_CODE = 0x141;
	
	public static final int FIXED_HEADER_SIZE = 0x09; 				// Fixed-length header is 9 bytes
	
	public static final int SERVICE_HEADER_SIZE = 0x05;
	
	public static final int C_FIXED_HEADER_SIZE = 0xb1; 			// Fixed-length header is 177 bytes
		
	protected static final byte JAVA_SERVER_CLOSE_COMMUNICATION = (byte)0x09;
	
	protected static final int MAX_PARM_COUNT = 30;
	
	protected RequestHandler(Socket socket, DataInputStream in, Trace trace, ListenerProperties properties) throws IOException {
		
		this.socket = socket;
		this.trace = trace;
		this.properties = properties;
		this.tracingOn = this.properties.getTraceFlag();
		if (this.tracingOn) {
			// idString is set only when tracing is on, and it is read only on tracing paths.
			this.idString = "Handler " + this.hashCode() + ": ";
		}		
		this.in = in;
		// Output is buffered, so nothing reaches the client until flush is called.
		this.out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}
	
	protected abstract void handleRequest();
	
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
	
	protected void handleException(Exception e) {
		try {
			// Write failures are ignored, so the message is still logged and the socket closed.
			out.writeByte(CALL_FAILED);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		} catch (IOException e2) {				
		}
		String message = e.getMessage();
		if (message == null) {
			message = "";
		}
		fail("EGL0008E", new Object[] {e, message});		
	}
	
	protected void handleException(JavartException e) {
		int messageID = CALL_FAILED;
		// EGL0006E is reported to the client as LOAD_FAILED, and any other JavartException as
		// CALL_FAILED.
		if (e.getMessageID().equals("EGL0006E")) {		
			messageID = LOAD_FAILED;
		}			
		
		try {
			out.writeByte(messageID);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		} catch (IOException e2) {				
		}
		fail("EGL0008E", new Object[] {e, e.getMessage()});					
	}

}
