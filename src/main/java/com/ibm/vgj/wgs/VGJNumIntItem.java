/*
 * Stores signed whole numbers as digit bytes, one digit per byte, with the sign folded into the
 * last byte, and converts them to and from long. Each occurrence lives either in the long cache
 * array or, when usesCache() is false, in internalData at getOffset(index). Writes go through
 * setNum or setElementFromBytes, and both end with itemChanged. Reads go through getNum, which
 * parses bytes with numToLong. Assignments test the open range set by UPPER_LONG_LIMIT before
 * calling setNum, and a subclass constructor has to set positiveSign before any value is encoded
 * or parsed.
 */
package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOStrConverter;
import com.ibm.vgj.util.VGJDigitConverter;

public abstract class VGJNumIntItem extends VGJNumericItem
{

public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2000";

public static final String VERSION = "4.5 fp 1";

/**
 * Holds one long per occurrence and is used instead of the byte buffer when usesCache() is true;
 * allocCache sizes it to getOccurs() and freeCache drops it.
 */
protected long [] cache; 

/**
 * Exclusive bound on magnitude: for a length of 3, POWERS_OF_10[3] gives 1000, so assignments
 * accept -999 through 999. This initializer runs after the superclass constructor, so getLength()
 * already reflects the length passed to it.
 */
protected final long UPPER_LONG_LIMIT = POWERS_OF_10[getLength()];

protected final long LOWER_LONG_LIMIT = -UPPER_LONG_LIMIT;

/**
 * Sign bits written for non-negative values and the only positive sign accepted when parsing;
 * subclass constructors set it, as VGJNumcInt does from IS_ASCII.
 */
protected byte positiveSign;

protected static final byte NEGATIVE_SIGN = (IS_ASCII) ? (byte)NUM_NUMC_ASCII_NEGATIVE_SIGN : (byte)NUM_NUMC_EBCDIC_NEGATIVE_SIGN;

protected VGJNumIntItem(String name, VGJApp app, VGJItemContainer parent, 
                    int level, int occurs, int occursOffset, int physicalOffset, 
                    int logicalOffset, int length)
{
    super(name, app, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, length, 0);
}

protected void allocCache()
{
    try
    {
        cache = new long[getOccurs()];
    }
    catch (VGJResourceAccessException rae)
    {
    }
}

public void assign(int index, long value)
    throws VGJInvalidIndexException, VGJResourceAccessException,
           VGJUserOverflowException
{
    checkIndex(index);
    // Values at or beyond either limit are not stored; their decimal text goes to
    // handleUserOverflow instead.
    if (value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT)
    {
        setNum(index, value);
    }
    else
    {
        handleUserOverflow(Long.toString(value));
    }
}

public void assign(int index, VGJBigNumber value)
    throws VGJInvalidIndexException, VGJResourceAccessException,
           VGJUserOverflowException
{
    checkIndex(index);
    long longValue = value.longValue();
    if (longValue > LOWER_LONG_LIMIT && longValue < UPPER_LONG_LIMIT)
    {
        setNum(index, longValue);
    }
    else
    {
        handleUserOverflow(Long.toString(longValue));
    }
}

public void assignMathResult(int index, double value)
    throws VGJInvalidIndexException, VGJResourceAccessException,
           VGJUserOverflowException
{
    checkIndex(index);

    // Math.round turns NaN into 0, which would pass the range test, so NaN is rejected separately;
    // infinities round to the long extremes and fail the range test. Unlike assign, an
    // out-of-range result throws VGJUserOverflowException directly instead of going through
    // handleUserOverflow.
    long longValue = Math.round(value);
    if (longValue > LOWER_LONG_LIMIT && 
        longValue < UPPER_LONG_LIMIT &&
        !Double.isNaN(value))
    {
        setNum(index, longValue);
    }
    else
    {
        throw new VGJUserOverflowException(this, getName(), Double.toString(value));
    }
}

public void assignMathResult(int index, VGJBigNumber value)
    throws VGJInvalidIndexException, VGJResourceAccessException,
           VGJUserOverflowException
{
    checkIndex(index);
    // Rounds with round before narrowing to long, then throws on out-of-range results, as the
    // double overload does.
    long longValue = round(value).longValue();
    if (longValue > LOWER_LONG_LIMIT && longValue < UPPER_LONG_LIMIT)
    {
        setNum(index, longValue);
    }
    else
    {
        throw new VGJUserOverflowException(this, getName(), Long.toString(longValue));
    }
}

public void assignRounded(int index, VGJBigNumber value)
    throws VGJInvalidIndexException, VGJResourceAccessException,
           VGJUserOverflowException
{
    checkIndex(index);
    // Uses the same rounding as assignMathResult, but reports overflow through handleUserOverflow,
    // as assign does.
    long longValue = round(value).longValue();
    if (longValue > LOWER_LONG_LIMIT && longValue < UPPER_LONG_LIMIT)
    {
        setNum(index, longValue);
    }
    else
    {
        handleUserOverflow(Long.toString(longValue));
    }
}

public int compareTo(int index, long value)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    long value1 = getNum(index);
    // Passes the stored value minus the given value to signum.
    return signum(value1 - value);
}

public int compareTo(int index, VGJBigNumber value)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    return new VGJBigNumber(getNum(index)).compareTo(value);
}

protected void convertFromLocal(byte[] src, int srcIndex, byte[] target,
                                int targetIndex, int length, String targetEnc)
{
    // Copies one element's getLengthInBytes() bytes into target, translating sign and digits only
    // when IS_ASCII and the family of targetEnc differ.
    int byteLength = getLengthInBytes();
    boolean targetUsesASCII = CSOStrConverter.isASCIIEncoding(targetEnc);
    if (IS_ASCII && !targetUsesASCII)
    {
        // convert from ASCII to EBCDIC
        // need to convert the sign of the number and the digits
        byte[] numToConvert = new byte[byteLength];
        // Working on a private copy leaves the caller's src untouched while the sign and digits
        // are rewritten.
        System.arraycopy(src, srcIndex, numToConvert, 0, byteLength);
        src = numToConvert;
        srcIndex = 0;
        // switchNumSigns gets the local positive and negative sign bytes; the digit conversion
        // that follows covers only the first getLength() - 1 bytes because the last byte carries
        // the sign.
        switchNumSigns(src, 0, 1, 0, positiveSign, NEGATIVE_SIGN);
        VGJDigitConverter.convertASCIIBytes(src, 0, getLength() - 1);
    }
    else if (!IS_ASCII && targetUsesASCII)
    {
        // convert from EBCDIC to ASCII
        // need to convert the sign of the number and the digits
        byte[] numToConvert = new byte[byteLength];
        System.arraycopy(src, srcIndex, numToConvert, 0, byteLength);
        src = numToConvert;
        srcIndex = 0;
        switchNumSigns(src, 0, 1, 0, positiveSign, NEGATIVE_SIGN);
        VGJDigitConverter.convertEBCDICBytes(src, 0, getLength() - 1);
    }
    else if (src == target && Math.abs(srcIndex - targetIndex) < byteLength)
    {
        // need to make a copy of src since it overlaps target
        byte[] numToConvert = new byte[byteLength];
        System.arraycopy(src, srcIndex, numToConvert, 0, byteLength);
        src = numToConvert;
        srcIndex = 0;
    }
    System.arraycopy(src, srcIndex, target, targetIndex, byteLength);
}

protected void convertToLocal(byte[] src, int srcIndex, byte[] target,
                              int targetIndex, int length, String targetEnc)
{
    int byteLength = getLengthInBytes();
    boolean targetUsesASCII = CSOStrConverter.isASCIIEncoding(targetEnc);
    if (IS_ASCII && !targetUsesASCII)
    {
        // convert from EBCDIC to ASCII
        // need to convert the sign of the number and the digits
        byte[] numToConvert = new byte[byteLength];
        System.arraycopy(src, srcIndex, numToConvert, 0, byteLength);
        src = numToConvert;
        srcIndex = 0;
        // The incoming bytes are in the other encoding, so the sign bytes passed are the opposites
        // of the local ones, taken from getOppositeNumSign.
        switchNumSigns(src, 0, 1, 0, getOppositeNumSign(positiveSign),
                       getOppositeNumSign(NEGATIVE_SIGN));
        VGJDigitConverter.convertEBCDICBytes(src, 0, getLength() - 1);
    }
    else if (!IS_ASCII && targetUsesASCII)
    {
        // convert from ASCII to EBCDIC
        // need to convert the sign of the number and the digits
        byte[] numToConvert = new byte[byteLength];
        System.arraycopy(src, srcIndex, numToConvert, 0, byteLength);
        src = numToConvert;
        srcIndex = 0;
        switchNumSigns(src, 0, 1, 0, getOppositeNumSign(positiveSign),
                       getOppositeNumSign(NEGATIVE_SIGN));
        VGJDigitConverter.convertASCIIBytes(src, 0, getLength() - 1);
    }
    else if (src == target && Math.abs(srcIndex - targetIndex) < byteLength)
    {
        // need to make a copy of src since it overlaps target
        byte[] numToConvert = new byte[byteLength];
        System.arraycopy(src, srcIndex, numToConvert, 0, byteLength);
        src = numToConvert;
        srcIndex = 0;
    }
    System.arraycopy(src, srcIndex, target, targetIndex, byteLength);
}

public double doubleValue(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    return getNum(index);
}

/**
 * Writes the decimal digits of num from the right, least significant first, into exactly
 * getLength() places, so leading places become '0': 42 with length 4 gives 0042. num must not be
 * negative, which longToNum ensures, and digits beyond getLength() are lost, which the callers'
 * range checks prevent.
 */
private char[] formatLong(long num)
{
    int fieldLength = getLength();
    int pos = fieldLength - 1;
    char[] stringChars = new char[fieldLength];
    while (pos >= 0)
    {
        stringChars[pos--] = (char)((int)(num % 10) + (int)'0');
        num /= 10;
    }
    while (pos >= 0)
    {
        stringChars[pos--] = '0';
    }
    return stringChars;
}

protected void freeCache()
{
    cache = null;
}

public int getLengthInBytes()
{
    return getLength();
}

/**
 * Returns the cached long in cache mode; otherwise it parses the element's bytes from getGroupData
 * with numToLong, which can throw VGJDataFormatException. Callers run checkIndex first.
 */
private long getNum(int index)
    throws VGJDataFormatException, VGJResourceAccessException
{
    if (usesCache())
        return cache[index];
    else
        return numToLong(getGroupData(index));
}

public Object getValue(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    // longValue performs the index check before the result is boxed.
    return new Long(longValue(index));
}

public int intValue(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    // The cast keeps only the low 32 bits, so a stored value outside the int range comes back
    // changed.
    return (int)getNum(index);
}

/**
 * Encodes a long in the local digit form. The magnitude is formatted to getLength() chars and
 * converted by DIGIT_CONVERTER. The last byte keeps its NUM_LAST_DIGIT_MASK bits and gets the sign
 * in its other bits: for -42 with length 3, the digits are 042 and the final 2 is marked with
 * NEGATIVE_SIGN.
 */
protected byte[] longToNum(long longValue)
{
    byte signValue = positiveSign;
    if (longValue < 0)
    {
        signValue = NEGATIVE_SIGN;
        longValue = -longValue;
    }
    char[] numChars = formatLong(longValue);
    byte[] numBytes = DIGIT_CONVERTER.convertChars(numChars);
    numBytes[numBytes.length - 1] = (byte)(signValue | (numBytes[numBytes.length - 1] & NUM_LAST_DIGIT_MASK));
    return numBytes;
}

public long longValue(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    return getNum(index);
}

/**
 * Every byte but the last must be ZERO_CHAR_BYTE plus 0 to 9. The last byte is split by
 * NUM_SIGN_MASK and NUM_LAST_DIGIT_MASK into a sign and a digit. Any bad byte raises
 * VGJDataFormatException with the qualified name, labelled NUM for VGJNumInt instances and NUMC
 * otherwise.
 */
private long numToLong(byte[] numBytes)
    throws VGJDataFormatException
{
    long result = 0;
    int nbLength = numBytes.length - 1;
    int zeroCharInt = ZERO_CHAR_BYTE & 0xFF;
    Object [] substs = null;
    for (int i = 0; i < nbLength; i++)
    {
        // Subtracting the zero byte maps valid digit bytes to 0 to 9; any other byte falls outside
        // that range and is rejected.
        int digit = ((int)numBytes[i] & 0xFF) - zeroCharInt;
        if (digit >= 0 && digit <= 9)
        {
                result *= 10;
                result += digit;
        }
        else
        {
            if (this instanceof VGJNumInt)
            {
                substs = new Object[] { getQualifiedName(), "NUM" };
            }
            else
            {
                substs = new Object[] { getQualifiedName(), "NUMC" };
            }
            throw new VGJDataFormatException(this, substs);
        }
    }
    // now check the sign
    byte lastByte = numBytes[nbLength];
    byte sign = (byte)(lastByte & NUM_SIGN_MASK);
    int digit = (int)lastByte & NUM_LAST_DIGIT_MASK;
    if (digit > 9)
    {
        if (this instanceof VGJNumInt)
        {
            substs = new Object[] { getQualifiedName(), "NUM" };
        }
        else
        {
            substs = new Object[] { getQualifiedName(), "NUMC" };
        }
        throw new VGJDataFormatException(this, substs);
    }
    // The sign must match this item's positiveSign exactly, so positive data written with another
    // sign value is rejected rather than read.
    if (sign == positiveSign)
    {
        result *= 10;
        result += digit;
    }
    else if (sign == NEGATIVE_SIGN)
    {
        // Multiplying by -10 negates the digits gathered so far as the last digit is added:
        // leading digits 04 and a last digit of 2 with NEGATIVE_SIGN give 4 * -10 - 2 = -42.
        result *= -10;
        result -= digit;
    }
    else
    {
        if (this instanceof VGJNumInt)
        {
            substs = new Object[] { getQualifiedName(), "NUM" };
        }
        else
        {
            substs = new Object[] { getQualifiedName(), "NUMC" };
        }
        throw new VGJDataFormatException(this, substs);
    }
    return result;
}

/**
 * Rewrites the caller's byteArray in place before storing it. A last byte whose sign bits equal
 * the ASCII positive sign gets positiveSign, and any other sign becomes NEGATIVE_SIGN; the digit
 * bits are kept either way. The first length - 1 bytes then pass through convertASCIIBytes before
 * setElementFromBytes stores them.
 */
void setElementFromASCIIBytes(int index, byte[] byteArray, int vgjOffset)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    int length = getLength();
    byte sign = byteArray[vgjOffset + length - 1];
    if ((sign & NUM_SIGN_MASK) == NUM_NUMC_ASCII_POSITIVE_SIGN)
    {
        byteArray[vgjOffset + length - 1] = (byte)(positiveSign | (sign & NUM_LAST_DIGIT_MASK));
    }
    else
    {
        byteArray[vgjOffset + length - 1] = (byte)(NEGATIVE_SIGN | (sign & NUM_LAST_DIGIT_MASK));
    }
    VGJDigitConverter.convertASCIIBytes(byteArray, vgjOffset, length - 1);
    setElementFromBytes(index, byteArray, vgjOffset);
}

public void setElementFromBytes(int index, byte[] byteArray, int vgjOffset)
    throws VGJDataFormatException, VGJInvalidIndexException, 
           VGJResourceAccessException
{
    checkIndex(index);
    // In cache mode the bytes are parsed at once, so malformed input throws before the cache
    // changes; in buffer mode they are copied unchecked and only fail later, when numToLong reads
    // them.
    if (usesCache())
    {
        byte[] bytesToConvert = new byte[getLengthInBytes()];
        System.arraycopy(byteArray, vgjOffset, bytesToConvert, 0, bytesToConvert.length);
        cache[index] = numToLong(bytesToConvert);
    }
    else
    {
        // internalData is created on the first write that needs it.
        if (internalData == null)
        {
            setupInternalData();
        }
        internalData.setBytes(getOffset(index), byteArray, vgjOffset, getLengthInBytes());
    }
    itemChanged(index);
}

public void setEmpty()
    throws VGJResourceAccessException
{
    int occurs = getOccurs();
    if (usesCache())
    {
        for (int i = 0; i < occurs; i++)
        {
            cache[i] = 0;
            itemChanged(i);
        }
    }
    else
    {
        // The empty element has ZERO_CHAR_BYTE in every digit place and positiveSign alone as its
        // last byte, and it is written to each occurrence.
        byte[] zeroValue = new byte[getLengthInBytes()];
        for (int i = 0; i < zeroValue.length - 1; i++)
        {
            zeroValue[i] = ZERO_CHAR_BYTE;
        }
        zeroValue[zeroValue.length - 1] = positiveSign;
        for (int i = 0; i < occurs; i++)
        {
            try
            {
                // The checked exceptions from setElementFromBytes are caught and dropped, so
                // setEmpty declares only VGJResourceAccessException.
                setElementFromBytes(i, zeroValue, 0);
            }
            catch (VGJDataFormatException dfe)
            {
            }
            catch (VGJInvalidIndexException iie)
            {
            }
        }
    }
}

/**
 * Stores a value without a range check of its own, so each caller tests the limits first. Cache
 * mode keeps the long; buffer mode encodes it with longToNum. Either way itemChanged follows.
 */
private void setNum(int index, long newValue)
    throws VGJResourceAccessException
{
    if (usesCache())
    {
        cache[index] = newValue;
    }
    else
    {
        byte[] numBytes = longToNum(newValue);
        if (internalData == null)
        {
            setupInternalData();
        }
        internalData.setBytes(getOffset(index), numBytes);
    }
    itemChanged(index);
}

public int subscript()
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    return subscript(0);
}

/**
 * Turns the stored 1-based value into a 0-based index: a stored 1 gives 0. A value that changes
 * when cast to int raises VGJInvalidIndexException with VGJ0114E, the item name and the value.
 */
public int subscript(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    long longValue = getNum(index);
    int intValue = (int)longValue;
    if (longValue == intValue)
    {
        return (intValue - 1);
    }
    else
    {
        throw new VGJInvalidIndexException(this, "VGJ0114E",
                      new Object[] { getQualifiedName(), Long.toString(longValue) });
    }
}

/**
 * Returns one element in the local digit form, encoded from the cache or taken directly from the
 * group data.
 */
protected byte[] toByteArray(int index)
    throws VGJInvalidIndexException, VGJResourceAccessException
{
    checkIndex(index);
    if (usesCache())
    {
        return longToNum(cache[index]);
    }
    else
    {
        return getGroupData(index);
    }
}

public String toString(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    // Produces decimal text without the leading zeros of the stored form.
    return Long.toString(getNum(index));
}

public VGJBigNumber toVGJBigNumber(int index)
    throws VGJDataFormatException, VGJInvalidIndexException,
           VGJResourceAccessException
{
    checkIndex(index);
    return new VGJBigNumber(getNum(index));
}

public boolean validForAssignment(long newValue)
{
    // Uses the same exclusive limits as assign, so with length 3 only -999 through 999 pass.
    if (newValue > LOWER_LONG_LIMIT && newValue < UPPER_LONG_LIMIT)
    {
        return true;
    }
    return false;
}

public boolean validForAssignment(VGJBigNumber newValue)
{
    long longValue = newValue.longValue();
    if (longValue > LOWER_LONG_LIMIT && longValue < UPPER_LONG_LIMIT)
    {
        return true;
    }
    return false;
}

}
