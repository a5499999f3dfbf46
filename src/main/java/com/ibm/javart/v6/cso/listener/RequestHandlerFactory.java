/*
 * Runs on its own thread for one accepted listener connection. The constructor keeps the socket
 * and wraps its streams in buffered data streams. run reads a single request-type byte, builds the
 * matching RequestHandler subclass, lets it handle the request and then closes the socket. The
 * same buffered input stream is handed to the handler, so bytes already buffered behind the type
 * byte stay readable. Failures go through the fail methods, which write to the trace when tracing
 * is on (otherwise to standard error) and close the socket.
 */
package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.util.TraceFile;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class RequestHandlerFactory extends Thread
{

    protected ListenerProperties properties;
  
    protected Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;
 
    protected String idString;  // prefix for trace messages

    protected TraceFile trace;
    protected boolean tracingOn;
    
    protected RequestHandlerFactory(Socket socket, TraceFile trace, ListenerProperties properties)
        throws IOException
    {
        this.socket = socket;
        this.trace = trace;
        this.properties = properties;
        tracingOn = properties.getTraceFlag();
        
        if (tracingOn)
        {
          // This is built only when tracing is on, so idString stays null otherwise; every use of
          // it here sits behind the same tracingOn check. The hash code tells concurrent handlers
          // apart in one trace.
          idString = new StringBuffer().append("Handler ")
                                               .append(this.hashCode())
                                               .append(": ")
                                               .toString();
        }
        
        // open the binary streams
        in  = new DataInputStream( new BufferedInputStream( socket.getInputStream() ));
        out = new DataOutputStream( new BufferedOutputStream( socket.getOutputStream() ));
                
    }

    /**
     * get the main object that manages the call
     */
    protected RequestHandler getRequestHandler()
        throws IOException
    {
      // read the request type
      byte[] requestByte = new byte[1];
      // readFully blocks until the byte arrives and throws EOFException if the peer closes first,
      // which run reports as CSO7978E. The byte is consumed here, so handlers start reading after
      // it; ServerRequestHandler rebuilds its 9-byte header by putting a constant back in slot 0.
      in.readFully(requestByte, 0, 1);
      byte requestType = requestByte[0];
      
      // Types map as 1 to CServerRequestHandler, 2 to ServerRequestHandler, 3 to
      // CClientServerRequestHandler and 4 to ServiceTcpipRequestHandler; each gets the socket,
      // this input stream, the trace and the properties.
      if (requestType == 2)
      {
        if (tracingOn)
        {
          trace.put(new StringBuffer().append(idString)
                                               .append("Request from a Java program to run a Java program")
                                               .toString());
        }
        return new ServerRequestHandler(socket, in, trace, properties);
      }
      
      if (requestType == 3)
      {
        if (tracingOn)
        {
          trace.put(new StringBuffer().append(idString)
                                               .append("Request from a C program to run a Java program")
                                               .toString());
        }
        return new CClientServerRequestHandler(socket, in, trace, properties);
      }
      
      if (requestType == 1)
      {
        if (tracingOn)
        {
          trace.put(new StringBuffer().append(idString)
                                               .append("Request from a Java program to run a C program")
                                               .toString());
        }   
        return new CServerRequestHandler(socket, in, trace, properties);
      }
      
      if (requestType == 4)
      {
        if (tracingOn)
        {
          trace.put(new StringBuffer().append(idString)
                                               .append("Request from a Java program to call an EGL Service")
                                               .toString());
        }   
        return new ServiceTcpipRequestHandler(socket, in, trace, properties);
      }
      if (tracingOn)
      {
        trace.put(new StringBuffer().append(idString)
                                             .append("Terminating, invalid request")
                                             .toString());
      }
      // Any other byte, for example 0 or 5, yields null, and run then closes the socket without
      // sending any reply.
      return null;
      
    }
    
    public void run() 
    {
        RequestHandler requestHandler;
        try
        {
          requestHandler = getRequestHandler();
        }
        catch (IOException iox)
        {
          String message = iox.getMessage();
          // A null message becomes an empty string, so the second insert is never null.
          if (message == null)
          {
            message = "";
          }
          Object[] inserts = new Object[] {iox, message};
          // No handler exists yet, so the error is reported here; fail(Exception) closes the
          // socket, which is why returning early skips no cleanup.
          fail("CSO7978E", inserts);
          return;
        }
 
        if (requestHandler != null)
        {
          requestHandler.handleRequest();
        }
        
        // close the connection
        closeSocket();
        
    } 
    
    protected void closeSocket()
    {
        try 
        {
            // With linger on, close blocks for up to 5 seconds while unsent output is delivered
            // instead of returning at once; an IOException from either call is dropped since the
            // socket is not used again.
            socket.setSoLinger(true,5); // Allow 5 seconds for data to go out.
            socket.close();
        } catch (IOException iox)
        {
            // we're done with the socket
        }
    }
    
    /**
     * handle failure such as remote error or invalid request
     */
    protected void fail(Exception ex)
    {
        String msg = ex.getMessage();
        if (tracingOn)
        {
            trace.put(new StringBuffer().append(idString).append(msg).toString());
        }
        else
        {
            System.err.println(msg);
        }
        closeSocket();
    }
    
    /**
     * handle failure such as remote error or invalid request
     */
    protected void fail(String msgID, Object[] inserts)
    {
      try
      {
        // The formatted text for msgID and inserts comes from the CSOException this call throws,
        // which is caught below and passed to fail(Exception).
        CSOException.throwException(msgID, inserts); // throw an exception to set and obtain its message
      }
      catch (CSOException ex)
      {
         fail(ex);
      }
    }
    
}
