/*
 * Serves one service call received on a TCP/IP socket and writes the result back on the same
 * socket. handleRequest reads a length-prefixed header holding the service name, the function
 * name, the parameter count and the byte length of each in or in-out parameter. It then reads each
 * parameter's bytes from the stream, binds the service implementation, loads the bytes into its
 * parameters and invokes the function. The out, in-out and return parameters are converted back to
 * bytes and sent after a status byte of 1, each with a length prefix. On failure, a
 * handleException overload sends a status byte, a string count and the strings instead, and both
 * paths end by echoing one byte from the client as a handshake.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.services.ServiceBinder;
import com.ibm.javart.services.ServiceCore;
import com.ibm.javart.util.ByteStorageUtil;

import egl.core.ServiceInvocationException;
import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * A subclass of RequestHandler that takes care of responding to 'service'
 * requests from a client.
 *
 * This corresponds to the ServiceTcpipCaller class.
 */
public class ServiceTcpipRequestHandler extends RequestHandler
{
	/**
	 * Code to indicate that the call failed and a JavartException is being returned.
	 */
	public static final byte CALL_FAILED_WITH_JAVARTEXCEPTION = -1;

	/**
	 * @param requestSocket - the Socket through which communication will occur
	 * @param daIn - the DataInputStream associated with the socket (takes care
	 *        of converting byte streams to data types)
	 * @param trace - tracing output
	 * @param props - configuration info
	 * @throws IOException
	 */
	public ServiceTcpipRequestHandler(Socket requestSocket, DataInputStream daIn, Trace trace, ListenerProperties props) throws IOException
	{
		super(requestSocket, daIn, trace, props);
	}
	
	/**
	 * Reads exactly length bytes from the input stream. The buffer grows
	 * only as data actually arrives on the socket.
	 */
	private byte[] readBytes(int length) throws IOException
	{
		// A negative length is rejected here, while a length of zero skips the loop and returns an
		// empty array.
		if (length < 0)
			throw new IOException("Invalid data length " + length);
		// Both sizes are capped at 8192, so a large length in the stream does not reserve memory
		// up front. For example, a length of 20000 is read in chunks of at most 8192 bytes, and
		// the buffer only grows as bytes arrive.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(length, 8192));
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0)
		{
			int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0)
				throw new EOFException();
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	/**
	 * A null package name is passed, so the binder resolves the service from its name alone.
	 */
	private ServiceCore _service(String serviceName) throws Exception
	{
		String packageName = null; 
		ServiceCore serviceStub = ServiceBinder.instantiateServiceCoreImpl(serviceName,packageName);
		return serviceStub;
	}
	
	/**
	 * Method handleRequest
	 */
	protected void handleRequest()
	{
		String serviceName = "";
		String functionName = "";
		try {
			/* 
			 * Read the request from the client.
			 */
			ByteStorage bsTemp = new ByteStorage(0);
			// The same conversion settings are used for the parameter storages in
			// setBytesOfParameters, so the header and the parameter data are decoded the same way.
			bsTemp.setConversion((byte) 1, null, true, false, true, true);
			byte[] dataLength = new byte[4];
			// The first four bytes give the length of the header block that follows, and that
			// block is then decoded from memory by bsTemp.
			in.readFully(dataLength);
			bsTemp.reset(dataLength);
			int length = bsTemp.loadInt();
			byte[] dataInBytes = readBytes(length);
			bsTemp.reset(dataInBytes);

			// Each string in the header is preceded by its length as an int: service name first,
			// then function name, then a short holding the parameter count.
			length = bsTemp.loadInt();
			serviceName = bsTemp.loadString(length, 1);
			length = bsTemp.loadInt();
			functionName = bsTemp.loadString(length, 1);
			if (tracingOn)
			{
				trace.put(idString + "Service is " + serviceName);
				trace.put(idString + "Function name is " + functionName);
			}
			short numParams = bsTemp.loadShort();
			ServiceCore serviceStub = _service(serviceName);
			MethodParameter[] parameters = serviceStub.parameters(functionName);
			// The client and the local function must agree on the parameter count. A mismatch ends
			// the call through the JavartException handler.
			if (parameters.length != numParams)
			{
				if (tracingOn)
					trace.put(
						idString
							+ "Parameter length error. Stream has "
							+ numParams
							+ "parameters and local function has "
							+ parameters.length
							+ "parameters.");
				throw new JavartException(
					"EGL0072E",
					ListenerException.makeMessage(
						"EGL0072E",
						new Object[] { Integer.toString(numParams), Integer.toString(parameters.length)}));

			}
			/*
			 * Read the incoming parameters (readFully guarantees that the
			 * message is complete).
			 */
			MethodParameter[] inInOutParameters = ServiceTcpipCaller.getInInOutParams(parameters);
			int[] lengthsInt = new int[inInOutParameters.length];
			if (lengthsInt.length > 0)
			{
				for (int j = 0; j < lengthsInt.length; j++)
				{
					// The lengths come from the header block in the same order as the in and
					// in-out parameters.
					lengthsInt[j] = bsTemp.loadInt();
					// A negative length is taken as its magnitude, so -12 and 12 both read 12
					// bytes.
					if (lengthsInt[j] < 0)
						lengthsInt[j] *= -1;
				}
			}
			if (tracingOn)
				trace.put(idString + "Read lengths of " + lengthsInt.length + " parms");

			byte[][] bytesParms = new byte[lengthsInt.length][];
			if (lengthsInt.length > 0)
			{
				for (int j = 0; j < lengthsInt.length; j++)
				{
					// Unlike the lengths, the parameter data is read directly from the socket
					// stream, one block per parameter, after the header.
					bytesParms[j] = readBytes(lengthsInt[j]);
				}
			}
			if (tracingOn)
				trace.put(idString + "Read parameter data");

			byte[] bs = (byte[]) null;
			int[] is = (int[]) null;
			// Parameters must be filled before ezeInvoke, because the function reads its inputs
			// from them.
			setBytesOfParameters((Program) serviceStub, inInOutParameters, bytesParms);
			Object retValue = serviceStub.ezeInvoke("", functionName, parameters);

			// The last parameter receives the function's return value
			if (parameters.length > 0
					&& parameters[parameters.length - 1].parameterKind() == 0)
			{
				Assign.run((Program) serviceStub, parameters[parameters.length - 1].parameter(), retValue);
			}

			/* 
			 * Write the return value.
			 */
			MethodParameter[] outInOutParms = ServiceTcpipCaller.getInOutOutReturnParams(parameters);
			// Only out, in-out and return parameters are sent back. Their order must match what
			// the caller expects to read.
			byte[][] arrayOfByteArrays = getBytesFromParameters((Program) serviceStub, outInOutParms);
			// A status byte of 1 marks success and is followed by a four-byte length and the data
			// for each returned parameter. If there are none, only this byte is sent.
			out.writeByte((byte) 1);
			if (arrayOfByteArrays.length > 0)
			{
				for (int k = 0; k < arrayOfByteArrays.length; k++)
				{
					out.write(CallerUtil.bytesFromInt(arrayOfByteArrays[k].length));
					out.write(arrayOfByteArrays[k]);
				}
			}
			out.flush();
			if (tracingOn)
				trace.put(idString + "Sent output");
			/* 
			 * Shake hands with client
			 */
			out.writeByte(in.readByte());
			out.flush();
			if (tracingOn)
				trace.put(idString + "Shook hands, finished");

			// The socket is closed here only on success. The failure paths hand off to fail
			// instead.
			closeSocket();
		} catch (JavartException ex)
		{
			// The static type JavartException selects the overload that can also send the error
			// record. Other exceptions go to the general overload.
			handleException(ex, functionName);
		} catch (Exception ex)
		{
			handleException(ex, functionName);
		}
	}

	/**
	 * Method setBytesOfParameters
	 * @param program
	 * @param parms
	 * @param bytesParms
	 */
	protected static void setBytesOfParameters(Program program, MethodParameter[] parms, byte[][] bytesParms)
		throws Exception
	{
		int i;
		// Only as many parameters as have byte blocks are filled, and nothing is done when either
		// array is empty.
		int numParams = Math.min(parms.length, bytesParms.length);

		if (numParams > 0)
		{
			ByteStorage[] bytesArray = new ByteStorage[numParams];
			for (i = 0; i < bytesArray.length; i++)
			{
				bytesArray[i] = new ByteStorage(0);
				bytesArray[i].setConversion((byte) 1, null, true, false, true, true);
			}

			ByteStorageUtil.bytesToArgs(bytesParms, parms, bytesArray, program);

		}
	}
	private static byte[][] getBytesFromParameters(Program program, MethodParameter[] parameters) throws Exception
	{
		// argsToBytes fills this array in place. An empty parameter list yields an empty array,
		// with no output records.
		byte[][] outInOutParams = new byte[parameters.length][];

		if (outInOutParams.length > 0)
		{
			ByteStorage[] byteStorageArray = new ByteStorage[outInOutParams.length];

			ConversionAttributeSet conversionAttrs = new ConversionAttributeSet();
			conversionAttrs.isAscii = true;
			conversionAttrs.isUnicode = true;
			ByteStorageUtil.argsToBytes(program, parameters, byteStorageArray, conversionAttrs, outInOutParams);
		}
		return outInOutParams;
	}

	protected void handleException(JavartException ex, String functionName)
	{
		try {
			boolean addRecord;
			// The three extra detail strings are sent only for a ServiceInvocationException_Ex
			// that carries a record.
			if (ex instanceof ServiceInvocationException_Ex
				&& ((ServiceInvocationException_Ex) ex).getRecord() != null)
				addRecord = true;
			else
				addRecord = false;

			out.writeByte(CALL_FAILED_WITH_JAVARTEXCEPTION);
			// The count tells the client how many UTF strings follow: 2 for the message ID and
			// text, or 5 when the three details are added.
			out.writeInt(addRecord ? 5 : 2);

			/* 
			 * Message ID
			 */
			out.writeUTF(ex.getMessageID());

			/* 
			 * Message text
			 */
			out.writeUTF(ServiceLib_Lib.getMessage(ex));

			if (addRecord)
			{
				ServiceInvocationException serviceInvocationErrorRecord =
					(ServiceInvocationException) ((ServiceInvocationException_Ex) ex).getRecord();
				out.writeUTF(serviceInvocationErrorRecord.detail1.getValue());
				out.writeUTF(serviceInvocationErrorRecord.detail2.getValue());
				out.writeUTF(serviceInvocationErrorRecord.detail3.getValue());
			}

			out.flush();
			/* 
			 * Shake hands with client
			 */
			out.writeByte(in.readByte());
			out.flush();
		} catch (IOException ex2)
		{
		}
		// I/O errors while reporting are ignored, so fail is still reached even when the client
		// has gone away.
		fail("EGL0008E", new Object[] { ex, ServiceLib_Lib.getMessage(ex)});
	}

	protected void handleException(Exception ex, String functionName)
	{
		String messageID = ""; // "" = application exception, not JavartException
		try {
			out.writeByte((byte) 3); // 3 = ordinary exception
			out.writeInt(2); // two Strings: messageID and message
			out.writeUTF(messageID);
			out.writeUTF(ServiceLib_Lib.getMessage(ex));
			out.flush();

			/* Shake hands with client */
			out.writeByte(in.readByte());
			out.flush();
		} catch (IOException ex2)
		{
		}
		// As in the other overload, fail runs whether or not the error reply reached the client.
		fail("EGL0008E", new Object[] { ex, ServiceLib_Lib.getMessage(ex)});
	}
}
