package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of Long elements, each written and read through the bigint format of
 * JavaWrapperUtil.
 */
public class BigintArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * Construct a new <code>BigintArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public BigintArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>BigintArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public BigintArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return Long.class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default element is zero, not null.
		return new Long(0);
	}

	/**
	 * Construct a new element with a given value.
	 */
	public Object makeNewElement(long value) {
		// Convenience for callers holding a primitive long; the value is boxed into a new Long.
		return new Long(value);
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be a Long; any other type throws ClassCastException at the cast.
		JavaWrapperUtil.storeBigintInBuffer(program, buffer, (Long) element);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// The loaded primitive is boxed into a new Long, so the result has the same class as
		// getElementClass.
		return new Long(JavaWrapperUtil.loadBigintFromBuffer(program,  buffer));
	}

	public Long[] toArray() {
		// Sizing the target array to the element count lets toArray fill it directly.
		return (Long[]) elements.toArray(new Long[elements.size()]);
	}
	
	/*
     * For method signatures and description, see CSODynamicArray.java
     */
    
    public byte[] getBytesForElement(int idx, int length, String elemExpr, byte[] indexBytes, byte[] opValues, boolean searchNoCase)
            throws CSOException {
        return null;
    }

    public Object makeNewElementFromBytes(byte[] value, int length, String string, byte[] machineValue, byte[] par2, boolean isForCastInteger) {
        return null;
    }

}
