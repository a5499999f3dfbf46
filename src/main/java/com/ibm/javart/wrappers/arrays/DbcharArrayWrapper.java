package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the {@link java.lang.String} type
 */
public class DbcharArrayWrapper extends DynamicArrayWrapper {

    private static final long serialVersionUID = 70L;
 
    /**
     * The length of each element in bytes
     */
    private int elementLength;
    
   /**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param elemLength the length of each element in characters
	 */
    public DbcharArrayWrapper(int maxSize, int initialCapacity, int elemLength) {
    	this(maxSize, initialCapacity, elemLength, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param elemLength the length of each element in characters
	 * @param pgm the current program
	 */
    public DbcharArrayWrapper(int maxSize, int initialCapacity, int elemLength, Program pgm) {
        super(maxSize, initialCapacity, pgm);
        // The constructor takes a length in characters and stores it in bytes, two per character;
        // for example elemLength 10 gives elementLength 20.
        this.elementLength = elemLength << 1;
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.String Class object
	 */
    public Class getElementClass() {
    	// The Class object is cached in a static field on first use; a race only repeats the same
    	// lookup.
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
     * This method returns a new string.
     * @return a new string
     */
    @Override
	public Object makeNewElement() {
    	// A new element is an empty string, which storeItem must accept at the full element
    	// length.
    	return new String();
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        // elementLength here is already in bytes, not characters.
        JavaWrapperUtil.storeDbcharInBuffer(program, buffer, (String)object, elementLength);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        return JavaWrapperUtil.loadDbcharFromBuffer(program, buffer, elementLength);
    }
    
    /**
     * This method converts the array of strings to a native Java array.
     * @return the array of strings
     */
    public String[] toArray() {
        // With zero elements this returns an empty String[], never null.
        return (String[])elements.toArray(new String[elements.size()]);
    }
    
    /**
     * The java.lang.String class object for later reflection
     */
    static Class stringClass;
}
