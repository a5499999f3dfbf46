package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array whose elements are themselves CSODynamicArray instances. Subclasses supply
 * makeNewElement, which must return a CSODynamicArray because loadItem casts its result.
 */
public abstract class ArrayArrayWrapper extends CSODynamicArray {

	/**
	 * Construct a new <code>ArrayArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public ArrayArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>ArrayArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public ArrayArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return CSODynamicArray.class;
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program)
		throws JavartException
	{
		// Each element is preceded by a one-byte presence flag: 0 for null, 1 otherwise. loadItem
		// reads this flag back, so both methods must keep the same layout.
		buffer.storeByte(element == null ? 0 : 1);
		if (element != null) {
			CSODynamicArray asArray = (CSODynamicArray) element;
			asArray.storeInBuffer(buffer);
		}
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program)
		throws JavartException
	{
		// Any nonzero flag byte counts as present. A null element uses only this one byte in the
		// buffer.
		boolean notNull = buffer.loadByte() != 0;
		if (!notNull) {
			return null;
		} else {
			CSODynamicArray newArrayArray = (CSODynamicArray) makeNewElement();
			// nested arrays are loaded without a containing program
			newArrayArray.loadFromBuffer(buffer, null);
			return newArrayArray;
		}
	}

	public CSODynamicArray[] toArray() {
		// The result array is typed CSODynamicArray[], so the cast cannot fail for that reason.
		return (CSODynamicArray[]) elements.toArray(new CSODynamicArray[elements.size()]);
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
