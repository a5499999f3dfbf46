/*
 * Base for dynamic arrays of binary decimal numbers held as Float or Double objects, the choice
 * following the element class a subclass reports from getElementClass. The constructor fixes one
 * byte width and one decimal count for all elements, and storeItem and loadItem hand both to
 * JavaWrapperUtil for each element.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

// BinDecArrayWrapper.java - Container class to provide a Java implementation for an EGL dynamic array.

public abstract class BinDecArrayWrapper extends DynamicArrayWrapper {
	
	private int elementLength;
	private int elementDecimals;
	
	public BinDecArrayWrapper(int maxSize, int size, int totDigits, int decDigits) {
		this(maxSize, size, totDigits, decDigits, null);
	}

	public BinDecArrayWrapper(int maxSize, int size, int totDigits, int decDigits, Program prog) {
		super(maxSize, size, prog);
		
		elementDecimals = decDigits;
		
		// Width follows the total digit count: below 5 digits gives 2 bytes, 5 to 9 gives 4, and
		// 10 or more gives 8, so totDigits 7 yields 4.
		if ( totDigits < 5 ) elementLength = 2;
		else if ( totDigits < 10 ) elementLength = 4;
		else elementLength = 8;
	}
	
	public Object makeNewElement() {
		Class elementType = this.getElementClass();
		Class float_Class = cachedFloatClass;
		if (float_Class == null) {
			try {
				float_Class = Class.forName("java.lang.Float");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedFloatClass = float_Class;
		}
		// Compared by identity with the element class, so only a subclass reporting Float gets
		// Float zeros; any other element class gets Double.
		if ( elementType == float_Class )
			return new Float( 0f );
		else
			return new Double( 0.0 );
	}
	
	public void storeItem(Object item, ByteStorage buf, Program prog) throws JavartException {
		if ( item instanceof Float )
	        JavaWrapperUtil.storeBinDecInBuffer(prog, buf, (Float) item, elementLength, elementDecimals);
		else
	        JavaWrapperUtil.storeBinDecInBuffer(prog, buf, (Double) item, elementLength, elementDecimals);
	}
	
	/**
	 * The len argument is unused; the element width comes from elementLength, the same value
	 * storeItem writes with.
	 */
	public Object loadItem(ByteStorage buf, int len, Program prog) {
		Class elementType = this.getElementClass();
		Class float_Class = cachedFloatClass;
		if (float_Class == null) {
			try {
				float_Class = Class.forName("java.lang.Float");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedFloatClass = float_Class;
		}
		if ( elementType == float_Class )
			return new Float(
				JavaWrapperUtil.loadBinDecFromBuffer(prog, buf, elementLength, elementDecimals)
			);
		else
			return new Double(
				JavaWrapperUtil.loadBinDecFromBuffer(prog, buf, elementLength, elementDecimals)
			);
	}

	private static Class cachedFloatClass;

}
