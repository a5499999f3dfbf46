/*
 * Tags a message as user-defined (code 1) or runtime (code 2) through two shared constants, and
 * typeOf maps a stored byte back to one of them.
 */
package com.ibm.javart;

import java.io.Serializable;

public class EglMessageType implements Serializable
{
	private static final long serialVersionUID = 70;

	private final byte _mType;

	private EglMessageType( byte type )
	{
		this._mType = type;
	}

	public String toString()
	{
		return Integer.toString( _mType );
	}

	public byte getType()
	{
		return _mType;
	}

	public static EglMessageType typeOf( byte type )
	{
		// Only code 1 maps to USER_DEFINED. Every other byte, including 0 and unknown codes, maps
		// to EGL_RT, so this never returns null or a new instance.
		return type == USER_DEFINED._mType ? USER_DEFINED : EGL_RT;
	}
	public static final EglMessageType USER_DEFINED = new EglMessageType((byte)1);
	public static final EglMessageType EGL_RT = new EglMessageType((byte)2);
}
