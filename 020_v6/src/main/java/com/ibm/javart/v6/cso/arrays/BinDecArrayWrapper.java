package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Abstract numeric array whose subclasses choose Float or Double through getElementClass.
 * makeNewElement and loadItem branch on that choice.
 */
public abstract class BinDecArrayWrapper extends CSODynamicArray {

	/**
	 * The determined length for this wrapper, based on
	 * the length parameter passed to the constructor.
	 */
	private int elementLength;

	/**
	 * The number of decimals for this wrapper.
	 */
	private int elementDecimals;

	/**
	 * Construct a new <code>BinDecArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public BinDecArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength, int wrapperDecimals) {
		this(initialElementCount, incrementCount, wrapperTotalLength, wrapperDecimals, null);
	}

	/**
	 * Construct a new <code>BinDecArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public BinDecArrayWrapper(int initialElementCount, int incrementCount, int wrapperTotalLength, int wrapperDecimals, Program program) {
		super(initialElementCount, incrementCount, program);
		this.elementDecimals = wrapperDecimals;
		// lengths 1 to 4 are stored as halfwords,
		// lengths 5 to 9 as fullwords,
		// lengths of 10 or more as doublewords
		if(wrapperTotalLength < 5)
			elementLength = 2;
		else
		if(wrapperTotalLength < 10)
			elementLength = 4;
		else
			elementLength = 8;

	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default must match the class that loadItem produces, so defaults and loaded elements
		// share one type.
		if (getElementClass() == Float.class) {
			return new Float(0.0f);
		} else {
			return new Double(0.0d);
		}
	}

	
	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program)
		throws JavartException
	{
		// This branch checks the element's runtime type, not getElementClass. Anything that is not
		// a Float is cast to Double, and other types throw ClassCastException.
		if (element instanceof Float) {
			JavaWrapperUtil.storeBinDecInBuffer(program, buffer, (Float) element, elementLength, elementDecimals);
		} else {
			JavaWrapperUtil.storeBinDecInBuffer(program, buffer, (Double) element, elementLength, elementDecimals);
		}
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// Only a Float element class yields Float; every other class yields Double.
		if (getElementClass() == Float.class) {
			return new Float(JavaWrapperUtil.loadBinDecFromBuffer(program, buffer, elementLength, elementDecimals));
		} else {
			return new Double(JavaWrapperUtil.loadBinDecFromBuffer(program, buffer, elementLength, elementDecimals));
		}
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
