package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * Definition of the SMALLFLOAT field.
 */
public class SmallfloatItem extends SmallfloatValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * A new item holds 0.0 until setValue or loadFromBuffer gives it a value.
	 */
	private float value;

	public SmallfloatItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public float getValue()
	{
		return value;
	}

	public void setValue( float value )
	{
		this.value = value;
	}

	/**
	 * Store the value in the specified buffer.
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		buffer.storeFloat(value);
	}

	/**
	 * Load the value from the specified buffer.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program )
	{
		// The four bytes that sizeInBytes reports must remain before loadFloat reads them.
		buffer.ensureAvailable(4);
		value = buffer.loadFloat();

		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}
	}
}
