package com.ibm.vgj.cso;

/**
 * A parameter of a call: it gives its bytes and its description (type and
 * length) in the byte order and code page of the partner, and takes the
 * bytes that come back.
 *
 * The int argument selects the byte order of binary values (see
 * CSOIntConverter); the String argument names the code page of the
 * character data.
 */
public interface CSOParameter {

	/**
	 * Returns the bytes of the parameter in the given byte order.
	 */
	byte[] getBytes(int byteOrder) throws Exception;

	/**
	 * Returns the bytes of the parameter in the given byte order and code page.
	 */
	byte[] getBytes(int byteOrder, String codePage) throws Exception;

	/**
	 * Returns the description of the parameter: a tag byte, the 4-byte length,
	 * the type byte, a 2-byte length and an end byte (0xff).
	 */
	byte[] getDescription(int byteOrder) throws Exception;

	/**
	 * Sets the parameter from bytes in the given byte order.
	 */
	void setFromBytes(byte[] bytes, int byteOrder) throws Exception;

	/**
	 * Sets the parameter from bytes in the given byte order and code page.
	 */
	void setFromBytes(byte[] bytes, int byteOrder, String codePage) throws Exception;
}
