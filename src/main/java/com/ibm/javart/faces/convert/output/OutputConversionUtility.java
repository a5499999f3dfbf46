package com.ibm.javart.faces.convert.output;

import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.faces.format.DateItemEdit;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.faces.format.TimeItemEdit;
import com.ibm.javart.faces.format.TimeStampItemEdit;

import java.util.Calendar;
import java.util.Date;

/**
 * Utility class to convert EGL item values
 * to display strings
 */
public class OutputConversionUtility 
{
	
	/**
	 * Formats the input given character item value object 
	 * 
	 * @param itemValue the data value associated with this item
	 * @param edit the character edit associated with this item
	 * @return the formatted (for display) value
	 */
	public static String convertCharacterToString(Object itemValue, CharItemEdit edit)
	{
		// Only STRING uses the variable-length converter. Every other character type is padded to
		// its length by the fixed-length converter. A null or non-String value fails here or in
		// the converter.
		if(edit.getType() == EglBeanItemType.STRING) {
			return new VariableLengthCharacterConverter().getFormattedValue((String) itemValue, edit);
		}
		else {
			return new FixedLengthCharacterConverter().getFormattedValue((String) itemValue, edit);
		}
	}
	
	/**
	 * Formats the input given numeric item value object 
	 * 
	 * @param itemValue the data value associated with this item
	 * @param edit the numeric edit associated with this item
	 * @return the formatted (for display) value
	 */
	public static String convertNumericToString(Object itemValue, NumericItemEdit edit)
	{
		// A new converter is made on each call because none of them holds state. A non-Number item
		// value fails the cast with ClassCastException.
		return new NumericConverter().getFormattedValue((Number) itemValue, edit);
	}
	
	/**
	 * Formats the input given date item value object 
	 * 
	 * @param itemValue the data value associated with this item
	 * @param edit the datetime edit associated with this item
	 * @return the formatted (for display) value
	 */
	public static String convertDateToString(Object itemValue, DateItemEdit edit)
	{
		return new DateConverter().getFormattedValue((Date) itemValue, edit);
	}
	
	/**
	 * Formats the input given time item value object 
	 * 
	 * @param itemValue the data value associated with this item
	 * @param edit the datetime edit associated with this item
	 * @return the formatted (for display) value
	 */
	public static String convertTimeToString(Object itemValue, TimeItemEdit edit)
	{
		return new TimeConverter().getFormattedValue((Date) itemValue, edit);
	}
	
	/**
	 * Formats the input given timestamp item value object 
	 * 
	 * @param itemValue the data value associated with this item
	 * @param edit the datetime edit associated with this item
	 * @return the formatted (for display) value
	 */
	public static String convertTimeStampToString(Object itemValue, TimeStampItemEdit edit)
	{
		// Timestamp values must be Calendar instances, not Date, since the year and millisecond
		// fields are read from them.
		return new TimeStampConverter().getFormattedValue((Calendar) itemValue, edit);	
	}
	
}
