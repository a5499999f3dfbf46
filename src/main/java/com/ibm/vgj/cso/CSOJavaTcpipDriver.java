package com.ibm.vgj.cso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 *
 * CSOJavaTcpipDriver implements CSOPowerServerDriver, which defines a simple API
 * for generated code to use to access a remote system.<br>
 * <br>
 * 
 * This particular version of the driver directs the calls through a TCP/IP socket.
 *
 */

public class CSOJavaTcpipDriver extends Object implements CSOPowerServerDriver
{
    private static final byte ACK = 1;
    
    
    //--------------------------------------------------------------------------
    //  CSOPowerServerDriver methods
    //--------------------------------------------------------------------------
    
    /**
     * Executes a function on the target platform (call).
     * @param programName the name of the remote program
     * @param parmData the argument buffers; they are filled with the data returned by the server
     * @param parmDescriptions not used
     * @param callOptions CSOCallOptions
     */
    public void call(String programName, byte[][] parmData, byte[][] parmDescriptions, CSOCallOptions callOptions)
    throws CSOException
    
    {       
        String remoteName = programName;
        String remotePackage = callOptions.getPackage();
        // A non-empty package qualifies the name. For package "lib" and program "P1" this gives
        // "lib.P1".
        if (remotePackage != null && remotePackage.length() > 0){
            remoteName = new StringBuilder(String.valueOf(remotePackage)).append(".").append(remoteName).toString();
        }
        
        CSOJavaCommHeader csoJavaCommHeader           = new CSOJavaCommHeader(remoteName, parmData);
        byte[]            headerBytes = csoJavaCommHeader.getBytes();
        
        Socket                socket = null;
        DataInputStream       input;
        DataOutputStream      output;
        
        try {
            // The server ID is parsed as the port number, so a non-numeric ID throws
            // NumberFormatException, which is not caught here.
            socket = new Socket(callOptions.getLocation(), Integer.parseInt(callOptions.getServerID()));
            input  = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
            
            // Step1 - write the header info (so server knows what we want to do)
            output.write(headerBytes);
            output.flush();
                        
            // Step2 - Read status code from server
            //         (sockets spec says we will block until a byte is availible or err)
            byte connectionStatus = input.readByte();
            // Status 0x03 maps to CSO7840E; 0x02 and every other non-ACK value map to CSO7836E.
            if (connectionStatus != ACK){
                if (connectionStatus == (byte)0x02){
                    throw new CSOException("CSO7836E",new Object[] {new Byte(connectionStatus)});
                }else if (connectionStatus == (byte)0x03){
                    throw new CSOException("CSO7840E",new Object[] {new Byte(connectionStatus)});
                }else {
                    throw new CSOException("CSO7836E",new Object[] {new Byte(connectionStatus)});
                }
            }

            //Step3 - read the returned data into the byte[][] args
            for (int i=0; i<parmData.length;i++){
                // Each buffer must already have the exact size of the reply for that argument.
                // readFully blocks until it is filled, or throws at end of stream.
                input.readFully(parmData[i]);
            }
            
            //Step4 - Once the data is received then send a 0x01 to let server know
            output.writeByte(ACK);
            output.flush();
            
            //Step5 - confirmation from server
            input.readByte();

            // These closes run only on success. A throw earlier in the block leaves the socket
            // to be closed in the finally block.
            socket.close();
            output.close();
            input.close();            
        }
        catch (UnknownHostException uhe) {
            throw new CSOException("CSO....E",new Object[] {callOptions.getLocation()});
        }
        catch (IOException ioe){
            throw new CSOException(ioe);
        }
        finally {
            if (socket != null){
                try {
                    socket.close();
                }
                catch (IOException ignored){
                }
            }
        }
    }
    
    
    /**
     * Closes the connection to the target machine
     */
    public void close(){
    }
    
    /**
     * Explicitly causes data to be committed on the target platform
     */
    public void commit(){
    }
    
    /**
     * Returns the byteOrder of a descriptor.
     * @return int byteOrder of the internal descriptor
     */
    public int descriptorByteOrder(){
        return 3;
    }
    
    /**
     * Explicitly causes a rollback request on the target platform.
     */
    public void rollBack(){
    }
    
    /**
     * Verifies that the connection options are correct, and prepares
     * the connection to the target machine.
     */
    public CSOCallOptions validateCallOptions(CSOCallOptions callOptions){                   
        String locale = callOptions.getConversionTable();
        if(locale == null){
            // Any table other than one starting with "CSOBIDI " is replaced with "CSOJAVA"; bidi
            // tables keep their name behind a prefix.
            callOptions.setConversionTable("CSOJAVA");
        }else{
            if (locale.toUpperCase().startsWith("CSOBIDI ")){
                callOptions.setConversionTable(new StringBuilder("---J-BIDI-UNICODE-").append(locale).toString());
            }else{
                callOptions.setConversionTable("CSOJAVA");
            }
        }                 
        return callOptions;
    }
}
