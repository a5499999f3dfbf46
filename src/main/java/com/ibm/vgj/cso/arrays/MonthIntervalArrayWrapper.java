package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for arrays of month interval items
 */
public class MonthIntervalArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;
	
    /**
     * The pattern is passed unchanged to every store and load, so it must match the one the data
     * was written with.
     */
    private String pattern; 

    /**
     * Constructs a wrapper with no calling program; the pattern is still kept.
     */
    public MonthIntervalArrayWrapper(int maxSize, int initialCapacity, String pattern)
    {
        this(maxSize, initialCapacity, pattern, null);
    }

    public MonthIntervalArrayWrapper(int maxSize, int initialCapacity, String pattern, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
        // The pattern is stored once here and never changed afterwards.
        this.pattern = pattern;
    }
    
    /**
     * Returns the element class: in this case, the string class
     */
    public Class getElementClass()
    {
        // Every element held by this wrapper must be a String, because storeItem casts each one to
        // String.
        return String.class;
    }

    /**
     * Makes and initializes a new element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // New elements start as an empty string.
        return new String();
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the month interval string
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit) throws JavartException
    {
        // Storing can throw JavartException, which is passed on to the caller.
        JavaWrapperUtil.storeMonthIntervalInBuffer(runUnit, buf, (String)itemValue, pattern);
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the String
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit) throws JavartException
    {
        // Loading uses the same pattern as storing, so values written with one pattern read back
        // consistently.
        return JavaWrapperUtil.loadMonthIntervalFromBuffer(runUnit, buf, pattern);
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public String[] toArray()
    {        
        // For an empty array the result is an empty String array, not null.
        return (String [])elements.toArray(new String[elements.size()]);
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
