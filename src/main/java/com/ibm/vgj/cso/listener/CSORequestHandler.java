package com.ibm.vgj.cso.listener;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.util.VGJTraceFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A thread that serves one connection accepted by a listener: it reads
 * the request byte and hands the request to the method for its kind.
 * Failures are written to the trace or to standard error, and the
 * socket is closed.
 */
public abstract class CSORequestHandler extends Thread
{
	protected Socket socket;
	protected DataInputStream in;
	protected DataOutputStream out;
	protected CSOListenerProperties properties;
	protected VGJTraceFile trace;

	protected boolean tracingOn;
	protected String idString;

	/**
	 * Opens the streams of the socket.
	 * @param socket the accepted socket, closed when the request ends
	 * @param trace the listener's trace file
	 * @param properties the listener properties
	 */
	protected CSORequestHandler(Socket socket, VGJTraceFile trace,
		CSOListenerProperties properties)
		throws IOException
	{
		this.socket = socket;
		this.trace = trace;
		this.properties = properties;
		tracingOn = properties.getTraceFlag();
		// idString is set only when tracing is on and stays null otherwise; every use of it is
		// guarded by tracingOn.
		if (tracingOn)
			idString = "Handler " + hashCode() + ": ";

		in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
		// Both streams are buffered, so a reply stays in the buffer until the handler flushes it.
		out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
	}

	/**
	 * Returns the request bytes of a call from a C client to a Java program.
	 */
	protected abstract byte[] getCClientServerRequest();

	/**
	 * Returns the request bytes of a call from a Java program to a Java program.
	 */
	protected abstract byte[] getServerRequest();

	/**
	 * Serves a call from a C client; its first byte has been read.
	 */
	protected abstract void handleCClientServerRequest();

	/**
	 * Serves a call from a Java program; its first byte has been read.
	 */
	protected abstract void handleServerRequest();

	/**
	 * Serves a request of another kind; its first byte has been read.
	 * Here every other request is invalid: the connection is closed.
	 * @param requestType the first byte of the request
	 */
	protected void handleOtherRequest(byte requestType)
		throws IOException
	{
		if (tracingOn)
			trace.put(idString + "Terminating, invalid request " + requestType);
		closeSocket();
	}

	/**
	 * Reads the request byte and serves the request.
	 */
	public void run()
	{
		try
		{
			// An end of stream here raises EOFException, an IOException, which is reported below.
			byte requestType = in.readByte();
			// Only the first byte of each request array is compared. The Java request is tested
			// first, so it would win if both shared a first byte.
			if (requestType == getServerRequest()[0])
			{
				if (tracingOn)
					trace.put(idString + "Request from a Java program to run a Java program");
				handleServerRequest();
			}
			else if (requestType == getCClientServerRequest()[0])
			{
				if (tracingOn)
					trace.put(idString + "Request from a C program to run a Java program");
				handleCClientServerRequest();
			}
			else
				handleOtherRequest(requestType);
		}
		catch (IOException iox)
		{
			String message = iox.getMessage();
			// A null message becomes empty, so the CSO7978E message insert is a string.
			if (message == null)
				message = "";
			fail("CSO7978E", new Object[] { iox, message });
		}
	}

	/**
	 * Closes the socket, giving buffered data 5 seconds to go out.
	 */
	protected void closeSocket()
	{
		try
		{
			// With a 5-second linger, close waits up to 5 seconds for unsent data instead of
			// returning at once.
			socket.setSoLinger(true, 5);
			socket.close();
		}
		catch (IOException iox)
		{
			// Done with the socket.
		}
	}

	/**
	 * Reports the exception's message and closes the socket.
	 */
	protected void fail(Exception ex)
	{
		String msg = ex.getMessage();
		// Without tracing, the message goes to standard error, so failures still show.
		if (tracingOn)
			trace.put(idString + msg);
		else
			System.err.println(msg);
		closeSocket();
	}

	/**
	 * Reports the message of the given ID and inserts and closes the socket.
	 */
	protected void fail(String msgID, Object[] inserts)
	{
		fail(new CSOException(msgID, inserts));
	}
}
