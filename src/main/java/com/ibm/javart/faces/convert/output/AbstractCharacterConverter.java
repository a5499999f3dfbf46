package com.ibm.javart.faces.convert.output;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.util.DateTimeUtil;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

/**
 * Superclass for converters of Character items.  Handles values formatted as dates or times.
 */
public abstract class AbstractCharacterConverter implements Serializable
{
	
	/**
	 * Returns a formatted string value for the given input value.  
	 *
	 * @param value the input value
	 * @param edit the CharItemEdit instance associated with this item
	 * @return a formatted string value for display
	 */
	public String getFormattedValue(String value, CharItemEdit edit)
	{
		// A null value fails here with NullPointerException. Trimming first means only significant
		// characters are padded, and a blank value becomes empty.
		String trimmedValue = value.trim();
		
		// When both a date and a time format are set, the date format wins.
		if(edit.getDateFormat() != null) {
			//Format as date
			return formatValueAsDateTime(trimmedValue, edit.getInternalDateFormat(), edit.getDateFormat(), edit);
		}
		else if(edit.getTimeFormat() != null) {
			//Format as time
			return formatValueAsDateTime(trimmedValue, edit.getInternalTimeFormat(), edit.getTimeFormat(), edit);
		}
		else {
			//Format as string
			return formatValueAsCharacter(trimmedValue, edit);
		}
	}
	
	/**
	 * Formats the given string value as a Character Date/Time Value 
	 *
	 * @param value the value to be formatted
	 * @param internalFormat the format as it exists internally (i.e., mmddyyyy) 
	 * @param format the display format
	 * @param edit the convert instance associated with this data; used to add error msg keys as needed
	 * @return the formatted String value
	 */
	private String formatValueAsDateTime(String value, String internalFormat, String format,
										 CharItemEdit edit)
	{
		
		//If there is no value to be displayed, return an empty string to show.
		if(value.length() == 0) {
			return value;
		}
			
		//First, make the value match the format of the date.
		StringBuffer paddedValue = new StringBuffer(value.toString());
		
		//Does the internal format of the DateTime Value match the value
		if(paddedValue.length() <= internalFormat.length()) {
			// Short values are left-padded with zeros and long ones lose trailing characters, so
			// the length always equals the internal format's. For example, "1232024" against
			// "mmddyyyy" becomes "01232024".
			while(paddedValue.length() < internalFormat.length()) {
				paddedValue.insert(0, "0");
			}
		}
		else {
			//Remove extraneous data
			paddedValue.delete(internalFormat.length(), paddedValue.length());
		}
		
		try {
			// The parse and the format both happen under DateTimeUtil.LOCK, the same lock the
			// numeric and timestamp converters take.
			synchronized (DateTimeUtil.LOCK) 
			{	
				//Parse the string using the internal format first
				Date dateTimeValue = ConverterUtilities.convertStringToDateTime(paddedValue.toString(),
																				internalFormat);
																				 
				return ConverterUtilities.convertDateTimeToString(dateTimeValue, format);
			}
		}
		catch(ParseException e) {
			//Record the error msg key and inserts on the edit
			edit.setErrorMsgKey("EGL0720E", EglMessageType.EGL_RT);
			// The insert is the trimmed, unpadded value, which is also what gets displayed.
			edit.setMsgInserts(new String[] {value});
			
			//Return the original given value for display
			return value;
		}
		
	}
	
	protected abstract String formatValueAsCharacter(String value, CharItemEdit edit);
	
}
