package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.BooleanArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Named reference to a BooleanArray that may be null. The signature is kept so that a new array can
 * be built on demand.
 */
public class BooleanArrayRef extends Reference {

	private static final long serialVersionUID = 70L;

	private String name;
	protected BooleanArray value;
	// serialized only while value is null, otherwise taken from the value
	private transient String signature;

	public BooleanArrayRef(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}

	public BooleanArrayRef(String name, BooleanArray value, String signature) {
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

	public BooleanArray value() {
		return value;
	}

	public BooleanArray checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		// Reached only when there is no array. Returns null if nullReferenceError returns
		// normally.
		nullReferenceError(program);
		return null;
	}

	public BooleanArrayRef update(BooleanArray newValue) {
		value = newValue;
		return this;
	}

	public BooleanArrayRef update(Null newValue) {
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
			// An existing array is reused and loaded in place.
			if (value == null) {
				createNewValue(program);
				// Reports the null reference here, so a createNewValue that leaves value null does
				// not fail on the next line.
				if (value == null) nullReferenceError(program);
			}
			value.loadFromBuffer(byteStorage, program);
		}
	}

	public int sizeInBytes() {
		return 0;
	}

	/**
	 * The new array starts empty, with capacity 10 and maximum Integer.MAX_VALUE. A null or
	 * one-character signature takes the -2 path, as does any signature without '?' at index 1.
	 */
	@Override
	public void createNewValue(Program program) throws JavartException {
		// A '?' after the first dimension of the signature marks nullable elements.
		value = new BooleanArray(
			name,
			program,
			0,
			10,
			Integer.MAX_VALUE,
			(signature == null || signature.length() <= 1 || signature.charAt(1) != '?') ? -2 : -1,
			signature
		);
	}

	@Override
	public String signature() {
		return signature;
	}

	public Object clone() throws CloneNotSupportedException {
		// The array is copied too, so the clone and the original never share it.
		BooleanArrayRef copy = (BooleanArrayRef) super.clone();
		if (this.value != null) {
			copy.value = (BooleanArray) this.value.clone();
		}
		return copy;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		// Written after the default fields, so readObject must read it at the same point and under
		// the same condition.
		if (value == null) out.writeObject(this.signature);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		// value is already restored by defaultReadObject, so this test matches the one made when
		// writing. When an array is present, its signature is used instead.
		if (value == null)
			this.signature = (String) in.readObject();
		else
			this.signature = value.signature();
	}
}
