package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * Definition of the INT field.
 */
public class IntItem extends IntValue
{
	private static final long serialVersionUID = 70L;

	private int value;

	public IntItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public int getValue()
	{
		return value;
	}

	public void setValue( int value )
	{
		this.value = value;
	}

	/**
	 * Store the value in the specified buffer.
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		// Writes the 4 bytes that sizeInBytes reports; loadFromBuffer reads them back in the same
		// form.
		buffer.storeInt(value);
	}

	/**
	 * Load the value from the specified buffer.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program )
	{
		// Asks for the 4 bytes of an INT before loadInt reads them.
		buffer.ensureAvailable(4);
		value = buffer.loadInt();

		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}
	}
}
