package com.ibm.javart;

import com.ibm.javart.resources.Program;

/**
 * Definition of an EGL BIGINT field.
 */
public class BigintItem extends BigintValue
{
	private static final long serialVersionUID = 70L;

	private long value;
	
	public BigintItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}
	
	/**
	 * Return the value of the BIGINT as a long.
	 */
	public long getValue()
	{
		return value;
	}	
	
	public void setValue( long value )
	{
		this.value = value;
	}
	
	/**
	 * Store the value in the specified buffer.
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		// Writes 8 bytes, matching sizeInBytes in BigintValue.
		buffer.storeLong(value);
	}
	
	/**
	 * Load the value from the specified buffer.
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program ) 
	{
		// Reads the same 8 bytes that storeInBuffer writes, so the two must stay in step.
		value = buffer.loadLong();
		
		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}		
	}
		
}
