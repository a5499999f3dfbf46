/*
 * Holds a named, nullable reference to a DbcharArray and moves it through a byte buffer and
 * through Java serialization. In the buffer, a flag byte of 0 or 1 precedes the array's own bytes,
 * and loading reuses an existing array or asks createNewValue for one. The signature is transient:
 * writeObject appends it only while the value is null, and readObject otherwise takes it from the
 * array.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.DbcharArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class DbcharArrayRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    protected DbcharArray value;
    /**
     * Not serialized directly; see writeObject and readObject for how it survives a round trip.
     */
    private transient String signature;

    public DbcharArrayRef(String name, String signature) {
        this.name = name;
        this.signature = signature;
    }

    public DbcharArrayRef(String name, DbcharArray value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public DbcharArray value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public DbcharArray checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public DbcharArrayRef update(DbcharArray newValue) {
        this.value = newValue;
        return this;
    }

    public DbcharArrayRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        // A null value costs one byte, 0; a present one writes 1 and then the array's bytes.
        buffer.storeByte((this.value == null) ? 0 : 1);
        if (this.value != null)
            this.value.storeInBuffer(buffer);
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        if (buffer.loadByte() == 0) {
            this.value = null;
        } else {
            if (this.value == null) {
                // Only reached when the flag says a value follows but none exists yet; an existing
                // array is filled in place.
                createNewValue(program);
                if (this.value == null)
                    nullReferenceError(program);
            }
            this.value.loadFromBuffer(buffer, program);
        }
    }

    public int sizeInBytes() { return 0; }

    public String signature() { return signature; }

    public Object clone() throws CloneNotSupportedException {
        DbcharArrayRef cloned = (DbcharArrayRef)super.clone();
        // Deep-copies the array so edits through the clone do not reach this reference's array.
        if (this.value != null)
            cloned.value = (DbcharArray)this.value.clone();
        return cloned;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        if (this.value == null)
            out.writeObject(signature);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // Needs defaultReadObject to have restored value first; the test mirrors writeObject's, so
        // the extra signature object is read exactly when it was written.
        if (this.value == null)
            signature = (String)in.readObject();
        else
            this.signature = this.value.signature();
    }

}
