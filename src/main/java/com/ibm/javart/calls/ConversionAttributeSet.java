package com.ibm.javart.calls;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Platform;

import java.io.Serializable;

/**
 * How the data of a call is converted for the program on the other side: the
 * byte order, the code page, whether characters are ASCII or EBCDIC, bidi or
 * Unicode, whether floats are IEEE, and whether data stays in the runtime's
 * own (Java) form.  apply() puts the settings on a buffer.
 */
public class ConversionAttributeSet implements Serializable
{
	private static final long serialVersionUID = 70L;

	/** 1 big-endian, 2 little-endian. */
	public byte byteOrder = 1;

	/** The Java encoding of the characters, or null for the platform's. */
	public String encoding;

	/**
	 * Defaults to the character family of the platform this runtime runs on.
	 */
	public boolean isAscii = Platform.IS_ASCII;

	public boolean isBidi;

	public boolean isUnicode;

	public boolean isIeeeFloat = true;

	/** Whether data stays in the runtime's own form (no conversion). */
	public boolean eglJavaFormat = true;

	/**
	 * Sets six of the values; eglJavaFormat keeps what it had, which is true unless set otherwise.
	 */
	public void setConversion( byte byteOrder, String encoding, boolean isAscii, boolean isBidi,
		boolean isUnicode, boolean isIeeeFloat )
	{
		this.byteOrder = byteOrder;
		this.encoding = encoding;
		this.isAscii = isAscii;
		this.isBidi = isBidi;
		this.isUnicode = isUnicode;
		this.isIeeeFloat = isIeeeFloat;
	}

	public void setConversion( byte byteOrder, String encoding, boolean isAscii, boolean isBidi,
		boolean isUnicode, boolean isIeeeFloat, boolean eglJavaFormat )
	{
		setConversion( byteOrder, encoding, isAscii, isBidi, isUnicode, isIeeeFloat );
		this.eglJavaFormat = eglJavaFormat;
	}

	/**
	 * Puts these settings on a buffer.
	 */
	public void apply( ByteStorage storage )
	{
		// All seven fields are passed on, including defaults never set through setConversion.
		storage.setConversion( byteOrder, encoding, isAscii, isBidi, isUnicode, isIeeeFloat );
		storage.setEglJavaFormat( eglJavaFormat );
	}
}
