package com.ibm.javart.resources;

import com.ibm.javart.calls.CallOptions;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Trace support.
 * <p>
 * The trace level is an integer whose bits select what is traced:
 * <pre>
 *		NO_TRACE			0	0000
 *		GENERAL_TRACE		1	0001	(calls, commits, function entry and exit)
 *		MATH_TRACE			2	0010
 *		STRING_TRACE		4	0100
 *		TABLE_TRACE			8	1000
 *		CALL_PARM_TRACE		16	0001 0000
 *		CALL_OPTIONS_TRACE	32	0010 0000
 *		UI_RECORD_TRACE		64	0100 0000
 *		JDBC_TRACE			128
 *		FILE_TRACE			256
 *		PROPERTIES_TRACE	512
 * </pre>
 * A level of -1 turns on every kind of trace.  The device option selects
 * where the trace goes: 0 System.out, 1 System.err, 2 a file (the device
 * specification names it, vgjtrace.out by default).
 */
public class Trace
{
	/** No tracing */
	public static final int NO_TRACE = 0x0000;

	/** General tracing */
	public static final int GENERAL_TRACE = 0x0001;

	/** Trace call parameter data */
	public static final int CALL_PARM_TRACE = 0x0010;

	/** Trace the call options */
	public static final int CALL_OPTIONS_TRACE = 0x0020;

	/** Trace properties */
	public static final int PROPERTIES_TRACE = 0x0200;

	/** Trace device - System.out */
	public static final int TRACE_TO_SYSTEM_OUT = 0;

	/** Trace device - System.err */
	public static final int TRACE_TO_SYSTEM_ERR = 1;

	/** Trace device - file */
	public static final int TRACE_TO_FILE = 2;

	/** Default trace output file */
	public static final String DEFAULT_FILE_NAME = "vgjtrace.out";

	/** Trace level as bits of an integer. */
	private int traceLevel;

	/** Device type. */
	private int deviceType;

	/** Name of the output. */
	private String deviceName;

	/** Where the trace goes. */
	private PrintStream out;

	/**
	 * Makes a trace.  No checked exception is thrown: if the trace file
	 * cannot be opened the trace goes to System.err.
	 *
	 * @param traceLevel		the level, a decimal integer (null or bad text means 0)
	 * @param traceDeviceOption	the device type, a decimal integer (null or bad text means 0)
	 * @param deviceSpec		the file name for device type 2
	 */
	public Trace( String traceLevel, String traceDeviceOption, String deviceSpec )
	{
		this.traceLevel = toInt( traceLevel, NO_TRACE );
		this.deviceType = toInt( traceDeviceOption, TRACE_TO_SYSTEM_OUT );

		switch ( deviceType )
		{
			case TRACE_TO_SYSTEM_OUT:
				out = System.out;
				deviceName = "System.out";
				break;
			case TRACE_TO_FILE:
				// A file is only opened when some trace is on.
				if ( traceIsOn() )
				{
					deviceName = ( deviceSpec == null || deviceSpec.trim().length() == 0 )
						? DEFAULT_FILE_NAME : deviceSpec.trim();
					try
					{
						out = new PrintStream( new FileOutputStream( deviceName, true ), true );
					}
					catch ( IOException ex )
					{
						out = System.err;
						put( " IOException on trace file: <" + deviceName + ">" );
						deviceName = "System.err";
					}
					catch ( SecurityException ex )
					{
						out = System.err;
						put( " SecurityException on trace file: <" + deviceName + ">" );
						deviceName = "System.err";
					}
				}
				else
				{
					out = System.out;
					deviceName = "System.out";
				}
				break;
			default:
				out = System.err;
				deviceName = "System.err";
				break;
		}
	}

	private static int toInt( String s, int defaultValue )
	{
		try
		{
			return Integer.parseInt( s.trim() );
		}
		catch ( RuntimeException ex )
		{
			return defaultValue;
		}
	}

	/**
	 * Returns true if any trace is on.
	 */
	public boolean traceIsOn()
	{
		return traceLevel != NO_TRACE;
	}

	/**
	 * Returns true if any of the given bits is on in the trace level.
	 */
	public boolean traceIsOn( int eventToTest )
	{
		return (traceLevel & eventToTest) != 0;
	}

	/**
	 * Writes a line to the trace, prefixed by the time.
	 */
	public synchronized void put( String s )
	{
		out.println( "(" + new SimpleDateFormat( "HH:mm:ss.SSS" ).format( new Date() ) + "> " + s );
		out.flush();
	}

	/**
	 * Writes the options of a call to the trace.
	 */
	public void put( CallOptions options )
	{
		put( "   Call Options" );
		put( "      alias: " + options.getAlias() );
		put( "      package: " + options.getPackageName() );
		put( "      remoteComType: " + options.getRemoteComType() );
		put( "      remotePgmType: " + options.getRemotePgmType() );
		put( "      location: " + options.getLocation() );
		put( "      conversionTable: " + options.getConversionTable() );
		put( "      linkType: " + options.getLinkType() );
		put( "      parmForm: " + options.getParmForm() );
		put( "      luwControl: " + options.getLuwControl() );
		put( "      serverID: " + options.getServerID() );
		put( "      library: " + options.getLibrary() );
		put( "      providerURL: " + options.getProviderURL() );
	}

	/**
	 * Writes a byte array to the trace in hexadecimal, 16 bytes a line.
	 */
	public void putBytes( byte[] buffer )
	{
		putBytes( buffer, buffer.length );
	}

	/**
	 * Writes the first length bytes of an array to the trace in hexadecimal,
	 * 16 bytes a line, each line with its offset and the bytes as characters.
	 */
	public void putBytes( byte[] buffer, int length )
	{
		if ( length > buffer.length )
		{
			length = buffer.length;
		}
		for ( int offset = 0; offset < length; offset += 16 )
		{
			int end = Math.min( offset + 16, length );
			StringBuilder hex = new StringBuilder();
			StringBuilder chars = new StringBuilder();
			for ( int i = offset; i < end; i++ )
			{
				if ( i > offset && (i - offset) % 4 == 0 )
				{
					hex.append( ' ' );
				}
				int b = buffer[ i ] & 0xff;
				hex.append( Character.forDigit( b >> 4, 16 ) ).append( Character.forDigit( b & 0xf, 16 ) );
				chars.append( b >= 0x20 && b < 0x7f ? (char)b : '.' );
			}
			while ( hex.length() < 35 )
			{
				hex.append( ' ' );
			}
			String pos = Integer.toHexString( offset );
			put( "    ".substring( Math.min( 4, pos.length() ) ) + pos + " | " + hex + " | " + chars );
		}
	}

	/**
	 * Returns a description of the trace settings.
	 */
	public String getInfo()
	{
		return "Trace File: (" + deviceName + ") Device Type: (" + deviceType
			+ ") Trace Level: (" + traceLevel + ")";
	}

	/**
	 * Closes the trace output if it is a file.
	 */
	public void close()
	{
		if ( out != System.out && out != System.err )
		{
			out.close();
			out = System.err;
		}
	}
}
