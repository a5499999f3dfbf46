/*
 * Stores one or more occurrences of a signed 32-bit integer, kept either in a private int array
 * or, when usesCache() is false, in internalData at getOffset(index). getBin4i and setBin4i are
 * the only places that pick between the two stores; the public methods call checkIndex and then go
 * through them. Writes are range-checked against the inclusive int bounds, and an out-of-range
 * value either goes to handleUserOverflow or raises UserOverflowException. Each stored write calls
 * itemChanged. The copy methods build detached items and place the values directly in their cache.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.cso.CSOIntConverter;

public class Bin4Int extends NumericItem {

	/**
	 * Holds one int per occurrence and is used only while usesCache() is true; allocCache sizes it
	 * and freeCache sets it to null.
	 */
	private int[] cache;

	public Bin4Int(
		String iName,
		App iApp,
		Container iParent,
		int iLevel,
		int iOccurs,
		int iOccursOffset,
		int iPhysicalOffset,
		int iLogicalOffset) {
			super(iName, iApp, iParent, iLevel, iOccurs, iOccursOffset, iPhysicalOffset,
			      iLogicalOffset, 9, 0);
	}

	protected void allocCache() {
		try {
			// A ResourceAccessException from getOccurs is swallowed, which leaves the field
			// unchanged.
			cache = new int[getOccurs()];
		}catch (ResourceAccessException rae) {
			//ignored
		}
	}

	public void assign(int index, long value)
		throws InvalidIndexException, ResourceAccessException, UserOverflowException {
		checkIndex(index);
		// The bounds are inclusive, so 2147483647 is stored, while 2147483648 is passed to
		// handleUserOverflow and setBin4i is not called.
		if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE)
			handleUserOverflow(Long.toString(value));
		else
			setBin4i(index, (int)value);
	}

	public void assign(int index, BigNumber value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException {
				checkIndex(index);
				// The range test and the stored int both come from longValue(), so they agree on
				// what is written.
				long val = value.longValue();
				if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE)
					handleUserOverflow(Long.toString(val));
				else
					setBin4i(index, (int)val);
			}

	public void assignMathResult(int index, double value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException {
				checkIndex(index);
				long val = Math.round(value);
				// Math.round turns NaN into 0, which fits the range, so NaN is tested separately;
				// infinities round to a long extreme and fail the range test. For example,
				// 2147483647.5 rounds to 2147483648, and the exception carries the unrounded
				// double's text.
				if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE || Double.isNaN(value))
					//exception with our value rather than the rounded value
					throw new UserOverflowException(this, getName(), Double.toString(value));
				setBin4i(index, (int) val);
			}

	public void assignMathResult(int index, BigNumber value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException {
				checkIndex(index);
				// Rounding comes first, so the exception reports the rounded whole number.
				value = round(value);
				long val = value.longValue();
				if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE)
					//exception with our rounded value
					throw new UserOverflowException(this, getName(), Long.toString(val));

				setBin4i(index, (int)val);
			}

	public void assignRounded(int index, BigNumber value)
		throws
			InvalidIndexException,
			ResourceAccessException,
			UserOverflowException {
				checkIndex(index);
				// Same rounding as assignMathResult, but an out-of-range result goes to
				// handleUserOverflow instead of being thrown.
				value = round(value);
				long val = value.longValue();
				if (val < Integer.MIN_VALUE || val > Integer.MAX_VALUE)
					handleUserOverflow(Long.toString(val));
				else
					setBin4i(index, (int)val);
			}

	public int compareTo(int index, long value)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		// The subtraction runs in long, so a stored -2147483648 against 2147483647 gives
		// -4294967295 rather than wrapping around as an int would.
		return signum(getBin4i(index) - value);
	}

	public int compareTo(int index, BigNumber value)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);
		return new BigNumber(getBin4i(index)).compareTo(value);
	}

	protected void convert(byte[] inData, int inOffset, byte[] outData, int outOffset, int byteOrder) {
		// The four input bytes are copied aside when both arrays are the same and the ranges
		// overlap. With inOffset 0 and outOffset 2, reversing would write positions 2 and 3 before
		// they are read, and would produce wrong output.
		if (inData == outData && Math.abs(inOffset - outOffset) < 4) {
			//duplicate data since we will overwrite before we finish reading
			byte[] newInData = new byte[4];
			System.arraycopy(inData, inOffset, newInData, 0, 4);
			inData = newInData;
			inOffset = 0;
		}

		// byteOrder 0 reverses the four bytes, and any other value copies them in order.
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

	public double doubleValue(int index)
		throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return getBin4i(index);
	}

	protected void freeCache() {
		cache = null;
	}

	public String getAttributes() {
		return "int"; //$NON-NLS-1$
	}

	/**
	 * Does no index check itself, so callers run checkIndex first.
	 */
	private int getBin4i(int index) throws ResourceAccessException {
		if (usesCache())
			return cache[index];

		//make sure this item has data space
		if (internalData == null)
			setupInternalData();

		// The data area is set up lazily, then the four bytes at this occurrence's offset are read
		// as an int.
		return internalData.readInt(getOffset(index));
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
		return 12;
	}

	public Object getValue(int index) throws InvalidIndexException, ResourceAccessException {
		// Boxes the result of intValue, which performs the index check.
		return new Integer(intValue(index));
	}

	public int intValue(int index) throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return getBin4i(index);
	}

	public long longValue(int index) throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return getBin4i(index);
	}

	/**
	 * Writes to exactly one store, then calls itemChanged whichever path was taken.
	 */
	private void setBin4i(int index, int value) throws ResourceAccessException {
		if (usesCache())
			cache[index] = value;
		else {
			//make sure this item has data space
			if (internalData == null)
				setupInternalData();

			internalData.writeInt(getOffset(index), value);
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
			// Builds a big-endian int. The first byte, shifted into the top 8 bits, carries the
			// sign, and the other bytes are masked with 0xFF so their sign extension cannot set
			// higher bits. Bytes 00 00 01 02 give 258, and FF FF FF FE give -2.
			int value = (data[offset] << 24);
			value |= (data[offset + 1] & mask) << 16;
			value |= (data[offset + 2] & mask) << 8;
			value |= (data[offset + 3] & mask);
			cache[index] = value;
		}
		else {
			//make sure this item has data space
			if (internalData == null)
				setupInternalData();

			// Without the cache, the four bytes are copied unchanged into internalData at this
			// occurrence's offset.
			internalData.setBytes(getOffset(index), data, offset, getLengthInBytes());
		}

		// Alert anyone who cares that the data has changed.
		itemChanged(index);
	}

	public void setEmpty() throws ResourceAccessException {
		int occurs = getOccurs();

		if (usesCache())
			for (int index = 0; index < occurs; ++index) {
				cache[index] = 0;
				itemChanged(index);                 
			}
		else
			//no cache - set each value as raw bytes
		{
			// A four-byte zero array is reused for each occurrence, and setElementFromBytes calls
			// itemChanged each time; InvalidIndexException is ignored.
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

	public int subscript()
		throws InvalidIndexException, ResourceAccessException {
		return subscript(0);
	}

	public int subscript(int index)
		throws InvalidIndexException, ResourceAccessException {
		// Turns the stored 1-based value into a 0-based subscript, so a stored 1 gives 0.
		return getBin4i(index) - 1;
	}

	protected byte[] toByteArray(int index)
		throws InvalidIndexException, ResourceAccessException {
		checkIndex(index);

		// From the cache, the int becomes 4 bytes in CSOIntConverter.JAVA_ORDER; otherwise
		// getGroupData(index) supplies the bytes.
		if (usesCache())
			//return the bytes representing cache[index]
			return CSOIntConverter.get4Bytes(cache[index], CSOIntConverter.JAVA_ORDER);

		//get this item's group's data
		return getGroupData(index);
	}

	public String toString(int index)
		throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return Integer.toString(getBin4i(index));
	}

	public BigNumber toVGJBigNumber(int index)
		throws InvalidIndexException, ResourceAccessException {
		//test index
		checkIndex(index);

		return new BigNumber(getBin4i(index));
	}

	public boolean validForAssignment(long value){
		// Uses the same inclusive int bounds as assign(int, long), so true means the value passes
		// that range test.
		return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE;
	}

	public boolean validForAssignment(BigNumber value){
		// Tests longValue() as assign(int, BigNumber) does, so the two agree on which values fit.
		long val = value.longValue();
		return val >= Integer.MIN_VALUE && val <= Integer.MAX_VALUE;
	}

	public Content copy(Container container)
		throws JavartException {
		//our copy will have the same number of occurrences
		int occurs = getOccurs();
		Bin4Int copy;
		// The copy keeps the SqlBin4Int runtime class when the source has it, and uses level 1,
		// zero offsets and the same occurrence count.
		if (this instanceof SqlBin4Int)
			copy = new SqlBin4Int(getName(), getApp(), container, 1, occurs, 0, 0, 0);
		else
			copy = new Bin4Int(getName(), getApp(), container, 1, occurs, 0, 0, 0);

		// Values are read through getBin4i and written straight into copy.cache, so this depends
		// on the new item having its cache allocated; no itemChanged is raised on the copy.
		for (int i = 0; i < occurs; i++)
			copy.cache[i] = getBin4i(i);

		return copy;
	}

	public Content copy(Container container, int index)
		throws JavartException {
		//make sure this index is valid
		checkIndex(index);

		Bin4Int copy;

		if (this instanceof SqlBin4Int)
			copy = new SqlBin4Int(getName(), getApp(), container, 1, 1, 0, 0, 0);
		else
			copy = new Bin4Int(getName(), getApp(), container, 1, 1, 0, 0, 0);
			
		// Only the requested occurrence is copied, into slot 0 of a one-occurrence item.
		copy.cache[0] = getBin4i(index);

		return copy;
	}
}
