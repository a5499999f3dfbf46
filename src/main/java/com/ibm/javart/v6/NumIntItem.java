/*
 * Holds whole-number items stored as zoned digits, one byte per digit, with the sign kept in the
 * high bits of the last byte. Each occurrence lives either in a BigInteger cache, when usesCache()
 * is true, or in the group's raw bytes. Reads go through getNum, and writes of range-checked
 * values go through setNum. Byte images that do not parse as a number are kept verbatim in
 * shadowCache while their cache slot holds the SHADOWED constant, so they read back as
 * BigNumber.MAX_VALUE but are returned unchanged by toByteArray. positiveSign is not set here;
 * NumcInt sets it in its constructor, before encoding or decoding reads it.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.util.DigitConverter;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class NumIntItem extends NumericItem {
	
	/**
	 * One value per occurrence when usesCache() is true; slots start at zero in allocCache, and a
	 * slot holds the SHADOWED reference itself when its bytes were unparsable.
	 */
	protected BigInteger[] cache;
	
	/* This byte array stores the contents of items whose values are equal to 
	   SHADOWED (a magic number one more than BigNumber.MAX_VALUE) */
	protected byte[][] shadowCache;
	/**
	 * Count of non-null shadowCache entries; unshadow drops the whole array when the count reaches
	 * zero, so shadowCache is null whenever no slot is shadowed.
	 */
	protected int shadowedSlots;
	/**
	 * getNum tests slots with != against this constant, so only this exact instance marks a
	 * shadowed slot; numToBigInteger returns it, and copy keeps it by cloning the cache array.
	 */
	protected static final BigInteger SHADOWED = BigNumber.MAX_VALUE.toBigInteger().add(BigInteger.ONE);
	
	/* Upper and lower limits, exclusive, of the values supported by this item */
	protected final BigInteger UPPER_BIGINT_LIMIT = BIGINT_POWERS_OF_10[getLength()];
	protected final BigInteger LOWER_BIGINT_LIMIT = UPPER_BIGINT_LIMIT.negate();
	
	/**
	 * Sign bits for non-negative values, read by bigIntToNum, numToBigInteger, setEmpty and the
	 * conversion methods.
	 */
	protected byte positiveSign;
	/**
	 * Sign bits for negative values, picked once from the platform character set through IS_ASCII.
	 */
	protected static final byte NEGATIVE_SIGN = IS_ASCII ? (byte)NUM_NUMC_ASCII_NEGATIVE_SIGN : (byte)NUM_NUMC_EBCDIC_NEGATIVE_SIGN;

	protected NumIntItem(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset,
		int iLength) {
		super(
			iName,
			iApp,
			iParent,
			iLevel,
			iOccurs,
			iOccursOffset,
			iPhysicalOffset,
			iLogicalOffset,
			iLength,
			0);
	}
	
	/**
	 * Every slot starts at zero rather than null, so getNum and compareTo can read a slot before
	 * its first assignment; if getOccurs throws, the cache is left as it was.
	 */
	protected void allocCache() {
		try {
			int occurs = getOccurs();
			cache = new BigInteger[occurs];
			for (int i = 0; i < occurs; ++i) {
				cache[i] = BigInteger.ZERO;
			}
		} catch (ResourceAccessException rae) {}
	}

	public void assign(int index, long value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException
	{
		// Converts through the decimal text and reuses the BigInteger overload, so the range check
		// lives in one place.
		assign(index, new BigInteger(Long.toString(value)));
	}
	
	public void assign(int index, BigInteger value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException
	{
		checkIndex(index);
		
		// Out-of-range values go to handleUserOverflow with their decimal text and are not stored;
		// for example, 1000 into a length-3 item takes this branch.
		if (!validForAssignment(value)) {
			handleUserOverflow(value.toString());
		} else {
			setNum(index, value);
		}
	}
	
	public void assign(int index, BigNumber value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException
	{
		BigInteger bigIntValue = value.bigIntegerValue();
		assign(index, bigIntValue);
	}
	
	/*
	 * assignMathResult() assigns the result of a numeric math operation,
	 * rounded to an integer, and throws UserOverflowException if it doesn't
	 * fit in this item.
	 *
	 * The fractional part of the math result isn't included when doing the
	 * compare against the destination data-item because it has been dropped
	 * by then.
	 */
	
	public void assignMathResult(int index, double value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException
	{
		checkIndex(index);
		// new BigDecimal(double) keeps the exact binary value of the double, and toBigInteger
		// drops the fraction, so 2.7 becomes 2 here before the rounding below.
		BigInteger bigIntValue = new BigDecimal(value).toBigInteger();
		
		// Fractions of at least one half round away from zero: for -2.5, value % 1 is -0.5, so
		// the truncated -2 becomes -3.
		if (value % 1 >= 0.5) {
			// toBigInteger() truncates, so round up ourselves.
			bigIntValue = bigIntValue.add(BigInteger.ONE);
		} else if (value % 1 <= -0.5) {
			bigIntValue = bigIntValue.subtract(BigInteger.ONE);
		}
		
		// Unlike assign, an overflow here throws directly, and the message carries the original
		// double, not the rounded integer.
		if (!validForAssignment(bigIntValue)) {
			throw new UserOverflowException(this, getName(), Double.toString(value));
		}

		setNum(index, bigIntValue);
	}
	
	public void assignMathResult(int index, BigNumber value) 
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException
	{
		checkIndex(index);
		// round is applied before conversion, so the range check and the exception message both
		// see the rounded integer.
		value = round(value);
		BigInteger val = value.bigIntegerValue();
		
		if (!validForAssignment(val)) {
			throw new UserOverflowException(this, getName(), val.toString());
		}

		setNum(index, val);
	}
	
	public void assignRounded(int index, BigNumber value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException
	{
		checkIndex(index);
		// Rounds the same way as assignMathResult, but an overflow goes to handleUserOverflow, as
		// in assign, instead of throwing.
		value = round(value);
		BigInteger val = value.bigIntegerValue();
		
		if (!validForAssignment(val)) {
			handleUserOverflow(val.toString());
		} else {
			setNum(index, val);
		}
	}
	
	public int compareTo(int index, long value) 
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		return getNum(index).compareTo(new BigInteger(Long.toString(value)));
	}
	
	public int compareTo(int index, BigInteger value) 
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		return getNum(index).compareTo(value);
	}
	
	public int compareTo(int index, BigNumber value) 
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		// The stored integer is wrapped in a BigNumber, so the comparison is made by
		// BigNumber.compareTo against the unconverted argument.
		return new BigNumber(getNum(index)).compareTo(value);
	}
	
	protected void convertFromLocal(
		byte[] inData, int inOffset, 
		byte[] outData, int outOffset,
		int byteOrder, String encoding)
	{
		int byteLength = getLengthInBytes();
		boolean asciiEncoding = CSOStrConverter.isASCIIEncoding(encoding);
		
		// When the local character set differs from the target encoding, the bytes are copied into
		// a private buffer so the caller's input is not altered. switchNumSigns then rewrites the
		// sign byte, and only the first getLength() - 1 digit bytes go through DigitConverter.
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
	
	protected void convertToLocal(
		byte[] inData, int inOffset,
		byte[] outData, int outOffset,
		int byteOrder, String encoding)
	{
		int byteLength = getLengthInBytes();
		boolean asciiEncoding = CSOStrConverter.isASCIIEncoding(encoding);
	
		if (IS_ASCII && !asciiEncoding) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
			
			// switchNumSigns receives the opposite of each local sign, the form the incoming bytes
			// use, whereas convertFromLocal passes the local signs themselves.
			switchNumSigns(inData, 0, 1, 0, 
					getOppositeNumSign(positiveSign),
					getOppositeNumSign(NEGATIVE_SIGN));
			DigitConverter.convertEBCDICBytes(inData, 0, getLength() - 1);
			
		} else if (!IS_ASCII && asciiEncoding) {
			byte[] newInData = new byte[byteLength];
			System.arraycopy(inData, inOffset, newInData, 0, byteLength);
			inData = newInData;
			inOffset = 0;
			
			switchNumSigns(inData, 0, 1, 0,
					getOppositeNumSign(positiveSign),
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
	
	public double doubleValue(int index) 
		throws 
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		// A shadowed cached slot reads as BigNumber.MAX_VALUE through getNum, so its double comes
		// from that value, not from the raw bytes.
		return getNum(index).doubleValue();
	}
	
	/**
	 * Emits exactly getLength() digits from the low end, zero-filled on the left: 123 with length
	 * 5 gives 00123. Digits above the length are dropped. It expects a non-negative value, which
	 * bigIntToNum ensures.
	 */
	private char[] formatBigInt(BigInteger number) {
		int length = getLength();
		char[] chars = new char[length];
		int digit;
		
		for (digit = length - 1; digit >= 0; --digit) {
			chars[digit] = (char)(number.mod(BIGINT_POWERS_OF_10[1]).intValue() + '0');
			number = number.divide(BIGINT_POWERS_OF_10[1]);
		}

		for (; digit >= 0; --digit) {
			chars[digit] = '0';
		}

		return chars;
	}
	
	/**
	 * Releases every per-occurrence value, including shadowed bytes; the count is reset together
	 * with the array, so shadowedSlots stays matched to shadowCache.
	 */
	protected void freeCache() {
		cache = null;
		shadowCache = null;
		shadowedSlots = 0;
	}
	
	public String getAttributes() {
		// Type 30 is reported as num; every other type, such as NumcInt's 32, is reported as numc.
		if (this.getType() == 30) {
			return "num(" + getLength() + ")";
		} else {
			return "numc(" + getLength() + ")";
		}
	}
	
	public int getLengthInBytes() {
		return getLength();
	}
	
	/**
	 * Cached slots are returned as they are, except the SHADOWED marker, which reads as the
	 * BigNumber.MAX_VALUE integer. Uncached items decode the occurrence's raw bytes on each call,
	 * and unparsable bytes there return SHADOWED itself.
	 */
	private BigInteger getNum(int index) throws DataFormatException, ResourceAccessException {
		if (usesCache()) {
			BigInteger cached = cache[index];
			if (cached != SHADOWED) {
				return cached;
			} else {
				return BigNumber.MAX_VALUE.toBigInteger();
			}
		} else {
			return numToBigInteger(getGroupData(index));
		}
	}
	
	public Object getValue(int index)
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		return getNum(index);
	}

	public int intValue(int index)
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException {
		checkIndex(index);

		BigInteger value = getNum(index);

		// Values outside the int range are clamped to Integer.MAX_VALUE or MIN_VALUE instead of
		// wrapping, as BigInteger.intValue would.
		if (value.compareTo(BigInteger.valueOf(Integer.MAX_VALUE)) > 0) {
			return Integer.MAX_VALUE;
		} else if (value.compareTo(BigInteger.valueOf(Integer.MIN_VALUE)) < 0) {
			return Integer.MIN_VALUE;
		} else {
			return getNum(index).intValue();
		}
	}
	
	/**
	 * Encodes the magnitude as digits, then replaces the sign bits of the last byte while keeping
	 * its digit bits: -42 with length 4 becomes the digits 0042, with NEGATIVE_SIGN merged into
	 * the final 2.
	 */
	protected byte[] bigIntToNum(BigInteger value) {
		boolean positive = true;
		
		if (value.compareTo(BigInteger.ZERO) < 0) {
			positive = false;
			value = value.negate();
		}
		
		char[] digits = formatBigInt(value);
		byte[] bytes = DIGIT_CONVERTER.convertChars(digits);
		byte signByte = bytes[bytes.length - 1];
		
		if (positive) {
			signByte = (byte)((signByte & NUM_LAST_DIGIT_MASK) | positiveSign);
		} else {
			signByte = (byte)((signByte & NUM_LAST_DIGIT_MASK) | NEGATIVE_SIGN);
		}
		
		bytes[bytes.length - 1] = signByte;
		return bytes;
	}
	
	public long longValue(int index)
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException {
		checkIndex(index);

		BigInteger value = getNum(index);

		// Clamps the same way as intValue, but against the long range.
		if (value.compareTo(BigInteger.valueOf(Long.MAX_VALUE)) > 0) {
			return Long.MAX_VALUE;
		} else if (value.compareTo(BigInteger.valueOf(Long.MIN_VALUE)) < 0) {
			return Long.MIN_VALUE;
		} else {
			return getNum(index).longValue();
		}
	}
	
	/**
	 * Every byte but the last must be ZERO_CHAR_BYTE plus 0 to 9. The last byte splits into sign
	 * bits and a digit, and the sign must equal positiveSign or NEGATIVE_SIGN. Any other byte
	 * makes the whole result SHADOWED. Digits 1 and 2 followed by a last byte holding 3 with
	 * NEGATIVE_SIGN give -123.
	 */
	private BigInteger numToBigInteger(byte[] value) {
		BigInteger bigIntValue = BigInteger.ZERO;
		int lastIndex = value.length - 1;
		int zeroChar = ZERO_CHAR_BYTE & 0xff;
		
		for (int i = 0; i < lastIndex; ++i) {
			int digit = (value[i] & 0xff) - zeroChar;
			
			if (digit < 0 || digit > 9) {
				return SHADOWED;
			}
			
			bigIntValue =
				bigIntValue
					.multiply(new BigInteger("10"))
					.add(new BigInteger(Integer.toString(digit)));
		}
		
		byte lastByte = value[lastIndex];
		byte sign = (byte)(lastByte & NUM_SIGN_MASK);
		int lastDigit = lastByte & NUM_LAST_DIGIT_MASK;
		
		if (lastDigit > 9) {
			return SHADOWED;
		} else if (sign == positiveSign) {
			bigIntValue = bigIntValue.multiply(BIGINT_POWERS_OF_10[1])
				.add(BigInteger.valueOf(lastDigit));
		} else if (sign == NEGATIVE_SIGN) {
			bigIntValue = bigIntValue.multiply(BIGINT_POWERS_OF_10[1])
				.add(BigInteger.valueOf(lastDigit)).negate();
		} else {
			return SHADOWED;
		}
		
		return bigIntValue;
	}
	
	/**
	 * Rewrites the caller's array in place. A last byte whose sign bits equal the ASCII positive
	 * sign gets positiveSign, and any other sign becomes NEGATIVE_SIGN. The digit bytes are
	 * converted from ASCII, and the result is stored through setElementFromBytes.
	 */
	void setElementFromASCIIBytes(int index, byte[] data, int offset)
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		
		int digits = getLength();
		int signIndex = offset + digits - 1;
		byte signByte = data[signIndex];
		
		if ((signByte & NUM_SIGN_MASK) == NUM_NUMC_ASCII_POSITIVE_SIGN) {
			data[signIndex] = (byte)((signByte & NUM_LAST_DIGIT_MASK) | positiveSign);
		} else {
			data[signIndex] = (byte)((signByte & NUM_LAST_DIGIT_MASK) | NEGATIVE_SIGN);
		}
		
		DigitConverter.convertASCIIBytes(data, offset, digits - 1);
		setElementFromBytes(index, data, offset);
	}
	
	public void setElementFromBytes(int index, byte[] data, int offset)
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		
		// In the cache path the bytes are decoded. If they fail to parse, a private copy is kept
		// in shadowCache, and shadowedSlots rises only when that slot was not already shadowed. If
		// they parse, any older shadow for the slot is cleared.
		if (usesCache()) {
			int byteLength = getLengthInBytes();
			byte[] itemData = new byte[byteLength];
			
			System.arraycopy(data, offset, itemData, 0, byteLength);
			BigInteger value = numToBigInteger(itemData);
			cache[index] = value;
			
			if (value.compareTo(SHADOWED) == 0) {
				if (shadowCache == null) {
					shadowCache = new byte[getOccurs()][];
					shadowedSlots = 1;
				} else if (shadowCache[index] == null) {
					++shadowedSlots;
				}
				
				shadowCache[index] = itemData;
			} else {
				unshadow(index);
			}
			
		} else {
			// Uncached items store the bytes without checking them; internalData is created on the
			// first write.
			if (internalData == null) {
				setupInternalData();
			}
			internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
		}
		
		itemChanged(index);
	}
	
	public void setEmpty() throws ResourceAccessException {
		int occurs = getOccurs();
		
		if (usesCache()) {
			// Dropping shadowCache discards all shadowed bytes at once, since every slot is then
			// overwritten with zero.
			if (shadowCache != null) {
				shadowCache = null;
				shadowedSlots = 0;
			}
			
			for (int index = 0; index < occurs; ++index) {
				cache[index] = BigInteger.ZERO;
				itemChanged(index);
			}
		} else {
			// Builds a zero image of ZERO_CHAR_BYTE digits, with positiveSign alone as the last
			// byte, and writes it to each occurrence below getOccurs(). Exceptions from
			// setElementFromBytes are ignored.
			byte[] zeros = new byte[getLengthInBytes()];
			
			for (int i = 0; i < zeros.length - 1; ++i) {
				zeros[i] = ZERO_CHAR_BYTE;
			}
			
			zeros[zeros.length - 1] = positiveSign;
			
			for (int index = 0; index < occurs; ++index) {
				try {
					setElementFromBytes(index, zeros, 0);
				} catch (DataFormatException dfx) {
				} catch (InvalidIndexException iix) {}
			}
		}
	}
	
	/**
	 * Takes a value that has already been range-checked; the cache path also clears any shadow for
	 * the slot, so shadowedSlots keeps matching the non-null shadowCache entries.
	 */
	private void setNum(int index, BigInteger value) throws ResourceAccessException {
		if (usesCache()) {
			cache[index] = value;
			unshadow(index);
		} else {
			byte[] bytes = bigIntToNum(value);
			if (internalData == null) {
				setupInternalData();
			}
			internalData.setBytes(getOffset(index), bytes);
		}
		
		itemChanged(index);
	}
	
	/**
	 * Does nothing for a slot that is not shadowed; releasing the last shadowed slot drops the
	 * array, keeping shadowCache null whenever no slot is shadowed.
	 */
	private void unshadow(int index) {
		if (shadowCache != null && shadowCache[index] != null) {
			--shadowedSlots;
			if (shadowedSlots == 0) {
				shadowCache = null;
			} else {
				shadowCache[index] = null;
			}
		}
	}
	
	public int subscript()
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		return subscript(0);
	}

	/**
	 * Turns the stored 1-based value into a 0-based index, so 3 gives 2. A value that does not fit
	 * in an int fails with VGJ0114E, which is detected by converting back and comparing.
	 */
	public int subscript(int index)
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		BigInteger sub = getNum(index);
		int intSub = sub.intValue();
		
		if (sub.compareTo(BigInteger.valueOf(intSub)) == 0) {
			return intSub - 1;
		}
		
		throw new InvalidIndexException(this, "VGJ0114E", 
				new Object[] { getQualifiedName(), sub.toString() });
	}
	
	/**
	 * Cached values are re-encoded with bigIntToNum, but a shadowed slot returns its stored byte
	 * array itself, not a copy, so the original unparsable image comes back unchanged.
	 */
	protected byte[] toByteArray(int index) 
		throws
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		
		if (usesCache()) {
			BigInteger cached = cache[index];
			if (cached.compareTo(SHADOWED) != 0) {
				return bigIntToNum(cached);
			} else {
				return shadowCache[index];
			}
		}
		
		return getGroupData(index);
	}
	public String toString(int index) 
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		return getNum(index).toString();
	}
	
	public BigNumber toVGJBigNumber(int index) 
		throws
			DataFormatException,
			InvalidIndexException,
			ResourceAccessException
	{
		checkIndex(index);
		return new BigNumber(getNum(index));
	}
	
	public boolean validForAssignment(long value) {
		return validForAssignment(new BigInteger(Long.toString(value)));
	}
	
	public boolean validForAssignment(BigNumber value)
	{
		return validForAssignment(value.bigIntegerValue());
	}
	
	public boolean validForAssignment(BigInteger value)
	{
		return
			value.compareTo(UPPER_BIGINT_LIMIT) < 0
			   && value.compareTo(LOWER_BIGINT_LIMIT) > 0;
	}

	/**
	 * Creates a detached item of the same concrete class, with any unrecognized class becoming
	 * NumInt, using this item's occurs and length, level 1 and zero offsets. Without shadowed
	 * slots, each value is copied through getNum. Otherwise the cache array is cloned so the
	 * SHADOWED references survive, and each shadowed byte image is cloned too.
	 */
	public Content copy(Container container) throws JavartException {
		int occurs = getOccurs();
		
		NumIntItem copy;
		
		if (this instanceof SqlNumInt) {
			copy = new SqlNumInt(
					getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
		} else if (this instanceof SqlNumcInt) {
			copy = new SqlNumcInt(
				getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
		} else if (this instanceof NumcInt) {
			copy = new NumcInt(
				getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
		} else {
			copy = new NumInt(
				getName(), getApp(), container, 1, occurs, 0, 0, 0, getLength());
		}

		if (shadowedSlots == 0) {
			for (int i = 0; i < occurs; ++i) {
				copy.cache[i] = getNum(i);
			}
		} else {
			copy.cache = cache.clone();
			copy.shadowedSlots = shadowedSlots;
			copy.shadowCache = new byte[shadowCache.length][];
			
			for (int i = 0; i < shadowCache.length; ++i) {
				if (shadowCache[i] != null) {
					copy.shadowCache[i] = shadowCache[i].clone();
				}
			}
		}

		return copy;
	}

	/**
	 * Copies one occurrence into slot 0 of a single-occurrence item; a shadowed source slot
	 * carries over both the SHADOWED marker and a copy of its bytes, so the copy keeps the same
	 * raw image.
	 */
	public Content copy(Container container, int index) throws JavartException {
		checkIndex(index);

		NumIntItem copy;

		if (this instanceof SqlNumInt) {
			copy = new SqlNumInt(
					getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
		} else if (this instanceof SqlNumcInt) {
			copy = new SqlNumcInt(
					getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
		} else if (this instanceof NumcInt) {
			copy = new NumcInt(
					getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
		} else {
			copy = new NumInt(
					getName(), getApp(), container, 1, 1, 0, 0, 0, getLength());
		}

		if (shadowedSlots != 0 && shadowCache[index] != null) {
			int length = shadowCache[index].length;
			copy.cache[0] = SHADOWED;
			copy.shadowedSlots = 1;
			copy.shadowCache = new byte[1][length];

			System.arraycopy(shadowCache[index], 0, copy.shadowCache[0], 0, length);
		} else {
			copy.cache[0] = getNum(index);
		}

		return copy;
	}
}
