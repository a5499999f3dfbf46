package com.ibm.vgj.cso;

/**
 *
 * A utility class for converting between Strings and bytes
 * using CSO, BIDI and Java encodings.
 *
 */
public final class CSOStrConverter {

    public final static String UNICODE_A = "CSO UNICODE ASCII";
    public final static String UNICODE_E = "CSO UNICODE EBCDIC";

    public final static String UNICODE_BIG_A = "CSO BIG UNICODE ASCII";
    public final static String UNICODE_BIG_E = "CSO BIG UNICODE EBCDIC";

    public final static String UNICODE_LITTLE_A ="CSO LITTLE UNICODE ASCII";
    public final static String UNICODE_LITTLE_E ="CSO LITTLE UNICODE EBCDIC";

    public final static byte SHIFT_OUT = 0x0e;
    public final static byte SHIFT_IN = 0x0f;

    public final static String CSO_CONVERT_MASK = "CSO ";

    public final static String CSO_NO_CONVERT_MASK = "NO CONVERT";

    public final static String CSO_ASCII_MASK = " ASCII";

    public final static String CSO_BIG_MASK = "CSO BIG UNICODE ";

    public final static String CSO_REGULAR_MASK = "CSO UNICODE ";
    public final static String CSO_BIDI_MASK = "CSOBIDI ";

    public final static String CSO_UNICODE_BIDI_MASK = "---J-BIDI-UNICODE-";

    private static final int CSO_UNICODE_BIDI_MASK_LEN = CSO_UNICODE_BIDI_MASK.length();

    public final static byte CSO_ASCII_BYTE_MASK = (byte) 48;

    public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";

    private CSOStrConverter() {
        super();
    }

    /**
    * This method returns a byte array representing bytes
    * which can be sent directly to an AppServer
    * using the CSO remote file I/O and the CSO call I/O
    * classes.
    * @param str charactes to be converted to bytes.
    * @param encoding of the str passed in.
    * @return byte array that can be sent directly to an AppServer
    */
    public final static byte[] getBytes(String str, String encoding )
                             throws java.io.UnsupportedEncodingException {

        // The bidi prefix is tested before the plain "CSO " prefix. "CSOBIDI " does not itself
        // start with "CSO ", so the two branches never compete.
        if ( encoding.startsWith(CSO_BIDI_MASK) ) {
            return CSOBidiConverter.toBytes(str,encoding);
        }

        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
            // The part after the Unicode-bidi prefix is the name handed on to the bidi converter.
            String mn = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
            byte[] cbuff = CSOBidiConverter.toBytes(str,mn);
            // The bidi bytes are read back as characters of the remote code page. Those characters
            // are then always written big-endian, two bytes each, whatever the name says about
            // byte order.
            String s2 ="Cp"+CSOBidiConverter.getRemoteCodePage(mn);
            String s3= new String (cbuff,s2);
            return toBytes(s3,true);
        }

        if ( encoding.startsWith(CSO_CONVERT_MASK) ) {
            // The "CSO " names are sent as raw UTF-16 with no byte-order mark. Only the byte order
            // varies, as decided by isBigEndian.
            return toBytes(str,isBigEndian(encoding));
        }

        if ( encoding.equals(CSO_NO_CONVERT_MASK) ) {
            // This uses the platform default charset, so the bytes depend on the JVM running it.
            return str.getBytes();
        }
        else {
            // Unlike toBytes(String, String), this throws UnsupportedEncodingException for an
            // unknown name instead of returning null.
            return str.getBytes(encoding);
        }
    }


    /**
     * This method returns the passed in encoding
     * or the matching code page for an encoding
     * coming from a BIDI remote encoding setup.
     *
     * @param encoding
     * @return String encoding or codepage
     */
    public final static String getRemoteCodePage(String encoding) {
        String rval = encoding;

        // Names without the bidi prefix come back unchanged, including the Unicode-bidi and "CSO "
        // names.
        if (encoding.startsWith(CSO_BIDI_MASK)) {
            rval = "Cp"+ CSOBidiConverter.getRemoteCodePage(encoding);
        }
        return rval;
    }


    /**
     * This method returns true if the first byte
     * of '0' in the platform default charset
     * is the ASCII code of '0'.
     *
     * @return boolean is the first byte an ASCII '0'?
     */
    public final static boolean isASCIIEncoding() {
        if (("0".getBytes())[0] == (byte) 48) {
            return true;
        }
        return false;
    }

    /**
     * This method will return true
     * if the passed in encoding is
     * ASCII and false if the passed in
     * encoding is EBCDIC
     *
     * @param encoding
     * @return boolean is this encoding ASCII?
     */
    public final static boolean isASCIIEncoding(String encoding) {
        if (encoding.startsWith(CSO_BIDI_MASK)) {
             return CSOBidiConverter.isASCIIEncoding(encoding);
        }
        else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
             return CSOBidiConverter.isASCIIEncoding(encoding.substring(CSO_UNICODE_BIDI_MASK_LEN));
        }
        else if (encoding.startsWith(CSO_CONVERT_MASK) && encoding.indexOf(CSO_ASCII_MASK) != -1) {
            return true;
        } else if (encoding.equals(CSO_NO_CONVERT_MASK)) {
            return isASCIIEncoding();
        }

        //
        // last thing try to get one byte for an '0' character
        // and test it.
        //

        if ((toBytes("0",encoding))[0] == (byte) 48) {
            return true;
        }
        return false;
    }

    /**
     * returns true if encoding is big-endian.
     *
     * @param encoding
     * @return boolean is this encoding big endian?
     */
     public final static boolean isBigEndian(String encoding) {
        if (encoding.startsWith(CSO_BIDI_MASK)) {
             return CSOBidiConverter.isBigEndian(encoding);
        }
        else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
             return CSOBidiConverter.isBigEndian(encoding.substring(CSO_UNICODE_BIDI_MASK_LEN));
        } else if ( encoding.startsWith(CSO_BIG_MASK) ||
             encoding.startsWith(CSO_REGULAR_MASK)) {
            return true;
        }
        return false;

    }

    /**
     * Always big-endian, two bytes per char. For example, "A" (0x0041) gives {0x00, 0x41}.
     */
    private final static byte[] toBytes ( String s ) {
        int l = s.length();
        byte[] b = new byte[2*l];
        for ( int i = 0; i < l; i++ ) {
            char c = s.charAt(i);
            //
            // break out into bytes...
            //
            b[2*i]     = (byte) ((c >>>  8) & 0x00ff);
            b[2*i + 1] = (byte)  (c         & 0x00ff);
        }
        return b;
    }

    /**
     * Convert s to bytes using encoding.
     * @param s the String to convert
     * @param encoding to use for conversion
     * @return A byte array of string, s.
     */
    public final static byte[] toBytes(String s, String encoding ) {
        byte[] rval = null;
        if (encoding.startsWith(CSO_BIDI_MASK)) {
            rval = CSOBidiConverter.toBytes(s,encoding);
        } else if ( encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
            String mn = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
           byte[] cbuff = CSOBidiConverter.toBytes(s,mn);
            byte[] rbuff = null;
            String s2 ="Cp"+CSOBidiConverter.getRemoteCodePage(mn);

            try {
                String s3= new String (cbuff,s2);
                // This mirrors getBytes, but an unknown remote code page yields null instead of an
                // exception.
                rbuff = toBytes(s3,true);
                rval = rbuff;
            }
            catch (java.io.UnsupportedEncodingException uee) {
                rval = null;
            }
        } else if ( encoding.startsWith(CSO_CONVERT_MASK) ) {
            rval = toBytes(s,isBigEndian(encoding));
        } else if ( encoding.equals(CSO_NO_CONVERT_MASK) ) {
            rval = s.getBytes();
        }
        else {
            try {
                rval = s.getBytes(encoding);
            }
            catch(java.io.UnsupportedEncodingException e) {
                // Callers must handle null for an unsupported Java encoding.
                rval = (byte[]) null;
            }
        }

        return rval;
    }

    /**
     * Each char becomes two bytes, so the output is 2 * s.length() long. For 'A' (0x0041),
     * big-endian gives {0x00, 0x41} and little-endian gives {0x41, 0x00}.
     */
    private final static byte[] toBytes ( String s, boolean isBigEndian ) {
        int l = s.length();
        byte[] b = new byte[2*l];
        if (isBigEndian) {
            for ( int i = 0; i < l; i++ ) {
                char c = s.charAt(i);
                //
                // break out into bytes...
                //
                b[2*i]     = (byte) ((c >>> 8) & 0x00ff);
                b[2*i + 1] = (byte) (c    & 0x00ff);
            }
            return b;
        }
        else {
            for ( int i = 0; i < l; i++ ) {
                char c = s.charAt(i);
                //
                // break out into bytes...
                //
                b[2*i+1]     = (byte) ((c >>> 8) & 0x00ff);
                b[2*i] = (byte) (c    & 0x00ff);
            }
            return b;
        }
    }

    /**
     * Returns a String from a part of a byte array
     * using the rules of the given encoding.
     *
     * @param byte array
     * @param int offset
     * @param int length
     * @param String charsetName
     * @return a string from byte array, or null if the encoding is unsupported
     *
     */
    public final static String toString(byte[] data, int wpos, int wcount, String charsetName) {
        String rval="";
        // The "CSO " test comes first here, unlike in the other methods. The result is the same
        // because the bidi prefixes do not start with "CSO ".
        if (charsetName.startsWith(CSO_CONVERT_MASK)){
            rval = toString(data,wpos,wcount,isBigEndian(charsetName));
            return rval;
        }
        if (charsetName.startsWith(CSO_BIDI_MASK)){
            rval = CSOBidiConverter.toString(data,wpos,wcount,charsetName);
            return rval;
        }

        if ( charsetName.startsWith(CSO_UNICODE_BIDI_MASK) ) {
        	//
        	//  Unicode data is first converted to the remote code page bytes.
        	//
        	String mn = charsetName.substring(CSO_UNICODE_BIDI_MASK_LEN);
        	String s2 = "Cp"+CSOBidiConverter.getRemoteCodePage(mn);
        	byte[] tbuff;
        	try {
        		tbuff = toString(data,wpos,wcount,true).getBytes(s2);
        	}
        	catch(java.io.UnsupportedEncodingException e) {
        		return null;
        	}
        	rval = CSOBidiConverter.toString(tbuff, mn);
        	return rval;
        }

        if ( charsetName.equals(CSO_NO_CONVERT_MASK) ) {
            // The platform default charset is used here as well, matching getBytes.
            rval = new String(data,wpos,wcount);
        }
        else {
            rval = null;
            try {
                // Only the wcount bytes starting at wpos are copied out, so the decode sees
                // exactly that slice.
                byte[] b = new byte[wcount];
                System.arraycopy(data,wpos,b,0,wcount);
                rval = new String (b,0,wcount,charsetName);
            }
            catch(java.io.UnsupportedEncodingException e) {
                rval = null;
            }
        }
        return rval;
    }

    /**
     * len counts bytes, and each pair of bytes becomes one char.
     */
    private final static String toString ( byte[] data, int offset, int len, boolean isBigEndian ) {
        char [] buffer = new char[len/2];
        if (isBigEndian) {
            for ( int i = 0; i < len; i+=2 ) {
                // The high byte is sign-extended by the shift, but the cast to char keeps only the
                // low 16 bits. The low byte must be masked with 0xff, or a negative byte would set
                // all the upper bits. For example, bytes 0x80 0xFF decode to 0x80FF.
                buffer[i/2] = (char) (((data[offset+i]) << 8) | ((data[offset+i+1] & 0xff)));
            }
        }
        else {
            for ( int i = 0; i < len; i+=2 ) {
                // The little-endian layout is the same with the pair swapped: the second byte is
                // the high-order byte.
                buffer[i/2] = (char) (((data[offset+i+1]) << 8) | ((data[offset+i] & 0xff)));
            }
        }

        return (new String(buffer));
    }

    /**
     * This method returns a string based on the byte array
     * after change bytes based on the rules
     * of the encoding passed as an arg.
     * encoding can be String.
     *
     * @param byte[] data
     * @param String encoding
     * @return String
     */
    public final static String toString(byte[] data, String encoding) {

        if (encoding.startsWith(CSO_BIDI_MASK)) {
            return CSOBidiConverter.toString(data,encoding);
        }

        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
            String mn = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
        	String s2 = "Cp"+CSOBidiConverter.getRemoteCodePage(mn);
        	byte[] tbuff;
        	try {
        		// Here the whole array is read as big-endian UTF-16 before re-encoding in the
        		// remote code page.
        		tbuff = toString(data,true).getBytes(s2);
        	}
        	catch(java.io.UnsupportedEncodingException e) {
        		return null;
        	}
            return CSOBidiConverter.toString(tbuff,mn);
        }
        else if (encoding.startsWith(CSO_CONVERT_MASK)) {
            // This is the byte order chosen by isBigEndian, the same rule used when writing.
            return toString(data,isBigEndian(encoding));
        }

        String rval = null;

        if (encoding.equals(CSO_NO_CONVERT_MASK)) {
            rval = new String(data);
        } else {
            try {
                rval = new String(data,encoding);
            }
            catch ( java.io.UnsupportedEncodingException e) {
                rval = null;
            }
        }

        return rval;
    }

    private final static String toString ( byte[] data, boolean isBigEndian ) {
        // The char count is half the array length, since each char came from a pair of bytes.
        char [] buffer = new char[data.length/2];
        if (isBigEndian) {
            for ( int i = 0; i < data.length; i+=2 ) {
                buffer[i/2] = (char) (((data[i]) << 8) | ((data[i+1] & 0xff)));
            }
        }
        else {
            for ( int i = 0; i < data.length; i+=2 ) {
                buffer[i/2] = (char) (((data[i+1]) << 8) | ((data[i] & 0xff)));
            }
        }

        return (new String(buffer));
    }
}
