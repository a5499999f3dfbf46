package com.ibm.vgj.cso.listener;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.util.VGJTraceFile;

import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

/**
 * Serves a connection accepted by the UI listener.  Besides the calls of
 * server programs that CSOTcpipRequestHandler serves, it takes the
 * request of a gateway to start a web transaction: the request names the
 * gateway's address, port, security key and program package; the handler
 * answers OK, closes the connection and starts the transaction, which
 * connects back to the gateway (CSOUiListener.startTransaction), in this
 * thread or, when a Java command is set, in a new process.
 */
public class CSOUiRequestHandler extends CSOTcpipRequestHandler
{
	/**
	 * A gateway's request to start a web transaction: "CSOTCPUI" and
	 * header version 1.
	 */
	protected static final byte[] WEBTRANS_REQUEST =
	{ (byte)0x43, (byte)0x53, (byte)0x4F, (byte)0x54, (byte)0x43, (byte)0x50,
	  (byte)0x55, (byte)0x49, (byte)0x01
	};

	// Address parts, port (2 bytes each) and key (4 bytes).
	private static final int GATEWAY_HEADER_SIZE = 14;

	/**
	 * @param socket  the Socket
	 * @param traceFile  the trace file
	 * @param props  the properties
	 */
	public CSOUiRequestHandler(Socket socket, VGJTraceFile traceFile,
		CSOListenerProperties props)
		throws IOException
	{
		super(socket, traceFile, props);
	}

	/**
	 * Starts a web transaction if the request is a gateway's; any other
	 * request is invalid.
	 */
	protected void handleOtherRequest(byte requestType)
		throws IOException
	{
		// The caller has already consumed the request's first byte; a first byte other than the
		// gateway request's is handed to the base handler unchanged.
		if (requestType != WEBTRANS_REQUEST[0])
		{
			super.handleOtherRequest(requestType);
			return;
		}

		byte[] request = new byte[WEBTRANS_REQUEST.length];
		request[0] = requestType;
		// The remaining signature bytes are read in full before any is compared, so a mismatch has
		// already consumed them when the base handler is called.
		in.readFully(request, 1, request.length - 1);
		for (int i = 1; i < request.length; i++)
		{
			if (request[i] != WEBTRANS_REQUEST[i])
			{
				super.handleOtherRequest(requestType);
				return;
			}
		}

		// The gateway's address, callback port and key.
		byte[] header = new byte[GATEWAY_HEADER_SIZE];
		in.readFully(header);
		int order = CSOIntConverter.JAVA_ORDER;
		// Each part arrives as a signed 2-byte value, and the mask turns it into 0 to 65535; for
		// example, -56 becomes 65480.
		int ip1 = CSOIntConverter.shortFrom2Bytes(header, 0, order) & 0xFFFF;
		int ip2 = CSOIntConverter.shortFrom2Bytes(header, 2, order) & 0xFFFF;
		int ip3 = CSOIntConverter.shortFrom2Bytes(header, 4, order) & 0xFFFF;
		int ip4 = CSOIntConverter.shortFrom2Bytes(header, 6, order) & 0xFFFF;
		int gatewayPort = CSOIntConverter.shortFrom2Bytes(header, 8, order) & 0xFFFF;
		int key = CSOIntConverter.intFrom4Bytes(header, 10, order);

		// The package of the program: a 4-byte length and the name.
		in.readFully(header, 0, 4);
		int pkgLength = CSOIntConverter.intFrom4Bytes(header, 0, order);
		// Caps the allocation: a negative length or one over 1024 is refused before the array is
		// created.
		if (pkgLength < 0 || pkgLength > 1024)
			throw new IOException("Invalid package name length " + pkgLength);
		byte[] pkgBytes = new byte[pkgLength];
		in.readFully(pkgBytes);
		// Decoded with the platform's default charset.
		String pkg = new String(pkgBytes);
		if (tracingOn)
			trace.put(idString + "Web transaction request, gateway "
				+ ip1 + "." + ip2 + "." + ip3 + "." + ip4 + ":" + gatewayPort
				+ ", package " + pkg);

		// The gateway gets OK and this socket is closed before the transaction starts, because the
		// transaction connects back to the gateway rather than using this connection.
		out.write(CSOUiListener.OK);
		out.flush();
		closeSocket();

		String javaCommand = properties.getJavaCommand();
		if (javaCommand == null)
		{
			try
			{
				new CSOUiListener(properties, ip1, ip2, ip3, ip4, gatewayPort, key, pkg)
					.startTransaction();
			}
			catch (CSOException csoException)
			{
				fail(csoException);
			}
		}
		else
		{
			StringTokenizer st = new StringTokenizer(javaCommand);
			// The 9 extra slots hold the class name, four address parts, port, key, package and
			// properties file name. The command is split on whitespace, so a path containing
			// blanks becomes several tokens.
			String[] cmd = new String[st.countTokens() + 9];
			int i = 0;
			while (st.hasMoreTokens())
				cmd[i++] = st.nextToken();
			cmd[i++] = CSOUiListener.class.getName();
			cmd[i++] = String.valueOf(ip1);
			cmd[i++] = String.valueOf(ip2);
			cmd[i++] = String.valueOf(ip3);
			cmd[i++] = String.valueOf(ip4);
			cmd[i++] = String.valueOf(gatewayPort);
			cmd[i++] = String.valueOf(key);
			cmd[i++] = pkg;
			cmd[i] = properties.getPropertiesFileName();
			if (tracingOn)
				trace.put(idString + "Starting the web transaction in a new process");
			// The new process is not waited for; this method returns as soon as it has been
			// started.
			Runtime.getRuntime().exec(cmd);
		}
	}
}
