package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of byte[] elements, each with a fixed length of elementLength bytes.
 */
public class HexArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * The length for this wrapper.
	 */
	private int elementLength;

	/**
	 * Construct a new <code>HexArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public HexArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength) {
		this(initialElementCount, incrementCount, wrapperTotalLength, null);
	}

	/**
	 * Construct a new <code>HexArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public HexArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength, Program program) {
		super(initialElementCount, incrementCount, program);
		// Example: 8 digits give 4 bytes. An odd count rounds down, so 5 digits give 2 bytes.
		this.elementLength = wrapperTotalLength >> 1;  // the given length counts hex digits, stored two per byte
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return byte[].class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// Java fills a new byte array with zeros, so the default has exactly elementLength zero
		// bytes.
		return new byte[elementLength];
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be a byte[]; its byte length is passed alongside it.
		JavaWrapperUtil.storeHexInBuffer(program, buffer, (byte[]) element, elementLength);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// This must use the same byte length as storeItem so that elements stay aligned.
		return JavaWrapperUtil.loadHexFromBuffer(program, buffer, elementLength);
	}

	public byte[][] toArray() {
		// The result is an array of arrays; each row is an element itself, not a copy.
		return (byte[][]) elements.toArray(new byte[elements.size()][]);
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
