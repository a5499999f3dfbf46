package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

/**
 * Base class for dynamic array wrappers of binary decimal elements, held as
 * Float or Double. The elements of this array are kept in an ArrayList.
 */

public abstract class BinDecArrayWrapper extends DynamicArrayWrapper
{

    private static final long serialVersionUID = 70L;

    private int elementLength;
    private int elementDecimals;
    
    // Class is lazy loaded
    static Class floatClass; 
    
    /**
     * Construct an array of binary values
     * 
     * @param maxSize The maximum allowed number of items in this array
     * @param initialCapacity The extent of this array
     * @param precision The number of digits of precision for the binary value
     * @param decimals The number of digits after the decimal point.
     */
    public BinDecArrayWrapper(int maxSize, int initialCapacity, int precision, int decimals)
    {
        this(maxSize, initialCapacity, precision, decimals, null);    
    }
    
    public BinDecArrayWrapper(int maxSize, int initialCapacity, int precision, int decimals, Program pgm)
    {
        super(maxSize, initialCapacity, pgm);
        // decimals is passed unchanged to the store and load helpers.
        this.elementDecimals = decimals;
        
        // Bytes per element depend on precision: up to 4 digits use 2 bytes, 5 to 9 use 4, and 10
        // or more use 8. Example: precision 7 gives 4.
        if (precision < 5)
        {
            elementLength = 2;
        }
        else if (precision < 10)
        {
            elementLength = 4;
        }
        else
        {
            elementLength = 8;
        }        
    }
    
    public Object makeNewElement()
    {
        Class elemClazz = getElementClass();
        
        // The Float class is cached on first use. Any element class other than Float yields a
        // Double.
        if (floatClass == null)
            try {floatClass = Class.forName("java.lang.Float");}
            catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}

        // Return a new instance of the right object
        if (elemClazz == floatClass)
        { 
            return new Float(0);
        }
        else
        {
            return new Double(0);
        }
    }
    
    public void storeItem(Object obj, ByteStorage storage, Program prog) 
    throws JavartException
    {
        // Any object other than a Float, including null, takes the Double path.
        if (obj instanceof Float)
        {
            JavaWrapperUtil.storeBinDecInBuffer(prog, storage, (Float)obj, elementLength, elementDecimals);
        }
        else
        {
            JavaWrapperUtil.storeBinDecInBuffer(prog, storage, (Double)obj, elementLength, elementDecimals);
        }
    }
    
    /**
     * elemSize is not used because these elements have a fixed length.
     */
    public Object loadItem(ByteStorage storage, int elemSize, Program parent)
    {
        Class elemClazz = getElementClass();
        
        if (floatClass == null)
            try {floatClass = Class.forName("java.lang.Float");}
            catch (ClassNotFoundException e) {throw new NoClassDefFoundError(e.getMessage());}

        // The type comes from getElementClass, not from the stored bytes. Store and load must
        // therefore use the same element class and precision.
        if (elemClazz == floatClass)
        {
            return new Float(JavaWrapperUtil.loadBinDecFromBuffer(
                    parent, storage, elementLength, elementDecimals));
        }
        else
        {
            return new Double(JavaWrapperUtil.loadBinDecFromBuffer(
                    parent, storage, elementLength, elementDecimals));
        }
    }

}
