package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A Caller implementation that calls a remote Java program over TCP/IP.
 */
public class JavaTcpipCaller implements Caller
{

	private static final long serialVersionUID = 70L;

	/**
	 * Acknowledge
	 */
	private static final byte ACK = 0x01;

	/**
	 * Call this (remote) program.  Does most of the work of connecting to the
	 * remote program and passing data to/from it.
	 * 
	 * @param programName name of the program to call
	 * @param arguments arguments/parameter data
	 * @param options linkage options for the call
	 * @param caller the program making the call.
	 */
	public void call( String programName, JavartSerializable[] arguments, CallOptions options, Program caller ) throws JavartException
	{
		// Finish up the options.  Use defaults from caller if need be.
		CallOptions finalOpt = CallerUtil.finalizeOptions( options, caller );
		String externalName = finalOpt.getAlias();
		// An empty alias falls back to the program name; a package, when set, prefixes it.
		if ( externalName == null || externalName.length() <= 0 )
		{
			externalName = programName;
		}
		String packageName = finalOpt.getPackageName();
		if ( packageName != null && packageName.length() > 0 )
		{
			externalName = packageName + '.' + externalName;
		}
		String location = finalOpt.getLocation();
		String serverID = finalOpt.getServerID();

		Trace trace = caller._runUnit().getTrace();
		boolean dotracing = trace.traceIsOn( Trace.GENERAL_TRACE );
		if ( dotracing )
		{
			trace.put( "    CALL javaTcpip(" + programName + " [" + externalName + "] @" + location + ':' + serverID + ')' );
		}
		if ( trace.traceIsOn( Trace.CALL_OPTIONS_TRACE ) )
		{
			trace.put( finalOpt );
		}
		int serverIdNum = -1;
		try
		{
			// serverID is the port number; a non-numeric value reports EGL0082E.
			serverIdNum = Integer.parseInt( serverID );
		}
		catch ( NumberFormatException nfe )
		{
			CallerUtil.callError( programName, "EGL0082E", new Object[]{ serverID }, caller );
		}
		ConversionAttributeSet attrs = null;
		if ( BidiConversion.isBidi( finalOpt.getConversionTable() ) )
		{ // Bidi Host
			try
			{
				attrs = BidiConversion.getConversionAttrs( finalOpt.getConversionTable() );
			}
			catch ( Exception ex )
			{
				CallerUtil.unsupportedConversionTable( caller, finalOpt.getConversionTable(), ex );
			}
			// Bidi conversion is always done as Unicode.
			attrs.isUnicode = true;
		}
		else
		// Non-Bidi Host
		{
			attrs = new ConversionAttributeSet();
			// Same conversion settings as the header built in buildHeader.
			attrs.setConversion( (byte)1, null, true, false, true, true );
		}
		// Prepare the data for the call
		ByteStorage[] storage = new ByteStorage[arguments.length];
		byte[][] callData = new byte[arguments.length][];
		if ( arguments.length > 0 )
		{
			try
			{
				CallerUtil.argsToBytes( arguments, storage, attrs, callData );
			}
			catch ( JavartException rte )
			{
				CallerUtil.paramPassingError( programName, rte, caller );
			}
		}
		// Dump the datas if necessary.
		if ( trace.traceIsOn( Trace.CALL_PARM_TRACE ) )
		{
			trace.put( "Data before the call." );
			for ( int i = 0; i < callData.length; i++ )
			{
				trace.put( "Argument Data" );
				trace.putBytes( callData[i] );
			}
		}
		// Now do the call
		call( programName, caller, location, serverIdNum, buildHeader( externalName, callData, arguments ), callData, arguments );
		// Dump the data if necessary.
		if ( trace.traceIsOn( Trace.CALL_PARM_TRACE ) )
		{
			trace.put( "Data after the call." );
			for ( int i = 0; i < callData.length; i++ )
			{
				trace.put( "Argument Data" );
				trace.putBytes( callData[i] );
			}
		}
		// Move the data back into the parameters
		if ( arguments.length > 0 )
		{
			try
			{
				CallerUtil.bytesToArgs( callData, arguments, storage, caller );
			}
			catch ( JavartException rte )
			{
				CallerUtil.paramPassingError( programName, rte, caller );
			}
		}
		// Update the SysVar fields.
		caller.egl__core__SysVar.errorCode.setValue( "00000000" );
		if ( dotracing )
		{
			trace.put( "    CALL(" + programName + ") returned OK" );
		}
	}

	/**
	 * Do the actual connection to the remote program.  Passes the header and data.
	 * Receives the data.  Sends & receives a control byte to indicate when to
	 * start and stop communicating.
	 *
	 * @param programName name of the program to call
	 * @param caller the program making the call.
	 * @param location the location/address of the host
	 * @param serverIdNum the port to use
	 * @param header the header information (calling program name, parm sizes, etc)
	 * @param arguments the array to hold the arguments passed to us
	 * @param typeInfos type info objects for the arguments
	 */
	private void call( String programName, Program caller, String location, int serverIdNum, byte[] header, byte[][] arguments, JavartSerializable[] typeInfos )
		throws JavartException
	{
		Socket sock = null;
		try
		{
			sock = new Socket( location, serverIdNum );
			DataInputStream is = new DataInputStream( new BufferedInputStream( sock.getInputStream( ) ) );
			DataOutputStream os = new DataOutputStream( new BufferedOutputStream( sock.getOutputStream( ) ) );
			byte[] response = new byte[1];
			// Send the header
			os.write( header );
			// Send the argument data.
			for ( int i = 0; i < arguments.length; i++ )
			{
				os.write( arguments[ i ] );
			}
			os.flush();
			// Should recieve a byte back for ok.
			is.readFully( response );
			// Reply byte: 0x01 is success, 0x03 reports EGL0079E, any other value EGL0083E.
			if ( response[0] != ACK )
			{
				if ( response[ 0 ] == 0x03 )
				{
					CallerUtil.callError( programName, "EGL0079E", new Object[]{ String.valueOf( response[ 0 ] ) }, caller );
				}
				else
				{
					CallerUtil.callError( programName, "EGL0083E", new Object[]{ String.valueOf( response[ 0 ] ) }, caller );
				}
			}
			// Should get back updated data for the arguments.
			for ( int i = 0; i < arguments.length; i++ )
			{
				if ( typeInfos[ i ].isVariableDataLength() )
				{
					// A variable-length argument comes back preceded by its new length as a 4-byte
					// int.
					int newlen = is.readInt();
					if ( newlen != arguments[ i ].length )
					{
						// A changed length replaces the array, so bytesToArgs sees the new size.
						arguments[ i ] = readData( is, newlen );
						continue;
					}
				}
				// Fixed-length data, or an unchanged length, fills the existing array exactly.
				is.readFully( arguments[ i ] );
			}
			// Send back an ack
			os.writeByte( ACK );
			os.flush();
			// Blocks for one more byte from the server after the closing ack; end of stream here
			// is the normal close.
			is.read( response ); // now block until the server closes this socket
			// all done.
			sock.close();
			os.close();
			is.close();
		}
		catch ( UnknownHostException uhe )
		{
			CallerUtil.callError( programName, "EGL0081E", new Object[]{ location }, caller );
		}
		catch ( IOException ioe )
		{
			CallerUtil.callError( programName, ioe, caller );
		}
		finally
		{
			if ( sock != null )
			{
				try
				{
					sock.close();
				}
				catch ( IOException e )
				{
				}
			}
		}
	}

	/**
	 * Reads the given number of bytes, growing the buffer as the data arrives.
	 */
	private static byte[] readData( DataInputStream is, int len ) throws IOException
	{
		if ( len < 0 )
		{
			throw new IOException( "Invalid data length " + len );
		}
		// Starts at no more than 8192 bytes and doubles, capped at len, so a large claimed length
		// is only allocated as data arrives. For len 20000: 8192, 16384, 20000.
		byte[] buf = new byte[ Math.min( len, 8192 ) ];
		int count = 0;
		while ( count < len )
		{
			if ( count == buf.length )
			{
				// Long arithmetic keeps the doubling from overflowing int.
				byte[] bigger = new byte[ (int)Math.min( (long)len, 2L * buf.length ) ];
				System.arraycopy( buf, 0, bigger, 0, count );
				buf = bigger;
			}
			int n = is.read( buf, count, buf.length - count );
			// Stream end before len bytes is an error, not a short result.
			if ( n < 0 )
			{
				throw new EOFException();
			}
			count += n;
		}
		return buf;
	}

	/**
	 * Build up the connection header to tell what program we are calling and the
	 * form of its parameters.
	 *
	 * @param programName the name of the program to call
	 * @param argData array of arguments
	 * @param typeInfos array of type information objects.
	 */
	private byte[] buildHeader( String programName, byte[][] argData, JavartSerializable[] typeInfos )
	{
		byte[] data;
		// Size: type byte, name length, argument count, total data length, two bytes per name
		// character, four per argument size. A 3-character name with 2 arguments gives 1+2+2+4+6+8
		// = 23.
		ByteStorage bs = new ByteStorage( 1 + 2 + 2 + 4 + ( programName.length() * 2 ) + ( argData.length * 4 ) );
		bs.setConversion( (byte)1, null, true, false, true, true );
		bs.storeByte( 2 );
		bs.storeShort( programName.length() );
		bs.storeShort( argData.length );
		int dataLen = 0;
		for ( int i = 0; i < argData.length; i++ )
		{
			// Total of all argument bytes that follow the header.
			dataLen += argData[ i ].length;
		}
		bs.storeInt( dataLen );
		// Program name
		bs.storeString( programName );
		// Parm sizes; variable-length parms are stored negated
		for ( int i = 0; i < argData.length; i++ )
		{
			if ( typeInfos[ i ].isVariableDataLength() )
			{
				// A negative size marks a variable-length argument; call() then expects a length
				// before that argument's returned data.
				bs.storeInt( -argData[ i ].length );
			}
			else
			{
				bs.storeInt( argData[ i ].length );
			}
		}
		data = bs.getBytes();
		return data;
	}

}
