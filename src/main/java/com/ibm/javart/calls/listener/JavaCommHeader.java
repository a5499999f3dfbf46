package com.ibm.javart.calls.listener;

/**
 * The fixed part of the header of a call to a Java program through the listener:
 * 9 bytes, most significant byte first - the request code, the length of the
 * program name (2 bytes), the parameter count (2 bytes) and the total length of
 * the parameter data (4 bytes).
 */
public class JavaCommHeader {
	
	private byte requestCode;
	
	private short nameLength;
	
	private short parmCount;
	
	private int dataLength;
	
	public JavaCommHeader(byte[] header) {
		requestCode = header[0];
		// The bytes are masked to be unsigned, then combined. For example, 0x01 0x02 gives 258.
		nameLength = (short) (((header[1] & 0xff) << 8) | (header[2] & 0xff));
		parmCount = (short) (((header[3] & 0xff) << 8) | (header[4] & 0xff));
		// If header[5] is 0x80 or above, the length is negative.
		dataLength = ((header[5] & 0xff) << 24) | ((header[6] & 0xff) << 16) | ((header[7] & 0xff) << 8) | (header[8] & 0xff);
	}
	
	public byte getRequestCode() {
		return requestCode;
	}
	
	public short getNameLength() {
		return nameLength;
	}
	
	public short getParmCount() {
		return parmCount;
	}
	
	public int getDataLength() {
		return dataLength;
	}
}
