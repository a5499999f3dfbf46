package com.ibm.vgj.cso;

/**
 * The header of a call over TCP/IP to a Java server program (the listener):
 * 9 fixed bytes - the request code 0x02, the length of the program name in
 * chars (2 bytes), the parameter count (2 bytes) and the total length of
 * the parameter data (4 bytes), all big-endian - then the program name as
 * 2-byte chars (high byte first), the 4-byte length of each parameter and
 * the parameter data.
 */
public class CSOJavaCommHeader {

	/**
	 * Request code of a call to a Java server program.
	 */
	public static final byte JAVA_SERVER_REQUEST = 0x02;

	/**
	 * 1 request code + 2 name length + 2 parameter count + 4 data length.
	 */
	private static final int FIXED_HEADER_SIZE = 9;

	private byte requestCode = JAVA_SERVER_REQUEST;
	private String serverName;
	private byte[][] parameters;
	private short nameLength;
	private short parmCount;
	private int totalDataLength;

	/**
	 * Builds the header of a call.
	 *
	 * @param serverName the name of the program to call
	 * @param parameters the bytes of the parameters
	 */
	public CSOJavaCommHeader(String serverName, byte[][] parameters) {
		this.serverName = serverName;
		this.parameters = parameters;
		// The name must stay under 32768 chars to fit the signed 2-byte length.
		this.nameLength = (short) serverName.length();
		// A null array counts as no parameters and leaves the data length 0. Each element must be
		// non-null, since its length is read.
		this.parmCount = (short) (parameters == null ? 0 : parameters.length);
		for (int i = 0; i < parmCount; i++)
			totalDataLength += parameters[i].length;
	}

	/**
	 * Reads the fixed part of a received header.
	 *
	 * @param header the 9 fixed bytes of the header
	 */
	public CSOJavaCommHeader(byte[] header) {
		// header must hold at least 9 bytes. Only the counts are read here; the name and
		// parameters follow in the stream.
		requestCode = header[0];
		nameLength = CSOIntConverter.shortFrom2Bytes(header, 1, CSOIntConverter.JAVA_ORDER);
		parmCount = CSOIntConverter.shortFrom2Bytes(header, 3, CSOIntConverter.JAVA_ORDER);
		totalDataLength = CSOIntConverter.intFrom4Bytes(header, 5, CSOIntConverter.JAVA_ORDER);
	}

	/**
	 * Returns the whole request: fixed header, program name, parameter lengths and data.
	 */
	public byte[] getBytes() {
		// For the name "lib.P1" and parameters of 10 and 4 bytes: 9 + 6*2 + 2*4 + 14 = 43 bytes.
		byte[] ret = new byte[FIXED_HEADER_SIZE + nameLength * 2 + parmCount * 4 + totalDataLength];
		int order = CSOIntConverter.JAVA_ORDER;
		ret[0] = requestCode;
		CSOIntConverter.get2Bytes(nameLength, order, ret, 1);
		CSOIntConverter.get2Bytes(parmCount, order, ret, 3);
		CSOIntConverter.get4Bytes(totalDataLength, order, ret, 5);
		int offset = FIXED_HEADER_SIZE;
		for (int i = 0; i < nameLength; i++) {
			char c = serverName.charAt(i);
			// Each char is one UTF-16 code unit: 'A' gives 00 41.
			ret[offset++] = (byte) (c >> 8);
			ret[offset++] = (byte) c;
		}
		// All parameter lengths come before any parameter data, both in array order.
		for (int i = 0; i < parmCount; i++) {
			CSOIntConverter.get4Bytes(parameters[i].length, order, ret, offset);
			offset += 4;
		}
		for (int i = 0; i < parmCount; i++) {
			System.arraycopy(parameters[i], 0, ret, offset, parameters[i].length);
			offset += parameters[i].length;
		}
		return ret;
	}

	/**
	 * Returns the length of the program name in chars.
	 */
	public short getNameLength() {
		return nameLength;
	}

	/**
	 * Returns the number of parameters.
	 */
	public short getParmCount() {
		return parmCount;
	}
}
