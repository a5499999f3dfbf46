/*
 * Wraps a named, nullable NumericDecArray along with the array's signature, leaving createNewValue
 * to subclasses. In a ByteStorage the reference is one flag byte, 0 when null and 1 when present,
 * followed by the array's own data when present. Loading reads the flag, clears the value on 0,
 * and otherwise creates a default array if none exists, reports a null-reference error if creation
 * left it null, then fills it. Java serialization keeps the transient signature by writing it
 * after the default fields only for a null value and recovering it from value.signature() for a
 * present one.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericDecArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class NumericDecArrayRef extends Reference{
    private static final long serialVersionUID = 70L;

    private String name;
    protected NumericDecArray value;
    private transient String signature;
    
    public NumericDecArrayRef(String name, String signature)
    {
        this.name = name;
        this.signature = signature;
    }
    
    public NumericDecArrayRef(String name, NumericDecArray value, String signature)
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
    
    public NumericDecArray value()
    {
        return value;
    }
        
    public NumericDecArray checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	nullReferenceError(program);
		
	return null;
    }       
        
    public NumericDecArrayRef update(NumericDecArray value)
    {
        this.value = value;
        return this;
    }
        
    public NumericDecArrayRef update(Null value)
    {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage storage) throws JavartException {
        // Writes 0 for a null value and 1 otherwise; loadFromBuffer reads this flag first.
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
                // Guards the load below when the subclass's createNewValue did not produce an
                // array.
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
        NumericDecArrayRef ref = (NumericDecArrayRef) super.clone();
        
        if (value != null) {
            ref.value = (NumericDecArray) value.clone();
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
        // Reading the default fields first restores value, which decides whether writeObject put
        // the extra signature String in the stream; reversing the steps would misread it.
        in.defaultReadObject();
        if (value == null) {
            signature = (String) in.readObject();
        }
        else {
            signature = value.signature();
        }
    }
}
