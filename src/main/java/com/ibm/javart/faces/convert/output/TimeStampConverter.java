package com.ibm.javart.faces.convert.output;

import com.ibm.javart.faces.format.TimeStampItemEdit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartDateFormat;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Converter for EGL Timestamp Item Types
 */
public class TimeStampConverter implements Serializable
{
	/** Serial version UID for serialization implementation */
	private static final long serialVersionUID = 70l;
	
	
	/**
	 * Returns a formatted string value for the given input value.  The given
	 * value is expected to be a calendar object.
	 *
	 * @param value input value
	 * @param edit edit instance of this timestampItem.  Used to extract format information
	 * @return a formatted string value for display
	 */
	public String getFormattedValue(Calendar value, TimeStampItemEdit edit)
	{
		String formattedDate;
		//Set Century and Microsecond on the formatter
		synchronized (DateTimeUtil.LOCK) {
			// The returned formatter is changed by applyPattern and its setters and then used, so
			// every step stays inside the lock.
			JavartDateFormat formatter = DateTimeUtil.getDateFormat(edit.getTimeStampFormat());
			formatter.applyPattern(edit.getTimeStampFormat());
			// For example, year 1850 gives century 19.
			formatter.setCentury(value.get(Calendar.YEAR) / 100 + 1);
			// Only millisecond precision is carried, so 123 ms becomes 123000 and the last three
			// microsecond digits are always zero.
			formatter.setMicrosecond(value.get(Calendar.MILLISECOND) * 1000);
			//Return the formatted date
			formattedDate = formatter.format(value.getTime());
		}
		return formattedDate;
	}

	
}
