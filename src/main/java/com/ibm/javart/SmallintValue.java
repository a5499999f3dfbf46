package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of the SMALLINT data type.
 */
public abstract class SmallintValue extends Value
{
	private static final long serialVersionUID = 70L;

	public SmallintValue(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	/**
	 * Each data type returns its own fixed codes. STRING and UNICODE share a getEglType code, so
	 * getValueType is what tells those types apart.
	 */
	public byte getEglType() { return 1; }

	public int getValueType() { return 7; }

	/**
	 * Return the value of the SMALLINT as a String.
	 */
	public String toConcatString( Program program )
		throws JavartException
	{
		return ConvertToString.run(program, this);
	}

	/**
	 * Return the value of the SMALLINT as a short.
	 */
	public abstract short getValue();

	/**
	 * Set the value of the SMALLINT.
	 */
	public abstract void setValue(short value);

	/**
	 * Return the size of this SMALLINT in bytes.
	 */
	public int sizeInBytes() { return 2; }


	/**
	 * Read this object from an ObjectInputStream.
	 */
	private void readObject( ObjectInputStream in )
		throws IOException, ClassNotFoundException
	{
		// The default fields are restored first because signatureFromItem reads this restored
		// item. Swapping the two steps would give it an unfilled object.
		in.defaultReadObject();

		// Deserializing an object creates a new signature string, which is equal
		// but not ==.  To ensure that the same signature string is used for all
		// items of a particular type, the string is taken from the signature
		// cache.
		signature = JavartUtil.signatureFromItem(this);
	}
}
