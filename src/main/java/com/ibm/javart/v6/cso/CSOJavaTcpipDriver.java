package com.ibm.javart.v6.cso;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Calls a server program over TCP/IP. The client sends the marshalled header and
 * parameters to the server. The server responds with one of the following words...
 * <ul>
 * <li> 0x01 ( "Ready" )
 * <li> 0x02 ( the program could not be loaded )
 * <li> 0x03 ( the call failed )
 * </ul>
 *
 * Once the server is ready, it sends the ( possibly changed ) data back. The client
 * sends one more command word ( "I am done" ) and the server responds with one more
 * word ( "you are done" ). Then the streams and the socket are closed.
 */
public class CSOJavaTcpipDriver implements CSOPowerServerDriver {

    protected static final byte ACK = 0x01;

    public void call(String applName, byte[][] parameters, byte[][] descriptions,
                     CSOCallOptions callOptions) throws CSOException {

        // The external name replaces the program name and the package then prefixes it, so package
        // "pkg" with external name "PGM" sends "pkg.PGM".
        String externalName = callOptions.getExternalName();
        if ( externalName != null && externalName.length() > 0 )
        {   applName = externalName; }

        String packageName = callOptions.getPackage();
        if ( packageName != null && packageName .length() > 0){
    	applName = packageName   + "." + applName;
	}
        CSOJavaCommHeader header = new CSOJavaCommHeader(applName, parameters);
        byte []headerData = header.getBytes(descriptions);

        try {
            // serverID is parsed as a decimal port; a non-numeric value throws
            // NumberFormatException, which neither catch clause below handles.
            Socket socket = new Socket(callOptions.getLocation(), Integer.parseInt(callOptions.getServerID()));
            try {
            DataInputStream dis = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            DataOutputStream dos = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));

            dos.write (headerData);
            // The output is buffered, so without this flush the server never receives the header
            // and the readByte below blocks.
            dos.flush();

            // Read response from Server
            byte response = dis.readByte();

            // Any reply other than 0x01, 0x02 or 0x03 is reported as a server that cannot take the
            // call.
            if (response != ACK) {

                if (response == 2) { // 0x02 the listener could not load the program
                    CSOException.throwException("CSO7161E", new Object[] { callOptions.getLocation(), applName, "" });
                } else if (response ==3) { // 0x03 the call failed
                    CSOException.throwException("CSO7840E", new Object[] { new Byte(response) });    	

                } else {
                	
                	CSOException.throwException("CSO7836E", new Object[] { new Byte(response) });
                }
            }	// end check response

            // Read parameters back
            for (int i = 0; i < parameters.length; i++) {
                // variable-length parameters are preceded by their current length
                if (descriptions[i][5] == 12) {
                    // A 4-byte big-endian length. A different length replaces the caller's array
                    // with a new one; an equal length falls through and overwrites the existing
                    // array in place.
                    int newParmLength = dis.readInt();
                    if ( newParmLength < 0 )
                    {   throw new IOException( "Invalid parameter length: " + newParmLength ); }
                    if ( newParmLength != parameters[i].length )
                    {   parameters[ i ] = readBytes( dis, newParmLength ); continue; }
                }

                // Fixed-length parameters must come back at exactly their sent length; a short
                // stream ends in EOFException.
                dis.readFully(parameters[i]);

            }

            // End Transaction With Client
            dos.writeByte(ACK);
            dos.flush();

            response = dis.readByte();

            // Close all streams
            // (ends marshalling for this unit of work)
            socket.close();
            dos.close();
            dis.close();
            } finally {
                try { socket.close(); } catch (IOException e) { }
            }
        } catch (UnknownHostException uhe) {
            // Must stay ahead of the IOException catch, since UnknownHostException is a subclass
            // of it.
            CSOException.throwException("CSO7488E", new Object[] {callOptions.getLocation()});
        } catch (IOException ioe) {
            CSOException.throwException(ioe);
        }
    }

    /**
     * Reads exactly length bytes in chunks of at most 8192, so a large declared length is not
     * allocated up front. Zero gives an empty array; end of stream before length bytes throws
     * EOFException.
     */
    private static byte[] readBytes(DataInputStream in, int length) throws IOException {
        byte[] buffer = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buffer.length));
        int remaining = length;
        while (remaining > 0) {
            int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
            if (n < 0) {
                throw new EOFException();
            }
            out.write(buffer, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    /**
     * Each call opens its own socket, so nothing is held between calls to close, commit or roll
     * back.
     */
    public void close() {}

    public void commit() {}

    public int descriptorByteOrder() { return 3; }

    public void rollBack() {}

	/**
	 * Only tables starting with "CSOBIDI " (any case, trailing space included) are kept, with
	 * "---J-BIDI-UNICODE-" in front; null or any other table becomes "CSOJAVA". The passed object
	 * is changed and returned.
	 */
	public CSOCallOptions validateCallOptions(CSOCallOptions callOptions) {
		String contable = callOptions.getConversionTable();	
		
		if(contable !=null){
			if( contable.toUpperCase().startsWith("CSOBIDI ")){
				contable="---J-BIDI-UNICODE-"+contable;
				callOptions.setConversionTable(contable);
			}
			else
				callOptions.setConversionTable("CSOJAVA");
		}
		else
			callOptions.setConversionTable("CSOJAVA");
			
		return callOptions;
	}

}
