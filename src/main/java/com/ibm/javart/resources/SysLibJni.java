package com.ibm.javart.resources;

import com.ibm.javart.JavartException;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;

/**
 * Runs operating system commands for SysLib.callCmd and SysLib.startCmd,
 * through the system's command shell, with the standard input and output of
 * the program.  The options ("line", "form") name the terminal mode the
 * command runs in; both run it in the current terminal.
 */
public class SysLibJni
{
	/**
	 * Runs a command and waits for it to end.
	 */
	public static void callCmd( Program program, String command, String options ) throws JavartException
	{
		Process process = start( program, command );
		try
		{
			process.waitFor();
		}
		catch ( InterruptedException ex )
		{
			// Restores the interrupt flag that waitFor cleared, so code further up the stack still
			// sees the interrupt.
			Thread.currentThread().interrupt();
			JavartUtil.throwRuntimeException( "EGL0113E",
				JavartUtil.errorMessage( program, "EGL0113E", new Object[] { command, ex } ), program );
		}
	}

	/**
	 * Starts a command and returns at once.
	 */
	public static void startCmd( Program program, String command, String options ) throws JavartException
	{
		start( program, command );
	}

	private static Process start( Program program, String command ) throws JavartException
	{
		// A missing os.name counts as not Windows, so /bin/sh is used. The whole command is one
		// argument, and the shell parses it.
		String[] shell = System.getProperty( "os.name", "" ).startsWith( "Windows" )
			? new String[] { "cmd", "/c", command } : new String[] { "/bin/sh", "-c", command };
		Trace trace = program._runUnit().getTrace();
		if ( trace.traceIsOn( Trace.GENERAL_TRACE ) )
		{
			trace.put( "    command: " + command );
		}
		try
		{
			// inheritIO gives the command the program's own standard input, output and error.
			return new ProcessBuilder( shell ).inheritIO().start();
		}
		catch ( IOException ex )
		{
			JavartUtil.throwRuntimeException( "EGL0113E",
				JavartUtil.errorMessage( program, "EGL0113E", new Object[] { command, ex } ), program );
			// The compiler requires a return after the call.
			return null;
		}
	}
}
