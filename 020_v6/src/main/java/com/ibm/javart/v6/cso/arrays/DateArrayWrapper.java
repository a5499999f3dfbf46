package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

import java.sql.Date;

/**
 * Dynamic array of java.sql.Date elements, written and read through JavaWrapperUtil.
 */
public class DateArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * Construct a new <code>DateArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public DateArrayWrapper(int initialElementCount, int incrementCount) {
		this(initialElementCount, incrementCount, null);
	}

	/**
	 * Construct a new <code>DateArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public DateArrayWrapper(int initialElementCount, int incrementCount, Program program) {
		super(initialElementCount, incrementCount, program);
	}

	/**
	 * This array's element class.
	 */
	public Class getElementClass() {
		return Date.class;
	}

	/**
	 * Construct a new default element.
	 */
	public Object makeNewElement() {
		// The default is the current time, not a fixed value, so defaults made at different
		// moments differ.
		return new Date(System.currentTimeMillis());
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program) {
		// The element must be a java.sql.Date; any other type throws ClassCastException.
		JavaWrapperUtil.storeDateInBuffer(program, buffer, (Date) element);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program) {
		// The loaded object is returned as is, with no wrapping.
		return JavaWrapperUtil.loadDateFromBuffer(program, buffer);
	}

	public Date[] toArray() {
		// Sizing the target array to the element count lets toArray fill it directly.
		return (Date[]) elements.toArray(new Date[elements.size()]);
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
