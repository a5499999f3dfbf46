package com.ibm.vgj.cso;

import com.ibm.etools.egl.bidi.engine.extension.BidiAttribute;
import com.ibm.vgj.cso.bidi.bidiOrder_Shape;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

/**
 * The CSOBidiConverter is used to construct Strings from bytes (and vice versa)
 * and does any required bidi processing. The code page option string
 * built from a CtbReader instance must be used in the CSOBidiConverter
 * APIs.
 * <p>
 * The code page string is of the following format:
 * <br><code>
 * CSOBIDI  NAME=<i>ctbname</i> LAF=<i>localASCIIFlag</i> LCP=<i>localCodePage</i> RAF=<i>remoteASCIIFlag</i> RCP=<i>remoteCodePage</i> RATTR=<i>remoteAttrib</i> LATTR=<i>localAttrib</i> 
 * </code></p>
 * Where:
 * <ul><li><em>NAME</em> is the host ctb file name.</li>
 * <li><em>LAF</em> is the local ASCII flag</li>
 * <li><em>LCP</em> is the numeric code page of local characters.</li>
 * <li><em>RAF</em> is 1 (remote characters are little endian ASCII), 2 (remote characters are big endian ASCII), or 0 (remote characters are big endian EBCDIC)</li>
 * <li><em>RCP</em> is the numeric code page of the remote character set.</li>
 * <li><em>RATTR</em> is the 8 digit attribute for the remote string if bidi is required on the conversion.</li>
 * <li><em>LATTR</em> is the 8 digit attribute for the Local Java String, if bidi is required on the conversion.</li>
 * </ul>
 * <p>
 * <i>*What is an attribute?</i>
 * <br>The 8-digit attribute for CSO*Bidi settings are interpreted as follows:
 * <ul>
 * <li>For the first 4 digits:
 * <br>0000 -&gt; Left to Right 
 * <br>1000 -&gt; Right to Left 
 * <br>2000 -&gt; Contextual Left to Right 
 * <br>3000 -&gt; Contextual Right to Left 
 *</li>
 * <li>For the last 2 digits:
 * <br>00  Implicit 
 * <br>10  Visual 
 * <br>11  Hebrew Visual with Direction of Paragraph = RTL (VISUAL RTL) 
 * <br>12  Hebrew Visual with Direction of Paragraph = LTR (VISUAL LTR) 
 * <br>13  Arabic Visual with Hinduism, Shape Based Ordering, and Delete Control Characters 
 * <br>14  Arabic Visual with Arabic, Shape Based Ordering, and Delete Control Characters 
 *</li>
 *</ul>
 */
public class CSOBidiConverter {

	// A static hashtable that saves cached CSOCtbReader instances
	// "String ctb" --> CSOCtbReader.
	// String ctb is case significant.
	private static Hashtable readers = new Hashtable();

	// Whether or not to trace the conversion at various
	// stages of the CSO Bidi conversion.
	private static boolean bidiTrace = false;

	// Create a bidiAttribute from an 8-digit
	// attribute string
	private static final BidiAttribute getBidiAttribute(String bidiAttrib) {
		// Each digit picks one attribute field; setAttribute takes a mask then a value, so any
		// digit not listed leaves that field at its default. The string must be at least 8
		// characters or charAt and substring(6) throw.
		BidiAttribute attr = new BidiAttribute();
		// A first digit of '1' or '3' sets the 512 bit; '3' also clears the 1048576 bit below, so
		// it combines both effects.
		if ((bidiAttrib.charAt(0) == '1') || (bidiAttrib.charAt(0)) == '3') {
			attr.setAttribute(512L, 512L);
		} else {
			attr.setAttribute(512L, 0L);
		}
		// This bit is inverted: '2' and '3' clear the 1048576 bit and every other first digit sets
		// it.
		if ((bidiAttrib.charAt(0) == '2') || (bidiAttrib.charAt(0)) == '3') {
			attr.setAttribute(1048576L, 0L);
		} else {
			attr.setAttribute(1048576L, 1048576L);
		}
		if (bidiAttrib.charAt(1) == '0') {
			attr.setAttribute(16777216L, 0L);
		} else if (bidiAttrib.charAt(1) == '1') {
			attr.setAttribute(16777216L, 16777216L);
		}
		// The 196608 mask covers two bits, so digits '0' to '3' map to the four values 0, 65536,
		// 131072 and 196608.
		if (bidiAttrib.charAt(3) == '0') {
			attr.setAttribute(196608L, 0L);
		} else if (bidiAttrib.charAt(3) == '1') {
			attr.setAttribute(196608L, 65536L);
		} else if (bidiAttrib.charAt(3) == '2') {
			attr.setAttribute(196608L, 131072L);
		} else if (bidiAttrib.charAt(3) == '3') {
			attr.setAttribute(196608L, 196608L);
		}

		// Digit '1' is not handled here, so it leaves the 12288 field unchanged, just as an
		// unknown digit would.
		if (bidiAttrib.charAt(4) == '0') {
			attr.setAttribute(12288L, 0L);
		} else if (bidiAttrib.charAt(4) == '2') {
			attr.setAttribute(12288L, 8192L);
		} else if (bidiAttrib.charAt(4) == '3') {
			attr.setAttribute(12288L, 12288L);
		}
		if (bidiAttrib.charAt(5) == '0') {
			attr.setAttribute(256L, 0L);
		} else if (bidiAttrib.charAt(5) == '1') {
			attr.setAttribute(256L, 256L);
		}
		// The last two digits fill the low byte, 255. For example "13" gives 19, and an unlisted
		// pair leaves the byte unchanged.
		if (bidiAttrib.substring(6).equals("00")) {
			attr.setAttribute(255L, 0L);
		} else if (bidiAttrib.substring(6).equals("10")) {
			attr.setAttribute(255L, 16L);
		} else if (bidiAttrib.substring(6).equals("11")) {
			attr.setAttribute(255L, 17L);
		} else if (bidiAttrib.substring(6).equals("12")) {
			attr.setAttribute(255L, 18L);
		} else if (bidiAttrib.substring(6).equals("13")) {
			attr.setAttribute(255L, 19L);
		} else if (bidiAttrib.substring(6).equals("14")) {
			attr.setAttribute(255L, 20L);
		}
		return attr;
	}
	
	/**
	 * Get the endian byte order of the "connected" ctb based on its remote character encoding.
	 * 
	 * @param ctb The ctb name (case significant)
	 * @return 2 for remote ASCII flag '0', 0 for '1', 1 for '2', otherwise -1.
	 */
	 public static final int getByteOrder( String ctb ) {
	 	
	 	
        try {
            CSOCtbReader reader = getCtbReader( ctb );
		
		    char remoteAsciiFlag = reader.getRemoteAsciiFlag();

			// The value returned is not the flag itself: '0' gives 2, '1' gives 0 and '2' gives 1.
			switch ( remoteAsciiFlag ) {
				case '0':
				 	return 2;
				case '1':
				 	return 0;
				case '2':
				 	return 1;
			}
			
        } catch (CSOException e) {
        
        }
        
		// Any other flag, or a ctb whose reader cannot be built, returns -1, because the
		// CSOException is swallowed.
		return -1;
	 }

	// Retrieve a bidi-enabled "codepage option" string.
	// Note that the ctb name here is case significant.
	/**
	 * This method constructs a codepage string per conversion
	 * table for use in the CSOBidiConverter conversion methods.
	 * 
	 * @param ctb The ctb name (case significant)
	 * @return The codepage-option-string-format parameter that contains the remote CSO table definition.
	 *         Returns "???" if the CtbReader could not be gotten for the ctb name
	 */
	public static final String getCodePage(String ctb) {
		try {
			CSOCtbReader rdr = getCtbReader(ctb);
			// The RATTR and LATTR values are characters 4 to 11 and 12 to 19 of getTheRest(), so
			// that string must be at least 20 characters. The single space after each value is
			// what keeps the fixed-width parsers below working.
			return "CSOBIDI  NAME=" + rdr.getName() + " " + "LAF="
					+ rdr.getLocalAsciiFlag() + " " + "LCP="
                    + rdr.getLocalCodePage() + " " + "RAF="
					+ rdr.getRemoteAsciiFlag() + " " + "RCP="
					+ rdr.getRemoteCodePage() + " " + "RATTR="
					+ rdr.getTheRest().substring(4, 12) + " " + "LATTR="
					+ rdr.getTheRest().substring(12, 20) + " ";
		} catch (CSOException excep) {
			// On failure the message is printed and "???" is returned. Passing "???" to the
			// conversion methods makes indexOf return -1, so their substring offsets start near 0
			// and read the wrong text.
			System.out.println("CSOException: " + excep.getMessage());
		}
		return "???";

	}

	// Get a CSOCtbReader given a ctb name (e.g, "CSTR1252")
	// Note that the ctb name provided is case significant
    public static final CSOCtbReader getCtbReader(String ctb)
			throws CSOException {
		// The check and the put are not done atomically, so two threads can each build a reader
		// for the same name. The later put then replaces the earlier one.
		CSOCtbReader rdr = (CSOCtbReader) readers.get(ctb);
		if (rdr != null) {
			return rdr;
		}
		if (bidiTrace)
			System.out.println("CtbReader: ctb=" + ctb);
		rdr = new CSOCtbReader(ctb);
		if (bidiTrace)
			rdr.traceContents();
		// The cache is keyed by the exact string, so "cstr1252" and "CSTR1252" get separate
		// readers.
		readers.put(ctb, rdr);
		return rdr;
	}

	//
	// Get a bidiAttribute for a local Java string
	// from the codepage string (LATTR=).
	private static final BidiAttribute getLocalBidiAttribute(String cp) {
		int locat = cp.indexOf("LATTR=");
		// The value is read as exactly 8 characters after the 6-character key "LATTR=".
		return getBidiAttribute(cp.substring(locat + 6, locat + 14));
	}

	// Get the local code page (LCP=)
	// for the ctb
	//
	private static final String getLocalCodePage(String cp) {
		int idx = cp.indexOf("LCP=");
		// The code page is read as exactly 4 characters. A shorter value followed by a space makes
		// Integer.valueOf throw NumberFormatException. Going through Integer drops leading zeros,
		// so "0037" becomes "37".
		Integer locCode = Integer.valueOf(cp.substring(idx + 4, idx + 8));
		return String.valueOf(locCode.intValue());
	}

	//
	// Get the remote ASCII flag (RAF=)
	// from the codepage string.
	private static final char getRemoteAsciiFlag(String cp) {
		int locat = cp.indexOf("RAF=");
		 // Only the single character after "RAF=" is read, so a flag must be one character.
		 return cp.charAt(locat + 4);
	}

	// Get a bidiAttribute for a remote string
	// from the codepage string (RATTR=).
	private static final BidiAttribute getRemoteBidiAttribute(String cp) {
		int locat = cp.indexOf("RATTR=");
		return getBidiAttribute(cp.substring(locat + 6, locat + 14));
	}

	// Get the remote code page (RCP=)
	// for the ctb
	//
	/**
	 *  Parses out the value of the REMOTE CODE PAGE from the 
     * codepage string.
     * <p>
	 * 
	 * @param cp The codepage string.
     * @return The numeric code page of the remote character set.
	 */
	public static final String getRemoteCodePage(String cp) {
		int idx = cp.indexOf("RCP=");

		// As with LCP, exactly 4 digits are expected after "RCP=".
		Integer remCode = Integer.valueOf(cp.substring(idx + 4, idx + 8));
		return String.valueOf(remCode.intValue());
	}

	// Is the remote character encoding ASCII.
    /**
     * This is a convenience method. It returns true if the codepage string uses an ASCII remote character encoding.
     * @param ctb The codepage string.
     * @return true for ASCII
     */
    public static final boolean isASCIIEncoding(String ctb) {
		char raf = getRemoteAsciiFlag(ctb);
		// ASCII means flag '1' or '2'; '0' is EBCDIC.
		if ((raf == '1') || (raf == '2')) {
		   	return true;
		}
		return false;
	}

	// Is the remote character encoding big endian
    /**
     * This is a convenience method. It returns true if the codepage string uses a big endian remote character encoding.
     * @param ctb The codepage string.
     * @return true for big endian
     */
    public static final boolean isBigEndian(String ctb) {

		char raf = getRemoteAsciiFlag(ctb);
		// Big endian means flag '0' or '2', so flag '2' is both ASCII and big endian.
		if ((raf == '0') || (raf == '2')) {
			return true;
		}
		return false;
	}
	// Convert a java unicode String to the remote code page
	/**
	 * This method converts text into an array of byte representing a bidi string.
	 * 
	 * @param ljs The text to be converted to remote bytes.
	 * @param ctb The codepage string.
	 * @return A byte array containing the text converted to remote bytes. 
	 * 			If the text contains bidirectional characters this result 
	 * 			is an array of bidi-rendered bytes. 
	 */
	public static final byte[] toBytes(String ljs, String ctb) {

		// Get the byte[] for the String.
		// Do not assume 16 bit encoding for the String.toBytes
		// conversion is correct
		byte[] rbytes = toLocalBytes(ljs, getLocalCodePage(ctb));

		// The local values come first here because this direction is local to remote; the toString
		// methods pass the same four values in reverse order.
		BidiAttribute lba = getLocalBidiAttribute(ctb);
		BidiAttribute rba = getRemoteBidiAttribute(ctb);
		String lcp = getLocalCodePage(ctb);
		String rcp = getRemoteCodePage(ctb);

        if ( bidiTrace ) {
		    System.out.println("Converting from local to remote: \"" + ctb + "\"");
		    System.out.println("Bytes before the conversion");
		    trace(rbytes);
        }

		bidiOrder_Shape boc = new bidiOrder_Shape();

		// Order_Shape works on rbytes in place. The result array is the remote code page encoding
		// of ljs after that processing.
		boc.Order_Shape(lcp, rcp, lba, rba, rbytes);

        if ( bidiTrace ) {
		    System.out.println("Bytes after the conversion");
		    trace(rbytes);
        }

		return rbytes;
	}

	// Convert a remote code page byte array to
	// a local Java String
	/**
	 * This method converts an array of bytes in the specified remote
	 * encoding to a String in the local encoding, applying bidi conversions.
	 * 
	 * @param 	rbs 		The byte array to be converted to a local unicode string.
	 * @param   offset      The offset within the byte array.
	 * @param   length      The number of bytes to use in the conversion.
	 * @param 	ctb 		The codepage string.
	 * @return 	A Java String containing the converted byte array.
	 */
	public static final String toString(byte[] rbs, int offset, int length, String ctb) {
	
		BidiAttribute lba = getLocalBidiAttribute(ctb);
		BidiAttribute rba = getRemoteBidiAttribute(ctb);
		String lcp = getLocalCodePage(ctb);
		String rcp = getRemoteCodePage(ctb);

		// The copy keeps the caller's array unchanged, unlike toString(byte[], String). If offset
		// or length fall outside rbs, arraycopy throws.
		byte [] rbytes = new byte[length];
		System.arraycopy(rbs, offset, rbytes, 0, length);

        if ( bidiTrace ) {
		    System.out.println("Converting from remote to local: \"" + ctb + "\"");
		    System.out.println("Bytes before the conversion");
		    trace(rbytes);
        }

		bidiOrder_Shape boc = new bidiOrder_Shape();

		// The arguments are in remote-to-local order, the reverse of toBytes.
		boc.Order_Shape(rcp, lcp, rba, lba, rbytes);
        if ( bidiTrace ) {
		    System.out.println("Bytes after the conversion");
		    trace(rbytes);
        }

        // The bytes are decoded with the local code page.
        return fromLocalBytes(rbytes, lcp);
	}

	// Convert a remote code page byte array to
	// a local Java String
	/**
	 * This method converts an array of bytes in the specified remote
	 * encoding to a String in the local encoding, applying bidi conversions.
	 * The given array is converted in place.
	 * 
	 * @param rbs The byte array to be converted to a local unicode string.
	 * @param ctb The codepage string.
	 * @return 	A Java String containing the converted byte array.
	 */
	public static final String toString(byte[] rbs, String ctb) {
	
		BidiAttribute lba = getLocalBidiAttribute(ctb);
		BidiAttribute rba = getRemoteBidiAttribute(ctb);
		String lcp = getLocalCodePage(ctb);
		String rcp = getRemoteCodePage(ctb);

		// This is not a copy, so the caller's array is reordered and shaped in place.
		byte [] rbytes = rbs;
		
        if ( bidiTrace ) {
		    System.out.println("Converting from remote to local: \"" + ctb + "\"");
		    System.out.println("Bytes before the conversion");
		    trace(rbytes);
        }

		bidiOrder_Shape boc = new bidiOrder_Shape();

		boc.Order_Shape(rcp, lcp, rba, lba, rbytes);
        if ( bidiTrace ) {
		    System.out.println("Bytes after the conversion");
		    trace(rbytes);
        }

        return fromLocalBytes(rbytes, lcp);
	}

	// Print the bytes as hex, 16 bytes per line prefixed by the offset
	public static final void trace(byte[] rbytes) {
		int i = 0;
		while (i < rbytes.length) {
			StringBuffer sb = new StringBuffer();
			String s = String.valueOf(i);
			// The offset is left-padded with zeros to 5 digits. For example, 16 becomes "00016".
			// Offsets of 100000 or more would make the substring length negative and throw.
			sb.append("00000".substring(0, 5 - s.length()));
			sb.append(s);
			sb.append("  ");
			// Each line holds two groups of 8 bytes, 16 in all, and each group is followed by a
			// space.
			for (int line = 0; line < 2; line++) {
				if (i >= rbytes.length) {
					break;
				}

				for (int j = 0; j < 8; j++, i++) {
					if (i >= rbytes.length) {
						break;
					}
					Byte bv = new Byte(rbytes[i]);
					int x = bv.intValue();
					// Bytes are signed, so 256 is added to get 0 to 255. For example, -1 becomes
					// 255, printed as "ff".
					if (x < 0) {
						x += 256;
					}
					s = Integer.toHexString(x);
					if (s.length() == 1) {
						sb.append("0");
					}
					sb.append(s);
				}
				sb.append(" ");
			}
			System.out.println(sb.toString());
		}
	}
	
	// Encode a String in the local code page, or the platform default charset
	// if Java has no charset for that code page.
	private static byte[] toLocalBytes(String s, String lcp) {
		try {
			return s.getBytes("Cp" + lcp);
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	// Decode local code page bytes, or use the platform default charset
	// if Java has no charset for that code page.
	private static String fromLocalBytes(byte[] b, String lcp) {
		try {
			return new String(b, "Cp" + lcp);
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}

	/**
	 * Convert the hex character to the integer value it represents.
	 */
	private int getHexCharValue(char ch ) {
		switch ( ch ) {
			case '0' :
			case '1' :
			case '2' :
			case '3' :
			case '4' :
			case '5' :
			case '6' :
			case '7' :
			case '8' :
			case '9' :
				// For a digit this gives the same result as ch - '0'.
				return Integer.parseInt( String.valueOf(ch ) );		
			case 'a' :
			case 'A' :
				return 10;
			case 'b' :
			case 'B' :
				return 11;
			case 'c' :
			case 'C' :
				return 12;
			case 'd' :
			case 'D' :
				return 13;
			case 'e' :
			case 'E' :
				return 14;
			case 'f' :
			case 'F' :
				return 15;
			default:
				// any other character maps to 0
				return 0;
		}
	}
	
	private boolean isBitOn( int attr, int bit ) {
		// The test is true only when every bit set in bit is also set in attr, so bit 0 always
		// gives true.
		if ((attr & bit) == bit) {
			return true;	
		}
		return false;
	}
}
