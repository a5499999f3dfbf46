package com.ibm.vgj.cso.listener;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOJavaCommHeader;
import com.ibm.vgj.cso.CSOStrConverter;
import com.ibm.vgj.cso.CSOUtil;
import com.ibm.vgj.server.VGJCalledResultException;
import com.ibm.vgj.server.VGJInvoker;
import com.ibm.vgj.server.VGJServerRunUnit;
import com.ibm.vgj.util.VGJTraceFile;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJMissingResourceException;
import com.ibm.vgj.wgs.VGJRunUnit;
import com.ibm.vgj.wgs.VGJUtil;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * Handles TCP/IP requests to call a named Java server program, either
 * in this thread or in a separate process, and sends the returned
 * parameter data back to the client.
 */
public class CSOTcpipRequestHandler extends CSORequestHandler
{
	
	public static final String COPYRIGHT 
		= "(C) Copyright Example Works 2000";
	
	

	/**
	 * First byte of a request from a Java program; run() compares it with the byte it has already
	 * read.
	 */
	protected static final byte[] JAVA_SERVER_REQUEST = { 0x02 };
	
	/**
	 * ACK comes before the returned parameters. LOAD_FAILED and CALL_FAILED come before
	 * ERROR_RETURN_CODE, which is written as a 4-byte int.
	 */
	protected static final byte ACK = 0x01;
	
	protected static final byte LOAD_FAILED = 0x02;
	
	protected static final byte CALL_FAILED = 0x03;
	
	protected static final int ERROR_RETURN_CODE = 321;
	
	/**
	 * The header is 9 bytes including the request byte, so 8 more are read after run() has
	 * consumed the first.
	 */
	protected static final int FIXED_HEADER_SIZE = 9;

	protected static final byte[] C_CLIENT_JAVA_SERVER_REQUEST = { 0x03 };
	
	/**
	 * Sent to the C client after the returned data to end the exchange.
	 */
	protected static final byte JAVA_SERVER_CLOSE_COMMUNICATION = 0x09;
	
	/**
	 * The C client sends 30 four-byte length slots (120 bytes) whatever its parameter count, so
	 * counts above 30 are rejected.
	 */
	private static final int MAX_PARM_COUNT = 30;
	
	/**
	 * Caps each read and the initial buffer in readParameter, so a large declared length does not
	 * allocate its full size before any data arrives.
	 */
	private static final int READ_CHUNK_SIZE = 8192;
	

/**
 * Constructor.  Declares IOException so that a failing request can still
 * be answered with an error reply to the client.
 * @param socket  the Socket
 * @param traceFile  the trace file
 * @param props  the properties
 */
public CSOTcpipRequestHandler(Socket socket, 
	VGJTraceFile traceFile, CSOListenerProperties props) 
	throws IOException
{
	super(socket, traceFile, props);
}



protected byte[] getCClientServerRequest()
{
	return C_CLIENT_JAVA_SERVER_REQUEST;
}




protected byte[] getServerRequest()
{
	return JAVA_SERVER_REQUEST;
}




/**
 * Handles a request from the C client: reads the header, the server name
 * and the parameters, calls the server and sends the results back.
 */
protected void handleCClientServerRequest()
{
	VGJServerRunUnit ru = null;
	
	try
	{
		// Get the fixed portion of the header (1 byte of which was
		// read when this method was called)...
		byte[] headerBuffer = new byte[FIXED_HEADER_SIZE];
		// The request byte was consumed in run(); it is put back so the header parser sees all 9
		// bytes.
		headerBuffer[0] = C_CLIENT_JAVA_SERVER_REQUEST[0];
		in.readFully
			(headerBuffer, 1, FIXED_HEADER_SIZE - 1);
		// ...and store its data.
		CSOJavaCommHeader header = new CSOJavaCommHeader(headerBuffer);
		short serverNameLength = header.getNameLength();
		short parmCount = header.getParmCount();
		// A negative short cannot be an array size. The IOException is answered by the generic
		// handler with CALL_FAILED and CSO7978E.
		if (serverNameLength < 0)
			throw new IOException("Invalid server name length " + serverNameLength);
		if (parmCount < 0 || parmCount > MAX_PARM_COUNT)
			throw new IOException("Invalid parameter count " + parmCount);
		
		// Pick up the server name.
		byte[] serverNameBuffer 
			= new byte[serverNameLength];
		// The name is padded with trailing blanks to its declared length; trim() removes them
		// after decoding in the local encoding.
		in.readFully(serverNameBuffer);
		// Convert the server name, which ends with trailing blanks, to a string.
		String serverNameString = 
			CSOStrConverter.toString
			(serverNameBuffer, CSOUtil.getLocalEncoding()).trim();
			
		if (tracingOn)
				trace.put(idString + "Server is " + serverNameString);

		// Pick up (MAX_PARM_COUNT * 4) number of bytes that contain all 
		// possible lengths of parameter data.
		byte[] tempLengthBuffer
			= new byte[MAX_PARM_COUNT * 4];			
		// All 120 bytes are read so the stream ends up at the start of the parameter data. With 2
		// parameters, bytes 0-7 are used and bytes 8-119 are skipped.
		in.readFully(tempLengthBuffer);
		// That buffer is bigger than we need, but we can't predict
		// how big it needs to be.  Now copy out only what we need, 
		// and convert to integers.
		int[] parmLengths = new int[parmCount];	
		if (parmCount > 0)
		{
			for (int i = 0; i < parmCount; i++)
			{
				// Slot i starts at byte i * 4 and is read in JAVA_ORDER.
				parmLengths[i] 
					= CSOIntConverter.intFrom4Bytes
						(tempLengthBuffer, i * 4, CSOIntConverter.JAVA_ORDER);
			}
		}
		if (tracingOn)
			trace.put(idString + "Read lengths of " + parmCount + " parms");
		
		// Now pick up the parameters - do not assume everything is in one buffer.
		byte[][] parms = new byte[parmCount][];
		if (parmCount > 0)
		{
			for (int i = 0; i < parmCount; i++)
			{
				// readParameter rejects negative lengths and raises EOFException if the client
				// closes early.
				parms[i] = readParameter(parmLengths[i]);
			}
		}
		if (tracingOn)
			trace.put(idString + "Read parameter data");
		
		byte[] serverParms = (byte[])null;
		Object parmObjects = null;
		int[] parmTypes = (int[])null;

		String javaCommand = properties.getJavaCommand();
		byte[][] returnArguments;
		
		// A null command (absent or NONE) runs the server in this thread; otherwise the server
		// runs in a process started with that command.
		if (javaCommand == null)
		{
			if (tracingOn)
				trace.put(idString 
					+ "Making call in thread to " + serverNameString);
			
			// Instantiate a server run unit which will be used to load 
			// the target server, without any package name.
			String modName = VGJUtil.removePackageName(serverNameString);				
			// ru is declared outside the try so the finally block can close its trace file on
			// every path.
			ru = VGJServerRunUnit.getSRU(modName);
		
			// Invoke the target server, passing the parms and the local
			// byte order and encoding.
			returnArguments = VGJInvoker.call
				(ru, serverNameString, parms, 
				CSOUtil.getLocalByteOrder(), CSOUtil.getLocalEncoding());
			
			// A nonzero return code is reported as VGJ0055E, with the server name and the code as
			// inserts.
			if (ru.getReturnCode() != 0)
			{
				String msgID = "VGJ0055E";
				String[] inserts 
					= new String[]
					{ serverNameString, String.valueOf(ru.getReturnCode()), "" };
				String msg = VGJUtil.buildMessage(ru, msgID, inserts);
				throw new VGJCalledResultException(msg);
			}
		}
		else // run the call in a different process
		{
		
			if (tracingOn)
				trace.put(idString + "Making call in process to " 
					+ serverNameString);
			
			returnArguments = 	
					VGJInvoker.call
					(javaCommand, serverNameString, parms);
				
			// makeCalledResultError always throws, so returnArguments is non-null from here on.
			if (returnArguments == null)
				makeCalledResultError(javaCommand, serverNameString);
		}
		
		// Load of called program and subsequent call is done, without errors 
		// if we got here.  
		
		// Now send the "acknowledge success" byte to the remote program,
		// the return arguments, then the close-communication byte.
		
		// Send the "acknowledged success" byte first.
		out.writeByte(ACK);
		
		// Send the parms back.
		if (parmCount > 0)
			for (int i = 0; i < parmCount; i++)
			{				
				// Each returned argument is written in parameter order with no length prefix.
				out.write(returnArguments[i]);
			}
		out.flush();
		if (tracingOn)
			trace.put(idString + "Sent output");

		// Tell the C client to close communication.
		out.writeByte(JAVA_SERVER_CLOSE_COMMUNICATION);
		out.flush();
		if (tracingOn)
			trace.put(idString + "Shook hands, finished");
		
		// The success path closes the socket here; the error paths close it through fail().
		closeSocket();
	}
	catch (CSOException csoException)
	{
	
		// Some type of I/O error, communication error, or invalid data passed.
		// Send just a return code back to client.
		try
		{
			// Writes to the client are best effort; if the connection is gone, the local message
			// is still written and the socket is closed.
			out.writeByte(CALL_FAILED);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		}
		catch (IOException ioException)
		{
			// Ignore -- can't communicate with client.
		}
		
		// Write a message locally.
		fail(csoException);
	}
	catch (VGJException vgjException)
	{
		// Determine which error to send - failed load or failed call.
		int errorType;
		// VGJ0050E means the server could not be loaded, so the client gets LOAD_FAILED; any other
		// VGJException counts as a failed call.
		if ("VGJ0050E".equals(vgjException.getMessageID()))
			errorType = LOAD_FAILED;
		else
			errorType = CALL_FAILED;
			
		// Send just a return code back to client.
		try
		{
			out.writeByte(errorType);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		}
		catch (IOException ioException)
		{
			// Ignore -- can't communicate with client.
		}
		
		// Write a message locally.
		fail(vgjException);
	}
	catch (Exception exception)
	{	
		// Some bad thing happened. Send just a return code back to client.
		try
		{
			out.writeByte(CALL_FAILED);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		}
		catch (IOException ioException)
		{
			// Ignore -- can't communicate with client.
		}
		
		// Get the data we need to write a message.
		String failMsg = exception.getMessage();
		if (failMsg == null)
			failMsg = "";
			
		// Write a message locally.
		fail("CSO7978E", new Object[] { exception, failMsg });

	}
	finally
	{	
		// If we got a run unit, close its trace file.
		if (ru != null)
			ru.getTrace().close();
	}
}




/**
 * Handles a Java server request: reads the header, a server name of
 * 2-byte characters and the parameters, calls the server, sends the
 * results back and echoes the client's final byte.
 */
protected void handleServerRequest()
{
	VGJServerRunUnit ru = null;
	
	try
	{
		// Get the fixed portion of the header (1 byte of which was
		// read when this method was called).
		byte[] headerBuffer = new byte[FIXED_HEADER_SIZE];
		headerBuffer[0] = JAVA_SERVER_REQUEST[0];
		in.readFully
			(headerBuffer, 1, FIXED_HEADER_SIZE - 1);
		// Store its data.
		CSOJavaCommHeader header = new CSOJavaCommHeader(headerBuffer);
		short serverNameLength = header.getNameLength();
		short parmCount = header.getParmCount();
		if (serverNameLength < 0)
			throw new IOException("Invalid server name length " + serverNameLength);
		// Unlike the C client path, there is no upper bound here, because exactly parmCount length
		// slots follow.
		if (parmCount < 0)
			throw new IOException("Invalid parameter count " + parmCount);
		
		// Pick up the server name. It has 2-byte chars, so double the length.
		byte[] serverNameBuffer 
			= new byte[serverNameLength * 2];
		// The length counts chars, so a length of 6 reads 12 bytes.
		in.readFully(serverNameBuffer);
		// Convert the server name to a string; each pair of bytes
		// is one char, high byte first.
		char[] chars = new char[serverNameLength];
		int j = 0; 
		for (int i = 0; i < serverNameLength; i++)
		{
			// High byte first. The low byte is masked with 0xFF so sign extension cannot clear the
			// high bits; 0x12, 0x34 gives 0x1234.
			chars[i] = (char)(serverNameBuffer[j] << 8);
			chars[i] |= (serverNameBuffer[j + 1] & 0xFF);
			j = j + 2;
		}
		String serverNameString = new String(chars);
			
		if (tracingOn)
				trace.put(idString + "Server is " + serverNameString);

		// Pick up parameter lengths.
		byte[] tempLengthBuffer
			= new byte[parmCount * 4];			
		// This length block is exactly parmCount * 4 bytes; 3 parameters send 12 bytes.
		in.readFully(tempLengthBuffer);
		// Convert the lengths to integers.
		int[] parmLengths = new int[parmCount];	
		if (parmCount > 0)
		{
			for (int i = 0; i < parmCount; i++)
			{
				parmLengths[i] 
					= CSOIntConverter.intFrom4Bytes
						(tempLengthBuffer, i * 4, CSOIntConverter.JAVA_ORDER);
			}
		}
		if (tracingOn)
			trace.put(idString + "Read lengths of " + parmCount + " parms");
		
		// Now pick up the parameters - do not assume everything is in one buffer.
		byte[][] parms = new byte[parmCount][];
		if (parmCount > 0)
		{
			for (int i = 0; i < parmCount; i++)
			{
				parms[i] = readParameter(parmLengths[i]);
			}
		}
		if (tracingOn)
			trace.put(idString + "Read parameter data");
		
		byte[] serverParms = (byte[])null;
		Object parmObjects = null;
		char[] asyncInfo = (char[])null;
		int[] parmTypes = (int[])null;
	
		String javaCommand = properties.getJavaCommand();
		byte[][] returnArguments;
		
		if (javaCommand == null)
		{
			if (tracingOn)
				trace.put(idString 
					+ "Making call in thread to " + serverNameString);

			// Instantiate a server run unit which will be used to load 
			// the target server, without any package name.
			String modName 
				= VGJUtil.removePackageName(serverNameString);				
			ru = VGJServerRunUnit.getSRU(modName);
			
			// Invoke the target server.
			returnArguments 
				= VGJInvoker.call
					(ru, serverNameString, parms);
			
			if (ru.getReturnCode() != 0)
			{
				String msgID = "VGJ0055E";
				String[] inserts
					= new String[]
					{ serverNameString, String.valueOf(ru.getReturnCode()), "" };
				String msg = VGJUtil.buildMessage(ru, msgID, inserts);
				throw new VGJCalledResultException(msg);
			}
		}
		else // run the call in a different process
		{
		
			if (tracingOn)
				trace.put(idString + "Making call in process to " 
					+ serverNameString);
						
			returnArguments 
				= VGJInvoker.call
				( javaCommand, serverNameString, parms);
	
			if (returnArguments == null)
				makeCalledResultError(javaCommand, serverNameString);
		}
		
		// Now send the "acknowledge success" byte to the client and the return
		// arguments, then echo the client's handshake byte.
		
		// Send the "acknowledged success" byte first.
		out.writeByte(ACK);
		
		// Send the parms back.
		if (parmCount > 0)
			for (int i = 0; i < parmCount; i++)
			{
				out.write(returnArguments[i]);
			}
		out.flush();
		if (tracingOn)
			trace.put(idString + "Sent output");

		// Echo the client.
		byte replyByte = in.readByte();
		out.writeByte(replyByte);
		out.flush();
		if (tracingOn)
			trace.put(idString + "Shook hands, finished");
		
		closeSocket();
		return;
		
	}
		
	catch (CSOException csoException)
	{
		// Some type of I/O error, communication error, or invalid data passed.
		// Send just a return code back to client.
		try
		{
			out.writeByte(CALL_FAILED);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		}
		catch (IOException ioException)
		{
			// Ignore -- can't communicate with client.
		}
		
		// Write a message locally.
		fail(csoException);
	}
	catch (VGJException vgjException)
	{
		// Determine which error to send - failed load or failed call.
		int errorType;
		if ("VGJ0050E".equals(vgjException.getMessageID()))
			errorType = LOAD_FAILED;
		else
			errorType = CALL_FAILED;
		
		// Send just a return code back to client.
		try
		{
			out.writeByte(errorType);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		}
		catch (IOException ioException)
		{
			// Ignore -- can't communicate with client.
		}
		
		// Write a message locally.
		fail(vgjException);
	}
	catch (Exception exception)
	{	
		// Some bad thing happened. Send just a return code back to client.
		try
		{
			out.writeByte(CALL_FAILED);
			out.writeInt(ERROR_RETURN_CODE);
			out.flush();
		}
		catch (IOException ioException)
		{
			// Ignore -- can't communicate with client.
		}
		
		// Get the data we need to write a message.
		String failMsg = exception.getMessage();
		if (failMsg == null)
			failMsg = "";
			
		// Write a message locally.
		fail("CSO7978E", new Object[] { exception, failMsg });
	}
	finally
	{
		// If we got a run unit, close its trace file.
		if (ru != null)
			ru.getTrace().close();
	}
}





/**
 * Reads one parameter of the given length from the client, growing the
 * buffer as the data arrives.
 * @param length the number of bytes to read
 * @return the parameter data
 */
private byte[] readParameter(int length) throws IOException
{
	if (length < 0)
		throw new IOException("Invalid parameter length " + length);
	ByteArrayOutputStream data
		= new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
	byte[] chunk = new byte[Math.min(length, READ_CHUNK_SIZE)];
	int remaining = length;
	while (remaining > 0)
	{
		// read may return fewer bytes than requested, so the loop runs until remaining reaches 0.
		int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
		if (count < 0)
			throw new EOFException();
		data.write(chunk, 0, count);
		remaining -= count;
	}
	return data.toByteArray();
}





/**
 * Throws an exception to indicate that an external program call
 * returned no result.  The message is built with a run unit that uses
 * the properties file named in the java command, if any.
 * @param javaCommand java command string that was used
 * @param serverName server name that was called
 */
private void makeCalledResultError(String javaCommand, String serverName)
	throws VGJCalledResultException, VGJMissingResourceException
{
	VGJRunUnit ru;
	VGJCalledResultException calledResultException = null;
	
	// Determine if a properties file name was passed.
	String propFileName = null;
	String propFileSwitch = "vgj.properties.file=";
	int propsLoc = javaCommand.indexOf(propFileSwitch);
	// The switch is recognized only at index 1 or later, never at the very start of the command.
	if (propsLoc > 0)
	{
		int spaceLoc = javaCommand.indexOf(" ", propsLoc);
		if (spaceLoc == -1)
			spaceLoc = javaCommand.length();
		// The file name runs from after '=' to the next space or the end; "java
		// -Dvgj.properties.file=a.prop Srv" gives "a.prop".
		propFileName = javaCommand.substring(
			propsLoc + propFileSwitch.length(), spaceLoc);
	}

	// Remove package name if any.
	String realName = VGJUtil.removePackageName(serverName);

	// Instantiate a run unit.
	if (propFileName == null)
		ru = VGJRunUnit.getRU(realName);
	else
		ru = VGJRunUnit.getRU(propFileName, realName);		
		
	// Use the message-building utility to build a message, using the run unit.
	
	String msgID = "VGJ0055E";
	String[] inserts
		= new String[]
		{ realName, String.valueOf("1"), "" };
	String msg = VGJUtil.buildMessage(ru, msgID, inserts);
	
	// Create the exception and throw it.
	calledResultException = new VGJCalledResultException(msg);
	
	// This method always ends by throwing.
	throw calledResultException;
	
}

}
