/*
 * Wraps a nullable MbcharArray under a name, with the array's type signature kept beside it.
 * Subclasses supply createNewValue, which loadFromBuffer calls when the buffer says an array is
 * present but none is held yet. In a ByteStorage the value is written as one flag byte, 0 for null
 * and 1 for present, followed by the array's own bytes only when present. The signature field is
 * transient: writeObject adds it to the stream only when the value is null, and readObject
 * otherwise rebuilds it from the array.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MbcharArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class MbcharArrayRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    protected MbcharArray value;
    private transient String signature;
    
    public MbcharArrayRef(String name, String signature)
    {
        this.name = name;
        this.signature = signature;
    }
    
    public MbcharArrayRef(String name, MbcharArray value, String signature)
    {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }
        
    public Object valueObject()
    {
	return value;
    }
    
    public String name()
    {
        return name;
    }
    
    public MbcharArray value()
    {
        return value;
    }
        
    public MbcharArray checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	nullReferenceError(program);
		
	return null;
    }       
        
    public MbcharArrayRef update(MbcharArray value)
    {
        this.value = value;
        return this;
    }
        
    public MbcharArrayRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void storeInBuffer(ByteStorage storage) throws JavartException {
        // A null value stores just the byte 0; a present one stores 1 and then whatever the array
        // writes.
        storage.storeByte(value == null ? 0 : 1);
        
        if (value != null) {
            value.storeInBuffer(storage);
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {
        // Any flag other than 0 is treated as present, so the array is created if needed and then
        // filled from the buffer.
        if (storage.loadByte() == 0)
        {
            value = null;
        }
        else
        {
            if (value == null) {
                createNewValue(program);
                // If the subclass's createNewValue still leaves the value null, it is reported
                // through nullReferenceError before the array is read.
                if (value == null) {
                    nullReferenceError(program);
                }
            }
            value.loadFromBuffer(storage, program);
        }
    }
    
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
        MbcharArrayRef ref = (MbcharArrayRef) super.clone();
        
        if (value != null) {
            ref.value = (MbcharArray) value.clone();
        }
        
        return ref;
    }
    
    private void writeObject(ObjectOutputStream out)
            throws IOException
    {
        out.defaultWriteObject();
        if (value == null) {
            out.writeObject(signature);
        }
    }

    private void readObject(ObjectInputStream in)
            throws IOException, ClassNotFoundException
    {
        // Default fields, value included, must be read first so the null test below matches the
        // one writeObject made: a null value means one extra String follows in the stream.
        in.defaultReadObject();
        if (value == null) {
            signature = (String) in.readObject();
        }
        else {
            signature = value.signature();
        }
    }

}
