package com.ibm.vgj.wgs;

/**
 *   The VGJSbcsLiteral class extends VGJStringLiteral for holding SBCS string
 *   literals.
 */
public class VGJSbcsLiteral extends VGJStringLiteral {
	/**
	 * SBCS literal: padding is always single-byte blanks and the content is never treated as
	 * double-byte.
	 */
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
	public static final String VERSION = "4.0";
/**
 *   Construct a SBCS String Literal instance.
 *
 *   @param s String literal to initialize instance.
 */
public VGJSbcsLiteral( String s ) {
	super( s );
}
/**
 *   Get the blank filler bytes.
 *
 *   @return the bytes of the filler character ' '.
 */
public byte[] getFillerBytes()
{
    return  VGJChaItem.BLANK_BYTES;
}
/**
 *   Get a blank filler character.
 *
 *   @return <b><code>' '</code></b>.
 */
public char getFillerChar()
{
    return  ' ';
}
/**
 *   Check if any of the field character contents are double-byte character set (DBCS).
 *
 *   For VGJSbcsLiteral we do not need to test the contents of the field.
 *
 *   @return <b> false </b>.
 */
boolean isDoubleByte()
{
	return  false;
}
}  //end VGJSbcsLiteral
