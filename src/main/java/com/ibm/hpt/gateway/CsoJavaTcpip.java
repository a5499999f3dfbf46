package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * Sends a request to the server over TCP/IP; the first call of a conversation makes the server
 * connect back to a local listening socket.
 */
public class CsoJavaTcpip { 

	public static final String COPYRIGHT
		= "(C) Copyright IBM Corp. 1999, 2000";

	public static final String VERSION
		= "4.5";
		
	static final int  BASEPORTNUMBER = 1500;
	static final int  MAXPORTNUMBER = 32766;
	
	static int currentPort= BASEPORTNUMBER;
	/**
	 * 8-byte identifier plus a header version byte: 1 opens a conversation, 2 continues one with a
	 * security key, 3 prefixes the key the server sends back.
	 */
	public static final byte[] CSOTCPUI1 = {
			67,
			83,
			79,
			84,
			67,
			80,
			85,
			73,
			1 };

	public static final byte[] CSOTCPUI2 = {
		67,
		83,
		79,
		84,
		67,
		80,
		85,
		73,
		2 };

	public static final byte[] CSOTCPUI3 = {
		67,
		83,
		79,
		84,
		67,
		80,
		85,
		73,
		3 };


	public static final byte[] OK = {16, 4};

	public void callServer(
		ServerRequest sr,
		byte[] data,
		ApplicationLinkage link,
		byte retData[],
		int len,
		GatewaySessionData gsd)
			throws CSOException {
				
		boolean traceOn = !link.getTraceFlag().equals("0");
		
		if(traceOn) {
			gsd.trace("==> CsoJavaTcpip");
			gsd.trace("incoming data:");
			traceBuffer(gsd, data);
		}	
				
		// Updated before each step so the error message names the step that failed.
		int checkpoint = -1;
				
		try {				
			int lenBeanData;
			boolean firstTime;
			
			Socket socket = null;
			BufferedInputStream inputStream;
			BufferedOutputStream outputStream;

			if(traceOn) {
				gsd.trace("CsoJavaTcpip: location and serverid: " + link.getLocation() + " " + link.getServerid());
			}
			//checkpoint 0
			checkpoint = 0;
			{	// ===== connect to WGS;
				// Note that this is a client socket and not a server socket

				socket =
					new Socket(
						link.getLocation(),
						new Integer(link.getServerid()).intValue());
			}
			
			//checkpoint 1	
			checkpoint = 1;
			{
				inputStream = new BufferedInputStream(socket.getInputStream());
			}
			
			//checkpoint 2
			checkpoint = 2;
			{
				outputStream =
					new BufferedOutputStream(
							socket.getOutputStream(),	 1024);
			}


			{
				// ===== Work out if this is the first time or not
				firstTime = sr.getSsm() == 0;
				// ===== Communicate with WGS on sockets	
				// ===== Part One of Talking to WGS
				// === First connection - send local TCP/IP socket data	
				// === subsequent connections - send the security key
				// checkpoint 10
				if (firstTime) // If this is the first msg on this gateway object
				{
					checkpoint = 10;
					// create a server socket to accept data back from WGS		
					ServerSocket socket2 = getServerSock(gsd,traceOn);
					// find our IP address;
					checkpoint = 11;
					String IPaddr = InetAddress.getLocalHost().getHostAddress();
					int i = IPaddr.indexOf('.');
					int j = Integer.parseInt(IPaddr.substring(0, i));
					String t = IPaddr.substring(i + 1);
					i = t.indexOf('.');
					int k = Integer.parseInt(t.substring(0, i));
					t = t.substring(i + 1);
					i = t.indexOf('.');
					int l = Integer.parseInt(t.substring(0, i));
					int m = Integer.parseInt(t.substring(i + 1));
					// set a security key to make sure that we are talking to the correct server
					int securityKey = new SecureRandom().nextInt(1073676289);

					// Cast to short because the field is 2 bytes; ports come from getServerSock
					// and stay below 32766, so they fit.
					short port = (short) socket2.getLocalPort();		
					
					// *** send header 1
					// 9 bytes (8 byte ID + header version)
					checkpoint = 12;
					outputStream.write(CSOTCPUI1);
					// *** send header 2	
					// 14 bytes (ip address, port no., security key)
					byte[] temp1 = new byte[14];
					// Header 2 layout: four 2-byte address parts at 0, 2, 4 and 6, port at 8,
					// 4-byte key at 10, 14 bytes in all.
					CSOIntConverter.get2Bytes(j, 3, temp1, 0);
					CSOIntConverter.get2Bytes(k, 3, temp1, 2);
					CSOIntConverter.get2Bytes(l, 3, temp1, 4);
					CSOIntConverter.get2Bytes(m, 3, temp1, 6);
					CSOIntConverter.get2Bytes(port, 3, temp1, 8);
					CSOIntConverter.get4Bytes(securityKey, 3, temp1, 10);
									
					checkpoint = 13;
					outputStream.write(temp1);
								
					String val = link.getProgramPackage();
					checkpoint = 14;
					if(val != null && val.length() != 0) {
						byte[] packageName = val.getBytes();
						// temp1 is reused as scratch for the 4-byte length prefix; a length of 0
						// means no package name follows.
						CSOIntConverter.get4Bytes(packageName.length, 3, temp1, 0);
						outputStream.write(temp1,0,4);
						outputStream.write(packageName);
					}
					else 
					{
						CSOIntConverter.get4Bytes(0, 3, temp1, 0);
						outputStream.write(temp1,0,4);
					}
					
					// ===== send header
					checkpoint = 15;
					outputStream.flush();
					// ===== read OK () //16 4 
					checkpoint = 16;
					if (!verify(inputStream, OK)) {
						throw new Exception("Invalid OK");
					}
					// ===== Close connection
					checkpoint = 17;
					// The first connection only carries the callback details; the data exchange
					// happens on the socket the server opens back to us.
					socket.close();
					// === and wait for the server to call 
					// ServerSocket.accept which sort of works as a listen on socket 
					checkpoint = 18;
					// Blocks with no timeout until the server connects.
					socket = socket2.accept();
					// when we get here WGS has connected to our server socket.
					// checkpoint 19
					checkpoint = 19;
					socket.setSoLinger(true,5);
					// checkpoint 20
					checkpoint = 20;
					{	// ===== connect to WGS;
						inputStream = new BufferedInputStream(socket.getInputStream());
					}	
					// checkpoint 21
					checkpoint = 21;
					{
						outputStream =
						new BufferedOutputStream(
								socket.getOutputStream(),	1024);
					}
				
					// === close the serverSocket		
					// checkpoint 22
					checkpoint = 22;
					socket2.close();
					
					// ===== read securitykey header
					// checkpoint 23				
					checkpoint = 23;
					
					if (!verify(inputStream, CSOTCPUI3)) {
						throw new Exception("Invalid CSOTCPUI3");
					}
																
					//Security Key - read 4 bytes and check them against the key sent
					int sKey;
					// checkpoint 24
					checkpoint = 24;
					// A single read may return fewer than 4 bytes, leaving part of the key from
					// the header bytes still in temp1.
					inputStream.read(temp1, 0, 4);
					sKey = CSOIntConverter.intFrom4Bytes(temp1, 0, 3);
					
					if (securityKey != sKey) {
						throw new Exception("Invalid security key");
					}
	
								
				} // end if
				else {	// === subsequent called - send the security key	
							
					// checkpoint 50

					checkpoint = 50;
					outputStream.write(CSOTCPUI2);
					// the security key is taken from the server request
					checkpoint = 51;
					outputStream.write(
						CSOIntConverter.get4Bytes(sr.getSecurityKey(), 3));
					
					checkpoint = 52;
					outputStream.flush();
				} // end else
			} // end sub-block
								
			// ===== Part Two of talking to WGS
			{
	
				// ===== Send data to WGS

				// checkpoint 100
				checkpoint = 100;
	
				// Now send data.

				lenBeanData =
					CSOIntConverter.intFrom4Bytes(
							data,
							12,
							3);

				// Sends the header-length field (bytes 0..3) plus the bean data length (bytes
				// 12..15).
				outputStream.write(
						data,
						0,
						lenBeanData
							+ CSOIntConverter.intFrom4Bytes(data, 0, 3));
				outputStream.flush();
	
				// === ok received from WGS on first time
				// checkpoint 110			
				checkpoint = 110;
				
				if (firstTime) {
					if (!verify(inputStream, OK)) {
						throw new Exception("Invalid OK");
					}
				}
	
				// ===== Get RetData
				{
						
					// ===== Get the 128 byte header from WGS
					// checkpoint 200
					checkpoint = 200;
					// The reply header is 128 bytes; the bean data length in bytes 12..15 is
					// checked against retData's room before reading it.
					new DataInputStream(inputStream).readFully(retData,0, 128);				
					
				}
						
				lenBeanData =
					CSOIntConverter.intFrom4Bytes(
						retData,
						12,
						3);
				
				// Rejects a negative length or one that would run past retData, e.g. retData of
				// 1152 bytes allows at most 1024.
				if (lenBeanData < 0 || lenBeanData > retData.length - 128) {
					throw new Exception("Invalid data length");
				}
				
				if (lenBeanData > 0) {
					checkpoint = 201;
					new DataInputStream(inputStream).readFully(
						retData,
						128,
						lenBeanData);
				}
			}

			{			
				if(traceOn) {
					gsd.trace("outgoing data:");
					traceBuffer(gsd, retData);
				}
							
							
				// ===== Confirm receipt of data and close socket
				// checkpoint 202
				checkpoint = 202;
				// Acknowledges the reply before closing, matching the OK the server sent us.
				outputStream.write(OK);
				outputStream.flush();
				// checkpoint 203
		
				checkpoint = 203;
				socket.close();
				// checkpoint 205
	
				checkpoint = 205;
				{
					// ===== Pick out fields to give back to gateway	
					// length
					sr.setDataLength(
						CSOIntConverter.intFrom4Bytes(
							retData,
							12,
							3));
					// bean name
					sr.setBeanName(
						new String(retData,
								46,
								18).trim());
					// set ssm
					sr.setSsm(retData[20]);
					
					// And the linkage data
					link.setAppName(
						new String(
								retData,
								38,
								8).trim());
							link.setServerid((new String(retData, 30, 8)).trim());
							
					if(traceOn) {
						gsd.trace("CsoJavaTcpip: serverid returned from WGS: " + link.getServerid());
					}
					sr.setInterfaceHashcode(
						CSOIntConverter.intFrom4Bytes(
							retData,
							64,
							3));
					sr.setBeanData(retData);
					
					sr.setSecurityKey(
						CSOIntConverter.intFrom4Bytes(retData, 78, 3));

					if(traceOn) {
						gsd.trace("<== CsoJavaTcpip");
					}

				} // end sub-block

			} // end sub-block

		} //try
		catch (Exception e) {
			String errorMessage = "CsoJavaTcpip: Error at checkpoint " + checkpoint + " " + e;
			System.err.println(errorMessage);
			
			if(traceOn) {
				gsd.trace(errorMessage);
			}
			
			Object[] args =
				new Object[] {
					e,
					"CsoJavaTcpip: checkpoint " + checkpoint };
							
			throw new CSOException("CSO7819E", args);
		}
	}

	/**
	 * Get the next port number to create serversocket
	 * @param nextPort the current port number
	 * @param gsd
	 * @param traceOn
	 * @return the next port number, wrapping back above the base port
	 */
	public int getNextPortNumber(int nextPort, GatewaySessionData gsd, boolean traceOn)
	{
		nextPort++;
		// Ports run from 1501 to 32765; reaching 32766 wraps back to 1501, so BASEPORTNUMBER
		// itself is never used.
		if(nextPort >= MAXPORTNUMBER)
		{
			nextPort = (BASEPORTNUMBER + 1);
			if(traceOn)
			    gsd.trace("Maximum allowed port number was reached, "+ "obtaining a port number starting from minimum allowed port number");
		}
		return nextPort;
	}

	
	/**
	 * Get a serversock bound to an unoccupied local port
	 * @param gsd
	 * @param traceOn
	 * @return ServerSocket serverSocket
	 * @throws IOException
	 */
	public ServerSocket getServerSock(GatewaySessionData gsd, boolean traceOn) throws IOException
	{
		boolean shouldObtainNewValue = true;
		ServerSocket serverSocket = null;
		// Steps through ports until one binds; other IOExceptions and a SecurityException (a policy
		// that forbids listening) propagate. If every port is taken the loop never ends.
		// currentPort is static and updated without synchronization.
		while(shouldObtainNewValue)
		{
			currentPort = getNextPortNumber(currentPort,gsd, traceOn);
			if(traceOn)
			    gsd.trace("To obtain a new serversocket, used port number is: "+currentPort);
			try{
				serverSocket = new ServerSocket(currentPort);
				shouldObtainNewValue = false;
			}
			catch (IllegalArgumentException e)
			{
				System.err.println("IllegalArgumentException was caught to obtain a new serversocket for port number: "+currentPort);
			}
			catch (SecurityException e)
			{
				System.err.println("SecurityException was caught to obtain a new serversocket for port number: "+currentPort);
				throw e;
			}
			catch (BindException e)
			{				
				System.err.println("BindException was caught to obtain a new serversocket for port number: "+currentPort);
			}
		}
		return serverSocket;
	}

	private void traceBuffer(GatewaySessionData gsd, byte buffer[]) {
		
		int lenBeanData =
			CSOIntConverter.intFrom4Bytes(
				buffer,
				12,
				3);
				
		String lineDataToPrint;
		String lineCharToPrint;

		int outputColumns = 16;

		//buffer dumped as hex and characters
		for (short i = 0; i < 128 + lenBeanData; i++) {
			lineDataToPrint = "";
			lineCharToPrint = "      ";
			for (short j = 0;
				((j < outputColumns)
					&& ((i + j)
						< 128 + lenBeanData));
				j++) {
				int x;
				String y;
				if (buffer[i + j] >= 0) {
					x = buffer[i + j];
					y = Integer.toHexString(x);
					if (y.length() == 1)
						y = "0".concat(y);
				} else {
					x = buffer[i + j];
					x = x + 256;
					y = Integer.toHexString(x);
					if (y.length() == 1)
						y = "0".concat(y);
				}
				lineDataToPrint = lineDataToPrint.concat(y);
				if (j != outputColumns - 1)
					lineDataToPrint = lineDataToPrint.concat(",");
				y = new String(buffer, i + j, 1);
				lineCharToPrint = lineCharToPrint.concat(y);
			}

			gsd.trace(
				"buffer["
					+ i
					+ " - "
					+ (i + outputColumns - 1)
					+ "]: "
					+ lineDataToPrint
					+ lineCharToPrint);
			for (short k = 1; k < outputColumns; k++)
				i++;
		}
	}

	/**
	 * Reads array.length bytes and compares; end of stream (-1) becomes 0xFF after masking, so it
	 * fails unless 0xFF was expected.
	 */
	private static boolean verify(InputStream stream, byte[] array) throws IOException {
		for (int i = 0; i < array.length; i++) {
			int b1 = array[i] & 0xFF;
			int b2 = stream.read() & 0xFF;
			if (b1 != b2)
				return false;
		}
		return true;
	}
}
