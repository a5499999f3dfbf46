package com.ibm.javart.v6.cso;

/**
 * The header of a call over TCP/IP to a Java server program (the listener):
 * 9 fixed bytes - the request code 0x02, the length of the program name in chars (2 bytes),
 * the parameter count (2 bytes) and the total length of the parameter data (4 bytes), all with
 * the most significant byte first - then the program name as 2-byte chars (high byte first),
 * the 4-byte length of each parameter and the parameter data. The length of a parameter of
 * variable length (type 12 in its description) is sent negated: the server then sends the
 * length of the returned value before the value.
 */
public class CSOJavaCommHeader {

	/** request code of a call to a Java server program */
	public static final byte JAVA_SERVER_REQUEST = 0x02;

	/** length of the fixed part of the header */
	public static final int FIXED_HEADER_SIZE = 9;

	private byte requestCode = JAVA_SERVER_REQUEST;

	private String serverName;

	private byte[][] parameters;

	private short nameLength;

	private short parmCount;

	private int dataLength;

	/**
	 * Builds the header of a call.
	 * @param serverName the (qualified) name of the program to call
	 * @param parameters the bytes of the parameters
	 */
	public CSOJavaCommHeader(String serverName, byte[][] parameters) {
		this.serverName = serverName;
		this.parameters = parameters;
		// nameLength counts UTF-16 chars, and each char is sent as 2 bytes, so the name "pkg.P"
		// gives 5 here and 10 name bytes on the wire.
		nameLength = (short) serverName.length();
		// A null parameter array counts as zero parameters, so dataLength stays 0.
		parmCount = (short) (parameters == null ? 0 : parameters.length);
		for (int i = 0; i < parmCount; i++) {
			dataLength += parameters[i].length;
		}
	}

	/**
	 * Reads the fixed part of a received header.
	 * @param header the 9 fixed bytes of the header
	 */
	public CSOJavaCommHeader(byte[] header) {
		// Only the counts are read here; serverName and parameters stay null in a header built
		// from received bytes.
		requestCode = header[0];
		nameLength = CSOIntConverter.shortFrom2Bytes(header, 1, CSOIntConverter.JAVA_ORDER);
		parmCount = CSOIntConverter.shortFrom2Bytes(header, 3, CSOIntConverter.JAVA_ORDER);
		dataLength = CSOIntConverter.intFrom4Bytes(header, 5, CSOIntConverter.JAVA_ORDER);
	}

	/**
	 * Returns the whole request: fixed header, program name, parameter lengths and data.
	 * @param descriptions the descriptions of the parameters; byte 5 of a description holds the
	 *        type of the parameter
	 */
	public byte[] getBytes(byte[][] descriptions) {
		int order = CSOIntConverter.JAVA_ORDER;
		// Worked size: name "pkg.P" (5 chars) and parameters of 3 and 4 bytes give 9 + 10 + 2 * 4
		// + 7 = 34 bytes.
		byte[] ret = new byte[FIXED_HEADER_SIZE + nameLength * 2 + parmCount * 4 + dataLength];
		ret[0] = requestCode;
		CSOIntConverter.get2Bytes(nameLength, order, ret, 1);
		CSOIntConverter.get2Bytes(parmCount, order, ret, 3);
		CSOIntConverter.get4Bytes(dataLength, order, ret, 5);
		int offset = FIXED_HEADER_SIZE;
		for (int i = 0; i < nameLength; i++) {
			char c = serverName.charAt(i);
			// The high byte goes first, so 'A' (0x0041) is sent as 0x00 0x41.
			ret[offset++] = (byte) (c >> 8);
			ret[offset++] = (byte) c;
		}
		for (int i = 0; i < parmCount; i++) {
			int length = parameters[i].length;
			// Only the sent length is negated; dataLength and the copied data keep the real size.
			// Without a description of at least 6 bytes, the length is sent as is.
			if (descriptions != null && descriptions[i] != null && descriptions[i].length > 5 && descriptions[i][5] == 12) {
				length = -length;
			}
			CSOIntConverter.get4Bytes(length, order, ret, offset);
			offset += 4;
		}
		for (int i = 0; i < parmCount; i++) {
			System.arraycopy(parameters[i], 0, ret, offset, parameters[i].length);
			offset += parameters[i].length;
		}
		return ret;
	}

	/**
	 * The total length of the parameter data.
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * The length of the program name in chars.
	 */
	public short getNameLength() {
		return nameLength;
	}

	/**
	 * The number of parameters.
	 */
	public short getParmCount() {
		return parmCount;
	}
}
