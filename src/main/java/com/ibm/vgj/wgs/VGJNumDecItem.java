package com.ibm.vgj.wgs;

import com.ibm.vgj.cso.CSOStrConverter;
import com.ibm.vgj.util.VGJDigitConverter;

/**
 * Base class for the VGJ objects representing NUM DEC and NUMC DEC data items.
 */
public abstract class VGJNumDecItem extends VGJNumericItem
{
	public static final String COPYRIGHT = "(C) Copyright Acme Software 1999, 2000";
	public static final String VERSION = "4.5";

	//fields
	protected VGJBigNumber[] cache;

	/**
	 * Values must stay strictly below 10^(length - decimals) in magnitude. For length 5 and
	 * decimals 2 the limit is 1000, so a long of 999 fits and 1000 overflows.
	 */
	protected final long UPPER_LONG_LIMIT = POWERS_OF_10[getLength() - getDecimals()];
	protected final long LOWER_LONG_LIMIT = - UPPER_LONG_LIMIT;
	/**
	 * This limit is inclusive, unlike the long limits, because the BigNumber checks use compareTo
	 * and allow a value equal to it.
	 */
	protected final VGJBigNumber MAX_BIG_NUMBER_VALUE =
		BIG_NUMBER_LIMITS[getLength() - getDecimals()];

	protected final VGJBigNumber MIN_BIG_NUMBER_VALUE =
		MAX_BIG_NUMBER_VALUE.negate();
		
	/**
	 * Each subclass sets the zone for positive values in its constructor. It must be set before
	 * any conversion, because numToBigNumber rejects any zone that is neither this value nor
	 * NEGATIVE_SIGN.
	 */
	protected byte positiveSign;
	protected static final byte NEGATIVE_SIGN;
	
	/**
	 * The negative zone depends on the platform charset, so that the bytes stay in the form the
	 * local platform expects.
	 */
	static
	{
	    if (IS_ASCII)
	       NEGATIVE_SIGN = (byte) NUM_NUMC_ASCII_NEGATIVE_SIGN;
		else 
		   NEGATIVE_SIGN = (byte) NUM_NUMC_EBCDIC_NEGATIVE_SIGN;
	}

	/**
	 * Constructs a num or numc dec item.
	 */
	protected VGJNumDecItem(
		String name,
		VGJApp app,
		VGJItemContainer defaultContainer,
		int level,
		int occurs,
		int occursOffset,
		int physicalOffset,
		int logicalOffset,
		int length,
		int decimals)
	{
		super(
			name,
			app,
			defaultContainer,
			level,
			occurs,
			occursOffset,
			physicalOffset,
			logicalOffset,
			length,
			decimals);
	}

	/**
	 * Every element starts at zero. An exception from getOccurs is swallowed, which leaves cache
	 * as it was before the call.
	 */
	protected void allocCache()
	{
		try
		{
			int occurs = getOccurs();
			cache = new VGJBigNumber[occurs];
	
			for (int i = 0; i < occurs; i++)
				cache[i] = VGJNumericItem.BIG_NUMBER_ZERO;
		}
		catch (VGJResourceAccessException e) { }
	}

	/**
	 * Change the value of the specified index.
	 * 
	 * @param index index of field to be modified
	 * @param newValue integer representing the new value of field
	 */
	public void assign(int index, long newValue)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException
	{
		checkIndex(index);

		// Both bounds are exclusive, so the magnitude must be below 10^(length - decimals).
		if (newValue > LOWER_LONG_LIMIT && newValue < UPPER_LONG_LIMIT)
			setNum(index, new VGJBigNumber(newValue));
		else
			handleUserOverflow(Long.toString(newValue));
	}
	
	/**
	 * Change the value of the specified index.
	 * 
	 * @param index index of field to be modified
	 * @param newValue BigNumber representing the new value of field
	 */
	public void assign(int index, VGJBigNumber newValue)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException
	{
		checkIndex(index);

		// A null result from removeExtraDecimals is treated as an overflow, in the same way as an
		// out-of-range value.
		VGJBigNumber value = removeExtraDecimals(newValue);
		if (value == null ||
		  value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 ||
		  value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			handleUserOverflow(newValue.toString());
		else
			setNum(index, value);
	}

	/**
	 * Change the value of the specified index, making rounding only.
	 * 
	 * @param index index of field to be modified
	 * @param newValue BigNumber representing the new value of field
	 */
	public void assignMathResult(int index, VGJBigNumber newValue)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException
	{
		checkIndex(index);

		// Unlike assign, this throws the overflow exception directly instead of passing it to
		// handleUserOverflow.
		VGJBigNumber value = round(newValue);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 ||
	  		value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			throw new VGJUserOverflowException(
				this,
				getName(),
				String.valueOf(value));
		else
			setNum(index, value);
	}

	/**
	 * Change the value of the specified index, making rounding always.
	 * 
	 * @param index index of field to be modified
	 * @param newValue BigNumber representing the new value of field
	 */
	public void assignRounded(int index, VGJBigNumber newValue)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException,
			VGJUserOverflowException
	{
		checkIndex(index);

		VGJBigNumber value = round(newValue);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 ||
	  		value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			handleUserOverflow(value.toString());
		else
			setNum(index, value);
	}

	/**
	 * Encodes the magnitude as digit bytes and then overlays the sign zone on the last byte. For
	 * -12 with length 3 and decimals 0, this gives digits 0,1,2 with the last zone set to
	 * NEGATIVE_SIGN.
	 */
	private byte[] bigNumberToNum(VGJBigNumber number)
	{
	   VGJBigNumber newNumber;

	   boolean positive = true;
	   if (number.compareTo(BIG_NUMBER_ZERO) < 0)
	   {
		  newNumber = number.negate();
		  positive = false;
	   }
	   else
	   {
		  newNumber = number;
	   }

	   // make sure decimals are in correct place
	   char[] numberChars = formatBigNumber(newNumber);

	   // convert the digit characters to bytes
	   byte[] numberBytes = DIGIT_CONVERTER.convertChars(numberChars);

       //put the sign into the zone of the last byte
	   byte last = numberBytes[numberBytes.length - 1];
       
       byte signed;
	   if (positive)
	   	  signed = (byte) (last & NUM_LAST_DIGIT_MASK | positiveSign);
	   else 
	      signed = (byte) (last & NUM_LAST_DIGIT_MASK | NEGATIVE_SIGN);
	 	 
	   numberBytes[numberBytes.length - 1] = signed;
	 
	   return numberBytes;
	}

	/**
	 * Compares this object with the given value.
	 * 
	 * @param index index of field to be modified
	 * @param otherNumber the BigNumber to be compared.
	 * @return the value <code>0</code> if this <code>VGJNumDec</code> 
	 *    is equal to the argument <code>BigNumber</code>;
	 *    a value less than <code>0</code> if this <code>VGJNumDec</code>
	 *    is numerically less than the argument <code>BigNumber</code>;
	 *    and a value greater than <code>0</code> if this 
	 *    <code>VGJNumDec</code> is numerically greater than the argument 
	 *    <code>BigNumber</code>.
	 * @exception VGJDataFormatException occurs when the format of field data 
	 *    being accessed conflicts with the format the data is being accessed 
	 *    as.
	 * @exception VGJInvalidIndexException occurs when the data being accessed 
	 *    has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs 
	 *    accessing items that do not have internal data, such as files 
	 *    or dli segs.
	 */
	public int compareTo(int index, VGJBigNumber otherNumber)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		return (getNum(index).compareTo(otherNumber));
	}

	/**
	 * Converts local data to the destination encoding.
	 */
	protected void convertFromLocal(
			byte[] src,
			int srcOffset, 
			byte[] dest, 
			int destOffset,
			int length,
			String destEncoding) 
	{
		int midLength = getLengthInBytes();
		boolean isASCII = CSOStrConverter.isASCIIEncoding(destEncoding);

		// The source bytes are copied so that the caller's buffer is not altered while the sign
		// zone and the digits are being re-encoded.
		if (IS_ASCII && !isASCII)
		{
			//source is ASCII, dest is EBCDIC
			//make a copy on which to perform conversion
			byte[] tempBytes = new byte[midLength];

			System.arraycopy(src, srcOffset, tempBytes, 0, midLength);
			   
			src = tempBytes;
			srcOffset = 0;
  
			// The sign byte is handled on its own. The digit conversion below covers only the
			// first length - 1 bytes, so it cannot destroy the zone.
			switchNumSigns(src, 0, 1, 0, positiveSign, NEGATIVE_SIGN);

			//convert the digits before the sign byte
			VGJDigitConverter.convertASCIIBytes(
				src,
				0,
				getLength() - 1);

		}
		else if (!IS_ASCII && isASCII)
		{
			//source is EBCDIC, dest is ASCII
			byte[] tempBytes = new byte[midLength];

			System.arraycopy(src, srcOffset, tempBytes, 0, midLength);

			src = tempBytes;
			srcOffset = 0;
  		
       	    switchNumSigns(src, 0, 1, 0, positiveSign, NEGATIVE_SIGN);
			
			VGJDigitConverter.convertEBCDICBytes(
				src,
				0,
				getLength() - 1);
			
		}
		else if (src == dest &&
			Math.abs(srcOffset - destOffset) < midLength)
		{
			//Source and destination overlap; copy through a
			//temporary buffer.
			byte[] tempBytes = new byte[midLength];

			System.arraycopy(src, srcOffset, tempBytes, 0, midLength);

			src = tempBytes;
			srcOffset = 0;
		}
		System.arraycopy(src, srcOffset, dest, destOffset, midLength);
	}

	/**
	 * Converts data in the source encoding to local format.
	 * 
	 * @param src buffer of non-local formatted data
	 * @param srcOffset offset of non-local data to be converted to local format
	 * @param dest buffer receiving the local formatted data
	 * @param destOffset offset in dest at which to store the data
	 * @param length length of non-local data to be converted to local format
	 * @param srcEncoding encoding of the source data
	 */
	protected void convertToLocal(
			byte[] src,
			int srcOffset, 
			byte[] dest, 
			int destOffset,
			int length,
			String srcEncoding) 
	{
		int midLength = getLengthInBytes();
		boolean isASCII = CSOStrConverter.isASCIIEncoding(srcEncoding);

		if (IS_ASCII && !isASCII)
		{
			//source is EBCDIC, dest is ASCII
			//make a copy on which to perform conversion
			byte[] tempBytes = new byte[midLength];

			System.arraycopy(src, srcOffset, tempBytes, 0, midLength);
			   
			src = tempBytes;
			srcOffset = 0;
  
			// Coming in from the foreign charset, the zones to match are the opposite-charset
			// forms of the local signs.
			switchNumSigns(src, 0, 1, 0, getOppositeNumSign(positiveSign), 
			                             getOppositeNumSign(NEGATIVE_SIGN));

			//convert the digits before the sign byte
			VGJDigitConverter.convertEBCDICBytes(
				src,
				0,
				getLength() - 1);
		}
		else if (!IS_ASCII && isASCII)
		{
			//source is ASCII, dest is EBCDIC
			byte[] tempBytes = new byte[midLength];

			System.arraycopy(src, srcOffset, tempBytes, 0, midLength);

			src = tempBytes;
			srcOffset = 0;

			switchNumSigns(src, 0, 1, 0, getOppositeNumSign(positiveSign), 
			                             getOppositeNumSign(NEGATIVE_SIGN));


			VGJDigitConverter.convertASCIIBytes(
				src,
				0,
				getLength() - 1);
			
		}
		else if (src == dest &&
			Math.abs(srcOffset - destOffset) < midLength)
		{
			//Source and destination overlap; copy through a
			//temporary buffer.
			byte[] tempBytes = new byte[midLength];

			System.arraycopy(src, srcOffset, tempBytes, 0, midLength);

			src = tempBytes;
			srcOffset = 0;
		}
		System.arraycopy(src, srcOffset, dest, destOffset, midLength);
	}

	/**
	 * Builds exactly getLength() digit characters, with the implied decimal point aligned to
	 * getDecimals(). For example, a value of 1.5 (shifted 15, shift 1) in length 4 with 2 decimals
	 * gives "0150".
	 */
	private char[] formatBigNumber(VGJBigNumber number)
	{
		int i = getLength(); 
		int decimals = getDecimals();

		long longValue = number.getShiftedValue();
		int shift = number.getShift();
		char[] numberChars = new char[i];

		i--;

		// throw out excess decimal places
		if (shift > decimals)
		{
			// Extra fraction digits are truncated, not rounded.
			for (int j = shift - decimals; j > 0; j--)
				longValue /= 10L;
		}
		// or if not enough decimal places, ensure its right
		else if (shift < decimals)
		{
			// The loop body is empty. Each pass writes a trailing '0' for a missing decimal place
			// and moves i down by one.
			for (int j = decimals - shift; j > 0;
				 j--, i--, numberChars[i+1] = '0');
		}

		// add digits for long value
		for (; i >= 0; i--)
		{
			numberChars[i] = (char) ((longValue % 10L) + 0x30);
			longValue /= 10L;
		}

		// add '0' to length of item
		for (; i >= 0; i--)
			numberChars[i] = '0';

		return numberChars;
	}

	/**
	 * Free cache memory.
	 */
	protected void freeCache()
	{
		cache = null;
	}

	/**
	 * Returns the length of this item in bytes.
	 * 
	 * @return the length of this item in bytes
	 */
	public int getLengthInBytes()
	{
		return getLength();
	}

	private VGJBigNumber getNum(int index)
		throws VGJDataFormatException, VGJResourceAccessException
	{
		// In cache mode the index is used directly, so the cache must have been allocated with at
		// least occurs entries.
		if (usesCache())
			return cache[index];
		else
			return numToBigNumber(getGroupData(index));
	}

	/**
	 * Returns integer value of field.
	 *
	 * @param index index of field to be returned
	 * @return int representing field value
	 * @exception VGJDataFormatException occurs when the format of field data 
	 *     being accessed conflicts with the format the data is being accessed 
	 *     as.
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public int intValue(int index)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		// Narrowing to int silently drops the high-order bits of larger values.
		return (int) getNum(index).longValue();
	}

	/**
	 * Returns long value of field.
	 *
	 * @param index index of field to be returned
	 * @return long representing field value
	 * @exception VGJDataFormatException occurs when the format of field data 
	 *     being accessed conflicts with the format the data is being accessed 
	 *     as.
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public long longValue(int index)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		return getNum(index).longValue();
	}

	/**
	 * Every byte except the last must be a digit character. The last byte holds one digit in its
	 * low nibble and the sign in its high nibble. Any other content raises VGJDataFormatException.
	 */
	private VGJBigNumber numToBigNumber(byte[] bytes)
		throws VGJDataFormatException
	{
		int end = bytes.length - 1;
		long longValue = 0;

		for (int i = 0; i < end; i++)
		{
			int value = (bytes[i] & 0xff) - (ZERO_CHAR_BYTE & 0xff);

			if (value >= 0 && value <= 9)
				longValue = (longValue * 10L) + value;
			else
			{
				Object[] args;

				if (this instanceof VGJNumDec)
					args = new Object[] {getQualifiedName(), "NUM"};
				else
					args = new Object[] { getQualifiedName(), "NUMC" };

				throw new VGJDataFormatException(
					this,
					args);
			}
		}
		byte val = bytes[end];
		byte mask = (byte) NUM_SIGN_MASK;

		// end is reused here to hold the final digit.
		end = val & NUM_LAST_DIGIT_MASK;
		val &= mask;

		if (end > 9)
		{
			Object[] args;

			if (this instanceof VGJNumDec)
				args = new Object[] {getQualifiedName(), "NUM"};
			else
				args = new Object[] { getQualifiedName(), "NUMC" };

			throw new VGJDataFormatException(
				this,
				args);
		}

		if (val == positiveSign)
			longValue = (10L * longValue) + end;
		else if (val == NEGATIVE_SIGN)
			longValue = (-10L * longValue) - end;
		else
		{
			Object[] args;

			if (this instanceof VGJNumDec)
				args = new Object[] {getQualifiedName(), "NUM"};
			else
				args = new Object[] { getQualifiedName(), "NUMC" };

			throw new VGJDataFormatException(
				this,
				args);
		}

		// The stored digits are an unscaled integer, and the item's decimals give its scale.
		return (new VGJBigNumber(longValue, getDecimals()));
	}

	/**
	 * The buffer passed in is rewritten in place. The zone of the last byte is normalized to this
	 * item's sign values before the digits are converted.
	 */
	void setElementFromASCIIBytes(int index, byte[] bytes, int offset)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);

		// convert all the bytes except the last one or we gut the sign
		int length = getLength();
		int signOffset = offset + length - 1;

		//a zone of 0x3 is positive, anything else is negative
        if ((bytes[signOffset] & NUM_SIGN_MASK) == NUM_NUMC_ASCII_POSITIVE_SIGN)
           bytes[signOffset] = (byte) (bytes[signOffset] & NUM_LAST_DIGIT_MASK | positiveSign);
        else    
           bytes[signOffset] = (byte) (bytes[signOffset] & NUM_LAST_DIGIT_MASK | NEGATIVE_SIGN);

		VGJDigitConverter.convertASCIIBytes(bytes, offset, length - 1);

		setElementFromBytes(index, bytes, offset);
	}
	
	public void setElementFromBytes(int index, byte[] bytes, int offset)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		// In cache mode the bytes are parsed at once, so malformed data is reported here rather
		// than when the value is read.
		if (usesCache())
		{
			int length = getLengthInBytes();
			byte[] newBytes = new byte[length];

			System.arraycopy(bytes, offset, newBytes, 0, length);
			cache[index] = numToBigNumber(newBytes);
		}
		else
		{
			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), bytes, offset, getLengthInBytes());
		}
		// assume the item has changed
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
				cache[i] = VGJNumericItem.BIG_NUMBER_ZERO;
				itemChanged(i);
			}
			return;
		}

		byte[] bytes = new byte[getLengthInBytes()];
		// All bytes except the last get the zero digit, and the last byte carries positiveSign
		// with a digit of 0.
		for (int i = 0; i < bytes.length - 1; i++)
			bytes[i] = ZERO_CHAR_BYTE;

		bytes[bytes.length - 1] = positiveSign;

		// These bytes are always well formed and i is always within the occurs range, so the
		// checked exceptions are not expected here.
		for (int i = 0; i < occurs; i++)
		{
			try
			{
				setElementFromBytes(i, bytes, 0);
			}
			catch (VGJDataFormatException e)
			{
			}
			catch (VGJInvalidIndexException e)
			{
			}
		}
	}

	/**
	 * Callers have already range-checked newValue. This method only stores it, either in the cache
	 * or as zoned bytes.
	 */
	private void setNum(int index, VGJBigNumber newValue)
		throws VGJResourceAccessException
	{
		if (usesCache())
			cache[index] = newValue;
		else
		{
			byte[] newValueBytes = bigNumberToNum(newValue);

			if (internalData == null)
				setupInternalData();
			internalData.setBytes(getOffset(index), newValueBytes);
		}
		itemChanged(index);
	}

	/**
	 * Returns the bytes of the field data.
	 * 
	 * @param index index of data item to be converted
	 * @return byte array containing the field data
	 */

	protected byte[] toByteArray(int index)
		throws VGJInvalidIndexException, VGJResourceAccessException
	{
		checkIndex(index);

		// In cache mode the bytes are rebuilt from the number, so they may differ from the
		// original input, for example in the positive zone.
		if (usesCache())
			return bigNumberToNum(cache[index]);
		else
			return getGroupData(index);
	}

	/**
	 * Returns a string representation of the value of the field.
	 *
	 * @param index index of field to be returned
	 * @return String representation of a numeric field
	 * @exception VGJDataFormatException occurs when the format of field data 
	 *     being accessed conflicts with the format the data is being accessed 
	 *     as.
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public String toString(int index)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		return getNum(index).toString();
	}

	/**
	 * Returns a BigNumber value of the field.
	 *
	 * @param index index of field to be returned
	 * @return BigNumber representing field value
	 * @exception VGJDataFormatException occurs when the format of field data 
	 *     being accessed conflicts with the format the data is being accessed 
	 *     as.
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public VGJBigNumber toVGJBigNumber(int index)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		return getNum(index);
	}

	/**
	 * Check a value can be assigned to the field without overflow.
	 * 
	 * @param value value of the field
	 * @return true if the value fits without overflow
	 */
	public boolean validForAssignment(long value)
	{
		// The limits are exclusive, matching assign(int, long).
		if (value > LOWER_LONG_LIMIT && value < UPPER_LONG_LIMIT)
			return true;
		else
			return false;
	}
	
	/**
	 * Check a value can be assigned to the field without overflow.
	 * 
	 * @param value value of the field
	 * @return true if the value fits without overflow
	 */
	public boolean validForAssignment(VGJBigNumber value)
	{
		// The limits are inclusive, matching assign(int, VGJBigNumber).
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 ||
	  		value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
	  		return false;
	  	else
	  		return true;
	}

}
