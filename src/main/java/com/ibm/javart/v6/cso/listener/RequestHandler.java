package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.InitException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.server.CalledResultException;
import com.ibm.javart.v6.util.TraceFile;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A class extending the Thread class, pulls very basic capability from
 * the Thread.  Maintains reference to inherited trace capability, 
 * listener properties, and accompanying bits.
 * <p>
 * This class also handles the responsibility for "failing" a task that 
 * has been dispatched -- by writing the message to the trace or to standard
 * error and closing the socket.
 * </p>
 *
 */
public abstract class RequestHandler extends Thread {

	// These will be held in common for the various handler subclasses:
	protected Socket socket;
	protected DataInputStream in;
	protected DataOutputStream out;
	protected ListenerProperties properties;
	protected TraceFile trace;

	protected boolean tracingOn;
	protected String idString;

	// Constants common to various handlers
	public static final byte SERVICE_TCPIP_REQUEST = 4;
	
	/**
	 * These are values of a request's first byte. CServerRequestHandler writes C_SERVER_REQUEST
	 * back as byte 0 of its header.
	 */
	protected static final byte 
		JAVA_SERVER_REQUEST = 2,
		C_CLIENT_JAVA_SERVER_REQUEST = 3,
		C_SERVER_REQUEST = 1;
	
	/**
	 * These status bytes are sent to the client ahead of any reply data or return code.
	 */
	public static final byte
		ACK = 1,
		LOAD_FAILED = 2,
		CALL_FAILED = 3;	
	public static final int ERROR_RETURN_CODE = 321;	
	protected final static int FIXED_HEADER_SIZE = 9;  	// in bytes
	public static final int SERVICE_HEADER_SIZE = 5;	//in bytes
	/**
	 * This size includes the leading type byte.
	 */
	protected static final int C_FIXED_HEADER_SIZE = 177; // in bytes
	protected static final byte JAVA_SERVER_CLOSE_COMMUNICATION = 0x09;
	/**
	 * The count is checked against this limit before it sizes the parameter arrays.
	 */
	protected final static int MAX_PARM_COUNT = 30;
	
	/**
	 * Protected cstor invoked from subclasses (note protection so won't compile
	 * if someone attempts to instantiate a RequestHandler.
	 *
	 * @param trace left open across invocations of the listener listener.
	 * @param socket is closed at the end of handleRequest()
	 */
	protected RequestHandler(
		Socket socket,
		DataInputStream dis,
		TraceFile trace,
		ListenerProperties properties)
		throws IOException {
		this.socket = socket;
		this.trace = trace;

		// Tracing on if listener tracing is on
		this.properties = properties;
		tracingOn = properties.getTraceFlag();
		// idString stays null when tracing is off. It is only used in trace output, which is
		// guarded by tracingOn.
		if (tracingOn) 
			idString = "Handler " + hashCode() + ": ";
		
		in = dis;
		// Output is buffered, so a reply reaches the client only on flush. Each reply is flushed
		// before waiting on input or closing.
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * Depends on the accompanying CTOR to initialize the socket:socket.
	 *
	 */
	protected void closeSocket() {
		try {
			// With linger on, close waits up to 5 seconds for unsent data to drain.
			socket.setSoLinger(true, 5);
			socket.close();
		} catch (IOException iox) {
		}
	}

	/**
	 * Reports the exception's message and closes the socket.
	 *  */
	protected void fail(Exception ex) {
		String msg = ex.getMessage();
		if (tracingOn)
			trace.put(idString + msg);
		else
			System.err.println(msg);
		closeSocket();
	}

	/**
	 * Builds the message for the given ID and inserts, reports it
	 * and closes the socket.
	 */
	protected void fail(String msgID, Object [] inserts) {
		try {
			// The exception is thrown only to build the formatted message.
			CSOException.throwException(msgID, inserts);
		} catch (CSOException ex) {
			fail(ex);
		}
	}

	/** 
	 * Processes one request read from the socket.
	 */
	protected abstract void handleRequest();

	/**
	 * Assumes a) caller previously consumed all parms from inbound stream.
	 */
	protected void makeCalledResultError(String serverName) 
		throws CalledResultException, InitException, JavartMissingResourceException {
			// This always ends by throwing CalledResultException carrying VGJ0055E, with the
			// program name stripped of its package and "1" as inserts.
			String progName = JavartUtil.removePackageName(serverName);
			StartupInfo startupInfo = new StartupInfo();
			startupInfo.ruName(progName);
				RunUnit ru = new RunUnit(startupInfo);
				String [] inserts = 
					{
						progName, 
						"1", 
						""};
				String message =
					JavartUtil.buildMessage(
						ru,// rtInfo
						"VGJ0055E",// messageId
						inserts);
				throw new CalledResultException(message);
	}
			
	/**
	 * Sends a failure code to the client and reports the exception.
	 */
	protected void handleException(Exception ex) {
		try {
			// Write errors are ignored because the connection is being failed anyway. fail still
			// reports the error and closes the socket. writeInt sends the code big-endian.
			out.writeByte(CALL_FAILED);
			// 321 as a meaningless dummy return code
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		} catch (IOException iox) {
		}
		String message = ex.getMessage();
		if (message == null)
			message = "";
		Object[] inserts = { ex, message };
		fail("CSO7978E", inserts);
	}

	/**
	 * Sends a load or call failure code to the client and reports the exception.
	 */
	protected void handleException(JavartException vgjx) {
		byte error;
		// Only VGJ0050E maps to LOAD_FAILED. Every other message ID is reported as CALL_FAILED.
		if ("VGJ0050E".equals(vgjx.getMessageID()))
			error = LOAD_FAILED;
		else
			error = CALL_FAILED;
		try {
			out.writeByte(error);
			// 321 as a meaningless dummy return code
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		} catch (IOException iox) {
		}
		fail(vgjx);
	}

	/**
	 * Sends a failure code to the client and reports the exception.
	 */
	protected void handleException(CSOException csox) {
		try {
			out.writeByte(CALL_FAILED);
			// 321 as a meaningless dummy return code
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		} catch (IOException iox) {
		}
		fail(csox);
	}

}
