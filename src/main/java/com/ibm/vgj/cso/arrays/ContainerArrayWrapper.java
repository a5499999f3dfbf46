package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.wrappers.ContainerWrapper;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * An abstract base class for wrappers of dynamic arrays of container records.
 */
public abstract class ContainerArrayWrapper extends CSODynamicArray
{
    /**
     * Constructs a wrapper with no calling program; the null run unit is passed on to the
     * superclass.
     */
    public ContainerArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);
    }

    public ContainerArrayWrapper(int maxSize, int initialCapacity, Program runUnit)
    {
        // The superclass owns the element list and the occurs bounds; this class only adds how
        // each container is written and read.
        super(maxSize, initialCapacity, runUnit);
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the existing container
     * @param storage the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage storage, Program runUnit) throws JavartException
    {
        ((ContainerWrapper)itemValue).storeInBuffer(storage);
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the loaded container
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit) throws JavartException
    {
        // make and load a new container
        ContainerWrapper wrapper = (ContainerWrapper)makeNewElement();
        // Unlike the inner-array loader, the caller's run unit is passed on here. makeNewElement
        // must return a ContainerWrapper or the cast above fails.
        wrapper.loadFromBuffer(buf, runUnit);
        // A fresh container is built for each load, so no element is shared between loads.
        return wrapper;
    }

    /**
     * Returns true: container elements have variable length.
     */
    public boolean isElementVarLength()
    {
        // Returning true tells callers that element size cannot be fixed in advance, since each
        // container writes its own length.
        return true;
    }

    /**
     * Not supported for this array type; always returns null.
     */
    public byte[] getBytesForElement(int index, int machineByteOrder, String locale, byte[] localeVals,
                            byte[] localeVals2, boolean byteSwap) throws CSOException
    {
        // Returning null means no byte form exists for a single element of this type.
        return null;
    }

    /**
     * Not supported for this array type; always returns null.
     */
    public Object makeNewElementFromBytes(byte[] bytes, int machineByteOrder, String locale, byte[] localeValues,
                            byte[] localeValues_chageLevel, boolean byteSwap)
    {
        return null;
    }
}
