/*
 * Names a nullable NumericArray and carries its signature for subclasses that know how to create a
 * default one through createNewValue. storeInBuffer writes a single flag byte, 0 when null and 1
 * otherwise, then the array's own bytes; loadFromBuffer reads the flag back and either clears the
 * value or fills an array, creating one first if none is held. The signature is transient and goes
 * through Java serialization only when there is no array to rebuild it from, so writeObject and
 * readObject have to test the same null condition in the same order.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.NumericArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class NumericArrayRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    protected NumericArray value;
    private transient String signature;
    
    public NumericArrayRef(String name, String signature)
    {
        this.name = name;
        this.signature = signature;
    }
    
    public NumericArrayRef(String name, NumericArray value, String signature)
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
    
    public NumericArray value()
    {
        return value;
    }
        
    public NumericArray checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}
		
	nullReferenceError(program);
		
	return null;
    }       
        
    public NumericArrayRef update(NumericArray value)
    {
        this.value = value;
        return this;
    }
        
    public NumericArrayRef update(Null value)
    {
        this.value = null;
        return this;
    }
        
    public void storeInBuffer(ByteStorage storage) throws JavartException {
        storage.storeByte(value == null ? 0 : 1);
        
        if (value != null) {
            // Only a present array adds bytes after the flag, so the written length depends on the
            // array.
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
                // Reached when the subclass could not create a default array; nullReferenceError
                // reports it under this reference's name.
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
        NumericArrayRef ref = (NumericArrayRef) super.clone();
        
        if (value != null) {
            ref.value = (NumericArray) value.clone();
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
        in.defaultReadObject();
        // value has just been restored by defaultReadObject, so this null test agrees with the one
        // writeObject used: null means the signature String follows, otherwise the array supplies
        // it.
        if (value == null) {
            signature = (String) in.readObject();
        }
        else {
            signature = value.signature();
        }
    }

}
