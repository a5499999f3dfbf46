/*
 * Holds a named, nullable reference to a Dictionary and stores it in a byte buffer in plain and
 * nullable forms. Both forms start with one flag byte, followed only when the value is present by
 * the dictionary's own bytes. Each load method reads that flag, clears the value on 0, and
 * otherwise creates a dictionary if there is none before loading into it. sizeInBytes counts the
 * flag byte plus the dictionary's own size, and clone copies the dictionary too.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.Dictionary;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class DictionaryRef extends Reference {
	private static final long serialVersionUID = 70L;
    private String name;
    protected Dictionary value;

    public DictionaryRef(String name) {
        this.name = name;
    }

    public DictionaryRef(String name, Dictionary value) {
        this.name = name;
        this.value = value;
    }

    public Object valueObject() { return value; }

    public String name() { return name; }

    public Dictionary value() { return this.value; }

    /**
     * Returns null only if nullReferenceError returns normally for a missing value.
     */
    public Dictionary checkedValue(Program program) throws JavartException {
        if (this.value == null) {
            nullReferenceError(program);
            return null;
        }
        return this.value;
    }

    public DictionaryRef update(Dictionary newValue) {
        this.value = newValue;
        return this;
    }

    public DictionaryRef update(Null nullValue) {
        this.value = null;
        return this;
    }

    public void storeInBuffer(ByteStorage buffer) throws JavartException {
        buffer.storeByte((this.value == null ? 0 : 1));
        if (this.value != null)
            this.value.storeInBuffer(buffer);
    }

    /**
     * Same flag byte as storeInBuffer, but the dictionary writes its nullable form; read it back
     * only with loadFromBufferNullable.
     */
    public void storeInBufferNullable(ByteStorage buffer) throws JavartException {
        buffer.storeByte((this.value == null ? 0 : 1));
        if (this.value != null)
            this.value.storeInBufferNullable(buffer);
    }

    public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
        if (buffer.loadByte() == 0) {
            this.value = null;
        } else {
            if (value == null) {
                // Creates a dictionary only when none exists, so an existing one is refilled in
                // place.
                createNewValue(program);
                if (value == null)
                    nullReferenceError(program);
            }
            this.value.loadFromBuffer(buffer, program);
        }
    }

    /**
     * Mirror of storeInBufferNullable: identical flag handling, then the dictionary reads its
     * nullable form.
     */
    public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException {
        if (buffer.loadByte() == 0) {
            this.value = null;
        } else {
            if (value == null) {
                createNewValue(program);
                if (value == null)
                    nullReferenceError(program);
            }
            this.value.loadFromBufferNullable(buffer, program);
        }
    }

    public int sizeInBytes() {
        // Counts the flag byte that storeInBuffer always writes. A null value gives 1; a
        // dictionary reporting 20 bytes gives 21.
        return 1 + ((this.value != null) ? this.value.sizeInBytes() : 0);
    }

    public String signature() { return "y;"; }

    public void createNewValue(Program program) throws JavartException {
        // Named after this reference; any existing value is replaced.
        this.value = new Dictionary(name, false, 1);
    }

    public Object clone() throws CloneNotSupportedException {
        DictionaryRef cloned = (DictionaryRef)super.clone();
        // Clones the dictionary so the copy does not share it with this reference.
        if (this.value != null)
            cloned.value = (Dictionary)this.value.clone();
        return cloned;
    }

}
