/*
 * Writes a hex-and-character dump of a byte buffer to the session trace, sixteen bytes per line.
 * Each line shows an eight-digit hex offset, the bytes in groups of four, and each byte decoded
 * alone through the given code page.
 */
package com.ibm.hpt.gateway;

import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOStrConverter;

public class CsoComm {

    /*
     * Trace the buffer header and data
     */

    protected void traceBuffer(byte[] buffer,
                               int nReqLen,
                               int nByteOrder,
                               String sCodePage,
                               GatewaySessionData sessionData) throws CSOException {

        // Appending the array prints its identity, not its contents.
        sessionData.trace("Tracing " + buffer.toString() +" for length " + nReqLen);

        int nDataLen = nReqLen;
        // A non-positive length dumps 500 bytes instead, so the buffer must then hold at least 500
        // bytes.
        if (nDataLen <= 0) {
            sessionData.trace("Data Length is not greater than 0. Tracing for the first 500 bytes.");
            nDataLen = 500;
        }

        final int DISPLAY_BYTES_PER_LINE = 16;
        for (int i=0; i<nDataLen; i++) {

            StringBuffer sbHex = new StringBuffer();
            StringBuffer sbChar = new StringBuffer();

            sbChar.append("  *");
            String sHex;

            int j;
            // Stops at sixteen bytes or at the end of the data, whichever comes first.
            for (j=0;((j<DISPLAY_BYTES_PER_LINE) && ((j+i)<nDataLen)); j++) {
                Byte bByte = new Byte(buffer[j+i]);
                if (bByte.intValue() >= 0) {
                    sHex = Integer.toHexString(bByte.intValue());
                    if (sHex.length() == 1) sHex = "0".concat(sHex);
                } else {
                    // Adding 256 maps a negative signed byte to 0 to 255, so -1 prints as ff.
                    sHex = Integer.toHexString(256+bByte.intValue());
                    if (sHex.length() == 1) sHex = "0".concat(sHex);
                }

                // A space goes before bytes 0, 4, 8 and 12 of each line.
                if (j%4 == 0) sbHex.append(" ");

                sbHex.append(sHex);
                byte[] c = new byte[1];
                c[0]=buffer[j+i];
                try {
                    // Any conversion failure is traced and rethrown as a CSOException.
                    String sTmp = CSOStrConverter.toString(c,sCodePage);
                    sbChar.append(new String(sTmp.getBytes()));
                } catch (Exception e) {
                    sessionData.trace("Error "+ e );
                    throw new CSOException("CSO7819E", new Object[] {e,"CsoTcpip:traceHeader()"});
                }
            } // End for byteLength.

            /*
             * Last line in buffer, add the character filler for all the character lines.
             */
            for (;j<DISPLAY_BYTES_PER_LINE; j++) {
                // Pads a short final line with "00" and "." so its columns line up.
                if (j%4 == 0) sbHex.append(" ");
                sbHex.append("00");
                sbChar.append(".");
            }

            /*
             * Get the hex value then stringify it
             */
            String sHexString = Integer.toHexString(i);
            String sIndex = "00000000"+sHexString;
            // Keeps the last eight characters, so offset 32 ("20") becomes "00000020".
            sIndex = sIndex.substring(sHexString.length());

            sessionData.trace("buffer["+ sIndex+"]:"+sbHex.toString()+sbChar.toString()+"*");
            // Advances i by fifteen, so with the outer increment each line starts sixteen bytes
            // later.
            for (j=1;j<DISPLAY_BYTES_PER_LINE; j++) i++;
        } // End for output length.
        sessionData.trace("");
    } //End traceBuffer().

} // End CsoComm
