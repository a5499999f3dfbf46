/*
 * Holds a named, nullable reference to a CharArray and moves it through two paths. In a byte
 * buffer, one flag byte comes first and the array's own bytes follow. In Java serialization, the
 * transient signature is written only while the value is null. loadFromBuffer loads into the
 * current array when there is one; otherwise it first asks createNewValue for one.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.CharArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class CharArrayRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    protected CharArray value;
    /**
     * Transient: readObject restores it from the array when there is one, or from the extra object
     * writeObject appends when the value is null.
     */
    private transient String signature;

    public CharArrayRef(String name, String signature) {
        this.name = name;
        this.signature = signature;
    }

    public CharArrayRef(String name, CharArray value, String signature) {
        this.name = name;
        this.value = value;
        this.signature = signature;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public CharArray value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public CharArray checkedValue(com.ibm.javart.resources.Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public CharArrayRef update(CharArray newValue) {
        this.value = newValue;
        return this;
    }

    public CharArrayRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        // Flag 0 means null and nothing follows; flag 1 means the array's bytes follow.
        buffer.storeByte((this.value == null) ? 0 : 1);
        if (this.value != null){
	    this.value.storeInBuffer(buffer);
        }
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        if (buffer.loadByte() == 0) {
            this.value = null;
        } else {
            if (this.value == null) {
                // Loads into a new array only when none exists; an existing array is reused and
                // overwritten in place.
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
        CharArrayRef cloned = (CharArrayRef)super.clone();
        // The copy gets its own clone of the array instead of sharing this one through
        // super.clone's field copy.
        if (this.value != null)
            cloned.value = (CharArray)this.value.clone();
        return cloned;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();

        if (this.value == null)
            out.writeObject(signature);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();

        // defaultReadObject has to run first so that value is set before this test. The test
        // matches writeObject's, so the extra object is read exactly when it was written.
        if (this.value == null)
            signature = (String)in.readObject();
        else
            this.signature = this.value.signature();
    }

}
