/*
 * Turns digit characters into EBCDIC digit bytes and back by shifting each value by the inherited
 * difference of -64. Each method reads its input without changing it and returns a new array.
 */
package com.ibm.javart.v6.util;

public class EBCDICDigitConverter extends DigitConverter {

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertBytes(byte[])
	 */
	public char[] convertBytes(byte[] b) {
		char[] chars = new char[b.length];
		for (int i=0; i<b.length; i++) {
			// EBCDIC '0' is 0xF0, the signed byte -16; subtracting -64 gives 48, the char '0'.
			chars[i] = (char) (b[i] - DigitConverter.EBCDIC_ASCII_DIGIT_DIFF);
		}
		return chars;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertBytes(byte[], int)
	 */
	public char[] convertBytes(byte[] b, int cOffset) {
		// An offset at or past the end gives an empty array, not a negative size.
		char[] chars = new char[Math.max(b.length-cOffset, 0)];
		for (int i=0, j=cOffset; i<chars.length; i++, j++) {
			chars[i] = (char) (b[j] - DigitConverter.EBCDIC_ASCII_DIGIT_DIFF);
		}
		return chars;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertChars(char[])
	 */
	public byte[] convertChars(char[] chars) {
		byte[] b = new byte[chars.length];
		for (int i=0; i<b.length; i++) {
			// Char '9' (57) plus -64 gives -7, which is byte 0xF9, EBCDIC '9'.
			b[i] = (byte) (chars[i] + DigitConverter.EBCDIC_ASCII_DIGIT_DIFF);
		}
		return b;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertChars(char[], int)
	 */
	public byte[] convertChars(char[] chars, int cOffset) {
		// Only chars from cOffset to the end are converted.
		byte[] b = new byte[Math.max(chars.length - cOffset,0)];
		for (int i=0, j=cOffset; i<b.length; i++, j++) {
			b[i] = (byte) (chars[j] + DigitConverter.EBCDIC_ASCII_DIGIT_DIFF);
		}
		return b;
	}


}
