package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for arrays of DBCS strings
 */
public class DbcharArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;

    /** The length, in bytes, of the elements in the array */
    private int elementLength;

    /**
     * Constructs a wrapper with no calling program; the given length is still doubled.
     */
    public DbcharArrayWrapper(int maxSize, int initialCapacity, int elementLength)
    {
        this(maxSize, initialCapacity, elementLength, null);
    }

    public DbcharArrayWrapper(int maxSize, int initialCapacity, int elementLength, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
        // The given length is doubled to get the byte length; for example, 10 gives 20 bytes.
        this.elementLength = elementLength << 1;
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
     * @param itemValue the DBCS string
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // The doubled length is passed to the store helper, so each element takes two bytes per
        // counted unit.
        JavaWrapperUtil.storeDbcharInBuffer(runUnit, buf, (String)itemValue, elementLength);
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the String
     */        
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit)
    {
        // Reading uses the same doubled length, keeping later elements aligned with what was
        // written.
        return JavaWrapperUtil.loadDbcharFromBuffer(runUnit, buf, elementLength);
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
