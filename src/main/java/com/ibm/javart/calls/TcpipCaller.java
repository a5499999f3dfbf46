/*
 * Calls a remote program over a TCP/IP socket, sending a fixed-layout header followed by the
 * serialized arguments. The public call finalizes options, falls back to the default conversion
 * table when none is set, parses the port and serializes every argument. The private call then
 * writes header and data and expects an acknowledgement byte. It then reads either replacement
 * argument data into the same arrays or a 4-byte error code, and ends with a one-byte handshake.
 * The returned bytes are deserialized back into the original arguments.
 */
package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Calls a program over TCP/IP.
 */
public class TcpipCaller implements Caller {
	private static final long serialVersionUID = 70L;
	private static final byte ACK = 1;

	public void call(
		String functionName,
		JavartSerializable[] args,
		CallOptions callOptions,
		Program program)
		throws JavartException {

		callOptions = CallerUtil.finalizeOptions(callOptions, program);

		if (callOptions.getConversionTable() == null
			|| callOptions.getConversionTable().length() == 0) {
			callOptions.setConversionTable(CallerUtil.defaultConversionTable());
		}

		String hostname = callOptions.getLocation();
		String port = callOptions.getServerID();

		Trace trace = program._runUnit().getTrace();
		boolean traceIsOn = trace.traceIsOn(Trace.GENERAL_TRACE);

		if (traceIsOn) {
			trace.put(
				"    CALL tcpip(" + functionName + " @" + hostname + ':' + port + ')');
		}
		if (trace.traceIsOn(Trace.CALL_OPTIONS_TRACE)) {
			trace.put(callOptions);
		}
		// A non-numeric server ID such as "abc" is reported as EGL0082E through callError.
		int portNum = -1;
		try {
			portNum = Integer.parseInt(port);
		} catch (java.lang.NumberFormatException e) {
			CallerUtil.callError(functionName, "EGL0082E", new Object[] { port }, program);
		}

		// create conversion table
		ConversionAttributeSet conversionAttrs = null;
		try {
			conversionAttrs =
				CallerUtil.getConversionAttrs(program,
					callOptions.getConversionTable());
			// eglJavaFormat is switched off on the attributes for this table before any argument
			// is serialized.
			conversionAttrs.eglJavaFormat = false;
		} catch (JavartException e) {
			CallerUtil.callError(functionName, e, program);
		}

		// serialize all the arguments into byte arrays
		ByteStorage[] tempBuffers = new ByteStorage[args.length];
		byte[][] argData = new byte[args.length][];

		if (args.length > 0) {
			try {
				CallerUtil.argsToBytes(args, tempBuffers, conversionAttrs,
					argData);
			} catch (JavartException e) {
				CallerUtil.paramPassingError(functionName, e, program);
			}
		}

		if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
			trace.put("Data before the call.");
			for (int i = 0; i < argData.length; i++) {
				trace.put("Argument Data");
				trace.putBytes(argData[i]);
			}
		}

		// byteOrder from the conversion attributes tells the private call how to assemble a
		// returned 4-byte error code.
		call(
			functionName,
			program,
			hostname,
			portNum,
			buildHeader(functionName, argData, conversionAttrs),
			argData,
			conversionAttrs.byteOrder);

		if (trace.traceIsOn(Trace.CALL_PARM_TRACE)) {
			trace.put("Data after the call.");
			for (int i = 0; i < argData.length; i++) {
				trace.put("Argument Data");
				trace.putBytes(argData[i]);
			}
		}

		if (args.length > 0) {
			try {
				CallerUtil.bytesToArgs(argData, args, tempBuffers, program);
			} catch (JavartException e) {
				CallerUtil.paramPassingError(functionName, e, program);
			}
		}
		program.egl__core__SysVar.errorCode.setValue("00000000");
		if (traceIsOn) {
			trace.put("    CALL(" + functionName + ") returned OK");
		}

	}

	private void call(
		String functionName,
		Program program,
		String hostname,
		int port,
		byte[] head,
		byte[][] argData,
		byte byteOrder)
		throws JavartException {
		Socket socket = null;
		DataInputStream in = null;
		DataOutputStream out = null;
		byte[] temp = new byte[1];
		boolean error = false;
		int errorCode = 0;

		try {
			socket = new Socket(hostname, port);
			in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

			out.write(head);
			for (int i = 0; i < argData.length; i++) {
				out.write(argData[i]);
			}
			out.flush();

			// read the acknowledgment byte
			in.readFully(temp);
			// A first byte other than ACK is reported as EGL0083E with its numeric value.
			if (temp[0] != ACK) {
				CallerUtil.callError(functionName, "EGL0083E",
					new Object[] { String.valueOf(temp[0])}, program); 
			}

			// The second byte decides the reply. With ACK, each argument array is overwritten in
			// place with exactly as many bytes as were sent, so the reply must keep the request's
			// sizes. Anything else means a 4-byte error code follows.
			in.readFully(temp);
			if (temp[0] == ACK) {
				for (int i = 0; i < argData.length; i++) {
					in.readFully(argData[i]);
				}
			} else {
				error = true;
				byte[] errTemp = new byte[4];
				in.readFully(errTemp);
				// byteOrder 2 reads the code low byte first; any other value reads it high byte
				// first. For example, bytes 00 00 01 02 decode to 258 normally and to 33619968
				// when byteOrder is 2.
				if (byteOrder != 2) {
					errorCode =
						((errTemp[0] & 0xff) << 24)
							| ((errTemp[1] & 0xff) << 16)
							| ((errTemp[2] & 0xff) << 8)
							| (errTemp[3] & 0xff);
				} else {
					errorCode =
						((errTemp[3] & 0xff) << 24)
							| ((errTemp[2] & 0xff) << 16)
							| ((errTemp[1] & 0xff) << 8)
							| (errTemp[0] & 0xff);
				}
			}
			// The caller always sends ACK and waits for one byte before closing. Only after that
			// is a returned error code reported, as EGL0079E.
			out.writeByte(ACK);
			out.flush();
			in.readFully(temp);
			socket.close();
			out.close();
			in.close();

			if (error) {
				CallerUtil.callError(functionName, "EGL0079E",
					new Object[] { String.valueOf(errorCode)}, program);
			}
		} catch (UnknownHostException e) {
			CallerUtil.callError(functionName, "EGL0081E",
				new Object[] { hostname }, program);
		} catch (IOException e) {
			CallerUtil.callError(functionName, e, program); 
		}
	}

	private byte[] buildHeader(
		String functionName,
		byte[][] argData,
		ConversionAttributeSet conversionAttrs) {
		// Fields sit at fixed offsets: byte 1 at the start and the program name at offset 10. From
		// offset 51 come the total data length, the argument count as a short, and each argument's
		// length as an int. For arguments of 10 and 20 bytes that gives 30, 2, 10, 20.
		ByteStorage helper = new ByteStorage(177);
		conversionAttrs.apply(helper);

		helper.storeByte(1);
		helper.setPosition(10);
		// program name, truncated or blank-padded to 8 characters
		String tempName = functionName;
		// For example, "PAY" becomes "PAY" followed by five blanks, and "PAYROLLXY" is cut to
		// "PAYROLLX".
		if (tempName.length() > 8) {
			tempName = tempName.substring(0, 8);
		} else if (tempName.length() < 8) {
			tempName = tempName + "        ".substring(0, 8 - tempName.length());
		}
		helper.storeString(tempName);
		helper.setPosition(51);
		int length = 0;
		for (int i = 0; i < argData.length; i++) {
			length += argData[i].length;
		}

		// store total argument data length
		helper.storeInt(length);

		// store parm count
		helper.storeShort(argData.length);
		for (int i = 0; i < argData.length; i++) {
			// store array length
			helper.storeInt(argData[i].length);
		}

		return helper.getBytes();
	}		
}
