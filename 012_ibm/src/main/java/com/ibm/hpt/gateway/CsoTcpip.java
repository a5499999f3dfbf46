/*
 * Makes one request/response exchange with a remote server over TCP and copies the reply's header
 * fields into the request and linkage objects. callServer connects to the linkage location, using
 * the serverid as the port number. When ssm is 0, it first sends the peer a notification carrying
 * the local IPv4 address, a fresh listening port and a random key. It then closes that connection,
 * accepts a callback on the listening port and checks the header and key the peer sends. Otherwise
 * it sends a header plus the request's stored key on the first connection. The UI record is then
 * written, a 128-byte response header and its data are read into responseRecord, and an OK token
 * is returned. validateHeader and readBytes support the header checks and the fixed-length read
 * loops.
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
 * Communication module for Gateway Servlet, which allows the gateway to have a 
 *    standardized "interface" for various types of tcp/ip communication.
 *
 */

public class CsoTcpip extends CsoComm {
  
    /* constants */
    public static final String COPYRIGHT ="(C) Copyright IBM Corp. 1999, 2000";
    public static final String VERSION = "4.5";

   /**
    * Expects uiRecord to hold two ints in byteOrder, at offsets 0 and 12, whose sum is the number
    * of bytes to send. responseRecord must be at least 128 bytes long, because the reply header is
    * read into its start. Every failure is raised as a CSOException: CSO7816E when the first
    * connect fails and CSO7819E otherwise. The finally block closes whichever sockets were opened,
    * whether the call succeeds or fails.
    */
   public void callServer(ServerRequest request,byte[] uiRecord,
                          ApplicationLinkage linkage,byte[] responseRecord,int size,GatewaySessionData sessionData)
                          throws CSOException {
      /* -------------------------------------- */
      /* Connect to CSO server and do call      */

      /*
       * Local Variables
       */
      boolean trace                    = linkage.getTrace();
      // The remote code page is used both for tracing the buffers and for decoding the name fields
      // from the response header.
      String  remoteCodePage           = CSOStrConverter.getRemoteCodePage(linkage.getCodePage());
      int byteOrder               = linkage.getByteOrder();
      Socket clientSocket              = null;
      ServerSocket converseSocket      = null;
      String sIP                       = "";
      // Holds the four octets of the local address, filled only on the ssm 0 path and sent as
      // 2-byte values.
      short[] ipAddr                   = {0, 0, 0, 0};
      // Stays 0 when ssm is nonzero, because it is only generated and compared on the ssm 0 path.
      int converseSecurityKey          = 0;
      byte[] tempSecKeyBytes           = new byte[4];
      int tempSecKey                   = 0;
      // IP_SIZE covers four octets of 2 bytes each, so secKeyMsg below is 8 + 2 port bytes + 4 key
      // bytes = 14 bytes.
      int IP_SIZE                      = 8;
      int OK_SIZE                      = 2;
      int IP_NOTIFT_SIZE               = 9;
      // REQHDR_SIZE matches the 9-byte header arrays below, which are written and compared whole.
      int REQHDR_SIZE                  = 9;
      int bptl                         = 0;
      int dataToRead                   = 0;
      int len                          = 0;
      byte ssm                         = request.getSsm();
      BufferedOutputStream out         = null;
      BufferedInputStream in           = null;
      // The three headers differ only in their last byte. Value 1 announces the IP notification, 2
      // precedes the client key when ssm is nonzero, and 3 is what the peer must send on the
      // callback connection.
      byte[] ipNoftBuf                 = {(byte)'C',(byte)'S',(byte)'O',(byte)'T',(byte)'C',(byte)'P',
              (byte)'U',(byte)'I',(byte)1};
      byte[] secKeyBuf                 = {(byte)'C',(byte)'S',(byte)'O',(byte)'T',(byte)'C',(byte)'P',
              (byte)'U',(byte)'I',(byte)2};
      byte[] reqFrBuf                  = {(byte)'C',(byte)'S',(byte)'O',(byte)'T',(byte)'C',(byte)'P',
              (byte)'U',(byte)'I',(byte)3};
      // The same two bytes are both the token expected from the server and the acknowledgement
      // written after the response.
      byte[] okBuf                     = {(byte)16,(byte)4};
      int bytesRead                    = 0;
      byte[] socketBuffer              = new byte[2];
      byte[] requestHeaderBuffer       = new byte[REQHDR_SIZE];
      int secKeyMsgLength              = 0;
      short socketPort                 = 0;
      // A single substitution array is shared by every error path; the slots are overwritten just
      // before each CSOException is built from it.
      Object[] msgsubs                 = {" "," "," "," ",","};

      if (trace){
         sessionData.trace("==> CsoTcpip");
      }

      try {
      /* get a random port, and an ip address */
      if (ssm == 0){
         try {
            // Port 0 lets the system choose any free port, and that port number is then sent to
            // the peer so it can connect back.
            converseSocket = new ServerSocket(0);
         } catch (IOException e) {
            System.err.println("CsoTcpip: Error creating ServerSocket, converseSocket."+e);
            if (trace) {
               sessionData.trace("CsoTcpip: Error creating ServerSocket, converseSocket."+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:ServerSocket()";
            throw new CSOException("CSO7819E", msgsubs);
         }

         try {
            sIP = InetAddress.getLocalHost().getHostAddress();
         } catch (Exception e) {
            System.err.println("CsoTcpip: Error getting local Host String. " + e);
            if (trace) {
               sessionData.trace("CsoTcpip: Error getting local Host String. " + e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:getLocalHost()";
            throw new CSOException("CSO7819E", msgsubs);
         }

         int dot1 = sIP.indexOf(".");
         int dot2 = sIP.indexOf(".",dot1+1);
         int dot3 = sIP.indexOf(".",dot2+1);
         ipAddr[0] = Integer.valueOf(sIP.substring(0,dot1)).shortValue();
         ipAddr[1] = Integer.valueOf(sIP.substring(dot1+1,dot2)).shortValue();
         ipAddr[2] = Integer.valueOf(sIP.substring(dot2+1,dot3)).shortValue();
         ipAddr[3] = Integer.valueOf(sIP.substring(dot3+1)).shortValue();

         // The cast keeps the low 16 bits, so a port such as 40000 is held as -25536 while
         // carrying the same bit pattern.
         socketPort = (short)converseSocket.getLocalPort();

         if (trace){
            sessionData.trace("CsoTcpip: Converse port "+socketPort);
            sessionData.trace("CsoTcpip: Converse port(short) "+(short)socketPort);
         }

         /* generate security key */
         converseSecurityKey = new SecureRandom().nextInt(1073676289);
      }

      /* get the total size of the buffer - needed for write to server later */
      len = CSOIntConverter.intFrom4Bytes(uiRecord,0,byteOrder) +
              CSOIntConverter.intFrom4Bytes(uiRecord,12,byteOrder);

      // len, computed just above, is the sum of the ints at offsets 0 and 12; for example, 128 and
      // 300 give 428 bytes for the UI record write.
      if (trace) {
         sessionData.trace("CsoTcpip: recordLength: " + String.valueOf(len));
      }

      try {
         if (trace) {
            sessionData.trace("CsoTcpip: serverid used for connection to WGS: " +linkage.getServerid());
         }
         // The serverid string is parsed as the port number. A non-numeric value throws
         // NumberFormatException, which this IOException handler does not catch, although the
         // finally block still runs.
         clientSocket = new Socket(linkage.getLocation(), new Integer(linkage.getServerid()).intValue());
      } catch (IOException e) {
         System.err.println(e);
         if (trace) {
          sessionData.trace(e);
         }
         // CSO7816E reports the location, serverid and cause, unlike the CSO7819E errors, which
         // report a cause and an operation name.
         msgsubs[0] = linkage.getLocation();
         msgsubs[1] = linkage.getServerid();
         msgsubs[2] = e;
         msgsubs[3] = " ";

         throw new CSOException("CSO7816E", msgsubs);
      }

      try {
         in  = new BufferedInputStream (clientSocket.getInputStream());
         out = new BufferedOutputStream (clientSocket.getOutputStream(),1024);
      } catch (IOException e) {
         System.out.println("CsoTcpip: Error creating I/O Stream for clientSocket. "+e);
         if (trace) {
            sessionData.trace("CsoTcpip: Error creating I/O Stream for clientSocket. "+e);
         }
         msgsubs[0] = e;
         msgsubs[1] =
                 "CsoTcpip:BufferedInputStream()/BufferedOutputStream():clientSocket";
         throw new CSOException("CSO7819E", msgsubs);
      }

      if (ssm == 0){
         try {
            // Layout: four 2-byte octets at offsets 0 to 7, the port at 8, and the key at 10 to
            // 13.
            secKeyMsgLength = IP_SIZE+6;
            byte[] secKeyMsg = new byte[secKeyMsgLength];
            int offset = 0;
            System.arraycopy(CSOIntConverter.get2Bytes(ipAddr[0],byteOrder),0,secKeyMsg,offset,2);
            offset += 2;
            System.arraycopy(CSOIntConverter.get2Bytes(ipAddr[1],byteOrder),0,secKeyMsg,offset,2);
            offset += 2;
            System.arraycopy(CSOIntConverter.get2Bytes(ipAddr[2],byteOrder),0,secKeyMsg,offset,2);
            offset += 2;
            System.arraycopy(CSOIntConverter.get2Bytes(ipAddr[3],byteOrder),0,secKeyMsg,offset,2);
            offset += 2;
            System.arraycopy(CSOIntConverter.get2Bytes((short)socketPort,byteOrder),0,secKeyMsg,offset,2);
            offset += 2;
            // The key is written with byte order 3 rather than byteOrder, and the read at the
            // check below decodes it with order 3 too, so both sides agree whatever the linkage
            // order is.
            System.arraycopy(CSOIntConverter.get4Bytes(converseSecurityKey,3),0,secKeyMsg,offset,4);
            offset += 4;
            /* write req from CSOTCPGW to CSOTCPUI; IP notification*/
            out.write(ipNoftBuf, 0, IP_NOTIFT_SIZE);
            /* write IP Address, port and security key from CSOTCPGW to CSOTCPUI */
            out.write(secKeyMsg, 0, secKeyMsgLength);
            out.flush();
         } catch (Exception e) {
            System.err.println("CsoTcpip: Error writing REQ1/IP/port/secKeySocket to CSOTCPUI. "+e);
            if (trace) {
               sessionData.trace("CsoTcpip: Error writing REQ1/IP/port/secKeySocket to CSOTCPUI. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:write() to CSOTCPUI";
            throw new CSOException("CSO7819E", msgsubs);
         }

         /* read server OK notification */
         try {
            // A single read of up to two bytes whose contents are not checked; it only waits for
            // the peer to answer before the connection is closed.
            in.read(socketBuffer, 0, OK_SIZE);
         } catch (IOException e) {
            System.err.println("CsoTcpip: Error reading OK notification from CSOTCPUI. "+e);
            if (trace) {
               sessionData.trace("CsoTcpip: Error reading OK notification from CSOTCPUI. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:read() OK notification from CSOTCPUI";
            throw new CSOException("CSO7819E", msgsubs);
         }

         try {
            // The first connection is closed before the callback is accepted; from here on,
            // clientSocket refers to the peer's connection to the advertised port.
            clientSocket.close();
         } catch (IOException e) {
            System.err.println("CsoTcpip: Error closing clientSocket. "+e);
            if (trace) {
               sessionData.trace("CsoTcpip: Error closing clientSocket. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:close(clientSocket)";
            throw new CSOException("CSO7819E", msgsubs);
         }

         /* accept connection from converse socket via clientSocket */
         try {
            // Blocks until the peer connects, since no accept timeout is set on converseSocket.
            clientSocket = converseSocket.accept();
         } catch (IOException e) {
            System.err.println("CsoTcpip: Error accepting clientSocket. "+e);
            if (trace) {
               sessionData.trace("CsoTcpip: Error accepting clientSocket. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:accept()";

            throw new CSOException("CSO7819E", msgsubs);
         }

         try {
            // With linger enabled at 5 seconds, a later close waits up to that long for unsent
            // data to be delivered.
            clientSocket.setSoLinger(true,5);
         } catch (Exception e) {
            if (trace) {
               sessionData.trace("Error setting soLinger for clientSocket."+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:setSoLinger(clientSocket)";
            throw new CSOException("CSO7819E", msgsubs);
         }

         // The streams must be rebuilt here because the earlier ones belong to the closed first
         // connection.
         try {
            in  = new BufferedInputStream (clientSocket.getInputStream());
            out = new BufferedOutputStream (clientSocket.getOutputStream(),1024);
         } catch (IOException e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error creating I/O Stream for clientSocket. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] =
                    "CsoTcpip:BufferedInputStream()/BufferedOutputStream():clientSocket";
            throw new CSOException("CSO7819E", msgsubs);
         }


         // Only one callback is accepted, so the listening socket is closed at once. The reset
         // counters start the header read at offset 0.
         try {
            /* close converse socket */
            converseSocket.close();
            bptl = 0;
            bytesRead = 0;
            dataToRead = REQHDR_SIZE;
         } catch (IOException e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error closing converseSocket. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:close(converseSocket)";
            throw new CSOException("CSO7819E", msgsubs);

         }

         /* read requestHeader from Client via clientSocket */
         try {
            // A single read can return fewer bytes than asked for, so the loop repeats until all 9
            // arrive. End of stream surfaces from readBytes as an EOFException and is caught here
            // as an IOException.
            do{
               bytesRead += readBytes(in,requestHeaderBuffer,bptl+bytesRead,dataToRead-bytesRead);
            }while(bytesRead < dataToRead);
         } catch (IOException e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error reading requestHeader. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:read():requestHeader";
            throw new CSOException("CSO7819E", msgsubs);
         }
         // The first 9 bytes from the peer must equal the header ending in 3, or the exchange is
         // abandoned.
         if (!validateHeader(requestHeaderBuffer,reqFrBuf,REQHDR_SIZE)) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error invalid requestHeader");
            }
            msgsubs[0] = "CsoTcpip: Error invalid requestHeader";
            msgsubs[1] = "CsoTcpip:validateHeader(REQ3)";
            throw new CSOException("CSO7819E", msgsubs);
         }
         if (trace) {
            sessionData.trace("CsoTcpip: valid requestHeader");
         }
         // The next 4 bytes are the peer's copy of the key, read into their own buffer from offset
         // 0.
         dataToRead = 4;
         bytesRead = 0;

         /* read tempSecKey from Client via clientSocket */
         try {
            do{
               bytesRead += readBytes(in,tempSecKeyBytes,bptl+bytesRead,dataToRead-bytesRead);
            }while(bytesRead < dataToRead);
         } catch (IOException e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error reading tempSecKey. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:read():tempSecKey";
            throw new CSOException("CSO7819E", msgsubs);
         }

         tempSecKey = CSOIntConverter.intFrom4Bytes(tempSecKeyBytes,0,3);

         // Only a peer that received the notification above knows the key, so a mismatch rejects
         // the callback connection.
         if (tempSecKey != converseSecurityKey) {
            if (trace) {
               sessionData.trace("CsoTcpip: securityKey: "+String.valueOf(tempSecKey)+" converseSecurityKey: "+String.valueOf(converseSecurityKey));
            }
            msgsubs[0] = "CsoTcpip: Error invalid converseSecKey";
            msgsubs[1] = "CsoTcpip:verifySecKey()";
            throw new CSOException("CSO7819E", msgsubs);
         }

      }
      else {

         /* send req2 and secKey to client */
         try {
            // When ssm is nonzero there is no callback. The header ending in 2 and the key kept in
            // the request by the last call's response go out on the first connection.
            out.write(secKeyBuf, 0, REQHDR_SIZE);
            /* Write client's secKey */
            byte[] secKeyBytes = CSOIntConverter.get4Bytes(
                    request.getSecurityKey(),3);
            out.write(secKeyBytes);
            out.flush();
         } catch (Exception e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error sending REQ2/secKey. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:write():REQ2/secKey";
            throw new CSOException("CSO7819E", msgsubs);
         }
      }

      /* -------------------------------------------------*/
      /* Trace the outgoing record                        */
      /* -------------------------------------------------*/
      if (trace) {
         // The trace covers the 128-byte header plus the data length, which can differ from len,
         // the count actually written.
         int dataLen = CSOIntConverter.intFrom4Bytes(uiRecord,12,byteOrder);
         traceBuffer (uiRecord, 128+dataLen,byteOrder,remoteCodePage,sessionData);
      }

      try {
         // This writes on whichever connection is current: the accepted callback when ssm is 0,
         // otherwise the first connection.
         out.write(uiRecord, 0, len);
         out.flush();
      } catch (Exception e) {
         if (trace) {
            sessionData.trace("CsoTcpip: Error sending UIRecord. "+e);
         }
         msgsubs[0] = e;
         msgsubs[1] = "CsoTcpip:write():UIRecord";
         throw new CSOException("CSO7819E", msgsubs);
      }

      // The OK token is expected only on the ssm 0 path, and both bytes must equal okBuf (16, 4);
      // any other value is reported as a failure to load the server application.
      if (ssm == 0) {
         /* get server OK notification */
         dataToRead = 2;
         bytesRead = 0;
         try {
            do{
               bytesRead += readBytes(in,socketBuffer,bptl+bytesRead,dataToRead-bytesRead);
            }while(bytesRead < dataToRead);
         } catch (IOException e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error reading OK notification. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:read():OK notification";
            throw new CSOException("CSO7819E", msgsubs);
         }

         /* Compare OK notification with transmission buffer format */
         if (!validateHeader(socketBuffer,okBuf,2)) {
            System.err.println("CsoTcpip: Error loading server application.");
            msgsubs[0] = "CsoTcpip: Error loading server application.";
            msgsubs[1] = "CsoTcpip:callServer()";
            throw new CSOException("CSO7819E", msgsubs);
         }
      }

      /* get response */
      dataToRead = 128;
      // The fixed 128-byte response header is read first, into the start of responseRecord.
      bytesRead = 0;
      bptl = 0;
      try {
         do{
            bytesRead += readBytes(in,responseRecord,bptl+bytesRead,dataToRead-bytesRead);
         }while(bytesRead < dataToRead);
      } catch (IOException e) {
         if (trace) {
            sessionData.trace("CsoTcpip: Error reading UIRecord Header. "+e);
         }
         msgsubs[0] = e;
         msgsubs[1] = "CsoTcpip:read():UIRecord";
         throw new CSOException("CSO7819E", msgsubs);
      }

      // The data length sits at offset 12 of the header. The bound keeps header plus data inside
      // responseRecord; for example, a 4096-byte buffer allows at most 3968 data bytes.
      dataToRead = CSOIntConverter.intFrom4Bytes(responseRecord, 12, byteOrder);
      if (dataToRead < 0 || dataToRead > responseRecord.length - 128) {
         if (trace) {
            sessionData.trace("CsoTcpip: Error invalid UIRecord data length: " + dataToRead);
         }
         msgsubs[0] = "CsoTcpip: Error invalid UIRecord data length";
         msgsubs[1] = "CsoTcpip:read():UIRecord Data";
         throw new CSOException("CSO7819E", msgsubs);
      }
      // A zero data length skips the second read, leaving only the header.
      if(dataToRead != 0) {
         bytesRead = 0;
         try {
            
            do{
               // Data bytes are placed directly after the 128-byte header.
               bytesRead += readBytes(in,responseRecord,bptl+128+bytesRead,dataToRead-bytesRead);
            }while(bytesRead < dataToRead);
         } catch (IOException e) {
            if (trace) {
               sessionData.trace("CsoTcpip: Error reading UIRecord data. "+e);
            }
            msgsubs[0] = e;
            msgsubs[1] = "CsoTcpip:read():UIRecord Data";
            throw new CSOException("CSO7819E", msgsubs);
         }
      }
      try {
         // The acknowledgement is sent only after the whole response has been read.
         out.write(okBuf,0,OK_SIZE);
         out.flush();
      } catch (Exception e) {
         if (trace) {
            sessionData.trace("CsoTcpip: Error sending OK notification. "+e);
         }
         msgsubs[0] = e;
         msgsubs[1] = "CsoTcpip:write():OK notification";
         throw new CSOException("CSO7819E", msgsubs);
      }
      try {
         /* close socket to Server */
         clientSocket.close();
      } catch (IOException e) {
         if (trace) {
            sessionData.trace("CsoTcpip: Error closing clientSocket. "+e);
         }
         msgsubs[0] = e;
         msgsubs[1] = "CsoTcpip:close(clientSocket)";
         throw new CSOException("CSO7819E", msgsubs);
      }

      } finally {
         // These closes also cover error exits. Their IOExceptions are swallowed so that they do
         // not replace an exception already propagating.
         try {
            if (converseSocket != null) {
               converseSocket.close();
            }
         } catch (IOException e) {
         }
         try {
            if (clientSocket != null) {
               clientSocket.close();
            }
         } catch (IOException e) {
         }
      }

      /* -------------------------------------------------*/
      /* Trace the response record                        */
      /* -------------------------------------------------*/
      if (trace) {
         // Tracing happens after the finally block, so the sockets are already closed by the time
         // the response is dumped.
         int dataLen = CSOIntConverter.intFrom4Bytes(responseRecord,12,byteOrder);
         bptl = 128+dataLen;
         traceBuffer (responseRecord,bptl, byteOrder,remoteCodePage,sessionData);
      }

      // The response header offsets used here are: 12 for data length, 46 (18 bytes) for bean
      // name, 20 for ssm, 38 (8 bytes) for application name, 30 (8 bytes) for serverid, 64 for
      // interface hashcode, and 78 for the key, decoded with order 3. The stored ssm and key
      // decide which handshake path the next call takes and what key it sends.
      request.setDataLength(CSOIntConverter.intFrom4Bytes(responseRecord,12,byteOrder));
      request.setBeanName(CSOStrConverter.toString(responseRecord,46,18,remoteCodePage).trim());
      request.setSsm(responseRecord[20]);
      String temp = CSOStrConverter.toString(responseRecord,38,8,remoteCodePage).trim();
      if ( temp != null){
         linkage.setAppName(temp);
      }
      temp = CSOStrConverter.toString(responseRecord,30,8,remoteCodePage).trim();
      if ( temp != null){
         // The returned serverid replaces the linkage value, so a following call connects to that
         // port.
         linkage.setServerid(temp);
         if (trace) {
            sessionData.trace("CsoTcpip: serverid returned from WGS: " +temp);
         }
      }
      request.setInterfaceHashcode(CSOIntConverter.intFrom4Bytes(responseRecord,64,byteOrder));
      request.setBeanData(responseRecord);
      request.setSecurityKey(CSOIntConverter.intFrom4Bytes(responseRecord,78,3));

      if (trace) {
         sessionData.trace("<== CsoTcpip");
      }
      return;
   }

   /**
    * Returns true when the first len bytes of both arrays are equal, and true for len 0. Both
    * arrays need at least len bytes, or the indexing throws.
    */
   public boolean validateHeader(byte[] x,byte[] y,int len) {

      /*
       * Local Variables
       */
      int i;



      for (i = 0; i < len; i++) {
         if (x[i] != y[i]) {
            return false;
         }
      }
      return true;
   }

   /**
    * Wraps a single read. It returns the count actually read and turns the -1 end-of-stream result
    * into an EOFException, so the caller's loops stop instead of subtracting -1 from their
    * counters.
    */
   private static int readBytes(BufferedInputStream in, byte[] buf, int off, int len) throws IOException {
      int n = in.read(buf, off, len);
      if (n < 0) {
         throw new EOFException("Connection closed before all data was received");
      }
      return n;
   }
}
