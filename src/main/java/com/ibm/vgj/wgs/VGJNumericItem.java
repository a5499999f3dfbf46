package com.ibm.vgj.wgs;

import com.ibm.vgj.util.VGJDigitConverter;

/**
 * This is a parent class for all numeric data items.
 * All numeric data items need to be able to assign a long.
 * All numeric data items need to be able to be converted to a VGJBigNumber.
 * This class can skip the steps of converting from a VGJBigNumber ( such as
 * a PACK ) and from a long (such as 9(4) comp  )
 */
public abstract class VGJNumericItem extends VGJDataItem
	implements VGJMathParameter 
{
	public static final String COPYRIGHT = "(C) Copyright Example Vendor 1999, 2004";
	public static final String VERSION = "4.5 fp 4";

	private int decimals;
	
	/* codes for how numerics are stored as bytes */
	protected static final int NUM_NUMC_ASCII_POSITIVE_SIGN = 0x30;
	protected static final int NUM_NUMC_ASCII_NEGATIVE_SIGN = 0x70;
	protected static final int NUM_EBCDIC_POSITIVE_SIGN = 0xF0;
	protected static final int NUMC_EBCDIC_POSITIVE_SIGN = 0xC0;
	protected static final int NUM_NUMC_EBCDIC_NEGATIVE_SIGN = 0xD0; 
	protected static final int PACK_POSITIVE_SIGN = 0x0C;
	protected static final int PACF_POSITIVE_SIGN = 0x0F;
	protected static final int PACK_PACF_NEGATIVE_SIGN = 0x0D;
	protected static final int PACK_PACF_ALTERNATE_NEGATIVE_SIGN = 0x0B;

	/* masks into bytes to get portions */
	protected static final int NUM_SIGN_MASK = 0xF0;
	protected static final int NUM_LAST_DIGIT_MASK = 0x0F;
	protected static final int PACK_SIGN_MASK = 0x0F;
	protected static final int PACK_FIRST_DIGIT_MASK = 0xF0;
	protected static final int PACK_LAST_DIGIT_MASK = 0x0F;

	/* in many calculations we need zero */	
	public static final VGJBigNumber BIG_NUMBER_ZERO = new VGJBigNumber(0L);
	
	/* convert ASCII and EBCDIC digits */
	protected static final VGJDigitConverter DIGIT_CONVERTER =
		VGJDigitConverter.getConverter();

	/* for the fastConvert methods that return longs  */
	protected static final long[] POWERS_OF_10 = {
		1L,
		10L, 
		100L, 
		1000L, 
		10000L, 
		100000L, 
		1000000L, 
		10000000L, 
		100000000L, 
		1000000000L, 
		10000000000L, 
		100000000000L, 
		1000000000000L, 
		10000000000000L, 
		100000000000000L, 
		1000000000000000L, 
		10000000000000000L, 
		100000000000000000L, 
		1000000000000000000L
	};

	/* used when checking for overflows. */
	protected static final VGJBigNumber[] BIG_NUMBER_LIMITS = {
		new VGJBigNumber(999999999999999999L, 18), 
		new VGJBigNumber(999999999999999999L, 17), 
		new VGJBigNumber(999999999999999999L, 16), 
		new VGJBigNumber(999999999999999999L, 15), 
		new VGJBigNumber(999999999999999999L, 14),
		new VGJBigNumber(999999999999999999L, 13), 
		new VGJBigNumber(999999999999999999L, 12), 
		new VGJBigNumber(999999999999999999L, 11), 
		new VGJBigNumber(999999999999999999L, 10), 
		new VGJBigNumber(999999999999999999L, 9),
		new VGJBigNumber(999999999999999999L, 8), 
		new VGJBigNumber(999999999999999999L, 7), 
		new VGJBigNumber(999999999999999999L, 6), 
		new VGJBigNumber(999999999999999999L, 5), 
		new VGJBigNumber(999999999999999999L, 4),
		new VGJBigNumber(999999999999999999L, 3), 
		new VGJBigNumber(999999999999999999L, 2), 
		new VGJBigNumber(999999999999999999L, 1), 
		new VGJBigNumber(999999999999999999L, 0)
	};
	
	/* used in rounding */
	protected static final VGJBigNumber[] ROUND_VALUES = {
		new VGJBigNumber(5L, 1),
		new VGJBigNumber(5L, 2),
		new VGJBigNumber(5L, 3),
		new VGJBigNumber(5L, 4),
		new VGJBigNumber(5L, 5),
		new VGJBigNumber(5L, 6),
		new VGJBigNumber(5L, 7),
		new VGJBigNumber(5L, 8),
		new VGJBigNumber(5L, 9),
		new VGJBigNumber(5L, 10),
		new VGJBigNumber(5L, 11),
		new VGJBigNumber(5L, 12),
		new VGJBigNumber(5L, 13),
		new VGJBigNumber(5L, 14),
		new VGJBigNumber(5L, 15),
		new VGJBigNumber(5L, 16),
		new VGJBigNumber(5L, 17),
		new VGJBigNumber(5L, 18),
		BIG_NUMBER_ZERO
	};

	/**
	* Create a numeric item with the given number of decimals
	*  @param pName java.lang.String
	*  @param pApp com.ibm.vgj.wgs.VGJApp
	*  @param pContainer
	*  @param pLevel int
	*  @param pOccurs int
	*  @param pOccursOffset
	*  @param pPhysicalOffset int
	*  @param pLogicalOffset
	*  @param pLength
	*  @param pDec
	*/
	protected VGJNumericItem(
		String pName, 
		VGJApp pApp, 
		VGJItemContainer pContainer, 
		int pLevel, 
		int pOccurs, 
		int pOccursOffset, 
		int pPhysicalOffset, 
		int pLogicalOffset, 
		int pLength,
		int pDec)
	{
		super(pName, pApp, pContainer, pLevel, pOccurs, pOccursOffset, pPhysicalOffset, pLogicalOffset, pLength);
		// Decimals are fixed at construction; every decimals-based path in this class reads this
		// field.
		decimals = pDec;
	}	

	/**
	* Assign a long value to this number.  Normalization is needed since
	* long assumes no decimal places.
	*/
	public abstract void assign( int elementIndex, long longVal )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException;
	/**
	* Assign a long value, ignoring the conversion type
	*/
	public void assign( int elementIndex, long longVal, int conversion )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException
	{
		// by default call assign method that ignores conversion type
		assign( elementIndex, longVal );
	}
	/**
	* Set the BigNumber value.
	*/
	public abstract void assign( int elementIndex,
		com.ibm.vgj.wgs.VGJBigNumber bigNum )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException;
	/**
	* Assign a BigNumber value, ignoring the conversion type
	*/
	public void assign(
		int elementIndex, 
		com.ibm.vgj.wgs.VGJBigNumber bigNum, 
		int conversion )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException
	{
		// by default call assign method that ignores conversion type
		assign( elementIndex, bigNum );
	}
	/**
	* Assign the value of the provided item to this.  No rounding is done.
	*/

	public void assign(
		int elementIndex,
		com.ibm.vgj.wgs.VGJNumericItem numericItem, 
		int conversion )
	throws
		VGJDataFormatException,
		VGJInvalidIndexException,
		VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException
	{
		// A source item with zero decimals is read as a long, so the subclass's long assign is
		// used and no BigNumber is built.
		if (numericItem.decimals == 0) {
			// this value does no have decimals so call long version
			assign(elementIndex, numericItem.longValue(conversion));
		}
		else {
			// this value probably has decimals so call BigNumber version
			assign(elementIndex, numericItem.toVGJBigNumber(conversion));
		}

	}
	/**
	* This VGJMathParameter method is used for math operations.
	*/
	public void assignMathResult(
		int elementIndex, 
		double doubleVal )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException
	{
		// A double that cannot become a VGJBigNumber is reported as a user overflow, naming this
		// item and the double's text.
		try {
			assignMathResult( elementIndex, new VGJBigNumber(doubleVal));
		}
		catch (VGJBigNumberException e) {
			// the double could not be turned into a BigNumber
			throw new VGJUserOverflowException(this, getName(), String.valueOf(doubleVal));
		}
	}
	/**
	* This VGJMathParameter method is used for math operations.
	*/
	public abstract void assignMathResult(
		int elementIndex, 
		com.ibm.vgj.wgs.VGJBigNumber bigNum )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException;
	/**
	* A rounded assign  of the BigNumber value.
	*/
	public abstract void assignRounded(
		int elementIndex,
		com.ibm.vgj.wgs.VGJBigNumber bigNum )
	throws
		VGJInvalidIndexException,
		VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException;
	/**
	* A rounded assign of the BigNumber value, ignoring the conversion type
	*/
	public void assignRounded(
		int elementIndex, 
		com.ibm.vgj.wgs.VGJBigNumber bigNum, 
		int conversion )
	throws VGJInvalidIndexException, VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException
	{
		// by default call assign method that ignores conversion type
		assignRounded( elementIndex, bigNum );
	}
	/**
	* A rounded assign  of the item value.
	* 
	* If the item does not have any decimals a plain assign is done
	*/
	public void assignRounded(
		int elementIndex,
		com.ibm.vgj.wgs.VGJNumericItem numericItem, 
		int conversion )
	throws
		VGJDataFormatException,
		VGJInvalidIndexException,
		VGJResourceAccessException,
		com.ibm.vgj.wgs.VGJUserOverflowException
	{
		// A source item with no decimals has nothing to round away, so a plain long assign is done
		// instead.
		if (numericItem.decimals == 0) {
			// this value does no have decimals so call long version
			assign(elementIndex, numericItem.longValue(conversion));
		}
		else {
			// this value probably has decimals so call BigNumber version
			assignRounded(elementIndex, numericItem.toVGJBigNumber(conversion));
		}

	}
	/**
	* Compare an long against this number.  Normalization is needed since
	* long assumes no decimal places.
	* The returned value is positive if this number is larger.
	*/
	public int compareTo( int elementIndex, long longVal )
	throws VGJDataFormatException, VGJInvalidIndexException,
		VGJResourceAccessException
	{
	
		// the long is wrapped in a BigNumber so the BigNumber compare can be used
		VGJBigNumber bigNumVal = new VGJBigNumber(longVal);
		// The long is compared with no decimals, so 5 equals an item holding 5.00.
		return compareTo( elementIndex, bigNumVal);
	}
	public int compareTo( int elementIndex, long longVal, 
		int conversion1, int conversion2 ) 
		throws VGJDataFormatException, VGJInvalidIndexException,
		VGJResourceAccessException 
	{
		// Both conversion types are ignored; the compare falls back to the plain long compare.
		return compareTo(elementIndex, longVal);
	}
	public abstract int compareTo( int elementIndex, 
		com.ibm.vgj.wgs.VGJBigNumber bigNum)
	throws VGJDataFormatException, VGJInvalidIndexException,
		com.ibm.vgj.wgs.VGJResourceAccessException;
	public int compareTo( int elementIndex, com.ibm.vgj.wgs.VGJBigNumber bigNum,
		int conversion1, int conversion2 ) 
		throws VGJDataFormatException, VGJInvalidIndexException,
		VGJResourceAccessException 
	{
		// Both conversion types are ignored here; subclasses may override this.
		return compareTo( elementIndex, bigNum);
	}
	/**
	* Compare the number with the value of the item provided.  
	*  If the other item does not have any decimals, 
	* we can use the long compare.  
	*  Otherwise we use the VGJBigNumber compare.
	*/
	public int compareTo( int elementIndex, VGJNumericItem numericItem,
		int conversion1, int conversion2 ) 
		throws VGJDataFormatException, VGJInvalidIndexException,
		VGJResourceAccessException 
	{
		// Only conversion1 is applied to the other item; conversion2 is not used here.
		if (numericItem.decimals == 0) {
			// there are no decimals in the other item so long compare
			return compareTo(elementIndex, numericItem.longValue(conversion1));
		}
		else {
			// there are decimals in the other item so default BigNumber compare
			return compareTo( elementIndex, numericItem.toVGJBigNumber(conversion1));
		}
	}
	/**
	* Check to see if the number exists.  Normalization is needed since
	* long assumes no decimal places.
	*
	* This code fills in EZETST
	*/
	public boolean contains(int elementIndex, long longVal) 
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			com.ibm.vgj.wgs.VGJResourceAccessException
	{
		try {
			VGJApp app = getApp();
			int count = getOccurs();
			for (int i = elementIndex; i < count; i++)
			{
				// The search starts at elementIndex, not at 0, and stops at the first match.
				if ( compareTo( i, longVal ) == 0 )
				{
					// the found value is a VGJ subscript which starts at 1
					app.EZETST.assign(0, i+1);
					return true;
				}
			}
			// did not find the item in the array
			app.EZETST.assign(0, 0L);
			return false;
		}
		catch (VGJUserOverflowException e) {
			// no interesting things going on here so do nothing
		}
		// Reached only if assigning EZETST overflowed. In that case false is returned and EZETST
		// may not have been updated.
		return false;
	}
	public boolean contains(int elementIndex, long longVal, int conversion) 
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		return contains(elementIndex, longVal);
	}
	/**
	* Check to see if the number exists.
	* 
	* This code fills in EZETST
	*/
	public boolean contains(int elementIndex, VGJBigNumber bigNum)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		try {
			VGJApp app = getApp();
			int count = getOccurs();
			for (int i = elementIndex; i < count; i++)
			{
				// Same search as the long version: it starts at elementIndex, EZETST gets the
				// 1-based match position, or 0 when nothing matches.
				if ( compareTo( i, bigNum ) == 0) {
					// the found value is a VGJ subscript which starts at 1
					app.EZETST.assign(0, i+1);
					return true;
				}
			}
			// did not find the item in the array
			app.EZETST.assign(0, 0L);
			return false;
		}
		catch (VGJUserOverflowException e) {
			// no interesting things going on here so do nothing
		}
		return false;
	}
	public boolean contains(int elementIndex, VGJBigNumber bigNum, int conversion)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		return contains(elementIndex, bigNum);
	}
	/**
	* Check to see if the found value matches the item provided.  If the item
	* does not have decimals we can use the long value for the compare
	* otherwise we must use the BigNumber compare.
	* 
	* This code fills in EZETST
	*/
	public boolean contains(int elementIndex, VGJNumericItem numericItem, int conversion)
		throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		// A source item with no decimals is searched through its long value, which avoids building
		// a BigNumber for each compare.
		if (numericItem.decimals == 0) {
			return contains(elementIndex, numericItem.longValue(conversion));
		}
		else {
			return contains(elementIndex, numericItem.toVGJBigNumber(conversion));
		}
	}
	
	/**
	 * process the object per the conversion.
	 * @param int conversion.  An optional VGJDataItem value.  The int 
	 * conversion tells the method how the data should be converted
	*/
	protected void convert(
		byte[] sourceData,
		int sourceStart,
		byte[] targetData,
		int targetStart,
		int conversion )
	{
		int length = getLengthInBytes();
	
		if (sourceData == targetData) {
			// sometimes we are passed the same array for in and out
			// arrays.  If this is the case we must be careful not to
			// overwrite the data with the System.arraycopy
			if (Math.abs(sourceStart - targetStart) < length) {
				// the source and target regions overlap, so copy
				// the source aside first
				byte[] tempData = new byte[length];
				// When the source and target share one array and the regions are less than one
				// element apart, copying straight across could read bytes it has already
				// overwritten. The source is copied into a temporary buffer first. For example,
				// with length 4, source start 0 and target start 2, a direct copy would overlap by
				// two bytes. When the regions are at least length apart, no temporary buffer is
				// made.
				System.arraycopy(sourceData, sourceStart, tempData, 0, length);
				// replace the source array and the source start index.
				sourceData = tempData;
				sourceStart = 0;
			}
		}	

		// perform the copy
		System.arraycopy(sourceData, sourceStart, targetData, targetStart, length);
	}
	
	/**
	 * process the object per the conversion assuming that the local
	 * char data is encoded using the provided charEncoding.
	 * By default the encoding is ignored and convert is used.
	 * @param int conversion.  An optional VGJDataItem value.  The int 
	 * conversion tells the method how the data should be converted
	*/
	protected void convertFromLocal(
		byte[] sourceData,
		int sourceStart,
		byte[] targetData,
		int targetStart,
		int conversion,
		String charEncoding )
	{
		// the default behavior of assume no jpn
		convert( sourceData, sourceStart,
			targetData, targetStart,
			conversion);
	}
	/**
	 * Convert the object assuming that local code page is required.
	 * By default the encoding is ignored and convert is used.
	 * @param int conversion.  An optional VGJDataItem value.  The int 
	 * conversion tells the method how the data should be converted
	*/
	protected void convertToLocal(
		byte[] sourceData,
		int sourceStart,
		byte[] targetData,
		int targetStart,
		int conversion,
		String charEncoding )
	{
		// the default behavior of assume no jpn
		convert( sourceData, sourceStart,
			targetData, targetStart,
			conversion);
	}
	/**
	* Get the double value of the provided item. This double 
	* comes from the BigNumber value.
	* @param  index
	*  @return double
	*  @exception VGJDataFormatException
	*  @exception VGJInvalidIndexException
	*  @exception VGJResourceAccessException
	*/
	public double doubleValue(int index)
	throws VGJDataFormatException, VGJInvalidIndexException,VGJResourceAccessException {
		// The double is taken from the BigNumber value, so it can lose precision for long digit
		// strings.
		return this.toVGJBigNumber(index).doubleValue();
	}
	
	/**
	* this method is used to move the data of every element
	* into the provided byte array, step bytes apart.
	*/
	void getBytes(byte[] char_array, int offset, 
		int conversion, int step)
	throws VGJResourceAccessException
	{
		byte[] internalBytes = null;
	
		// point to the start of the first element in the array
		int nextOffset = offset;
		int occurs = getOccurs();
	
		// Element i is written at offset + i * step. The step can be larger than the element
		// length, which lets elements interleave with other data.
		for (int i = 0; i < occurs; i++)
		{
			try  {
				// get a handle to the internal array
				internalBytes = toByteArray(i);
			}
			catch (VGJInvalidIndexException e) {
				// the index stays within the occurs range
			}
			// convert copies getLengthInBytes() bytes from the start of each element's internal
			// array.
			convert( internalBytes, 0,char_array, nextOffset,
				conversion);
			nextOffset += step;
		}
	}

	/**
	* this method is used to move the data of every element
	* into the provided byte array, step bytes apart, using the
	* provided char encoding.
	*/
	void getBytes(byte[] char_array, int offset, int conversion,
		String charEncoding, int step)
	throws VGJResourceAccessException
	{
		byte[] internalBytes = null;
	
		// point to the start of the first element in the array
		int nextOffset = offset;
		int occurs = getOccurs();
	
		// Same layout as the other getBytes: element i is written at offset + i * step, but it
		// goes through convertFromLocal with the given encoding.
		for (int i = 0; i < occurs; i++)
		{
			try  {
				// get a handle to the internal array
				internalBytes = toByteArray(i);
			}
			catch (VGJInvalidIndexException e) {
				// the index stays within the occurs range
			}
			convertFromLocal( internalBytes, 0,char_array, nextOffset,
				conversion, charEncoding);
			nextOffset += step;
		}
	}
	
	/**
	* return the object data as a byte[].
	* Occurs clauses are handled, but substitution of
	* single byte character fill for double byte character fill is not handled.
	* @return byte[]
	* @param int conversion.  An optional VGJDataItem value.  The int 
	* conversion tells the method how the data should be converted
	*/
	public byte[] getBytes(int conversion)
		throws VGJResourceAccessException
	{
		int length = getLengthInBytes();
	
		byte[] charData = null;
	
		// get enough memory to hold the data components
		charData = new byte[length * getOccurs()];
	
		// fill the array
		getBytes( charData, 0, conversion, length );
	
		return charData;
	}
	/**
	* return the object data as a byte[] for the provide charEncoding.
	* Occurs clauses are handled, but substitution of
	* single byte character fill for double byte character fill is not handled.
	* @return byte[]
	* @param int conversion.  An optional VGJDataItem value.  The int 
	* conversion tells the method how the data should be converted
	*/
	public byte[] getBytes(int conversion, String charEncoding)
		throws VGJResourceAccessException
	{
		int length = getLengthInBytes();
	
		byte[] charData = null;
	
		// get enough memory to hold the data components
		charData = new byte[length * getOccurs()];
	
		// fill the array doing local to jdk conversion if needed
		getBytes( charData, 0, conversion, charEncoding, length );
	
		return charData;
	}
	/**
	 * return the number of decimals specified in the INTERNAL form
	 * @see VGJMathParameter
	*/
	public int getDecimals()
	{
		// The decimals count is also the index into ROUND_VALUES in round, so it is expected to be
		// in 0..18.
		return decimals;
	}
	/**
	 * get the sign that has the opposite value of the provided sign
	*/
	byte getOppositeNumSign( int sourceSign )
	{
		byte oppositeNumSign;
		// Only the zone (high nibble) decides the mapping, so any digit in the low nibble is
		// ignored. For example, 0x35 and 0x30 both map as the ASCII positive sign.
		switch ( sourceSign & NUM_SIGN_MASK )
		{
			case NUM_NUMC_ASCII_POSITIVE_SIGN:
			{
				// The ASCII positive zone maps to one of two EBCDIC zones depending on the CSO
				// type. Type 6 gets 0xF0; every other type gets 0xC0.
				if (getCSOType() == 6)
					{
						// CSO type 6 uses the NUM EBCDIC positive sign
						oppositeNumSign = (byte)NUM_EBCDIC_POSITIVE_SIGN;
					}
				else
					{
						// for single byte positive sign is '{' 
						oppositeNumSign = (byte)NUMC_EBCDIC_POSITIVE_SIGN;
					}
				break;
			}
			case NUM_EBCDIC_POSITIVE_SIGN:
			case NUMC_EBCDIC_POSITIVE_SIGN:
			{
				// EBCDIC positive signs map to the ASCII positive sign
				oppositeNumSign = (byte)NUM_NUMC_ASCII_POSITIVE_SIGN;
				break;
			}
			case NUM_NUMC_ASCII_NEGATIVE_SIGN:
			{
				oppositeNumSign = (byte)NUM_NUMC_EBCDIC_NEGATIVE_SIGN;
				break;
			}
			case NUM_NUMC_EBCDIC_NEGATIVE_SIGN:
			{
				oppositeNumSign = (byte)NUM_NUMC_ASCII_NEGATIVE_SIGN;
				break;
			}
			// An unrecognized zone maps to 0x00. A caller that ORs this into a sign byte leaves
			// only the digit nibble.
			default:
			{
				oppositeNumSign = (byte)0x00;
				break;
			}
		}
		return oppositeNumSign;
	}

	/**
	 * return the number of digits specified in the INTERNAL form
	 * @see VGJMathParameter
	*/
	public int getPrecision()
	{
		// The precision is the digit count reported by getLength, not the byte length.
		return getLength();
	}

	/**
	 * get the Object value of this item adjusted for the indexElem
	 * @see com.ibm.vgj.wgs.VGJDataItem#getValue
	*/
	public Object getValue(int indexElem)
	throws
		VGJDataFormatException,
		VGJInvalidIndexException,
		VGJResourceAccessException
	{
		// Numeric values are always handed out as VGJBigNumber, so decimals are kept.
		return toVGJBigNumber( indexElem );
	}

	/**
	 * an overflow was detected.  Handle it 
	 * @param string - a representatation of the value that caused the overflow
	*/
	protected void handleUserOverflow( String overFlowValue )
	throws VGJUserOverflowException
	{
		VGJApp app = getApp();

		// get the trace report object to help debug overflows
		VGJTrace debugTrace = app.getRunUnit().getTrace();
		// The trace entry names the container and the item (the item alone when it has no
		// container), so the overflowing field can be found in the trace output.
		if (debugTrace.traceIsOn()) {
			debugTrace.put(
				"UserOverflow occurred for "                
				+ this.getQualifiedName() 
				+ ": " 
				+ overFlowValue);
		}
		
		int overflow;
		try {
			// EZEOVER set to 1 turns an overflow into an exception. Any other value only records
			// the overflow by setting EZEOVERS to 1.
			overflow = app.EZEOVER.intValue(0);
			if (overflow == 1 )
			{
				// program asked for an exception to be thrown when overflow occurs
				throw new VGJUserOverflowException(
						this, 
						this.getName(), 
						overFlowValue);	
			}
			app.EZEOVERS.assign( 0, 1L );
		}
		catch ( VGJDataFormatException e )
		{
			// can't really happen
		}
		catch ( VGJInvalidIndexException e )
		{
			// can't really happen
		}
		catch ( VGJResourceAccessException e )
		{
			// can't really happen
		}
	}
	/**
	* turn a digit into its place in a pack/packf byte.
	* for example intToPackDigit(5, false) == 0x05 ; intToPackDigit(5, true) == 0x50
	*/
	int intToPackDigit( int number, boolean firstDigit )
	{
		// shift the high number over, but the low number as it is
		return firstDigit == true ? number << 4 : number ;
	}

	/**
	* return the int value of this object
	*  @param elementIndex
	*  @return  int
	*  @exception VGJDataFormatException
	*  @exception VGJInvalidIndexException
	*  @exception VGJResourceAccessException
	*/
	public abstract int intValue( int elementIndex )
	throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException;

	/**
	* return the long value of this object
	*  @param elementIndex
	*  @return  long
	*  @exception VGJDataFormatException
	*  @exception VGJInvalidIndexException
	*  @exception VGJResourceAccessException
	*/
	public abstract long longValue( int elementIndex )
	throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException;

	/**
	* get one digit of a pack/packf byte.
	* for example packDigitToInt(0x05, false) == 5 ; packDigitToInt(0x50, true) == 5
	*/
	int packDigitToInt( byte digit, boolean firstDigit )
	{
		int number;

		// shift the digit over to get the high number, but leave the low number
		number = firstDigit == true ? 
			( digit >>>4 ) & PACK_LAST_DIGIT_MASK : 
			(int)digit & PACK_LAST_DIGIT_MASK ;
		return number;
	}

	/**
	* remove the extra decimals, but don't round.
	* this method is meant to be used after a big number based
	* operation like a compare or an add.  If the decimals can be
	* removed exactly, a new BigNumber with this item's decimals is
	* returned, otherwise null is returned.
	* 
	* @return VGJBigNumber the value with this item's decimals, or null
	*/
	protected VGJBigNumber removeExtraDecimals(VGJBigNumber bigNumber) {

		VGJBigNumber resultBigNumber;

		// unsafeMoveDecimalRight yields null when the value cannot be brought to this item's
		// decimals exactly. The null goes back to the caller unchanged, so callers must check for
		// it.
		resultBigNumber = bigNumber.unsafeMoveDecimalRight(this.decimals);
		if (resultBigNumber != null) {
			resultBigNumber = 
				new VGJBigNumber(resultBigNumber.longValue(), decimals);
		}
		return resultBigNumber;

	}

	/**
	* round by adding five at the first lost digit
	*/
	protected VGJBigNumber round(VGJBigNumber bigNum) {
		// get an answerBigNumber that has been rounded
		VGJBigNumber halfValue = ROUND_VALUES[decimals];
		// ROUND_VALUES[decimals] holds 5 one place past this item's last decimal. With decimals 2
		// it is 0.005, so 1.235 becomes 1.240 and then 1.24. Index 18 is zero, so decimals must
		// stay in 0..18 or the lookup goes out of bounds. A negative value gets a negative half,
		// so it rounds away from zero: -1.235 becomes -1.24.
		if (bigNum.compareTo(BIG_NUMBER_ZERO) < 0) {
			// The number is negative so we need to flip our half
			halfValue = halfValue.negate();
		}
		try {
			// If the add fails, bigNum keeps its unrounded value and is only truncated below.
			bigNum = bigNum.add(halfValue);
		} catch (VGJBigNumberException bigNumException) {
			// ignored; the unrounded value is used
		} 
		
		// make sure to remove extras after rounding.  
		VGJBigNumber answerNum = bigNum.unsafeMoveDecimalRight(decimals);
		// unsafeMoveDecimalRight trims to this item's decimals, and the long is rebuilt with that
		// scale. Digits past the decimals are dropped, not rounded again.
		return new VGJBigNumber(answerNum.longValue(), decimals);

	}

	/**
	* this method is used to set the data of every element
	* from an object of type byte[].
	*/
	public void setFromBytes( byte[] instringBytes, int conversion )
	throws VGJDataFormatException,
		VGJResourceAccessException
	{
		// Reads elements back to back from offset 0, one element length apart.
		setFromBytes(instringBytes, 0, conversion, getLengthInBytes());
	}

	/**
	* this method is used to set the data of every element
	* from an object of type byte[], reading step bytes apart.
	*/
	void setFromBytes( byte[] instringBytes, int nextOffset, int conversion, int step )
	throws VGJDataFormatException,
		VGJResourceAccessException
	{
		int length = getLengthInBytes();

		int occurs = getOccurs();
		// One work buffer is reused for every element; each convert overwrites all length bytes of
		// it before setElementFromBytes reads it.
		byte[] internalBytes = new byte[length];

		try {
			for (int i = 0; i < occurs; i++)
			{
				// copy one element into the work array, then set it
				convert( instringBytes, nextOffset,
					internalBytes, 0,
					conversion);
				setElementFromBytes(i, internalBytes, 0);
				nextOffset += step;
			}
		}
		catch (VGJInvalidIndexException e) {
			// the index stays within the occurs range
		}
	}
	/**
	* this method is used to set the data of every element
	* from an object of type byte[] using the provided char encoding.
	*/
	public void setFromBytes( byte[] instringBytes, int conversion, String charEncoding )
	throws VGJDataFormatException,
		VGJResourceAccessException
	{
		// Reads elements back to back from offset 0, using the given encoding.
		setFromBytes(instringBytes, 0, conversion, charEncoding, getLengthInBytes());
	}

	/**
	* this method is used to set the data of every element
	* from an object of type byte[] using the provided char encoding,
	* reading step bytes apart.
	*/
	void setFromBytes( byte[] instringBytes, int nextOffset, 
		int conversion, String charEncoding, int step )
	throws VGJDataFormatException,
		VGJResourceAccessException
	{
		int length = getLengthInBytes();

		int occurs = getOccurs();
		// As in the other setFromBytes, the work buffer is refilled in full for each element.
		byte[] internalBytes = new byte[length];

		try {
			for (int i = 0; i < occurs; i++)
				{
					// copy one element into the work array, then set it
					convertToLocal( instringBytes, nextOffset,
						internalBytes, 0,
						conversion, charEncoding);
					setElementFromBytes(i, internalBytes, 0);
					nextOffset += step;
				}
		}
		catch (VGJInvalidIndexException e) {
			// the index stays within the occurs range
		}
	}

	/**
	* Method signum. this is used like the corresponding method in Big Number.
	* @return int - this is the signum of the value of the long
	*/
	protected int signum(long longValue) {
		// Gives the same -1, 0 or +1 result as a BigNumber signum, but for a long.
		if (longValue > 0) {
			return +1;
		}
		else if (longValue < 0) {
			return -1;
		}
		// must be zero
		return 0;
	}
	/**
	 * subscript was not specified and this is part of an array.  
	 * Report the error 
	 * @return the subscript int
	*/
        public int subscript()
	throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException
        {
            return subscript(0);
        }	

	/**
	 * subscript was not specified in text and this is an array.  
	 * Report the error 
	 * @return the subscript int
	*/
        public int subscript( int indexElem )
	throws VGJDataFormatException, VGJInvalidIndexException, VGJResourceAccessException
        {
			// This always throws. The message carries the qualified name and the element's value
			// as text.
			throw new VGJInvalidIndexException(
				this, "VGJ0114E",
									new Object[] { getQualifiedName(),  
					this.toVGJBigNumber(indexElem).toString()});
	}


	/**
	* this method is used to switch the sign of each numeric in the byte array.
	* the sign byte is the last byte of each numeric
	*  @param byteArray
	*  @param  start - points to the start of the first numeric
	*  @param  occurs - number of numeric being switched
	*  @param  step - the number of bytes between numerics
	*  @param  keySign -the original sign that is compared against to see if a switch is needed
	*  @param  otherSign - the sign whose opposite is used if the original sign is not found
	*/
	void switchNumSigns(byte[] byteArray, int start, 
			int occurs, int step, byte keySign, byte otherSign )
	{
		byte oppositeNumSignKey;
		byte oppositeNumSignOther;
	
		// compute and cache this as it will be a value that we will need to use over and over
		oppositeNumSignKey = getOppositeNumSign( keySign );
		
		// get the opposite of the other sign too
		oppositeNumSignOther = getOppositeNumSign( otherSign );
		
		// the sign is kept in the last byte of the numeric
		int offsetToLeastSigByte = getLengthInBytes() - 1;
		
		// position to the low byte, adjusting by the offset passed in
		int currentOffset = start + offsetToLeastSigByte;
		
		// the original sign was cast as in byte from an int, but since is was
		// originally a byte.. we need to restore it to an int with no magic band expansion going on  
		int unsignedShortKey = keySign & 0xFF;
	
		// Walks occurs numerics, step bytes apart, touching only the last byte of each. Bytes
		// whose zone equals keySign get the opposite of keySign. Every other byte gets the
		// opposite of otherSign, even when its zone matches neither.
		for (int i=0; i<occurs; i++ ) 
			{
				byte currentSign = byteArray[currentOffset];
	
				// Keeps the low digit nibble of the sign byte so only the zone nibble is replaced.
				// For example, 0x75 keeps 0x05 and becomes 0xD5.
				byte signMasked = (byte)(currentSign & NUM_LAST_DIGIT_MASK);
		
				// now compare it against the key sign
				if ((currentSign & NUM_SIGN_MASK) == unsignedShortKey )
					{
						// this was the key
						byteArray[currentOffset] 
							= (byte)(signMasked | oppositeNumSignKey);
					}
				else
					{
						// this was not the key
						byteArray[currentOffset] 
								= (byte)(signMasked | oppositeNumSignOther);
					}
	
				// now move to the next one
				currentOffset += step;
			}
	}
	
	/**
	* return the object data as a VGJBigNumber
	* @return VGJBigNumber
	*  @param int indexElem
	*/
		public abstract VGJBigNumber toVGJBigNumber(int indexElem)
			throws
			VGJDataFormatException,
			VGJInvalidIndexException,
			VGJResourceAccessException;

}
