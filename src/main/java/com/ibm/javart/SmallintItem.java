package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * Definition of the SMALLINT field.
 */
public class SmallintItem extends SmallintValue
{
	private static final long serialVersionUID = 70L;

	/**
	 * A new item holds 0 until setValue or loadFromBuffer gives it a value.
	 */
	private short value;

	public SmallintItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public short getValue()
	{
		return value;
	}

	public void setValue( short value )
	{
		this.value = value;
	}

	/**
	 * Store the value in the specified buffer.
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		buffer.storeShort(value);
	}

	/**
	 * Load the value from the specified buffer.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program )
	{
		// The two bytes that sizeInBytes reports must remain before loadShort reads them.
		buffer.ensureAvailable(2);
		value = buffer.loadShort();

		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}
	}
}
