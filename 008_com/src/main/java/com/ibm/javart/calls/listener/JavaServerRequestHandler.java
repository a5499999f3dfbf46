/*
 * Serves one Java server request on a listener socket. It reads a fixed header, the program name,
 * a table of parameter lengths and then each parameter's bytes. The program is called in this
 * thread through an Invoker, or in a separate process when the listener properties give a Java
 * command. The reply is an ACK byte followed by each returned parameter, with a length before the
 * flagged ones. A final byte from the client is echoed back as a handshake before the socket
 * closes, and any exception goes to the inherited handler.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.Invoker;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;

public class JavaServerRequestHandler extends RequestHandler {
	
	public JavaServerRequestHandler(Socket socket, DataInputStream in, Trace trace, ListenerProperties properties) throws IOException {
		
		super(socket, in, trace, properties); 	
	}
	
	// This is very similar to the logic for C Server
	protected void handleRequest() {
		RunUnit runUnit = null;
		try {
        	
        	byte[] readBuffer = new byte[FIXED_HEADER_SIZE];
			// The request type byte has already been consumed, so it is put back at index 0 and
			// only the remaining header bytes are read.
			readBuffer[0] = JAVA_SERVER_REQUEST;

			// read the rest of the fixed-length header
			this.in.readFully(readBuffer, 1, FIXED_HEADER_SIZE - 1);
	
			JavaCommHeader commHeader = new JavaCommHeader(readBuffer);
			short serverNameSize = commHeader.getNameLength();
			short nParms = commHeader.getParmCount();
		        		        
			// read the program name (two bytes per char, high byte first)
			byte[] serverNameBuffer = new byte[serverNameSize * 2];
			this.in.readFully(serverNameBuffer);
			
			char[] charArray = new char[serverNameSize]; 
			int j = 0;
			int k = 0;
			while (j < serverNameSize) {
				// Two bytes form one char, high byte first; the low byte is masked with 0xff so
				// its sign bits don't overwrite the high byte, e.g. 0x00,0xE9 gives U+00E9.
				charArray[j]  = (char) (serverNameBuffer[k] << 8);
				charArray[j] |= serverNameBuffer[k + 1] & 0xff;
				j ++;
				k += 2;
			}	    
			
			String server = new String(charArray);
			if (tracingOn) {
				trace.put(this.idString + "Server is " + server);
			}	        	

			// read the parameter length array
			readBuffer = new byte[nParms * 4];

			this.in.readFully(readBuffer);

			// create an int array of the parms needed from the byte array;
			// a non-positive length means the reply must carry the length
			int[] parmLengthArray = new int[nParms];
			boolean[] isOutputLengthArray = new boolean[nParms];
			if (nParms > 0) {
				for (int i = 0; i < nParms; i++) {
					parmLengthArray[i] = CallerUtil.loadInt(readBuffer, i * 4);
					// A zero or negative length is stored as its magnitude, e.g. -8 becomes 8, and
					// is flagged so the reply carries that parameter's returned length.
					if (parmLengthArray[i] <= 0) {
						parmLengthArray[i] = -parmLengthArray[i];
						isOutputLengthArray[i] = true;
					}
				}
			}
			
			if (tracingOn) {
				trace.put(this.idString + "Read lengths of " + nParms + " parms");
			}	        	

			// read the parameter data
			byte[][] parmData = new byte[nParms][];
			if (nParms > 0) {
				for (int i = 0; i < nParms; i++) {
					parmData[i] = readParmBytes(parmLengthArray[i]);
	        	    }
			}
	        
			if (tracingOn) {
				trace.put(this.idString + "Read parameter data");
			}	        	

			// now make the call		
			byte[] parmCounts = null; 		// no counts
			char[] dbcsInfo = null; 		// no DBCS
			int[] parmTypes = null; 		// no types	        
			
			byte[][] returnParms;
			String progForCall = properties.getJavaCommand();
			if (progForCall == null) {
				if (tracingOn) {
					trace.put(this.idString + "Making call in thread to " + server);
				}							
				Invoker invoker = new Invoker();
				returnParms = invoker.call(server, parmData, true);
				runUnit = invoker.getRunUnit();
				// A nonzero return code from the run unit becomes EGL0079E carrying that code, so
				// no ACK is written.
				if (runUnit.getReturnCode() != 0) {
					throw new JavartException("EGL0079E", ListenerException.makeMessage("EGL0079E", new Object[]{String.valueOf(runUnit.getReturnCode())}));
				}
			}
			else {
		    	if (tracingOn) {
					trace.put(this.idString + "Making call in process to " + server);
		    	}							
		    	returnParms = Invoker.call(progForCall, server, parmData, true);
		    	// The in-process path yields no return code, so a null result is reported with "?"
		    	// in its place.
		    	if (returnParms == null) {
					throw new JavartException("EGL0079E", ListenerException.makeMessage("EGL0079E", new Object[]{"?"}));
		    	}
			}

	        this.out.writeByte(ACK);
	        
			if (nParms > 0) {
				for (int i = 0; i < nParms; i++) {
					if (isOutputLengthArray[i]) {
						// Flagged parameters are preceded by their actual returned length, since
						// it may differ from the length that was sent.
						this.out.writeInt(returnParms[i].length);
					}
					this.out.write(returnParms[i]);
	        	}
			}  
			
			this.out.flush();
			
			if (tracingOn) {
				trace.put(this.idString + "Sent output");
			}	        	
			
			// The client's closing byte is echoed back before the socket is closed.
			int response = this.in.readByte();
			this.out.writeByte(response);
			this.out.flush();
			if (tracingOn) {
				trace.put(this.idString + "Shook hands, finished");
			}

			closeSocket();
			
		} catch (JavartException e) {
			handleException(e);
			return;
		} catch (Exception e) {
			handleException(e);
			return;
		} finally {	
			// Only the in-thread call sets runUnit, and its trace is closed here whether or not
			// the request succeeded.
			if (runUnit != null) {
				runUnit.getTrace().close();
			}
		}		
	}

	/**
	 * Reads a parameter of the given length, growing the buffer only as the
	 * bytes actually arrive.
	 */
	private byte[] readParmBytes(int length) throws IOException {
		byte[] data = this.in.readNBytes(length);
		// readNBytes returns fewer bytes only when the stream ends, so a short result means the
		// client stopped early.
		if (data.length < length)
			throw new EOFException();
		return data;
	}
}
