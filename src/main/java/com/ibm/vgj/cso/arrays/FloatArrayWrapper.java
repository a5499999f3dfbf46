package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for arrays of float items, each held as a Double.
 */
public class FloatArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;

    /**
     * Constructs a wrapper with no calling program; the null run unit is passed on to the
     * superclass.
     */
    public FloatArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);
    }

    public FloatArrayWrapper(int maxSize, int initialCapacity, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
    }
    
    /**
     * Returns the element class: in this case, the java Double class
     */
    public Class getElementClass()
    {
        // Elements are held as Double, not Float.
        return Double.class;
    }

    /**
     * Makes and initializes a new element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // New elements start at zero.
        return new Double(0);
    }

    /**
     * Makes a new element with the input value.
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement(long newElemValue)
    {
        // The argument is a long, so a new element can only be created from a whole-number value
        // through this method.
        return new Double(newElemValue);
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the Double
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // A null or non-Double element fails here with an exception from the cast or from the
        // store helper.
        JavaWrapperUtil.storeFloatInBuffer(runUnit, buf, (Double)itemValue);
    }

    /**
     * Loads an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the Double
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit)
    {
        // The loaded value is boxed as Double so the stored element type stays the same.
        return new Double(JavaWrapperUtil.loadFloatFromBuffer(runUnit, buf));
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public Double[] toArray()
    {        
        // For an empty array the result is an empty Double array, not null.
        return (Double [])elements.toArray(new Double[elements.size()]);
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
