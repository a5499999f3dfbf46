/*
 * Sends a program call over a TCP socket, using the option's location as the host and its server
 * ID as the port. The program name and parameters are serialized into one header, two ACK bytes
 * are required, and each parameter's returned bytes are read into the caller's arrays in place. A
 * final ACK is then sent and one more byte read. commit, rollBack and close do nothing, so each
 * call is a separate connection with no transaction state.
 */
package com.ibm.vgj.cso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Power server driver that calls a program over a TCP/IP socket, using the
 * call options' location as host and server ID as port.
 */
 
public class CSOTcpipDriver implements CSOPowerServerDriver
{
    private static final byte ACK = 1;

    public int descriptorByteOrder()
    {
        return 3;
    }


    public void call(String pgmName, byte[][] parms, byte[][] parmDescriptions,
                                    CSOCallOptions cOpts) throws CSOException
    {
        // Prepare data
        CSOCommHeader hdr = new CSOCommHeader(pgmName, parms);
        // The header bytes are encoded with the call's conversion table.
        byte[] dataBuffer = hdr.getBytes(cOpts.getConversionTable());
        Socket socket = null;
        try
        {
            // Open the socket, get input and output streams              
            socket = new Socket(cOpts.getLocation(), Integer.parseInt(cOpts.getServerID()));
            DataInputStream inputStream = new DataInputStream(new BufferedInputStream(socket.getInputStream()) );
            DataOutputStream outputStream = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

            // Write header 
            byte[] buffer = new byte[1];           
            outputStream.write(dataBuffer);
            outputStream.flush(); 
            
            //Read ACK
            inputStream.readFully(buffer);
            // Any byte other than 1 ends the call with CSO7836E, carrying the byte received.
            if (buffer[0] != ACK)
                throw new CSOException("CSO7836E", new Object[] {new Byte(buffer[0])});

            // Read ACK
            inputStream.readFully(buffer);
            if (buffer[0] != ACK)
                throw new CSOException("CSO7836E", new Object[] {new Byte(buffer[0])});

            // Read parameters
            for (int ix = 0; ix < parms.length; ix++)
            {
                // readFully blocks until exactly parms[ix].length bytes arrive, so each array must
                // already match the returned size; an early end of stream raises EOFException,
                // which becomes a CSOException.
                inputStream.readFully(parms[ix]);
            }

            // And acknowledge parms received
            outputStream.writeByte(ACK);
            outputStream.flush();
            // This last byte is read, but its value is not checked.
            inputStream.readFully(buffer);

            // Close stuff
            socket.close();
            outputStream.close();
            inputStream.close();
        }
        catch (UnknownHostException e)
        {
            throw new CSOException("CSO....E", new Object[] { cOpts.getLocation() });
        }
        catch (IOException e)
        {
            throw new CSOException(e);
        }
        finally
        {
            // A failed call closes the socket too.
            if (socket != null)
            {
                try
                {
                    // Runs after success as well; closing an already closed Socket has no effect.
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }
    }

    public void commit() throws CSOException
    {
    }


    public void rollBack() throws CSOException
    {
    }



    public void close() throws CSOException
    {
    }
    
    
    public CSOCallOptions validateCallOptions( CSOCallOptions cOpts )
    {
        // A null or empty table is replaced by the system default, and the same options object is
        // returned.
        if( cOpts.getConversionTable() == null || cOpts.getConversionTable().length() == 0 )
            cOpts.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
        return cOpts;
    }

}
