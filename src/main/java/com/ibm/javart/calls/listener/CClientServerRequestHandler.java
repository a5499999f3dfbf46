/*
 * Serves a request from a C client to run a Java program on a socket whose first byte the factory
 * has already read. It reads a nine-byte header giving the name length and parameter count. It
 * then reads the name, a fixed table of parameter lengths and the parameter bytes, and runs the
 * program either in this thread or through a configured Java command. It replies with ACK, the
 * returned parameters and a closing byte. On failure, the inherited handlers send an error byte
 * and code, then close the socket.
 */
package com.ibm.javart.calls.listener;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.calls.CallerUtil;
import com.ibm.javart.calls.Invoker;
import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class CClientServerRequestHandler extends RequestHandler {
	
	public CClientServerRequestHandler(Socket socket, DataInputStream in, Trace trace, ListenerProperties properties) throws IOException {
		
		super(socket, in, trace, properties); 	
	}

	protected void handleRequest() {
		RunUnit runUnit = null;
		try {
				
			byte[] readBuffer = new byte[FIXED_HEADER_SIZE];
			// The factory already consumed the request byte, so it is put back at index 0 and the
			// header still sees all FIXED_HEADER_SIZE bytes.
			readBuffer[0] = C_CLIENT_JAVA_SERVER_REQUEST;

			// read the rest of the fixed-length header
			this.in.readFully(readBuffer, 1, FIXED_HEADER_SIZE - 1);

			JavaCommHeader commHeader = new JavaCommHeader(readBuffer);
			short serverNameSize = commHeader.getNameLength();
			short nParms = commHeader.getParmCount();

			// read the program name: assume it's in the local code page!
			byte[] serverNameBuffer = new byte[serverNameSize];
			this.in.readFully(serverNameBuffer);

			ByteStorage bs = new ByteStorage(serverNameBuffer);
			bs.setConversion(Platform.BYTE_ORDER, null, Platform.IS_ASCII, false, true, true);
			String server = bs.loadString(serverNameSize, 1).trim();
			if (tracingOn) {
				trace.put(this.idString + "Server is " + server);
			}

			// read the parameter length array, which always has room for MAX_PARM_COUNT lengths
			readBuffer = new byte[MAX_PARM_COUNT * 4];
			
			// The whole table of MAX_PARM_COUNT lengths is read even when fewer parameters are
			// sent, so the stream stays aligned for the data. For example, with 3 parameters, 120
			// bytes are read and only the first 12 are used.
			this.in.readFully(readBuffer);

			// create an int array of the parms needed from the byte array 		
			int[] parmLengthArray = new int[nParms];
			if (nParms > 0) {
				for (int i = 0; i < nParms; i++) {
					// Parameter i's length starts at byte offset i*4, so parameter 2's length
					// starts at offset 8.
					parmLengthArray[i] = CallerUtil.loadInt(readBuffer, i * 4);
				}
			}
			
			if (tracingOn) {
				trace.put(this.idString + "Read lengths of " + nParms + " parms");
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
			
			byte[][] returnParms;
			String progForCall = properties.getJavaCommand();
			// A null command means the property is absent or set to NONE, and the program then
			// runs in this thread.
			if (progForCall == null) {
				if (tracingOn) {
					trace.put(this.idString + "Making call in thread to " + server);
				}							
				Invoker invoker = new Invoker();
				returnParms = invoker.call(server, parmData, false);
				runUnit = invoker.getRunUnit();
				// A nonzero run-unit return code becomes EGL0079E carrying that code, and the
				// client receives it as CALL_FAILED.
				if (runUnit.getReturnCode() != 0) {
					throw new JavartException("EGL0079E", ListenerException.makeMessage("EGL0079E", new Object[]{String.valueOf(runUnit.getReturnCode())}));
				}
			}
			else {
		    	if (tracingOn) {
					trace.put(this.idString + "Making call in process to " + server);
		    	}							
		    	returnParms = Invoker.call(progForCall, server, parmData, false);
		    	// A null result becomes EGL0079E with "?" in place of a return code.
		    	if (returnParms == null) {
					throw new JavartException("EGL0079E", ListenerException.makeMessage("EGL0079E", new Object[]{"?"}));
		    	}
			}
			
	        // The returned buffers follow ACK back to back in parameter order, with no lengths
	        // between them.
	        this.out.writeByte(ACK);
	        
			if (nParms > 0) {
				for (int i = 0; i < nParms; i++) {
					this.out.write(returnParms[i]);
	        	    }
			}  
			
			this.out.flush();
			
			if (tracingOn) {
				trace.put(this.idString + "Sent output");
			}	        	
	        
	        // Tell the client the conversation is over
	        this.out.writeByte(JAVA_SERVER_CLOSE_COMMUNICATION);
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
			// Only the in-thread path sets runUnit, and its trace is closed on success and on
			// failure.
			if (runUnit != null) {
				runUnit.getTrace().close();
			}
		}		
	}
}
