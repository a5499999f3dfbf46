package com.ibm.javart;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Definition of an EGL CHAR field.
 */
public class CharItem extends CharValue
{
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * Construct a new CharItem with the specified name, length and
	 * nullable status.  The value is initialized to blanks.
	 * 
	 * @param name the name of the field
	 * @param nullStatus indicates whether the Value is nullable, and
	 * 	 if so, whether its value is null or are uninitialized.
	 * @param length the length of the field
	 * @param sqlFixedLen the SQL fixed-length flag of the field
	 * @param signature the signature of the field
	 */
	public CharItem(String name, int nullStatus, int length, boolean sqlFixedLen, String signature)
	{
		super(name, nullStatus, length, sqlFixedLen, signature);
		
		// Initialize the value to blanks by copying blocks of 100 blanks.
		value = new byte[length];
		// Blanks are copied in blocks of 100; length 250 takes two full blocks and a final copy of
		// 50. A length of 0 copies nothing.
		byte[] hundredBlanks = Constants.HUNDRED_BLANK_BYTES;
		int remainingLength = length;
		int srcPos = 0;
		
		// Copy groups of 100 blanks onto the array
		while ( remainingLength >= 100 )
		{
			System.arraycopy(hundredBlanks, 0, value, srcPos, 100);
			srcPos += 100;
			remainingLength -= 100;
		}
		
		// Copy any remaining blanks
		if ( remainingLength > 0 )
		{
			System.arraycopy(hundredBlanks, 0, value, srcPos, remainingLength);
		}		
	}
	
	public boolean canStoreStringFast()
	{
		return true;
	}	
	
	/**
	 * This code overrides the default serialization for CharItem.  After the default
	 * fields, the value is written as a String and read back in using readObject.
	 */
	private void writeObject( ObjectOutputStream out ) throws IOException
	{
		// The value follows the default fields as a String, so readObject must read them in the
		// same order.
		out.defaultWriteObject();
		out.writeObject(getValueAsString());
	}	
	
    private void readObject( ObjectInputStream in )
    	throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();
    	// The value is restored through setValue from the String that writeObject wrote.
    	super.setValue((String) in.readObject());
    }	
}
