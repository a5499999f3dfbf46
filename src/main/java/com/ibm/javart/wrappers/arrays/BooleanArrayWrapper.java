/*
 * Dynamic array of Boolean values, with Boolean as the element class checked on insertion, false
 * as the default new element, and JavaWrapperUtil writing and reading each element in the buffer.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

// BooleanArrayWrapper.java - Container class to provide a Java implementation for an EGL dynamic array.

public class BooleanArrayWrapper extends DynamicArrayWrapper {
	
	private static final long serialVersionUID = 70L;
	
	public BooleanArrayWrapper(int maxSize, int initialCapacity) {
		this(maxSize, initialCapacity, null);
	}
	
	public BooleanArrayWrapper(int maxSize, int initialCapacity, Program prog) {
		super(maxSize, initialCapacity, prog);
	}
	
	/**
	 * Looked up once by name on the first getElementClass call and then reused by every instance.
	 */
	private static Class cachedElementClass;

	public Class getElementClass() {
		Class elementClass = cachedElementClass;
		if (elementClass == null) {
			try {
				elementClass = Class.forName("java.lang.Boolean");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedElementClass = elementClass;
		}
		return elementClass;
	}
	
	public Object makeNewElement() {
		return new Boolean(false);
	}
	
	/**
	 * Boxes a given value, for callers that fill the array with something other than the false
	 * default.
	 */
	public Object makeNewElement(boolean value) {
		return new Boolean(value);
	}
	
	public void storeItem(Object item, ByteStorage buf, Program prog) {
		JavaWrapperUtil.storeBooleanInBuffer(prog, buf, (Boolean) item);
	}
	
	public Object loadItem(ByteStorage buf, int len, Program prog) {
		return new Boolean(
				JavaWrapperUtil.loadBooleanFromBuffer(prog, buf)
		);
	}

	/**
	 * Returns a new Boolean array of the current length rather than the backing list.
	 */
	public Boolean[] toArray() {
		return (Boolean[]) elements.toArray( new Boolean[ elements.size() ] );
	}

}
