package com.ibm.javart.v6;

import java.math.BigInteger;

/** 
 * PackDecItem is the superclass for elementary items called Decimal and Pacf 
 * which contain numeric information in packed decimal format. Numbers can 
 * include a sign and a fixed number of digits after the decimal point. 
 * 
 * Data Structure:
 * Digits are stored two per byte, one in each nybble, with the most significant 
 * digits on the left. The rightmost nybble of the last byte holds the sign. 
 * When the number of digits is even, the first nybble is an unused leading zero.
 */
public abstract class PackDecItem extends NumericItem {
	protected BigNumber[] cache;
	protected final BigNumber MAX_BIG_NUMBER_VALUE;
	protected final BigNumber MIN_BIG_NUMBER_VALUE;
	protected byte positiveSign;

	protected PackDecItem(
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
			iDecimals);

		// constant for use in checking an assignment
		MAX_BIG_NUMBER_VALUE = BigNumber.getLimit(getLength() - getDecimals());

		// constant for use in checking an assignment
		MIN_BIG_NUMBER_VALUE = MAX_BIG_NUMBER_VALUE.negate();
	}

	/**
	 * Allocates the cache, with every element set to zero.
	 */
	protected void allocCache() {
		// An item without a cache keeps its value in internalData as packed bytes. With a cache,
		// each element keeps a BigNumber and packing happens only in toByteArray.
		try {
			int occurs = getOccurs();
			cache = new BigNumber[occurs];
			for (int i = 0; i < occurs; i++) {
				cache[i] = BIG_NUMBER_ZERO;
			}
		} catch (ResourceAccessException rae) {
			// ignored; the cache is left as allocated so far
		}
	}

	/** 
	 * Assigns the value to the item's array element at the given index. 
	 * 
	 * @param value a long value
	 * @param index the zero-based array index
	 * @throws InvalidIndexException when index is out of bounds        
	 * @throws ResourceAccessException in case of an application error
	 * @throws UserOverflowException in case of a user overflow
	 */
	public void assign(int index, long value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		if (!validForAssignment(value))
			handleUserOverflow(Long.toString(value));
		else
			setPack(index, new BigNumber(value));
	}

	/** 
	 * Assigns the value "from" to the item's array element at the given index. 
	 * 
	 * Decimal digits beyond those declared for the item are removed first. 
	 * If that fails or the result does not fit the item, a user overflow is handled.
	 *    
	 * @param from a BigNumber value
	 * @param index the zero-based array index
	 * @throws InvalidIndexException   :  when index is out of bounds                    
	 * @throws ResourceAccessException : in case of an application error
	 * @throws UserOverflowException :   in case of a user overflow
	 */
	public void assign(int index, BigNumber from)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// A null from removeExtraDecimals is treated the same as an out-of-range value.
		BigNumber trunc = removeExtraDecimals(from);
		if (trunc == null
			|| trunc.compareTo(MIN_BIG_NUMBER_VALUE) < 0
			|| trunc.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			handleUserOverflow(from.toString());
		else
			setPack(index, trunc);
	}

	/** 
	 * Assigns the result of a math operation to the item's array element at the given index. 
	 * 
	 * The value is rounded first; a UserOverflowException is thrown if the 
	 * rounded value does not fit the item.
	 * 
	 * @param value a BigNumber value
	 * @param index the zero-based array index
	 * @throws InvalidIndexException           when index is out of bounds        
	 * @throws ResourceAccessException in case of an application error
	 * @throws UserOverflowException in case of a user overflow
	 */
	public void assignMathResult(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		// Unlike assignRounded, an out-of-range result always throws here instead of going through
		// handleUserOverflow.
		checkIndex(index);
		value = round(value);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 || value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			throw new UserOverflowException(this, getName(), String.valueOf(value));
		setPack(index, value);
	}

	/** 
	 * Rounds the value and assigns the result to the item's array element at 
	 * the given index. A user overflow is handled if the rounded value does 
	 * not fit the item.
	 */
	public void assignRounded(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		value = round(value);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 || value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			handleUserOverflow(value.toString());
		else
			setPack(index, value);
	}

	/**
	 * Convert the given BigNumber to a packed byte array.
	 */
	private byte[] bigNumberToPack(BigNumber bn) {

		boolean positive = true;

		if (bn.compareTo(BIG_NUMBER_ZERO) < 0) {
			positive = false;
			bn = bn.negate();
		}

		byte[] digits = formatBigNumber(bn);
		byte[] bytes = new byte[getLengthInBytes()];

		// With an even length the first nybble of byte 0 is a pad. The first digit goes into the
		// low nybble, so the digit flags flip: useFirstNibble is false when offset is 1.
		int offset = firstNibbleInNumber();
		boolean useFirstNibble = (offset == 0);
		int i = 0;
		// j is the nibble position; two nibbles per byte
		for (int j = offset; i < digits.length; ++j) {
			int digit = intToPackDigit(digits[i], useFirstNibble);
			bytes[j >> 1] |= digit;
			++j;
			++i;
			if (i == digits.length)
				break;
			digit = intToPackDigit(digits[i], !useFirstNibble);
			bytes[j >> 1] |= digit;
			++i;
		}

		// The sign always goes into the low nybble of the last byte, after all digits are written.
		// The last digit must have landed in a high nybble, otherwise the OR would mix it with the
		// sign.
		if (positive)
			bytes[bytes.length - 1] |= positiveSign;
		else
			bytes[bytes.length - 1] |= 13;

		return bytes;
	}

	/** 
	 *  Compares this object with the specified BigNumber.  Returns a negative 
	 *  integer, zero, or a positive integer as this object numerically 
	 * is less than, equal to, or greater than the  number being compared.
	 * 
	 * @params n the BigNumber to which this BigNumber is to be compared. 
	 * @param index the zero-based array index
	 *  @return -1, 0 or 1 as this BigNumber is numerically less than,
	 *         equal to, or greater than <tt>n</tt>.
	 * @throws DataFormatException: when the data is corrupted
	 * @throws InvalidIndexException: when index is out of bounds        
	 * @throws ResourceAccessException: in case of an application error
	 */
	public int compareTo(int index, BigNumber n)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return (getPack(index).compareTo(n));
	}

	/**
	 * Returns the nybble position of the first digit: 1 when the length is 
	 * even (a leading pad nybble is used), otherwise 0.
	 */
	private int firstNibbleInNumber() {
		if ((getLength() % 2) == 0) {
			return 1;
		}
		return 0;
	}

	/** 
	 *  Formats the number for the internal packed format. 
	 *   
	 *  Extra decimal digits beyond the item's decimals are dropped, the value is 
	 *  aligned to the item's decimals, and integral digits that do not fit the 
	 *  item's length are truncated. Returns one byte per digit.
	 */
	private byte[] formatBigNumber(BigNumber bn) {

		int length = getLength();
		int decimals = getDecimals();
		// value holds the unscaled digits and shift is the count of fractional digits. For
		// example, 12.345 gives 12345 with a shift of 3.
		BigInteger value = bn.getShiftedValue();
		int shift = bn.getShift();
		byte[] bytes = new byte[length];
		int offset = length - 1;
		// Extra fractional digits are dropped by dividing, not rounded. With decimals 2, the 12345
		// from 12.345 becomes 1234.
		if (shift > decimals) {
			for (int i = shift - decimals; i > 0; i--) {
				value = value.divide(BIGINT_POWERS_OF_10[1]);
			}
		} else if (shift < decimals) {
			offset -= (decimals - shift);
		}
		// Only the lowest length digits are kept. Any higher integral digits are left in value and
		// silently lost.
		for (int j = offset; j >= 0; --j) {

			bytes[j] = (byte) value.mod(BIGINT_POWERS_OF_10[1]).intValue();
			value = value.divide(BIGINT_POWERS_OF_10[1]);
		}

		return bytes;
	}

	protected void freeCache() {
		cache = null;
	}

	/**
	 * Get a string of definitional information about the item.
	 */
	public String getAttributes() {
		if (getType() == 41) {
			return "decimal(" + getLength() + "," + getDecimals() + ")";
		}
		return "pacf(" + getLength() + "," + getDecimals() + ")";
	}

	/**
	 * Get the size of the array element, in bytes.
	 */
	public int getLengthInBytes() {
		// For length 5 this gives 3 bytes: five digits plus the sign nybble. For length 4 it also
		// gives 3 bytes: a pad nybble, four digits and the sign.
		return getLength() / 2 + 1;
	}

	/**
	 * Get the packed decimal (as a BigNumber) at the given index.
	 */
	private BigNumber getPack(int index) throws DataFormatException, ResourceAccessException {
		if (usesCache())
			return cache[index];
		else
			return packToBigNumber(getGroupData(index));
	}

	/** 
	 * Converts this numeric php item to an inttype value.
	 * 
	 * @param index the index of this number php item.
	 * @return the intValue of this number.
	 * @throws DataFormatException: when the data is corrupted and can not be  
	 * 				converted to an intvalue
	 * @throws InvalidIndexException:  when index is out of bounds        
	 * @throws ResourceAccessException: in case of an application error
	 */
	public int intValue(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getPack(index).intValue();
	}

	/** 
	 * Converts this numeric php item to an long value.
	 * 
	 * @param index the index of this number php item.
	 * @return the value of this number as a <code>long</code>.
	 * @throws DataFormatException: when the data is corrupted and can not be  
	 * 				converted  
	 * @throws InvalidIndexException: when index is out of bounds        
	 * @throws ResourceAccessException : in case of an application error
	 */
	public long longValue(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getPack(index).longValue();
	}

	/** 
	 *  Converts the byte data to a BigNumber, the process of which is the
	 *  converse of formatBigNumber method. 
	 */
	private BigNumber packToBigNumber(byte[] bytes) throws DataFormatException {

		BigInteger value = BigInteger.ZERO;
		int offset = firstNibbleInNumber();
		boolean useFirstNibble = (offset == 0);

		int length = getLength();
		
		// i is the nibble position; two nibbles per byte
		for (int i = offset; i < length; ++i) {
			
			int digit = packDigitToInt(bytes[i >> 1], useFirstNibble);
			
			// Any nybble above 9 in a digit position means the data is not packed decimal.
			if (digit > 9) {
				Object subs[];
				if (getType() == 41)
					subs = new Object[] { getQualifiedName(), "DECIMAL"};
				else
					subs = new Object[] { getQualifiedName(), "PACF"};
				throw new DataFormatException(this, subs);
			}
			value = value.multiply(BigInteger.valueOf(10L)).add(BigInteger.valueOf(digit));
			++i;
			// When there is no pad nybble and the length is odd, the last digit is the high nybble
			// of the last byte. Reading the second nybble here would read the sign.
			if ((i == length) && (useFirstNibble))
				break;

			digit = packDigitToInt(bytes[i >> 1], !useFirstNibble);
			if (digit > 9) {
				Object subs[];
				if (getType() == 41)
					subs = new Object[] { getQualifiedName(), "DECIMAL"};
				else
					subs = new Object[] { getQualifiedName(), "PACF"};
				throw new DataFormatException(this, subs);
			}
			value = value.multiply(BigInteger.valueOf(10L)).add(BigInteger.valueOf(digit));
		}

		int lastByte = bytes[bytes.length - 1];
		int sign = lastByte & 15;
		// 13 and 11 mean negative. Any other sign besides positiveSign is rejected, so F and C are
		// not both accepted unless positiveSign is one of them.
		if ((sign == 13) || (sign == 11)) {
			value = value.negate();
		} else if (sign != positiveSign) {
			Object[] subs;
			if (getType() == 41)
				subs = new Object[] { getQualifiedName(), "DECIMAL"};
			else
				subs = new Object[] { getQualifiedName(), "PACF"};
			throw new DataFormatException(this, subs);
		}

		// The digits are read as a whole integer and then scaled by the declared decimals.
		return new BigNumber(value, getDecimals());
	}

	/** 
	 * Sets the contents of this php item element from packed bytes, starting at 
	 * position "offset" in the array "data".
	 */
	public void setElementFromBytes(int index, byte[] data, int offset)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		if (usesCache()) {
			int byteLength = getLengthInBytes();
			byte[] itemData = new byte[byteLength];
			// Exactly getLengthInBytes bytes are read from data starting at offset. The source
			// must hold that many bytes.
			java.lang.System.arraycopy(data, offset, itemData, 0, byteLength);
			cache[index] = packToBigNumber(itemData);
		} else {
			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
		}
		// Listeners are told about the change in both storage modes.
		itemChanged(index);
	}

	/**
	 * Set all decimal phpitems to zero.
	 */
	public void setEmpty() throws ResourceAccessException {
		int occurs = getOccurs();
		if (usesCache()) {
			for (int index = 0; index < occurs; index++) {
				cache[index] = BIG_NUMBER_ZERO;
				itemChanged(index);
			}
		} else {
			// This builds a packed zero: all digit nybbles are 0 and the last byte holds
			// positiveSign in its low nybble.
			byte[] bytes = new byte[getLengthInBytes()];
			bytes[bytes.length - 1] = positiveSign;
			for (int index = 0; index < occurs; index++) {
				// setElementFromBytes repeats the index check and the cache test for each element.
				// The checked exceptions cannot happen here, because the index is in range and the
				// bytes decode as zero.
				try {
					setElementFromBytes(index, bytes, 0);
				} catch (DataFormatException dfx) {
					// all bytes are zero
				} catch (InvalidIndexException iix) {
					// can't be bad index
				}
			}
		}
	}

	/**
	 * Set the decimal phpitem at the given index to the given BigNumber.
	 */
	private void setPack(int index, BigNumber bn) throws ResourceAccessException {
		if (usesCache())
			cache[index] = bn;
		else {
			// The value is packed without a range check. Callers validate the range before calling
			// setPack.
			byte[] bytes = bigNumberToPack(bn);
			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), bytes);
		}
		itemChanged(index);
	}

	/**
	 * Gets this item's data in a byte array, in this item's internal 
	 * packed representation.
	 * @ index the index of the element to pull the data from.
	 * @return a byte array holding the packed representation of the data.
	 */
	protected byte[] toByteArray(int index) throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		if (usesCache())
			return bigNumberToPack(cache[index]);
		else
			return getGroupData(index);
	}

	/**
	 * Get the decimal phpitem at the given index as a String.
	 */
	public String toString(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getPack(index).toString();
	}

	/** 
	 * Gets the value of one of this php item's elements as a BigNumber. 
	 * @parm index the index of the element
	 * @return a BigNumber representing the decimal item value 
	 * @throws InvalidIndexException
	 */
	public BigNumber toVGJBigNumber(int index)
		throws DataFormatException, InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getPack(index);
	}
	/** 
	 * Determines if this long can be handled by this decimal php item.
	 * 
	 * @param v the value.
	 * @return true if the values can be assigned to this decimal php item.     
	 */
	public boolean validForAssignment(long v) {
		return validForAssignment(new BigNumber(v));
	}

	/** 
	 * Determines if this <code>BigNumber</code>can be handled by this decimal part.
	 * 
	 * @param bn the value.
	 * @return true if the value can be assigned to this decimal part.    
	 */
	public boolean validForAssignment(BigNumber bn) {
		return (
			bn.compareTo(MIN_BIG_NUMBER_VALUE) >= 0 && bn.compareTo(MAX_BIG_NUMBER_VALUE) <= 0);
	}

	/**
	 * Make a copy of this var php item with the given parent.
	 */
	public Content copy(Container parent) throws JavartException {
		// The copy's concrete class matches this item's. Money and SqlMoney are tested before
		// SqlPackDec and PackDec, so instanceof order matters if those classes inherit from each
		// other.
		PackDecItem copy;
		int occurs = getOccurs();
		if (this instanceof PackDec) {
			if (this instanceof Money) {
				copy =
					new Money(
						getName(),
						getApp(),
						parent,
						1,
						occurs,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			} else if (this instanceof SqlMoney) {
				copy =
					new SqlMoney(
						getName(),
						getApp(),
						parent,
						1,
						occurs,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			} else if (this instanceof SqlPackDec) {
				copy =
					new SqlPackDec(
						getName(),
						getApp(),
						parent,
						1,
						occurs,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			} else {
				copy =
					new PackDec(
						getName(),
						getApp(),
						parent,
						1,
						occurs,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			}
		} else {
			if (this instanceof SqlPacfDec) {
				copy =
					new SqlPacfDec(
						getName(),
						getApp(),
						parent,
						1,
						occurs,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			} else {
				copy =
					new PacfDec(
						getName(),
						getApp(),
						parent,
						1,
						occurs,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			}
		}
		// Only cache entries are copied, with the BigNumber references shared. This reads
		// this.cache and writes copy.cache, so both items must use a cache.
		for (int i = 0; i < occurs; i++) {
			copy.cache[i] = cache[i];
		}
		return copy;
	}

	/**
	 * Make a copy of the element at index of this var php item with the given parent.
	 */
	public Content copy(Container parent, int index) throws JavartException {
		checkIndex(index);
		PackDecItem copy;
		if (this instanceof PackDec) {
			if (this instanceof Money) {
				copy =
					new Money(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength(), getDecimals());
			} else if (this instanceof SqlMoney) {
				copy =
					new SqlMoney(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength(), getDecimals());
			} else if (this instanceof SqlPackDec) {
				copy =
					new SqlPackDec(
						getName(),
						getApp(),
						parent,
						1,
						1,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			} else {
				copy =
					new PackDec(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength(), getDecimals());
			}
		} else {
			if (this instanceof SqlPacfDec) {
				copy =
					new SqlPacfDec(
						getName(),
						getApp(),
						parent,
						1,
						1,
						0,
						0,
						0,
						getLength(),
						getDecimals());
			} else {
				copy =
					new PacfDec(getName(), getApp(), parent, 1, 1, 0, 0, 0, getLength(), getDecimals());
			}
		}
		// The copy has a single occurrence, so the chosen element goes to position 0.
		copy.cache[0] = cache[index];
		return copy;
	}
}
