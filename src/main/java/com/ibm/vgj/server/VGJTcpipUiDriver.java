/*
 * Exchanges UI records with a client over TCP/IP using a fixed 32500-byte buffer whose first 128
 * bytes precede the data. sendBuffer writes those bytes plus the current data, waits for an OK
 * acknowledgement and closes the connection. When forceReply is false, it first opens a listening
 * socket on a free port and writes the local IPv4 address, the port and a random 4-byte key into
 * the buffer, so the client can connect back. That second connection must present CSOTCPUI2 and
 * the same key before the reply is read into the same buffer.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.wgs.VGJRunUnit;
import com.ibm.vgj.wgs.VGJTrace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.SecureRandom;

/**
 * VGJTcpipUiDriver
 * 
 */

public class VGJTcpipUiDriver extends VGJUiDriver {
  
  public static final String COPYRIGHT =
      "(C) Copyright IBM Corp. 2000";
    
  /**
   * Version
   */
  public static final String VERSION = "4.5";

  /**
   * Also the length getBufferLength reports. The largest reply data accepted is this minus the 128
   * leading bytes, 32372.
   */
  public static final int UIBUF_SIZE = 32500;

  /**
   * Shared by all drivers to produce the per-exchange key that the callback connection must echo.
   */
  private static final SecureRandom SECURE_RANDOM = new SecureRandom();
  
  private Socket socket;
  private BufferedInputStream in;
  private BufferedOutputStream out;
  
  /**
   * The four parts of the local host address, parsed once in the constructor and written into the
   * buffer for each callback.
   */
  protected int ip1;
  protected int ip2;
  protected int ip3;
  protected int ip4;
    
  /**
   * Creates a UI driver on the given socket, copying the request into a buffer of UIBUF_SIZE bytes.
   */
  public VGJTcpipUiDriver(Socket socket, byte[] cbuf) throws Exception { 
    // A request of exactly UIBUF_SIZE bytes becomes the buffer itself. Any other length is copied
    // into a new zero-filled buffer and truncated if longer.
    if (cbuf.length == UIBUF_SIZE)
      buffer = cbuf;
    else {
      buffer = new byte [UIBUF_SIZE];
      int size = Math.min(cbuf.length, buffer.length);
      System.arraycopy(cbuf,0,buffer,0,size);
    }
    initUiHeader();

    
    this.socket = socket;
    
    makeSocketStreams();
    
    // split the dotted local host address into its four parts
    java.net.InetAddress localAddr = java.net.InetAddress.getLocalHost();
    String strAdd = localAddr.getHostAddress();

    int n1 = strAdd.indexOf(".");
    ip1 = Integer.parseInt(strAdd.substring(0, n1));    

    strAdd = strAdd.substring(n1 + 1);
    n1 = strAdd.indexOf(".");
    ip2 = Integer.parseInt(strAdd.substring(0, n1));
    
    strAdd = strAdd.substring(n1 + 1);
    n1 = strAdd.indexOf(".");    
    ip3 = Integer.parseInt(strAdd.substring(0, n1));
    
    strAdd = strAdd.substring(n1 + 1);
    ip4 = Integer.parseInt(strAdd);
  }

  
  
  protected void close() throws IOException { 
    // A 5-second linger makes socket.close wait up to that long for unsent data instead of
    // returning at once.
    socket.setSoLinger(true,5);
    out.flush();
    out.close();
    in.close();
    
    socket.close();
  }
  
  public int getBufferLength() {
    return UIBUF_SIZE;
  }
  
  /**
   * Called after every socket change, so in and out always wrap the current socket.
   */
  protected void makeSocketStreams() throws IOException {
    in = new BufferedInputStream(socket.getInputStream());
    out = new BufferedOutputStream(socket.getOutputStream());
  }
  
  protected void sendBuffer(VGJRunUnit runUnit, boolean forceReply)
                                                   throws VGJUiException {
    try {
      ServerSocket uiAppServer = null;
      byte[] key = null;
      int sendDataSize = getCurrentDataSize();
            
      if (!forceReply){
        // Port 0 lets the system pick a free port, and backlog 1 queues a single pending
        // connection.
        uiAppServer = new ServerSocket(0,1);

        int skey = SECURE_RANDOM.nextInt();  //secure identify
        key = new byte[4];
        CSOIntConverter.get4Bytes(skey, CSOIntConverter.JAVA_ORDER, key, 0);

        int port = uiAppServer.getLocalPort();                      

        // Offsets 68, 70, 72 and 74 take the address parts as 2-byte values and 76 the port, which
        // is also written as text through setPaddedField; the key goes to offsets 78 to 81.
        CSOIntConverter.get2Bytes(ip1, CSOIntConverter.JAVA_ORDER , buffer, 68);
        CSOIntConverter.get2Bytes(ip2, CSOIntConverter.JAVA_ORDER, buffer, 70);
        CSOIntConverter.get2Bytes(ip3, CSOIntConverter.JAVA_ORDER , buffer, 72);
        CSOIntConverter.get2Bytes(ip4, CSOIntConverter.JAVA_ORDER, buffer, 74);
        CSOIntConverter.get2Bytes(port, CSOIntConverter.JAVA_ORDER, buffer, 76);
        setPaddedField(30, 8,
                    (Integer.toString(port)).getBytes());
        System.arraycopy(key, 0, buffer, 78, 4);                   
            
      }

      VGJTrace trace = runUnit.getTrace();
      boolean doTrace = trace.traceIsOn(VGJTrace.UI_RECORD_TRACE);
      if (doTrace) {
        trace.put("Sending data:");
        trace.putBytes(buffer, 128 + sendDataSize);
      }
      
      // Only the leading 128 bytes and the current data are sent, not the whole buffer.
      out.write(buffer, 0, 128 + sendDataSize);
      out.flush();  
 
      boolean ok = verify(in, OK);
      if (!ok){
        Object[] params = {"OK"};
        throw new VGJUiException(
                      runUnit,
                      "VGJ0054E",
                      params);
      }
    
      // The first connection closes even when a reply follows, because the reply arrives on the
      // connection accepted below.
      close();                   
      
      if (forceReply)  
        return;
      
      // Blocks until the client connects back. The listener is closed after accepting this one
      // connection.
      socket = uiAppServer.accept();                
      makeSocketStreams();
      uiAppServer.close();   

      ok = verify(in, CSOTCPUI2);
      if (!ok){
        Object[] params = {"CSOTCPUI2"};
        throw new VGJUiException(
                      runUnit,
                      "VGJ0054E",
                      params);
      }
      ok = verify(in, key);
      if (!ok){
        Object[] params = {"security key"};
        throw new VGJUiException(
                      runUnit,
                      "VGJ0054E",
                      params);
      }

      new DataInputStream(in).readFully(buffer, 0, 128);
      // Reply data length comes from offset 12. A value above 32372 is raised as an IOException,
      // which becomes VGJ0053E below.
      sendDataSize = CSOIntConverter.intFrom4Bytes(buffer, 
                      12, CSOIntConverter.JAVA_ORDER);
      if (sendDataSize > buffer.length - 128)
        throw new IOException("Invalid data length: " + sendDataSize);
      // The data is read whole, however the network splits it.
      if (sendDataSize > 0)
        new DataInputStream(in).readFully(buffer, 128, sendDataSize);

      if (doTrace) {
        trace.put("Got data:");
        trace.putBytes(buffer, 128 + sendDataSize);
      }
    } catch (IOException e) {
      // Any I/O failure, including a failed accept or an oversized reply length, is reported as
      // VGJ0053E with the exception text and message.
      String message = e.getMessage();
      if (message == null)
        message = "";
      Object[] params = {e.toString(),message};
      throw new VGJUiException(
                    runUnit,
                    "VGJ0053E",
                    params);     
    }     
  }       
}
