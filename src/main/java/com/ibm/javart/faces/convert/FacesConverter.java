package com.ibm.javart.faces.convert;

import com.ibm.javart.EglBeanItemType;
import com.ibm.javart.EglMessageType;
import com.ibm.javart.HexValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.faces.convert.input.AbstractCharacterConverter;
import com.ibm.javart.faces.convert.input.FixedLengthCharacterConverter;
import com.ibm.javart.faces.convert.input.NumericConverter;
import com.ibm.javart.faces.convert.output.OutputConversionUtility;
import com.ibm.javart.faces.format.CharItemEdit;
import com.ibm.javart.faces.format.DataItemEdit;
import com.ibm.javart.faces.format.DateItemEdit;
import com.ibm.javart.faces.format.HexItemEdit;
import com.ibm.javart.faces.format.NumericItemEdit;
import com.ibm.javart.faces.format.TimeItemEdit;
import com.ibm.javart.faces.format.TimeStampItemEdit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartDateFormat;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * The conversions of the item converters, between the values a JSF handler gives its page
 * (String, Number, Date, Calendar, byte[]) and the text of a component. Output goes through
 * OutputConversionUtility, input through the input converters. Input that is not valid records
 * its message key on the edit and gives null.
 */
public class FacesConverter {

	public static String charToString(Object value, CharItemEdit edit) {
		return OutputConversionUtility.convertCharacterToString(value.toString(), edit);
	}

	/**
	 * Fixed-length items lose their trailing fill characters; STRING items keep them.
	 */
	public static Object stringToChar(Object value, CharItemEdit edit) {
		// The anonymous subclass uses AbstractCharacterConverter's behaviour unchanged, so a
		// STRING value is not trimmed. Every other character type goes through
		// FixedLengthCharacterConverter.
		if (edit.getType() == EglBeanItemType.STRING) {
			return new AbstractCharacterConverter() {
				private static final long serialVersionUID = 70L;
			}.convertValue(value.toString(), edit);
		}
		return new FixedLengthCharacterConverter().convertValue(value.toString(), edit);
	}

	public static String numToString(Object value, NumericItemEdit edit) {
		return OutputConversionUtility.convertNumericToString(value, edit);
	}

	public static Object stringToNum(Object value, NumericItemEdit edit) {
		// Surrounding blanks are trimmed before fill removal and validation.
		return new NumericConverter().convertValue(value.toString().trim(), edit);
	}

	public static String dateToString(Object value, DateItemEdit edit) {
		return OutputConversionUtility.convertDateToString(toDate(value), edit);
	}

	/**
	 * Empty input gives no date (null).
	 */
	public static Object stringToDate(Object value, DateItemEdit edit) {
		return parseDateTime(value.toString().trim(), edit.getDateFormat(), edit);
	}

	public static String timeToString(Object value, TimeItemEdit edit) {
		return OutputConversionUtility.convertTimeToString(toDate(value), edit);
	}

	public static Object stringToTime(Object value, TimeItemEdit edit) {
		return parseDateTime(value.toString().trim(), edit.getTimeFormat(), edit);
	}

	public static String timeStampToString(Object value, TimeStampItemEdit edit) {
		Calendar calendar;
		if (value instanceof Calendar) {
			calendar = (Calendar) value;
		} else {
			// A Date is set onto the calendar from getBaseCalendar. A value that is neither a
			// Calendar nor a Date fails the cast.
			calendar = DateTimeUtil.getBaseCalendar();
			calendar.setTime((Date) value);
		}
		return OutputConversionUtility.convertTimeStampToString(calendar, edit);
	}

	/**
	 * The text is read in the edit's timestamp pattern; the digits of the fraction of a second
	 * are kept to the millisecond. Empty input gives no timestamp (null).
	 */
	public static Object stringToTimeStamp(Object value, TimeStampItemEdit edit) {
		String text = value.toString().trim();
		if (text.length() == 0) {
			return null;
		}
		String pattern = edit.getTimeStampFormat();
		try {
			// The formatter's microsecond field is read after the parse, so both steps must run
			// under the one lock.
			synchronized (DateTimeUtil.LOCK) {
				JavartDateFormat formatter = DateTimeUtil.getDateFormat(pattern);
				Date date = formatter.parse(text);
				Calendar calendar = DateTimeUtil.getBaseCalendar();
				calendar.setTime(date);
				// Only a pattern with fraction digits ('f' or 'S') carries the fraction over:
				// 123456 microseconds become 123 milliseconds.
				if (pattern.indexOf('f') >= 0 || pattern.indexOf('S') >= 0) {
					calendar.set(Calendar.MILLISECOND, formatter.getMicrosecond() / 1000);
				}
				return calendar;
			}
		} catch (ParseException e) {
			// The insert is the pattern, so the message can show the expected form.
			edit.setErrorMsgKey("EGL0708E", EglMessageType.EGL_RT);
			edit.setMsgInserts(new String[] { pattern });
			return null;
		}
	}

	public static String hexToString(Object value, HexItemEdit edit) {
		if (value instanceof byte[]) {
			byte[] bytes = (byte[]) value;
			return HexValue.bytesToString(bytes, 0, bytes.length);
		}
		return value.toString();
	}

	/**
	 * Short input is filled on the right with the fill character up to the item's length in
	 * digits; a character that is not a hex digit is an error.
	 */
	public static Object stringToHex(Object value, HexItemEdit edit) {
		StringBuffer digits = new StringBuffer(value.toString().trim());
		// Filling happens only when the fill character is itself a hex digit, so a blank fill
		// leaves short input short. With length 4 and fill '0', "A1" becomes "A100".
		if (Character.digit(edit.getFillCharacter(), 16) >= 0) {
			while (digits.length() < edit.getLength()) {
				digits.append(edit.getFillCharacter());
			}
		}
		try {
			return HexValue.stringToBytes(digits.toString(), edit.getProgram());
		} catch (JavartException e) {
			if (edit.getTypeCheckMsgKey() != null) {
				edit.setErrorMsgKey(edit.getTypeCheckMsgKey(), EglMessageType.USER_DEFINED);
			} else {
				edit.setErrorMsgKey("EGL0712E", EglMessageType.EGL_RT);
			}
			return null;
		}
	}

	private static Date toDate(Object value) {
		// A value that is not a Calendar must be a Date; null gives null.
		return value instanceof Calendar ? ((Calendar) value).getTime() : (Date) value;
	}

	private static Date parseDateTime(String text, String pattern, DataItemEdit edit) {
		if (text.length() == 0) {
			return null;
		}
		try {
			return ConverterUtilities.convertStringToDateTime(text, pattern);
		} catch (ParseException e) {
			edit.setErrorMsgKey("EGL0708E", EglMessageType.EGL_RT);
			edit.setMsgInserts(new String[] { pattern });
			return null;
		}
	}
}
