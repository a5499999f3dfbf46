package com.ibm.javart.v6.util;

import com.ibm.javart.v6.JavartSystem;

public abstract class DigitConverter {
	private static DigitConverter theConverter;
	/**
	 * Added to an ASCII digit byte to get the EBCDIC one, subtracted to go back. With wrap-around,
	 * ASCII '0' (0x30) plus -64 gives 0xF0.
	 */
	protected static final byte EBCDIC_ASCII_DIGIT_DIFF = -64;
	
	protected DigitConverter() {
		super();
	}
	
	/**
	 * Convenience method to convert ASCII digit bytes to EBCDIC in place.
	 * @param bytes
	 * @param byteOffset
	 * @param len
	 */
	public static void convertASCIIBytes(byte[] bytes, int byteOffset, int len) {
		for (int i=0; i<len; i++) {
			// The sum wraps within a byte, so the shift cannot go out of range. Nothing checks
			// that the bytes are digits, though.
			bytes[byteOffset + i] = (byte) (bytes[byteOffset+ i] + EBCDIC_ASCII_DIGIT_DIFF);
		}
	}
	
	/**
	 * Convenience method to convert bytes to chars.
	 * @param b
	 * @return
	 */
	public abstract char[] convertBytes(byte[] b);
	/**
	 * Convenience method to convert bytes to chars.
	 * @param b
	 * @param cOffset
	 * @return
	 */
	public abstract char[] convertBytes(byte[] b, int cOffset);
	/**
	 * Convenience method to convert chars to bytes.
	 * @param chars
	 * @return
	 */
	public abstract byte[] convertChars(char[] chars);
	/**
	 * Convenience method to convert chars to bytes.
	 * @param chars
	 * @param cOffset
	 * @return
	 */
	public abstract byte[] convertChars(char[] chars, int cOffset);
	/**
	 * Convenience method to convert EBCDIC digit bytes to ASCII in place.
	 * @param bytes
	 * @param byteOffset
	 * @param len
	 */
	public static void convertEBCDICBytes(byte[] bytes, int byteOffset, int len) {
		for (int i=0; i<len; i++) {
			// Subtracting -64 undoes the shift: EBCDIC 0xF0 (-16) gives 48, which is ASCII '0'.
			bytes[byteOffset + i] = (byte) (bytes[byteOffset + i] - EBCDIC_ASCII_DIGIT_DIFF);
		}
	}
	/**
	 * Return an instance of the converter to use for the platform
	 * @return
	 */
	public static DigitConverter getConverter() {
		// The converter is created lazily and without synchronization, so two threads racing here
		// may each build their own instance.
		if (theConverter == null) {
			if (JavartSystem.isASCII()) {
				theConverter = new ASCIIDigitConverter();
			}
			else {
				theConverter = new EBCDICDigitConverter();
			}
		}
		return theConverter;
	}

	
	

}
