package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.TimestampArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Base for TimestampArray references. Subclasses provide createNewValue, which must assign the
 * protected value field, or loadFromBuffer reports a null reference.
 */
public abstract class TimestampArrayRef extends Reference {

	private static final long serialVersionUID = 70L;

	private String name;
	/**
	 * Protected so that a subclass's createNewValue can assign it.
	 */
	protected TimestampArray value;
	// serialized only while value is null, otherwise taken from the value
	private transient String signature;

	public TimestampArrayRef(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}

	public TimestampArrayRef(String name, TimestampArray value, String signature) {
		this.name = name;
		this.value = value;
		this.signature = signature;
	}

	public Object valueObject() {
		return value;
	}

	public String name() {
		return name;
	}

	public TimestampArray value() {
		return value;
	}

	/**
	 * Returns null only if nullReferenceError returns instead of throwing.
	 */
	public TimestampArray checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}

	public TimestampArrayRef update(TimestampArray newValue) {
		value = newValue;
		return this;
	}

	/**
	 * Clears only the array; the signature stays for a later createNewValue.
	 */
	public TimestampArrayRef update(Null newValue) {
		value = null;
		return this;
	}

	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		// A one-byte flag comes first: 0x00 for null, 0x01 when the array follows.
		byteStorage.storeByte((byte) (value == null ? 0x00 : 0x01));
		if (value != null) {
			value.storeInBuffer(byteStorage);
		}
	}

	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
		if (byteStorage.loadByte() == 0x00) {
			value = null;
		} else {
			// There is no array yet, so the subclass's createNewValue builds one before the read.
			if (value == null) {
				createNewValue(program);
				if (value == null) nullReferenceError(program);
			}
			value.loadFromBuffer(byteStorage, program);
		}
	}

	/**
	 * Always 0 here, whether or not an array is set.
	 */
	public int sizeInBytes() {
		return 0;
	}

	@Override
	public String signature() {
		return signature;
	}

	public Object clone() throws CloneNotSupportedException {
		// The array is copied too, so the clone and the original never share it.
		TimestampArrayRef copy = (TimestampArrayRef) super.clone();
		if (this.value != null) {
			copy.value = (TimestampArray) this.value.clone();
		}
		return copy;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// The signature is transient and is written only when no array can supply it; readObject
		// must test the same condition.
		if (value == null) out.writeObject(this.signature);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// value is restored by defaultReadObject first, so this test matches the one in
		// writeObject.
		if (value == null)
			this.signature = (String) in.readObject();
		else
			this.signature = value.signature();
	}
}
