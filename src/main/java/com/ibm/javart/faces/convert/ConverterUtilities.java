package com.ibm.javart.faces.convert;

import com.ibm.javart.util.DateTimeUtil;

import java.text.ParseException;
import java.util.Date;

/**
 * Date and time text conversions shared by the input and output converters. Both work with the
 * runtime's shared formatter (DateTimeUtil.getDateFormat) while holding DateTimeUtil.LOCK; the
 * patterns are those of the edits (for example "MM/dd/yyyy", or "yyyyMMdd" for the digits of a
 * numeric date).
 */
public class ConverterUtilities
{
	/**
	 * Parses text in the given pattern (the formatter is not lenient: "13/01/2020" is no date of
	 * "MM/dd/yyyy").
	 *
	 * @param value the text
	 * @param pattern the date/time pattern of the text
	 * @return the date
	 * @throws ParseException when the text does not match the pattern
	 */
	public static Date convertStringToDateTime(String value, String pattern) throws ParseException
	{
		// The lock is held across both getting the formatter and parsing, so no other caller using
		// the lock runs between the two steps.
		synchronized (DateTimeUtil.LOCK)
		{
			return DateTimeUtil.getDateFormat(pattern).parse(value);
		}
	}

	/**
	 * Formats a date in the given pattern.
	 *
	 * @param value the date
	 * @param pattern the date/time pattern
	 * @return the text
	 */
	public static String convertDateTimeToString(Date value, String pattern)
	{
		// This is the same lock as for parsing, so format and parse calls on the shared formatter
		// never overlap.
		synchronized (DateTimeUtil.LOCK)
		{
			return DateTimeUtil.getDateFormat(pattern).format(value);
		}
	}
}
