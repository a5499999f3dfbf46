/*
 * Holds a fixed number of decimal digits for each occurrence of an item as packed decimal
 * integers. Values live either as BigInteger objects in a per-occurrence cache or encoded in the
 * group's byte data, and usesCache() decides which. The assign methods check the range against the
 * exclusive limits. On overflow they either call handleUserOverflow or throw. Otherwise setPack
 * stores the value (cached, or encoded by bigIntToPack) and calls itemChanged. Reads go through
 * getPack, which decodes bytes with packToBigInteger and raises DataFormatException on a bad digit
 * or sign nibble.
 */
package com.ibm.javart.v6;

import java.math.BigInteger;

public abstract class PackIntItem extends NumericItem
{
    /**
     * With a length of 3 this is BIGINT_POWERS_OF_10[3], so the values accepted run from -999 to
     * 999.
     */
    protected final BigInteger	UPPER_BIGINT_LIMIT;
    protected final BigInteger	LOWER_BIGINT_LIMIT;
    /**
     * One decoded value per occurrence, read and written instead of the byte data whenever
     * usesCache() is true.
     */
    protected		BigInteger[]	cache;
    /**
     * Sign nibble written for zero and positive values, and the only non-negative sign accepted
     * when decoding; it is not assigned in this class.
     */
    protected		byte		positiveSign;

    
    protected PackIntItem(String iName, App iApp, Container iParent,
				int iLevel, int iOccurs, int iOccursOffset,
				int iPhysicalOffset, int iLogicalOffset, int iLength)
    {
	super(iName, iApp, iParent,
		iLevel, iOccurs, iOccursOffset,
		iPhysicalOffset, iLogicalOffset,
		iLength, 0);

	// The range is symmetric: the lower limit is the negation of the upper one, and
	// validForAssignment excludes both ends.
	UPPER_BIGINT_LIMIT = BIGINT_POWERS_OF_10[getLength()];
	LOWER_BIGINT_LIMIT = UPPER_BIGINT_LIMIT.negate();
    }


    /**
     * Fills every slot with zero. If getOccurs throws, the exception is swallowed and cache keeps
     * its previous value.
     */
    protected void		allocCache()
    {
	try
	{
	    int occurs = getOccurs();
	    cache = new BigInteger[occurs];
	    for (int i = 0; i < occurs; i++)
		cache[i] = BigInteger.ZERO;
	}
	catch (ResourceAccessException rae) {}
    }


    /**
     * When the value is out of range nothing is stored and the occurrence keeps its old value,
     * whatever handleUserOverflow does.
     */
    public void			assign(int index, long longval)
				throws InvalidIndexException,
					ResourceAccessException,
					UserOverflowException
    {
	checkIndex(index);
	if (!validForAssignment(longval))
	{
	    handleUserOverflow(Long.toString(longval));
	}
	else
	{
	    setPack(index, BigInteger.valueOf(longval));
	}
    }


    public void			assign(int index, BigInteger bigint)
				throws InvalidIndexException,
					ResourceAccessException,
					UserOverflowException
    {
	checkIndex(index);
	if (!validForAssignment(bigint))
	{
	    handleUserOverflow(bigint.toString());
	}
	else
	{
	    setPack(index, bigint);
	}
    }


    public void			assign(int index, BigNumber bignum)
				throws InvalidIndexException,
					ResourceAccessException,
					UserOverflowException
    {
	checkIndex(index);
	// The range is checked on bignum itself, and its bigIntegerValue is stored without rounding,
	// unlike assignRounded.
	BigInteger val = bignum.bigIntegerValue();
	if (!validForAssignment(bignum))
	{
	    handleUserOverflow(val.toString());
	}
	else
	{
	    setPack(index, val);
	}
    }


    /**
     * Unlike assign, overflow here always throws UserOverflowException instead of going through
     * handleUserOverflow. NaN and infinite values are rejected too. The range is checked on the
     * unrounded value and again on the rounded value that is stored.
     */
    public void			assignMathResult(int index, double doubleval)
				throws InvalidIndexException,
					ResourceAccessException,
					UserOverflowException
    {
	checkIndex(index);
    	BigNumber bigNumberVal = BigNumber.unsafeValueOf(doubleval);

	// check for overflow
	if (!validForAssignment(bigNumberVal)
            || Double.isNaN(doubleval)
            || Double.isInfinite(doubleval))
	{
	    throw new UserOverflowException(this, getName(), Double.toString(doubleval));
	}

	// Rounding can move a value that passed the first check onto the limit, so the stored value is
	// checked again.
	BigInteger val = round(bigNumberVal).bigIntegerValue();
	if (!validForAssignment(val))
	{
	    throw new UserOverflowException(this, getName(), Double.toString(doubleval));
	}
	setPack(index, val);
    }


    public void			assignMathResult(int index, BigNumber bignum)
				throws InvalidIndexException,
					ResourceAccessException,
					UserOverflowException
    {
	checkIndex(index);

	// normalize and check for overflow
	bignum = round(bignum);
	BigInteger val = bignum.bigIntegerValue();
	// Only the rounded value is checked, so an input that rounds back into range is accepted.
	if (!validForAssignment(bignum))
	{
	    throw new UserOverflowException(this, getName(), val.toString());
	}

	setPack(index, val);
    }


    public void			assignRounded(int index, BigNumber bignum)
				throws InvalidIndexException,
					ResourceAccessException,
					UserOverflowException
    {
	checkIndex(index);
	bignum = round(bignum);
	BigInteger val = bignum.bigIntegerValue();
	if (!validForAssignment(bignum))
	{
	    handleUserOverflow(val.toString());
	}
	else
	{
	    setPack(index, val);
	}
    }


    public int			compareTo(int index, long longval)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	return compareTo(index, new BigNumber(longval));
    }


    /**
     * Widens the stored integer to BigNumber so it can be compared with fractional values.
     */
    public int			compareTo(int index, BigNumber bignum)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
        checkIndex(index);
        return new BigNumber(getPack(index)).compareTo(bignum);
    }


    public double		doubleValue(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
	return getPack(index).doubleValue();
    }


    /**
     * Returns 1 when the length is even: the digits plus the sign then fill an odd number of
     * nibbles, so the high nibble of the first byte is padding and decoding starts at nibble 1.
     * For example, 4 digits use 3 bytes and digits 1 to 4.
     */
    private int			firstNibbleInNumber()
    {
	return (getLength() % 2 == 0) ? 1 : 0;
    }


    /**
     * Produces exactly getLength() digit bytes, most significant first, peeling one decimal digit
     * per step from the right. The input must already be non-negative and in range, because digits
     * above the length are dropped.
     */
    private byte[]		formatBigInteger(BigInteger bigint)
    {
	int length = getLength();
	byte bytes[] = new byte[length];
	for (int digit = length - 1; digit >= 0; digit--)
	{
	    bytes[digit] = (byte) (bigint.mod(BIGINT_POWERS_OF_10[1]).intValue());
	    bigint = bigint.divide(BIGINT_POWERS_OF_10[1]);
	}
	return bytes;
    }


    protected void		freeCache()
    {
	cache = null;
    }


    /**
     * Type 40 is reported as decimal(n) and every other type as pacf(n), the same split used for
     * DataFormatException arguments.
     */
    public String		getAttributes()
    {
	if (getType() == 40)
	    return new StringBuffer().append("decimal(").append(getLength()).append(")").toString();
	else
	    return new StringBuffer().append("pacf(").append(getLength()).append(")").toString();
    }


    /**
     * Length digits plus one sign nibble, rounded up to whole bytes: 5 digits give 3 bytes, and 4
     * digits also give 3 bytes with a pad nibble.
     */
    public int			getLengthInBytes()
    {
	return getLength() / 2 + 1;
    }


    /**
     * In byte mode the value is decoded afresh on every call, so malformed bytes surface as
     * DataFormatException on each read.
     */
    private BigInteger		getPack(int index) throws DataFormatException, ResourceAccessException
    {
	if (usesCache())
	    return cache[index];
	else
	    return packToBigInteger(getGroupData(index));
    }


    public Object		getValue(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
	return getPack(index);
    }


    public int			intValue(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
        // Values outside the int range are clamped to Integer.MAX_VALUE or Integer.MIN_VALUE
        // rather than wrapped.
        BigInteger value = getPack(index);
        if (value.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0)
            return Integer.MAX_VALUE;
        if (value.compareTo(BigInteger.valueOf(Integer.MIN_VALUE)) < 0)
            return Integer.MIN_VALUE;
	return getPack(index).intValue();
    }


    /**
     * Encodes the magnitude digit by digit and puts the sign in the low nibble of the last byte.
     * For length 3 and value -123 the result is 0x12, 0x3D. Bytes start at zero so the digits can
     * be OR-ed in.
     */
    private byte[]		bigIntToPack(BigInteger bigint)
    {
	boolean positive = true;
	if (bigint.compareTo(BigInteger.ZERO) < 0)
	{
	    positive = false;
	    bigint = bigint.negate();
	}

	byte formatBytes[] = formatBigInteger(bigint);
	byte targetBytes[] = new byte[getLengthInBytes()];

	int i = 0;
	int offset = firstNibbleInNumber();
	boolean useFirstNibble = (offset == 0);

	// j is the nibble position (j >> 1 is the byte). The boolean flips for each digit, so
	// consecutive digits fill the two halves of each byte in turn.
	for (int j = offset; i < formatBytes.length; j++)
	{
	    int nibbleval = intToPackDigit(formatBytes[i], useFirstNibble);
	    targetBytes[j >> 1] |= nibbleval;
	    if (++i == formatBytes.length)
		break;
	    nibbleval = intToPackDigit(formatBytes[i], !useFirstNibble);
	    targetBytes[++j >> 1] |= nibbleval;
	    i++;
	}

	// Negative values always get 0x0D; positive values get the item's positiveSign.
	if (positive)
	    targetBytes[targetBytes.length - 1] |= positiveSign;
	else
	    targetBytes[targetBytes.length - 1] |= (byte) 0x0D;

	return targetBytes;
    }


    public long			longValue(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
        BigInteger value = getPack(index);
        if (value.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0)
            return Long.MAX_VALUE;
        if (value.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0)
            return Long.MIN_VALUE;
	return getPack(index).longValue();
    }


    /**
     * Reads getLength() digit nibbles starting at firstNibbleInNumber(), then applies the sign
     * nibble. Any digit above 9, or a sign that is neither 0x0B, 0x0D nor positiveSign, throws
     * DataFormatException.
     */
    private BigInteger		packToBigInteger(byte bytes[]) throws DataFormatException
    {
	BigInteger bigIntValue = BigInteger.ZERO;
	int offset = firstNibbleInNumber();
	boolean useFirstNibble = (offset == 0);
	// two digit nibbles are consumed per pass
	for (int i = offset, lim = getLength(); i < lim; i++)
	{
	    int digit = packDigitToInt(bytes[i >> 1], useFirstNibble);
	    if (digit > 9)
	    {
                Object arguments[];
		if (getType() == 40)
		    arguments = new Object[] {
                        getQualifiedName(),
                        "DECIMAL"
                    };
		else
		    arguments = new Object[] {
                        getQualifiedName(),
                        "PACF"
                    };
		throw new DataFormatException(this, arguments);
	    }
	    bigIntValue = bigIntValue.multiply(BIGINT_POWERS_OF_10[1]).add(BigInteger.valueOf(digit));

	    // For odd lengths the last digit is a high nibble, and this break stops before the sign
	    // nibble is read as a digit. For even lengths the loop condition ends the pass instead.
	    if (++i == lim && useFirstNibble)
		break;
	    digit = packDigitToInt(bytes[i >> 1], !useFirstNibble);
	    if (digit > 9)
	    {
                Object arguments[];
		if (getType() == 40)
		    arguments = new Object[] {
                        getQualifiedName(),
                        "DECIMAL"
                    };
		else
		    arguments = new Object[] {
                        getQualifiedName(),
                        "PACF"
                    };
		throw new DataFormatException(this, arguments);
	    }
	    bigIntValue = bigIntValue.multiply(BIGINT_POWERS_OF_10[1]).add(BigInteger.valueOf(digit));
	}

	switch (bytes[bytes.length - 1] & 0x0F)
	{
	    case 0x0B:
	    case 0x0D:
		bigIntValue = bigIntValue.negate();
	    break;

	    default:
		if ((bytes[bytes.length - 1] & 0x0F) == positiveSign)
		    break;
                Object arguments[];
		if (getType() == 40)
		    arguments = new Object[] {
                        getQualifiedName(),
                        "DECIMAL"
                    };
		else
		    arguments = new Object[] {
                        getQualifiedName(),
                        "PACF"
                    };
		throw new DataFormatException(this, arguments);
	}
	return bigIntValue;
    }


    public void			setElementFromBytes(int index,
						    byte srcBytes[], int offset)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
	// In cache mode the bytes are decoded at once, so bad data throws here. In byte mode they are
	// copied unchecked and fail only when later read.
	if (usesCache())
	{
	    int byteLength = getLengthInBytes();
	    byte[] itemData = new byte[byteLength];
	    System.arraycopy(srcBytes, offset, itemData, 0, byteLength);
	    cache[index] = packToBigInteger(itemData);
	}
	else
	{
	    if (internalData == null)
		setupInternalData();
	    internalData.setBytes(getOffset(index), srcBytes, offset, getLengthInBytes());
	}
	itemChanged(index);
    }


    public void			setEmpty() throws ResourceAccessException
    {
	int occurs = getOccurs();
	if (usesCache())
	{
	    for (int index = 0; index < occurs; index++)
	    {
		cache[index] = BigInteger.ZERO;
		itemChanged(index);
	    }
	}
	else
	{
	    // All-zero digits with the positive sign in the last byte's low nibble encode zero.
	    byte zeros[] = new byte[getLengthInBytes()];
	    zeros[zeros.length - 1] = positiveSign;
	    for (int index = 0; index < occurs; index++)
		try
		{
	    	    // In byte mode this call only copies bytes, and each index is below occurs, so the
	    	    // swallowed exceptions are not expected here.
	    	    setElementFromBytes(index, zeros, 0);
		}
		catch (DataFormatException dfx) {}
		catch (InvalidIndexException iix) {}
	}
    }


    /**
     * The common store step for all assign methods; callers must have range-checked value, since
     * bigIntToPack silently drops excess digits.
     */
    private void		setPack(int index, BigInteger value) throws ResourceAccessException
    {
	if (usesCache())
	    cache[index] = value;
	else
	{
	    byte[] bytes = bigIntToPack(value);
	    if (internalData == null)
		setupInternalData();
	    internalData.setBytes(getOffset(index), bytes);
	}
	itemChanged(index);
    }


    public int			subscript()
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	return subscript(0);
    }


    /**
     * Turns a one-based stored value into a zero-based index: 5 gives 4. A value too large for int
     * fails the round-trip comparison and throws InvalidIndexException.
     */
    public int			subscript(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	BigInteger sub = getPack(index);
	int intSub = sub.intValue();
	if (sub.compareTo(BigInteger.valueOf(intSub)) == 0)
	    return intSub - 1;
  
	throw new InvalidIndexException(this, "VGJ0114E", new Object[]{getQualifiedName(), sub.toString()});
    }


    /**
     * In cache mode the bytes are encoded freshly; otherwise the stored group bytes are returned.
     */
    protected byte[]		toByteArray(int index) throws InvalidIndexException, ResourceAccessException
    {
	checkIndex(index);
	if (usesCache())
	    return bigIntToPack(cache[index]);
	else
	    return getGroupData(index);
    }


    public String		toString(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
	return getPack(index).toString();
    }


    public BigNumber		toVGJBigNumber(int index)
				throws DataFormatException,
					InvalidIndexException,
					ResourceAccessException
    {
	checkIndex(index);
	return new BigNumber(getPack(index));
    }


    public boolean		validForAssignment(long longval)
    {
	return validForAssignment(BigInteger.valueOf(longval));
    }


    public boolean		validForAssignment(BigNumber bignum)
    {
	return validForAssignment(bignum.bigIntegerValue());
    }


    public boolean		validForAssignment(BigInteger bigint)
    {
	return bigint.compareTo(LOWER_BIGINT_LIMIT) > 0 && bigint.compareTo(UPPER_BIGINT_LIMIT) < 0;
    }

    /**
     * The new item has level 1 and zero offsets, and the cached values are copied slot by slot.
     * Sharing BigInteger references does not link the two items, because BigInteger is immutable.
     */
    public Content copy(Container container) throws JavartException
    {
	PackIntItem tgt;
	int occurs = getOccurs();
	if (this instanceof PackInt)
	    tgt = new PackInt(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
	else
	    tgt = new PacfInt(getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());

	for (int i = 0; i < occurs; i++)
	    tgt.cache[i] = cache[i];
	return tgt;
    }


    public Content copy(Container container, int index) throws JavartException
    {
    	checkIndex(index);
	PackIntItem tgt;
	// The subclasses are tested in this order and the first match decides the class of the
	// single-occurrence copy.
	if (this instanceof SqlPackInt) 
	    tgt = new SqlPackInt(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
	else if (this instanceof PackInt)
	    tgt = new PackInt(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
	else if (this instanceof SqlPacfInt)
	    tgt = new SqlPacfInt(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
	else
	    tgt = new PacfInt(getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
        
	tgt.cache[0] = cache[index];
        
	return tgt;
    }
}
