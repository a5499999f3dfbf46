package com.ibm.vgj.wgs;

/**
 * This class represents a PACK item which has no decimals.
 */
public abstract class VGJPackIntItem extends VGJNumericItem {
	public static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 1999, 2000"; 

	public static final String VERSION =
	"4.5 fp 1";

	/**
	 * Element values, used instead of the internal data when usesCache() is true.
	 */
	protected long[] cache;
	
	// A value fits in this item only if its magnitude is below 10 to the
	// power of the item's length.
	protected final long UPPER_LONG_LIMIT = POWERS_OF_10[getLength()];
	// The lower bound is the upper bound with the sign reversed.
	protected final long LOWER_LONG_LIMIT = -UPPER_LONG_LIMIT;
	
	/**
	 * Sign nibble written for positive values; set by subclasses.
	 */
	protected byte positiveSign;
	
protected VGJPackIntItem(String name, VGJApp application, VGJItemContainer parent, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int length) {
	super(name, application, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, length, 0);
}
	/**
	 * If getOccurs() fails, cache is left as it was and no exception reaches the caller. A new
	 * long[] starts at zero in every element.
	 */
	protected void allocCache() {
		try {
			cache = new long[getOccurs()];
		} catch (VGJResourceAccessException e) {
			return;
		}
	}
	public void assign(int index, long value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {

		checkIndex(index);
		if (value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT) {
			setPack(index, value);
		} else {
			handleUserOverflow(Long.toString(value));
		}
	}
	public void assign(int index, com.ibm.vgj.wgs.VGJBigNumber bignumberObj)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {

		checkIndex(index);
		// The range check applies to the long conversion of the number, not to the number itself.
		long value = bignumberObj.longValue();
		if (value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT) {
			setPack(index, value);
		} else {
			handleUserOverflow(Long.toString(value));
		}
	}
	/**
	 * Math.round maps NaN to 0, so NaN needs its own test or it would be stored as zero.
	 * Infinities round to the long extremes, which fail the bounds.
	 */
	public void assignMathResult(int index, double value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {
		
		checkIndex(index);
		long longValue = Math.round(value);
		if (longValue > LOWER_LONG_LIMIT
			&& longValue < UPPER_LONG_LIMIT
			&& !Double.isNaN(value)) {
			setPack(index, longValue);
			return;
		}
		throw new VGJUserOverflowException(
			this,
			getName(),
			Double.toString(value));
	}
	/**
	 * Unlike assignRounded, an out-of-range result always throws. It never goes through
	 * handleUserOverflow.
	 */
	public void assignMathResult(int index, VGJBigNumber value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {
		
		checkIndex(index);
		VGJBigNumber  roundedVGJBigNumber = round(value);  // Round number to no decimal places
		long roundedValue = roundedVGJBigNumber.longValue();
		
		if (roundedValue > LOWER_LONG_LIMIT
			&& roundedValue < UPPER_LONG_LIMIT) {
			setPack(index, roundedValue);
			return;
		}
		throw new VGJUserOverflowException(
			this,
			getName(),
			Long.toString(roundedValue));
	}
	public void assignRounded(int index, VGJBigNumber value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {
		
		checkIndex(index);
		VGJBigNumber  roundedVGJBigNumber = round(value);
		long roundedValue = roundedVGJBigNumber.longValue();
		
		if (roundedValue > LOWER_LONG_LIMIT
			&& roundedValue < UPPER_LONG_LIMIT) {
			setPack(index, roundedValue);
		} else {
			handleUserOverflow(Long.toString(roundedValue));
		}
	}
	/**
	 * Compare this number to the parameter. Return -1, 0, or 1 to indicate
	 * this number is less than, equal to, or greater than the parameter.
	 */
	public int compareTo(int index, long value)
		throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException {

		checkIndex(index);
		// Both values are within the item's bounds in normal use, so the subtraction stays far
		// from long overflow.
		return signum(getPack(index) - value);

	}
	/**
	 * Compare this number to the parameter. Return -1, 0, or 1 to indicate
	 * this number is less than, equal to, or greater than the parameter.
	 */
	public int compareTo(int index, com.ibm.vgj.wgs.VGJBigNumber bn)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		/*
		* Compare as VGJBigNumbers because bn may have places after the decimal
		* point.
		*/
		checkIndex(index);

		return new VGJBigNumber(getPack(index)).compareTo(bn);

	}
	/**
	 * A long that is held within the item's digit count converts to double without loss only up to
	 * 2^53.
	 */
	public double doubleValue(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		
			checkIndex(index);
			return getPack(index);
	}
	/**
	 * Get number to start examining for data.
	 */
	private int firstNibbleInNumber() {
		if(getLength() % 2 == 0) {return 1;}
		else {return 0;}
	}
	/**
	 * Take a long and format it into an array of numbers that can be examined.
	 * This array is padded with zeroes.
	 */
	private byte[] formatLong(long value) {
		// The value must be zero or more, since longToPack negates negatives first. Digits above
		// getLength() are dropped, which the assign bounds prevent.
		int digits = getLength();
		// The array was created with zeroes.
		byte[] digitArray = new byte[digits];
		int i = digits - 1;
		while(i >= 0) {
			digitArray[i] = (byte)(value % 10);
			value /= 10;
			i--;
		}

		return digitArray;
	}
	protected void freeCache() {
		cache = null;
	}
	/**
	 * Find the length in bytes of an item.
	 */
	public int getLengthInBytes() {
		// One nibble per digit plus the sign nibble, rounded up to whole bytes. Example: length 4
		// or 5 gives 3 bytes.
		return (getLength() / 2) + 1;
	}
	/**
	 * Get a PACK number.
	 */
	private long getPack(int index)
		throws VGJDataFormatException,
			VGJResourceAccessException {

		// With the cache in use, cache[index] is returned directly and the bytes are never
		// validated.
		if (usesCache())
			return cache[index];
		return packToLong(getGroupData(index));
	}
	public Object getValue(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {

		return new Long(longValue(index));
	}
	public int intValue(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {

		checkIndex(index);
		// Values wider than an int are cut down by the cast without any error.
		return (int) getPack(index);
	}
	/**
	 * Convert a long value to a pack field.
	 */
	private byte[] longToPack(long value) {
		boolean positive = true;
		if(value < 0) {
			positive = false;
			value = -value;
		}
		byte[] longFormatted = formatLong(value);
		byte[] pack = new byte[getLengthInBytes()];
		int startPosition = firstNibbleInNumber();
		boolean firstNibble = (startPosition == 0);
		for (int dp = 0, tp = startPosition; dp < longFormatted.length;) {
			int n = intToPackDigit(longFormatted[dp], firstNibble);
			pack[tp >> 1] |= n;
			dp++;
		// With an odd count of digits left, the last digit is written first in its pair, and the
		// loop stops here.
		if (dp == longFormatted.length) {
				break;
			}
			tp++;
			int n2 =
				intToPackDigit(longFormatted[dp], !firstNibble);
			pack[tp >> 1] |= n2;
			dp++;
			tp++;
		}
		if(positive) {
			pack[pack.length - 1] |= positiveSign;
		}
		else {pack[pack.length - 1] |= PACK_PACF_NEGATIVE_SIGN;}

		return pack;
	}
	public long longValue(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		checkIndex(index);
		return getPack(index);
	}
	/**
	 * Convert a pack field to a long.
	 */
	private long packToLong(byte[] pack)
		throws VGJDataFormatException {

		long value = 0;

		int nibble = firstNibbleInNumber();
		boolean firstNibble = (nibble == 0);

		int nibbleSize = getLength();
		for (; 
		nibble < nibbleSize;
		  
		  )
		{
			int digitValue = packDigitToInt(pack[nibble >> 1], firstNibble);
			if (digitValue > 9) {
				throw new VGJDataFormatException(
					this,
					(this instanceof VGJPackInt)
						? new Object[] { getQualifiedName(), "PACK" }
						: new Object[] { getQualifiedName(), "PACF" });
			}
			value *= 10;
			value += digitValue;
			nibble++;
			// With an odd length, this stops before the sign nibble would be read as a digit.
			if (nibble == getLength()) {
				if (firstNibble) {
					break;
				}
			}

			digitValue = packDigitToInt(pack[nibble >> 1], !firstNibble);
			if (digitValue > 9) {
				throw new VGJDataFormatException(
					this,
					(this instanceof VGJPackInt)
						? new Object[] { getQualifiedName(), "PACK" }
						: new Object[] { getQualifiedName(), "PACF" });
			}
			value *= 10;
			value += digitValue;
			nibble++;
		}
		
		// Check for sign.
		byte b = pack[pack.length - 1];
		int sign = b & PACK_SIGN_MASK;
		if (!(sign == PACK_PACF_NEGATIVE_SIGN | sign == PACK_PACF_ALTERNATE_NEGATIVE_SIGN)) { // Correct sign characters for negative numbers.
			if (sign != positiveSign) {
				throw new VGJDataFormatException(
					this,
					(this instanceof VGJPackInt)
						? new Object[] { getQualifiedName(), "PACK" }
						: new Object[] { getQualifiedName(), "PACF" });
			}
		}
		else {
			value = -value;
		}

		return value;
	}	
	public void setElementFromBytes(int index, byte[] dataArray, int offset)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {

		checkIndex(index);

		// The cached path decodes right away, so bad bytes throw here. The uncached path copies
		// them unchecked, and errors surface only on a later read.
		if (usesCache()) {
			int length = getLengthInBytes();
			byte[] pack = new byte[length];
			System.arraycopy(dataArray, offset, pack, 0, length);
			cache[index] = packToLong(pack);
		} else {
			if (internalData == null)
				setupInternalData();

			internalData.setBytes(
				getOffset(index),
				dataArray,
				offset,
				getLengthInBytes());
		}
		itemChanged(index);
	}
	public void setEmpty() throws VGJResourceAccessException {
		
		int occ = getOccurs();
		
		if (usesCache()) {
			int i;
			for (i = 0; i < occ; i++) {
				cache[i] = 0L;
				itemChanged(i);
			}
			return;
		}

		// Zero digits with the positive sign in the last byte form a valid packed zero.
		byte[] newValue = new byte[getLengthInBytes()];
		newValue[newValue.length - 1] = positiveSign;
		for (int i = 0; i < occ; i++) {
			try {
				setElementFromBytes(i, newValue, 0);
			} catch (
				VGJDataFormatException ignore) {
				// newValue is a valid zero, so this is not expected.
			} catch (VGJInvalidIndexException ignore) {
				// i is always within the occurs range.
			}
		}
	}
	/**
	 * Put a value in this array.
	 */
	private void setPack(int index, long value)
		throws VGJResourceAccessException {
		
		if (usesCache()) {
			cache[index] = value;
		} else {	
			byte newValue[] = longToPack(value);
			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), newValue);	
		}
		itemChanged(index);
	}
	/**
	 * Returns the subscript the first element's value represents. Subscripts
	 * are from 0 to occurs - 1, while values are from 1 to occurs.
	 * @exception VGJResourceAccessException if the item can't be accessed.
	 * @exception VGJInvalidIndexException if the value doesn't fit in an int.
	 * @exception VGJDataFormatException if the data isn't a valid packed number.
	 */
	public int subscript()
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
			
		return subscript(0);
	}

	/**
	 * Returns the subscript the value of the given element represents.
	 * Subscripts are from 0 to occurs - 1, while values are from 1 to occurs.
	 * @exception VGJResourceAccessException if the item can't be accessed.
	 * @exception VGJInvalidIndexException if the value doesn't fit in an int.
	 * @exception VGJDataFormatException if the data isn't a valid packed number.
	 */
	public int subscript(int index)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {

			// Subscript = value - 1.
			long value = getPack(index);
			// The round-trip through int detects values outside the int range.
			int intValue = (int) value;
			if (value == intValue) {
				return intValue - 1;
			}
			throw new VGJInvalidIndexException(
				this,
				"VGJ0114E",
				new Object[] { getQualifiedName(), Long.toString(value)});
	}
	protected byte[] toByteArray(int current)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException {

		checkIndex(current);

		// Cached elements are re-encoded into the packed layout so callers always get packed
		// bytes.
		if (usesCache())
			return longToPack(cache[current]);
		return getGroupData(current);
	}
	public String toString(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		
		checkIndex(index);

		return Long.toString(getPack(index));
	}
	public VGJBigNumber toVGJBigNumber(int current)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		checkIndex(current);

		return new VGJBigNumber(getPack(current));
	}
	public boolean validForAssignment(long value) {
		return value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT;
	}
	/**
	 * The range check applies to the long conversion of the number, matching assign(int,
	 * VGJBigNumber).
	 */
	public boolean validForAssignment(VGJBigNumber bignumber) {
		long temp = bignumber.longValue();
		return temp > LOWER_LONG_LIMIT && temp < UPPER_LONG_LIMIT;
	}
}
