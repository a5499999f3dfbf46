package com.ibm.javart.faces.convert.output;

import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.TimeItemEdit;

import java.io.Serializable;
import java.util.Date;

/**
 * Converter for EGL Time Item Types
 */
public class TimeConverter implements Serializable
{
	
	/** Serial version UID for serialization implementation */
	private static final long serialVersionUID = 70l;
	
	/**
	 * Returns a formatted string value for the given input value.  The given
	 * value is expected to be a date object.
	 *
	 * @param value input value
	 * @param edit edit instance of this timeItem.  Used to extract format information
	 * @return a formatted string value for display
	 */
	public String getFormattedValue(Date value, TimeItemEdit edit)
	{
		// The edit's time format is passed through unchanged. Unlike the character and numeric
		// time paths, no DateTimeUtil.LOCK is taken.
		return ConverterUtilities.convertDateTimeToString(value,
														  edit.getTimeFormat());
	}
	
}
