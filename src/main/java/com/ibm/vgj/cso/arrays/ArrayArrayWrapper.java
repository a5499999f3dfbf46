package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * An abstract base class for wrappers of array fields of embedded array records.
 */
public abstract class ArrayArrayWrapper extends CSODynamicArray
{
    /**
     * Constructs a wrapper with no calling program; the null run unit is passed on to the
     * superclass.
     */
    public ArrayArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);
    }

    public ArrayArrayWrapper(int maxSize, int initialCapacity, Program runUnit)
    {
        // The superclass owns the element list and the occurs bounds; this class only adds how
        // each inner array is written and read.
        super(maxSize, initialCapacity, runUnit);
    }

    /**
     * Returns the element class: in this case, the array wrapper class
     */
    public Class getElementClass()
    {
        // Elements are themselves dynamic arrays, so the element class is the base array type
        // rather than a concrete wrapper.
        return CSODynamicArray.class;
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the existing inner array
     * @param storage the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage storage, Program runUnit) throws JavartException
    {
        // A null element is allowed and written as a single zero byte, so loadItem must read the
        // indicator before anything else.
        if (itemValue == null)
        {
            // indicator byte for "no array"
            storage.storeByte(0);
        }
        else
        {
            // indicator byte for "array present";
            storage.storeByte(1);
            ((CSODynamicArray)itemValue).storeInBuffer(storage);
        }
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the inner array, or null if none was stored
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit) throws JavartException
    {
        // if the indicator byte says "no array", don't load an inner array
        if (buf.loadByte() == 0)
        {
            // A zero indicator means the inner array was null when stored, so null is returned and
            // no further bytes are read.
            return null;
        }
        else
        {
            // makeNewElement is not defined here, so each concrete subclass decides which inner
            // array type is created.
            CSODynamicArray innerArray = (CSODynamicArray)makeNewElement();
            // The inner array is loaded with a null run unit, not the one passed in, so it reads
            // as if no calling program were given.
            innerArray.loadFromBuffer(buf, null);
            return innerArray;
        }
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public CSODynamicArray[] toArray()
    {        
        // The typed target array is sized to the element count, so for an empty array the result
        // is an empty array, not null.
        return (CSODynamicArray [])elements.toArray(new CSODynamicArray[elements.size()]);
    }

    /**
     * Not supported for this array type; always returns null.
     */
    public byte[] getBytesForElement(int index, int machineByteOrder, String locale, byte[] localeVals,
                            byte[] localeVals2, boolean byteSwap) throws CSOException
    {
        // Returning null means no byte form exists for a single element; callers must not rely on
        // this path for inner arrays.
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
