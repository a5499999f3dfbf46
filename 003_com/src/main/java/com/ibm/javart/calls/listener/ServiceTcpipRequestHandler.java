package com.ibm.javart.calls.listener;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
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
 * Handles a single service request received over TCP/IP.
 */
public class ServiceTcpipRequestHandler extends RequestHandler {
	public static final byte CALL_FAILED_WITH_JAVARTEXCEPTION = (byte)-1;

	public ServiceTcpipRequestHandler(Socket socket, DataInputStream din, Trace t, ListenerProperties properties) throws IOException {
		super(socket, din, t, properties);
	}

	/**
	 * Gets an instance of the service through the service core implementation factory.
	 */
	private ServiceCore _service(String name) throws Exception {
		return ServiceBinder.instantiateServiceCoreImpl(name, null);
	}

	/**
	 * Reads the given number of bytes from the input, growing the buffer
	 * only as the data arrives.
	 */
	private byte[] readBytes(int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length " + length);
		}
		// The buffer starts at most 8192 bytes and grows only as bytes actually arrive, so a huge
		// declared length cannot force a huge allocation before any data is sent.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buf = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked; the loop keeps going until exactly length
			// bytes are collected, and a length of zero returns an empty array without reading.
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			// A stream that ends early is reported as EOFException instead of returning a short
			// array.
			if (n < 0) {
				throw new EOFException();
			}
			buf.write(chunk, 0, n);
			remaining -= n;
		}
		return buf.toByteArray();
	}

	
	protected void handleRequest() {
		String serviceName = "";
		String functionName = "";
		RunUnit rununit = null;
		try {
			ByteStorage headerLen_BS = new ByteStorage(0);
			headerLen_BS.setConversion((byte) 1, null, true, false, true, true);
			byte[] headerLen = new byte[4];
			
			// read the total length of the header
			in.readFully(headerLen);	//get the header length
			headerLen_BS.reset(headerLen);
			
			// The header length comes from the wire, so the body is read in chunks rather than
			// allocated up front; a negative length is rejected by readBytes.
			byte[] headerBytes = readBytes(headerLen_BS.loadInt());
			// The same ByteStorage is reused to parse the header body, so the conversion settings
			// made for the length prefix also apply to the names and counts that follow.
			headerLen_BS.reset(headerBytes);
			
			// read the characters in
			int character_len = headerLen_BS.loadInt();
			serviceName = headerLen_BS.loadString(character_len, 1);
			character_len = headerLen_BS.loadInt();
			functionName = headerLen_BS.loadString(character_len, 1);
	
			if (tracingOn) trace.put(idString + "Service is " + serviceName);
			if (tracingOn) trace.put(idString + "Function name is " + functionName);
			
			// get total number of parameters
			short numparms = headerLen_BS.loadShort();
			
			ServiceCore service = this._service(serviceName);

			MethodParameter[] allParameters = service.parameters(functionName);

			// The call is refused before any parameter data is read when the caller's count
			// differs from the function's, so the stream is never parsed against the wrong
			// parameter list.
			if (allParameters.length != numparms) {
				if (tracingOn) trace.put(idString + "Parameter length error. Stream has " + numparms + "parameters and local function has " + allParameters.length+ "parameters.");
				throw new JavartException(
				"EGL0072E",ListenerException.makeMessage
				("EGL0072E",new Object[]{Integer.toString(numparms),Integer.toString(allParameters.length) }) );
			}

			// Only IN and INOUT parameters carry input data.
			MethodParameter[] inParameters = ServiceTcpipCaller.getInInOutParams(allParameters);

			// read length of each bytestorage in
			int[] blens = new int[inParameters.length];
			if (inParameters.length > 0) {
				for (int i = 0; i < inParameters.length; i++) {
					blens[i] = headerLen_BS.loadInt(); 
					
					// A negative length is taken as its magnitude, so -12 and 12 both read 12
					// bytes.
					if (blens[i] < 0 ) {
						blens[i] = blens[i] * -1;
					}
				}
			}
			if (tracingOn) trace.put(idString + "Read lengths of " + blens.length + " parms");

			// read the input parm bytestorages
			byte[][] bytesIn = new byte[inParameters.length][];
			if (inParameters.length > 0) {
				for (int i = 0; i < bytesIn.length; i++) {
					// Parameter bodies follow the header in the same order as the lengths, one per
					// IN or INOUT parameter.
					bytesIn[i] = readBytes(blens[i]);
				}
			}
			if (tracingOn) trace.put(idString + "Read parameter data");

			byte[][] result = (byte[][]) null;
			int[] dataLen = (int[]) null;

			setBytesOfParameters((Program) service, inParameters, bytesIn);
			
			//make the function call. If function call throws an exception, it will be caught below.
			Object returnedData = service.ezeInvoke("", functionName, allParameters);
			
			// store the returned value into the return parameter
			if (allParameters.length > 0) {
				MethodParameter lastparm = allParameters[allParameters.length - 1];
				// Kind 0 marks the return parameter, which is always last; the returned value is
				// copied into it so it is sent back with the INOUT and OUT values.
				if (lastparm.parameterKind() == 0) { // has to be return parm
					Assign.run((Program) service, allParameters[allParameters.length - 1].parameter(), returnedData);
				}
			}

			MethodParameter[] outParameters = ServiceTcpipCaller.getInOutOutReturnParams(allParameters);
			result = getBytesFromParameters((Program) service, outParameters);

			// The invoker expects the message to start with a 01
			// to signal that the call was successful at the service level.
			out.writeByte(1);

			if (result.length > 0) {
				for (int i = 0; i < result.length; i++) {
					// Each result is sent as a length prefix followed by its bytes.
					out.write(CallerUtil.bytesFromInt(result[i].length));
					out.write(result[i]);				
				}
			}
			out.flush();
			if (tracingOn) trace.put(idString + "Sent output");
			//shake hands
			out.writeByte(in.readByte());
			out.flush();
			
			if (tracingOn) trace.put(idString + "Shook hands, finished");

			closeSocket();
		} catch (JavartException e) { 
			handleException(e, functionName);
		} catch (Exception e) { //any other exceptions 
			handleException(e, functionName);
		} finally {
			if (rununit != null) 
				rununit.getTrace().close();
		}
	}
	
	
	/**
	 * setBytesOfParameters sets values in Java Bytestorages using bytes that come from the request.
	 * Then the javart args in java infrastructure gets these bytestorages and sets them 
	 * into their corresponding egl bytestorages. (args are arguments; javart is the runtime)
	 */
	protected static void setBytesOfParameters(Program program, MethodParameter[] parms,
	byte[][] parameteBytes) throws Exception 
	{
		int numparms = Math.min(parms.length, parameteBytes.length);
		if (numparms > 0) {
			ByteStorage[] destBSs = new ByteStorage[numparms];
			for (int i = 0; i < destBSs.length; i++) {
				destBSs[i] = new ByteStorage(0);
				destBSs[i].setConversion((byte) 1, null, true, false, true, true);
			}
			ByteStorageUtil.bytesToArgs(parameteBytes, parms, destBSs, program);
		}
	}

	/**
	 * This method should always be called with parms containing only the
	 * inout, out and return parameters.
	 *
	 */
	private static byte[][] getBytesFromParameters(Program program, MethodParameter[] parms)
	throws Exception {
		int numparms = parms.length;
		byte[][] names = new byte[numparms][];

		if (numparms > 0) {
			ByteStorage[] bss = new ByteStorage[numparms];
			ConversionAttributeSet conv = new ConversionAttributeSet();
			conv.isAscii			= true;
			conv.isUnicode			= true; 
			
			ByteStorageUtil.argsToBytes(program, parms, bss, conv, names);
		}
		return names;
	}	
	
	/**
	 * Handles a JavartException.
	 * It sends the failure byte, the number of strings, the message ID and text
	 * (and the exception record details if present), then waits for the ACK
	 * and reports the failure.
	 * 
	 * @param e	The exception
	 */
	protected void handleException(JavartException e, String fcnName) {
		try {
			// check to see if we should use the Long format or not.
			boolean useLong = (e instanceof ServiceInvocationException_Ex) && ((((ServiceInvocationException_Ex)e).getRecord() != null));
			
			out.writeByte(CALL_FAILED_WITH_JAVARTEXCEPTION);
			// the long format also carries the three detail strings of the exception record.
			out.writeInt(useLong ? 5 : 2);
			out.writeUTF(e.getMessageID());
			out.writeUTF(ServiceLib_Lib.getMessage(e));
			if (useLong) {
				ServiceInvocationException dr = (ServiceInvocationException)((ServiceInvocationException_Ex)e).getRecord();
				out.writeUTF(dr.detail1.getValue());
				out.writeUTF(dr.detail2.getValue());
				out.writeUTF(dr.detail3.getValue());
			}
			out.flush();
			out.writeByte(in.readByte());
			out.flush();
		} catch (IOException ioe) {
		}

		fail("EGL0008E", new Object[]{e, ServiceLib_Lib.getMessage(e)});
	}

	/**
	 * Handles a Java Exception.
	 * It sends the failure byte, the number of strings, an empty message ID and
	 * the message text, then waits for the ACK and reports the failure.
	 *
	 * @param e The Java Exception
	 */
	protected void handleException(Exception e, String fcnName) {
		try {
			// Status 3 distinguishes a plain Java exception from a JavartException, which sends
			// -1.
			out.writeByte(3);
			out.writeInt(2);
			out.writeUTF("");
			out.writeUTF(ServiceLib_Lib.getMessage(e));
			out.flush();
			out.writeByte(in.readByte());
			out.flush();
		} catch (IOException ioe) {
		}

		fail("EGL0008E", new Object[]{e, ServiceLib_Lib.getMessage(e)});
	}
}
