package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.cso.CSOCommHeader;
import com.ibm.javart.v6.cso.CSODistinctDriver;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOUtil;
import com.ibm.javart.v6.util.TraceFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

/**
 * Handles requests for C servers that are loaded and called through the
 * native driver.
 */
public class CServerRequestHandler extends RequestHandler {

	public CServerRequestHandler(
			Socket socket,
			DataInputStream dis,
			TraceFile trace,
			ListenerProperties properties)
		throws IOException {
			super(socket, dis, trace, properties);
	}

	/**
	 * Reads the given number of bytes, growing the buffer as data arrives.
	 */
	private byte[] readBytes(int length) throws IOException {
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// Reads in chunks of at most 8192 bytes, so a large declared length does not allocate its
		// full size before the data actually arrives.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked for. The loop keeps going until all length
			// bytes are in, and end of stream throws rather than returning short data. A length of
			// zero returns an empty array.
			int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (count < 0)
				throw new EOFException();
			buffer.write(chunk, 0, count);
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	/**
	 * @see com.ibm.javart.v6.cso.listener.RequestHandler#handleRequest()
	 */
	protected void handleRequest() {
		try {
			// Header starts with 1 byte specifying what type of comm request it is.
			// That byte has already been read, so read the rest of the header.
			byte[] headerBytesRest = new byte[C_FIXED_HEADER_SIZE];
			// The caller already consumed the type byte, so it is put back at index 0 to let
			// CSOCommHeader parse the whole 177-byte header.
			headerBytesRest[0] = C_SERVER_REQUEST;
			in.readFully(headerBytesRest, 1, headerBytesRest.length - 1);
			CSOCommHeader csoCommHeader = new CSOCommHeader(headerBytesRest);
			int[] parmLengthArray = csoCommHeader.getParmLengthArray();
			short parmCount = csoCommHeader.getParmCount();
			// Rejects a count that is negative, above MAX_PARM_COUNT or longer than the length
			// array before it sizes programParms and indexes parmLengthArray.
			if (parmCount < 0
				|| parmCount > MAX_PARM_COUNT
				|| (parmCount > 0
					&& (parmLengthArray == null
						|| parmCount > parmLengthArray.length)))
				throw new IOException("Invalid parameter count: " + parmCount);
			String serverName = csoCommHeader.getServerName().trim();
			if (tracingOn)
				trace.put(idString + "Server is " + serverName); 
			//		 Locate the server load library, load the shared object
			try {
				CSODistinctDriver.checkForNativeCode();
			} catch (CSOException csox) {
				// The client gets byte 5 before fail reports the error and closes the socket.
				out.writeByte(5);
				out.flush();
				fail(csox);
				return;
			}
			// load library
			int[] returnCodeParm = new int[1]; // load module return code
			int[] libraryHandleParm = new int[1]; // load module handle parm
			int rc = 0;
			returnCodeParm[0] = 0; // preset to ok
			byte[] serverNameBytes = serverName.getBytes();
			// The same name bytes are passed for all three name arguments.
			rc =
				CSODistinctDriver.loadLibrary(
					libraryHandleParm,
					serverNameBytes,
					serverNameBytes,
					serverNameBytes,
					returnCodeParm);

			if (rc != 0) {
				if (tracingOn) {
					if (rc == 101)
						trace.put(
							idString
								+ "Library not found");
					else if (rc == 102)
						trace.put(
							idString
								+ "Function not found in library");
				}
				out.writeByte(LOAD_FAILED);
				out.flush();
				closeSocket();
				return;
			}
			// Tell client load is ok
			out.writeByte(ACK);
			if (tracingOn)
				trace.put(
					idString + "Loaded the library");
			// Read data and call the program
			byte[][] programParms = new byte[parmCount][];

			if (parmCount > 0) {
				for (int i = 0; i < parmCount; i++) {
					programParms[i] = readBytes(parmLengthArray[i]);
				}
			}
			// End loop
			if (tracingOn)
				trace.put(
					idString + "Read parameter data");
			// Help garbage collector
			headerBytesRest = null;
			csoCommHeader = null;
			parmLengthArray = null;
			// Call the program
			returnCodeParm[0] = 0;
			// On success the parameter buffers are written back in their original order with no
			// length prefix.
			rc = CSODistinctDriver.callLibrary(libraryHandleParm[0], programParms, returnCodeParm);
			if (tracingOn)
				trace.put(
					idString + "Ran program, RC=" + returnCodeParm[0]);
			if (0 == rc) {
				out.writeByte(ACK);
				if (parmCount > 0) {
					for (int i = 0; i < parmCount; i++) {
						out.write(programParms[i]);
					}
				}
				out.flush();
				if (tracingOn)
					trace.put(idString + "Sent output");
			} else {
				out.writeByte(CALL_FAILED);
				// The return code goes out in local byte order, unlike handleException, where
				// DataOutputStream.writeInt always writes big-endian.
				byte[] ioAreaBytes =
					CSOIntConverter.get4Bytes(
						returnCodeParm[0],
						CSOUtil.getLocalByteOrder());
				out.write(ioAreaBytes);
				out.flush();
			}
			// Wait for client to shake hands
			in.readByte();
			// Acknowledge the handshake
			out.writeByte(ACK);
			out.flush();
			if (tracingOn)
				trace.put(
					idString + "Shook hands, finished");
			closeSocket();
		} catch (IOException iox) {
			String message = iox.getMessage();
			if (message == null)
				message = "";
			Object[] inserts = { iox, message };
			// fail reports the message and also closes the socket.
			fail("CSO7978E", inserts);
		}
	}
}
