package com.ibm.javart.calls;

import com.ibm.javart.JavartSerializable;

import java.io.Serializable;

/**
 * A parameter of a service function: the value, and how it is passed
 * (0 the return value, 1 in, 2 out, 3 inout).
 */
public class MethodParameter implements Serializable
{
	private static final long serialVersionUID = 70L;

	public static final int RETURN = 0;
	public static final int IN = 1;
	public static final int OUT = 2;
	public static final int INOUT = 3;

	private JavartSerializable parameter;

	/**
	 * Meant to be RETURN, IN, OUT or INOUT, but any int is accepted. For another value,
	 * serializeInCaller is false and deserializeInCaller is true.
	 */
	private int parameterKind;

	public MethodParameter( JavartSerializable parameter, int parameterKind )
	{
		this.parameter = parameter;
		this.parameterKind = parameterKind;
	}

	public JavartSerializable parameter()
	{
		return parameter;
	}

	public int parameterKind()
	{
		return parameterKind;
	}

	/**
	 * Whether the caller sends the value (in and inout parameters).
	 */
	public boolean serializeInCaller()
	{
		return parameterKind == IN || parameterKind == INOUT;
	}

	/**
	 * Whether the caller receives a value back (the return value, out and
	 * inout parameters).
	 */
	public boolean deserializeInCaller()
	{
		// For example, kind 3 (INOUT) is both sent and received, and kind 0 (RETURN) is only
		// received.
		return parameterKind != IN;
	}
}
