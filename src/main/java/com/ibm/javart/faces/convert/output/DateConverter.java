package com.ibm.javart.faces.convert.output;

import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.DateItemEdit;

import java.io.Serializable;
import java.util.Date;

/**
 * Converter for EGL Date Item Types
 */
public class DateConverter implements Serializable
{
	
	/** Serial version UID for serialization implementation */
	private static final long serialVersionUID = 70l;
	
	/**
	 * Returns a formatted string value for the given input value.  The given
	 * value is expected to be a date object.
	 *
	 * @param value input value
	 * @param edit edit instance of this dateItem.  Used to extract format information
	 * @return a formatted string value for display
	 */
	public String getFormattedValue(Date value, DateItemEdit edit)
	{
		// The edit's date format is passed through unchanged. Unlike the character and numeric
		// date paths, no DateTimeUtil.LOCK is taken.
		return ConverterUtilities.convertDateTimeToString(value,
														  edit.getDateFormat());
	}
	
}
