package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for SecondInterval values, which are expressed as Strings.
 */
public class SecondIntervalArrayWrapper extends DynamicArrayWrapper {

    private static final long serialVersionUID = 70L;
    
    /**
     * This interval's format string
     */
    private String pattern;

   /**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param format the interval's format string
	 */
    public SecondIntervalArrayWrapper(int maxSize, int initialCapacity, String format) {
    	this(maxSize, initialCapacity, format, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param format the interval's format string
	 * @param pgm the current program
	 */
    public SecondIntervalArrayWrapper(int maxSize, int initialCapacity, String format, Program pgm) {
        super(maxSize, initialCapacity, pgm);
        // One pattern governs every element, both when storing and when loading.
        this.pattern = format;
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.String Class object
	 */
    public Class getElementClass() {
    	// The Class object is cached in a static field on first use.
    	if (stringClass == null) {
    		try {
    			stringClass = Class.forName("java.lang.String");
    		}
    		catch(ClassNotFoundException cnfe) {
    			throw new NoClassDefFoundError(cnfe.getMessage());
    		}
    	}
    	return stringClass;
    }
    
    /**
     * This method returns a new empty string.
     * @return a new empty string
     */
    @Override
	public Object makeNewElement() {
    	// A new element is an empty string.
    	return new String();
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     * @throws JavartException unexpected Exception from utility method								 
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) throws JavartException {
        // The string is cast, so a non-String element fails with ClassCastException before
        // anything is stored.
        JavaWrapperUtil.storeSecondIntervalInBuffer(program, buffer, (String)object, pattern);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     * @throws JavartException unexpected Exception from utility method								 
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) throws JavartException {
        // The value read back is formatted with the shared pattern.
        return JavaWrapperUtil.loadSecondIntervalFromBuffer(program, buffer, pattern);
    }

    /**
     * This method converts the array of strings to a native Java array.
     * @return the array of strings
     */
    public String[] toArray() {
        // With zero elements this returns an empty String[].
        return (String[])elements.toArray(new String[elements.size()]);
    }
    
    /**
     * The java.lang.String class object for later reflection
     */
    static Class stringClass;
}
