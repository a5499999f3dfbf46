package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * Definition of the FLOAT field.
 */
public class FloatItem extends FloatValue
{
	private static final long serialVersionUID = 70L;

	private double value;

	public FloatItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public double getValue()
	{
		return value;
	}

	public void setValue( double value )
	{
		this.value = value;
	}

	/**
	 * Store the value in the specified buffer.
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		// Writes the 8 bytes that sizeInBytes reports; loadFromBuffer reads them back in the same
		// form.
		buffer.storeDouble(value);
	}

	/**
	 * Load the value from the specified buffer.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program )
	{
		// Asks for the 8 bytes of a FLOAT before loadDouble reads them.
		buffer.ensureAvailable(8);
		value = buffer.loadDouble();

		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}
	}
}
