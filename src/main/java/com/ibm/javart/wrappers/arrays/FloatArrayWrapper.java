package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the {@link java.lang.Double} type
 */
public class FloatArrayWrapper extends DynamicArrayWrapper {

    /**
     * serialVersionUID is fixed, so serialized forms stay compatible only while the fields keep
     * matching.
     */
    private static final long serialVersionUID = 70L;
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 */
    public FloatArrayWrapper(int maxSize, int initialCapacity) {
    	this(maxSize, initialCapacity, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param pgm the current program
	 */
    public FloatArrayWrapper(int maxSize, int initialCapacity, Program pgm) {
        super(maxSize, initialCapacity, pgm);
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.Double Class object
	 */
    public Class getElementClass() {
        // The local copy means the method returns the value it just loaded, even if the static
        // field is assigned again meanwhile.
        Class arrayClass = doubleClass;
        if (arrayClass == null) {
            try {
                doubleClass = Class.forName("java.lang.Double");
            } catch (ClassNotFoundException cnfe) {
                // A missing core class is reported as an Error, not a checked exception.
                throw new NoClassDefFoundError(cnfe.getMessage());
            }
            arrayClass = doubleClass;
        }
        return arrayClass;
    }
    
    /**
     * This method returns a new Double instance.
     * @return a new Double instance
     */
    public Object makeNewElement() {
        // 0.0D is the initial value for a Java double
        return new Double(0.0D);
    }
    
    /**
     * This method returns a new Double instance.
     * @param value the element value 
     * @return a new Double instance
     */
    public Object makeNewElement(long value) {
        // A long becomes a double, so values above 2^53 can lose precision; for example 2^53+1
        // comes back as 2^53.
        return new Double(value);
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        JavaWrapperUtil.storeFloatInBuffer(program, buffer, (Double)object);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        // The primitive value read from the buffer is boxed, so every load produces a new Double.
        return new Double(JavaWrapperUtil.loadFloatFromBuffer(program, buffer));
    }
    
    /**
     * This method converts the array of doubles to a native Java array.
     * @return the array of doubles
     */
    public Double[] toArray() {
        // With zero elements this returns an empty Double[].
        return (Double[])elements.toArray(new Double[elements.size()]);
    }

    /**
     * The java.lang.Double class object for later reflection
     */
    static Class doubleClass;
}
