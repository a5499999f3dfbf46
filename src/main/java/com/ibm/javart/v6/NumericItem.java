package com.ibm.javart.v6;

import com.ibm.javart.v6.util.DigitConverter;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;

/**
 * Parent class of all numeric data items. Every numeric item has a length in digits and a
 * number of decimal places, can be assigned a long or a BigNumber, and can be read back as
 * an int, a long, a double or a BigNumber.
 */
public abstract class NumericItem extends JavartDataItem implements MathParameter {

	/** the number of decimal places */
	private int decimals;

	/* codes for how numerics are stored as bytes */
	protected static final int NUM_NUMC_ASCII_POSITIVE_SIGN = 0x30;
	protected static final int NUM_NUMC_ASCII_NEGATIVE_SIGN = 0x70;
	protected static final int NUM_EBCDIC_POSITIVE_SIGN = 0xF0;
	protected static final int NUMC_EBCDIC_POSITIVE_SIGN = 0xC0;
	protected static final int NUM_NUMC_EBCDIC_NEGATIVE_SIGN = 0xD0;

	/* masks into bytes to get portions */
	protected static final int NUM_SIGN_MASK = 0xF0;
	protected static final int NUM_LAST_DIGIT_MASK = 0x0F;
	protected static final int PACK_LAST_DIGIT_MASK = 0x0F;

	/* in many calculations we need zero */
	public static final BigNumber BIG_NUMBER_ZERO = new BigNumber(0L);

	/* convert ASCII and EBCDIC digits */
	protected static final DigitConverter DIGIT_CONVERTER = DigitConverter.getConverter();

	/* powers of ten that fit in a long: POWERS_OF_10[n] is 10 to the n */
	protected static final long[] POWERS_OF_10 = new long[19];

	/* powers of ten up to the largest number of digits: BIGINT_POWERS_OF_10[n] is 10 to the n */
	protected static final BigInteger[] BIGINT_POWERS_OF_10 = new BigInteger[BigNumber.MAX_DIGITS + 1];

	/* used in rounding: ROUND_VALUES[n] is 5 in the decimal place after the n-th one */
	protected static final BigNumber[] ROUND_VALUES = new BigNumber[BigNumber.MAX_DIGITS];

	static {
		POWERS_OF_10[0] = 1L;
		for (int i = 1; i < POWERS_OF_10.length; i++) {
			POWERS_OF_10[i] = POWERS_OF_10[i - 1] * 10L;
		}
		BIGINT_POWERS_OF_10[0] = BigInteger.ONE;
		for (int i = 1; i < BIGINT_POWERS_OF_10.length; i++) {
			BIGINT_POWERS_OF_10[i] = BIGINT_POWERS_OF_10[i - 1].multiply(BigInteger.TEN);
		}
		for (int i = 0; i < ROUND_VALUES.length; i++) {
			ROUND_VALUES[i] = new BigNumber(5L, i + 1);
		}
	}

	protected NumericItem(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset,
		int iLength,
		int iDecimals) {
		super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset, iLength);
		// Decimals are fixed at construction; subclasses read them in their field initializers,
		// which run after this constructor.
		decimals = iDecimals;
	}

	/**
	 * Assigns a long value; a long has no decimals.
	 */
	public abstract void assign(int index, long value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException;

	/**
	 * Assigns a BigNumber value; decimals beyond this item's are dropped.
	 */
	public abstract void assign(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException;

	public abstract long longValue(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException;

	/**
	 * Assigns a boolean as 1 (true) or 0 (false).
	 */
	public void assign(int index, boolean value) throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		assign(index, value ? 1L : 0L);
	}

	/**
	 * Assigns a float by its decimal form (0.1f is 0.1); infinity and NaN do not fit.
	 */
	public void assign(int index, float value) throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		BigNumber number;
		try {
			number = new BigNumber(value);
		} catch (BigNumberException e) {
			checkIndex(index);
			handleUserOverflow(String.valueOf(value));
			return;
		}
		assign(index, number);
	}

	/**
	 * Assigns a double by its decimal form; infinity and NaN do not fit.
	 */
	public void assign(int index, double value) throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		BigNumber number;
		try {
			number = new BigNumber(value);
		} catch (BigNumberException e) {
			checkIndex(index);
			handleUserOverflow(String.valueOf(value));
			return;
		}
		assign(index, number);
	}

	/**
	 * Assigns a BigDecimal; one with more digits than a BigNumber holds does not fit.
	 */
	public void assign(int index, java.math.BigDecimal value) throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		BigNumber number;
		try {
			number = new BigNumber(value);
		} catch (BigNumberException e) {
			checkIndex(index);
			handleUserOverflow(value.toString());
			return;
		}
		assign(index, number);
	}

	/**
	 * Assigns a rounded BigNumber value.
	 */
	public abstract void assignRounded(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException;

	public abstract int intValue(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException;

	/**
	 * The value of an element as a BigNumber with this item's decimals.
	 */
	public abstract BigNumber toVGJBigNumber(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException;

	/**
	 * Compares an element with a value; the result is negative, zero or positive as the
	 * element is smaller, equal or larger.
	 */
	public abstract int compareTo(int index, BigNumber value)
		throws DataFormatException, InvalidIndexException, ResourceAccessException;

	/**
	 * Compares an element with a long, which has no decimals: 5 equals an element holding 5.00.
	 */
	public int compareTo(int index, long value) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		return compareTo(index, new BigNumber(value));
	}

	/**
	 * Searches the elements from index on for the value. EZETST is set to the (1-based)
	 * subscript of the first match, or to 0 when there is none.
	 */
	public boolean contains(int index, long value) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		return contains(index, new BigNumber(value));
	}

	/**
	 * Searches the elements from index on for the value. EZETST (sysVar.arrayIndex) is set to the
	 * (1-based) subscript of the first match, or to 0 when there is none.
	 */
	public boolean contains(int index, BigNumber value) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		App app = getApp();
		int count = getOccurs();
		int found = 0;
		for (int i = index; i < count && found == 0; i++) {
			if (compareTo(i, value) == 0) {
				found = i + 1;
			}
		}
		try {
			app.EZETST.assign(0, (long) found);
			app.ezeArrayIndex.assign(0, (long) found);
		} catch (UserOverflowException e) {
			// a subscript always fits in EZETST
		}
		return found != 0;
	}

	/**
	 * Assigns a value typed in the debugger; returns null, or the message of the error.
	 */
	public String assignDebugValue(int index, String value) {
		try {
			setInputValue(index, value);
			return null;
		} catch (JavartException e) {
			return e.getMessage();
		}
	}

	/**
	 * Assigns the result of a math operation given as a double. A double that cannot be held by
	 * a BigNumber is reported as a user overflow.
	 */
	public void assignMathResult(int index, double value) throws JavartException {
		BigNumber bigValue;
		try {
			bigValue = new BigNumber(value);
		} catch (BigNumberException e) {
			throw new UserOverflowException(this, getName(), String.valueOf(value));
		}
		assignMathResult(index, bigValue);
	}

	/**
	 * Assigns the result of a math operation given as a BigNumber, rounded to this item.
	 */
	public void assignMathResult(int index, BigNumber value) throws JavartException {
		assignRounded(index, value);
	}

	/**
	 * The double value, taken from the BigNumber value.
	 */
	public double doubleValue(int index) throws JavartException {
		return toVGJBigNumber(index).doubleValue();
	}

	public int getDecimals() {
		return decimals;
	}

	/**
	 * The number of decimal places of one element; for fixed-point items the same for every
	 * element.
	 */
	public int getDecimals(int index) throws InvalidIndexException, ResourceAccessException {
		return decimals;
	}

	/**
	 * The number of digits of this item.
	 */
	public int getPrecision() {
		return getLength();
	}

	/**
	 * The generic content of an element is its BigNumber value.
	 */
	public Object getContent(int index) throws JavartException {
		return toVGJBigNumber(index);
	}

	/**
	 * Numeric values are handed out as BigNumber, so decimals are kept.
	 */
	public Object getValue(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		return toVGJBigNumber(index);
	}

	/**
	 * Sets an element from the text entered for it (on a page or a form). Text that is not a
	 * number cannot be assigned.
	 */
	public void setInputValue(int index, String value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException, ItemAssignmentException {
		BigNumber number = value == null ? null : JavartUtil.toVGJBigNumber(value.trim());
		if (number == null) {
			checkIndex(index);
			throw new ItemAssignmentException(this, "VGJ0115E", new Object[] { getQualifiedName(), value });
		}
		assign(index, number);
	}

	/**
	 * Converts the bytes of one element. Numbers have no byte order or code page of their own
	 * here, so the bytes are copied; subclasses that need a conversion override this.
	 */
	protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder) {
		int length = getLengthInBytes();
		if (inData == outData && Math.abs(inOffset - outOffset) < length) {
			// the regions overlap: copy the source aside first
			byte[] tempData = new byte[length];
			System.arraycopy(inData, inOffset, tempData, 0, length);
			inData = tempData;
			inOffset = 0;
		}
		System.arraycopy(inData, inOffset, outData, outOffset, length);
	}

	/**
	 * By default the encoding is ignored and convert is used.
	 */
	protected void convertFromLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder, String encoding)
		throws UnsupportedEncodingException {
		convert(inData, inOffset, outData, outOffset, byteOrder);
	}

	/**
	 * By default the encoding is ignored and convert is used.
	 */
	protected void convertToLocal(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder, String encoding)
		throws UnsupportedEncodingException {
		convert(inData, inOffset, outData, outOffset, byteOrder);
	}

	/**
	 * Returns the bytes of all occurrences of this item, one after the other.
	 */
	public byte[] getBytes(int byteOrder) throws ResourceAccessException {
		int occurs = getOccurs();
		int size = getLengthInBytes();
		byte[] bytes = new byte[size * occurs];
		for (int i = 0; i < occurs; i++) {
			byte[] buffer = null;
			try {
				buffer = toByteArray(i);
			} catch (InvalidIndexException e) {
				// the index stays within the occurs range
			}
			convert(buffer, 0, bytes, i * size, byteOrder);
		}
		return bytes;
	}

	/**
	 * Returns the bytes of all occurrences of this item, one after the other, for the given
	 * encoding.
	 */
	public byte[] getBytes(int byteOrder, String encoding) throws UnsupportedEncodingException, ResourceAccessException {
		int occurs = getOccurs();
		int size = getLengthInBytes();
		byte[] bytes = new byte[size * occurs];
		for (int i = 0; i < occurs; i++) {
			byte[] buffer = null;
			try {
				buffer = toByteArray(i);
			} catch (InvalidIndexException e) {
				// the index stays within the occurs range
			}
			convertFromLocal(buffer, 0, bytes, i * size, byteOrder, encoding);
		}
		return bytes;
	}

	/**
	 * Writes each occurrence at its own logical offset in the caller's buffer.
	 */
	void getOffsetBytes(byte[] data, int byteOrder) throws ResourceAccessException {
		int occurs = getOccurs();
		for (int i = 0; i < occurs; i++) {
			byte[] buffer = null;
			try {
				buffer = toByteArray(i);
			} catch (InvalidIndexException e) {
				// the index stays within the occurs range
			}
			convert(buffer, 0, data, getLogicalOffset(i), byteOrder);
		}
	}

	void getOffsetBytes(byte[] data, int byteOrder, String encoding) throws UnsupportedEncodingException, ResourceAccessException {
		int occurs = getOccurs();
		for (int i = 0; i < occurs; i++) {
			byte[] buffer = null;
			try {
				buffer = toByteArray(i);
			} catch (InvalidIndexException e) {
				// the index stays within the occurs range
			}
			convertFromLocal(buffer, 0, data, getLogicalOffset(i), byteOrder, encoding);
		}
	}

	/**
	 * Returns the zone nibble that stands for the same sign in the other character set
	 * (ASCII against EBCDIC). Only the zone of sourceSign counts; an unknown zone gives 0.
	 */
	byte getOppositeNumSign(byte sourceSign) {
		switch (sourceSign & NUM_SIGN_MASK) {
			case NUM_NUMC_ASCII_POSITIVE_SIGN:
				// NUM items (CSO type 6) use 0xF0 for a positive number, NUMC items 0xC0
				return getCSOType() == 6 ? (byte) NUM_EBCDIC_POSITIVE_SIGN : (byte) NUMC_EBCDIC_POSITIVE_SIGN;
			case NUM_EBCDIC_POSITIVE_SIGN:
			case NUMC_EBCDIC_POSITIVE_SIGN:
				return (byte) NUM_NUMC_ASCII_POSITIVE_SIGN;
			case NUM_NUMC_ASCII_NEGATIVE_SIGN:
				return (byte) NUM_NUMC_EBCDIC_NEGATIVE_SIGN;
			case NUM_NUMC_EBCDIC_NEGATIVE_SIGN:
				return (byte) NUM_NUMC_ASCII_NEGATIVE_SIGN;
			default:
				return (byte) 0x00;
		}
	}

	/**
	 * An overflow was detected. If the program asked for it (EZEOVER is 1), a
	 * UserOverflowException is thrown; otherwise the overflow is only recorded in EZEOVERS.
	 * @param overflowValue the text of the value that did not fit
	 */
	protected void handleUserOverflow(String overflowValue) throws UserOverflowException {
		App app = getApp();
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn()) {
			trace.put("UserOverflow occurred for " + getQualifiedName() + ": " + overflowValue);
		}
		try {
			if (app.EZEOVER.intValue(0) == 1) {
				throw new UserOverflowException(this, getName(), overflowValue);
			}
			app.EZEOVERS.assign(0, 1L);
		} catch (UserOverflowException e) {
			throw e;
		} catch (JavartException e) {
			// EZEOVER and EZEOVERS are single digits: cannot fail
		}
	}

	/**
	 * Turns a digit into its place in a pack byte:
	 * intToPackDigit(5, false) == 0x05, intToPackDigit(5, true) == 0x50.
	 */
	int intToPackDigit(byte number, boolean firstDigit) {
		return firstDigit ? number << 4 : number;
	}

	/**
	 * Gets one digit of a pack byte:
	 * packDigitToInt(0x05, false) == 5, packDigitToInt(0x50, true) == 5.
	 */
	int packDigitToInt(byte digit, boolean firstDigit) {
		return firstDigit ? (digit >>> 4) & PACK_LAST_DIGIT_MASK : digit & PACK_LAST_DIGIT_MASK;
	}

	/**
	 * Removes the decimals beyond this item's decimals without rounding.
	 * @return the value with this item's decimals, or null if it cannot be moved
	 */
	protected BigNumber removeExtraDecimals(BigNumber bigNumber) {
		BigNumber moved = bigNumber.unsafeMoveDecimalRight(decimals);
		if (moved == null) {
			return null;
		}
		return new BigNumber(moved.bigIntegerValue(), decimals);
	}

	/**
	 * Rounds to this item's decimals by adding five at the first lost digit
	 * (away from zero for a negative value), then drops the extra decimals.
	 */
	protected BigNumber round(BigNumber bigNum) {
		BigNumber halfValue = ROUND_VALUES[decimals];
		if (bigNum.compareTo(BIG_NUMBER_ZERO) < 0) {
			halfValue = halfValue.negate();
		}
		try {
			bigNum = bigNum.add(halfValue);
		} catch (BigNumberException e) {
			// the unrounded value is used
		}
		BigNumber rounded = removeExtraDecimals(bigNum);
		return rounded == null ? bigNum : rounded;
	}

	/**
	 * Like BigNumber.signum, for a long.
	 */
	protected int signum(long longValue) {
		if (longValue > 0) {
			return 1;
		} else if (longValue < 0) {
			return -1;
		}
		return 0;
	}

	/**
	 * This item was used as a subscript without one of its own although it is an array:
	 * subclasses return the value as an index; here the use is reported.
	 */
	public int subscript() throws DataFormatException, InvalidIndexException, ResourceAccessException {
		return subscript(0);
	}

	public int subscript(int index) throws DataFormatException, InvalidIndexException, ResourceAccessException {
		throw new InvalidIndexException(this, "VGJ0114E", new Object[] { getQualifiedName(), toVGJBigNumber(index).toString() });
	}

	/**
	 * Switches the sign of each zoned number in the byte array to the other character set.
	 * The sign is in the zone of the last byte of each number; a zone equal to keySign gets the
	 * opposite of keySign, any other zone the opposite of otherSign.
	 * @param byteArray the numbers
	 * @param start the start of the first number
	 * @param occurs the number of numbers
	 * @param step the number of bytes from one number to the next
	 */
	void switchNumSigns(byte[] byteArray, int start, int occurs, int step, byte keySign, byte otherSign) {
		byte oppositeNumSignKey = getOppositeNumSign(keySign);
		byte oppositeNumSignOther = getOppositeNumSign(otherSign);
		int currentOffset = start + getLengthInBytes() - 1;
		int unsignedKey = keySign & NUM_SIGN_MASK;
		for (int i = 0; i < occurs; i++) {
			byte currentSign = byteArray[currentOffset];
			byte digit = (byte) (currentSign & NUM_LAST_DIGIT_MASK);
			if ((currentSign & NUM_SIGN_MASK) == unsignedKey) {
				byteArray[currentOffset] = (byte) (digit | oppositeNumSignKey);
			} else {
				byteArray[currentOffset] = (byte) (digit | oppositeNumSignOther);
			}
			currentOffset += step;
		}
	}
}
