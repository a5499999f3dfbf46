package com.ibm.javart.webtrans;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * A UI driver over TCP/IP. Each conversation sends the buffer on the current socket and closes it.
 * The reply then comes in on a new listening port advertised in the header.
 */
public class VGTcpipUiDriver extends VGUiDriver {

	private static final long serialVersionUID = 70L;
	
	/**
	 * Socket Communication
	 */
	// Streams and sockets
	private transient Socket socket;
	private transient BufferedInputStream in;
	private transient BufferedOutputStream out;
	
	// IP Address
	protected transient int ip1, ip2, ip3, ip4;

	public VGTcpipUiDriver(Socket con, byte[] socketHeaderBuf) throws Exception {

		super();

		// A 32500-byte array is used as the buffer itself. Any other size is copied into a new
		// buffer and cut at 32500 bytes.
		if (socketHeaderBuf.length == 32500){
			buffer = socketHeaderBuf;
		}
		else {
			buffer = new byte[32500]; 
			int hederLength = Math.min(socketHeaderBuf.length, buffer.length );
			System.arraycopy(socketHeaderBuf, 0, buffer,0, hederLength);
		}

		initUiHeader();

		// initialize in and out streams
		this.socket = con;
		makeSocketStreams();
		initTransientFields();
		
	}

	public int getBufferLength() {
		return buffer.length;
	}

	/**
	 * Close the socket output stream, input stream, and socket.
	 */
	protected void close() throws IOException {
		// Put a timeout on close to avoid waits in a hung state
		socket.setSoLinger(true, 5);
		out.flush();
		out.close();
		in.close();
		socket.close();
	}

	/**
	 * Creates buffered streams over the current socket.
	 */
	protected void makeSocketStreams() throws IOException {
		in = new BufferedInputStream(socket.getInputStream());
		out = new BufferedOutputStream(socket.getOutputStream());
	}

	/**
	 * Send the current data buffer and setup for receiving the next one.
	 */
	protected void sendBuffer(RunUnit runUnit, boolean dataOnly) throws JavartException {
		try {
			ServerSocket sharedSocket = null;
			byte[] securityKey = null;
			ByteStorage bsto = null;
			int cdl = getCurrentDataSize(); // Current data length
			if (!dataOnly) {
				// Listen on a new port for the reply connection.
				sharedSocket = new ServerSocket(0, 1);
				// The product of two ints wraps on overflow, so the key can be any int value.
				int randOffset = rand.nextInt() * rand.nextInt();

				securityKey = new byte[4]; 

				bsto = new ByteStorage(securityKey);
				bsto.setPosition(0);
				bsto.storeInt(randOffset);

				// Set the port of the new listener in the outbound data
				int localPort = sharedSocket.getLocalPort();

				//  Put EGL specific information into the ip address and port fields.
				bsto.reset(this.buffer);
				int offset = 68;
				bsto.setPosition(offset);
				bsto.storeShort(ip1); offset += 2;
				bsto.setPosition(offset);
				bsto.storeShort(ip2); offset += 2;
				bsto.setPosition(offset);
				bsto.storeShort(ip3); offset += 2;
				bsto.setPosition(offset);
				bsto.storeShort(ip4); offset += 2;
				bsto.setPosition(offset);
				bsto.storeShort(localPort);
				// The port is also written as text into the 8-byte padded field at offset 30.
				this.setPaddedField( 30, 8, Integer.toString(localPort).getBytes());
				
				// Copy the extra security key 
				System.arraycopy(securityKey,0,this.buffer,78,4);
			}

			Trace trace = runUnit.getTrace();
			boolean printLog = trace.traceIsOn(64);

			// send data
			if (printLog) {
				trace.put("Sending data:");
				trace.putBytes(buffer, 128 + cdl);
			}
			out.write(buffer, 0, 128 + cdl);
			out.flush();

			// The peer must answer OK before the first socket is closed.
			if (!verify(in, OK)) {
				Object[] parms = new Object[] {"OK"};
				String err = JavartUtil.errorMessage(runUnit.peekProgram(), "EGL2155E", parms );
				throw new JavartException("EGL2155E",err);
			}

			close();

			if (!dataOnly){	
				// send back data (for UI conversation requests)
				// a second socket is created for exclusive use of this request

				this.socket = sharedSocket.accept();

				makeSocketStreams();
				// The listener is closed after one accept, so only one reply connection is taken.
				sharedSocket.close();

				if (!verify(in, CSOTCPUI2)) {
					Object[] parms = new Object[] {"CSOTCPUI2"};
					String err = JavartUtil.errorMessage(runUnit.peekProgram(), "EGL2155E", parms );
					throw new JavartException("EGL2155E",err);
				}

				// The reply connection must echo the key sent at offset 78. A connection that did
				// not receive this request's header is refused.
				if (!verify(in, securityKey)) {
					Object[] parms = new Object[] {"security key"};
					String err = JavartUtil.errorMessage(runUnit.peekProgram(), "EGL2155E", parms );
					throw new JavartException("EGL2155E",err);
				}

				// read new data 
				new DataInputStream(in).readFully(buffer,0,128);

				// bsto still wraps buffer, so this reads the reply's length. A reported 40000 is
				// capped to 32372 bytes, and any bytes beyond that stay unread.
				bsto.setPosition(12);
				int reclen1 = 128 + bsto.loadInt();
				int dataLength = Math.min(reclen1 - 128, buffer.length - 128);
				// A zero or negative length reads no data.
				if (dataLength > 0) {
					// Read the data, leave room for the header
					new DataInputStream(in).readFully(buffer,128,dataLength);
				}

				if (printLog) {
					trace.put("Got data:");
					trace.putBytes(buffer, 128 + dataLength);
				}
			}
		}
		catch (IOException e) {
			String msg = e.getMessage();
			// A null message becomes empty so the error message can still be built.
			if (msg == null) msg = "";
			Object[] parms = new Object[] {e.toString(), msg};
			String err = JavartUtil.errorMessage(runUnit.peekProgram(), "EGL2155E", parms );
			throw new JavartException("EGL2155E",err);

		}
	}
	
	/**************************************************************************
	 * 
	 *   Serialization support 
	 *   
	 **************************************************************************/
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Serialising closes the live socket. The socket and streams are transient, and readObject
		// does not recreate them.
		close();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		try {
			initTransientFields();
		} catch (UnknownHostException e) {
			throw new IOException(e.getMessage());
		}
		
	}

	private void initTransientFields() throws UnknownHostException {
		String ip = InetAddress.getLocalHost().getHostAddress();
		int dot1 = ip.indexOf(".");
		ip1 = Integer.parseInt(ip.substring(0,dot1));
		String ip2 = ip.substring(dot1+1);

		int dot2 = ip2.indexOf(".");
		this.ip2 = Integer.parseInt(ip2.substring(0,dot2));
		String ip3 = ip2.substring(dot2+1);

		int dot3 = ip3.indexOf(".");
		this.ip3 = Integer.parseInt(ip3.substring(0,dot3));
		String ip4 = ip3.substring(dot3+1);
		this.ip4 = Integer.parseInt(ip4);
	}
}
