/*
 * Sends a request record to a remote server over TCP, reads the reply record into a caller buffer,
 * and copies reply fields into the request and linkage objects. When the request's ssm is 0,
 * callServer first sends a REQ1 header with a local IPv4 address, a listening port and a random
 * key. It then waits for the peer to connect back and echo that key, and finishes the exchange on
 * that new connection. Otherwise it sends a REQ2 header and the request's stored key on the first
 * connection. Fixed-size reads loop until full, and I/O and protocol failures are rethrown as
 * CSOException.
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * Handles TCP/IP communication with the WGS, including establishing
 * the converse stream for stateful servers.
 * A CSOException is thrown if a problem occurs while communicating with the WGS.
 */
public class CsoTcpip extends CsoComm
{

	/**
	 * Copyright string
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	/**
	 * Version String
	 */
	public static final String VERSION = "4.5";



	/**
	 * Blocks on network I/O until the whole exchange completes. uirecBuf must hold at least 128
	 * bytes, and its length beyond 128 caps the reply data size. The reply's ssm, serverid and
	 * security key are stored back into req and linkage, so they pick the mode, port and key of a
	 * later call that passes the same objects.
	 */
	public void callServer(ServerRequest req, byte[] uiRec, ApplicationLinkage linkage, byte[] uirecBuf, int bufferLength, GatewaySessionData sessionData) throws CSOException
	{
		boolean trace = linkage.getTrace();

		// Define variables
		short csoConversePort = 0;
		String targetCodePage = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
		int byteOrder = linkage.getByteOrder();
		ServerSocket converseSocket = null;
		Socket clientSocket = null;
		String csoConverseIPString = "";
		short[] csoConverseIP = new short[4];
		int csoConverseSecKey = 0;
		byte[] tempSecKeyBytes = new byte[4];
		int csoConverseSecurityKey = 0;
		int receivedSecurityKey = 0;
		byte ssm = req.getSsm();
		BufferedOutputStream clientOutStream = null;
		BufferedInputStream clientInStream = null;

		byte[] uiRecordReq1 = {0x43, 0x53, 0x4F, 0x54, 0x43, 0x50, 0x55, 0x49, 0x01};
		byte[] uiRecordReq2 = {0x43, 0x53, 0x4F, 0x54, 0x43, 0x50, 0x55, 0x49, 0x02};
		byte[] uiRecordReq3 = {0x43, 0x53, 0x4F, 0x54, 0x43, 0x50, 0x55, 0x49, 0x03};
		byte[] uiRecordresp0 = {0x10, 0x04};
		int uiRecordLength = 0;
		byte[] notificationBuffer = new byte[2];
		byte[] uirecHeader = new byte[9];
		int csoConverseSocket = 0;
		int headerLength = 0;

		// Placeholder message inserts. Each failure overwrites only the slots its message uses
		// (two for CSO7819E, four for CSO7816E) before throwing, and the other slots keep these
		// defaults.
		Object[] args = new Object[] { " ", " ", " ", " ", "," };

		if ( trace )
		{
			sessionData.trace("==> CsoTcpip");
		}

		// Set up converse stream ip and port for stateful servers
		if ( ssm == 0 )
		{
			// Create a server socket to receive the Converse connect
			try
			{
				// Port 0 lets the system pick a free port. The socket is opened before anything is
				// sent because its port goes into the REQ1 block, and it must stay open until the
				// peer connects back.
				converseSocket = new ServerSocket(0);
			}
			catch( IOException ex ) // Error creating socket for client
			{
				System.err.println("CsoTcpip: Error creating ServerSocket, converseSocket." + ex);
				if ( trace )
				{
					sessionData.trace("CsoTcpip: Error creating ServerSocket, converseSocket." + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:ServerSocket()";
				throw new CSOException("CSO7819E", args);
			}

			// Get local IP address to be used for the converse stream
			String ipString = null;
			try
			{
				ipString = InetAddress.getLocalHost().getHostAddress();
			}
			catch ( Exception e )
			{
				System.err.println("CsoTcpip: Error getting local Host String. " + e);
				if ( trace )
				{
					sessionData.trace("CsoTcpip: Error getting local Host String. " + e);
				}
				args[0] = e;
				args[1] = "CsoTcpip:getLocalHost()";
				throw new CSOException("CSO7819E", args);
			}

			int index1 = ipString.indexOf(".");
			int index2 = ipString.indexOf(".", index1 + 1);
			int index3 = ipString.indexOf(".", index2 + 1);
			csoConverseIP[0] = (Integer.valueOf(ipString.substring(0, index1))).shortValue();
			csoConverseIP[1] = (Integer.valueOf(ipString.substring(index1 + 1, index2))).shortValue();
			csoConverseIP[2] = (Integer.valueOf(ipString.substring(index2 + 1, index3))).shortValue();
			csoConverseIP[3] = (Integer.valueOf(ipString.substring(index3 + 1))).shortValue();

			// The cast keeps the low 16 bits, so a port above 32767 is traced as a negative value,
			// e.g. 50000 appears as -15536.
			csoConversePort = (short)converseSocket.getLocalPort();
			if (trace)
			{
				sessionData.trace("CsoTcpip: Converse port " + csoConversePort);
				sessionData.trace("CsoTcpip: Converse port(short) " + csoConversePort);
			}

			// Generate security key for the converse connection
			csoConverseSecKey = new SecureRandom().nextInt(1073676289);
			// The key is kept so the value echoed back on the converse connection can be compared
			// with it; nextInt gives a value from 0 up to one less than the bound.
			csoConverseSecurityKey = csoConverseSecKey;
		}
		// Set up CSOUR Datastream and send to WGS
		int recLength1 = 0;
		int recLength2 = 0;
		byte[] uiRecord = uiRec;
		// The number of bytes sent is the sum of the 4-byte integers at offsets 0 and 12 of the
		// record, both read in the linkage's byte order, e.g. 128 and 300 give 428.
		recLength1 = CSOIntConverter.intFrom4Bytes(uiRecord, 0, byteOrder);
		recLength2 = CSOIntConverter.intFrom4Bytes(uiRecord, 12, byteOrder);
		recLength1 = recLength1 + recLength2;

		if ( trace )
		{
			sessionData.trace("CsoTcpip: recordLength: " + String.valueOf(recLength1));
		}

		try
		{
			if ( trace )
			{
				sessionData.trace("CsoTcpip: serverid used for connection to WGS: " + linkage.getServerid());
			}

			// The linkage's serverid string is parsed as the port number; after a successful call
			// it is replaced by the serverid read from the reply.
			clientSocket = new Socket(linkage.getLocation(), (new Integer(linkage.getServerid())).intValue());
		}
		catch( IOException ex ) // Error connecting clientSocket to CSOTCPUI
		{
			System.err.println(ex);
			if (trace)
			{
				sessionData.trace(ex);
			}
			args[0] = linkage.getLocation();
			args[1] = linkage.getServerid();
			args[2] = ex;
			args[3] = " ";
			throw new CSOException("CSO7816E", args);
		}

		try
		{
			clientInStream = new BufferedInputStream(clientSocket.getInputStream());
			// The 1024-byte output buffer holds writes until flush, so each send below flushes
			// before the matching read, otherwise the peer would not see the data.
			clientOutStream = new BufferedOutputStream(clientSocket.getOutputStream(), 1024);
		}
		catch( IOException ex )
		{

			System.out.println("CsoTcpip: Error creating I/O Stream for clientSocket. " + ex);
			if (trace)
			{
				sessionData.trace("CsoTcpip: Error creating I/O Stream for clientSocket. " + ex);
			}
			args[0] = ex;
			args[1] = "CsoTcpip:BufferedInputStream()/BufferedOutputStream():clientSocket";
			throw new CSOException("CSO7819E", args);
		}
		// If Stateful Server,
		// send REQ1, IPAddr, converse port & secKey to WS and accept connection
		if ( ssm == 0 )
		{
			// Fourteen bytes: the four address parts and the port as 2-byte values in the
			// linkage's byte order at offsets 0 to 9, then the key at offsets 10 to 13 using
			// byte-order code 3, the same code used later to read the echoed key.
			byte[] t = new byte[14];
			try
			{
				System.arraycopy(CSOIntConverter.get2Bytes(csoConverseIP[0], byteOrder), 0, t, 0, 2);
				System.arraycopy(CSOIntConverter.get2Bytes(csoConverseIP[1], byteOrder), 0, t, 2, 2);
				System.arraycopy(CSOIntConverter.get2Bytes(csoConverseIP[2], byteOrder), 0, t, 4, 2);
				System.arraycopy(CSOIntConverter.get2Bytes(csoConverseIP[3], byteOrder), 0, t, 6, 2);
				System.arraycopy(CSOIntConverter.get2Bytes(csoConversePort, byteOrder), 0, t, 8, 2);
				System.arraycopy(CSOIntConverter.get4Bytes(csoConverseSecKey, 3), 0, t, 10, 4);
				clientOutStream.write(uiRecordReq1, 0, 9);
				clientOutStream.write(t, 0, 14);
				clientOutStream.flush();
			}
			catch( Exception ex ) // Error writing request to server
			{
				System.err.println("CsoTcpip: Error writing REQ1/IP/port/secKeySocket to CSOTCPUI. " + ex);
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error writing REQ1/IP/port/secKeySocket to CSOTCPUI. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:write() to CSOTCPUI";
				throw new CSOException("CSO7819E", args);
			}

			// Read OK notification from clientSocket
			try
			{
				int notifyRead = 0;
				// A single read may return fewer bytes than asked, so the loop repeats until both
				// bytes arrive; end of stream becomes an EOFException and so a CSOException.
				do
				{
					int bytesRead = clientInStream.read(notificationBuffer, notifyRead, 2 - notifyRead);
					if ( bytesRead < 0 )
					{
						throw new EOFException();
					}
					notifyRead = notifyRead + bytesRead;
				} while( notifyRead < 2 );
			}
			catch( IOException ex )
			{
				System.err.println("CsoTcpip: Error reading OK notification from CSOTCPUI. " + ex);
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error reading OK notification from CSOTCPUI. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:read() OK notification from CSOTCPUI";
				throw new CSOException("CSO7819E", args);
			}
			if ( validateHeader(notificationBuffer, uiRecordresp0, 2) == false )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error invalid OK notification from CSOTCPUI");
				}
				args[0] = "CsoTcpip: Error invalid OK notification from CSOTCPUI";
				args[1] = "CsoTcpip:validateHeader(OK notification from CSOTCPUI)";
				throw new CSOException("CSO7819E", args);
			}


			// Close the client socket
			try
			{
				// The first connection only hands over the converse details; the rest of the
				// exchange runs on the connection the peer opens to converseSocket.
				clientSocket.close();
			}
			catch( IOException ex )
			{
				System.err.println("CsoTcpip: Error closing clientSocket. " + ex);
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error closing clientSocket. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:close(clientSocket)";
				throw new CSOException("CSO7819E", args);
			}
			// Accept connection to converse port on converseSocket
			try
			{
				// Blocks until the peer connects to the advertised port; no accept timeout is set
				// on converseSocket.
				clientSocket = converseSocket.accept();
			}
			catch( IOException ex )
			{
				System.err.println("CsoTcpip: Error accepting clientSocket. " + ex);
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error accepting clientSocket. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:accept()";
				throw new CSOException("CSO7819E", args);
			}
			// Set soLinger on clientSocket
			try
			{
				// With linger on, a later close waits up to 5 seconds for unsent data to be
				// delivered before the socket is shut.
				clientSocket.setSoLinger(true, 5);
			}
			catch( Exception ex )
			{
				if (trace)
				{
					sessionData.trace("Error setting soLinger for clientSocket." + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:setSoLinger(clientSocket)";
				throw new CSOException("CSO7819E", args);
			}

			// Create I/O Streams for clientSocket
			try
			{
				clientInStream = new BufferedInputStream(clientSocket.getInputStream());
				// The streams are rebuilt because the old ones belong to the first connection,
				// which is already closed.
				clientOutStream = new BufferedOutputStream(clientSocket.getOutputStream(), 1024);
			}
			catch( IOException ex )
			{

				if (trace)
				{
					sessionData.trace("CsoTcpip: Error creating I/O Stream for clientSocket. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:BufferedInputStream()/BufferedOutputStream():clientSocket";
				throw new CSOException("CSO7819E", args);
			}

			// Close converse socket
			try
			{
				// Only the listening socket is closed; the accepted connection stays open and
				// carries the rest of the exchange.
				converseSocket.close();
			}
			catch( IOException ex )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error closing converseSocket. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:close(converseSocket)";
				throw new CSOException("CSO7819E", args);
			}

			// Receive CSOUR Record from WS

			// Read requestHeader with retries
			headerLength = 9;
			int totalRead = 0;
			try
			{
				do
				{
					int bytesRead = clientInStream.read(uirecHeader, totalRead + 0, headerLength - totalRead);
					if ( bytesRead < 0 )
					{
						throw new EOFException();
					}
					totalRead = totalRead + bytesRead;
				} while( totalRead < headerLength );
			}
			catch( IOException ex )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error reading requestHeader. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:read():requestHeader";
				throw new CSOException("CSO7819E", args);
			}
			// Validate requestHeader is REQ3
			boolean isReq3 = validateHeader(uirecHeader, uiRecordReq3, 9);
			// The first message on the new connection must match the 9-byte REQ3 header byte for
			// byte.
			if ( isReq3 == false )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error invalid requestHeader");
				}
				args[0] = "CsoTcpip: Error invalid requestHeader";
				args[1] = "CsoTcpip:validateHeader(REQ3)";
				throw new CSOException("CSO7819E", args);
			}
			if (trace )
			{
				sessionData.trace("CsoTcpip: valid requestHeader");
			}
			// Read securityKey with retries
			headerLength = 4;
			totalRead = 0;
			try
			{
				do
				{
					int bytesRead = clientInStream.read(tempSecKeyBytes, totalRead + 0, headerLength - totalRead);
					if ( bytesRead < 0 )
					{
						throw new EOFException();
					}
					totalRead = totalRead + bytesRead;
				} while( totalRead < headerLength );
			}
			catch( IOException ex )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error reading tempSecKey. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:read():tempSecKey";
				throw new CSOException("CSO7819E", args);
			}
			// Validate securityKey
			receivedSecurityKey = CSOIntConverter.intFrom4Bytes(tempSecKeyBytes, 0, 3);
			// The echoed key must equal the one sent in the REQ1 block; any other value ends the
			// call before the record is sent.
			if ( receivedSecurityKey != csoConverseSecurityKey )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: securityKey: " + String.valueOf(receivedSecurityKey) + " converseSecurityKey: " + String.valueOf(csoConverseSecurityKey));
				}
				args[0] = "CsoTcpip: Error invalid converseSecKey";
				args[1] = "CsoTcpip:verifySecKey()";
				throw new CSOException("CSO7819E", args);
			}
		} // done ssm stateful
		else
		// ssm is stateless
		{
			try
			{
				clientOutStream.write(uiRecordReq2, 0, 9);
				// Stateless mode sends the key stored on req, which a previous reply sets from
				// offset 78, written with byte-order code 3.
				clientOutStream.write(CSOIntConverter.get4Bytes(req.getSecurityKey(), 3));
				clientOutStream.flush();
			}
			catch( Exception ex ) // Error writing request/securityKey to server
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error sending REQ2/secKey. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:write():REQ2/secKey";
				throw new CSOException("CSO7819E", args);
			}
		} // end else ssm is stateless
		if (trace)
		{
			// Traces the fixed 128-byte header plus the data length at offset 12, which is the
			// full sent length only when the integer at offset 0 is 128.
			traceBuffer(uiRecord, 128 + CSOIntConverter.intFrom4Bytes(uiRecord, 12, byteOrder), byteOrder, targetCodePage, sessionData);
		}
		// Send UIRecord to app server
		try
		{
			// Sends the whole outgoing record on whichever connection the chosen mode left in
			// clientSocket.
			clientOutStream.write(uiRecord, 0, recLength1);
			clientOutStream.flush();
		}
		catch( Exception ex ) // Error writing request to server
		{
			if (trace)
			{
				sessionData.trace("CsoTcpip: Error sending UIRecord. " + ex);
			}
			args[0] = ex;
			args[1] = "CsoTcpip:write():UIRecord";
			throw new CSOException("CSO7819E", args);
		}

		// Only for stateful servers: receive notification
		// and validate
		if ( ssm == 0 )
		{
			// Read notification
			int totalRead = 0;
			// In stateful mode the peer acknowledges the record with the same 2-byte notification
			// before the reply header arrives.
			int totalLength = 2;
			try
			{
				do
				{
					int bytesRead = clientInStream.read(notificationBuffer, totalRead + 0, totalLength - totalRead);
					if ( bytesRead < 0 )
					{
						throw new EOFException();
					}
					totalRead = totalRead + bytesRead;
				} while( totalRead < totalLength );
			}
			catch( IOException ex )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error reading OK notification. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:read():OK notification";
				throw new CSOException("CSO7819E", args);
			}
			// Validate OK notification
			boolean isRec0 = validateHeader(notificationBuffer, uiRecordresp0, 2);
			// A notification that does not match is reported as a failure to load the server
			// application.
			if ( isRec0 == false )
			{
				System.err.println("CsoTcpip: Error loading server application.");
				args[0] = "CsoTcpip: Error loading server application.";
				args[1] = "CsoTcpip:callServer()";
				throw new CSOException("CSO7819E", args);
			}
		}

		// Receive UIRecord Header from WS with retries
		headerLength = 128;
		int totalRead = 0;
		try
		{
			do
			{
				// The reply header is read into the start of uirecBuf, overwriting whatever the
				// caller left there.
				int bytesRead = clientInStream.read(uirecBuf, totalRead + 0, headerLength - totalRead);
				if ( bytesRead < 0 )
				{
					throw new EOFException();
				}
				totalRead = totalRead + bytesRead;
			} while( totalRead < headerLength );
		}
		catch( IOException ex )
		{
			if (trace)
			{
				sessionData.trace("CsoTcpip: Error reading UIRecord Header. " + ex);
			}
			args[0] = ex;
			args[1] = "CsoTcpip:read():UIRecord";
			throw new CSOException("CSO7819E", args);
		}

		// If UIRecord Data Length > 0,
		// receive UIRecord Data from WS with retries
		uiRecordLength = CSOIntConverter.intFrom4Bytes(uirecBuf, 12, byteOrder);
		// Rejects a data length that is negative or would run past the buffer, e.g. a 1128-byte
		// buffer allows at most 1000 bytes, so 1001 throws before any data is read.
		if ( uiRecordLength < 0 || uiRecordLength > uirecBuf.length - 128 )
		{
			if (trace)
			{
				sessionData.trace("CsoTcpip: Error invalid UIRecord data length: " + String.valueOf(uiRecordLength));
			}
			args[0] = "CsoTcpip: Error invalid UIRecord data length";
			args[1] = "CsoTcpip:read():UIRecord Data";
			throw new CSOException("CSO7819E", args);
		}
		// A zero length skips the data read, since the header alone is then the whole reply.
		if ( uiRecordLength != 0 )
		{
			totalRead = 0;
			try
			{
				do
				{
					// Data goes right after the 128-byte header, at offset 128 plus the bytes
					// already read.
					int bytesRead = clientInStream.read(uirecBuf, totalRead + 128, uiRecordLength - totalRead);
					if ( bytesRead < 0 )
					{
						throw new EOFException();
					}
					totalRead = totalRead + bytesRead;
				} while( totalRead < uiRecordLength );
			}
			catch( IOException ex )
			{
				if (trace)
				{
					sessionData.trace("CsoTcpip: Error reading UIRecord data. " + ex);
				}
				args[0] = ex;
				args[1] = "CsoTcpip:read():UIRecord Data";
				throw new CSOException("CSO7819E", args);
			}
		}
		// Send OK notification to WS
		try
		{
			// Acknowledges the reply with the same 2-byte notification and flushes it before the
			// socket is closed.
			clientOutStream.write(uiRecordresp0, 0, 2);
			clientOutStream.flush();
		}
		catch( Exception ex )
		{
			if (trace)
			{
				sessionData.trace("CsoTcpip: Error sending OK notification. " + ex);
			}
			args[0] = ex;
			args[1] = "CsoTcpip:write():OK notification";
			throw new CSOException("CSO7819E", args);
		}
		// Close client socket
		try
		{
			clientSocket.close();
		}
		catch( IOException ex )
		{
			if (trace)
			{
				sessionData.trace("CsoTcpip: Error closing clientSocket. " + ex);
			}
			args[0] = ex;
			args[1] = "CsoTcpip:close(clientSocket)";
			throw new CSOException("CSO7819E", args);
		}
		// Finished receiving UIRecord from server
		if (trace)
		{
			traceBuffer(uirecBuf, (128 + uiRecordLength), byteOrder, targetCodePage, sessionData);
		}

		// Set values in request from returned UIRecord
		req.setDataLength(CSOIntConverter.intFrom4Bytes(uirecBuf, 12, byteOrder));
		// Fields come from fixed offsets of the reply header: bean name of 18 characters at 46,
		// ssm byte at 20, application name of 8 at 38 and serverid of 8 at 30. Each string is
		// converted with the remote code page and trimmed.
		req.setBeanName(CSOStrConverter.toString(uirecBuf, 46, 18, targetCodePage).trim());
		req.setSsm(uirecBuf[20]);
		String appName = CSOStrConverter.toString(uirecBuf, 38, 8, targetCodePage).trim();
		if ( appName != null )
		{
			linkage.setAppName(appName);
		}
		// Get serverid
		String app = CSOStrConverter.toString(uirecBuf, 30, 8, targetCodePage).trim();
		if ( app != null )
		{
			// Overwriting serverid changes the port the next call with this linkage connects to.
			linkage.setServerid(app);
			if (trace)
			{
				sessionData.trace("CsoTcpip: serverid returned from WGS: " + app);
			}
		}

		req.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(uirecBuf, 64, byteOrder));

		req.setBeanData(uirecBuf);
		// The key is read with byte-order code 3 whatever the linkage setting, matching how the
		// stateless branch writes it on the next call.
		req.setSecurityKey(CSOIntConverter.intFrom4Bytes(uirecBuf, 78, 3));

		// Finished
		if (trace)
		{
			sessionData.trace("<== CsoTcpip");
		}
	}

	/**
	 * Validate header
	 *
	 * @param headerBuffer byte array containing header
	 * @param headerPrefix byte array to compare header to
	 * @param length number of bytes to compare
	 * @return boolean true if header is valid, false if not
	 */
	public boolean validateHeader(byte[] headerBuffer, byte[] headerPrefix, int length)
	{

		// Returns true only if the first length bytes match, stopping at the first difference. A
		// length of 0 always passes, and either array shorter than length raises
		// ArrayIndexOutOfBoundsException.
		boolean prefixValid = true;
		for( int i = 0; i < length; i++ )
		{
			if ( headerBuffer[i] != headerPrefix[i] )
			{
				prefixValid = false;
				break;
			}
		}
		return prefixValid;
	}

}
