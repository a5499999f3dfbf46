package com.ibm.javart.v6;

/**
 * 
 * This class represents an EGL dbcs literal.
 *
 */
public class DbcsLiteral extends JavartStringLiteral {
	
	public DbcsLiteral(String value) {
		super(value);
	}
	
	/**
	 * Pads with the same DBCS blank bytes as Dbcs items.
	 */
	public byte[] getFillerBytes() {
		return Dbcs.DBCS_BLANK_BYTES;
	}
	
	public char getFillerChar() {
		return Dbcs.DBCS_BLANK_CHAR;
	}
	
	boolean isDoubleByte() {
		return true;
	}
}
