package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the {@link java.lang.Short} type
 */
public class SmallintArrayWrapper extends DynamicArrayWrapper {

    /**
     * serialVersionUID is fixed for serialization compatibility.
     */
    private static final long serialVersionUID = 70L;
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 */
    public SmallintArrayWrapper(int maxSize, int initialCapacity) {
    	this(maxSize, initialCapacity, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param pgm the current program
	 */
    public SmallintArrayWrapper(int maxSize, int initialCapacity, Program pgm) {
        super(maxSize, initialCapacity, pgm);
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.Short Class object
	 */
    public Class getElementClass() {
    	// The Class object is cached in a static field on first use.
    	if (shortClass == null) {
    		try {
    			shortClass = Class.forName("java.lang.Short");
    		}
    		catch(ClassNotFoundException cnfe) {
    			throw new NoClassDefFoundError(cnfe.getMessage());
    		}
    	}
    	return shortClass;
    }
    
    /**
     * This method returns a new short instance.
     * @return a new short instance
     */
    @Override
	public Object makeNewElement() {
    	// A new element defaults to 0.
    	return new Short((short)0);
    }
    
    /**
     * This method returns a new short instance.
     * @param value the element value 
     * @return a new short instance
     */
    public Object makeNewElement(short value) {
    	return new Short(value);
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        // The element must be a Short; an Integer fails the cast.
        JavaWrapperUtil.storeSmallintInBuffer(program, buffer, (Short)object);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        // The short read from the buffer is boxed into a new Short.
        return new Short(JavaWrapperUtil.loadSmallintFromBuffer(program, buffer));
    }
    
    /**
     * This method converts the array of shorts to a native Java array.
     * @return the array of shorts
     */
    public Short[] toArray() {
        // With zero elements this returns an empty Short[].
        return (Short[])elements.toArray(new Short[elements.size()]);
    }
    
    /**
     * The java.lang.Short class object for later reflection
     */
    static Class shortClass;
}
