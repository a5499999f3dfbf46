package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * A wrapper for hex string arrays.  The elements are
 * held as byte[] objects.
 */
public class HexArrayWrapper extends CSODynamicArray
{
    /** the serialVersionUID */
	private static final long serialVersionUID = 70L;

    /** The length, in bytes, of the elements in the array */
    private int elementLength;

    /**
     * Constructs a wrapper with no calling program; the given length is still halved.
     */
    public HexArrayWrapper(int maxSize, int initialCapacity, int elementLength)
    {
        this(maxSize, initialCapacity, elementLength, null);
    }

    public HexArrayWrapper(int maxSize, int initialCapacity, int elementLength, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);
        // The given length is halved to get the byte count; for example, 8 gives 4 bytes. An odd
        // length rounds down, so 7 also gives 3.
        this.elementLength = elementLength >> 1;
    }
    
    /**
     * Returns the element class: byte[]
     */
    public Class getElementClass()
    {
        // Elements are raw byte arrays, not strings.
        return byte[].class;
    }

    /**
     * Makes and initializes a new element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // A new element is a zero-filled array of the halved length.
        return new byte[elementLength];
    }

    /**
     * Stores an item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the byte array
     * @param buf the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage buf, Program runUnit)
    {
        // The halved length is passed on, so each element takes that many bytes in the buffer.
        JavaWrapperUtil.storeHexInBuffer(runUnit, buf, (byte[])itemValue, elementLength);
    }

    /**
     * Restores an item from a buffer.
     * Pre-condition: the target has space at the current position to store the
     * item.
     * @param buf the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the byte array
     */
    public Object loadItem(ByteStorage buf, int elemSize, Program runUnit)
    {
        // Reading uses the same halved length as writing, keeping later elements aligned.
        return JavaWrapperUtil.loadHexFromBuffer(runUnit, buf, elementLength);
    }

    /**
     * Converts the array to a statically-allocated array.
     */
    public byte[][] toArray()
    {        
        // The result has one inner array per element; for an empty array it is an empty outer
        // array.
        return (byte [][])elements.toArray(new byte[elements.size()][]);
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
