package com.ibm.javart;

import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of an EGL BIGINT data type.
 */
public abstract class BigintValue extends Value
{
	
	private static final long serialVersionUID = 70L;
	
	public BigintValue(String name, int nullStatus, String signature)
	{
		// BigintItem stores and loads exactly the 8 bytes that sizeInBytes reports.
		super(name, nullStatus, signature);
	}
	
	/**
	 * EGL type 1 is shared with BIN values; getValueType, 9 here and 10 for BIN, tells them apart.
	 */
	public byte getEglType() { return 1; }
	
	public int getValueType() { return 9; }
	
	/**
	 * Return the value of the BIGINT as a String.
	 */
	public String toConcatString( Program program )
		throws JavartException
	{
		return ConvertToString.run(program, this);
	}		
	
	/**
	 * Return the value of the BIGINT as a long.
	 */
	public abstract long getValue();
	
	/**
	 * Set the value of the BIGINT.
	 */
	public abstract void setValue(long value);
	
	/**
	 * Return the size of this BIGINT in bytes.
	 */
	public int sizeInBytes() { return 8; }
	
	/**
	 * Read this object from an ObjectInputStream.
	 */
    private void readObject( ObjectInputStream in )
    	throws IOException, ClassNotFoundException
    {
    	in.defaultReadObject();

    	// Deserializing an object creates a new signature string, which is equal
    	// but not ==.  To ensure that the same signature string is used for all
    	// items of a particular type, the string is taken from the signature
    	// cache.
    	signature = JavartUtil.signatureFromItem(this);
    }

}
