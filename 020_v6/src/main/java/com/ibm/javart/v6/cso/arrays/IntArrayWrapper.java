package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of Integer elements, written and read through JavaWrapperUtil.
 */
public class IntArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * Construct a new <code>IntArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public IntArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>IntArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public IntArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return Integer.class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default element is zero, not null.
		return new Integer(0);
	}

	/**
	 * Construct a new element with a given value.
	 */
	public Object makeNewElement(int value) {
		// Convenience for callers holding a primitive int; the value is boxed into a new Integer.
		return new Integer(value);
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be an Integer; any other type throws ClassCastException.
		JavaWrapperUtil.storeIntInBuffer(program, buffer, (Integer) element);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// The loaded primitive is boxed into a new Integer, so the result has the same class as
		// getElementClass.
		return new Integer(JavaWrapperUtil.loadIntFromBuffer(program,  buffer));
	}

	public Integer[] toArray() {
		// Sizing the target array to the element count lets toArray fill it directly.
		return (Integer[]) elements.toArray(new Integer[elements.size()]);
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
