package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

/**
 * Four-byte binary item with getDecimals() implied decimal places, for example bin(9,2). It is
 * stored as a scaled int and cached as BigNumber values.
 */
public class Bin4Dec extends NumericItem {

	private BigNumber[] cache;

	/**
	 * These bounds depend on getDecimals(), so they must be set only after the superclass
	 * constructor has stored the decimals. Java field initializers run after super(), so this
	 * holds. For example, with 2 decimals the long range is -21474836 to 21474836 and the
	 * BigNumber range is -21474836.48 to 21474836.47.
	 */
	private final long MAX_LONG_VALUE = 2147483647L / POWERS_OF_10[getDecimals()];
	private final long MIN_LONG_VALUE = -2147483648L / POWERS_OF_10[getDecimals()];
	private final BigNumber MAX_BIG_NUMBER_VALUE =
		new BigNumber(2147483647L).unsafeMoveDecimalLeft(getDecimals());
	private final BigNumber MIN_BIG_NUMBER_VALUE =
		new BigNumber(-2147483648L).unsafeMoveDecimalLeft(getDecimals());

	public Bin4Dec(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset,
		int iDecimals) {
			super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset,
			      9, iDecimals);
	}

	protected void allocCache() {
		try {
			int occurs = getOccurs();
			cache = new BigNumber[occurs];
			// Every slot starts at BIG_NUMBER_ZERO rather than null, so reads before any
			// assignment return 0.
			for (int i = 0; i < occurs; i++) {
				//fill cache with BigNumbers
				cache[i] = BIG_NUMBER_ZERO;
			}
		}
		catch (ResourceAccessException rae) {
			//ignored
		}
	}

	public void assign(int index, long value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// The whole-number limits are truncated, so a long exactly at the fractional edge, such as
		// 21474836 with 2 decimals, is still accepted.
		if (value < MIN_LONG_VALUE || value > MAX_LONG_VALUE) {
			handleUserOverflow(Long.toString(value));
		}
		else {
			setBin4d(index, new BigNumber(value));
		}
	}

	public void assign(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		BigNumber trunc = removeExtraDecimals(value);
		// A null result from removeExtraDecimals is treated as overflow. The original value, not
		// the truncated one, goes into the message.
		if (trunc == null
			|| trunc.compareTo(MIN_BIG_NUMBER_VALUE) < 0
			|| trunc.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			handleUserOverflow(value.toString());
		else
			setBin4d(index, trunc);
	}

	public void assignMathResult(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		value = round(value);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 || value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			//exception with our rounded value
			throw new UserOverflowException(this, getName(), String.valueOf(value));
		setBin4d(index, value);
	}

	public void assignRounded(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		value = round(value);
		if (value.compareTo(MIN_BIG_NUMBER_VALUE) < 0 || value.compareTo(MAX_BIG_NUMBER_VALUE) > 0)
			handleUserOverflow(value.toString());
		else
			setBin4d(index, value);
	}

	public int compareTo(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return getBin4d(index).compareTo(value);
	}

	protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder) {
		// Copies the input first when the ranges overlap, because the reversed order writes output
		// bytes before all input bytes have been read.
		if (inData == outData && Math.abs(inOffset - outOffset) < 4) {
			//duplicate data since we will overwrite before we finish reading
			byte[] newInData = new byte[4];
			System.arraycopy(inData, inOffset, newInData, 0, 4);
			inData = newInData;
			inOffset = 0;
		}

		// A byteOrder of 0 reverses the 4 bytes; any other value copies them unchanged.
		if (byteOrder == 0) {
			outData[outOffset] = inData[inOffset + 3];
			outData[outOffset + 1] = inData[inOffset + 2];
			outData[outOffset + 2] = inData[inOffset + 1];
			outData[outOffset + 3] = inData[inOffset];
		}
		else {
			outData[outOffset] = inData[inOffset];
			outData[outOffset + 1] = inData[inOffset + 1];
			outData[outOffset + 2] = inData[inOffset + 2];
			outData[outOffset + 3] = inData[inOffset + 3];
		}
	}

	protected void freeCache() {
		cache = null;
	}

	public String getAttributes() {
		//example:  bin(4,2)
		return new StringBuffer().append("bin(").append(getLength()).append(",").append(getDecimals()).append(")").toString(); //$NON-NLS-4$//$NON-NLS-2$//$NON-NLS-3$
	}

	private BigNumber getBin4d(int index) throws ResourceAccessException {
		if (usesCache())
			return cache[index];

		//make sure this item has data space
		if (internalData == null)
			setupInternalData();

		//read bytes 0-4 into an int
		int shiftedValue = internalData.readInt(getOffset(index));

		//create BigNumber with appropriate value and scale
		return new BigNumber(shiftedValue, getDecimals());
	}

	public byte getCSOType() {
		return 1;
	}

	public int getLengthInBytes() {
		return 4;
	}

	/**
	 * Returns a constant representing the type of this item.
	 */
	public int getType() {
		return 13;
	}

	public int intValue(int index) throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		// Truncates any fraction before narrowing to int.
		return (int) getBin4d(index).longValue();
	}

	public long longValue(int index) throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return getBin4d(index).longValue();
	}

	private void setBin4d(int index, BigNumber newValue) throws ResourceAccessException {
		if (usesCache())
			cache[index] = newValue;
		else {
			//get an int
			BigNumber shiftedValue = newValue.unsafeMoveDecimalRight(getDecimals());
			// Range checks on assignment keep the scaled value within int, so this cast does not
			// wrap for values that came through assign.
			int valueToStore = (int) shiftedValue.longValue();

			//make sure this item has data space
			if (internalData == null)
				setupInternalData();

			//store bytes 0-4
			internalData.writeInt(getOffset(index), valueToStore);
		}

		//alert anyone who cares about what is in the data that it has changed
		itemChanged(index);
	}

	public void setElementFromBytes(int index, byte[] data, int offset)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index); //check valid index

		if (usesCache()) {
			//just turn bytes into int in an obvious way
			int mask = 0xFF;
			// The top byte is left unmasked so the sign extends, and the result is then scaled
			// down by the decimals like the stored form.
			int value = (data[offset] << 24);
			value |= (data[offset + 1] & mask) << 16;
			value |= (data[offset + 2] & mask) << 8;
			value |= (data[offset + 3] & mask);

			cache[index] = new BigNumber(value, getDecimals());
		}
		else {
			//make sure this item has data space
			if (internalData == null)
				setupInternalData();

			internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
		}

		// Alert anyone who cares that the data has changed.
		itemChanged(index);
	}

	public void setEmpty() throws ResourceAccessException {
		int occurs = getOccurs();

		if (usesCache())
			for (int index = 0; index < occurs; ++index) {
				cache[index] = BIG_NUMBER_ZERO;
				itemChanged(index);                 
			}
		else
			//no cache - set each value as raw bytes
		{
			byte[] zeros = new byte[getLengthInBytes()];
			for (int index = 0; index < occurs; ++index)
				try {
				setElementFromBytes(index, zeros, 0);
			}
			catch (InvalidIndexException iix) {
				//do nothing
			}
		}
	}

	protected byte[] toByteArray(int index)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index); //check valid index

		if (usesCache()) {
			BigNumber value = cache[index];
			//shift value appropriately
			value = value.unsafeMoveDecimalRight(getDecimals());
			//turn into int and return its bytes
			return CSOIntConverter.get4Bytes((int) value.longValue(), CSOIntConverter.JAVA_ORDER);
		}

		//get this item's group's data
		return getGroupData(index);
	}

	public String toString(int index)
		throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return getBin4d(index).toString();
	}

	public BigNumber toVGJBigNumber(int index)
		throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return getBin4d(index);
	}

	public boolean validForAssignment(long value){
		return value >= MIN_LONG_VALUE && value <= MAX_LONG_VALUE;
	}

	public boolean validForAssignment(BigNumber value){
		return  value.compareTo(MIN_BIG_NUMBER_VALUE) >= 0 &&
		        value.compareTo(MAX_BIG_NUMBER_VALUE) <= 0;
	}

	public Content copy(Container container)
		throws JavartException {
		//our copy will have the same number of occurrences
		int occurs = getOccurs();
		Bin4Dec copy;
		if (this instanceof SqlBin4Dec)
			copy = new SqlBin4Dec(getName(), getApp(), container, 1, occurs, 0, 0, 0, getDecimals());
		else
			copy = new Bin4Dec(getName(), getApp(), container, 1, occurs, 0, 0, 0, getDecimals());

		// The BigNumber references are shared with the copy, not duplicated.
		for (int i = 0; i < occurs; i++)
			copy.cache[i] = getBin4d(i);

		return copy;
	}

	public Content copy(Container container, int index)
		throws JavartException {
		//make sure this index is valid
		checkIndex(index);

		Bin4Dec copy;
		if (this instanceof SqlBin4Dec)
			copy = new SqlBin4Dec(getName(), getApp(), container, 1, 1, 0, 0, 0, getDecimals());
		else
			copy = new Bin4Dec(getName(), getApp(), container, 1, 1, 0, 0, 0, getDecimals());
		copy.cache[0] = getBin4d(index);

		return copy;
	}

}
