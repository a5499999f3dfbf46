/*
 * Converts between Java strings and bytes for CSO calls, choosing the conversion from the form of
 * the encoding name. Names starting "CSOBIDI " go to CSOBidiConverter. Names starting
 * "---J-BIDI-UNICODE-" are bidi-converted with the prefix stripped and then carried as two-byte
 * Unicode. Other names starting "CSO " are encoded as two bytes per char, "NO CONVERT" uses the
 * platform default charset, and anything else is handed to the JDK as a charset name. getBytes
 * throws on an unknown charset, while toBytes and the public toString methods return null instead.
 */
package com.ibm.javart.v6.cso;

import java.io.UnsupportedEncodingException;

public final class CSOStrConverter {

	// Private encoding values that tell us we are dealing with unicode.
	public static final String UNICODE_A = "CSO UNICODE ASCII";
	public static final String UNICODE_E = "CSO UNICODE EBCDIC";
	public static final String UNICODE_BIG_A = "CSO BIG UNICODE ASCII";
	public static final String UNICODE_BIG_E = "CSO BIG UNICODE EBCDIC";
	public static final String UNICODE_LITTLE_A = "CSO LITTLE UNICODE ASCII";
	public static final String UNICODE_LITTLE_E = "CSO LITTLE UNICODE EBCDIC";
	public final static byte SHIFT_OUT = 0x0E;
	public final static byte SHIFT_IN = 0x0F;

	/**
	 * These prefixes and names are matched with startsWith or equals; "CSOBIDI " does not start
	 * with "CSO " because its fourth character is 'B', so bidi names never reach the plain Unicode
	 * branch.
	 */
	public final static String CSO_CONVERT_MASK = "CSO ";
	public final static String CSO_NO_CONVERT_MASK = "NO CONVERT";
	public final static String CSO_ASCII_MASK = " ASCII";
	public final static String CSO_BIG_MASK = "CSO BIG UNICODE ";
	public final static String CSO_REGULAR_MASK = "CSO UNICODE ";
	public final static String CSO_BIDI_MASK = "CSOBIDI ";
	public final static String CSO_UNICODE_BIDI_MASK = "---J-BIDI-UNICODE-";
	private final static int CSO_UNICODE_BIDI_MASK_LEN = CSO_UNICODE_BIDI_MASK
			.length();
	/**
	 * The ASCII value of '0' (0x30); an encoding counts as ASCII when it turns "0" into this byte.
	 */
	public final static byte CSO_ASCII_BYTE_MASK = (byte) '0';

	private CSOStrConverter() {
	}

	/**
	 * Same dispatch as toBytes(String, String), except that UnsupportedEncodingException
	 * propagates instead of becoming null, which isEncodingKnown relies on.
	 */
	public final static byte[] getBytes(String source, String encoding)
			throws UnsupportedEncodingException {
		if (encoding.startsWith(CSO_BIDI_MASK))
			return CSOBidiConverter.toBytes(source, encoding);
		else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
			// We do Unicode bidi encoding
			// remove the Unicode mask
			encoding = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
			byte[] bytes = CSOBidiConverter.toBytes(source, encoding);
			// Convert the bytes to unicode
			encoding = CSOBidiConverter.getRemoteCodePage(encoding);
			// The bidi bytes are decoded with the remote code page and re-encoded big-endian, two
			// bytes per character.
			return CSOStrConverter.toBytes(new String(bytes, encoding), true);

		} else if (encoding.startsWith(CSO_CONVERT_MASK))
			return CSOStrConverter.toBytes(source, isBigEndian(encoding));
		else if (encoding.equals(CSO_NO_CONVERT_MASK))
			return source.getBytes();
		else
			return source.getBytes(encoding);
	}

	// Get the Remote Code Page
	public final static String getRemoteCodePage(String enc) {
		// Only "CSOBIDI " names map to another code page; every other name comes back unchanged.
		String remoteCp = enc;
		if (enc.startsWith(CSO_BIDI_MASK))
			remoteCp = CSOBidiConverter.getRemoteCodePage(enc);
		return remoteCp;
	}

	public final static boolean isASCIIEncoding() {
		// True when the platform default charset encodes '0' as 0x30.
		return "0".getBytes()[0] == CSO_ASCII_BYTE_MASK;
	}

	public final static boolean isASCIIEncoding(String enc) {

		if (enc.startsWith(CSO_BIDI_MASK))
			return CSOBidiConverter.isASCIIEncoding(enc);
		else if (enc.startsWith(CSO_UNICODE_BIDI_MASK))
			return CSOBidiConverter.isASCIIEncoding(enc
					.substring(CSO_UNICODE_BIDI_MASK_LEN));
		else if ((enc.startsWith(CSO_CONVERT_MASK))
				&& (enc.indexOf(CSO_ASCII_MASK) != -1)) {
			return true;
		}
		else if (enc.equals(CSO_NO_CONVERT_MASK))
			return CSOStrConverter.isASCIIEncoding();
		else if (CSOStrConverter.toBytes("0", enc)[0] == CSO_ASCII_BYTE_MASK)
			return true;
		return false;
	}

	/**
	 * "CSO UNICODE ..." and "CSO BIG UNICODE ..." names are big-endian; "CSO LITTLE UNICODE ASCII"
	 * matches neither prefix and is little-endian, as is any non-CSO name.
	 */
	public final static boolean isBigEndian(String encoding) {
		if (encoding.startsWith(CSO_BIDI_MASK))
			return CSOBidiConverter.isBigEndian(encoding);
		else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK))
			return CSOBidiConverter.isBigEndian(encoding
					.substring(CSO_UNICODE_BIDI_MASK_LEN));
		else if (encoding.startsWith(CSO_BIG_MASK)
				|| encoding.startsWith(CSO_REGULAR_MASK))
			return true;
		// Default little endian
		else
			return false;
	}

	/**
	 * An unknown charset yields null here rather than an exception, so callers must check the
	 * result.
	 */
	public final static byte[] toBytes(String source, String encoding) {

		if (encoding.startsWith(CSO_BIDI_MASK))
			try {
				return CSOBidiConverter.toBytes(source, encoding);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
			// We do Unicode bidi encoding
			// remove the Unicode mask
			encoding = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
			try {
				byte[] bytes = CSOBidiConverter.toBytes(source, encoding);
				// Convert the bytes to unicode
				encoding = CSOBidiConverter.getRemoteCodePage(encoding);
				return CSOStrConverter.toBytes(new String(bytes, encoding),
						true);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		} else if (encoding.startsWith(CSO_CONVERT_MASK))
			return CSOStrConverter.toBytes(source, isBigEndian(encoding));
		else if (encoding.equals(CSO_NO_CONVERT_MASK))
			return source.getBytes();
		else {
			byte[] ret = null;
			try {
				ret = source.getBytes(encoding);
			} catch (UnsupportedEncodingException uee) {
			}
			return ret;
		}
	}

	/**
	 * Writes each char as two bytes in the chosen order with no byte-order mark, so the result is
	 * always twice source.length() long.
	 */
	private static final byte[] toBytes(String source, boolean isBig) {
		int len = source.length();
		byte[] ret = new byte[len * 2];
		int c;

		if (isBig)
			for (int i = 0; i < len; ++i) {
				c = source.charAt(i);
				// For example, 'A' (0x0041) becomes 0x00, 0x41 here and 0x41, 0x00 in the
				// little-endian loop.
				ret[i * 2] = (byte) (c >>> 8 & 0xFF);
				ret[i * 2 + 1] = (byte) (c & 0xFF);
			}
		else
			for (int i = 0; i < len; ++i) {
				c = source.charAt(i);
				ret[i * 2 + 1] = (byte) (c >>> 8 & 0xFF);
				ret[i * 2] = (byte) (c & 0xFF);
			}
		return ret;
	}

	/**
	 * "CSO " names are tested first here; this cannot catch bidi names, since neither bidi prefix
	 * starts with "CSO ".
	 */
	public final static String toString(byte[] source, int offset, int length,
			String encoding) {
		if (encoding.startsWith(CSO_CONVERT_MASK))
			return CSOStrConverter.toString(source, offset, length,
					isBigEndian(encoding));
		else if (encoding.startsWith(CSO_BIDI_MASK)) {
			try {
				return CSOBidiConverter
						.toString(source, offset, length, encoding);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		} else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
			// We do Unicode bidi encoding
			// remove the Unicode mask
			encoding = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
			// Get the Remote Code Page
			String remoteCp = CSOBidiConverter.getRemoteCodePage(encoding);
			try {
				// Reverses the Unicode bidi path of toBytes: the big-endian Unicode bytes become a
				// String, are re-encoded in the remote code page, and only then go to the bidi
				// converter.
				source = CSOStrConverter.toString(source, offset, length, true).getBytes(remoteCp);
				return CSOBidiConverter.toString(source, encoding);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		} else if (encoding.equals(CSO_NO_CONVERT_MASK))
			return new String(source, offset, length);
		else {
			String ret = null;
			try {
				ret = new String(source, offset, length, encoding);
			} catch (UnsupportedEncodingException uee) {
			}
			return ret;
		}
	}

	private static final String toString(byte[] source, int offset,
			int length, boolean isBig) {
		// length is expected to be an even number
		char[] str = new char[length / 2];
		// & binds before |, so only the low byte is masked against sign extension, and the char
		// cast drops the high byte's extra bits; 0x00, 0x41 gives 'A'.
		if (isBig)
			for (int i = 0; i < length; i += 2)
				str[i / 2] = (char) (source[offset + i] << 8 | source[offset + i
						+ 1]
						& 0xFF);
		else
			for (int i = 0; i < length; i += 2)
				str[i / 2] = (char) (source[offset + i + 1] << 8 | source[offset
						+ i]
						& 0xFF);
		return new String(str);
	}

	public final static String toString(byte[] source, String encoding) {
		if (encoding.startsWith(CSO_BIDI_MASK)) {
			try {
				return CSOBidiConverter.toString(source, encoding);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		} else if (encoding.startsWith(CSO_UNICODE_BIDI_MASK)) {
			// We do Unicode bidi encoding
			// remove the Unicode mask
			encoding = encoding.substring(CSO_UNICODE_BIDI_MASK_LEN);
			// Get the Remote Code Page
			String remoteCp = CSOBidiConverter.getRemoteCodePage(encoding);
			try {
				source = CSOStrConverter.toString(source, true).getBytes(remoteCp);
				return CSOBidiConverter.toString(source, encoding);
			} catch (UnsupportedEncodingException uee) {
				return null;
			}
		} else if (encoding.startsWith(CSO_CONVERT_MASK))
			return CSOStrConverter.toString(source, isBigEndian(encoding));
		else if (encoding.equals(CSO_NO_CONVERT_MASK))
			return new String(source);
		else {
			String ret = null;
			try {
				ret = new String(source, encoding);
			} catch (UnsupportedEncodingException uee) {
			}
			return ret;
		}
	}

	private static final String toString(byte[] source, boolean isBig) {
		char[] str = new char[source.length / 2];
		if (isBig)
			for (int i = 0; i < source.length; i += 2)
				str[i / 2] = (char) (source[i] << 8 | source[i + 1] & 0xFF);
		else
			for (int i = 0; i < source.length; i += 2)
				str[i / 2] = (char) (source[i + 1] << 8 | source[i] & 0xFF);
		return new String(str);
	}
	/**
	 * Reports false only when getBytes throws UnsupportedEncodingException; names starting "CSO "
	 * and "NO CONVERT" never reach a charset lookup and so are always reported known.
	 */
	public static boolean isEncodingKnown(String encoding){

		try{
			CSOStrConverter.getBytes(" ", encoding);
			return true;
		}catch(UnsupportedEncodingException uee){
			return false;
		}

	}
}
