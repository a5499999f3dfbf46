/*
 * Dynamic array of Long values for EGL bigint, with Long as the element class checked on
 * insertion, zero as the default new element, and JavaWrapperUtil writing and reading each element
 * in the buffer.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

//BigintArrayWrapper.java - Container class to provide a Java implementation for an EGL dynamic array.

public class BigintArrayWrapper extends DynamicArrayWrapper {
	
	private static final long serialVersionUID = 70L;
	
	public BigintArrayWrapper(int maxSize, int initialCapacity) {
		this(maxSize, initialCapacity, null);
	}

	public BigintArrayWrapper(int maxSize, int initialCapacity, Program prog) {
		super(maxSize, initialCapacity, prog);
	}
	
	/**
	 * Resolved on the first getElementClass call and shared by every instance of this class
	 * afterwards.
	 */
	private static Class cachedElementClass;

	public Class getElementClass() {
		Class elementClass = cachedElementClass;
		if (elementClass == null) {
			try {
				elementClass = Class.forName("java.lang.Long");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedElementClass = elementClass;
		}
		return elementClass;
	}
	
	public Object makeNewElement() {
		return new Long(0L);
	}
	
	public Object makeNewElement(long value) {
		return new Long( value );
	}
	
	public void storeItem(Object item, ByteStorage buf, Program prog) {
		JavaWrapperUtil.storeBigintInBuffer(prog, buf, (Long) item);
	}
	
	/**
	 * The len argument is unused; how many bytes are read is left to JavaWrapperUtil.
	 */
	public Object loadItem(ByteStorage buf, int len, Program prog) {
		return new Long(
				JavaWrapperUtil.loadBigintFromBuffer(prog, buf)
		);
	}
	
	/**
	 * Copies into a new Long array sized to the element count; the backing list itself is not
	 * returned.
	 */
	public Long[] toArray() {
		return (Long[]) elements.toArray( new Long[ elements.size() ] );
	}

}
