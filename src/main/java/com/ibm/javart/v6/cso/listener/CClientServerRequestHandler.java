package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOJavaCommHeader;
import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.cso.CSOUtil;
import com.ibm.javart.v6.server.CalledResultException;
import com.ibm.javart.v6.server.Invoker;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.util.TraceFile;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class CClientServerRequestHandler extends RequestHandler {

	public CClientServerRequestHandler(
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
		// A negative length would make the chunk size negative. Checking first reports it as an
		// IOException instead of an array error.
		if (length < 0)
			throw new IOException("Invalid length: " + length);
		// The buffer grows with the data actually received instead of being sized up front from
		// the length field. For example, length 100000 is read at most 8192 bytes at a time.
		int chunkSize = Math.min(length, 8192);
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(chunkSize);
		byte[] chunk = new byte[chunkSize];
		int remaining = length;
		while (remaining > 0) {
			// read may return fewer bytes than asked, so the loop runs until remaining reaches
			// zero.
			int count = in.read(chunk, 0, Math.min(remaining, chunk.length));
			// -1 means the stream ended before the declared length arrived.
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
		ServerRunUnit sru = null;
		try {
			// Header starts with byte value 3 for this type of request.  That byte
			// has already been read, so the stream continues with the rest of the
			// fixed-size header.
			byte[] headerBytesRest = new byte[FIXED_HEADER_SIZE];
			headerBytesRest[0] = C_CLIENT_JAVA_SERVER_REQUEST; // as if we read that first byte
			in.readFully(headerBytesRest, 1, headerBytesRest.length - 1);
			CSOJavaCommHeader header = new CSOJavaCommHeader(headerBytesRest);
			short nameLength = header.getNameLength();
			short parmCount = header.getParmCount();
			header.getDataLength();
			// The count sizes the arrays and loops below. A negative count would fail at array
			// creation.
			if (parmCount < 0 || parmCount > MAX_PARM_COUNT)
				throw new IOException("Invalid parameter count: " + parmCount);
			// nameLength is a short taken from the stream, so a negative value is rejected by
			// readBytes.
			headerBytesRest = readBytes(nameLength);
			String encoding = CSOUtil.getLocalEncoding();
			String serverName =
				CSOStrConverter.toString(headerBytesRest, encoding).trim();
			if (tracingOn)
				trace.put(idString + "Server is " + serverName);
			// The lengths of up to 30 parameters follow as 4-byte ints (120 bytes).
			// The first int is the length of the first argument, the second int
			// is the length of the 2nd argument, etc.
			byte[] parmLengthBytes = new byte[120];
			// All 120 bytes are read even when there are fewer parms, so the stream lines up with
			// the parameter data that follows.
			in.readFully(parmLengthBytes);
			int[] parmLengthArray = new int[parmCount];
			int parmNum;
			if (parmCount > 0) {
				for (parmNum = 0; parmNum < parmCount; parmNum++) {
					// Entry n starts at byte n*4. For example, the third parm's length is at bytes
					// 8 to 11.
					parmLengthArray[parmNum] =
						CSOIntConverter.intFrom4Bytes(
							parmLengthBytes,
							parmNum * 4,
							CSOIntConverter.JAVA_ORDER);
				}
			}
			if (tracingOn)
				trace.put(
					idString
						+ "Read lengths of "
						+ parmCount
						+ " parms");
			// Read the parameter data
			byte[][] programParms = new byte[parmCount][];
		if (parmCount > 0) {
		    for(parmNum = 0; parmNum < parmCount; parmNum++) {
		        programParms[parmNum] = readBytes(parmLengthArray[parmNum]);
		    }
		}
			if (tracingOn)
				trace.put(idString + "Read parameter data");
			// Help garbage collector
			parmLengthBytes = null;
			header = null;
			parmLengthArray = null;
			String javaCommand = properties.getJavaCommand();
			if (javaCommand == null) {
				if (tracingOn)
					trace.put(
						idString
							+ "Making call in thread to "
							+ serverName);
				Invoker invoker = new Invoker();
				programParms =
					invoker.call(
						serverName,
						programParms,
						CSOUtil.getLocalByteOrder(),
						CSOUtil.getLocalEncoding());
				sru = invoker.getServerRunUnit();
				if (sru.getReturnCode() != 0) {
					String[] inserts =
						{
							serverName,
							String.valueOf(sru.getReturnCode()),
							""};
					String message =
						JavartUtil.buildMessage(sru, "VGJ0055E", inserts);
					throw new CalledResultException(message);
				}
			} else {
				if (tracingOn)
					trace.put(
						idString
							+ "Making call in process to "
							+ serverName);
				programParms = Invoker.call(javaCommand, serverName, programParms);
				if (programParms == null) {
					makeCalledResultError(serverName);
				}
			}
			//		 If successful, send the data back.
			out.writeByte(RequestHandler.ACK);
			if (parmCount > 0) {
				for (parmNum = 0; parmNum < parmCount; parmNum++) {
					out.write(programParms[parmNum]);
				}
			}
			out.flush();
			if (tracingOn)
				trace.put(idString + "Sent output");
			// This handler sends the close byte itself and does not wait for one from the client.
			out.writeByte(RequestHandler.JAVA_SERVER_CLOSE_COMMUNICATION);
			out.flush();
			if (tracingOn)
				trace.put(
					idString + "Shook hands, finished");
			closeSocket();
		} // try
		// On error, notify the client.
		catch (CSOException csox) {
			handleException(csox);
		} catch (JavartException vgjx) {
			handleException(vgjx);
		} catch (Exception ex) {
			handleException(ex);
		} finally {
			// sru is set only on the in-thread path, so only that path has a trace to close.
			if (sru != null) {
				sru.getTrace().close();
			}
		}
	}
}
