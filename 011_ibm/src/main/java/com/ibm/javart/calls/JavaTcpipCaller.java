package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.calls.bidi.BidiConversion;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Performs an egl program call using java sockets over tcpip.
 * 
 */
public class JavaTcpipCaller implements Caller {

	private static final long serialVersionUID = 70L;
	private static final byte ACK = 1;

	/**
	 * Arguments are converted to bytes, exchanged with the server, and converted back in place, so
	 * callers see the server's changes in args. errorCode is reset to "00000000" only after all of
	 * this completes.
	 */
	public void call(String name,
	                 JavartSerializable[] args,
	                 CallOptions options,
	                 Program caller) throws JavartException {

		options = CallerUtil.finalizeOptions(options, caller);
		String alias = options.getAlias();
		String serverName;
		// A non-empty alias replaces the program name sent to the server. A package name, when
		// present, is prefixed: package "pkg" with alias "PGM" gives "pkg.PGM".
		if (alias != null && alias.length() > 0) {
			serverName = alias;
		}
		else {
			serverName = name;
		}
		String packageName = options.getPackageName();
		if (packageName != null && packageName.length() > 0) {
			serverName = packageName + '.' + serverName;
		}
		String hostname = options.getLocation();
		String portString = options.getServerID();
		Trace tracer = caller._runUnit().getTrace();
		boolean tracing = tracer.traceIsOn(1);
		if (tracing) {
			tracer.put("    CALL javaTcpip(" + name + " [" + serverName + "] @" + hostname + ':'
				+ portString + ')');
		}
		if (tracer.traceIsOn(32)) {
			tracer.put(options);
		}
		int port = -1;
		try {
			// serverID holds the port as decimal text.
			port = Integer.parseInt(portString);
		}
		catch (NumberFormatException nfx) {
			CallerUtil.callError(name, "EGL0082E", new Object[] {portString}, caller);
		}

		// Check for a bidi conversion table.
		ConversionAttributeSet attrs = null;
		// A bidi table supplies its own conversion attributes; otherwise a fixed default
		// conversion is used.
		if (BidiConversion
			.isBidi(options.getConversionTable())) {
			try {
				attrs = BidiConversion.getConversionAttrs(options.getConversionTable());
			}
			catch (Exception ex) {
				CallerUtil.unsupportedConversionTable(caller, options.getConversionTable(), ex);
			}
			attrs.isUnicode = true; // extra insurance. 
		}
		else {
			attrs = new ConversionAttributeSet();
			attrs.setConversion((byte) 1,
			                    null,
			                    true,
			                    false,
			                    true,
			                    true,
			                    true);
		}

		ByteStorage[] data = new ByteStorage[args.length];
		byte[][] argData = new byte[args.length][];
		// With no arguments nothing is converted, and the header carries zero counts.
		if (args.length > 0) {
			try {
				CallerUtil.argsToBytes(args, data, attrs, argData);
			}
			catch (JavartException jx) {
				CallerUtil.paramPassingError(name, jx, caller);
			}
		}

		// trace the data before the call
		if (tracer.traceIsOn(16)) {
			tracer.put("Data before the call.");
			for (int i = 0; i < argData.length; i++) {
				tracer.put("Argument Data");
				tracer.putBytes(argData[i]);
			}
		}

		// build the header block for this call.
		byte[] header = buildHeader(serverName, argData, args);
		// Entries of argData may be replaced during this call, so they are read back only
		// afterwards.
		call(name, caller, hostname, port, header, argData, args);

		// trace the data after the call
		if (tracer.traceIsOn(16)) {
			tracer.put("Data after the call.");
			for (int i = 0; i < argData.length; i++) {
				tracer.put("Argument Data");
				tracer.putBytes(argData[i]);
			}
		}

		if (args.length > 0) {
			try {
				CallerUtil.bytesToArgs(argData, args, data, caller);
			}
			catch (JavartException jx) {
				CallerUtil.paramPassingError(name, jx, caller);
			}
		}
		caller.egl__core__SysVar.errorCode.setValue("00000000");
		if (tracing) {
			tracer.put("    CALL(" + name + ") returned OK");
		}
	}

	/**
	 * The protocol for talking to the server looks like this.
	 * 1. Caller connects to the egl server and sends the header, which starts with
	 *    a byte indicating the protocol.  This should be 2.
	 *    The header is described in the buildHeader method
	 * 2. Caller sends argument data in sequence by doing the following
	 *      for each parm
	 *        send it's data
	 *      end
	 * 3. server sends 0x01
	 * 4. server sends the parm data sequence by doing the following.
	 *       for each parm 
	 *         on variable length: server writes an int which is the length of the parm
	 *         server send the parm
	 *       end
	 * 5. client sends 0x01
	 * 6. server sends 0x01
	 * 7. both sides close connection
	 * @param name of the program being called.
	 * @param caller
	 * @param hostname
	 * @param port
	 * @param header
	 * @param argData
	 * @throws JavartException
	 */
	private void call(String name,
	                  Program caller,
	                  String hostname,
	                  int port,
	                  byte[] header,
	                  byte[][] argData,
	                  JavartSerializable[] args) throws JavartException {

		// Follows the protocol above. All writes are buffered, so each phase ends with a flush
		// before waiting on the server.
		Socket socket = null;
		try {
			socket = new Socket(hostname, port);
			DataInputStream dis = new DataInputStream(new BufferedInputStream(socket
				.getInputStream()));
			DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket
				.getOutputStream()));
			byte[] response = new byte[1];

			// write the header info
			dos.write(header);
			for (int i = 0; i < argData.length; i++) {
				dos.write(argData[i]);
			}
			// Without this flush the request could stay in the buffer while the next read blocks.
			dos.flush();

			// wait for ACK.
			dis.readFully(response);

			if (response[0] != ACK) {
				// Reply 0x03 is reported as EGL0079E; any other non-ACK byte is reported as
				// EGL0083E.
				if (response[0] == 0x03) {
					CallerUtil.callError(name,
					                     "EGL0079E",
					                     new Object[] {String.valueOf(response[0])},
					                     caller);
				}
				else {
					CallerUtil.callError(name,
					                     "EGL0083E",
					                     new Object[] {String.valueOf(response[0])},
					                     caller);
				}

			}

			// read any return data
			for (int i = 0; i < argData.length; i++) {
				// A variable-length parm is preceded by its new length. A different length
				// replaces the array; an equal one is read into the existing array.
				if (args[i].isVariableDataLength()) {
					int newLength = dis.readInt();
					if (newLength != argData[i].length) {
						argData[i] = readBytes(dis, newLength);
						continue;
					}
				}
				dis.readFully(argData[i]);
			}

			// send end call ACK
			dos.writeByte(ACK);
			dos.flush();
			// The server's final byte is read so the exchange completes before closing; its value
			// is not checked, and end of stream is the normal close.
			dis.read(response);

			socket.close();
			dos.close();
			dis.close();
		}
		catch (UnknownHostException e) {
			CallerUtil.callError(name, "EGL0081E", new Object[] {hostname}, caller);
		}
		catch (IOException iox) {
			CallerUtil.callError(name, iox, caller);
		}
		finally {
			if (socket != null) {
				try {
					socket.close();
				}
				catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Reads the given number of bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		// Negative lengths are rejected before anything is allocated.
		if (length < 0) {
			throw new IOException("Invalid parameter length: " + length);
		}
		// The buffer never exceeds 8192 bytes, and the output grows only with bytes actually read.
		// A large declared length costs memory only as data arrives; for example, 20000 bytes
		// arrive in reads of at most 8192.
		int chunk = Math.min(length, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buffer = new byte[chunk];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buffer, 0, Math.min(remaining, buffer.length));
			// The stream ended before length bytes were read.
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * The header looks like this.
	 * 1. byte containing the protocol this should always be 2
	 * 2. short containing the length of the program name
	 * 3. short contains the number of arguments
	 * 4. int contains the total length of all parms
	 * 5. the program name stored as a string.
	 * 6. the length for each parm stored as a int in the order they occur in
	 *    the parm list.
	 * @param name
	 * @param argData
	 * @return the header bytes
	 */
	private byte[] buildHeader(String name, byte[][] argData, JavartSerializable[] args) {
		// Size is 1 protocol byte, 2 + 2 for the shorts and 4 for the total length, giving 9. Add
		// two bytes per name character and four per parm length. Name "PGM" with 2 parms gives 9 +
		// 6 + 8 = 23.
		ByteStorage header = new ByteStorage(9 + name.length() * 2 + argData.length * 4);
		header.setConversion((byte) 1,
		                     null,
		                     true,
		                     false,
		                     true,
		                     true);

		// protocol
		header.storeByte(2);

		// program name length
		header.storeShort(name.length());

		// number of params
		header.storeShort(argData.length);

		// total length     
		int totalLength = 0;
		for (int i = 0; i < argData.length; i++) {
			// The total counts the current byte lengths of all parms, fixed and variable.
			totalLength += argData[i].length;
		}
		header.storeInt(totalLength);

		// program name
		header.storeString(name);

		// parm lengths. A negative length marks a variable length parm.
		for (int i = 0; i < argData.length; i++) {
			if (args[i].isVariableDataLength()) {
				// The server tells variable parms from fixed ones by the sign, so a variable parm
				// of 10 bytes is sent as -10.
				header.storeInt(-argData[i].length);
			}
			else {
				header.storeInt(argData[i].length);
			}
		}
		return header.getBytes();
	}
}
