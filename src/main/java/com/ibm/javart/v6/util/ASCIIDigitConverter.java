package com.ibm.javart.v6.util;

/**
 * Maps ASCII digit bytes to chars and back. ASCII digits have the char values of the digits,
 * so each byte becomes the char of the same value.
 */
public class ASCIIDigitConverter extends DigitConverter {

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertBytes(byte[])
	 */
	public char[] convertBytes(byte[] b) {
		return convertBytes(b, 0);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertBytes(byte[], int)
	 */
	public char[] convertBytes(byte[] b, int cOffset) {
		// A cOffset past the end gives an empty array rather than a negative size. A negative
		// cOffset makes the loop index below zero and throw.
		char[] chars = new char[Math.max(b.length - cOffset, 0)];
		for (int i = 0, j = cOffset; i < chars.length; i++, j++) {
			// The byte is sign-extended, so byte 0x80 becomes char 0xFF80. Only 0..127 map to
			// themselves.
			chars[i] = (char) b[j];
		}
		return chars;
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertChars(char[])
	 */
	public byte[] convertChars(char[] chars) {
		return convertChars(chars, 0);
	}

	/* (non-Javadoc)
	 * @see com.ibm.javart.v6.util.DigitConverter#convertChars(char[], int)
	 */
	public byte[] convertChars(char[] chars, int cOffset) {
		byte[] b = new byte[Math.max(chars.length - cOffset, 0)];
		for (int i = 0, j = cOffset; i < b.length; i++, j++) {
			b[i] = (byte) chars[j];
		}
		return b;
	}
}
