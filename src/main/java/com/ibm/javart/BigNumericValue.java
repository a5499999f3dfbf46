package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumericUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigInteger;

/**
 * Definition of an EGL MONEY, NUM, NUMC, or DECIMAL data type whose value
 * is held as a BigInteger.
 */
abstract public class BigNumericValue extends Value
{
	
	private static final long serialVersionUID = 70L;

	/**
	 * The type of this value.  Possible values are NUM, NUMC, or DECIMAL.
	 */
	protected byte type;
	
	/**
	 * The maximum number of digits that the value can hold.
	 */
	protected int length;
	
	/**
	 * The number of bytes required to store the value.
	 */
	protected transient int lengthInBytes;
	
	/**
	 * If the contents of value contain invalid data, then shadow stores a copy
	 * of those contents.  It is null when not needed.
	 */
	protected byte[] shadow;		
	
	public BigNumericValue(
		String name,
		int nullStatus,
		int length, 
		byte type,
		String signature)
	{
		super(name, nullStatus, signature);
		this.length = length;
		this.type = type;
		// Must follow the assignments of length and type, which lengthInBytes is computed from.
		initTransientFields();
	}
	
	/**
	 * Get the value as a java.math.BigInteger.
	 */
	abstract public BigInteger getValue(Program program) throws JavartException;
	
	/**
	 * Set the value to the specified value.
	 */
	abstract public void setValue(BigInteger value);	
	
	/**
	 * Set the value from bytes in the program's own format.
	 */
	abstract public void setValue(byte[] buffer, int offset, Program program);
	
	/**
	 * Return the EGL type for this value.  Possible return values are 
	 * NUMC, NUM, and DECIMAL.
	 */
	public byte getEglType() { return type; }
	
	public int getValueType() { return 15; }
	
	/**
	 * Return the value of this item as a String.
	 */
	public String toConcatString( Program program ) throws JavartException
	{
		return ConvertToString.run(program, this);			
	}
	
	/**
	 * Get the maximum number of digits that this item can store.
	 */
	public int getLength() 
	{ 
		return length; 
	}
	
	/**
	 * Get the number of bytes required to store this item.
	 */
	public int sizeInBytes()
	{
		return lengthInBytes;
	}
	
	/**
	 * Read this object from an ObjectInputStream and recompute the
	 * transient fields.
	 */
	/**
	 * Decode the value from a buffer. When decoding fails, zero is returned and
	 * the bytes are kept in the shadow, so that reading the value raises a data
	 * format error.
	 */
	protected BigInteger fromBuffer(byte[] bytes, int pos, boolean ascii, Program program)
	{
		BigInteger value = BigInteger.ZERO;
		try
		{
			switch(type)
			{
			case 6:
			case 7:
				value = NumericUtil.numToBigInteger(bytes, pos, length, ascii, this, program);
				break;
			default:
				value = NumericUtil.decimalToBigInteger(bytes, pos, length, this, program);
			}
			shadow = null;
		}
		catch ( JavartException exc )
		{
			shadow = new byte[lengthInBytes];
			System.arraycopy(bytes, pos, shadow, 0, lengthInBytes);
		}
		// A null status of -1 becomes 0 once a value is loaded.
		if ( getNullStatus() == -1 )
		{
			setNullStatus(0);
		}
		return value;
	}
	
    private void readObject( ObjectInputStream in )
    	throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();
    	// Must run after defaultReadObject has restored length and type.
    	initTransientFields();

    	// Deserializing an object creates a new signature string, which is equal
    	// but not ==.  To ensure that the same signature string is used for all
    	// items of a particular type, the string is taken from the signature
    	// cache.
    	signature = JavartUtil.signatureFromItem(this);
    }	
	
	/**
	 * Compute the transient fields.
	 */
	private void initTransientFields()
	{
		// Only lengthInBytes is recomputed. The shadow is not transient, so invalid data is kept
		// across serialization.
		lengthInBytes = NumericUtil.getLengthInBytes(length, type);
	}	
	
}
