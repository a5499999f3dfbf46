package com.ibm.javart.v6.server;

import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.cso.CSOIntConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * This is a VGUiDriver that sends its UI buffer over a socket. When a reply is expected, the reply
 * comes on a new connection to a one-off port, which is advertised in the buffer header together
 * with a random key.
 */
public class VGTcpipUiDriver extends VGUiDriver {

	/**
	 * Copyright notice
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";
	/**
	 * Version number
	 */
	public static final String VERSION = "4.5";
	
	/**
	 * Size of the buffer
	 */
	public static final int UIBUF_SIZE = 32500;

	/**
	 * source of the security keys
	 */
	private static final SecureRandom KEY_RANDOM = new SecureRandom();

	private Socket socket;
	private BufferedInputStream in;
	private BufferedOutputStream out;
	/**
	 * the local IP address, one part each
	 */
	protected int ip1, ip2, ip3, ip4;

	/**
	 * VGTcpipUiDriver - create a driver
	 * 
	 * @param s the socket
	 * @param uiData the data
	 */
	public VGTcpipUiDriver(Socket s, byte[] uiData) throws Exception
	{
		// An array of exactly UIBUF_SIZE is used as is, not copied. Any other length is copied
		// into a new buffer, cut off if longer or zero-filled if shorter.
		if (uiData.length == UIBUF_SIZE)
			buffer = uiData;
		else {
			buffer = new byte[UIBUF_SIZE];
			int bytesToCopy = Math.min(uiData.length, buffer.length);
			System.arraycopy(uiData, 0, buffer, 0 , bytesToCopy);
		}
		initUiHeader();
		socket = s;
		makeSocketStreams();
		String ipString = InetAddress.getLocalHost().getHostAddress();
		int i = ipString.indexOf(".");
		ip1 = Integer.parseInt(ipString.substring(0,i));
		ipString = ipString.substring(i+1);
		i = ipString.indexOf(".");
		ip2 = Integer.parseInt(ipString.substring(0,i));
		ipString = ipString.substring(i+1);
		i = ipString.indexOf(".");
		ip3 = Integer.parseInt(ipString.substring(0,i));
		ipString = ipString.substring(i+1);
		ip4 = Integer.parseInt(ipString);
	}

	/**
	 * close - closes the buffered streams and the socket
	 */
	protected void close()
		throws IOException
	{
		// Linger is on for 5 seconds, so close may block up to 5 s while unsent data is delivered.
		socket.setSoLinger(true, 5);
		out.flush();
		out.close();
		in.close();
		socket.close();
	}

	/**
	 * getBufferLength - length of the buffer
	 * 
	 * @return UIBUF_SIZE
	 */
	public int getBufferLength()
	{
		return UIBUF_SIZE;
	}

	/**
	 * makeSocketStreams - build the buffered streams
	 */
	protected void makeSocketStreams()
		throws IOException
	{
		in = new BufferedInputStream(socket.getInputStream());
		out = new BufferedOutputStream(socket.getOutputStream());
	}
	
	/**
	 * sendBuffer - send the contents of the buffer to the client
	 * 
	 * @param ru the run unit
	 * @param quit true if client is exiting
	 */
	protected void sendBuffer(
		RunUnit ru,
		boolean quit)
		throws VGUiException
	{
		try
		{
			ServerSocket listener = null;
			byte[] securityKey = null;
			int dataLength = getCurrentDataSize();
			if (!quit)
			{
				// listen for connection on a new port
				listener = new ServerSocket(0, 1);
				// generate the security key
				int key = KEY_RANDOM.nextInt();
				securityKey = new byte[4];
				CSOIntConverter.get4Bytes(key, CSOIntConverter.JAVA_ORDER, securityKey, 0);
				// port
				int port = listener.getLocalPort();
				// ip address
				CSOIntConverter.get2Bytes(ip1, CSOIntConverter.JAVA_ORDER, buffer, 68);
				CSOIntConverter.get2Bytes(ip2, CSOIntConverter.JAVA_ORDER, buffer, 70);
				CSOIntConverter.get2Bytes(ip3, CSOIntConverter.JAVA_ORDER, buffer, 72);
				CSOIntConverter.get2Bytes(ip4, CSOIntConverter.JAVA_ORDER, buffer, 74);
				// ip port
				CSOIntConverter.get2Bytes(port, CSOIntConverter.JAVA_ORDER, buffer, 76);
				// ip port string
				setPaddedField(30, 8, Integer.toString(port).getBytes());
				// security key
				System.arraycopy(securityKey, 0, buffer, 78, 4);
			}

			// send the data
			Trace trace = ru.getTrace();
			boolean tracing = trace.traceIsOn(Trace.UI_RECORD_TRACE);
			if (tracing) {
				trace.put("Sending data:");
				trace.putBytes(buffer, 128 + dataLength);
			}
			out.write(buffer, 0, 128 + dataLength);
			out.flush();
			// wait for OK
			if (verify(in, OK) == false)
			{
				Object subs[] = {"OK"};
				throw new VGUiException(ru, "VGJ0054E", subs);
			}
			// The first socket is closed after OK, so the reply must come through the advertised
			// port.
			close();
			if (!quit)
			{	
				// accept connection and switch to new socket
				socket = listener.accept();
				makeSocketStreams();
				listener.close();
				// wait for CSOTCPUI2
				if (verify(in, CSOTCPUI2) == false)
				{
					Object subs[] = {"CSOTCPUI2"};					
					throw new VGUiException(ru, "VGJ0054E", subs);					
				}
				// wait for key
				if (verify(in, securityKey) == false)
				{
					Object subs[] = {"security key"};					
					throw new VGUiException(ru, "VGJ0054E", subs);					
				}
				// The 128-byte header is read first. A stream that ends early throws EOFException,
				// which is reported as VGJ0053E.
				new DataInputStream(in).readFully(buffer, 0, 128);
				// read response
				int newDataLength = CSOIntConverter.intFrom4Bytes(buffer, 12, CSOIntConverter.JAVA_ORDER);
				// A zero or negative length reads no data.
				if (newDataLength > 0)
				{
					new DataInputStream(in).readFully(buffer, 128, newDataLength);
				}
				if (tracing) {
					trace.put("Got data:");
					trace.putBytes(buffer, 128 + newDataLength);
				}			
			}
		}
		catch (IOException iox)
		{
			String msg = iox.getMessage();
			if (msg == null)
			{
				// A null message becomes an empty string, so the substitution always has a value.
				msg = "";
			}
			Object subs[] = {iox.toString(), msg};
			throw new VGUiException(ru, "VGJ0053E", subs);
		}
	}
}
