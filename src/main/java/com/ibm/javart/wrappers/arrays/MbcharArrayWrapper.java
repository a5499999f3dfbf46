package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * A dynamic array wrapper for the {@link java.lang.String} type
 */
public class MbcharArrayWrapper extends DynamicArrayWrapper {

    private static final long serialVersionUID = 70L;
 
    /**
     * The length of each element
     */
    private int elementLength;
    
   /**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param elemLength the length of each element
	 */
    public MbcharArrayWrapper(int maxSize, int initialCapacity, int elemLength) {
    	this(maxSize, initialCapacity, elemLength, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param elemLength the length of each element
	 * @param pgm the current program
	 */
    public MbcharArrayWrapper(int maxSize, int initialCapacity, int elemLength, Program pgm) {
        super(maxSize, initialCapacity, pgm);
        // Unlike the DBCHAR wrapper, the length is stored exactly as given and not converted.
        this.elementLength = elemLength;
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.lang.String Class object
	 */
    public Class getElementClass() {
    	// The Class object is cached statically; this class keeps its own field, separate from the
    	// other String wrappers.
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
    	// A new element is an empty string.
    	return new String();
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        // The string is written using the element length stored at construction.
        JavaWrapperUtil.storeMbcharInBuffer(program, buffer, (String)object, elementLength);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        return JavaWrapperUtil.loadMbcharFromBuffer(program, buffer, elementLength);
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
