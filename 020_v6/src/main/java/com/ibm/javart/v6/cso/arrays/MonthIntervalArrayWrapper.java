package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

/**
 * Dynamic array of String elements whose buffer layout depends on the pattern given at
 * construction.
 */
public class MonthIntervalArrayWrapper extends CSODynamicArray {
	private static final long serialVersionUID = 70L;

	/**
	 * The pattern for this wrapper.
	 */
	private String pattern;

	/**
	 * Construct a new <code>MonthIntervalArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * and other array instantiation parameters.
	 */
	public MonthIntervalArrayWrapper(int initialElementCount, int incrementCount, String wrapperPattern) {
		this(initialElementCount, incrementCount, wrapperPattern, null);
	}

	/**
	 * Construct a new <code>MonthIntervalArrayWrapper<code>.
	 * Element count, increment for growing the array,
	 * the containing Program, and other array instantiation parameters.
	 */
	public MonthIntervalArrayWrapper(int initialElementCount, int incrementCount, String wrapperPattern, Program program) {
		super(initialElementCount, incrementCount, program);
		// The pattern is stored as given and is not checked here; every element uses it for both
		// storing and loading.
		this.pattern = wrapperPattern;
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
		// The default is an empty string, not a value formatted by the pattern.
		return new String();
	}

	/**
	 * Store one element to the given ByteStorage buffer.
	 */
	public void storeItem(Object element, ByteStorage buffer, Program program)
		throws JavartException
	{
		// The element must be a String. Storing uses the same pattern that loadItem reads with, so
		// elements read back in the layout they were written.
		JavaWrapperUtil.storeMonthIntervalInBuffer(program, buffer, (String) element, pattern);
	}

	/**
	 * Load one element from the given ByteStorage buffer.
	 */
	public Object loadItem(ByteStorage buffer, int offset, Program program)
		throws JavartException
	{
		// Loading can throw JavartException, so callers must handle failures part way through the
		// buffer.
		return JavaWrapperUtil.loadMonthIntervalFromBuffer(program, buffer, pattern);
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
