package com.ibm.vgj.wgs;

/**
 * Class representing a NUM data item with
 * no decimals and therefore an integer constraint.
 */
public class VGJNumInt extends VGJNumIntItem
{

	public static final String COPYRIGHT = "(C) Copyright Acme Software 1999, 2000";
	public static final String VERSION = "4.5";

	/**
	 * Constructs a <code>VGJNumInt</code> object.
	 */
	public VGJNumInt(
			String name,
			VGJApp app,
			VGJItemContainer defaultContainer,
			int level,
			int occurs,
			int occursOffset,
			int physicalOffset,
			int logicalOffset,
			int length)
	{
		super(name,
			app,
			defaultContainer,
			level,
			occurs,
			occursOffset,
			physicalOffset,
			logicalOffset,
			length);
		// Positive values carry the plain digit zone, so a non-negative value's bytes match its
		// digit characters.
		if (IS_ASCII)
		   positiveSign = (byte) NUM_NUMC_ASCII_POSITIVE_SIGN;
		else   
		   positiveSign = (byte) NUM_EBCDIC_POSITIVE_SIGN;
	}

	public void assign(int index, VGJCha charField, int length)
		throws
			VGJInvalidIndexException,
			VGJItemAssignmentException,
			VGJResourceAccessException
	{
		checkIndex(index);
		charField.checkIndex(length);

		try
		{
			// Only up to getLength() characters of the Cha field are read.
			assign(index, charField.longValue(length, getLength()));
		}

		catch (VGJConversionException e)
		{
			throw new VGJItemAssignmentException(
				this,
				"VGJ0113E",
				new Object[] {getQualifiedName(), charField.getQualifiedName(), charField.toString(length)});
		}
		catch (VGJUserOverflowException e)
		{
		}
	}

	/**
	 * Assign an argument integer to the field.
	 * If the argument is not a valid integer, an exception is thrown and the field
	 *     is unchanged.
	 */
	public void assign(int index, String value)
		throws
			VGJInvalidIndexException,
			VGJItemAssignmentException,
			VGJResourceAccessException
	{
		checkIndex(index);
		char decimal =
			getApp().getRunUnit().getLocalizedText().getDecimalSymbol();

		try
		{
			assign(index, VGJCha.longValue(value, getLength(), decimal));
		}
		catch (NumberFormatException e)
		{
			throw new VGJItemAssignmentException(
				this,
				"VGJ0112E",
				new Object[] {getQualifiedName(), value});
		}
		catch (VGJUserOverflowException e)
		{
			//the value is out of range for the field
			//do not allow assignment
		}
		
	}

	public void assign(int index, String s, int length)
		throws
			VGJInvalidIndexException,
			VGJItemAssignmentException,
			VGJResourceAccessException
	{
		assign(index, s);	
	}

	public int compareTo(int index, VGJCha cha, int length, int operator)
		throws
			VGJInvalidIndexException,
			VGJResourceAccessException
	{
		checkIndex(index);
		cha.checkIndex(length);
		boolean chaIsNumeric = cha.isValidNumeric(length);
		
		// Numeric text is compared byte by byte against the zoned bytes, not by numeric value.
		if (chaIsNumeric)
		{
			byte[] firstBytes = toByteArray(index);
			byte[] secondBytes = cha.getData(length);
			return (VGJUtil.compareByteArrays(firstBytes, secondBytes));
		}

		else
		{
			//cases in which data is not numeric
			switch(operator)
			{
			case 1:
			case 3:
			case 5:
					return 1;
			case 2:
					return 0;
			default:
					return -1;
			}

		}	
	}

	public int compareTo(int index, String arg, int operator)
		throws VGJInvalidIndexException, VGJResourceAccessException
	{
		checkIndex(index);

		char decimal =
			getApp().getRunUnit().getLocalizedText().getDecimalSymbol();

		// The decimal symbol comes from the run unit's localized text, so whether a string counts
		// as numeric depends on locale.
		if (VGJCha.isValidNumeric(arg, decimal))
		{
			byte[] firstBytes = toByteArray(index);
			// This uses the platform default charset, which must match the charset of the zoned
			// digits for the byte comparison to work.
			byte[] secondBytes = arg.getBytes();
			return (VGJUtil.compareByteArrays(firstBytes, secondBytes));
		}
		else
		{
			//cases in which data is not numeric
			switch(operator)
			{
			case 1:
			case 3:
			case 5:
					return 1;
			case 2:
					return 0;
			default:
					return -1;
			}

		}	
	}

	/**
	 * Compares the contents of this field with the contents of the first 
	 *     argument <code>String</code>.
	 *
	 * @param index index of field to be compared
	 * @param s    the <code>String</code> to be compared.
	 * @param length not used
	 * @param operator operator code, used when the argument is not numeric
	 * @return the comparison result
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public int compareTo(int index, String s, int length, int operator)
		throws VGJInvalidIndexException, VGJResourceAccessException
	{
		return compareTo(index, s, operator);
	}

	/**
	 * Searches the elements from index on for the value of the Cha field.
	 */
	public boolean contains(int index, VGJCha arg, int length)
		throws VGJInvalidIndexException, VGJResourceAccessException
	{

		try
		{
			VGJApp app = getApp();
			int occurs = getOccurs();
	
			// The search starts at the given 0-based index. EZETST receives the 1-based position
			// of the match.
			for (int i = index; i < occurs; i++)
				if (compareTo(i, arg, length, 1) == 0)
				{
					//store the 1-based index of the match in EZETST
					 app.EZETST.assign(0,i + 1);
					 return true;
				}
			// EZETST is set to 0 when nothing matches.
			app.EZETST.assign(0,0L);
			return false;
		}
		catch(VGJUserOverflowException e)
		{
		}
		return false;
	}

	/**
	 * Searches the elements from index on for a String and sets EZETST to the
	 *     1-based index of the match, or 0 if none matches.
	 * @param index index of the first element to search
	 * @param lookFor String to be searched
	 * @return true if search is found, false otherwise
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public boolean contains(int index, String lookFor)
		throws VGJInvalidIndexException, VGJResourceAccessException
	{
		VGJApp app = getApp();
		try
		{
			int occurs = getOccurs();
	
			for (int i = index; i < occurs; i++)
				if (compareTo(i, lookFor, 1) == 0)
				{
					//store the 1-based index of the match in EZETST
					 app.EZETST.assign(0, i + 1);
					 return true;
				}
			app.EZETST.assign(0, 0L);
			return false;
		}
		catch(VGJUserOverflowException e)
		{
		
		}
		return false;
	}

	/**
	 * Searches the elements from index on for a String and sets EZETST to the
	 *     1-based index of the match, or 0 if none matches.
	 * @param index index of the first element to search
	 * @param lookFor String to be searched
	 * @param length not used
	 * @return true if search is found, false otherwise
	 * @exception VGJInvalidIndexException occurs when the data being accessed
	 *     has an invalid index.
	 * @exception VGJResourceAccessException occurs when a problem occurs
	 *     accessing items that do not have internal data, such as files or 
	 *     dli segs.
	 */
	public boolean contains(int index, String lookFor, int length)
		throws VGJInvalidIndexException, VGJResourceAccessException
	{
		return contains(index, lookFor);
	}

	/**
	 * Returns the type of data that this contains.
	 * 
	 * @return CSOType the cso type of this item
	 */
	public byte getCSOType()
	{
		return 6;
	}
	
    public int getType()
    {
    	return 30;
    }

	/**
	 * A negative zone makes the last byte something other than a digit character, so the last
	 * character is decoded from the raw byte instead of through the digit converter.
	 */
	char[] toCharArray(int index) throws VGJInvalidIndexException, VGJResourceAccessException 
	{
		byte[] tempBytes = toByteArray(index);
		char[] resultChars = DIGIT_CONVERTER.convertBytes(tempBytes);

		//fix last character
   		int length = tempBytes.length - 1;
   		
   		if (((byte) (tempBytes[length] & NUM_SIGN_MASK)) == NEGATIVE_SIGN)
      		resultChars[length] = (new String(tempBytes, length, 1)).charAt(0);

		return resultChars;	
	
	}
	
	public boolean validForAssignment(String value)
	{
		char decimal =
			getApp().getRunUnit().getLocalizedText().getDecimalSymbol();

		if (VGJCha.isValidNumeric(value, decimal))
			  return true;
		else
			 return false;
	}

}
