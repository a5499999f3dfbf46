package com.ibm.javart;

import com.ibm.javart.resources.Program;

public class BooleanItem extends BooleanValue
{
	
	private static final long serialVersionUID = 70L;

	/**
	 * The value of the item.
	 */
	private boolean value = false;
	
	public BooleanItem(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	/**
	 * Get the value of the variable as a boolean.
	 */
	public boolean getValue()
	{
		return value;
	}
	
	/**
	 * Set the value of the variable.
	 */
	public void setValue( boolean value )
	{
		this.value = value;
	}
		
	/**
	 * Store the value of this variable as a byte in the buffer.
	 */
	public void storeInBuffer( ByteStorage buffer )
	{
		// true is stored as 1 and false as 0, in the one byte that sizeInBytes reports.
		buffer.storeByte(value ? (byte) 1 : (byte) 0);
	}
	
	/**
	 * Load the value of this variable as a byte from the buffer.
	 */	
	public void loadFromBuffer( ByteStorage buffer, Program program ) 
	{
		// Any nonzero byte reads as true, so a stored 0xFF loads as true and is written back as 1.
		value = buffer.loadByte() != 0;
		
		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}		
	}
		
}
