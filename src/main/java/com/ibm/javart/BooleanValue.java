package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

public abstract class BooleanValue extends Value
{
		
	private static final long serialVersionUID = 70L;

	public BooleanValue(String name, int nullStatus, String signature)
	{
		// BooleanItem stores and loads one byte per value, matching sizeInBytes.
		super(name, nullStatus, signature);
	}
	
	public byte getEglType() { return 25; }
	
	public int getValueType() { return 25; }

	/**
	 * Get the value of the variable as a boolean.
	 */
	public abstract boolean getValue();
	
	/**
	 * Set the value of the variable.
	 */
	public abstract void setValue( boolean value );
	
	/**
	 * Each variable occupies one byte.
	 */
	public int sizeInBytes() { return 1; }
	
	/**
	 * Convert this boolean to a String.
	 */
	public String toConcatString( Program program )
	{
		// Always "true" or "false", without going through ConvertToString.
		return Boolean.toString(getValue());
	}
	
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
