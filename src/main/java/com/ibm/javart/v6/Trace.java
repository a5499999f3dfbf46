package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOTrace;
import com.ibm.javart.v6.cso.CSOTraceEvent;
import com.ibm.javart.v6.util.TraceFile;
import com.ibm.javart.v6.util.TraceObject;
import com.ibm.javart.v6.util.TraceStderr;
import com.ibm.javart.v6.util.TraceStdout;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Trace support.<br>
 * <p>
 * Provides support for trace levels, each of which is uniquely represented by
 * the binary digits in an integer. The trace levels are:<br>
 * <pre>
 *		NO_TRACE		0	0000
 *		GENERAL_TRACE	1	0001
 *		EZEMATH_TRACE	2	0010
 *		EZESTR_TRACE	4	0100
 *		TABLE_TRACE	8	1000
 *		CALL_PARM_TRACE	16	0001 0000
 *		CALL_OPTIONS_TRACE 32	0010 0000
 *		UI_RECORD_TRACE	64	0100 0000
 * The trace level can be equal to any combination of these values, and can be specified at runtime.
</pre>
 */
public class Trace implements CSOTrace {
	/**
	 * Trace interface implementation
	 */
	private TraceObject traceImp;

	/** Trace level as binary digits in an integer value */
	private int pgmTraceLevel;

	/** No tracing */
	public static final int NO_TRACE = 0x0000;//0

	/** General related tracing includes ezeInit, ezeTerm, and other uncategorized methods */
	public static final int GENERAL_TRACE = 0x0001;//1

	/** Math related tracing includes all of the "Ezemath" function */
	public static final int EZEMATH_TRACE = 0x0002;//2

	/** String tracing includes the CASE, CONCATENATE, CONVERT, STRING, etc. functions */
	public static final int EZESTR_TRACE = 0x0004;//4

	/** Array (tables, arrays,dictionaries) tracing */
	public static final int TABLE_TRACE = 0x0008;//8

	/** Trace call parameter information */
	public static final int CALL_PARM_TRACE = 0x0010;//16

	/** Trace the call options */
	public static final int CALL_OPTIONS_TRACE = 0x0020;//32

	/** Trace all of the fields being sent to a form */
	public static final int UI_RECORD_TRACE = 0x0040;//64

	/** Trace JDBC  requests */
	public static final int JDBC_TRACE = 0x0080;//128

	/** Trace all of the file I/O */
	public static final int FILE_TRACE = 0x0100;//256

	/** Trace properties file loading */
	public static final int PROPERTIES_TRACE = 0x0200;//512

	/** Trace device type identifier */
	private int deviceType;

	/** Trace device type identifier - System.out */
	public static final int TRACE_TO_SYSTEM_OUT = 0;
	/** Trace device type identifier - System.err */
	public static final int TRACE_TO_SYSTEM_ERR = 1;
	/** Trace device type identifier - file */
	public static final int TRACE_TO_FILE = 2;
	/** Trace device type identifier - URL stream */
	public static final int TRACE_TO_URL = 3;

	/** Default trace output file */
	public static final String DEFAULT_FILE_NAME = "vgjtrace.out";

	/**
	 * Allocate a trace implementation for a program execution trace.
	 * Throws no checked exceptions.
	 * If there is a problem opening the trace file, or if an unsupported
	 * device type is given, the static type <code>TraceStderr</code>
	 * is substituted.
	 *
	 * @param	traceLevel		String char spec of flags which define type for which trace is ON.
	 * @param	deviceSpecifier	Trace file name, URL or device specification
	 *	@param	traceDeviceSpecifier Trace device type
	 */
	public Trace(String traceLevel, String traceDeviceSpecifier, String deviceSpecifier)
	{
		try {
			// A null or non-numeric level parses to 0, so tracing stays off rather than failing
			// construction. For example, "3" enables GENERAL_TRACE and EZEMATH_TRACE.
			this.pgmTraceLevel = convertStringToIntValue(traceLevel, 0);
			// A null or non-numeric device type falls back to 0, which is TRACE_TO_SYSTEM_OUT.
			this.deviceType = convertStringToIntValue(traceDeviceSpecifier, 0);
						
			switch (deviceType) 
			{
				case TRACE_TO_SYSTEM_OUT: 
					traceImp = new TraceStdout();
					break;
				case TRACE_TO_SYSTEM_ERR: 
					traceImp = new TraceStderr();
					break;
				case TRACE_TO_FILE:
					// A trace file is only created when some level is on, so a run with tracing
					// off never opens or creates a file.
					if (this.traceIsOn())
					{
						if (deviceSpecifier != null && deviceSpecifier.length() != 0)
						{
							traceImp = new TraceFile(deviceSpecifier);
						}
						else
		            	{
		            		// The parameter itself is replaced so that the catch blocks below
		            		// report the default file name in their messages.
		            		deviceSpecifier = Trace.DEFAULT_FILE_NAME;
		            		traceImp = new TraceFile(deviceSpecifier);
		            	}
					}
					else
					{
						traceImp = new TraceStdout();	
					}
					break;
				// TRACE_TO_URL and any unknown number both land here and write to System.err.
				default:
					traceImp = new TraceStderr(); 
					break;
			} 
		} catch (MalformedURLException muex)
		{
			// traceImp must be assigned before put is called, because put forwards to it.
			traceImp = new TraceStderr();
			put(" MalformedURLException on trace file: <" + deviceSpecifier + ">");
		} catch (IOException ioex)
		{
			traceImp = new TraceStderr();
			put(" IOException on trace file: <" + deviceSpecifier + ">");
		} catch (SecurityException secex)
		{
			traceImp = new TraceStderr();
			put(" SecurityException on trace file: <" + deviceSpecifier + ">");
		}
			
	}

	public void close() 
	{
		traceImp.close();
	}

	/** 
	 * Convert the specified String to an integer.
	 *
	 * @param    s    the String to convert
	 * @param  defval  the value to return if the string can't be converted
	 * @return  the integer value from the string or defval if the string can't be converted
	 */
	private int convertStringToIntValue(String s, int defval)
	{
		try
		{
			// Integer.parseInt throws NumberFormatException for null as well as for bad text, so
			// both return defval.
			return java.lang.Integer.parseInt(s);
		}
		catch (java.lang.NumberFormatException nfex)
		{
			return defval;
		}
	}

	/** Returns a description of the trace settings. */
	public String getInfo()
	{
		StringBuffer s = 
			new StringBuffer("Trace File: (").append(this.traceImp.getName())
				.append(") Device Type: (").append(deviceType)
				.append(") Trace Level: (").append(pgmTraceLevel)
				.append(")");
		return s.toString();
	}

	/**
	 * Write the specified string, an end of line, and flush the trace buffer.
	 *
	 * @param	s	The string to write
	 */
	public void put(String s)
	{
		traceImp.put(s);
	}

	/** Writes a String containing a number of bytes equal to the
	 *  lengthof the byte array given as an argument, and flush the trace buffer.
	 *
	 * @param	buffer		A byte array to write to the trace
	 */
	public void putBytes(byte[] buffer)
	{
		traceImp.putBytes(buffer);
	}

	/** Writes a String containing the number of bytes given by the
	 *  <i>length</i> parameter to the trace
	 *  from the byte array given as an argument, and flush the trace buffer.
	 *
	 * @param	buffer		A byte array to write to the trace
	 * @param	length 	Number of bytes of the array to write
	 */
	public void putBytes(byte[] buffer, int length) 
	{
		traceImp.putBytes(buffer, length);
	}

	/**
	 * Trace an Event.
	 */
	public void trace(CSOTraceEvent event)
	{
		// Event levels 4, 8 and 2 are mapped to this class's CALL_PARM, CALL_OPTIONS and GENERAL
		// flags. Any other event level is dropped silently.
		if (event.getTraceLevel() == 4 &&
				this.traceIsOn(Trace.CALL_PARM_TRACE))
		{
			put(event.getMessage());
		} else if (event.getTraceLevel() == 8 &&
				this.traceIsOn(Trace.CALL_OPTIONS_TRACE))
		{
			put(event.getMessage());
		} else if (event.getTraceLevel() == 2 &&
			this.traceIsOn(Trace.GENERAL_TRACE))
		{
			put(event.getMessage());
		}
	}

	/**
	 * Returns true if a trace is needed at any level
	 */
	public boolean traceIsOn() 
	{
		return this.pgmTraceLevel != NO_TRACE;
	}

	/**
	 * Checks whether trace is enabled for a particular level
	 * (passed in as a parameter of the method call).
	 * @param	eventToTest 	Trace level to be tested
	 * @return	<code>true</code> if the specified event will be traced
	 *	<code>false</code> if the specified event will not be traced
	 */
	public boolean traceIsOn(int eventToTest)
	{
		// This is true if any bit of eventToTest is set in the level. For example, level 0x0011
		// with a test of 0x0012 is true because bit 0x0010 matches.
		return (this.pgmTraceLevel & eventToTest) != 0;
	}
}
