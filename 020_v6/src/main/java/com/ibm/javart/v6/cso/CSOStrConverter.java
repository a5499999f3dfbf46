/*
 * Converts between Java strings and bytes according to an encoding name that is either a Java
 * charset or a prefixed CSO form. Each public method dispatches on the prefix: "CSOBIDI " goes to
 * CSOBidiConverter, "---J-BIDI-UNICODE-" goes through the bidi converter and then to big-endian
 * two-byte Unicode, "CSO " becomes raw two-byte Unicode whose byte order isBigEndian picks, "NO
 * CONVERT" uses the platform default charset, and any other name is used as a Java charset.
 * getBytes lets an unknown charset throw, while toBytes and the public toString methods return
 * null instead.
 */
package com.ibm.javart.v6.cso;

import java.io.UnsupportedEncodingException;

public final class CSOStrConverter {

    public static final byte SHIFT_OUT = 14;
    public static final byte SHIFT_IN = 15;
    public static final String CSO_CONVERT_MASK = "CSO ";
    public static final String CSO_NO_CONVERT_MASK = "NO CONVERT";
    public static final String CSO_ASCII_MASK = " ASCII";
    public static final String CSO_BIG_MASK = "CSO BIG UNICODE ";
    public static final String CSO_REGULAR_MASK = "CSO UNICODE ";
    public static final String CSO_BIDI_MASK = "CSOBIDI ";
    public static final String CSO_UNICODE_BIDI_MASK = "---J-BIDI-UNICODE-";
    /**
     * Length of the unicode-bidi prefix, cut off so the remainder is passed on as the bidi
     * encoding.
     */
    private static final int CSO_UNICODE_BIDI_MASK_LEN = CSO_UNICODE_BIDI_MASK.length();
    public static final byte CSO_ASCII_BYTE_MASK = (byte) 0x30;
    public static final String UNICODE_E = "CSO UNICODE EBCDIC";
    public static final String UNICODE_BIG_E = "CSO BIG UNICODE EBCDIC";
    public static final String UNICODE_LITTLE_E = "CSO LITTLE UNICODE EBCDIC";
    public static final String UNICODE_A = "CSO UNICODE ASCII";
    public static final String UNICODE_BIG_A = "CSO BIG UNICODE ASCII";
    public static final String UNICODE_LITTLE_A = "CSO LITTLE UNICODE ASCII";

    private CSOStrConverter() {
    }

    public static final byte[] getBytes(String s, String encoding)
            throws UnsupportedEncodingException {
        if (encoding.startsWith(CSO_BIDI_MASK))
            return CSOBidiConverter.toBytes(s, encoding);
        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
            String encoding1 = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
            byte[] bidiBytes = CSOBidiConverter.toBytes(s, encoding1);
            String cp = CSOBidiConverter.getRemoteCodePage(encoding1);
            // The bidi bytes are read back as text in the remote code page and then written as
            // big-endian two-byte Unicode.
            return toBytes(new String(bidiBytes, cp), true);
        }
        if (encoding.startsWith(CSO_CONVERT_MASK))
            return toBytes(s, isBigEndian(encoding));
        if (encoding.equals(CSO_NO_CONVERT_MASK)) {
            return s.getBytes();
        } else {
            return s.getBytes(encoding);
        }
    }

    public static final String getRemoteCodePage(String encoding) {
        String s = encoding;
        if (encoding.startsWith(CSO_BIDI_MASK))
            s = CSOBidiConverter.getRemoteCodePage(encoding);
        return s;
    }

    /**
     * Encodes "0" with the platform default charset; an ASCII-based default yields 0x30 as the
     * first byte.
     */
    public static final boolean isASCIIEncoding() {
        byte done[] = "0".getBytes();
        return done[0] == CSO_ASCII_BYTE_MASK;
    }

    /**
     * A "CSO " encoding whose name contains " ASCII", such as "CSO BIG UNICODE ASCII", is ASCII at
     * once; otherwise "0" is encoded and its first byte compared with 0x30. For "CSO UNICODE
     * EBCDIC" that gives the big-endian pair 0x00 0x30, so the result is false.
     */
    public static final boolean isASCIIEncoding(String encoding) {
        if (encoding.startsWith(CSO_BIDI_MASK))
            return CSOBidiConverter.isASCIIEncoding(encoding);
        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK))
            return CSOBidiConverter.isASCIIEncoding(encoding.substring(CSO_UNICODE_BIDI_MASK_LEN));
        if (encoding.startsWith(CSO_CONVERT_MASK) && encoding.indexOf(CSO_ASCII_MASK) != -1)
            return true;
        if (encoding.equals(CSO_NO_CONVERT_MASK))
            return isASCIIEncoding();
        byte val[] = toBytes("0", encoding);
        if (val[0] == CSO_ASCII_BYTE_MASK)
            return true;
        else
            return false;
    }

    /**
     * Outside the bidi forms, only the "CSO BIG UNICODE " and "CSO UNICODE " prefixes are
     * big-endian; "CSO UNICODE EBCDIC" counts because it starts with "CSO UNICODE ", while "CSO
     * LITTLE UNICODE ASCII" falls through to false.
     */
    public static final boolean isBigEndian(String encoding) {
        if (encoding.startsWith(CSO_BIDI_MASK))
            return CSOBidiConverter.isBigEndian(encoding);
        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK))
            return CSOBidiConverter.isBigEndian(encoding.substring(CSO_UNICODE_BIDI_MASK_LEN));
        if (encoding.startsWith(CSO_BIG_MASK))
            return true;
        return encoding.startsWith(CSO_REGULAR_MASK);
    }

    /**
     * Same dispatch as getBytes, but an UnsupportedEncodingException from any branch becomes a
     * null result, so callers must check for null.
     */
    public static final byte[] toBytes(String s, String encoding) {
        if (encoding.startsWith(CSO_BIDI_MASK)) {
            try {
                return CSOBidiConverter.toBytes(s, encoding);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {

            String finalEncoding = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
            try {
                byte[] bidiBytes = CSOBidiConverter.toBytes(s, finalEncoding);
                String remoteCP = CSOBidiConverter.getRemoteCodePage(finalEncoding);
                return toBytes(new String(bidiBytes, remoteCP), true);
            } catch(UnsupportedEncodingException uee) {
                return null;
            }
        }
        if (encoding.startsWith(CSO_CONVERT_MASK))
            return toBytes(s, isBigEndian(encoding));
        if (encoding.equals(CSO_NO_CONVERT_MASK))
            return s.getBytes();

        byte[] toReturn = null;
        try {
            toReturn = s.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {}
        return toReturn;
    }

    /**
     * Writes each char as two bytes, high byte first when bigEndian; for example 'A' (0x0041)
     * becomes 0x00 0x41 big-endian and 0x41 0x00 otherwise, and the result is twice the string
     * length.
     */
    private static final byte[] toBytes(String unicode, boolean bigEndian) {
        int strLen = unicode.length();
        byte[] unicodeBytes = new byte[strLen * 2];
        if (bigEndian) {
            for (int idx = 0; idx < strLen; idx += 1) {
                char aChar = unicode.charAt(idx);
                unicodeBytes[idx * 2] = (byte)((aChar >> 8) & 0xFF);
                unicodeBytes[idx * 2 + 1] = (byte)(aChar & 0xFF);
            }
        } else {
            for (int idx = 0; idx < strLen; idx += 1) {
                char aChar = unicode.charAt(idx);
                unicodeBytes[idx * 2 + 1] = (byte)((aChar >> 8) & 0xFF);
                unicodeBytes[idx * 2] = (byte)(aChar & 0xFF);
            }
        }
        return unicodeBytes;
    }

    /**
     * Decodes length bytes starting at offset; the general-charset branch copies that slice into
     * its own array before decoding.
     */
    public static final String toString(byte[] bytes, int offset, int length,
            String encoding) {
        if (encoding.startsWith(CSO_CONVERT_MASK))
            return toString(bytes, offset, length, isBigEndian(encoding));
        if (encoding.startsWith(CSO_BIDI_MASK)) {
            try {
                return CSOBidiConverter.toString(bytes, offset, length, encoding);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
            String encoding1 = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
            String cp = CSOBidiConverter.getRemoteCodePage(encoding1);
            try {
                // Reverse of the unicode-bidi path in toBytes: the bytes are read as big-endian
                // two-byte Unicode, re-encoded in the remote code page, and then decoded by the
                // bidi converter.
                return CSOBidiConverter.toString(toString(bytes, offset, length, true).getBytes(cp), encoding1);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        if (encoding.equals(CSO_NO_CONVERT_MASK))
            return new String(bytes, offset, length);
        String toReturn = null;
        try {
            byte asArray[] = new byte[length];
            System.arraycopy(bytes, offset, asArray, 0, length);
            toReturn = new String(asArray, 0, length, encoding);
        } catch (UnsupportedEncodingException e) {}
        return toReturn;
    }

    /**
     * Builds one char from each byte pair, so length is expected to be even. The low byte is
     * masked with 0xff to stop sign extension, and the cast to char drops the sign bits of the
     * shifted high byte; for example 0x4E, 0x2D big-endian gives 0x4E2D.
     */
    private static final String toString(byte[] bytes, int offset, int length,
            boolean bigEndian) {
        char chars[] = new char[length / 2];
        if (bigEndian) {
            for (int k = 0; k < length; k += 2)
                chars[k / 2] = (char) (bytes[offset + k] << 8 | bytes[offset + k + 1]
                        & 0xff);

        } else {
            for (int l = 0; l < length; l += 2)
                chars[l / 2] = (char) (bytes[offset + l + 1] << 8 | bytes[offset + l]
                        & 0xff);

        }
        return new String(chars);
    }

    public static final String toString(byte[] bytes, String encoding) {
        if (encoding.startsWith(CSO_BIDI_MASK)) {
            try {
                return CSOBidiConverter.toString(bytes, encoding);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
            String encoding1 = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
            String cp = CSOBidiConverter.getRemoteCodePage(encoding1);
            try {
                return CSOBidiConverter.toString(toString(bytes, true).getBytes(cp), encoding1);
            } catch (UnsupportedEncodingException e) {
                return null;
            }
        }
        if (encoding.startsWith(CSO_CONVERT_MASK))
            return toString(bytes, isBigEndian(encoding));
        if (encoding.equals(CSO_NO_CONVERT_MASK))
            return new String(bytes);

        String toReturn = null;
        try {
            toReturn = new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {}
        return toReturn;
    }

    /**
     * Whole-array counterpart of the offset form above, with the same pairing and byte-order rule
     * applied over bytes.length.
     */
    private static final String toString(byte[] bytes, boolean bigEndian) {
        char chars[] = new char[bytes.length / 2];
        if (bigEndian) {
            for (int i = 0; i < bytes.length; i += 2)
                chars[i / 2] = (char) (bytes[i] << 8 | bytes[i + 1] & 0xff);

        } else {
            for (int j = 0; j < bytes.length; j += 2)
                chars[j / 2] = (char) (bytes[j + 1] << 8 | bytes[j] & 0xff);

        }
        return new String(chars);
    }

    // Make sure that this encoding is known on this system.
    public static boolean isEncodingKnown(String encoding) {
        // Relies on getBytes throwing for an unknown charset; the "CSO " and "NO CONVERT" branches
        // cannot throw, so those names always count as known.
        try {
            CSOStrConverter.getBytes(" ", encoding);
        } catch (UnsupportedEncodingException e) {
            return false;
        }
        return true;
    }
}
