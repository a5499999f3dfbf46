package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for arrays of character strings
 */
public class CharArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;
	
    /** The length, in bytes, of the elements in the array */
    private int elementLength;

    /**
     * Constructs a wrapper with no calling program; the element length is kept as given.
     */
    public CharArrayWrapper(int maxSize, int initialCapacity, int elementLength)
    {
        this(maxSize, initialCapacity, elementLength, null);
    }

    public CharArrayWrapper(int maxSize, int initialCapacity, int elementLength, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
        // The length is kept as given in bytes, unlike the DBCS and hex wrappers, which convert
        // theirs.
        this.elementLength = elementLength;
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
     * @param itemValue the character string
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // The fixed element length is passed to the store helper, so each element takes the same
        // slot width.
        JavaWrapperUtil.storeCharInBuffer(runUnit, buf, (String)itemValue, elementLength);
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
        // The same length must be used when reading as when writing, or later elements would be
        // read from the wrong position.
        return JavaWrapperUtil.loadCharFromBuffer(runUnit, buf, elementLength);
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
