package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for arrays of int items, each held as an Integer.
 */
public class IntArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;

    /**
     * Constructs a wrapper with no calling program; the null run unit is passed on to the
     * superclass.
     */
    public IntArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);
    }

    public IntArrayWrapper(int maxSize, int initialCapacity, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
    }
    
    /**
     * Returns the element class: in this case, the java Integer class
     */
    public Class getElementClass()
    {
        // Every element held by this wrapper must be an Integer, because storeItem casts each one
        // to Integer.
        return Integer.class;
    }

    /**
     * Makes and initializes a new element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // New elements start at zero.
        return new Integer(0);
    }

    /**
     * Makes a new element with the input value.
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement(int newElemValue)
    {
        // Wraps the given primitive so it can be held in the element list.
        return new Integer(newElemValue);
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the Integer
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // A null or non-Integer element fails here with an exception from the cast or from the
        // store helper.
        JavaWrapperUtil.storeIntInBuffer(runUnit, buf, (Integer)itemValue);
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the Integer
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit)
    {
        // The loaded primitive is boxed again so the stored element type stays Integer.
        return new Integer(JavaWrapperUtil.loadIntFromBuffer(runUnit, buf));
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public Integer[] toArray()
    {        
        // For an empty array the result is an empty Integer array, not null.
        return (Integer [])elements.toArray(new Integer[elements.size()]);
    }

    /**
     * Not supported for this array type; always returns null.
     */
    public byte[] getBytesForElement(int index, int machineByteOrder, String locale, byte[] localeVals,
                            byte[] localeVals2, boolean byteSwap) throws CSOException
    {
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
