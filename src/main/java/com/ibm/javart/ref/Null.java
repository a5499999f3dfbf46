/*
 * Stands for the null reference. The constructor is private, so outside code reaches it through
 * the shared NULL field. The update(Null) overloads of the other references clear their value when
 * given it. Its storeInBuffer writes the same 0x00 flag that the array references read as null.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

public class Null extends Reference {
	
	private static final long serialVersionUID = 70L;
	
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
		byteStorage.storeByte((byte) 0x00);
	}

	public void loadFromBuffer(ByteStorage byteStorage, Program program) throws JavartException {
		// Loading into the null reference is always reported as a null reference error.
		nullReferenceError(program);
	}

	public int sizeInBytes() {
		return 0;
	}

	public String name() {
		return "Null";
	}

	private Null() {
		
	}

	public Object valueObject() {
		return null;
	}

	public Object value() {
		return null;
	}
	
	public void createNewValue(Program program) throws JavartException { }

	public Object checkedValue(Program program) throws JavartException {
		nullReferenceError(program);
		return null;
	}
	
	/**
	 * Ignores the argument, so the null reference cannot be changed.
	 */
	public Null update(Object newValue) {
		return this;
	}
	
	public String signature() {
		return " ;";
	}
		
	
	public static final Null NULL = new Null();

	public Object clone() throws CloneNotSupportedException{
		return super.clone();
	}
}
