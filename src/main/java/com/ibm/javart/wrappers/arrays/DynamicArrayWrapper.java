/*
 * Narrows the Exception-throwing access methods of the dynamic array base class to JavartException
 * by wrapping each superclass call. JavartExceptions pass through unchanged; any other exception
 * becomes an EGL0099E JavartException. It also supplies the message-number throwException the base
 * class uses for its own checks, so errors such as a full array already arrive as
 * JavartExceptions.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.util.ArrayList;

/**
 * Base class for dynamic array wrappers whose access methods throw
 * JavartExceptions. The elements of this array are kept in an 
 * ArrayList.
 */

public abstract class DynamicArrayWrapper
    extends AbstractDynamicArrayWrapper
{

    private static final long serialVersionUID = 70L;

    /**
     * Constructs a dynamic array.
     * 
     * @param maxSize The maximum allowed number of items in this array
     * @param initialCapacity The initial capacity of the array
     */ 
    public DynamicArrayWrapper(int maxSize, int initialCapacity, Program pgm)
    {
        super(maxSize, initialCapacity, pgm);
    }

    /**
     * Inside super.add the calls to checkIndex, validateObject and throwException dispatch to this
     * class, so their failures reach the catch already as JavartExceptions and are rethrown as is.
     */
    public void add(int index, Object obj) throws JavartException
    {
        try
        {
            super.add(index, obj);
        }
        catch (Exception e)
        { 
            throwException(e);
        }
    }
     
    public void add(Object obj) throws JavartException
    {
        try
        {
            super.add(obj);
        }
        catch (Exception e)
        {
            throwException(e);
        }
    }

    /**
     * The size check covers the whole list first; after that, elements are validated and added one
     * by one, so a bad element partway leaves the earlier ones added.
     */
    public void addAll(ArrayList list) throws JavartException
    {
        try
        {
            super.addAll(list);
        }
        catch (Exception e)
        {
            throwException(e);
        }
    }

    public void checkIndex(int index) throws JavartException 
    {
        try
        {
            super.checkIndex(index);
        }
        catch (Exception e)
        {
            throwException(e);
        }
    }
    
    public Object get(int index) throws JavartException
    {
        try
        {
            return super.get(index);
        }
        catch (Exception e)
        {
            throwException(e);
            // Never reached because throwException always throws, but the compiler needs a return
            // here.
            return null;
        }
    }

    public void remove(int index) throws JavartException
    {
        try
        {
            super.remove(index);
        }
        catch (Exception e)
        { 
            throwException(e);
        }
    }
    
    /**
     * The list replaces the contents by reference only after every element passes validation; on
     * failure the old contents stay.
     */
    public void set(ArrayList list) throws JavartException
    {
        try
        {
            super.set(list);
        }
        catch (Exception e)
        {
            throwException(e);
        }
    }

    public void set(int index, Object obj) throws JavartException
    {
        try
        {
            super.set(index, obj);
        }
        catch (Exception e)
        {
            throwException(e);
        }
    }
    
    /**
     * A negative size fails with EGL2204E.
     */
    public void setMaxSize(int newSize) throws JavartException
    {
        try
        {
            super.setMaxSize(newSize);
        }
        catch (Exception e)
        { 
            throwException(e);
        }
    }

    public void validateObject(Object obj) throws JavartException
    {
        try
        {
            super.validateObject(obj);
        }
        catch (Exception e)
        {
            throwException(e);
        }
    }

    protected void throwException(String msgNum, Object[] msgInserts) throws JavartException
    {
        // Message text is built against _program(), which creates a dummy program when none was
        // given at construction.
        String msg = JavartUtil.errorMessage(_program(), msgNum, msgInserts);
        throw new JavartException(msgNum, msg);
    }

    /**
     * Any other exception becomes EGL0099E, with the exception itself as the only message insert.
     */
    protected void throwException(Exception e) throws JavartException
    {
        if (e instanceof JavartException)
        {
            // just rethrow this one
            throw (JavartException)e;
        }
        
        // its not a JavartException, throw a generic one
        throwException("EGL0099E", new Object[] {e});
    }
}
