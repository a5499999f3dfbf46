package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Despite the class name, the elements are Double values, not Float.
 */
public class FloatArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * Construct a new <code>FloatArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public FloatArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>FloatArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public FloatArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return Double.class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default element is 0.0, not null.
		return new Double(0);
	}

	/**
	 * Construct a new element with a given value.
	 */
	public Object makeNewElement(long value) {
		// This takes a long; values with magnitude above 2^53 can lose precision when converted to
		// double.
		return new Double(value);
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be a Double; a Float or any other type throws ClassCastException.
		JavaWrapperUtil.storeFloatInBuffer(program, buffer, (Double) element);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// The loaded primitive is boxed into a new Double, which matches getElementClass.
		return new Double(JavaWrapperUtil.loadFloatFromBuffer(program,  buffer));
	}

	public Double[] toArray() {
		return (Double[]) elements.toArray(new Double[elements.size()]);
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
