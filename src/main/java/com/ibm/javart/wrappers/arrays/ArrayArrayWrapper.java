package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

/**
 * Base class for dynamic array wrappers of dynamic arrays. The elements of this array are kept in an 
 * ArrayList.
 */

public abstract class ArrayArrayWrapper extends DynamicArrayWrapper
{

private static final long serialVersionUID = 70L;

// Class is lazy loaded
static Class dynamicArrayWrapperClass;

    /**
     * Constructs a dynamic array.
     *
     * @param maxSize The maximum allowed number of items in this array
     * @param initialCapacity The initial capacity of the array
     */
    public ArrayArrayWrapper(int maxSize, int initialCapacity)
    {
        // With a null program, _program() falls back to a dummy program.
        this(maxSize, initialCapacity, null);
    }

    public ArrayArrayWrapper(int maxSize, int initialCapacity, Program pgm)
    {
        super(maxSize, initialCapacity, pgm);
    }

/**
 * rets the class  that  any element in a dynamic array of dynamic arrays will belong to
 */
public Class getElementClass()
{
    // Return the java.lang.Class corresponding to  DynamicArrayWrapper
    if( dynamicArrayWrapperClass == null)  // LAZY Loading
        try {dynamicArrayWrapperClass = Class.forName("com.ibm.javart.wrappers.arrays.DynamicArrayWrapper");}
        catch (java.lang.ClassNotFoundException e) {throw new java.lang.NoClassDefFoundError(e.getMessage());  }
    return dynamicArrayWrapperClass;
}

public void storeItem(Object obj, ByteStorage storage, Program prog) 
throws JavartException
{
    // Store "is not null" byte
    storage.storeByte((obj == null)?0:1);
    // A flag byte comes before each element: 0 for null, or 1 followed by the nested array's
    // serialized form.
    if (obj != null)
    {
        ((DynamicArrayWrapper) obj).storeInBuffer(storage);
    }
}

public Object loadItem(ByteStorage storage, int elemSize, Program parent) 
throws JavartException
{
    // Reads the flag written by storeItem; 0 yields a null element.
    if (storage.loadByte() == 0)
    {
        return null;
    }

    DynamicArrayWrapper value = (DynamicArrayWrapper) makeNewElement();
    // The nested array is loaded with no parent program. Its maxSize comes from the buffer.
    value.loadFromBuffer(storage, null);
    return value;
}

public DynamicArrayWrapper[] toArray()
{
    // Returns a new array, so changing its slots does not affect the list. The element objects
    // themselves are shared.
    return (DynamicArrayWrapper[]) elements.toArray(
        new DynamicArrayWrapper[elements.size()]);
}
}
