package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of Boolean elements, written and read through JavaWrapperUtil.
 */
public class BooleanArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * Construct a new <code>BooleanArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public BooleanArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>BooleanArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public BooleanArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return Boolean.class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default element is false, not null.
		return Boolean.FALSE;
	}

	/**
	 * Construct a new element with a given value.
	 */
	public Object makeNewElement(boolean value) {
		// This returns the shared Boolean constants rather than new instances, so identity
		// comparison of elements still works.
		return value ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be a Boolean; any other type throws ClassCastException.
		JavaWrapperUtil.storeBooleanInBuffer(program, buffer, (Boolean) element);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// The loaded object is returned as is, with no further boxing.
		return JavaWrapperUtil.loadBooleanFromBuffer(program, buffer);
	}

	public Boolean[] toArray() {
		// Sizing the target array to the element count lets toArray fill it directly.
		return (Boolean[]) elements.toArray(new Boolean[elements.size()]);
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
