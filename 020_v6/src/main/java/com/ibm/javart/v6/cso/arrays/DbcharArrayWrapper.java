package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of String elements whose stored width is counted in bytes, two per character.
 */
public class DbcharArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * The length for this wrapper.
	 */
	private int elementLength;

	/**
	 * Construct a new <code>DbcharArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public DbcharArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength) {
		this(initialElementCount, incrementCount, wrapperTotalLength, null);
	}

	/**
	 * Construct a new <code>DbcharArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public DbcharArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength, Program program) {
		super(initialElementCount, incrementCount, program);
		// Example: a length of 10 characters gives an elementLength of 20 bytes.
		this.elementLength = wrapperTotalLength << 1;  // double byte strings occupy 2 bytes per character
	}

	/**
	 * Elements are plain Strings, the same as in the single-byte character arrays.
	 */
	public Class getElementClass() {
		return String.class;
	}

	public Object makeNewElement() {
		// The default is an empty string, not one already sized to elementLength.
		return new String();
	}

	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// elementLength is given here in bytes, not characters.
		JavaWrapperUtil.storeDbcharInBuffer(program, buffer, (String) element, elementLength);
	}

	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// This must use the same byte length as storeItem so that elements stay aligned in the
		// buffer.
		return JavaWrapperUtil.loadDbcharFromBuffer(program, buffer, elementLength);
	}

	public String[] toArray() {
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
