package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * A BlobValue represents the value of a BLOB item or record field. 
 */
public abstract class BlobValue extends Value
{
	
	private static final long serialVersionUID = 70L;
	
	public BlobValue(String name, String signature)
	{
		// BLOB values always get null status -2, in both constructors.
		super(name, -2, signature);
	}	
	
	public BlobValue(String name, int nullStatus, String signature)
	{
		super(name, -2, signature);
	}
	
	public byte getEglType() { return 21; }
	
	public int getValueType() { return 20; }
	
	/**
	 * Return an empty string.  LobData cannot be represented as a simple String.
	 */
	public String toConcatString( Program program ) { return ""; }

	/**
	 * Get the LobData representing the value of this LobValue.
	 */
	public abstract LobData getValue();
	
	/**
	 * Set the LobData representing the value of this LobValue.
	 */
	public abstract void setValue( LobData lobData );
	
	/**
	 * Return the size of the BLOB.
	 */
	public int sizeInBytes()
	{
		 // Zero matches storeInBuffer and loadFromBuffer, which write and read nothing, so a BLOB
		 // takes no room in a buffer layout.
		 return 0;
	}	
	
	/** 
	 * Do nothing:  the LOB data is not stored in the buffer. 
	 */
	public void storeInBuffer( ByteStorage buffer )
	{}
	/**
	 * Do nothing:  the LOB data is not loaded from the buffer. 
	 */
	public void loadFromBuffer( ByteStorage buffer, Program program ) 
	{}
	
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
