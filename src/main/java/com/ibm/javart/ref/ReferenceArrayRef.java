/*
 * Wraps a nullable ReferenceArray under a name together with the array's signature, and can build
 * new element references from that signature. Like the other array references it stores a flag
 * byte, 0 for null and 1 for present, followed by the array's data, and it creates a missing value
 * through the subclass's createNewValue before loading. Both the plain and the nullable buffer
 * paths are overridden: they write the same flag byte but hand the contents to the array's
 * matching plain or nullable method. The transient signature travels through Java serialization
 * only when the value is null.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ReferenceArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ReferenceArrayRef extends Reference
{
    private static final long serialVersionUID = 70L;

    private String name;
    protected ReferenceArray value;
    private transient String signature;

    public ReferenceArrayRef(String name, String signature)
    {
        this.name = name;
        this.signature = signature;
    }

    public ReferenceArrayRef(String name, ReferenceArray value, String signature)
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

    public ReferenceArray value()
    {
        return value;
    }

    public ReferenceArray checkedValue(Program program) throws JavartException
    {
	if(value != null)
	{
            return value;
	}

	nullReferenceError(program);

	return null;
    }

    /**
     * The signature of the array, for ReferenceArray.initializeReferenceArrayValue.
     */
    public String getReferenceSignature()
    {
        return signature;
    }

    /**
     * Makes a new element of the array, from the signature of the elements; a subclass
     * makes its own kind of element.
     */
    public Reference createReferenceValue(Program program) throws JavartException
    {
        // Drops the first character of the signature and asks JavartUtil to build an item from the
        // rest; the result must be a Reference or the cast fails. The signature must be non-null
        // and non-empty here, which after deserialization depends on readObject having restored
        // it.
        return (Reference) JavartUtil.createItemFromSignature(signature.substring(1), program);
    }

    public ReferenceArrayRef update(ReferenceArray value)
    {
        this.value = value;
        return this;
    }

    public ReferenceArrayRef update(Null value)
    {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage storage) throws JavartException {
        storage.storeByte(value == null ? 0 : 1);

        if (value != null) {
            value.storeInBuffer(storage);
        }
    }

    public void storeInBufferNullable(ByteStorage storage) throws JavartException {
        storage.storeByte(value == null ? 0 : 1);

        if (value != null) {
            // Same one-byte null flag as storeInBuffer, but the array's contents go through its
            // own nullable store.
            value.storeInBufferNullable(storage);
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
                if (value == null) {
                    nullReferenceError(program);
                }
            }
            value.loadFromBuffer(storage, program);
        }
    }

    public void loadFromBufferNullable(ByteStorage byteStorage, Program program) throws JavartException {
        if (byteStorage.loadByte() == 0)
        {
            value = null;
        }
        else
        {
            if (value == null) {
                createNewValue(program);
                if (value == null) {
                    // Pairs with storeInBufferNullable: after the same flag byte and the same
                    // creation check, the array's contents go through its nullable loader.
                    nullReferenceError(program);
                }
            }
            value.loadFromBufferNullable(byteStorage, program);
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
        ReferenceArrayRef ref = (ReferenceArrayRef) super.clone();

        if (value != null) {
            ref.value = (ReferenceArray) value.clone();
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
        // Reading order matches writeObject: default fields first, then the extra signature String
        // only when the restored value is null.
        if (value == null) {
            signature = (String) in.readObject();
        }
        else {
            signature = value.signature();
        }
    }

}
