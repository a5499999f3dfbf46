/*
 * Converts the numeric elements of a dynamic array to and from byte storage, with a per-array
 * length, decimal count and type byte choosing the encoding. makeNewElement creates a zero of the
 * element class, and storeItem and loadItem choose a JavaWrapperUtil routine. Nonzero decimals
 * select the decimal routines. Otherwise a length below 10 selects the small-integer form, a
 * length below 19 selects the long form, and anything longer uses BigInteger. The Class objects
 * they compare against are looked up lazily and cached in static fields shared by every instance.
 */
package com.ibm.javart.wrappers.arrays;

import com.ibm.javart.ByteStorage;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavaWrapperUtil;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class NumericArrayWrapper extends DynamicArrayWrapper {
    /**
     * Digit count per element; together with elementDecimals it picks the storage routine and the
     * boxed type that loadItem returns.
     */
    private int elementLength;
    private int elementDecimals;
    /**
     * Passed unchanged to every JavaWrapperUtil call; this class never inspects it.
     */
    private byte type;

    private static final long serialVersionUID = 70L;

    public NumericArrayWrapper(
        int maxSize,
        int initialCapacity,
        int elementLength,
        int elementDecimals,
        byte type) {
        // Delegates with a null program.
        this(maxSize, initialCapacity, elementLength, elementDecimals, type, null);
    }

    public NumericArrayWrapper(
        int maxSize,
        int initialCapacity,
        int elementLength,
        int elementDecimals,
        byte type,
        Program program) {
        super(maxSize, initialCapacity, program);
        this.elementLength = elementLength;
        this.elementDecimals = elementDecimals;
        this.type = type;
    }

    /**
     * Leaves elementLength, elementDecimals and type at 0, so storeItem and loadItem take the
     * small-integer branch with length 0.
     */
    public NumericArrayWrapper(int maxSize, int initialCapacity, Program program) {
        super(maxSize, initialCapacity, program);
    }

    /**
     * Compares the element class against Short, Integer, Long, Float, Double and BigInteger in
     * that order and returns a zero of the first match; any other class yields a BigDecimal zero.
     */
    public Object makeNewElement() {
        Object resultObj;
        Class elemClass = getElementClass();

        // Lazy cache: reuse the static Class if already loaded, otherwise load it by name and
        // store it for later calls.
        Class tmpClass = cachedShortClass;
        if (tmpClass == null) {
            try {
                tmpClass = Class.forName("java.lang.Short");
            }
            catch (ClassNotFoundException cnfe) {
                // Rethrows the checked lookup failure as an unchecked error so the method needs no
                // throws clause.
                throw new NoClassDefFoundError(cnfe.getMessage());
            }

            cachedShortClass = tmpClass;
        };

        if (elemClass == tmpClass)
            resultObj = new Short((short) 0);
        else {
            tmpClass = cachedIntegerClass;
            if (tmpClass == null) {
                try {
                    tmpClass = Class.forName("java.lang.Integer");
                }
                catch (ClassNotFoundException cnfe) {
                    throw new NoClassDefFoundError(cnfe.getMessage());
                }

                cachedIntegerClass = tmpClass;
            }

            if (elemClass == tmpClass)
                resultObj = new Integer(0);
            else {
                tmpClass = cachedLongClass;
                if (tmpClass == null) {
                    try {
                        tmpClass = Class.forName("java.lang.Long");
                    }
                    catch (ClassNotFoundException cnfe) {
                        throw new NoClassDefFoundError(cnfe.getMessage());
                    }

                    cachedLongClass = tmpClass;
                }

                if (elemClass == tmpClass)
                    resultObj = new Long(0L);
                else {
                    tmpClass = cachedFloatClass;
                    if (tmpClass == null) {
                        try {
                            tmpClass = Class.forName("java.lang.Float");
                        }
                        catch (ClassNotFoundException cnfe) {
                            throw new NoClassDefFoundError(cnfe.getMessage());
                        }

                        cachedFloatClass = tmpClass;
                    }

                    if (elemClass == tmpClass)
                        resultObj = new Float((float) 0.0);
                    else {
                        tmpClass = cachedDoubleClass;
                        if (tmpClass == null) {
                            try {
                                tmpClass = Class.forName("java.lang.Double");
                            }
                            catch (ClassNotFoundException cnfe) {
                                throw new NoClassDefFoundError(cnfe.getMessage());
                            }

                            cachedDoubleClass = tmpClass;
                        }

                        if (elemClass == tmpClass)
                            resultObj = new Double(0.0);
                        else {
                            tmpClass = cachedBigIntegerClass;
                            if (tmpClass == null) {
                                try {
                                    tmpClass = Class.forName("java.math.BigInteger");
                                }
                                catch (ClassNotFoundException cnfe) {
                                    throw new NoClassDefFoundError(cnfe.getMessage());
                                }

                                cachedBigIntegerClass = tmpClass;
                            }

                            if (elemClass == tmpClass) {
                                resultObj = BigInteger.valueOf(0L);
                            }
                            else {
                                resultObj = BigDecimal.valueOf(0L);
                            }
                        }
                    }
                }
            }
        }

        return resultObj;
    }

    public void storeItem(Object obj, ByteStorage buff, Program program)
        throws JavartException {
        // Any nonzero decimal count takes the decimal routine whatever the length, for example
        // length 7 with 2 decimals.
        if (elementDecimals != 0) {
            // Numeric Dec
            JavaWrapperUtil.storeNumericDecInBuffer(
                program,
                buff,
                obj,
                elementLength,
                elementDecimals,
                type);
        }
        else {
            // Numeric Int
            if (elementLength < 10) {
                // Lengths 0 to 9 pass obj uncast, length 9 being the largest. Lengths 10 to 18 go
                // to the long routine and 19 or more to the BigInteger routine.
                JavaWrapperUtil.storeSmallNumericInBuffer(
                    program,
                    buff,
                    obj,
                    elementLength,
                    type);

            }
            else if (elementLength < 19) {
                // The cast requires the element to be a Long; an Integer or Short element here
                // throws ClassCastException.
                JavaWrapperUtil.storeNumericInBuffer(
                    program,
                    buff,
                    (Long) obj,
                    elementLength,
                    type);
            }
            else {
                // result too long - use BigInteger
                JavaWrapperUtil.storeBigNumericInBuffer(
                    program,
                    buff,
                    (BigInteger) obj,
                    elementLength,
                    type);
            }
        }
    }

    /**
     * Mirrors storeItem's branch choice so that a value written with a given length and decimal
     * count is read back through the matching routine.
     */
    public Object loadItem(ByteStorage buff, int elemSize, Program program) throws JavartException {
        int result;
        Object objResult;

        if (elementDecimals != 0) {
            // Numeric Dec
            BigDecimal rawResult =
                JavaWrapperUtil.loadNumericDecFromBuffer(
                    program,
                    buff,
                    elementLength,
                    elementDecimals,
                    type);
            // The loaded BigDecimal is narrowed to Float or Double when the element class is one
            // of those, with the usual binary rounding; for any other class it is returned as is.
            Class elemClass = getElementClass();

            Class tmpClass = cachedFloatClass;
            if (tmpClass == null) {
                try {
                    tmpClass = Class.forName("java.lang.Float");
                }
                catch (ClassNotFoundException cnfe) {
                    throw new NoClassDefFoundError(cnfe.getMessage());
                }

                cachedFloatClass = tmpClass;
            };

            if (elemClass == tmpClass) {
                objResult = new Float(rawResult.floatValue());
            }
            else {
                tmpClass = cachedDoubleClass;

                if (tmpClass == null) {
                    try {
                        tmpClass = Class.forName("java.lang.Double");
                    }
                    catch (ClassNotFoundException cnfe) {
                        throw new NoClassDefFoundError(cnfe.getMessage());
                    }

                    cachedDoubleClass = tmpClass;
                }

                if (getElementClass() == tmpClass)
                    objResult = new Double(rawResult.doubleValue());
                else
                    objResult = rawResult;
            }
        }
        else {
            // Numeric Int
            if (elementLength < 10) {

                // The small-integer result is boxed as a Short when the element class is Short,
                // else as an Integer. The short cast keeps only 16 bits, so 70000 would become
                // 4464.
                result =
                    JavaWrapperUtil.loadSmallNumericFromBuffer(
                        program,
                        buff,
                        elementLength,
                        type);

                Class elemClass = getElementClass();

                Class tmpClass = cachedShortClass;
                if (tmpClass == null) {
                    try {
                        tmpClass = Class.forName("java.lang.Short");
                    }
                    catch (ClassNotFoundException cnfe) {
                        throw new NoClassDefFoundError(cnfe.getMessage());
                    }

                    cachedShortClass = tmpClass;
                };

                if (elemClass == tmpClass) {
                    objResult = new Short((short) result);
                }
                else {
                    objResult = new Integer(result);
                }
            }
            else if (elementLength < 19) {
                // Lengths 10 to 18 are always boxed as Long, whatever the element class.
                long tmpNum =
                    JavaWrapperUtil.loadNumericFromBuffer(
                        program,
                        buff,
                        elementLength,
                        type);

                objResult = new Long(tmpNum);
            }
            else {
                // result too long - use BigInteger
                objResult =
                    JavaWrapperUtil.loadBigNumericFromBuffer(
                        program,
                        buff,
                        elementLength,
                        type);
            }
        }

        return objResult;
    }

    /**
     * Shared by all instances; each stays null until its first lookup in makeNewElement or
     * loadItem.
     */
    static Class cachedShortClass = null;
    static Class cachedIntegerClass = null;
    static Class cachedLongClass = null;
    static Class cachedFloatClass = null;
    static Class cachedDoubleClass = null;
    static Class cachedBigIntegerClass = null;
}
