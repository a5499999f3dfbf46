package com.ibm.vgj.util;

import com.ibm.vgj.wgs.VGJSystem;

/**
 * Converts numeric digits between the bytes of the platform code page and
 * the chars '0' to '9', and digit bytes between ASCII and EBCDIC.
 */
public abstract class VGJDigitConverter {

	/**
	 * Added to an ASCII digit byte to get the EBCDIC one (0x30 + -64 = 0xF0),
	 * subtracted to go back.
	 */
	protected static final byte EBCDIC_ASCII_DIGIT_DIFF = -64;

	/**
	 * Created on the first call to getConverter and then shared by every later caller.
	 */
	private static VGJDigitConverter theConverter;

	/**
	 * Protected so that only subclasses create instances; callers obtain one through getConverter.
	 */
	protected VGJDigitConverter() {
	}

	/**
	 * Converts ASCII digit bytes to EBCDIC in place.
	 */
	public static void convertASCIIBytes(byte[] bytes, int byteOffset, int len) {
		// The offset is applied to every byte in the range without checking that it is a digit.
		// For example, '5' (0x35) becomes 0xF5. A range past the array end throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < len; i++)
			bytes[byteOffset + i] = (byte) (bytes[byteOffset + i] + EBCDIC_ASCII_DIGIT_DIFF);
	}

	/**
	 * Converts EBCDIC digit bytes to ASCII in place.
	 */
	public static void convertEBCDICBytes(byte[] bytes, int byteOffset, int len) {
		for (int i = 0; i < len; i++)
			bytes[byteOffset + i] = (byte) (bytes[byteOffset + i] - EBCDIC_ASCII_DIGIT_DIFF);
	}

	/**
	 * Converts digit bytes of the platform code page to digit chars.
	 */
	public abstract char[] convertBytes(byte[] data);

	/**
	 * Converts digit chars to digit bytes of the platform code page.
	 */
	public abstract byte[] convertChars(char[] digits);

	/**
	 * Returns the converter for the code page of the platform.
	 */
	public static VGJDigitConverter getConverter() {
		if (theConverter == null) {
			// The platform code page decides the subclass once, and that choice holds for the rest
			// of the run.
			if (VGJSystem.isASCII())
				theConverter = new VGJASCIIDigitConverter();
			else
				theConverter = new VGJEBCDICDigitConverter();
		}
		return theConverter;
	}
}
