package com.ibm.vgj.cso.listener;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.util.VGJTraceFile;

import java.io.IOException;
import java.net.Socket;

/**
 * Base of the listeners: holds the properties, the port and the trace
 * file, and reports failures to the trace or to standard error.
 */
public abstract class CSOListener
{
	protected CSOListenerProperties properties;
	protected int port;

	// Tracing variables
	protected VGJTraceFile trace;
	protected boolean tracingOn;

	/**
	 * Opens the trace file if tracing is on and reads the port.
	 * @param props the listener properties
	 */
	protected CSOListener(CSOListenerProperties props)
		throws CSOException
	{
		properties = props;
		tracingOn = properties.getTraceFlag();
		if (tracingOn)
		{
			String traceFileName = properties.getTraceFileName();
			try
			{
				trace = new VGJTraceFile(traceFileName);
			}
			catch (IOException iox)
			{
				// When the trace file cannot be opened, construction fails. There is no fallback
				// to standard error here.
				tracingOn = false;
				String message = iox.getMessage();
				if (message == null)
					message = "";
				// The message insert is never null: a missing exception message becomes "".
				throw new CSOException("CSO7976E",
					new Object[] { traceFileName, iox, message });
			}
		}
		port = properties.getPort();
		// Port 0 passes this check; only negative values are rejected. The message names the full
		// key, prefix plus PORT.
		if (port < 0)
		{
			throw new CSOException("CSO7977E",
				new Object[] { properties.getPrefix() + CSOListenerProperties.PORT });
		}
	}

	/**
	 * Closes a socket at once, ignoring errors.
	 * @param socket the socket
	 */
	void closeSocket(Socket socket)
	{
		try
		{
			// With linger on and a 5 second timeout, close() may block up to 5 seconds while
			// queued data is sent.
			socket.setSoLinger(true, 5);
			socket.close();
		}
		catch (IOException iox)
		{
			// Ignore.
		}
	}

	/**
	 * Reports an error that happened outside a request (e.g. binding the
	 * port) and closes the socket if there is one.
	 */
	void fail(String msgID, Object[] inserts, Socket socket)
	{
		// The exception is only built to format the message text; it is never thrown.
		String msg = new CSOException(msgID, inserts).getMessage();
		// trace is non-null whenever tracingOn is true, because the constructor throws if the file
		// cannot be opened.
		if (tracingOn)
			trace.put(msg);
		else
			System.err.println(msg);

		if (socket != null)
			closeSocket(socket);
	}

	/**
	 * Loads the listener properties from a file, reporting any failure
	 * as a CSO7975E exception naming the file.
	 */
	protected static CSOListenerProperties loadProperties(String propFileName, String prefix)
		throws CSOException
	{
		try
		{
			return new CSOListenerProperties(propFileName, prefix);
		}
		catch (CSOException csox)
		{
			// The cause is dropped; only the file name reaches the caller.
			throw new CSOException("CSO7975E", new Object[] { propFileName });
		}
	}

	/**
	 * Writes a message of a listener that could not start to its trace
	 * file if the properties turn tracing on, else to standard error.
	 */
	protected static void writeFatalError(String errorMessage, String propFile, String propPrefix)
	{
		String traceFile = null;
		boolean tracingOn = false;
		try
		{
			CSOListenerProperties props = new CSOListenerProperties(propFile, propPrefix);
			traceFile = props.getTraceFileName();
			tracingOn = props.getTraceFlag();
		}
		catch (CSOException csox)
		{
			// No properties: the message goes to standard error.
		}

		if (tracingOn)
		{
			try
			{
				// If the trace file cannot be opened, the message still reaches standard error.
				VGJTraceFile trace = new VGJTraceFile(traceFile);
				trace.put(errorMessage);
				trace.close();
			}
			catch (IOException iox)
			{
				System.err.println(errorMessage);
			}
		}
		else
			System.err.println(errorMessage);
	}
}
