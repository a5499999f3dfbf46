package com.ibm.javart;

import com.ibm.javart.util.JavartUtil;

/**
 * A CharSubstringItem is the result of the EGL substring operation.
 * It enables a portion of a CharValue to be accessed as if it were
 * its own item.
 */
public class CharSubstringItem extends CharItem
{
	
	private static final long serialVersionUID = 70L;

	/**
	 * The CharValue to which this item refers.
	 */
	protected CharValue item;
	
	/**
	 * The starting index position within item that this substring refers to.
	 */
	protected int startIndex;
	
	/**
	 * The ending index position within item that this substring refers to.
	 */	
	protected int endIndex;
	
	/**
	 * Construct a CharSubstringItem that wraps the portion of item starting at 
	 * startIndex and ending at endIndex.
	 */
	public CharSubstringItem( CharValue item, int startIndex, int endIndex )
	{
		// Indexes are 1-based and inclusive, so startIndex 3 and endIndex 5 give a length of 3.
		// The substring itself gets null status -2.
		super(item.name(), -2, endIndex - startIndex + 1, item.sqlFixedLen, item.signature());	
		
		this.item = item;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}	
	
	/**
	 * Set a new value for the substring.  The value is truncated or padded to
	 * match the length of the substring.
	 */
	public void setValue( String newValue )
	{
		// Truncate / pad the string as necessary and then set the substring
		// of the original string at the correct index.
		String trimmed = JavartUtil.checkSubstringValue(newValue, startIndex, endIndex, ' ');
		StringBuffer buf = new StringBuffer(item.getValueAsString());
		// Converts to 0-based, end-exclusive positions: 3 to 5 replaces buffer characters 2 up to
		// 5.
		buf.replace(startIndex - 1, endIndex, trimmed);
		
		// Set the value in the wrapped item
		item.setValue(buf.toString());	
		
		// A status of -2 is kept; any other status becomes 0 after the write.
		if ( item.getNullStatus() != -2 )
		{
			item.setNullStatus(0);
		}
	}
	
	/**
	 * Set a new value for the substring.  The value is truncated or padded to
	 * match the length of the substring.
	 */
	public void setValue( byte[] newValue )
	{
		// Truncate / pad the string as necessary and then set the substring
		// of the original string at the correct index.
		byte[] trimmed = JavartUtil.checkSubstringValue(newValue, new byte[] {Constants.BLANK_BYTE}, length);
	
		byte[] value = item.getValue();
		
		// Writes into the array returned by the wrapped item, starting at the 0-based position of
		// startIndex.
		System.arraycopy(trimmed, 0, value, startIndex - 1, trimmed.length);
		
		// Set the value in the wrapped item
		item.setValue(value);	
		
		if ( item.getNullStatus() != -2 )
		{
			item.setNullStatus(0);
		}
	}
		
	public String getValueAsString()
	{
		// Same 1-based to 0-based conversion as setValue.
		return item.getValueAsString().substring(startIndex - 1, endIndex); 
	}
	
	/**
	 * Get the Java byte[] representation of this item.
	 */
	public byte[] getValue()
	{
		// A new array is returned, so changing it does not change the wrapped item.
		byte[] value = new byte[length];
		System.arraycopy(item.getValue(), startIndex - 1, value, 0, length);
		return value;
	}
	
}
