/*
 * Holds zoned-decimal numeric elements with implied decimal places: each element is getLength()
 * bytes, one digit per byte, with the sign folded into the last byte's sign bits. Values live
 * either in a per-occurrence BigNumber cache or in group bytes, chosen by usesCache(). Reads go
 * through getNum, and writes go through setNum or setElementFromBytes, both of which call
 * itemChanged. Byte images that do not parse are kept as raw bytes in a shadow cache with a null
 * cache slot, so they come back unchanged from toByteArray and copy. The conversion routines
 * translate digit and sign bytes between ASCII and EBCDIC encodings.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.util.DigitConverter;

import java.math.BigInteger;

public abstract class NumDecItem extends NumericItem {

	/**
	 * Upper bound checked exclusively by validForAssignment and inclusively by assignMathResult
	 * and assignRounded; MIN_BIG_NUMBER_VALUE is its negation.
	 */
	protected final BigNumber MAX_BIG_NUMBER_VALUE;

	protected final BigNumber MIN_BIG_NUMBER_VALUE;

	/**
	 * Sign bits written for non-negative values and accepted as positive by numToBigNumber; it is
	 * not assigned in this class, so it must be set before any value is encoded or parsed.
	 */
	protected byte positiveSign;

	protected static final byte NEGATIVE_SIGN = (IS_ASCII) ? (byte) NUM_NUMC_ASCII_NEGATIVE_SIGN
			: (byte) NUM_NUMC_EBCDIC_NEGATIVE_SIGN;

	/**
	 * One entry per occurrence when usesCache() is true; a null entry means the element's bytes
	 * did not parse and its raw bytes are held in shadowCache.
	 */
	protected BigNumber[] cache;

	/**
	 * Raw bytes of unparsable elements, indexed like cache; allocated on the first unparsable
	 * store and released once shadowedSlots drops to zero.
	 */
	protected byte[][] shadowCache;

	/**
	 * Number of non-null shadowCache entries; it is zero whenever shadowCache is null.
	 */
	protected int shadowedSlots;

	protected NumDecItem(String iName, App iApp, Container iParent,
			int iLevel, int iOccurs, int iOccursOffset, int iPhysicalOffset,
			int iLogicalOffset, int iLength, int iDecimals) {

		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset,
				iPhysicalOffset, iLogicalOffset, iLength, iDecimals);

		// The limit depends only on the integer digit count: length 5 with 2 decimals passes 3 to
		// getLimit.
		MAX_BIG_NUMBER_VALUE = BigNumber.getLimit(getLength()
				- getDecimals());
		MIN_BIG_NUMBER_VALUE = MAX_BIG_NUMBER_VALUE.negate();

	}

	protected void allocCache() {

		// Every slot starts at zero, because a null slot would be read as an unparsable element; a
		// ResourceAccessException from getOccurs leaves cache unassigned.
		try {
			int occurs = getOccurs();
			cache = new BigNumber[occurs];
			for (int i = 0; i < occurs; ++i)
				cache[i] = BIG_NUMBER_ZERO;
		} catch (ResourceAccessException rae) {
			/* not expected */
		}

	}

	public void assign(int index, long value)
			throws InvalidIndexException, ResourceAccessException,
			UserOverflowException {
		checkIndex(index);
		if (!validForAssignment(value)) {
			handleUserOverflow(Long.toString(value));
		} else {
			setNum(index, new BigNumber(value));
		}
	}

	public void assign(int index, BigNumber value)
			throws InvalidIndexException, ResourceAccessException,
			UserOverflowException {
		checkIndex(index);
		// Fraction digits beyond getDecimals() are dropped first; a null result is treated as
		// overflow, and the message shows the original value rather than the truncated one.
		BigNumber trunc = removeExtraDecimals(value);
		if (trunc == null || !validForAssignment(trunc)) {
			handleUserOverflow(value.toString());
		} else {
			setNum(index, trunc);
		}
	}

	public void assignMathResult(int index, BigNumber value)
			throws InvalidIndexException, ResourceAccessException,
			UserOverflowException {
		checkIndex(index);
		// Rounds to the item's decimals and then accepts values equal to either bound, unlike
		// validForAssignment; an out-of-range value throws here instead of going through
		// handleUserOverflow as in assignRounded.
		value = round(value);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0
				|| value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			throw new UserOverflowException(this, getName(), String
					.valueOf(value));
		else
			setNum(index, value);
	}

	public void assignRounded(int index, BigNumber value)
			throws InvalidIndexException, ResourceAccessException,
			UserOverflowException {
		checkIndex(index);
		value = round(value);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0
				|| value.compareTo(MAX_BIG_NUMBER_VALUE) > 0) {
			handleUserOverflow(value.toString());
		} else {
			setNum(index, value);
		}
	}

	/**
	 * Encodes the absolute value as getLength() digits, then sets the sign bits of the last byte;
	 * e.g. -12.3 with length 4 and 1 decimal formats as 0123, and the byte for 3 gets
	 * NEGATIVE_SIGN.
	 */
	private byte[] bigNumberToNum(BigNumber value) {
		boolean positive = true;

		if (value.compareTo(BIG_NUMBER_ZERO) < 0) {
			positive = false;
			value = value.negate();
		}

		char[] digits = formatBigNumber(value);

		byte[] bytes = DIGIT_CONVERTER.convertChars(digits);

		byte signByte = bytes[bytes.length - 1];

		if (positive) {
			// Keeps the digit bits of the last byte and replaces only its sign bits.
			signByte = (byte) (signByte & (byte) NUM_LAST_DIGIT_MASK | positiveSign);
		} else {
			signByte = (byte) (signByte & (byte) NUM_LAST_DIGIT_MASK | NEGATIVE_SIGN);
		}

		bytes[bytes.length - 1] = signByte;

		return bytes;
	}

	public int compareTo(int index, BigNumber value)
			throws DataFormatException, InvalidIndexException,
			ResourceAccessException {
		checkIndex(index);
		return getNum(index).compareTo(value);
	}

	protected void convertFromLocal(byte[] inData, int inOffset,
			byte[] outData, int outOffset, int byteOrder, String encoding) {

		int byteLength = getLengthInBytes();

		boolean asciiEncoding = CSOStrConverter.isASCIIEncoding(encoding);
		// Only a temporary copy is rewritten, so the caller's input stays unchanged;
		// switchNumSigns translates the sign byte and DigitConverter converts the getLength()-1
		// leading digit bytes.
		if (IS_ASCII && !asciiEncoding) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
			switchNumSigns(inData, 0, 1, 0, positiveSign, NEGATIVE_SIGN);
			DigitConverter.convertASCIIBytes(inData, 0, getLength() - 1);
		} else if (!IS_ASCII && asciiEncoding) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
			switchNumSigns(inData, 0, 1, 0, positiveSign, NEGATIVE_SIGN);
			DigitConverter.convertEBCDICBytes(inData, 0, getLength() - 1);
		} else if (inData == outData && Math.abs(inOffset - outOffset) < byteLength) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
		}

		System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
	}

	protected void convertToLocal(byte[] inData, int inOffset, byte[] outData,
			int outOffset, int byteOrder, String encoding) {

		int byteLength = getLengthInBytes();

		boolean asciiEncoding = CSOStrConverter.isASCIIEncoding(encoding);
		if (IS_ASCII && !asciiEncoding) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
			// Mirrors convertFromLocal: the sign codes come from the opposite encoding via
			// getOppositeNumSign, and the digits use the other DigitConverter routine.
			switchNumSigns(inData, 0, 1, 0, getOppositeNumSign(positiveSign),
					getOppositeNumSign(NEGATIVE_SIGN));
			DigitConverter.convertEBCDICBytes(inData, 0, getLength() - 1);
		} else if (!IS_ASCII && asciiEncoding) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
			switchNumSigns(inData, 0, 1, 0, getOppositeNumSign(positiveSign),
					getOppositeNumSign(NEGATIVE_SIGN));
			DigitConverter.convertASCIIBytes(inData, 0, getLength() - 1);
		} else if (inData == outData && Math.abs(inOffset - outOffset) < byteLength) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
		}
		System.arraycopy(inData, inOffset, outData, outOffset, byteLength);
	}

	/**
	 * Produces exactly getLength() digit characters at the item's scale: 12.345 (shifted value
	 * 12345, shift 3) with length 5 and 2 decimals is divided once to 1234, then filled right to
	 * left as 01234.
	 */
	private char[] formatBigNumber(BigNumber number) {

		int length = getLength();
		int decimals = getDecimals();

		BigInteger value = number.getShiftedValue();

		int shift = number.getShift();

		char[] chars = new char[length];
		int index = length - 1;

		// Extra fraction digits are cut off by integer division, not rounded.
		if (shift > decimals) {
			for (int i = shift - decimals; i > 0; --i)
				value = value.divide(BIGINT_POWERS_OF_10[1]);
		} else if (shift < decimals) {
			for (int i = decimals - shift; i > 0; --i) {
				chars[index] = '0';
				--index;
			}
		}
		// Digits are filled from the right; integer digits beyond the item's length are dropped,
		// and once the value is exhausted the remaining positions get leading zeros.
		while (index >= 0) {
			chars[index] = (char) (value.mod(BIGINT_POWERS_OF_10[1])
					.intValue() + '0');
			value = value.divide(BIGINT_POWERS_OF_10[1]);
			--index;
		}
		while (index >= 0) {
			chars[index] = '0';
			--index;
		}

		return chars;
	}

	protected void freeCache() {
		cache = null;
		shadowCache = null;
		shadowedSlots = 0;
	}

	public String getAttributes() {
		// Type code 31 selects the num form; any other code is reported as numc.
		if (getType() == 31)
			return "num(" + getLength() + "," + getDecimals() + ")";
		else
			return "numc(" + getLength() + "," + getDecimals() + ")";
	}

	/**
	 * One byte per digit; the sign shares the byte of the last digit.
	 */
	public int getLengthInBytes() {
		return getLength();
	}

	private BigNumber getNum(int index) throws DataFormatException,
			ResourceAccessException {
		BigNumber value;
		if (usesCache())
			value = cache[index];
		else
			value = numToBigNumber(getGroupData(index));
		
		// Unparsable data (null) reads as BigNumber.getMaxValue(), so comparisons and conversions
		// see the maximum value instead of failing; this method does not check the index itself.
		return (value != null) ? value : BigNumber.getMaxValue();
	}

	public int intValue(int index) throws DataFormatException,
			InvalidIndexException, ResourceAccessException {
		return getNum(index).intValue();
	}

	public long longValue(int index) throws DataFormatException,
			InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getNum(index).longValue();
	}

	/**
	 * Returns null for any leading byte that is not a digit, a last digit above 9, or an unknown
	 * sign code; e.g. bytes 1 and 2 plus a last byte holding 5 with NEGATIVE_SIGN, at 1 decimal,
	 * give 12, then -125, then -12.5.
	 */
	private BigNumber numToBigNumber(byte[] value) {

		BigInteger bigInt = BigInteger.ZERO;

		int lastIndex = value.length - 1;
		int zeroChar = ZERO_CHAR_BYTE & 0xFF;
		for (int i = 0; i < lastIndex; ++i) {
			int digit = (value[i] & 0xFF) - zeroChar;
			if (digit < 0 || digit > 9)
				return null;
			bigInt = ((bigInt.multiply(BigInteger.valueOf(10))).add(BigInteger
					.valueOf(digit)));
		}
		byte lastByte = value[lastIndex];
		byte sign = (byte) (lastByte & (byte) NUM_SIGN_MASK);
		int lastDigit = lastByte & NUM_LAST_DIGIT_MASK;
		
		
		if (lastDigit > 9) {
			return null;
		}
		if (sign == positiveSign) {
			bigInt = ((bigInt.multiply(BigInteger.valueOf(10))).add(BigInteger
					.valueOf(lastDigit)));
		} else if (sign == NEGATIVE_SIGN) {
			// Multiplying by -10 negates the digits accumulated so far before the last digit is
			// subtracted, so the negative value is built directly.
			bigInt = ((bigInt.multiply(BigInteger.valueOf(-10))).subtract(BigInteger
					.valueOf(lastDigit)));
		} else {
			return null;
		}

		return new BigNumber(bigInt, getDecimals());
	}

	/**
	 * Rewrites the caller's data in place: an ASCII positive sign becomes positiveSign, any other
	 * sign becomes NEGATIVE_SIGN, and the leading digits are converted before the normal store.
	 */
	void setElementFromASCIIBytes(int index, byte[] data, int offset)
			throws DataFormatException, InvalidIndexException,
			ResourceAccessException {
		checkIndex(index);
		int digits = getLength();
		int signIndex = offset + digits - 1;
		byte signByte = data[signIndex];
		if ((signByte & NUM_SIGN_MASK) == NUM_NUMC_ASCII_POSITIVE_SIGN) {
			data[signIndex] = (byte) (signByte & (byte) NUM_LAST_DIGIT_MASK | positiveSign);
		} else {
			data[signIndex] = (byte) (signByte & (byte) NUM_LAST_DIGIT_MASK | NEGATIVE_SIGN);
		}
		DigitConverter.convertASCIIBytes(data, offset, digits - 1);
		setElementFromBytes(index, data, offset);
	}

	public void setElementFromBytes(int index, byte[] data, int offset)
			throws DataFormatException, InvalidIndexException,
			ResourceAccessException {
		checkIndex(index);
		// In cache mode the bytes are copied out of data, so later changes by the caller do not
		// reach a shadow entry.
		if (usesCache()) {
			int byteLength = getLengthInBytes();
			byte[] itemData = new byte[byteLength];
			System.arraycopy(data, offset, itemData, 0, byteLength);
			BigNumber value = numToBigNumber(itemData);
			cache[index] = value;
			if (value == null) {
				// A slot that is already shadowed is overwritten without being counted again, so
				// shadowedSlots counts slots, not stores.
				if (shadowCache == null) {
					shadowCache = new byte[getOccurs()][];
					shadowedSlots = 1;
				} else if (shadowCache[index] == null)
					shadowedSlots++;
				shadowCache[index] = itemData;
			} else
				unshadow(index);
		} else {
			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), data, offset,
					getLengthInBytes());
		}
		itemChanged(index);
	}

	public void setEmpty() throws ResourceAccessException {

		int occurs = getOccurs();

		// Cache mode discards all shadowed bytes and zeroes every slot; byte mode writes an
		// all-zero image with a positive sign through setElementFromBytes.
		if (usesCache()) {
			if (shadowCache != null) {
				shadowCache = null;
				shadowedSlots = 0;
			}
			for (int index = 0; index < occurs; ++index) {
				cache[index] = BIG_NUMBER_ZERO;
				itemChanged(index);
			}
		} else {
			byte[] zeros = new byte[getLengthInBytes()];
			for (int i = 0; i < zeros.length - 1; ++i)
				zeros[i] = ZERO_CHAR_BYTE;
			zeros[zeros.length - 1] = positiveSign;
			for (int index = 0; index < occurs; ++index) {
				try {
					setElementFromBytes(index, zeros, 0);
				} catch (DataFormatException dfx) {
					/* not expected */
				} catch (InvalidIndexException iix) {
					/* not expected */
				}
			}
		}
	}

	private void setNum(int index, BigNumber value)
			throws ResourceAccessException {
		// Cache mode also clears any raw bytes left from an earlier unparsable store; byte mode
		// encodes the value through bigNumberToNum.
		if (usesCache()) {
			cache[index] = value;
			unshadow(index);
		} else {
			byte[] bytes = bigNumberToNum(value);

			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), bytes);
		}
		itemChanged(index);
	}
	
	private void unshadow(int index) {
		if (shadowCache != null) {
			if (shadowCache[index] != null) {
				// When the last shadowed slot is cleared, the whole array is released instead of
				// the entry being nulled.
				if (--shadowedSlots == 0) {
					shadowCache = null;
				} else
					shadowCache[index] = null;
			}
		}
	}

	protected byte[] toByteArray(int index) throws InvalidIndexException,
			ResourceAccessException {
		checkIndex(index);
		if (usesCache()) {
			BigNumber cached = cache[index];
			// A null cache entry returns the stored shadow array itself.
			return (cached != null) ? bigNumberToNum(cached) : shadowCache[index];
		} else
			return getGroupData(index);
	}

	public String toString(int index) throws DataFormatException,
			InvalidIndexException, ResourceAccessException {

		checkIndex(index);
		return getNum(index).toString();
	}

	public BigNumber toVGJBigNumber(int index) throws DataFormatException,
			InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getNum(index);
	}

	public boolean validForAssignment(long value) {
		return validForAssignment(new BigNumber(value));
	}

	public boolean validForAssignment(BigNumber value) {
		// Both bounds are exclusive here.
		return value.compareTo(MIN_BIG_NUMBER_VALUE) > 0
				&& value.compareTo(MAX_BIG_NUMBER_VALUE) < 0;
	}

	public Content copy(Container container) throws JavartException {
		int occurs = getOccurs();
		NumDecItem copy;
		// Each type is copied as its own type.
		if (this instanceof SqlNumDec)
			copy = new SqlNumDec(getName(), getApp(), container, 1, occurs, 0,
					0, 0, getLength(), getDecimals());
		else if (this instanceof SqlNumcDec)
			copy = new SqlNumcDec(getName(), getApp(), container, 1, occurs, 0,
					0, 0, getLength(), getDecimals());
		else if (this instanceof NumcDec)
			copy = new NumcDec(getName(), getApp(), container, 1, occurs, 0, 0,
					0, getLength(), getDecimals());
		else
			copy = new NumDec(getName(), getApp(), container, 1, occurs, 0, 0,
					0, getLength(), getDecimals());

		// Without shadowed slots, each value is read through getNum, so byte-mode items are parsed
		// into the copy's cache; otherwise the cache array is cloned and each shadow byte array is
		// duplicated.
		if (shadowedSlots == 0) {
			for (int i = 0; i < occurs; ++i)
				copy.cache[i] = getNum(i);
		} else {
			copy.cache = cache.clone();
			copy.shadowedSlots = shadowedSlots;
			copy.shadowCache = new byte[shadowCache.length][];
			for (int i = 0; i < shadowCache.length; i++)
				if (shadowCache[i] != null)
					copy.shadowCache[i] = shadowCache[i].clone();
		}

		return copy;
	}

	public Content copy(Container container, int index) throws JavartException {
		
		checkIndex(index);
		NumDecItem copy;
		if (this instanceof SqlNumDec)
			copy = new SqlNumDec(getName(), getApp(), container, 1, 1, 0, 0, 0,
					getLength(), getDecimals());
		else if (this instanceof SqlNumcDec)
			copy = new SqlNumcDec(getName(), getApp(), container, 1, 1, 0, 0,
					0, getLength(), getDecimals());
		else if (this instanceof NumcDec)
			copy = new NumcDec(getName(), getApp(), container, 1, 1, 0, 0, 0,
					getLength(), getDecimals());
		else
			copy = new NumDec(getName(), getApp(), container, 1, 1, 0, 0, 0,
					getLength(), getDecimals());

		// A shadowed element is copied only as raw bytes, and copy.cache[0] is set to null.
		if (shadowedSlots == 0 || shadowCache[index] == null) {
			// An unshadowed element is read through getNum, so a byte-mode element that does not
			// parse is copied as BigNumber.getMaxValue().
			copy.cache[0] = getNum(index);
		} else {
			int length = shadowCache[index].length;
			copy.cache[0] = null;
			copy.shadowedSlots = 1;
			copy.shadowCache = new byte[1][length];
			System.arraycopy(shadowCache[index], 0, copy.shadowCache[0], 0,
					length);
		}
		return copy;
	}
}
