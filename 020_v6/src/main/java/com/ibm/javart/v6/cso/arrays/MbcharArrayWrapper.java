package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of String elements written in the multi-byte character format. Every element uses
 * the same elementLength.
 */
public class MbcharArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * The length for this wrapper.
	 */
	private int elementLength;

	/**
	 * Construct a new <code>MbcharArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public MbcharArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength) {
		this(initialElementCount, incrementCount, wrapperTotalLength, null);
	}

	/**
	 * Construct a new <code>MbcharArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public MbcharArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength, Program program) {
		super(initialElementCount, incrementCount, program);
		// The length is kept unscaled, unlike the double-byte array, and is passed unchanged to
		// both store and load.
		this.elementLength = wrapperTotalLength;
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return String.class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default is an empty string, not one already sized to elementLength.
		return new String();
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be a String; any other type throws ClassCastException.
		JavaWrapperUtil.storeMbcharInBuffer(program, buffer, (String) element, elementLength);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// The same elementLength used by storeItem must be used here, or later elements are read
		// at the wrong offsets.
		return JavaWrapperUtil.loadMbcharFromBuffer(program, buffer, elementLength);
	}

	public String[] toArray() {
		// Sizing the target array to the element count lets toArray fill it directly.
		return (String[]) elements.toArray(new String[elements.size()]);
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
