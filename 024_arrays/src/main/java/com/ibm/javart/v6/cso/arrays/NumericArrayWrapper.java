/*
 * Converts numeric array elements between Java wrapper objects and a byte buffer for a CSO dynamic
 * array. The element length, decimal count and type byte set at construction are passed to the
 * JavaWrapperUtil store and load routines, and a nonzero decimal count selects the decimal
 * routines. On load, the class returned by getElementClass decides which wrapper object comes
 * back. Wrapper Class objects are looked up by name on first use and kept in static fields that
 * all instances share. The byte-oriented character hooks return null.
 */
package com.ibm.javart.v6.cso.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;
import com.ibm.javart.v6.cso.CSODynamicArray;
import com.ibm.javart.v6.cso.CSOException;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * This is a CSODynamicArray for structures containing numeric elements.
 * It knows how to handle all java wrapper types for numerics.
 */
public abstract class NumericArrayWrapper extends CSODynamicArray {
    /**
     * Byte length of one element in the buffer, passed unchanged to every JavaWrapperUtil call.
     */
    private int elementLength;
    /**
     * Any nonzero value sends both storeItem and loadItem down the decimal path, whatever the
     * element class is.
     */
    private int elementDecimals;
    private byte type;

    public NumericArrayWrapper(int base, int firstBase, int elementLength, int elementDecimals, byte type) {
        // Delegates with a null Program.
        this(base, firstBase, elementLength, elementDecimals, type, null);
    }

    public NumericArrayWrapper(int base, int firstBase, int elementLength, int elementDecimals, byte type, Program program) {
        super(base, firstBase, program);
        this.elementLength = elementLength;
        this.elementDecimals = elementDecimals;
        this.type = type;
    }

    /**
     * Leaves elementLength, elementDecimals and type at zero, so the decimal branches are never
     * taken for arrays built this way.
     */
    public NumericArrayWrapper(int base, int firstBase, Program program) {
        super(base, firstBase, program);
    }

    /**
     * Returns a zero of the element class, comparing Class objects by identity. A class that
     * matches none of the six cached classes falls through to a BigDecimal zero.
     */
    public Object makeNewElement() {
        Class elementClass = getElementClass();
        // Each cache is filled on first need and reused afterward.
        Class shortclass = (shortClassCache == null) ? (shortClassCache = getClassByName("java.lang.Short")) : shortClassCache;
        if (elementClass == shortclass) {
            return new Short((short) 0);
        }

        Class intclass = (integerClassCache == null) ? (integerClassCache = getClassByName("java.lang.Integer")) : integerClassCache ;
        if (elementClass == intclass) {
            return new Integer(0);
        }

        Class longclass = (longClassCache == null) ? (longClassCache = getClassByName("java.lang.Long")) : longClassCache;
        if (elementClass == longclass) {
            return new Long(0);
        }
        Class floatClass = (floatClassCache == null) ? (floatClassCache = getClassByName("java.lang.Float")) : floatClassCache;
        if (elementClass == floatClass) {
            return new Float(0);
        }
        Class doubleClass = (doubleClassCache == null) ? (doubleClassCache = getClassByName("java.lang.Double")) : doubleClassCache;
        if (elementClass == doubleClass) {
            return new Double(0);
        }
        Class bigIntClass = (bigIntegerClassCache  == null) ? (bigIntegerClassCache = getClassByName("java.math.BigInteger")) : bigIntegerClassCache;
        if (elementClass == bigIntClass) {
            return BigInteger.valueOf(0);
        }
        
        //its a BigDecimal
        return BigDecimal.valueOf(0);
    }

    /**
     * The routine is picked first by the decimal count and then by the runtime type of the object,
     * not by the element class. For example, an Integer goes to the decimal routine when
     * elementDecimals is 2, and to the small-numeric routine when it is 0.
     */
    public void storeItem(Object object, com.ibm.javart.ByteStorage buffer, Program program) throws JavartException {
        if(elementDecimals != 0) {
            //Numdec, take any type of numeric
            JavaWrapperUtil.storeNumericDecInBuffer(program, buffer, object, elementLength, elementDecimals, type);
        }
        else if(object instanceof BigInteger) {
            JavaWrapperUtil.storeBigNumericInBuffer(program, buffer, (BigInteger) object, elementLength, type);
        }
        else if (object instanceof Long) {
            JavaWrapperUtil.storeNumericInBuffer(program, buffer, (Long) object, elementLength, type);
        }
        else {
            JavaWrapperUtil.storeSmallNumericInBuffer(program, buffer, object, elementLength, type);
        }
    }

    public Object loadItem(com.ibm.javart.ByteStorage buffer, int xx, Program program) throws JavartException {
        if(elementDecimals != 0) {
            // The value is always read as a BigDecimal first and then narrowed below if the
            // element class calls for it.
            BigDecimal dec = JavaWrapperUtil.loadNumericDecFromBuffer(program, buffer, elementLength, elementDecimals, type);
            Class floatClass = (floatClassCache == null) ? (floatClassCache = getClassByName("java.lang.Float")) : floatClassCache;
            // Returns a Float when the element class is Float; dec.floatValue may round digits
            // beyond float precision.
            if (getElementClass() == floatClass ) {
                return new Float(dec.floatValue());
            }
            Class doubleClass = (doubleClassCache == null) ? (doubleClassCache = getClassByName("java.lang.Double")) : doubleClassCache;
            if ( getElementClass() == doubleClass ) {
                return new Double(dec.doubleValue());
            }
            // Any element class other than Float or Double gets the BigDecimal unchanged.
            return dec;
        }
        else if(getElementClass() == (bigIntegerClassCache != null ? bigIntegerClassCache : (bigIntegerClassCache = getClassByName("java.math.BigInteger")))) {
            // A BigInteger element class is checked before Long, and each class is read with its
            // own routine.
            return JavaWrapperUtil.loadBigNumericFromBuffer(program, buffer, elementLength, type);
        }
        else if (getElementClass() == (longClassCache != null ? longClassCache : (longClassCache = getClassByName("java.lang.Long")))) {
            return new Long(JavaWrapperUtil.loadNumericFromBuffer(program, buffer, elementLength, type));
        }
        else {
            int number = JavaWrapperUtil.loadSmallNumericFromBuffer(program, buffer, elementLength, type);
            if (getElementClass() == (shortClassCache != null ? shortClassCache : (shortClassCache = getClassByName("java.lang.Short")))) {
                // The cast keeps only the low 16 bits, so a loaded 70000 comes back as 4464.
                return new Short((short) number);
            }
            return new Integer(number);
        }
    }

    /**
     * Numeric elements have no character form, so null is returned.
     */
    public byte[] getBytesForElement(int index, int endianCode, String encodeCharset, byte[] ebxBytes, byte[] padBytes, boolean toReverse) throws CSOException {
        return null; //no char in numeric arrays
    }

    public Object makeNewElementFromBytes(byte[] bytes, int numChars, String charset, byte[] ccsid, byte[] endianCode, boolean reverse) {
        return null;
    }

    /**
     * Rethrows ClassNotFoundException as the unchecked NoClassDefFoundError, so callers need no
     * catch clause.
     */
    private static Class getClassByName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    //Element classes, looked up once and then reused
    static Class shortClassCache;
    static Class integerClassCache;
    static Class longClassCache;
    static Class floatClassCache;
    static Class doubleClassCache;
    static Class bigIntegerClassCache;
}
