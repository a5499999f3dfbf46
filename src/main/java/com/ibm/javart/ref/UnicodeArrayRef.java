package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.UnicodeArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Reference to a UnicodeArray value that may be null; the signature is transient and serialization
 * restores it from the stream or the value.
 */
public abstract class UnicodeArrayRef extends Reference
{
	private static final long serialVersionUID = 70L;
	private String name;
	protected UnicodeArray value;

	private transient String signature;

	public UnicodeArrayRef(String name, String sig)
	{
		this.name = name;
		signature = sig;
	}

	public UnicodeArrayRef(String name, UnicodeArray value, String sig)
	{
		this.name = name;
		this.value = value;
		signature = sig;
	}

	public Object valueObject()
	{
		return value;
	}

	public String name()
	{
		return name;
	}

	public UnicodeArray value()
	{
		return value;
	}
	
	public UnicodeArray checkedValue(Program pgm) throws JavartException
	{
	    if (value != null)
	    {
            return value;
        }
	    
	    nullReferenceError(pgm);
	    // Reached only if nullReferenceError returns without throwing.
	    return null;
	}

	public UnicodeArrayRef update(UnicodeArray value)
	{
		this.value = value;
		return this;
	}

	public UnicodeArrayRef update(Null nullValue)
	{
		value = null;
		return this;
	}

	/**
	 * Writes a one-byte null flag (0 for null, 1 otherwise), then the array contents only when
	 * non-null, matching loadFromBuffer.
	 */
	public void storeInBuffer(ByteStorage storage) throws JavartException
	{
		// Mark the reference as being null or not
		storage.storeByte(value == null ? 0 : 1);
			
		// The rest of the stuff
		if (value != null)
		{
			value.storeInBuffer(storage);
		}
	}

	public void loadFromBuffer(ByteStorage storage, Program pgm) throws JavartException
	{
		// A zero flag means the stored reference was null, so nothing more is read for it.
		if (storage.loadByte() == 0)
		{
			// A null value is in the reference
			value = null;
		}
		else
		{
			if (value == null)
			{
				createNewValue(pgm);
				
				// createNewValue may leave value null, so check again before loading into it.
				if (value == null)
				{
					nullReferenceError(pgm);
				}
			}

			value.loadFromBuffer(storage, pgm);
		}
	}

	/**
	 * Always 0 because the stored length varies with the null flag.
	 */
	public int sizeInBytes()
	{
        return 0;
	}

	public String signature()
	{
		return signature;
	}

	public Object clone() throws CloneNotSupportedException
	{
		UnicodeArrayRef clone = (UnicodeArrayRef) super.clone();
		if (value != null)
		{
			// The array is cloned as well so the copy does not share it with the original.
			clone.value = (UnicodeArray) value.clone();
		}
		return clone;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.defaultWriteObject();
		// The signature is transient and can be rebuilt from the value on read, so it is written
		// only when the value is null.
		if (value == null)
		{
			// Write out a signature for this if we have no value
			out.writeObject(signature);
		}
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// Must mirror writeObject: the extra signature object is present in the stream only when
		// the value was null.
		if (value == null)
		{
			// Read in the signature of the field if not in the value
			signature = (String) in.readObject();
		}
		else
		{
			// signature is transient, so fill it in
			signature = value.signature();
		}

	}

}
