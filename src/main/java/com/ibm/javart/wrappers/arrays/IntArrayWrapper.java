package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the {@link java.lang.Integer} type
 */
public class IntArrayWrapper extends DynamicArrayWrapper {

    /**
     * serialVersionUID is fixed for serialization compatibility.
     */
    private static final long serialVersionUID = 70L;
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 */
    public IntArrayWrapper(int maxSize, int initialCapacity) {
    	this(maxSize, initialCapacity, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param pgm the current program
	 */
    public IntArrayWrapper(int maxSize, int initialCapacity, Program pgm) {
        super(maxSize, initialCapacity, pgm);
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.Integer Class object
	 */
    public Class getElementClass() {
    	// The Class object is cached in a static field on first use.
    	if (integerClass == null) {
    		try {
    			integerClass = Class.forName("java.lang.Integer");
    		}
    		catch(ClassNotFoundException cnfe) {
    			throw new NoClassDefFoundError(cnfe.getMessage());
    		}
    	}
    	return integerClass;
    }
    
    /**
     * This method returns a new Integer instance.
     * @return a new Integer instance
     */
    @Override
	public Object makeNewElement() {
    	// A new element defaults to 0.
    	return new Integer(0);
    }
    
    /**
     * This method returns a new Integer instance.
     * @param value the element value 
     * @return a new Integer instance
     */
    public Object makeNewElement(int value) {
    	return new Integer(value);
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        JavaWrapperUtil.storeIntInBuffer(program, buffer, (Integer)object);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        // The int read from the buffer is boxed into a new Integer.
        return new Integer(JavaWrapperUtil.loadIntFromBuffer(program, buffer));
    }
    
    /**
     * This method converts the array of integers to a native Java array.
     * @return the array of integers
     */
    public Integer[] toArray() {
        // With zero elements this returns an empty Integer[].
        return (Integer[])elements.toArray(new Integer[elements.size()]);
    }
    
    /**
     * The java.lang.Integer class object for later reflection
     */
    static Class integerClass;
}
