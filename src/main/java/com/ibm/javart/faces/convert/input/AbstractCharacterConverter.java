package com.ibm.javart.faces.convert.input;

import com.ibm.javart.EglMessageType;
import com.ibm.javart.faces.convert.ConverterUtilities;
import com.ibm.javart.faces.format.CharItemEdit;

import java.io.Serializable;
import java.text.ParseException;

/**
 * Superclass for the converters of user input into Character items; the reverse of the output
 * converters. Input in a date or time format is stored in the item's internal format; other input
 * goes through convertValueToCharacter. A rejected value records its message key on the edit and
 * gives null, as the numeric input converter does.
 */
public abstract class AbstractCharacterConverter implements Serializable
{
	private static final long serialVersionUID = 70L;

	/**
	 * Converts the given user input to the value of the item.
	 *
	 * @param value the user input
	 * @param edit the CharItemEdit instance associated with this item
	 * @return the value for the item, or null on error
	 */
	public String convertValue(String value, CharItemEdit edit)
	{
		// As on output, a date format wins over a time format.
		if (edit.getDateFormat() != null) {
			// Date and time input is trimmed; plain character input is not, so its blanks reach
			// the case edits.
			return convertValueToDateTime(value.trim(), edit.getInternalDateFormat(), edit.getDateFormat(), edit);
		}
		else if (edit.getTimeFormat() != null) {
			return convertValueToDateTime(value.trim(), edit.getInternalTimeFormat(), edit.getTimeFormat(), edit);
		}
		else {
			return convertValueToCharacter(value, edit);
		}
	}

	/**
	 * Converts date/time input in the display format to the text of the internal format, so
	 * "12/31/2020" with internal format yyyyMMdd is stored as "20201231". Empty input stays empty.
	 */
	private String convertValueToDateTime(String value, String internalFormat, String format, CharItemEdit edit)
	{
		if (value.length() == 0) {
			return value;
		}
		try {
			return ConverterUtilities.convertDateTimeToString(
					ConverterUtilities.convertStringToDateTime(value, format), internalFormat);
		}
		catch (ParseException e) {
			// The insert is the display format the user has to follow.
			edit.setErrorMsgKey("EGL0708E", EglMessageType.EGL_RT);
			edit.setMsgInserts(new String[] { format });
			return null;
		}
	}

	/**
	 * Applies the case edits of the item to the input.
	 *
	 * @param value the input
	 * @param edit the CharItemEdit instance associated with this item
	 * @return the value for the item
	 */
	protected String convertValueToCharacter(String value, CharItemEdit edit)
	{
		// Upper case wins when both case edits are set. Both conversions use the default locale.
		if (edit.isUpperCase()) {
			return value.toUpperCase();
		}
		else if (edit.isLowerCase()) {
			return value.toLowerCase();
		}
		return value;
	}
}
