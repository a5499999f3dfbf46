package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.InitException;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartMissingResourceException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.cso.CSOCommHeader;
import com.ibm.javart.v6.cso.CSODistinctDriver;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOJavaCommHeader;
import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.cso.CSOUtil;
import com.ibm.javart.v6.server.CalledResultException;
import com.ibm.javart.v6.server.Invoker;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.util.TraceFile;

import java.io.IOException;
import java.net.Socket;

/**
 * Handles a single server request received over a TCP/IP socket: Java server
 * requests, C client to Java server requests and C (native library) server requests.
 */
public class TcpipRequestHandler extends RequestHandler {
      
   /**
    * The first byte on the socket says which kind of request follows.
    */
   protected static final byte[] JAVA_SERVER_REQUEST = {0x02}; 
   protected static final byte[] C_CLIENT_JAVA_SERVER_REQUEST = {0x03};
   protected static final byte[] C_SERVER_REQUEST = {0x01};
   
   protected static final byte ACK = 0x01;
   protected static final byte LOAD_FAILED = 0x02;
   protected static final byte CALL_FAILED = 0x03;
   protected static final int ERROR_RETURN_CODE = 0x141;
   protected static final int FIXED_HEADER_SIZE = 9;
   protected static final int C_FIXED_HEADER_SIZE = 177;
   protected static final byte JAVA_SERVER_CLOSE_COMMUNICATION = 0x09;
   
   /**
    * The number of length slots a C client always sends, whatever its parameter count.
    */
   private static final int MAX_PARM_COUNT = 30;

   
   
   public TcpipRequestHandler(Socket s, TraceFile trace, ListenerProperties props) throws IOException {
      super(s, trace, props);
   }
   
   protected byte[] getServerRequest() {
      return JAVA_SERVER_REQUEST;
   }
   
   protected byte[] getCClientServerRequest() {
      return C_CLIENT_JAVA_SERVER_REQUEST;
   }
   
   protected byte[] getCServerRequest() {
      return C_SERVER_REQUEST;
   }
   
   /**
    * Handles a request from a Java client: it reads the header, the name as two-byte characters,
    * 4-byte lengths and the data, calls the server, and replies with ACK and the outputs, then
    * echoes the client's handshake byte.
    */
   protected void handleServerRequest() {
      ServerRunUnit ru = null;
      try {
         String serverName;
         byte[] bytes = new byte[FIXED_HEADER_SIZE];
         // The request-type byte is not read here but filled in from the constant, so the stream
         // must already be past it. Only the other FIXED_HEADER_SIZE - 1 bytes (8) are read.
         bytes[0] = JAVA_SERVER_REQUEST[0];
         in.readFully(bytes, 1, FIXED_HEADER_SIZE - 1);
         
         CSOJavaCommHeader header = new CSOJavaCommHeader(bytes); 
         short nameLength = header.getNameLength();
         short numberParms = header.getParmCount();
         
         // server name arrives as two bytes per character, high byte first
         bytes = new byte[nameLength * 2];
         in.readFully(bytes);
         char[] nameChars = new char[nameLength];
         int offset = 0;
         for (int i = 0; i < nameLength; i++) {
            // Shifting a negative byte sign-extends, but the char cast keeps only the low 16 bits,
            // so the high byte survives intact. Bytes 0x00,0x41 give 'A'.
            nameChars[i] = (char)(bytes[offset] << 8); 
            // The mask keeps the low byte from sign-extending over the high byte. Bytes 0x01,0x80
            // give 0x0180; unmasked they would give 0xFF80.
            nameChars[i] |= (bytes[offset+1] & 0xff);             
            offset += 2;
         }
         serverName = new String(nameChars);
         if (tracingOn) trace.put(idString + "Server is " + serverName);
         
         // Each parameter length takes 4 bytes. A negative count from the header makes this
         // allocation throw, and the request fails with CALL_FAILED.
         bytes = new byte[numberParms * 4];
         in.readFully(bytes);
         int[] lengths = new int[numberParms];
         boolean[] nsTechniqueUsed = new boolean[numberParms];
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i ++) {
               lengths[i] = CSOIntConverter.intFrom4Bytes(bytes, i * 4, 3);
               // a negative length means the output length must be sent before the data
               if (lengths[i] < 0) {
                  // Integer.MIN_VALUE stays negative after negation, so the allocation below
                  // throws and the request ends on the CALL_FAILED path.
                  lengths[i] = -lengths[i];
                  nsTechniqueUsed[i] = true;
               }
            }
         }
         if (tracingOn) trace.put(idString + "Read lengths of " + numberParms + " parms");
         
         byte[][] parmData = new byte[numberParms][];
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i++) {
               parmData[i] = new byte[lengths[i]];
               in.readFully(parmData[i]);
            }
         }
         if (tracingOn) trace.put(idString + "Read parameter data");
         //unused arrays
         byte[][] isSizeDependent = null;
         byte[][] isPassedByReference = null;
         byte[][] isInputParm = null;
         byte[][] isOutputParm = null;
         
         byte[][] outputParms;
         // With no Java command configured, the server runs in this thread; otherwise a separate
         // process is started with that command.
         String jmcClassPath = properties.getJavaCommand();
         if (jmcClassPath == null) {
            if (tracingOn) trace.put(idString + "Making call in thread to " + serverName);
            Invoker caller = new Invoker();
            outputParms = caller.call(serverName, parmData);
            ru = caller.getServerRunUnit();
            if (ru.getReturnCode() != 0) {
               String msg = JavartUtil.buildMessage(ru, 
                  "VGJ0055E", new String[] {serverName, String.valueOf(ru.getReturnCode()), ""});                  
               throw new CalledResultException(msg);
            }
         } else {
            if (tracingOn) trace.put(idString + "Making call in process to " + serverName);
            outputParms = Invoker.call(jmcClassPath, serverName, parmData);
            if (outputParms == null) {
               // This always throws, so a null result never reaches the output loop.
               makeCalledResultError(serverName);
            }
         }
         
         //client will check ACK, then expect data
         out.writeByte(ACK); 
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i++) {
               if (nsTechniqueUsed[i]) {
                  // For a parameter flagged by a negative input length, the reply length can
                  // differ from the input length, so the actual length goes ahead of the data.
                  // Other parameters are sent bare, and the client must already know their length.
                  out.writeInt(outputParms[i].length);
               }
               out.write(outputParms[i]);
            }
         }
         out.flush();
         if (tracingOn) trace.put(idString + "Sent output");
         
         //shake hands, close the socket gracefully at this point 
         byte defaultAck = in.readByte();
         
         // The byte the client sends is echoed back, and the socket is only closed after that
         // exchange.
         out.writeByte(defaultAck);
         out.flush();
         if (tracingOn) trace.put(idString + "Shook hands, finished");
         closeSocket();
      } catch (CSOException m) {
         //tell the client that the call failed, then take the fail path
         try {
            out.writeByte(CALL_FAILED);
            // An error reply is one status byte followed by a 4-byte return code; 0x141 is 321.
            out.writeInt(ERROR_RETURN_CODE);
            out.flush();            
         } catch (IOException io) {
            //socket probably already closed
         }
         fail(m);
      } catch (JavartException j) {  
         byte errCode;
         // Only message VGJ0050E maps to LOAD_FAILED. Every other JavartException is reported as
         // CALL_FAILED.
         if ("VGJ0050E".equals(j.getMessageID())) {
            errCode = LOAD_FAILED;
         } else {
            errCode = CALL_FAILED;
         }
         try {           
            //tell the client that loading or calling failed, depending on j's message
            out.writeByte(errCode);                                                                                                               
            out.writeInt(ERROR_RETURN_CODE);
            out.flush();            
         } catch (IOException io) {
            //socket probably already closed
         }
         fail(j);
      } catch (Exception e) {
         //tell the client that the call failed, then take the fail path
         try {
            out.writeByte(CALL_FAILED);
            out.writeInt(ERROR_RETURN_CODE);
            out.flush();            
         } catch (IOException io) {
            //socket probably already closed
         }
         String excMsg = e.getMessage();
         // A null message is replaced with an empty string so the message arguments never hold
         // null.
         if (excMsg == null) {
            excMsg = "";
         }
         fail("CSO7978E", new Object[] {e, excMsg});
      } finally {
         // ru is set only by an in-thread call that got far enough to return, so the in-process
         // path closes no trace here.
         if (ru != null) {
            ru.getTrace().close();
         }
      }
   }
   
   /**
    * Handles a request from a C client for a Java server. It will: 
    * - receive a server communication header from the client 
    * - per the contents of that header (server name, number of parms, lengths of parms), read the incoming parm data 
    * - call the server in a thread or in a separate process, as configured 
    * - send the outgoing data back to the client 
    * - send the close-communication byte and close the socket 
    */
   protected void handleCClientServerRequest() {
      ServerRunUnit ru = null;
      try {
         String serverName;
         byte[] bytes = new byte[FIXED_HEADER_SIZE];
         bytes[0] = C_CLIENT_JAVA_SERVER_REQUEST[0];
         in.readFully(bytes, 1, FIXED_HEADER_SIZE - 1);         
         CSOJavaCommHeader header = new CSOJavaCommHeader(bytes); 
         short nameLength = header.getNameLength();
         short numberParms = header.getParmCount();
         header.getDataLength();
 
         // A C client sends the name as nameLength single bytes in the local encoding, and padding
         // is trimmed.
         bytes = new byte[nameLength];
         in.readFully(bytes);
         serverName = CSOStrConverter.toString(bytes, CSOUtil.getLocalEncoding()).trim();
         
         if (tracingOn) trace.put(idString + "Server is " + serverName);
         // A C client always sends a table of MAX_PARM_COUNT lengths, 30 * 4 = 120 bytes, and only
         // the first numberParms entries are used. A count above 30 reads past this buffer, and
         // the request then fails with CALL_FAILED.
         bytes = new byte[MAX_PARM_COUNT * 4];
         in.readFully(bytes);
         int[] lengths = new int[numberParms];
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i ++) {
               lengths[i] = CSOIntConverter.intFrom4Bytes(bytes, i * 4, 3);
            }
         }
         
         if (tracingOn) trace.put(idString + "Read lengths of " + numberParms + " parms");
         
         byte[][] parmData = new byte[numberParms][];
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i++) {
               parmData[i] = new byte[lengths[i]];
               in.readFully(parmData[i]);
            }
         }
         if (tracingOn) trace.put(idString + "Read parameter data");
         
         byte[][] outputParms;
         String jmcClassPath = properties.getJavaCommand();
         if (jmcClassPath == null) {
            if (tracingOn) trace.put(idString + "Making call in thread to " + serverName);
            Invoker caller = new Invoker();
            // The in-thread call passes the local byte order and encoding so the server can
            // convert data laid out by the C client.
            outputParms = caller.call(serverName, parmData, CSOUtil.getLocalByteOrder(), CSOUtil.getLocalEncoding());
            ru = caller.getServerRunUnit();
            if (ru.getReturnCode() != 0) {
               String msg = JavartUtil.buildMessage(ru, 
                  "VGJ0055E", new String[] {serverName, String.valueOf(ru.getReturnCode()), ""});                  
               throw new CalledResultException(msg);
            }
         } else {
            if (tracingOn) trace.put(idString + "Making call in process to " + serverName);
            outputParms = Invoker.call(jmcClassPath, serverName, parmData);
            if (outputParms == null) {
               makeCalledResultError(serverName);
            }
         }
         
         out.writeByte(ACK);                                               
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i++) {
               // Outputs are written back to back with no length prefixes.
               out.write(outputParms[i]);
            }
         }
         out.flush();
         if (tracingOn) trace.put(idString + "Sent output");

         //shake hands, close the socket gracefully at this point
         out.writeByte(JAVA_SERVER_CLOSE_COMMUNICATION);
         out.flush();
         if (tracingOn) trace.put(idString + "Shook hands, finished");
         closeSocket();
         
      } catch(CSOException m) {
         //tell the client that the call failed, then take the fail path
         try {
            out.writeByte(CALL_FAILED);
            out.writeInt(ERROR_RETURN_CODE);
            out.flush();            
         } catch (IOException io) {
            //socket probably already closed
         }
         fail(m);
      } catch (JavartException j) {  
         byte errCode;
         if ("VGJ0050E".equals(j.getMessageID())) {
            errCode = LOAD_FAILED;
         } else {
            errCode = CALL_FAILED;
         }
         try {           
            //tell the client that loading or calling failed, depending on j's message
            out.writeByte(errCode);                                                                                                               
            out.writeInt(ERROR_RETURN_CODE);
            out.flush();            
         } catch (IOException io) {
            //socket probably already closed
         }
         fail(j);
      } catch (Exception e) {
         //tell the client that the call failed, then take the fail path
         try {
            out.writeByte(CALL_FAILED);
            out.writeInt(ERROR_RETURN_CODE);
            out.flush();            
         } catch (IOException io) {
            //socket probably already closed
         }
         String excMsg = e.getMessage();
         if (excMsg == null) {
            excMsg = "";
         }
         fail("CSO7978E", new Object[] {e, excMsg});
      } finally {
         if (ru != null) {
            ru.getTrace().close();
         }
      }
               
   }
   
   /**
    * Handles a request for a C (native library) server. It will: 
    * - receive a server communication header from the client 
    * - load the server library through the native driver 
    * - per the contents of that header (number of parms, lengths of parms), read the incoming parm data 
    * - call the library and send the outgoing data or the failure return code back to the client 
    * - shake hands and close the socket 
    */
   protected void handleCServerRequest() {
      try {
         String serverName;
         // The 177-byte C header carries the server name and the parameter lengths, so nothing
         // else is read before the data.
         byte[] bytes = new byte[C_FIXED_HEADER_SIZE];
         bytes[0] = C_SERVER_REQUEST[0];
         in.readFully(bytes, 1, C_FIXED_HEADER_SIZE - 1);         
         CSOCommHeader header = new CSOCommHeader(bytes); 
         int[] lengths = header.getParmLengthArray();
         short numberParms = header.getParmCount();
         serverName = header.getServerName().trim();
         if (tracingOn) trace.put(idString + "Server is " + serverName);
         try {
            CSODistinctDriver.checkForNativeCode();
         } catch (CSOException c) {
            // Status 5 means the native driver is not available. No return code follows it.
            out.writeByte(5);            
            out.flush();        
            fail(c);
            return;
         }
         int[] libHandle = new int[1];
         int[] loadRC = new int[1];
         int[] callRC = new int[1];
         loadRC[0] = 0;
         // getBytes() uses the platform default charset. The same array serves as library, program
         // and parameter name.
         byte[] libName = serverName.getBytes();
         byte[] progName = libName;
         byte[] progParms = libName;
         int loadResult = CSODistinctDriver.loadLibrary(libHandle, libName, progName, progParms, loadRC);
         if (loadResult != 0) {
            if (tracingOn) {
               if (loadResult == 101) {
                  trace.put(idString + "Library not found");
               } else if (loadResult == 102) {
                  trace.put(idString + "Function not found in library");
               }
            }
            // A load failure sends only the status byte, with no return code, and the parameter
            // data is never read.
            out.writeByte(LOAD_FAILED);
            out.flush();            
            closeSocket();
            return;
         }
         // Success of the load is signalled before any parameter data is read from the stream.
         out.writeByte(ACK);
         if (tracingOn) trace.put(idString + "Loaded the library");
         byte[][] parmData = new byte[numberParms][];
         if (numberParms > 0) {
            for (int i = 0; i < numberParms; i++) {
               parmData[i] = new byte[lengths[i]];
               in.readFully(parmData[i]);
            }
         }
         if (tracingOn) trace.put(idString + "Read parameter data");
          
         //unused arrays
         byte[][] isSizeDependent = null;
         byte[][] isPassedByReference = null;
         byte[][] isInputParm = null;
                      
         callRC[0] = 0;
         // The reply sends parmData itself, so whatever the library returns must be in these same
         // arrays.
         int callResult = CSODistinctDriver.callLibrary(libHandle[0], parmData, callRC);
         if (tracingOn) trace.put(idString + "Ran program, RC=" + callRC[0]);
         
         if (callResult == 0) {                        
            out.writeByte(ACK);
            if (numberParms > 0) {
               for (int i = 0; i < numberParms; i++) {
                  out.write(parmData[i]);
               }
            }
            out.flush();            
            if (tracingOn) trace.put(idString + "Sent output");
         } else {                                      
            out.writeByte(CALL_FAILED);
            // The return code is written in local byte order, unlike the writeInt used for return
            // codes on the Java paths.
            byte[] rcBytes = CSOIntConverter.get4Bytes(callRC[0], CSOUtil.getLocalByteOrder());                                  
            out.write(rcBytes);                   
            out.flush();            
         }
         
         //shake hands
         in.readByte();
         // Whatever byte the client sent, the reply is always ACK, unlike the Java server path,
         // which echoes it.
         out.writeByte(ACK);
         out.flush();
         if (tracingOn) trace.put(idString + "Shook hands, finished");
         closeSocket();
         
      } catch (IOException io) {  
         // Only IOException is handled here; any other exception leaves this method.
         String excMsg = io.getMessage();
         if (excMsg == null) {
            excMsg = "";
         }
         fail("CSO7978E", new Object[] {io, excMsg});         
      }
      
   }
   
   /**
    * Builds a VGJ0055E message with return code "1" for the server's short name and always throws
    * it.
    */
   private void makeCalledResultError(String serverName) 
   throws CalledResultException, InitException, JavartMissingResourceException {
      String shortName = JavartUtil.removePackageName(serverName);
      StartupInfo sInfo = new StartupInfo();
      sInfo.ruName(shortName);
      String msg = JavartUtil.buildMessage(new RunUnit(sInfo), 
         "VGJ0055E", new String[] {shortName, "1", ""});           
      throw new CalledResultException(msg);
   }

}
