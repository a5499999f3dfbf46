package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

import java.sql.Date;

/**
 * A wrapper for arrays of date items
 */
public class DateArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;

    /**
     * Constructs a wrapper with no calling program; the null run unit is passed on to the
     * superclass.
     */
    public DateArrayWrapper(int maxSize, int initialCapacity)
    {
        this(maxSize, initialCapacity, null);
    }

    public DateArrayWrapper(int maxSize, int initialCapacity, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
    }
    
    /**
     * Returns the element class: in this case, the java sql Date class
     */
    public Class getElementClass()
    {
        // The element type is java.sql.Date, not java.util.Date, and storeItem casts to that type.
        return Date.class;
    }

    /**
     * Makes and initializes a new element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // New elements take the current time, so two new elements made at different moments
        // differ.
        return new Date(System.currentTimeMillis());
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the Date
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // A null element or one of another Date class fails here with an exception from the cast
        // or from the store helper.
        JavaWrapperUtil.storeDateInBuffer(runUnit, buf, (Date)itemValue);
    }

    /**
     * Retrieves an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the Date
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit)
    {
        // The helper returns the date object directly, so no boxing step is needed.
        return JavaWrapperUtil.loadDateFromBuffer(runUnit, buf);
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public Date[] toArray()
    {        
        // For an empty array the result is an empty Date array, not null.
        return (Date [])elements.toArray(new Date[elements.size()]);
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
