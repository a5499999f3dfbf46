/*
 * Holds a named, nullable StringArray together with its type signature. Callers read the array
 * through value() or checkedValue() and replace or clear it with the update overloads. In a
 * ByteStorage buffer it is written as a one-byte presence flag followed by the array's own bytes.
 * When a buffer says an array is present but none is held, createNewValue builds one from the name
 * and signature before loading. Java serialization writes the signature only while no array is
 * held.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.resources.Program;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StringArrayRef extends Reference {

	private static final long serialVersionUID = 70L;
	private String name;
	/**
	 * Protected so subclasses can set the array directly.
	 */
	protected StringArray value;
	// serialized only while value is null, otherwise taken from the value
	private transient String signature;
	
	public StringArrayRef(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}
	
	public StringArrayRef(String name, StringArray value, String signature) {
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
	
	public StringArray value() {
		return value;
	}

	/**
	 * Returns the held array, or calls nullReferenceError and then returns null.
	 */
	public StringArray checkedValue(Program program) throws JavartException {
		if (value != null) {
			return value;
		}
		nullReferenceError(program);
		return null;
	}
	
	public StringArrayRef update(StringArray newValue) {
		value = newValue;
		return this;
	}
	
	public StringArrayRef update(Null newValue) {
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
	public void createNewValue(Program program) throws JavartException {
		// The sixth argument depends on the signature: "x?y" has '?' at index 1 and gives -1,
		// while "xy", "x" or null give -2.
		value = new StringArray(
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
	
	public Object clone() throws CloneNotSupportedException{
		StringArrayRef copy = (StringArrayRef)super.clone();
		if(this.value != null){
			// The copy gets its own cloned array; a null value stays null.
			copy.value = (StringArray)this.value.clone();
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
