package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.wrappers.ContainerWrapper;

/**
 * Base class for dynamic array wrappers of container elements. The elements of this array are kept in an
 * ArrayList.
 */

public abstract class ContainerArrayWrapper extends DynamicArrayWrapper
{

    private static final long serialVersionUID = 70L;

    /**
     * Constructs a dynamic array.
     *
     * @param maxSize The maximum allowed number of items in this array
     * @param initialCapacity The initial capacity of the array
     */
    public ContainerArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);    
    }
	
	public ContainerArrayWrapper(int maxSize, int initialCapacity, Program pgm)
    {
		super(maxSize, initialCapacity, pgm);
	}

	/**
	 * A null element throws NullPointerException here; unlike ArrayArrayWrapper, no null flag is
	 * written.
	 */
	public void storeItem(Object obj, ByteStorage storage, Program prog) throws JavartException
	{
		((ContainerWrapper) obj).storeInBuffer(storage);
	}
	
	public Object loadItem(ByteStorage storage, int elemSize, Program parent) throws JavartException
	{
		// elemSize is not used; the container reads its own data from storage.
		ContainerWrapper value = (ContainerWrapper) makeNewElement();
		value.loadFromBuffer(storage, parent);
		return value;
	}
	
    /**
     * The base storeInBuffer writes a 4-byte length before each element because container sizes
     * vary.
     */
    public boolean isElementVarLength()
    {
        return true;
    }
	
}
