package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the {@link java.lang.Float} type
 */
public class SmallfloatArrayWrapper extends DynamicArrayWrapper {

    /**
     * serialVersionUID is fixed for serialization compatibility.
     */
    private static final long serialVersionUID = 70L;
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 */
    public SmallfloatArrayWrapper(int maxSize, int initialCapacity) {
    	this(maxSize, initialCapacity, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param pgm the current program
	 */
    public SmallfloatArrayWrapper(int maxSize, int initialCapacity, Program pgm) {
        super(maxSize, initialCapacity, pgm);
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.Float Class object
	 */
    public Class getElementClass() {
    	// The Class object is cached in a static field on first use.
    	if (floatClass == null) {
    		try {
    			floatClass = Class.forName("java.lang.Float");
    		}
    		catch(ClassNotFoundException cnfe) {
    			throw new NoClassDefFoundError(cnfe.getMessage());
    		}
    	}
    	return floatClass;
    }
    
    /**
     * This method returns a new float instance.
     * @return a new float instance
     */
    @Override
	public Object makeNewElement() {
    	// 0.0F is the initial value for a Java float
    	return new Float(0.0F);
    }
    
    /**
     * This method returns a new float instance.
     * @param value the element value 
     * @return a new float instance
     */
    public Object makeNewElement(long value) {
    	// A long becomes a float, so values above 2^24 may round; for example 16777217 comes back
    	// as 16777216.
    	return new Float(value);
    }
    
    /**
     * This method stores a new item in a buffer.
     * @param object the new item, expressed as an object
     * @param buffer  a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        // The element must be a Float; a Double fails the cast.
        JavaWrapperUtil.storeSmallfloatInBuffer(program, buffer, (Float)object);
    }
    
    /**
     * This method loads an existing item from a buffer.
     * @param buffer an object that manages a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded item, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        // The primitive value read from the buffer is boxed into a new Float.
        return new Float(JavaWrapperUtil.loadSmallfloatFromBuffer(program, buffer));
    }
    
    /**
     * This method converts the array of floats to a native Java array.
     * @return the array of floats
     */
    public Float[] toArray() {
        // With zero elements this returns an empty Float[].
        return (Float[])elements.toArray(new Float[elements.size()]);
    }
    
    /**
     * The java.lang.Float class object for later reflection
     */
    static Class floatClass;
}
