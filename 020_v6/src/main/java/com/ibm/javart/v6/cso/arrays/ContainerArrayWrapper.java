package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.wrappers.ContainerWrapper;

/**
 * Abstract array of ContainerWrapper elements. Subclasses must make makeNewElement return a
 * ContainerWrapper, since loadItem casts its result.
 */
public abstract class ContainerArrayWrapper extends CSODynamicArray {

	/**
	 * Construct a new <code>ContainerArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public ContainerArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>ContainerArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public ContainerArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program)
		throws JavartException
	{
		ContainerWrapper cw = (ContainerWrapper) element;
		// The element writes itself, and no presence flag is written first. A null element
		// therefore throws NullPointerException here.
		cw.storeInBuffer(buffer);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program)
		throws JavartException
	{
		// The new element is filled in place from the buffer and then returned.
		ContainerWrapper cw = (ContainerWrapper) makeNewElement();
		// Unlike nested arrays, containers load with the caller's program.
		cw.loadFromBuffer(buffer, program);
		return cw;
	}

	/**
	 * Does this array have elements of variable length?
	 */
	public boolean isElementVarLength() {
		return true; // each container element can have a different length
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
