package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the byte array type
 */
public class HexArrayWrapper extends DynamicArrayWrapper {

    private static final long serialVersionUID = 70L;
    
    /**
     * The length of each element in bytes
     */
    private int elementLength;
    
   /**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param elemLength 2x the length of each element in bytes
	 */
    public HexArrayWrapper(int maxSize, int initialCapacity, int elemLength) {
    	this(maxSize, initialCapacity, elemLength, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param elemLength 2x the length of each element in bytes
	 * @param pgm the current program
	 */
    public HexArrayWrapper(int maxSize, int initialCapacity, int elemLength, Program pgm) {
        super(maxSize, initialCapacity, pgm);
        // The constructor takes twice the byte count and halves it by shifting right; for example
        // elemLength 8 gives 4 bytes, and an odd value rounds down, so 7 gives 3.
        this.elementLength = elemLength >> 1;
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the byte array Class object
	 */
    public Class getElementClass() {
    	if (byteArrayClass == null) {
    		try {
    			// "[B" is the JVM name for byte[], so the element class is the byte array class.
    			byteArrayClass = Class.forName("[B");
    		}
    		catch(ClassNotFoundException cnfe) {
    			throw new NoClassDefFoundError(cnfe.getMessage());
    		}
    	}
    	return byteArrayClass;
    }
    
    /**
     * This method returns a new byte array.
     * @return a new byte array
     */
    @Override
	public Object makeNewElement() {
        // A new element is a zero-filled array of exactly elementLength bytes.
        return new byte[elementLength];
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        JavaWrapperUtil.storeHexInBuffer(
            program,
            buffer,
            (byte[]) object,
            elementLength);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        return JavaWrapperUtil.loadHexFromBuffer(program, buffer, elementLength);
    }
    
    /**
     * This method converts the array of byte arrays to a native Java array.
     * @return the array of byte arrays
     */
    public byte[][] toArray() {
        // The result holds the same byte[] objects as the list; the inner arrays are not copied.
        return (byte[][])elements.toArray(new byte[elements.size()][]);
    }
    
    /**
     * The byte[] class object for later reflection
     */
    static Class byteArrayClass;
}
