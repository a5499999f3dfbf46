package com.ibm.vgj.util;

/**
 * This class converts EBCDIC binary data to internal digits.
 */
public class VGJEBCDICDigitConverter extends VGJDigitConverter {
public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
public final static String VERSION = "4.0";
	
/**
 * Converts an array of EBCDIC char digits to its internal representation
 * of digits.
 * @param EBCDIC_data the data to be converted.
 * @return an array of digits.
 */
public char[] convertBytes(byte[] EBCDIC_data) {
	char digits[] = new char[EBCDIC_data.length];
	for (int i=0; i<EBCDIC_data.length; i++) {
		// (byte) 0xC0 is -64, so 64 is added to the signed byte; for example 0xF5, which is -11 as
		// a signed byte, becomes char 53.
		digits[i] = (char) (EBCDIC_data[i] - (byte) 0xC0);
	}
	return digits;
}

/**
 * Converts an array of EBCDIC char digits to its internal representation
 * of digits.
 * @param EBCDIC_data the data to be converted.
 * @param start the index in EBCDIC_data to start converting from.
 * @return an array of digits.
 */
public char[] convertBytes(byte[] EBCDIC_data, int start) {
	// A start past the end gives an empty result; a negative start throws
	// ArrayIndexOutOfBoundsException.
	int arraySize = Math.max(EBCDIC_data.length-start, 0);
	char digits[] = new char[arraySize];
	int destIndex = 0;
	int srcIndex = start;
	while (destIndex < arraySize) {
		digits[destIndex] = (char) (EBCDIC_data[srcIndex] - (byte) 0xC0);
		++destIndex;
		++srcIndex;
	}
	return digits;
}

/**
 * Converts the internal representation of digits to an array of EBCDIC
 * char data bytes.
 * @param digits the array of digits to be converted.
 * @return an array of EBCDIC char data bytes.
 */
public byte[] convertChars(char[] digits) {
	byte EBCDIC_data[] = new byte[digits.length];
	for (int i=0; i<EBCDIC_data.length; i++) {
		// This subtracts 64, undoing the +64 in convertBytes; char 53 becomes byte 13, which is
		// 0xF5 read as an unsigned byte minus 256... that is, byte -11, which is 0xF5.
		EBCDIC_data[i] = (byte) (digits[i] - 0x40);
	}
	return EBCDIC_data;
}

/**
 * Converts the internal representation of digits to an array of EBCDIC
 * char data bytes.
 * @param digits the array of digits to be converted.
 * @param start the index in digits to start converting from.
 * @return an array of EBCDIC char data bytes.
 */
public byte[] convertChars(char[] digits, int start) {
	// A start past the end gives an empty result; a negative start throws
	// ArrayIndexOutOfBoundsException.
	int arraySize = Math.max(digits.length-start, 0);
	byte EBCDIC_data[] = new byte[arraySize];
	int destIndex = 0;
	int srcIndex = start;
	while (destIndex < arraySize) {
		EBCDIC_data[destIndex] = (byte) (digits[srcIndex] - 0x40);
		++destIndex;
		++srcIndex;
	}
	return EBCDIC_data;
}

}
