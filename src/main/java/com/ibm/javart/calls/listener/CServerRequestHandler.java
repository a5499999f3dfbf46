/*
 * Serves a request from a Java client to run a native C program. It reads a 177-byte header that
 * gives the server name, the parameter count and the parameter lengths. It checks for the native
 * code and loads the library, answering ACK or LOAD_FAILED. It then reads the parameter bytes and
 * calls the library. It answers either ACK with the parameter buffers or CALL_FAILED with a
 * four-byte return code. The exchange ends when the client sends one byte and the handler answers
 * ACK and closes the socket.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.DistinctCaller;
import com.ibm.javart.resources.Trace;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class CServerRequestHandler extends RequestHandler {
	
	public CServerRequestHandler(Socket socket, DataInputStream in, Trace trace, ListenerProperties properties) throws IOException {
		
		super(socket, in, trace, properties); 	
	}
	
	protected void handleRequest() {
		try {
		    // set up the array we'll use to read from the socket
			byte[] readBuffer = new byte[C_FIXED_HEADER_SIZE];
			// The factory already consumed this byte, so it is restored so that CommHeader parses
			// the full C_FIXED_HEADER_SIZE bytes.
			readBuffer[0] = C_SERVER_REQUEST;

			// read the rest of the header
			this.in.readFully(readBuffer, 1, C_FIXED_HEADER_SIZE - 1);

			CommHeader commHeader = new CommHeader(readBuffer);
	        int[] parmLengthArray = commHeader.getParmLengthArray();
	        short nParms = commHeader.getParmCount();
	        String server = commHeader.getServerName().trim();
			if (tracingOn) {
				trace.put(this.idString + "Server is " + server);
			}	        	
	     
			// verify the native code presence and load the library
			try {
				DistinctCaller.checkForNativeCode(server, null); // is the native code present?
			} catch (JavartException e) {
				// Status byte 5 tells the client the native code is missing before the message is
				// logged and the socket closed.
				this.out.writeByte(5);
				this.out.flush();
				Object[] substVars = new Object[] {e, e.getMessage()};
				fail("EGL0008E", substVars);
				return;
			}
			
			// The one-element arrays act as out parameters: handle[0] identifies the loaded
			// library for callLibrary, and returnCode[0] receives a code.
			int[] handle = new int[1];
			int[] returnCode = new int[1];
			returnCode[0] = 0;
			int rc = 0;
			byte[] serverInBytes = server.getBytes();
			rc = DistinctCaller.loadLibrary(handle, serverInBytes, serverInBytes, serverInBytes, returnCode);
			if (rc != 0) {
				if (tracingOn) {
					if (rc == DistinctCaller.CSODSTCT_ERROR_LIBRARY_NOT_FOUND) { 
						trace.put(this.idString + "Library not found");
					}
					else if (rc == DistinctCaller.CSODSTCT_ERROR_FUNCTION_NOT_FOUND) { 
						trace.put(this.idString + "Function not found in library");
					}
				}	        	
				// LOAD_FAILED is sent for any nonzero rc; the two named codes only change the
				// trace text.
				this.out.writeByte(LOAD_FAILED);
				this.out.flush();
				closeSocket();
				return;
			}
			
			// This ACK stays in the output buffer until the next flush.
			this.out.writeByte(ACK);
			
			if (tracingOn) {
				trace.put(this.idString + "Loaded the library");	        	
			}
			
			// read the parameter data
			byte[][] parmData = new byte[nParms][];
			if (nParms > 0) {
				for (int i = 0; i < nParms; i++) {
					parmData[i] = new byte[parmLengthArray[i]];
					this.in.readFully(parmData[i]);
	        	    }
			}
	        
			if (tracingOn) {
				trace.put(this.idString + "Read parameter data");
			}	        	
			
			// now make the call		
			byte[] parmCounts = null; 		// no counts
			int[] parmTypes = null; 		// no types
			int callInFlag = 0;				// no
			returnCode[0] = 0;
			// rc decides which reply is sent, and returnCode[0] is the value traced and sent after
			// CALL_FAILED.
			rc = DistinctCaller.callLibrary(handle[0], parmData, returnCode);		
	        if (tracingOn) {
				trace.put(this.idString + "Ran program, RC=" + returnCode[0]);
			}	        	
			if (rc == 0) {
				// rc was ok
				this.out.writeByte(ACK);
				if (nParms > 0) {
					for (int i = 0; i < nParms; i++) {
						// The same buffers passed to callLibrary are written back in parameter
						// order.
						this.out.write(parmData[i]);
		        	    }
				}  
				this.out.flush();
				if (tracingOn) {
					trace.put(this.idString + "Sent output");
				}	        	
			} else {
				// call failed with return code 
				this.out.writeByte(CALL_FAILED);
				byte[] bytes = CallerUtil.bytesFromInt(returnCode[0]);
				this.out.write(bytes);
				this.out.flush();				
			}
			
			// In the closing handshake, any single byte from the client is answered with ACK.
			this.in.readByte();
			this.out.writeByte(ACK);
			this.out.flush();
			if (tracingOn) {
				trace.put(this.idString + "Shook hands, finished");
			}
			closeSocket();
			
		} catch (IOException e) {
			// An IOException such as EOFException may carry a null message, so it is replaced with
			// an empty string.
			String message = e.getMessage();
			if (message == null) {
				message = "";
			}	
			String seAsString = String.valueOf(message);
			Object[] substVars = new Object[] {e, seAsString};
			fail("EGL0008E", substVars);		
		}
	}	
}
