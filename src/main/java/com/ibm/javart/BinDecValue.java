package com.ibm.javart;

import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.math.BigDecimal;

/**
 * Definition of an EGL BIN data type.
 */
public abstract class BinDecValue extends Value
{
	
	private static final long serialVersionUID = 70L;
	
	/**
	 * The maximum number of digits that the value can hold.
	 */
	protected int length;	
	
	/**
	 * The number of digits after the decimal point.
	 */
	protected int decimals;
	
	/**
	 * The maximum value that this BIN can hold.  This field is transient because
	 * it is recomputed after deserialization.
	 */
	private transient BigDecimal maxValue;
	
	/**
	 * The minimum value that this BIN can hold.  This field is transient because
	 * it is recomputed after deserialization.
	 */
	private transient BigDecimal minValue;	
	
	/**
	 * The number of bytes required to store this BIN.  This field is transient
	 * because it is recomputed after deserialization.
	 */
	protected transient int lengthInBytes;	
	
	public BinDecValue(String name, int nullStatus, int length, int decimals, String signature)
	{
		super(name, nullStatus, signature);
		this.length = length;
		this.decimals = decimals;
		// Must follow the length and decimals assignments, which all transient fields derive from.
		initTransientFields();
	}
	
	/**
	 * EGL type 1 is shared with BIGINT; getValueType returns 10 here and 9 for BIGINT.
	 */
	public byte getEglType() { return 1; }
	
	public int getValueType() { return 10; }
	
	/**
	 * Return the value of the BIN as a String.
	 */
	public String toConcatString( Program program ) throws JavartException
	{
		return ConvertToString.run(program, this);	
	}	
	
	/**
	 * Get the value of the BIN as a BigDecimal.
	 */
	public abstract BigDecimal getValue();
	
	/**
	 * Set the value of the BIN using a BigDecimal.
	 */
	public abstract void setValue( BigDecimal value );
	
	/**
	 * Get the number of digits that the BIN can hold.
	 */
	public int getLength() { return length; }
	
	/**
	 * Get the number of digits after the decimal point.
	 */
	public int getDecimals() { return decimals; }	
	
	/**
	 * Get the maximum value that this BIN can hold. 
	 */
	public BigDecimal getMaxValue() { return maxValue; }
	
	/**
	 * Get the minimum value that this BIN can hold. 
	 */	
	public BigDecimal getMinValue() { return minValue; }	
	
	/**
	 * Get the number of bytes required to store this BIN.
	 */
	public int sizeInBytes() { return lengthInBytes; }
	
	/**
	 * Read this object from an ObjectInputStream and recompute the
	 * transient fields.
	 */
    private void readObject( ObjectInputStream in )
    	throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();
    	// Must run after defaultReadObject restores length and decimals, since maxValue, minValue
    	// and lengthInBytes are not serialized.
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
		maxValue = Assign.getBinDecMax(length, decimals);
		minValue = Assign.getBinDecMin(length, decimals);	

		// Up to 4 digits use 2 bytes, 5 to 9 digits use 4 bytes, and 10 or more use 8 bytes.
		// Length 9 needs 4 bytes, since 999999999 fits in an int.
		if ( length < 5 )
		{
			lengthInBytes = 2;
		}
		else if ( length < 10 )
		{
			lengthInBytes = 4;
		}
		else
		{
			lengthInBytes = 8;
		}
	}	
}
