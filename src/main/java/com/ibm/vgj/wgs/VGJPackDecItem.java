/*
 * Stores and reads packed-decimal items that have decimal places. Each element is kept either as a
 * VGJBigNumber in the cache array or as packed bytes in the internal data, as usesCache() chooses.
 * Assignments check the index, bring the value into range by dropping extra decimals or rounding,
 * and pass it to setPack, which caches it or encodes it through bigNumberToPack and
 * formatBigNumber. Reads go through getPack, which returns the cached element or decodes the
 * stored bytes with packToBigNumber, rejecting bad digit or sign nibbles. Subclasses must set
 * positiveSign, which both encoding and sign checking use.
 */
package com.ibm.vgj.wgs;

/**
 * Common functionality for PACK and PACF items with decimals.
 */
public abstract class VGJPackDecItem extends VGJNumericItem {
	public static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 1999, 2000"; 

	public static final String VERSION =
	"4.5";

	/**
	 * Element values, used instead of the internal data when usesCache() is true.
	 */
	protected VGJBigNumber[] cache;
	
	// Bounds on the values this item can hold, set by its integer digits.
	protected final long UPPER_LONG_LIMIT =
		POWERS_OF_10[getLength() - getDecimals()];
	protected final long LOWER_LONG_LIMIT = -UPPER_LONG_LIMIT;
	
	/**
	 * These initializers run after the superclass constructor returns, which is what lets them
	 * call getLength() and getDecimals(). Big-number values are tested inclusively against these
	 * bounds, while long values are tested strictly against the long limits above.
	 */
	protected final VGJBigNumber MAX_BIG_NUMBER_VALUE = BIG_NUMBER_LIMITS[getLength() - getDecimals()];
	protected final VGJBigNumber MIN_BIG_NUMBER_VALUE = MAX_BIG_NUMBER_VALUE.negate();

	/**
	 * Sign nibble written for positive values; set by subclasses.
	 */
	protected byte positiveSign;
	
protected VGJPackDecItem(String name, VGJApp application, VGJItemContainer parent, int level, int occurs, int occursOffset, int physicalOffset, int logicalOffset, int length, int decimals) {
	super(name, application, parent, level, occurs, occursOffset, physicalOffset, logicalOffset, length, decimals);
}
	/**
	 * Gives every element a zero value; if getOccurs() fails, the method returns and leaves cache
	 * as it was.
	 */
	protected void allocCache() {
		int occurs;
		try {
			occurs = getOccurs();
			cache = new VGJBigNumber[occurs];
			for (int i = 0; i < occurs; i++) {
				cache[i] = BIG_NUMBER_ZERO;
			}
		} catch (VGJResourceAccessException e) {
			return;
		}
	}
	public void assign(int index, long value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {

		checkIndex(index);
		// A value equal to either limit fails this strict test and goes to handleUserOverflow
		// instead of being stored.
		if (value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT) {
			setPack(index, new VGJBigNumber(value));
		} else {
			handleUserOverflow(Long.toString(value));
		}
	}
	public void assign(int index, com.ibm.vgj.wgs.VGJBigNumber number)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {

		checkIndex(index);
		// A null result from removeExtraDecimals is treated as overflow, and the message reports
		// the number as given rather than the filtered one.
		VGJBigNumber filteredNumber = removeExtraDecimals(number);
		if (filteredNumber != null
			&& filteredNumber.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
			&& filteredNumber.compareTo(MAX_BIG_NUMBER_VALUE) <= 0) {
			setPack(index, filteredNumber);
			return;
		}
		handleUserOverflow(number.toString());
	}
	public void assignMathResult(int index, VGJBigNumber value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {
		
		checkIndex(index);
		// Unlike assignRounded, an out-of-range rounded result is thrown as
		// VGJUserOverflowException rather than passed to handleUserOverflow.
		VGJBigNumber roundedValue = round(value);
		if (roundedValue.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
			&& roundedValue.compareTo(MAX_BIG_NUMBER_VALUE) <= 0) {
			setPack(index, roundedValue);
			return;
		}
		throw new VGJUserOverflowException(
			this,
			getName(),
			String.valueOf(roundedValue));
	}
	public void assignRounded(int index, VGJBigNumber value)
		throws VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException {
		
		checkIndex(index);
		VGJBigNumber roundedValue = round(value);
		if (roundedValue.compareTo(MIN_BIG_NUMBER_VALUE) >= 0
			&& roundedValue.compareTo(MAX_BIG_NUMBER_VALUE) <= 0) {
			setPack(index, roundedValue);
		} else {
			handleUserOverflow(roundedValue.toString());
		}
	}
	/**
	 * Converts the big number to a pack field.
	 */
	private byte[] bigNumberToPack(VGJBigNumber bignumber) {
		// Encoding works on the magnitude and records the sign separately in the last byte.
		boolean positive = true;
		if(bignumber.compareTo(BIG_NUMBER_ZERO) < 0)
	 	 {
			positive = false;
			bignumber = bignumber.negate();
		}
		byte[] formattedBignumber = formatBigNumber(bignumber);
		byte[] pack = new byte[getLengthInBytes()];
		// Nibble position tp counts two per byte. For an even length, position 0 stays a zero pad,
		// so the digits plus the sign nibble exactly fill getLengthInBytes() bytes: length 4 gives
		// 3 bytes, with digits at positions 1 to 4.
		int startPosition = firstNibbleInNumber();
		boolean firstNibble = (startPosition == 0);
		for (int dp = 0, tp = startPosition; dp < formattedBignumber.length;) {
			// The flag passed to intToPackDigit is true exactly when tp is even. OR-ing into pack
			// works because the new array starts all zero.
			int n = intToPackDigit(formattedBignumber[dp], firstNibble);
			pack[tp >> 1] |= n;
			tp++;
			// The loop stops here, between the two writes of a pair, when the item length is odd.
			if (++dp == formattedBignumber.length) {
				break;
			}
			int n2 = intToPackDigit(formattedBignumber[dp], !firstNibble);
			pack[tp >> 1] |= n2;
			tp++;
			dp++;
		}
		if(positive) {
			pack[pack.length - 1] |= positiveSign;
		}
		else {pack[pack.length - 1] |= PACK_PACF_NEGATIVE_SIGN;}

		return pack;
	}
	/**
	 * Compare this number to the parameter. Return -1, 0, or 1 to indicate
	 * this number is less than, equal to, or greater than the parameter.
	 */
	public int compareTo(int index, com.ibm.vgj.wgs.VGJBigNumber bn)
		throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException {

		checkIndex(index);
		// A stored element is decoded first, so malformed data raises VGJDataFormatException
		// instead of being compared.
		return getPack(index).compareTo(bn);
		
	}
	/**
	 * Get number to start examining for data.
	 */
	private int firstNibbleInNumber() {
		if(getLength() % 2 == 0) {return 1;}
		else {return 0;}
	}
	/**
	 * Take a big number and format it into an array of numbers that can be examined.
	 * This array is padded with zeroes.
	 */
	private byte[] formatBigNumber(VGJBigNumber bignumber) {
		int digits = getLength();
		int shift = getDecimals();
		// The shifted value's digits are aligned so that its getShift() decimal places line up
		// with the item's getDecimals() places.
		long value = bignumber.getShiftedValue();
		int negativeShift = bignumber.getShift();
		// The array was created with zeroes.
		byte[] digitArray = new byte[digits];
		int i = digits - 1;
		// Extra decimal places are truncated, not rounded: with length 5 and 2 decimals, shifted
		// value 12345 with shift 3 is divided once to 1234, giving digits 0 1 2 3 4.
		if(negativeShift > shift) {
			int smallerNegativeShift = negativeShift - shift;
			while(smallerNegativeShift > 0) {
				value /= 10;
				smallerNegativeShift--;
			}
		}
		else if (negativeShift < shift){ // negativeShift < shift
			// The bignumber has fewer decimals than the item -- leave the
			// missing trailing digits zero.
			int subtract = shift - negativeShift;
			// With fewer decimal places, filling starts further left: shifted value 123 with shift
			// 1 and 2 item decimals starts at index 3, giving 0 1 2 3 0.
			i -= subtract;
		}
		// Digits beyond the leftmost position are dropped; setPack's callers in this class
		// range-check before encoding.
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
		// Length 5 gives 3 bytes, holding five digit nibbles and the sign nibble; length 4 also
		// gives 3, with a leading pad nibble.
		return (getLength() / 2) + 1;
	}
	/**
	 * Get a PACK number.
	 */
	private VGJBigNumber getPack(int index)
		throws VGJDataFormatException,
			VGJResourceAccessException {

		if (usesCache())
			return cache[index];
		return packToBigNumber(getGroupData(index));
	}
	public int intValue(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
				
		checkIndex(index);
		// The long is narrowed with a plain cast, which keeps only its low 32 bits.
		return (int) getPack(index).longValue();
	}
	public long longValue(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
				
		checkIndex(index);
		return getPack(index).longValue();
	}
	/**
	 * Convert a pack field to a VGJBigNumber.
	 */
	private VGJBigNumber packToBigNumber(byte[] pack)
		throws VGJDataFormatException {
		
		long value = 0; 
		
		// Decoding starts at the same nibble bigNumberToPack writes first, skipping the pad nibble
		// of an even length.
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
					(this instanceof VGJPackDec)
						? new Object[] { getQualifiedName(), "PACK" }
						: new Object[] { getQualifiedName(), "PACF" });
			}
			value *= 10;
			value += digitValue;
			nibble++;
			// For an odd length the last digit is a first-position nibble, so the loop must stop
			// here. For an even length, nibble reaches getLength() only in the second read: length
			// 4 reads nibbles 1, 2, 3 and 4.
			if (nibble == getLength()) {
				if (firstNibble) {
					break;
				}
			}

			digitValue = packDigitToInt(pack[nibble >> 1], !firstNibble);
			if (digitValue > 9) {
				throw new VGJDataFormatException(
					this,
					(this instanceof VGJPackDec)
						? new Object[] { getQualifiedName(), "PACK" }
						: new Object[] { getQualifiedName(), "PACF" });
			}
			value *= 10;
			value += digitValue;
			nibble++;
		}
		
		// Check for sign.
		byte b = pack[pack.length - 1];
		// Either negative sign code makes the result negative; any other code must equal
		// positiveSign, or the data is rejected.
		int sign = b & PACK_SIGN_MASK;
		if (!(sign == PACK_PACF_NEGATIVE_SIGN | sign == PACK_PACF_ALTERNATE_NEGATIVE_SIGN)) { // Correct sign characters for negative numbers.
			if (sign != positiveSign) {
				throw new VGJDataFormatException(
					this,
					(this instanceof VGJPackDec)
						? new Object[] { getQualifiedName(), "PACK" }
						: new Object[] { getQualifiedName(), "PACF" });
			}
		}
		else {
			value = -value;
		}

		// The digits are read as one whole number and paired with getDecimals(), the same count
		// formatBigNumber aligns to when encoding.
		return new VGJBigNumber(value, getDecimals());

	}	
	public void setElementFromBytes(int index, byte[] dataArray, int offset)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {

		checkIndex(index);

		// In cache mode the bytes are decoded, so malformed input throws before anything is
		// stored. Otherwise the bytes are copied into the internal data without validation.
		if (usesCache()) {
			int length = getLengthInBytes();
			byte[] pack = new byte[length];
			System.arraycopy(dataArray, offset, pack, 0, length);
			cache[index] = packToBigNumber(pack);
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
				cache[i] = BIG_NUMBER_ZERO;
				itemChanged(i);
			}
			return;
		}

		byte[] newValue = new byte[getLengthInBytes()];
		// Every digit nibble stays zero, so only the last byte needs the sign to form a zero in
		// the stored format.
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
	private void setPack(int index, VGJBigNumber value)
		throws VGJResourceAccessException {

		if (usesCache()) {
			cache[index] = value;
		} else {
			// setPack does no range check of its own; the assign methods check the range first.
			byte newValue[] = bigNumberToPack(value);
			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), newValue);
		}
		itemChanged(index);
	}
	protected byte[] toByteArray(int current)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException {
		
		checkIndex(current);

		// Cache mode rebuilds packed bytes from the cached value; otherwise the stored bytes are
		// returned undecoded, so malformed data is not detected here.
		if (usesCache())
			return bigNumberToPack(cache[current]);
		return getGroupData(current);
	}
	public String toString(int index)
		throws VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		
		checkIndex(index);

		return getPack(index).toString();
	}
	public VGJBigNumber toVGJBigNumber(int current)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException {
		checkIndex(current);

		return getPack(current);
	}
	public boolean validForAssignment(long value) {
		return value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT;
	}
	public boolean validForAssignment(VGJBigNumber bignumber) {
		// These bounds are inclusive and match the big-number assign methods, but
		// removeExtraDecimals is not applied here.
		return bignumber.compareTo(MIN_BIG_NUMBER_VALUE) >= 0 &&
			bignumber.compareTo(MAX_BIG_NUMBER_VALUE) <= 0;
	}
}
