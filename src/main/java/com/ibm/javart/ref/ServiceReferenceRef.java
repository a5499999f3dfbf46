/*
 * Wraps a nullable ServiceReference under a name, with a signature given at construction. Callers
 * read it through value() or checkedValue() and set or clear it with the update overloads.
 * createNewValue and the buffer methods do nothing, so a value only arrives through the
 * constructor or update. No clone override is declared here.
 */
package com.ibm.javart.ref;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.services.ServiceReference;

public class ServiceReferenceRef extends Reference {

	private static final long serialVersionUID = 70L;
	
	/**
	 * Not transient, so default serialization keeps it whether or not a value is held.
	 */
	private String signature;
	
	/**
	 * Package-private, so other classes in this package can read or set name and value directly.
	 */
	String name;
	ServiceReference value;

	public ServiceReferenceRef(String name, String signature) {
		this.name = name;
		this.signature = signature;
	}

	public ServiceReferenceRef(String name, ServiceReference value,
			String signature) {
		this.name = name;
		this.value = value;
		this.signature = signature;
	}

	public Object valueObject() {
		return value;
	}

	public String name() {
		return this.name;
	}

	public ServiceReference value() {
		return this.value;
	}

	public ServiceReference checkedValue(Program program)
			throws JavartException {
		// Returns the value, or calls nullReferenceError and then returns null when none is held.
		if (this.value != null) {
			return this.value;
		}
		nullReferenceError(program);
		return null;
	}

	public ServiceReferenceRef update(ServiceReference newValue) {
		this.value = newValue;
		return this;
	}

	public ServiceReferenceRef update(Null newValue) {
		this.value = null;
		return this;
	}

	@Override
	public void storeInBuffer(ByteStorage byteStorage) throws JavartException {
	}

	@Override
	public void loadFromBuffer(ByteStorage byteStorage, Program program)
			throws JavartException {
	}

	@Override
	public int sizeInBytes() {
		return 0;
	}

	@Override
	public void createNewValue(Program program) throws JavartException {

	}

	@Override
	public String signature() {
		return this.signature;
	}

}
