/*
 * Holds a named, nullable reference to a ContainerArray and stores it in a byte buffer behind a
 * one-byte null flag, in plain and nullable forms. Each load method reads the flag and clears the
 * value on 0. On 1 it reuses the current array, or first calls createNewValue, then loads into it.
 * Java serialization writes the transient signature only while the value is null, and otherwise
 * rebuilds it from the array.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.ContainerArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class ContainerArrayRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    protected ContainerArray value;
    /**
     * Transient: rebuilt in readObject from the array, or read back as the extra object when the
     * value was null.
     */
    private transient String signature;

    public ContainerArrayRef(String name, String signature) {
        this.name = name;
        this.signature = signature;
    }

    public ContainerArrayRef(String name, ContainerArray value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public ContainerArray value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public ContainerArray checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public ContainerArrayRef update(ContainerArray newValue) {
        this.value = newValue;
        return this;
    }

    public ContainerArrayRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        // Writes 0 and stops for a null value, or writes 1 followed by the array's own bytes.
        buffer.storeByte((this.value == null) ? 0 : 1);
        if (this.value != null)
            this.value.storeInBuffer(buffer);
    }

    /**
     * Same flag byte as storeInBuffer, but the array writes itself through storeInBufferNullable.
     * Data written here must be read back with loadFromBufferNullable to stay aligned.
     */
    public void storeInBufferNullable(ByteStorage buffer) throws JavartException {
        buffer.storeByte((this.value == null) ? 0 : 1);
        if (this.value != null)
            this.value.storeInBufferNullable(buffer);
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        if (buffer.loadByte() == 0) {
            this.value = null;
        } else {
            if (this.value == null) {
                // Only creates an array when none exists; an existing one is overwritten in place.
                createNewValue(program);
                if (this.value == null)
                    nullReferenceError(program);
            }
            this.value.loadFromBuffer(buffer, program);
        }
    }

    /**
     * Counterpart of storeInBufferNullable: the flag handling is identical, and the array then
     * reads its own nullable form.
     */
    public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException {
        if (buffer.loadByte() == 0) {
            this.value = null;
        } else {
            if (this.value == null) {
                createNewValue(program);
                if (this.value == null)
                    nullReferenceError(program);
            }
            this.value.loadFromBufferNullable(buffer, program);
        }
    }

    public int sizeInBytes() { return 0; }

    public String signature() { return signature; }

    public Object clone() throws CloneNotSupportedException {
        ContainerArrayRef cloned = (ContainerArrayRef)super.clone();
        // Gives the copy its own clone of the array rather than the shared one left by
        // super.clone.
        if (this.value != null)
            cloned.value = (ContainerArray)this.value.clone();
        return cloned;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        if (this.value == null)
            out.writeObject(signature);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Relies on defaultReadObject having already restored value; the same null test as
        // writeObject decides whether an extra object is in the stream.
        if (this.value == null)
            signature = (String)in.readObject();
        else
            this.signature = this.value.signature();
    }

}
