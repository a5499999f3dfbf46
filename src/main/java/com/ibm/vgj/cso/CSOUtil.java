/*
 * Static helpers that turn NUL-terminated byte buffers into Strings, map an encoding name to a
 * code page and a byte-order constant, detect the local platform and byte order, format messages,
 * pad strings, and produce hex dumps. getCodePage and getByteOrder parse the same encoding name:
 * after the special names they test first, the fourth character picks the byte order and the text
 * from index 4 gives the code page. Platform and byte-order checks use os.name and otherwise fall
 * back to calls into CSOPowerServerJNI.
 */
package com.ibm.vgj.cso;

import com.ibm.vgj.wgs.VGJSystem;

import java.text.MessageFormat;
import java.util.Locale;

public final class CSOUtil {

	// private constructor to ensure this class never gets instantiated
	private CSOUtil() {
	}

	public static final String cStringToJavaString(byte[] buf) {
		return cStringToJavaString(buf, 0, buf.length);
	}

	public static final String cStringToJavaString(
		byte[] buf,
		int offset,
		int maxLength) {
		int i, k;

		// Stops at the first NUL, after maxLength bytes or at the buffer's end, whichever comes
		// first; {'A','B',0,'C'} from offset 0 with maxLength 10 gives k = 2 and the string "AB",
		// decoded with the default charset.
		for (k = 0, i = offset;
			k < maxLength && i < buf.length && buf[i] != 0;
			i++, k++)
			;

		return new String(buf, offset, k);
	}

	public static final String cStringToJavaString(
		byte[] buf,
		int offset,
		int maxLength,
		String encoding) throws java.io.UnsupportedEncodingException {
		int i, k;

		for (k = 0, i = offset;
			k < maxLength && i < buf.length && buf[i] != 0;
			i++, k++)
			;

		// Same scan, but decoding uses the named charset, and an unknown name throws
		// UnsupportedEncodingException.
		return new String(buf, offset, k, encoding);

	}

	/**
	 * Formats a message that contains variable information.
	 * The given number of inserts are inserted into the given message.
	 * @param message message to be formatted, with each insert indicated by
	 *  {0}, {1}, ...
	 * @param inserts arrays of information to inserted at {0}, {1}, etc. in the message
	 * @param locale locale used for formatting
	 * @return string result
	 */
	public static String formatMessage(
		String message,
		Object inserts[],
		Locale locale) {
		MessageFormat mf = new MessageFormat(message);
		mf.setLocale(locale);
		return mf.format(inserts);
	} 

	public static final String getCodePage(String encoding) {
		if (encoding == null || encoding.equals(""))
			return null;
		if (encoding.equalsIgnoreCase(JAVA_LOCAL_CONTABLE)) {
			return "NO CONVERT";
		} else if (encoding.equalsIgnoreCase(JAVA_UNICODE_CONTABLE)) {
			return "CSO BIG UNICODE "; /* trailing blank on purpose */
		} else if (encoding.startsWith("---J-BIDI-UNICODE-")) {
			return encoding;
		} else {
			if (encoding.toLowerCase().startsWith("csob")) {
				return CSOBidiConverter.getCodePage(encoding);
			}
			// "CSOX850" yields "850", then "Cp850", while "CSOXGBK" keeps "GBK"; a name under four
			// characters throws StringIndexOutOfBoundsException here.
			String codePage = encoding.substring(4);
			// check for exceptions
			if (!codePage.equals("GBK")) {
				codePage = "Cp" + codePage;
			}
			return codePage;
		}
	} 

	/**
	 * Returns byteOrder code based on requested encoding
	 */
	public static final int getByteOrder(String encoding) {
		int retCode = -1;
		char lowerOrByteOrderLetter;

		if (encoding == null || encoding.equals(""))
			return retCode;

		// For a name such as "CSOX850", index 3 holds 'X', which maps to UNIX_ORDER; a letter not
		// in the switch gives -1.
		if (encoding.substring(0, 4).toLowerCase()
			.equals("csob"))
			return CSOBidiConverter.getByteOrder(encoding);

		lowerOrByteOrderLetter = encoding.charAt(3);

		switch (lowerOrByteOrderLetter) {
			case 'e' :
			case 'E' :
				retCode = CSOIntConverter.EBCDIC_ORDER;
				break;
			case 'i' :
			case 'I' :
				retCode = CSOIntConverter.INTEL_ORDER;
				break;
			case 'j' :
			case 'J' :
				retCode = CSOIntConverter.JAVA_ORDER;
				break;
			case 'x' :
			case 'X' :
				retCode = CSOIntConverter.UNIX_ORDER;
				break;
			default :
				retCode = -1; /*bad input, user did not follow standard*/
		}
		return retCode;
	}
	
	public static final int getLocalByteOrder() throws CSOException {
		String os;
		String vgjos;
		int byteOrder;
		os = System.getProperty("os.name");
		vgjos = VGJSystem.getOS(false);
		System.out.println("vgjos is: " + vgjos);
		System.out.println("os is: " + os);				
		// OS/400 is found through os.name and the Windows and Linux cases through VGJSystem.getOS;
		// any other system asks the native library.
		if (os.equals("OS/400")) {
			byteOrder = CSOIntConverter.EBCDIC_ORDER;
		} else if (vgjos.equals("WINNT") || vgjos.equals("WINGUI")) {
			System.out.println("UNIX_ORDER for NT");
			byteOrder = CSOIntConverter.UNIX_ORDER;		
		} else if (vgjos.equals("LINUX")) {
			System.out.println("UNIX_ORDER for LINUX");
			byteOrder = CSOIntConverter.UNIX_ORDER;
		} else {
			byteOrder = CSOPowerServerJNI.byteOrder();
		}
		return byteOrder;
	}

	public static final String
		getLocalEncoding() {
		// The writer exists only to read its encoding name, which is that of the default charset
		// wrapping System.out.
		return new java.io.OutputStreamWriter(System.out).getEncoding();
	} 

	public static final byte getPlatform() {
		byte retCode = CSO_PLATFORM_UNDEFINED;
		String os = System.getProperty("os.name");
		if (os.equals("OS/400")) {
			retCode = CSO_PLATFORM_OS400;
		} else { 
			retCode = CSOPowerServerJNI.getPlatform();
		}
		return retCode;
	}
	
	public static final String getStringOfLength(
		String src,
		char pad,
		int length) {
		// Truncates or pads: ("ABCDE", '*', 3) gives "ABC", and ("AB", '*', 5) gives "AB***".
		if (src.length() >= length) {
			return src.substring(0, length);
		}

		StringBuffer aSBuffer = new StringBuffer(length);
		aSBuffer.setLength(length);

		aSBuffer.replace(0, src.length(), src);
		for (int i = src.length(); i < length; i++) {
			aSBuffer.setCharAt(i, pad);
		}
		return aSBuffer.toString();
	} 

	public static final String toHexString(byte[] b, int off, int len) {
		return toHexString(b, off, len, 4);
	} 

	public static final String toHexString(
		byte[] b,
		int off,
		int len,
		int chunk) {
		int nr, lr;
		int nextOut = 0;
		// Allows two hex digits per byte plus one space between chunks; len 6, chunk 4 gives 12 +
		// 1 - 1 + 1 = 13 characters, as in "00112233 4455", and chunk 0 gives no spaces.
		char[] out =
			new char[(chunk == 0 || len == 0)
				? 2 * len
				: 2 * len + len / chunk - 1 + (len % chunk > 0 ? 1 : 0)];

		for (int i = 0; i < len; i++) {
			// convert a byte into two hexcharacters
			nr = (b[i + off] & UNSIGNED_BYTE_MASK) >> 4;
			lr = (b[i + off] & UNSIGNED_BYTE_MASK) & 0x0000000F;

			if (chunk != 0 && i % chunk == 0 && i != 0)
				out[nextOut++] = ' ';

			out[nextOut++] = HEX_CHARS[nr];
			out[nextOut++] = HEX_CHARS[lr];

		} 

		return new String(out);
	} 

	// These chars are used to convert a byte.
	public final static char HEX_CHARS[] =
		{
			'0',
			'1',
			'2',
			'3',
			'4',
			'5',
			'6',
			'7',
			'8',
			'9',
			'A',
			'B',
			'C',
			'D',
			'E',
			'F',
		}; 
	public final static byte NULL_TERMINATE = 0;
	public final static String DBCS_BLANK = "\u3000";
	public final static String UNICODE_BLANK = " ";
	public final static int UNSIGNED_BYTE_MASK = 0x000000FF;

	/**
	 * Platform codes; getPlatform sets OS400 itself and otherwise returns the native value.
	 */
	static final byte CSO_PLATFORM_UNDEFINED = 0;
	static final byte CSO_PLATFORM_WINDOWS = 1;
	static final byte CSO_PLATFORM_OS2 = 2;
	static final byte CSO_PLATFORM_AIX = 3;
	static final byte CSO_PLATFORM_MVS = 4;
	static final byte CSO_PLATFORM_OS400 = 5;
	
	/**
	 * getCodePage matches these names case-insensitively before its general parsing.
	 */
	static final String JAVA_UNICODE_CONTABLE = "CSOJAVA";
	static final String JAVA_LOCAL_CONTABLE = "CSOJAVALOCAL";

	public final static String COPYRIGHT =
		"(C) Copyright IBM Corp. 1999";

}
