/*
 * Holds a named ArrayDictionary that may be null, and writes it to a ByteStorage as a flag byte
 * followed by the dictionary's own bytes, then reads it back the same way. The loaders reuse an
 * existing dictionary and call createNewValue only when none exists, so a dictionary built on load
 * takes this reference's name. Cloning copies the dictionary as well.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ArrayDictionary;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Reference holding an ArrayDictionary that may be null.
 */
public class ArrayDictionaryRef extends Reference {
	private static final long serialVersionUID = 70L;

	private String name;
	protected ArrayDictionary value;

	public ArrayDictionaryRef(String name) {
		this.name = name;
	}

	public ArrayDictionaryRef(String name, ArrayDictionary value) {
		this.name = name;
		this.value = value;
	}

	public Object valueObject() {
		return value;
	}

	public String name() {
		return name;
	}

	public String signature() {
		return "a;";
	}

	public ArrayDictionary value() {
		return value;
	}

	public ArrayDictionary checkedValue(Program program) throws JavartException {
		if (value == null) {
			nullReferenceError(program);
		}
		return value;
	}

	public ArrayDictionaryRef update(ArrayDictionary newValue) {
		value = newValue;
		return this;
	}

	/**
	 * The Null argument is never read; the call only clears the reference.
	 */
	public ArrayDictionaryRef update(Null newValue) {
		value = null;
		return this;
	}

	/**
	 * One flag byte comes first, 0 for null and 1 otherwise; the value follows only after a 1.
	 */
	public void storeInBuffer(ByteStorage buffer) throws JavartException {
		buffer.storeByte(value == null ? 0 : 1);
		if (value != null) {
			value.storeInBuffer(buffer);
		}
	}

	public void storeInBufferNullable(ByteStorage buffer) throws JavartException {
		buffer.storeByte(value == null ? 0 : 1);
		if (value != null) {
			value.storeInBufferNullable(buffer);
		}
	}

	public void loadFromBuffer(ByteStorage buffer, Program program) throws JavartException {
		if (buffer.loadByte() == 0) {
			value = null;
		} else {
			// An existing dictionary is loaded in place rather than replaced, so any other holder
			// of that same object sees the loaded contents.
			if (value == null) {
				createNewValue(program);
			}
			value.loadFromBuffer(buffer, program);
		}
	}

	public void loadFromBufferNullable(ByteStorage buffer, Program program) throws JavartException {
		if (buffer.loadByte() == 0) {
			value = null;
		} else {
			if (value == null) {
				createNewValue(program);
			}
			value.loadFromBufferNullable(buffer, program);
		}
	}

	public int sizeInBytes() {
		// The 1 counts the flag byte written by the store methods; for example, null takes 1 byte
		// and a dictionary reporting 20 bytes takes 21.
		return 1 + (value != null ? value.sizeInBytes() : 0);
	}

	/**
	 * Called by the loaders when a value arrives and none exists yet.
	 */
	public void createNewValue(Program program) throws JavartException {
		value = new ArrayDictionary(name);
	}

	/**
	 * The value is cloned as well, so the copy never shares it.
	 */
	public Object clone() throws CloneNotSupportedException {
		ArrayDictionaryRef copy = (ArrayDictionaryRef) super.clone();
		if (value != null) {
			copy.value = (ArrayDictionary) value.clone();
		}
		return copy;
	}
}
