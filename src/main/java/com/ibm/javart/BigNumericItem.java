package com.ibm.javart;

import com.ibm.javart.resources.Platform;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.math.BigInteger;

/**
 * A BigNumericItem is an EGL NUM, NUMC, DECIMAL, or MONEY
 * field whose value is held as a BigInteger.
 */
public class BigNumericItem extends BigNumericValue
{
	
	private static final long serialVersionUID = 70L;

	/**
	 * The value of this item.
	 */
	private BigInteger value = BigInteger.ZERO;	
	
	/**
	 * Initialize this item's type and length attributes.
	 */
	public BigNumericItem(
		String name, 
		int nullStatus,
		int length, 
		byte type,
		String signature)
	{
		super(name, nullStatus, length, type, signature);
	}

	/**
	 * Get the value of this field as a java.math.BigInteger.
	 */
	public BigInteger getValue(Program program) throws JavartException
	{
		// If the shadow is null, the contents of "value" should be used.  If the shadow is not
		// null, then it contains some invalid data and an exception must be thrown.
		if ( shadow == null )
		{
			// A non-null shadow means the last load found invalid data, so the held value cannot
			// be used.
			return value;
		}
		else
		{
			JavartUtil.throwDataFormatException(name(), program);
			return null;
		}
	}

	/**
	 * Change the value of this item to the specified value.
	 */
	public void setValue(BigInteger value)
	{
		this.value = value;
		// Clearing the shadow makes a valid assignment discard invalid data from an earlier load.
		shadow = null;
	}

	/**
	 * Store the value of this field into the specified ByteStorage.
	 */
	public void setValue(byte[] buffer, int offset, Program program)
	{
		value = fromBuffer(buffer, offset, Platform.IS_ASCII, program);
	}

	public void storeInBuffer(ByteStorage buffer)
	{		
		// If the shadow is null, store the contents of value.  Otherwise store the contents
		// of the shadow.
		if ( shadow == null )
		{
			int pos = buffer.getPosition();
			buffer.ensureCapacity(pos + lengthInBytes);
			byte[] bytes = buffer.getBytes();
		
			// Types 6 and 7 share toNum and differ only in its last flag; type 9 and every other
			// type use toDecimal with different final byte arguments.
			switch(type)
			{				
			case 6:
			case 7:
				NumericUtil.toNum(value, bytes, pos, length, buffer.isAscii(), type == 6);
				break;
				
			case 9:
				NumericUtil.toDecimal(value, bytes, pos, length, lengthInBytes, (byte) 15);
				break;				
				
			default:				
				NumericUtil.toDecimal(value, bytes, pos, length, lengthInBytes, (byte) 12);				
			}
		
			buffer.setPosition(pos + lengthInBytes);
		}
		else
		{
			// Invalid data is written back byte for byte, so it survives a store and reload
			// unchanged.
			buffer.storeBytes(shadow, 0, lengthInBytes);
		}
	}
	
	/**
	 * Load a value from the specified ByteStorage into this field.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program program)
	{		
		int pos = buffer.getPosition();	
		byte[] bytes = buffer.getBytes();
		
		try
		{		
			switch(type)
			{			
			case 6:
			case 7:
				value = NumericUtil.numToBigInteger(bytes, pos, length, buffer.isAscii(), this, program);
				break;	
				
			default:
				value = NumericUtil.decimalToBigInteger(bytes, pos, length, this, program);
			}
			
			shadow = null;
		}
		catch ( JavartException exc )
		{
			// If the contents contain invalid data, the entire contents of
			// the storage are copied into the shadow.  
			shadow = new byte[lengthInBytes];
			// The value field keeps its earlier contents, but getValue throws while the shadow is
			// set.
			System.arraycopy(bytes, pos, shadow, 0, lengthInBytes);			
		}
		
		// The position advances by lengthInBytes whether the data was valid or not.
		buffer.setPosition( pos + lengthInBytes );
		
		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}	
	}	
}
