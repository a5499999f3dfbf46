package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.ArrayList;

/**
 * This class dispatches exceptions thrown from the AbstractDynamicArrayWrapper 
 * class as JavartExceptions.
 */
public abstract class DynamicArrayWrapper extends AbstractDynamicArrayWrapper {
    
    /**
     * Creates the array wrapper.
     * @param size the size of the wrapper 
     * @param numElements the number of elements to initialize
     * @param element the current program
     */
    public DynamicArrayWrapper(int size, int numElements, Program element) {
        super(size, numElements, element);
    }

    /**
     * Every override below wraps any exception from the superclass, so callers only ever see
     * JavartException.
     */
    public void add(int index, Object item) throws JavartException {
        try {
            super.add(index, item);
        }
        catch (Exception x) {
            throwException(x);
        }
    }

    public void add(Object item) throws JavartException {
        try {
            super.add(item);
        }
        catch (Exception x) {
            throwException(x);
        }
    }

    public void addAll(ArrayList items) throws JavartException {
        try {
            super.addAll(items);
        }
        catch (Exception x) {
            throwException(x);
        }
    }
    
    public void checkIndex(int index) throws JavartException {
        try {
            super.checkIndex(index);
        }
        catch (Exception x) {
            throwException(x);
        }
    }

    /**
     * The return after throwException is never reached, because that method always throws; it is
     * there only so the method compiles.
     */
    public Object get(int index) throws JavartException {
        try {
            return super.get(index);
        }
        catch (Exception x) {
            throwException(x);
            return null;
        }
    }

    public void remove(int index) throws JavartException {
        try {
            super.remove(index);
        }
        catch (Exception x) {
            throwException(x);
        }
    }
    
    public void set(ArrayList array) throws JavartException {
        try {
            super.set(array);
        }
        catch (Exception x) {
            throwException(x);
        }
    }
    
    public void set(int index, Object item) throws JavartException {
        try {
            super.set(index, item);
        }
        catch (Exception x) {
            throwException(x);
        }
    }
    
    public void setMaxSize(int max) throws JavartException {
        try {
            super.setMaxSize(max);
        }
        catch (Exception x) {
            throwException(x);
        }
    }
    
    public void validateObject(Object item) throws JavartException {
        try {
            super.validateObject(item);
        }
        catch (Exception x) {
            throwException(x);
        }
    }
    
    /**
     * Throws a JavartException with the message for the given message ID.
     * @param returnCode the message ID
     * @param inserts the message inserts
     * @throws JavartException always
     */
    protected void throwException(String returnCode, Object[] inserts) throws JavartException {
    	// get the error message for the message ID
		String message =
      		JavartUtil.errorMessage(this._program(), returnCode, inserts);
		// throw an exception that indicates the kind of error and its message
		throw new JavartException(returnCode, message);
    }
    
    /**
     * A JavartException is rethrown unchanged so its return code survives; anything else is
     * wrapped under the generic EGL0099E message with the exception as its insert.
     */
    protected void throwException(Exception x) throws JavartException {
        if(x instanceof JavartException) {
            throw (JavartException) x;
        }
        else {
            // The message text is built using the program this wrapper holds, which may be null if
            // the wrapper was built without one.
            throwException("EGL0099E", new Object[] { x });
        }
    }
}
