package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOJavaCommHeader;
import com.ibm.javart.v6.server.CalledResultException;
import com.ibm.javart.v6.server.Invoker;
import com.ibm.javart.v6.server.ServerRunUnit;
import com.ibm.javart.v6.util.TraceFile;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * The listener calls this class when it detects
 * a remote call from another Java program.
 */
public class ServerRequestHandler extends RequestHandler
{
    
    public ServerRequestHandler(Socket socket, DataInputStream in, TraceFile trace, ListenerProperties properties)
    	throws IOException
    {
    	super(socket, in, trace, properties);
    }
      

    /**
     * handle a request
     */
    protected void handleRequest()
    {
      ServerRunUnit sru = null;
      try
      {
        // Java request starts with the header
        byte[] initBytes = new byte[9];
        // The first header byte was already consumed to choose this handler, so it is restored
        // before the 9-byte header is decoded.
        initBytes[0] = JAVA_SERVER_REQUEST;
        in.readFully(initBytes, 1, 8); // read remainder of fixed header
        CSOJavaCommHeader header = new CSOJavaCommHeader(initBytes);
        
        // read the left-justified server name
        short nameLength = header.getNameLength();
        short parmCount = header.getParmCount();
        
        // The name arrives as two bytes per char. For example, nameLength 4 means 8 bytes. A
        // negative nameLength fails at array creation and goes to the generic catch.
        byte[] serverNameBytes = new byte[nameLength*2];
        in.readFully(serverNameBytes);

        // turn the byte array into a String
        char[] serverNameChars = new char[nameLength];
        for (int n = 0, k = 0; n < nameLength; n++, k+=2)
        {
        	// The high byte is shifted up and the low byte is masked, so a negative low byte
        	// cannot set the upper bits. For example, 0x00 0x41 gives 'A'.
        	serverNameChars[n] = (char)(serverNameBytes[k] << 8);
        	serverNameChars[n] |= serverNameBytes[k+1] & 0xFF;
        }
        String serverName = new String(serverNameChars);
        
        if (tracingOn)
        {
            trace.put(new StringBuffer().append(idString).append("Server is ").append(serverName).toString());
        }
        
        // read the lengths of all parameter byte arrays
        byte[] parmLenPlus = new byte[parmCount*4];
        // Exactly parmCount*4 length bytes are read here, not a fixed-size block.
        in.readFully(parmLenPlus);
        
        // length of each parameter's data
        int[] parmLengths = new int[parmCount];
        
        // a parameter is a dynamic array if its length was sent as a negative number
        boolean[] isDynamicArray = new boolean[parmCount];
        
        if (parmCount > 0)
        {
        	// recover each length from its 4 bytes; a negative value marks a dynamic array
        	for (int n = 0; n < parmCount; n++)
        	{
	        	parmLengths[n] = CSOIntConverter.intFrom4Bytes(parmLenPlus, n*4, CSOIntConverter.JAVA_ORDER);
	        	// The sign only marks a dynamic array, and the magnitude is the byte count. For
	        	// example, -12 reads 12 bytes. Integer.MIN_VALUE stays negative after negation and
	        	// fails at array creation.
	        	if (parmLengths[n] < 0)
	        	{
	        		parmLengths[n] = -parmLengths[n];
	        		isDynamicArray[n] = true;
	        	}
        	}
        }
        if (tracingOn)
        {
            trace.put(new StringBuffer().append(idString).append("Read lengths of ").append(parmCount).append(" parms").toString());
        }

        
        // read all parms into an array of byte arrays
        byte[][] parmBytes = new byte[parmCount][];
        if (parmCount > 0)
        {
	        for (int n = 0; n < parmCount; n++)
	        {
	        	// Each buffer is allocated at the full sent length before its data is read.
	        	parmBytes[n] = new byte[parmLengths[n]];
	            in.readFully(parmBytes[n]);
	        }
        }
       
        if (tracingOn)
        {
            trace.put(new StringBuffer().append(idString).append("Read parameter data").toString());
        }
        // we're done with the header data -- so prepare for garbage collection
        serverNameBytes = null;
        initBytes = null;
        header = null;
        serverNameChars = null;
        parmLengths = null;

		
        String javaCommand = properties.getJavaCommand();
        if (javaCommand == null)
        {
            // invoke in this thread
            if (tracingOn)
            {
                trace.put(new StringBuffer().append(idString)
                                                     .append("Making call in thread to ")
                                                     .append(serverName)
                                                     .toString());
            }
            Invoker invoker = new Invoker();
            // Unlike the C client handler, this call passes no byte order or encoding.
            parmBytes = invoker.call(serverName, parmBytes);
            sru = invoker.getServerRunUnit();
            if (sru.getReturnCode() != 0)
            {
                String[] inserts;
                String message;
                inserts = new String[] {serverName, String.valueOf(sru.getReturnCode()), ""};
                message = JavartUtil.buildMessage(sru, "VGJ0055E", inserts);
                throw new CalledResultException(message);
            }
        }
        else
        {
            // invoke in a separate process
            if (tracingOn)
            {
                trace.put(new StringBuffer().append(idString)
                                                     .append("Making call in process to ")
                                                     .append(serverName)
                                                     .toString());
            }
            parmBytes = Invoker.call(javaCommand, serverName, parmBytes);
            if (parmBytes == null)
            {
                makeCalledResultError(serverName);
            }
        }
        
        out.writeByte(ACK);

        // put out each parameter, prefaced by its length if it's a dynamic array
        if (parmCount > 0)
        {
	        for (int n = 0; n < parmCount; n++)
	        {
	        	if (isDynamicArray[n])
	        	{
	        		// Only dynamic arrays get a length prefix. It is taken from the returned
	        		// array, so it can differ from the length that was received.
	        		out.writeInt(parmBytes[n].length);
	        	}
	            out.write(parmBytes[n]);
	        }
        }
        out.flush();
        
        if (tracingOn)
        {
            trace.put(new StringBuffer().append(idString)
                                                 .append("Sent output")
                                                 .toString());
        }
    	
        // shake hands with the client
        // if the client sends us something unexpected, so be it
        byte handshake = in.readByte();
        out.writeByte(handshake);
        out.flush();
        if (tracingOn)
        {
            trace.put(new StringBuffer().append(idString)
                                                 .append("Shook hands, finished")
                                                 .toString());
        }
    	
        this.closeSocket();
    	
      } catch (com.ibm.javart.v6.cso.CSOException csox)
      {
        handleException(csox);
      } catch (com.ibm.javart.v6.JavartException vgjx)
      {
        handleException(vgjx);
      } catch (Exception ex) 
      {
        handleException(ex);
      } finally
      {
        // sru is set only on the in-thread path, so only that path has a trace to close.
        if (sru != null)
        {
            sru.getTrace().close();
        }
      }
    }
}
