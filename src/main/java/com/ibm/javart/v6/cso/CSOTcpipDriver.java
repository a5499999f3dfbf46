/*
 * Sends one remote program call over a TCP socket and copies the server's reply back into the
 * caller's parameter buffers. call builds a header from the application name and parameters using
 * the call options' conversion table, writes it, then runs a fixed exchange of single-byte
 * acknowledgments before reading either the returned buffers or an error code. validateCallOptions
 * fills in a default conversion table when none is set. commit, rollBack and close do nothing, and
 * descriptorByteOrder returns a fixed value.
 */
package com.ibm.javart.v6.cso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

public class CSOTcpipDriver implements CSOPowerServerDriver
{
    /**
     * The byte the server must send to accept the header and to report success; the client also
     * sends it back after reading the reply.
     */
    private static final byte ACK = 0x01;

    /**
     * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#call(String, byte[][], byte[][], CSOCallOptions)
     */
    public void call(String applName, byte[][] parameters, byte[][] descriptions, CSOCallOptions callOptions)
        throws CSOException
    {
        // Get communications header
        byte[] header = new CSOCommHeader(applName, parameters).getBytes(callOptions.getConversionTable());

        // Open connection
        Socket socket = null;
        try
        {
            // The location is used as the host and the server ID is parsed as the port number; a
            // non-numeric ID throws NumberFormatException, which none of the catch blocks below
            // handle.
            socket =
                new Socket(callOptions.getLocation(), Integer.parseInt(callOptions.getServerID()));
            DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            // A one-byte buffer reused for every acknowledgment or status byte read from the
            // server.
            byte[] response = new byte[1];

            dos.write(header);
            // Flushing pushes the buffered header onto the socket before readFully blocks for the
            // reply; otherwise the header could stay in the buffer while the read waits.
            dos.flush();
            dis.readFully(response);

            // The first byte back must be ACK; any other value raises CSO7836E carrying that byte.
            if (response[0] != ACK)
                CSOException.throwException("CSO7836E", new Object[] { new Byte(response[0]) });

            int errorCode = 0;
            boolean nonzeroRC = false;

            // The second byte is a status: ACK means each parameter array is overwritten in place
            // with exactly its own length of reply bytes, and any other value means a 4-byte error
            // code follows.
            dis.readFully(response);
            if (response[0] == ACK)
            {
                // Read return buffers
                for (int i = 0; i < parameters.length; i++)
                {
                    dis.readFully(parameters[i]);
                }
            }
            else
            {
                // Set RC
                nonzeroRC = true;
                byte[] errorCodeBytes = new byte[4];
                dis.readFully(errorCodeBytes);
                // The code is decoded in the byte order from the call options, e.g. bytes 00 00 00
                // 05 give 5 when read big-endian and 83886080 when read little-endian.
                errorCode = CSOIntConverter.intFrom4Bytes(errorCodeBytes, 0, callOptions.getByteOrder());
            }

            // Send ACK
            dos.writeByte(ACK);
            // The client acknowledges in both the success and the error case, then reads one
            // closing byte whose value is not checked.
            dos.flush();

            // Read end acknowledgment
            dis.readFully(response);

            // Finish
            socket.close();
            dos.close();
            dis.close();

            // The error code is reported only after the closing exchange has finished and the
            // streams are closed.
            if (nonzeroRC)
                CSOException.throwException("CSO7840E", new String[] { Integer.toString(errorCode)});
        }
        catch (UnknownHostException uhe)
        {
            CSOException.throwException("CSO7488E", new Object[] { callOptions.getLocation()});
        }
        catch (IOException ioe)
        {
            CSOException.throwException(ioe);
        }
        finally
        {
            // Closes the socket again on every exit path, including exceptions, and ignores any
            // failure of this second close.
            if (socket != null)
            {
                try
                {
                    socket.close();
                }
                catch (IOException e)
                {
                }
            }
        }

    }

    /**
     * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#close()
     */
    public void close() throws CSOException
    {

    }

    /**
     * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#commit()
     */
    public void commit() throws CSOException
    {

    }

    /**
     * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#descriptorByteOrder()
     */
    public int descriptorByteOrder()
    {
        return 3;
    }

    /**
     * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#rollBack()
     */
    public void rollBack() throws CSOException
    {

    }

    /**
     * @see com.ibm.javart.v6.cso.CSOPowerServerDriver#validateCallOptions(CSOCallOptions)
     */
    public CSOCallOptions validateCallOptions(CSOCallOptions callOptions)
    {
        // Fill in the default conversion table if none is set
        if (callOptions.getConversionTable() == null || callOptions.getConversionTable().length() == 0)
            callOptions.setConversionTable(CSOCallOptions.getDefaultConversionTableForSystem());
        // Returns the same object it was given, changed in place.
        return callOptions;
    }
}
