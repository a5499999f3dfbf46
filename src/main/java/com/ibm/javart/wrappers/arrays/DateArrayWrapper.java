package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

import java.sql.Date;

/**
 * A dynamic array wrapper for the {@link java.sql.Date} type
 */
public class DateArrayWrapper extends DynamicArrayWrapper {

    private static final long serialVersionUID = 70L;
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 */
    public DateArrayWrapper(int maxSize, int initialCapacity) {
    	this(maxSize, initialCapacity, null);
    }
    
	/**
	 * Creates the array wrapper.
	 * @param maxSize the maximum size of the wrapper 
	 * @param initialCapacity the initial capacity of the wrapper
	 * @param pgm the current program
	 */
    public DateArrayWrapper(int maxSize, int initialCapacity, Program pgm) {
        super(maxSize, initialCapacity, pgm);
    }
    
	/**
	 * This method returns the reflective java Class object that this array's
	 * elements are derived from
	 * @return the java.sql.Date Class object
	 */
    public Class getElementClass() {
    	// The Class object is looked up on first use and cached in a static field shared by every
    	// instance; concurrent first calls may each do the lookup, which is harmless because they
    	// get the same Class.
    	if (dateClass == null) {
    		try {
    			dateClass = Class.forName("java.sql.Date");
    		}
    		catch(ClassNotFoundException cnfe) {
    			// A core JDK class that cannot be found means a broken runtime, so the failure is
    			// rethrown as an Error instead of a checked exception.
    			throw new NoClassDefFoundError(cnfe.getMessage());
    		}
    	}
    	return dateClass;
    }
    
    /**
     * This method returns the current time of the machine as a date.
     * @return a new date
     */
    @Override
	public Object makeNewElement() {
    	// A new element is stamped with the current time, so two default elements made at
    	// different moments are not equal.
    	return new Date(System.currentTimeMillis());
    }
    
    /**
     * This method stores a new element in a buffer.
     * @param object the new element, expressed as an object
     * @param buffer a buffer that manages a primitive-type item
     * @param program the current program
     */
    public void storeItem(Object object, ByteStorage buffer, Program program) {
        JavaWrapperUtil.storeDateInBuffer(program, buffer, (Date)object);
    }
    
    /**
     * This method loads an existing element from a buffer.
     * @param buffer a buffer that contains a primitive-type item
     * @param elemSize ignored
     * @param program the current program
     * @return the loaded element, expressed as an object
     */
    public Object loadItem(ByteStorage buffer, int elemSize, Program program) {
        return JavaWrapperUtil.loadDateFromBuffer(program, buffer);
    }
    
    /**
     * This method converts the array of dates to a native Java array.
     * @return the array of dates
     */
    public Date[] toArray() {
        // The typed array argument makes toArray return Date[] rather than Object[]; with zero
        // elements it returns an empty Date[].
        return (Date[])elements.toArray(new Date[elements.size()]);
    }

    /**
     * The java.sql.Date class object for later reflection
     */
    static Class dateClass;
}
