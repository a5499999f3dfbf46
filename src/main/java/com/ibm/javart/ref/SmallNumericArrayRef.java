/*
 * Shared base for references to a nullable SmallNumericArray with a name and type signature.
 * Callers read the array through value() or checkedValue() and replace or clear it with the update
 * overloads. In a ByteStorage buffer it is written as a one-byte presence flag followed by the
 * array's bytes. createNewValue is not defined in this class, so loadFromBuffer depends on the
 * subclass or inherited version to supply an array. Java serialization writes the signature only
 * while no array is held.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.SmallNumericArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class SmallNumericArrayRef extends Reference {

	private static final long serialVersionUID = 70L;

	private String name;
	/**
	 * Protected so subclasses, including their createNewValue, can set it directly.
	 */
	protected SmallNumericArray value;
	// serialized only while value is null, otherwise taken from the value
	private transient String signature;
	
	public SmallNumericArrayRef(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}
	
	public SmallNumericArrayRef(String name, SmallNumericArray value, String signature) {
		this.name = name;
		this.value = value;
		this.signature = signature;
	}
	
	public Object valueObject(){
		return value;
	}
	
	public String name() {
		return name;
	}
	
	public SmallNumericArray value() {
		return value;
	}

	/**
	 * Returns the held array, or calls nullReferenceError and then returns null.
	 */
	public SmallNumericArray checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}
	
	public SmallNumericArrayRef update(SmallNumericArray newValue) {
		value = newValue;
		return this;
	}
	
	public SmallNumericArrayRef update(Null newValue) {
		value = null;
		return this;
	}
	
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		// Flag 0x00 marks null and 0x01 present; loadFromBuffer reads this byte first, so both
		// must keep the same order.
		byteStorage.storeByte((byte) (value == null ? 0x00 : 0x01));
		if (value != null) {
			value.storeInBuffer(byteStorage);
		}
	}
	
	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
		// Only 0x00 means null; any other flag byte counts as present, and an array already held
		// is loaded in place.
		if (byteStorage.loadByte() == 0x00) {
			value = null;
		} else {
			if (value == null) {
				createNewValue(program);
				// Keeps a value that createNewValue left unset from being dereferenced.
				if (value == null) nullReferenceError(program);
			}
			value.loadFromBuffer(byteStorage, program);
		}
	}
	
	public int sizeInBytes() {
		return 0;
	}

	@Override
	public String signature() {
		return signature;
	}
	
	public Object clone() throws CloneNotSupportedException{
		SmallNumericArrayRef copy = (SmallNumericArrayRef)super.clone();
		if(this.value != null){
			// The copy gets its own cloned array; a null value stays null.
			copy.value = (SmallNumericArray)this.value.clone();
		}
		return copy;
	}

	private void writeObject(ObjectOutputStream out) throws IOException{
		out.defaultWriteObject();
		// The signature is written only when value is null, because readObject tests the restored
		// value the same way to decide whether to read it.
		if(value == null)	out.writeObject(this.signature);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException{
		in.defaultReadObject();
		if(value == null)						//signature writen
			this.signature = (String) in.readObject();
		else									//signature not writen, gained from value
			this.signature = value.signature();
	}
}
