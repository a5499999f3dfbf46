package com.ibm.javart.v6.cso;

/**
 * A parameter of a call to a remote program. It turns its value into the bytes sent to the
 * server (and a description of them) and takes its value back from the bytes returned.
 * The byte order is one of the CSOIntConverter byte orders; the encoding, where given, names
 * the code page or conversion table used for character data.
 */
public interface CSOParameter {

	/**
	 * Returns the bytes of the value in the given byte order.
	 */
	public byte[] getBytes(int byteOrder) throws Exception;

	/**
	 * Returns the bytes of the value in the given byte order and encoding.
	 */
	public byte[] getBytes(int byteOrder, String encoding) throws Exception;

	/**
	 * Returns the description of the parameter (its type and length) sent with its bytes.
	 */
	public byte[] getDescription(int byteOrder) throws Exception;

	/**
	 * Sets the value from bytes in the given byte order.
	 */
	public void setFromBytes(byte[] bytes, int byteOrder) throws Exception;

	/**
	 * Sets the value from bytes in the given byte order and encoding.
	 */
	public void setFromBytes(byte[] bytes, int byteOrder, String encoding) throws Exception;

	/**
	 * Tells whether the parameter cannot be passed on a call (for example a reference that is nil).
	 */
	public boolean invalidOnCall();
}
