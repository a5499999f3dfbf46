package com.ibm.vgj.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.vgj.cso.CSODynamicArray;
import com.ibm.vgj.cso.CSOException;

/**
 * An abstract base class for arrays of binary-decimal record items.
 */
public abstract class BinDecArrayWrapper extends CSODynamicArray
{
    /** The length, in bytes, of the elements in the array */
    private int elementLength;
    /** The number of decimal places in the elements in the array */
    private int elementDecimals;

    /**
     * Constructs a new array wrapper without a calling program.
     */
    public BinDecArrayWrapper(int maxSize, int initialCapacity, int maxNumOfDigits,
                            int numDecimals)
    {
        // Constructs a wrapper with no calling program; the byte width is still derived from the
        // digit count.
        this(maxSize, initialCapacity, maxNumOfDigits, numDecimals, null);
    }

    /**
     * Constructs a new array wrapper for the given calling program.
     */
    public BinDecArrayWrapper(int maxSize, int initialCapacity, int maxNumOfDigits,
                            int numDecimals, Program runUnit)
    {
        super(maxSize, initialCapacity, runUnit);

        // The decimal count is kept as given and passed unchanged to every store and load.
        elementDecimals = numDecimals;
        // Determine required number of bytes
        if (maxNumOfDigits < 5)
        {
            // Byte width follows the digit count: 4 digits gives 2 bytes, 9 digits gives 4, and 10
            // or more gives 8.
            elementLength = 2;
        }
        else if (maxNumOfDigits < 10)
        {
            elementLength = 4;
        }
        else
        {
            elementLength = 8;
        }
    }

    /**
     * Makes and initializes a new Float or Double element.<br/>
     * Callers are responsible for making sure the current occurs count 
     * is legal.
     */
    public Object makeNewElement()
    {
        // The element class is decided by the subclass; anything other than Float is treated as
        // Double.
        if (Float.class == getElementClass())
        {
            return new Float(0);
        }
        else
        {
            // element class must be Double
            return new Double(0);
        }
    }

    /**
     * Stores a binary decimal item in a buffer.
     * Pre-condition: target has space at the current position to store the
     * item.
     * @param runUnit the calling program
     * @param itemValue the binary decimal item
     * @param storage the storage for the array
     */
    public void storeItem(Object itemValue, ByteStorage storage, Program runUnit)
        throws JavartException
    {
        // The branch follows the runtime type of the value, not getElementClass, so a Double
        // stored in a Float array still goes through the Double path.
        if (itemValue instanceof Float)
        {
            JavaWrapperUtil.storeBinDecInBuffer(runUnit, storage, (Float)itemValue, elementLength,
                            elementDecimals);
        }
        else
        {
            // Any value that is not a Float is cast to Double, so other types fail here with a
            // cast exception.
            JavaWrapperUtil.storeBinDecInBuffer(runUnit, storage, (Double)itemValue, elementLength,
                            elementDecimals);
        }
    }

    /**
     * Restores a binary decimal item from a buffer.
     * Pre-condition: the storage has enough data to restore the item.
     * @param storage the storage for the array
     * @param elemSize the number of bytes used by this element
     * @return the binary decimal item as a Float or Double object
     */        
    public Object loadItem(ByteStorage storage, int elemSize, Program runUnit)
    {
        // Loading uses getElementClass, so the returned type always matches the declared element
        // class even if a different type was stored.
        if (Float.class == getElementClass())
        {
            return new Float(JavaWrapperUtil.loadBinDecFromBuffer(runUnit,
                                storage, elementLength, elementDecimals));
        }
        else
        {
            // element class must be Double
            return new Double(JavaWrapperUtil.loadBinDecFromBuffer(runUnit,
                                storage, elementLength, elementDecimals));
        }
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
