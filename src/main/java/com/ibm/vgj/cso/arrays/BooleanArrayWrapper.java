package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for arrays of boolean items
 */
public class BooleanArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;

    /**
     * Constructs a wrapper with no calling program; the null run unit is passed on to the
     * superclass.
     */
    public BooleanArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);
    }

    public BooleanArrayWrapper(int maxSize, int initialCapacity, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
    }
    
    /**
     * Returns the element class: in this case, the java Boolean class
     */
    public Class getElementClass()
    {
        // Every element held by this wrapper must be a Boolean, because storeItem casts each one
        // to Boolean.
        return Boolean.class;
    }

    /**
     * Makes and initializes a new element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // New elements start as false.
        return new Boolean(false);
    }

    /**
     * Makes a new element with the input value.
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement(boolean newElemValue)
    {
        // Wraps the given primitive so it can be held in the element list.
        return new Boolean(newElemValue);
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the Boolean
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // A null or non-Boolean element fails here with an exception from the cast or from the
        // store helper.
        JavaWrapperUtil.storeBooleanInBuffer(runUnit, buf, (Boolean)itemValue);
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the Boolean
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit)
    {
        // The loaded primitive is boxed again so the stored element type stays Boolean.
        return new Boolean(JavaWrapperUtil.loadBooleanFromBuffer(runUnit, buf));
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public Boolean[] toArray()
    {        
        // For an empty array the result is an empty Boolean array, not null.
        return (Boolean [])elements.toArray(new Boolean[elements.size()]);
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
