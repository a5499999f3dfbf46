package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

// ArrayArrayWrapper.java - Container class to provide a Java implementation for an EGL 2D dynamic array.

/**
 * An EGL 2D dynamic array is implemented as a dynamic array whose elements are
 * themselves dynamic arrays (instances of DynamicArrayWrapper).
 * <p>
 * Each element is stored to the byte buffer preceded by a null/not-null indicator;
 * a non-null element is stored as a complete 1D array.
 */
public abstract class ArrayArrayWrapper extends DynamicArrayWrapper {
	
	public ArrayArrayWrapper(int maxSize, int size) {
		this(maxSize, size, null);
	}
		
	public ArrayArrayWrapper(int maxSize, int size, Program prog) {
		super(maxSize, size, prog);
	}
	
	/**
	 * Each subclass has its own static cache. Concurrent first calls may each look the class up,
	 * but they store the same Class.
	 */
	private static Class cachedElementClass;

	public Class getElementClass() {
		Class elementClass = cachedElementClass;
		if (elementClass == null) {
			try {
				elementClass = Class.forName("com.ibm.javart.wrappers.arrays.DynamicArrayWrapper");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
			cachedElementClass = elementClass;
		}
		return elementClass;
	}

	public void storeItem(Object item, ByteStorage buf, Program prog) throws JavartException {
		// Indicator byte: 0 for null, 1 otherwise. A non-null element is written in the full
		// count, maxSize, elements layout.
		buf.storeByte( (byte) ( item == null ? 0 : 1 ) );
		if( item != null )
			((DynamicArrayWrapper) item).storeInBuffer(buf);
	}

	/**
	 * len is ignored and any nonzero indicator means an array follows. The nested array is loaded
	 * with a null program.
	 */
	public Object loadItem(ByteStorage buf, int len, Program prog) throws JavartException {
		byte isNull = buf.loadByte();
		// In the event that the indicator marks a null dynamic array, return null:
		if( isNull == 0 ) return null;

		// Create an empty dynamic array of the correct type:
		DynamicArrayWrapper theArr = (DynamicArrayWrapper) this.makeNewElement();
		// Load the individual item of the array into the dynamic array:
		theArr.loadFromBuffer(buf, null);
		
		return theArr;
	}
	
	/**
	 * Null elements stay null in the returned array.
	 */
	public DynamicArrayWrapper[] toArray() {
		return (DynamicArrayWrapper[]) elements.toArray( new DynamicArrayWrapper[ elements.size() ] );
	}
	
}
