package com.ibm.javart.calls;

import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Calls a program in the debugger: the call goes to the debug
 * listener named by the linkage (location = host, serverID = port, library =
 * the listener's project) over the same protocol as a javaTcpip call, and the
 * debugger runs the program from its source.
 *
 * EGL0165E when the linkage names no library; EGL0162E when the listener
 * cannot be reached.
 */
public class DebugCaller extends JavaTcpipCaller
{
	private static final long serialVersionUID = 70L;

	/** Milliseconds to wait for the listener before EGL0162E. */
	private static final int CONNECT_TIMEOUT = 5000;

	public DebugCaller()
	{
	}

	public void call( String programName, JavartSerializable[] arguments, CallOptions options, Program caller )
		throws JavartException
	{
		CallOptions finalOpt = CallerUtil.finalizeOptions( options, caller );
		String library = finalOpt.getLibrary();
		if ( library == null || library.trim().length() == 0 )
		{
			CallerUtil.callError( programName, "EGL0165E", null, caller );
		}
		String host = finalOpt.getLocation();
		if ( host == null || host.trim().length() == 0 )
		{
			host = "localhost";
		}
		String port = finalOpt.getServerID();
		Trace trace = caller._runUnit().getTrace();
		if ( trace.traceIsOn( Trace.GENERAL_TRACE ) )
		{
			trace.put( "    CALL " + protocol() + '(' + programName + " [" + library + "] @" + host + ':' + port + ')' );
		}
		int portNum = -1;
		try
		{
			// A missing port is parsed as an empty string, so it reports EGL0082E just like a
			// non-numeric one.
			portNum = Integer.parseInt( port == null ? "" : port.trim() );
		}
		catch ( NumberFormatException nfe )
		{
			CallerUtil.callError( programName, "EGL0082E", new Object[]{ port }, caller );
		}
		// The listener must answer before the call is passed to it.
		Socket probe = new Socket();
		try
		{
			// InetSocketAddress rejects ports outside 0 to 65535 with IllegalArgumentException, so
			// a port such as 70000 parses but ends in EGL0162E; an unknown host ends there too.
			probe.connect( new InetSocketAddress( host, portNum ), CONNECT_TIMEOUT );
		}
		catch ( IOException | IllegalArgumentException e )
		{
			CallerUtil.callError( programName, "EGL0162E", new Object[]{ host, port, e }, caller );
		}
		finally
		{
			try
			{
				// The probe only checks that the listener answers; it is closed either way and not
				// passed to super.call.
				probe.close();
			}
			catch ( IOException ignore )
			{
			}
		}
		// The already finalized options are passed on.
		super.call( programName, arguments, finalOpt, caller );
	}

	/** The linkage name in traces. */
	protected String protocol()
	{
		return "debug";
	}
}
