/*
 * Runs a host program over a TCP socket. The public call builds the program name from the alias
 * and package, parses the port and picks the conversion attributes. It then turns the arguments
 * into byte arrays and hands them to the private call. The private call sends a header from
 * buildHeader followed by the argument bytes, waits for a one-byte status, reads each argument
 * back into the same array slots and sends a closing acknowledgement. The returned bytes are then
 * converted back into the arguments, and errorCode is set to zeros.
 */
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
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Calls host server programs over a TCP/IP socket.
 */
public class JavaTcpipCaller implements Caller {
    private static final long serialVersionUID = 70L;
	/**
	 * Status byte the server must send after the request; the caller sends the same byte back once
	 * all argument data has been read.
	 */
	private static final byte ACK = 1;
	
	public JavaTcpipCaller(){}

	/**
	 * Calls a host server program
	 * using the javaTcpip calling convention.
	 */
	public void call(
		String workstationID,
		JavartSerializable[] args,
		CallOptions callModifiers,
		Program prog)
		throws JavartException {

         // Options are finalized before anything else reads them, so the alias, package, location
         // and server ID below come from the completed set.
         callModifiers = CallerUtil.finalizeOptions(callModifiers,prog);

	     // Name resolution example: workstationID "PGMA", alias "HOSTPGM", package "my.pkg" gives
	     // "my.pkg.HOSTPGM"; an empty alias keeps "PGMA", and an empty package adds no prefix.
	     String currCallName = workstationID;
         String tmpCallName = callModifiers.getAlias();
         if ( tmpCallName != null && tmpCallName.length() > 0)
        	 currCallName = tmpCallName;
         String currPackage = callModifiers.getPackageName();
         if ( currPackage != null && currPackage.length() > 0 ) {
        	 currCallName = currPackage + '.' + currCallName;
         }
         // The location option is the host name and the server ID option is the port, still as
         // text here.
         String host = callModifiers.getLocation();
         String port = callModifiers.getServerID();         
	     Trace trace = prog._runUnit().getTrace();
	     // Checked once so that the entry line and the "returned OK" line are either both written
	     // or both skipped.
	     boolean callTrace = trace.traceIsOn(1);
	     if (callTrace) {
	         trace.put(
	        		 		  "    "
						    + "CALL"
							+ " javaTcpip("
							+ workstationID
							+ " [" + currCallName + "] @"
							+ host + ':'
							+ port
							+ ')'
	         );
	    }
	    if (trace.traceIsOn(32)) trace.put( callModifiers );
	   
	    int iPort = -1;
	    try {
            // The port must parse as a decimal int; a value such as "abc" is reported as EGL0082E
            // with the port text.
            iPort = Integer.parseInt(port);
        }
        catch (NumberFormatException exc) {
            CallerUtil.callError( workstationID, "EGL0082E", new Object [] { port }, prog);
        }
	    
        ConversionAttributeSet conversionAttrs = null;
    	// Bidi conversion tables take their attributes from BidiConversion and are forced to
    	// Unicode; any other table uses the fixed settings set in the else branch.
    	if ( BidiConversion.isBidi( callModifiers.getConversionTable() ) ) {
        	try {
        		conversionAttrs = BidiConversion.getConversionAttrs(callModifiers.getConversionTable());
        	} catch ( Exception exc ) {
        		CallerUtil.unsupportedConversionTable(prog, callModifiers.getConversionTable(), exc);
        	}
    		conversionAttrs.isUnicode = true;
    	}
    	else {
    		conversionAttrs = new ConversionAttributeSet();
    		conversionAttrs.setConversion( (byte)1, null, true, false, true, true, true );
    	}
	    	    
	    // create ByteStorage buffers for sending arguments
	    ByteStorage[] argsByteStorage    = new ByteStorage[args.length];
	    // create byte buffers for receiving arguments
	    byte[][] argsData                = new byte[args.length][];
	    // argsToBytes fills argsByteStorage and argsData in parallel, one slot per argument index;
	    // it is skipped when there are no arguments.
	    try {
		    if (args.length > 0) {
				CallerUtil.argsToBytes(args, argsByteStorage, conversionAttrs, argsData);
		    }
	    }
	    catch ( JavartException exc ) {
	        CallerUtil.paramPassingError( workstationID, exc, prog);
	    }
	    // Trace level 16 dumps the raw bytes of every argument, here and again after the call.
	    if (trace.traceIsOn(16)) {
	       trace.put("Data before the call.");
	       for(int i=0; i<argsData.length; i++) {
	          trace.put("Argument Data");
	          trace.putBytes(argsData[i]);
	       }
	    }

	    // call the host to run the program
	    call(workstationID, prog, 
	        host, 
	        iPort, 
	        buildHeader(currCallName, argsData, args), 
			argsData, args);

		// argsData now holds the server's reply; a variable-length slot may have been replaced by
		// an array of a different length.
		if (trace.traceIsOn(16)) {
		   trace.put("Data after the call.");
		   for(int i=0; i<argsData.length; i++) {
		      trace.put("Argument Data");
		      trace.putBytes(argsData[i]);
		   }
		}
	  
	    // set the modified arguments back to the caller
	    if (args.length > 0) {
	    	try {
	    		// The same ByteStorage objects used for sending are used to convert the reply back
	    		// into args.
	    		CallerUtil.bytesToArgs(argsData, args, argsByteStorage, prog);
	    	}
		    catch ( JavartException exc ) {
		        CallerUtil.paramPassingError( workstationID, exc, prog );
		    }
	    }
	    	
	    // Success is signalled by setting the system errorCode to eight zeros.
	    prog.egl__core__SysVar.errorCode.setValue("00000000");
	    if (callTrace) {
	         trace.put(
		       		  "    "
					+ "CALL"
					+ '('
					+ workstationID
					+ ") returned OK"
	         );
	    }
	}

	/**
	 * Calls a host server to execute a program, using a TCP/IP socket.
	 */
	private void call(
		String workstationID,
		Program prog,
		String host,
		int port,
		byte[] header,
		byte[][] args,
		JavartSerializable[] serializables)
		throws JavartException {
		// Declared outside the try so the finally block can close the socket on every path.
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			// Both streams are buffered, so nothing reaches the server until the flush after the
			// request.
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			// now make the call
			byte[] response = new byte[1];
			// Request layout: the header, then each argument's bytes in argument order, with no
			// separators.
			dos.write(header);
			for (int i=0; i < args.length; i++) {
				dos.write(args[i]);
			}
			dos.flush();
			// Blocks until one status byte arrives; end of stream raises EOFException, which is
			// handled as an IOException below.
			dis.readFully(response);
			if (response[0] != ACK) {
				// A status of 3 maps to EGL0079E and any other non-ACK value to EGL0083E, with the
				// status number as text.
				if (response[0] == 3)
					CallerUtil.callError(workstationID, "EGL0079E", new Object[] {""+ response[0]}, prog);
				else
					CallerUtil.callError(workstationID, "EGL0083E", new Object[] {""+ response[0]}, prog);
			}
			int len;
			for (int i=0; i < args.length; i++) {
				// For a variable-length argument the reply first carries a 4-byte big-endian
				// length, as read by readInt.
				if( serializables[i].isVariableDataLength()){
					len = dis.readInt();		
					if ( len < 0 ) {
						throw new IOException("Invalid argument data length: " + len);
					}
					// A different length gets a fresh array from readBytes. For example, 10 bytes
					// sent and 25 returned makes args[i] a 25-byte array; an equal length reuses
					// the existing array.
					if ( len != args[i].length ) {
					  args[i] = readBytes(dis, len);
					  continue;
					}  
				}
				// Fixed-length arguments must come back with exactly args[i].length bytes, or
				// readFully fails at end of stream.
				dis.readFully(args[i]);
			}
			// Tells the server the reply was read, then waits for one more byte or end of stream
			// before closing.
			dos.writeByte(ACK); // done
			dos.flush();
			dis.read(response);
			socket.close();
			dos.close();
			dis.close();
		} catch (UnknownHostException e) {
			CallerUtil.callError(workstationID, "EGL0081E", new Object[] { host }, prog);
		} catch (IOException e) {
			CallerUtil.callError(workstationID, e, prog);
		} finally {
			if (socket != null) {
				try {
					// Any error from this final close is ignored so that the original outcome
					// stands.
					socket.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads exactly len bytes in chunks of at most 8192, so memory grows only as data arrives. For
	 * example, 20000 bytes may arrive as 8192, 8192 and 3616. An early end of stream throws
	 * EOFException, and len 0 returns an empty array.
	 */
	private static byte[] readBytes(DataInputStream dis, int len) throws IOException {
		byte[] chunk = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
		int remaining = len;
		while (remaining > 0) {
			int n = dis.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0)
				throw new EOFException();
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Capacity reserves 9 bytes for the fixed fields: one byte, two shorts and one int. It then
	 * adds two bytes per name character and four per argument; for name "PGMA" with two arguments
	 * that is 9+8+8=25.
	 */
	private byte[] buildHeader(String workstationID, byte[][] args, JavartSerializable[] serializables) {
		int totalLen = 0;
		ByteStorage storage =
			new ByteStorage(
				9 + workstationID.length() * 2 + args.length * 4);
		storage.setConversion(
			(byte) 1,
			null,
			true,
			false,
			true,
			true);

		// Field order: a leading byte 2, the name length, the argument count, the total argument
		// bytes, the name, then one int per argument.
		storage.storeByte(2);
		storage.storeShort(workstationID.length());
		storage.storeShort(args.length);
		for (int i = 0; i < args.length; i++) {
			// The total covers every argument's bytes, matching what is written after the header.
			totalLen += args[i].length;
		}
		storage.storeInt(totalLen);
		storage.storeString(workstationID);
		
		for (int i = 0; i < args.length; i++) {
			// A variable-length argument is flagged by a negated length, so 40 bytes is sent as
			// -40; this matches the length-prefixed reply read for such arguments.
			if (serializables[i].isVariableDataLength())
				storage.storeInt( - args[i].length );
			else	
				storage.storeInt(args[i].length);
		}
		return storage.getBytes();
	}

}
