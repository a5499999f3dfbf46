/*
 * Holds one or more occurrences of a signed 16-bit integer, kept either in a private short array
 * or, when usesCache() is false, in internalData at getOffset(index). getBin2i and setBin2i are
 * the only places that choose between those two stores, and the public accessors call checkIndex
 * before using them. Assignments test the inclusive short range first, and an out-of-range value
 * goes to handleUserOverflow or raises UserOverflowException. Each stored write then calls
 * itemChanged for that index. The copy methods build detached items whose values are written
 * straight into the new item's cache.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

public class Bin2Int extends NumericItem {

	/**
	 * Read and written only while usesCache() is true; allocCache sizes it to getOccurs() and
	 * freeCache sets it to null.
	 */
	private short[] cache;

	public Bin2Int(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset) {
			super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset, iLogicalOffset,
			      4, 0);
	}

	protected void allocCache() {
		try {
			// If getOccurs throws ResourceAccessException, the exception is swallowed and the
			// field keeps its previous value.
			cache = new short[getOccurs()];
		}
		catch (ResourceAccessException rae) {
			//ignored
		}
	}

	public void assign(int index, long value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// The bounds are inclusive, so 32767 is stored, while 32768 or -32769 is passed to
		// handleUserOverflow and setBin2i is not called.
		if (value < Short.MIN_VALUE || value > Short.MAX_VALUE)
			handleUserOverflow(Long.toString(value));
		else
			setBin2i(index, (short) value);
	}

	public void assign(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// The range test and the stored value both come from longValue(), so they agree on
		// whatever whole number it yields.
		long val = value.longValue();
		if (val < Short.MIN_VALUE || val > Short.MAX_VALUE)
			handleUserOverflow(Long.toString(val));
		else
			setBin2i(index, (short) val);
	}

	public void assignMathResult(int index, double value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		long val = Math.round(value);
		// Math.round maps NaN to 0, which would pass the range test, so NaN needs its own check;
		// infinities round to Long.MAX_VALUE or Long.MIN_VALUE and fail the range test. For
		// example, 32767.6 rounds to 32768 and throws with "32767.6". Unlike assign, an
		// out-of-range result always throws.
		if (val < Short.MIN_VALUE || val > Short.MAX_VALUE || Double.isNaN(value))
			//exception with our value rather than the rounded value
			throw new UserOverflowException(this, getName(), Double.toString(value));

		setBin2i(index, (short) val);
	}

	public void assignMathResult(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// Rounding happens before the range test, so the exception reports the rounded whole
		// number rather than the input.
		value = round(value);
		long val = value.longValue();
		if (val < Short.MIN_VALUE || val > Short.MAX_VALUE)
			//exception with our rounded value
			throw new UserOverflowException(this, getName(), Long.toString(val));

		setBin2i(index, (short) val);
	}

	public void assignRounded(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// Rounds like assignMathResult, but an out-of-range result is passed to handleUserOverflow
		// instead of being thrown.
		value = round(value);
		long val = value.longValue();
		if (val < Short.MIN_VALUE || val > Short.MAX_VALUE)
			handleUserOverflow(Long.toString(val));
		else
			setBin2i(index, (short) val);
	}

	public int compareTo(int index, long value)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		// The short is widened to long before subtracting, and the sign of the difference gives
		// the order; a stored 5 against 7 gives -2.
		return signum(getBin2i(index) - value);
	}

	public int compareTo(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return new BigNumber(getBin2i(index)).compareTo(value);
	}

	/**
	 * With byteOrder 0 the two bytes are swapped, and any other value copies them in order. One
	 * input byte is saved in temp first, so the result stays correct in place when inData and
	 * outData are the same array at the same offset.
	 */
	protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder) {
		if (byteOrder == 0) {
			byte temp = inData[inOffset];
			outData[outOffset] = inData[inOffset + 1];
			outData[outOffset + 1] = temp;
		}
		else {
			byte temp = inData[inOffset + 1];
			outData[outOffset] = inData[inOffset];
			outData[outOffset + 1] = temp;
		}
	}

	public double doubleValue(int index)
		throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return getBin2i(index);
	}

	protected void freeCache() {
		cache = null;
	}

	public String getAttributes() {
		return "smallint"; //$NON-NLS-1$
	}

	/**
	 * Does no index check itself, so callers run checkIndex first.
	 */
	private short getBin2i(int index) throws ResourceAccessException {
		if (usesCache())
			return cache[index];

		//make sure this item has data space
		if (internalData == null)
			setupInternalData();

		// The data area is set up lazily on first access, then the two bytes at this occurrence's
		// offset are read as a short.
		return internalData.readShort(getOffset(index));
	}

	public byte getCSOType() {
		return 1;
	}

	public int getLengthInBytes() {
		return 2;
	}

	/**
	 * Returns a constant representing the type of this item.
	 */
	public int getType() {
		return 10;
	}

	public Object getValue(int index) throws InvalidIndexException, ResourceAccessException {
		// Boxes the result of shortValue, which performs the index check.
		return new Short(shortValue(index));
	}

	public int intValue(int index) throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return getBin2i(index);
	}

	public long longValue(int index) throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return getBin2i(index);
	}

	/**
	 * Writes to exactly one of the two stores, then calls itemChanged on both paths.
	 */
	private void setBin2i(int index, short value) throws ResourceAccessException {
		if (usesCache())
			cache[index] = value;
		else {
			//make sure this item has data space
			if (internalData == null)
				setupInternalData();

			internalData.writeShort(getOffset(index), value);
		}

		//alert anyone who cares about what is in the data that it has changed
		itemChanged(index);
	}

	public void setElementFromBytes(int index, byte[] data, int offset)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index); //check valid index

		if (usesCache()) {
			//turn bytes into int in an obvious way
			int value = (data[offset] << 8);
			// The shift above sign-extends the first byte, which supplies the high byte and the
			// sign. This byte is masked with 0xFF so its sign bits cannot overwrite the high byte;
			// bytes 0xFF 0xFE give 0xFFFFFF00 | 0xFE, which is stored as -2.
			value |= (data[offset + 1] & 0xFF);
			cache[index] = (short) value;
		}
		else {
			//make sure this item has data space
			if (internalData == null)
				setupInternalData();

			// Without the cache, getLengthInBytes() bytes are copied unchanged, so the caller must
			// supply them in the layout that internalData reads.
			internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
		}

		// Alert anyone who cares that the data has changed.
		itemChanged(index);
	}

	public void setEmpty() throws ResourceAccessException {
		int occurs = getOccurs();

		if (usesCache())
			for (int index = 0; index < occurs; ++index) {
				cache[index] = (short) 0;
				itemChanged(index);                 
			}
		else
			//no cache - set each value as raw bytes
		{
			// A two-byte zero array is reused for each occurrence, and setElementFromBytes calls
			// itemChanged for each one; InvalidIndexException is ignored.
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

	public short shortValue(int index) throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return getBin2i(index);
	}

	public int subscript()
		throws InvalidIndexException, ResourceAccessException {

		return subscript(0);
	}

	public int subscript(int index)
		throws InvalidIndexException, ResourceAccessException {

		// Turns the stored 1-based value into a 0-based subscript: a stored 3 gives 2, and a
		// stored 0 gives -1.
		return getBin2i(index) - 1;
	}

	protected byte[] toByteArray(int index)
		throws InvalidIndexException, ResourceAccessException {

		checkIndex(index);

		// From the cache, the short is turned into 2 bytes in CSOIntConverter.JAVA_ORDER;
		// otherwise getGroupData(index) supplies the bytes.
		if (usesCache())
			//return the bytes representing cache[index]
			return CSOIntConverter.get2Bytes(cache[index], CSOIntConverter.JAVA_ORDER);

		//get this item's group's data
		return getGroupData(index);
	}

	public String toString(int index)
		throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return Short.toString(getBin2i(index));
	}

	public BigNumber toVGJBigNumber(int index)
		throws InvalidIndexException, ResourceAccessException {

		//test index
		checkIndex(index);

		return new BigNumber(getBin2i(index));
	}

	public boolean validForAssignment(long value) {
		// Uses the same inclusive short bounds as assign(int, long), so true means the value
		// passes that range test.
		return value >= Short.MIN_VALUE && value <= Short.MAX_VALUE;
	}

	public boolean validForAssignment(BigNumber value) {
		// Tests longValue() in the same way as assign(int, BigNumber), so the two agree on which
		// values fit.
		long val = value.longValue();
		return val >= Short.MIN_VALUE && val <= Short.MAX_VALUE;
	}

	public Content copy(Container container)
		throws JavartException {

		//our copy will have the same number of occurrences
		int occurs = getOccurs();
		Bin2Int copy;

		// The copy keeps the SqlBin2Int runtime class when the source has it, and is built at
		// level 1 with zero offsets and the same occurrence count.
		if (this instanceof SqlBin2Int)
			copy = new SqlBin2Int(getName(), getApp(), container, 1, occurs, 0, 0, 0);
		else
			copy = new Bin2Int(getName(), getApp(), container, 1, occurs, 0, 0, 0);

		// Values are read through getBin2i and written straight into copy.cache, so this depends
		// on the new item having its cache allocated; itemChanged is not called on the copy.
		for (int i = 0; i < occurs; i++)
			copy.cache[i] = getBin2i(i);

		return copy;
	}

	public Content copy(Container container, int index)
		throws JavartException {

		//make sure this index is valid
		checkIndex(index);

		Bin2Int copy;
		if (this instanceof SqlBin2Int)
			copy = new SqlBin2Int(getName(), getApp(), container, 1, 1, 0, 0, 0);
		else
			copy = new Bin2Int(getName(), getApp(), container, 1, 1, 0, 0, 0);

		// Only the chosen occurrence is copied, into slot 0 of a one-occurrence item.
		copy.cache[0] = getBin2i(index);

		return copy;
	}

}
