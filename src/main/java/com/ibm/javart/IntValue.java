package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of the INT data type.
 */
public abstract class IntValue extends Value
{
	private static final long serialVersionUID = 70L;

	/**
	 * The value itself is held by the subclass; IntItem keeps it in an int field.
	 */
	public IntValue(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public byte getEglType() { return 1; }

	public int getValueType() { return 8; }

	/**
	 * Return the value of the INT as a String.
	 */
	public String toConcatString( Program program )
		throws JavartException
	{
		// The text comes from ConvertToString, and its JavartException is passed on to the caller.
		return ConvertToString.run(program, this);
	}

	/**
	 * Return the value of the INT as a int.
	 */
	public abstract int getValue();

	/**
	 * Set the value of the INT.
	 */
	public abstract void setValue(int value);

	/**
	 * Return the size of this INT in bytes.
	 */
	public int sizeInBytes() { return 4; }


	/**
	 * Read this object from an ObjectInputStream.
	 */
	private void readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		// Restores the serialized fields first; the signature read with them is then replaced
		// below.
		in.defaultReadObject();

		// Deserializing an object creates a new signature string, which is equal
		// but not ==.  To ensure that the same signature string is used for all
		// items of a particular type, the string is taken from the signature
		// cache.
		signature = JavartUtil.signatureFromItem(this);
	}
}
