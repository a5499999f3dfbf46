/*
 * Keeps a named, nullable MonthIntervalArray and the signature that describes it, for subclasses
 * that say how to create a default array. Buffer storage uses a one-byte presence flag, 0 for null
 * and 1 for present, and only a present array adds its own bytes after it. On loading a present
 * array into an empty reference, createNewValue runs first and any value still null is reported as
 * a null-reference error. The transient signature survives Java serialization by being written
 * separately when the value is null and by being taken from value.signature() otherwise.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.MonthIntervalArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class MonthIntervalArrayRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    protected MonthIntervalArray value;
    private transient String signature;
    
    public MonthIntervalArrayRef(String name, String signature)
    {
        this.name = name;
        this.signature = signature;
    }
    
    public MonthIntervalArrayRef(String name, MonthIntervalArray value, String signature)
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
    
    public MonthIntervalArray value()
    {
        return value;
    }
        
    public MonthIntervalArray checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	nullReferenceError(program);
		
	return null;
    }       
        
    public MonthIntervalArrayRef update(MonthIntervalArray value)
    {
        this.value = value;
        return this;
    }
        
    public MonthIntervalArrayRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void storeInBuffer(ByteStorage storage) throws JavartException {
        // For example a null array stores exactly one byte, 0, which loadFromBuffer turns back
        // into null.
        storage.storeByte(value == null ? 0 : 1);
        
        if (value != null) {
            value.storeInBuffer(storage);
        }
    }

    public void loadFromBuffer(ByteStorage storage, Program program) throws JavartException {
        if (storage.loadByte() == 0)
        {
            value = null;
        }
        else
        {
            if (value == null) {
                createNewValue(program);
                // createNewValue is left to subclasses; this check stops the array load below from
                // running on a missing value.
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
        MonthIntervalArrayRef ref = (MonthIntervalArrayRef) super.clone();
        
        if (value != null) {
            ref.value = (MonthIntervalArray) value.clone();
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
        // Must come before the null test: the extra signature String sits in the stream only when
        // writeObject saw a null value, and the restored value tells us which case was written.
        in.defaultReadObject();
        if (value == null) {
            signature = (String) in.readObject();
        }
        else {
            signature = value.signature();
        }
    }

}
