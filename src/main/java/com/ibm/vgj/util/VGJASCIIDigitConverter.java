package com.ibm.vgj.util;

/**
 * This class converts ASCII binary data to internal digits.
 */
public class VGJASCIIDigitConverter extends VGJDigitConverter {
public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
public final static String VERSION = "4.0";
	
/**
 * Converts an array of ASCII char digits to its internal representation
 * of digits.
 * @param ASCII_data the data to be converted.
 * @return an array of digits.
 */
public char[] convertBytes(byte[] ASCII_data) {
	// Each byte keeps its value; bytes 0x80 to 0xFF sign-extend to chars 0xFF80 to 0xFFFF.
	char[] digits = new char[ASCII_data.length];
	for (int i=0; i<ASCII_data.length; i++) {
		digits[i] = (char) ASCII_data[i];
	}
	return digits;
}

/**
 * Converts an array of ASCII char digits to its internal representation
 * of digits.
 * @param ASCII_data the data to be converted.
 * @param start the index in ASCII_data to start converting from.
 * @return an array of digits.
 */
public char[] convertBytes(byte[] ASCII_data, int start) {
	// A start beyond the end gives an empty array instead of a negative size; a negative start
	// throws ArrayIndexOutOfBoundsException.
	int arraySize = Math.max(ASCII_data.length-start, 0);
	char[] digits = new char[arraySize];
	int destIndex = 0;
	int srcIndex = start;
	while (destIndex < arraySize) {
		digits[destIndex] = (char) ASCII_data[srcIndex];
		++destIndex;
		++srcIndex;
	}
	return digits;
}

/**
 * Converts the internal representation of digits to an array of ASCII
 * char data bytes.
 * @param digits the array of digits to be converted.
 * @return an array of ASCII char data bytes.
 */
public byte[] convertChars(char[] digits) {
	byte[] ASCII_data = new byte[digits.length];
	for (int i=0; i<ASCII_data.length; i++) {
		// Only the low 8 bits of each char are kept.
		ASCII_data[i] = (byte) digits[i];
	}
	return ASCII_data;
}

/**
 * Converts the internal representation of digits to an array of ASCII
 * char data bytes.
 * @param digits the array of digits to be converted.
 * @param start the index in digits to start converting from.
 * @return an array of ASCII char data bytes.
 */
public byte[] convertChars(char[] digits, int start) {
	// A start past the end gives an empty result; a negative start throws
	// ArrayIndexOutOfBoundsException.
	int arraySize = Math.max(digits.length-start, 0);
	byte[] ASCII_data = new byte[arraySize];
	int destIndex = 0;
	int srcIndex = start;
	while (destIndex < arraySize) {
		ASCII_data[destIndex] = (byte) digits[srcIndex];
		++destIndex;
		++srcIndex;
	}
	return ASCII_data;
}

}
