package com.ibm.vgj.wgs;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.MissingResourceException;

/**
 * Helper functions of the runtime: message building, byte and char array
 * comparison, date and time strings, and conversions.
 */
public final class VGJUtil {


	/**
	 * Mask to read a byte as an unsigned value.
	 */
	public static final int UNSIGNED_BYTE_MASK = 0xFF;

	/**
	 * Created on first use by getCalendar and then shared by all callers; each reader sets its
	 * time before reading it.
	 */
	private static GregorianCalendar gregorianCalendar;

	private VGJUtil() {
	}

	/**
	 * Builds a message: the ID of the message produced, a blank and the text with
	 * the inserts filled in. When the text of the message cannot be found the
	 * text of VGJ0002E is used; when the bundle cannot be loaded at all a fixed
	 * text is used (VGJ9900E / VGJ9901E), followed by the inserts.
	 *
	 * @param ru the run unit whose message bundle is used
	 * @param msgID the message ID
	 * @param subs the inserts; null entries are replaced with ""
	 */
	public static String buildMessage(VGJRunUnit ru, String msgID, Object[] subs) {
		String msgTxt = null;
		String actID = msgID;
		// Null inserts are replaced in place, so the caller's array is changed too.
		if (subs != null) {
			for (int i = 0; i < subs.length; i++) {
				if (subs[i] == null)
					subs[i] = "";
			}
		}
		try {
			msgTxt = ru.getRTMessage(msgID, subs);
		}
		catch (MissingResourceException mrEx) {
			// A null or empty key means the bundle itself failed to load, not just one message.
			if (mrEx.getKey() != null && !mrEx.getKey().equals("")) {
				// the bundle was loaded, but holds no text for the key
				try {
					Object[] ins = {msgID, VGJMessage.getMessageBundleName(ru)};
					msgTxt = ru.getRTMessage(VGJMessage.VGJ_MESSAGE_NOT_FOUND_ERR, ins);
					actID = VGJMessage.VGJ_MESSAGE_NOT_FOUND_ERR;
				}
				catch (MissingResourceException mrEx1) {
					msgTxt = VGJMessage.getMissingKeyFatalErr(msgID, mrEx1.getClassName());
					actID = VGJMessage.MISSING_KEY_FATAL_ERR;
				}
			}
			else {
				// No bundle could be loaded, so a fixed text is used and no bundle lookup is tried
				// again.
				msgTxt = VGJMessage.getBundleLoadFatalErr(msgID);
				actID = VGJMessage.BUNDLE_LOAD_FATAL_ERR;
			}
			// The original inserts are appended as plain text; subs {"A", "B"} adds " INSERT 0: A
			// INSERT 1: B".
			if (subs != null && subs.length > 0) {
				StringBuffer inserts = new StringBuffer();
				for (int i = 0; i < subs.length; i++)
					inserts.append(" INSERT ").append(i).append(": ").append(subs[i]);
				msgTxt = msgTxt + ' ' + inserts;
			}
		}
		// actID is the ID of the text actually produced, which differs from msgID whenever a
		// fallback text was used.
		return actID + ' ' + msgTxt;
	}

	/**
	 * Returns the char in the platform code page, as a byte.
	 */
	public static byte charToNativeByte(char c) {
		// Only the first byte of the default-charset encoding is kept; a char that encodes to
		// several bytes keeps just its first one.
		return String.valueOf(c).getBytes()[0];
	}

	/**
	 * Compares two byte arrays as unsigned bytes; the shorter one is taken as
	 * padded with blanks.
	 */
	public static int compareByteArrays(byte[] data1, byte[] data2) {
		return compareByteArrays(data1, data2, VGJChaItem.BLANK_CHAR_BYTE);
	}

	/**
	 * Compares two byte arrays as unsigned bytes; the shorter one is taken as
	 * padded with the filler byte.
	 */
	public static int compareByteArrays(byte[] data1, byte[] data2, byte filler) {
		// Bytes compare unsigned: 0x80 against 0x7F gives 128 - 127 = 1, where signed bytes would
		// give a negative result.
		int bytesToCompare = Math.min(data1.length, data2.length);
		for (int i = 0; i < bytesToCompare; i++) {
			if (data1[i] != data2[i])
				return (data1[i] & UNSIGNED_BYTE_MASK) - (data2[i] & UNSIGNED_BYTE_MASK);
		}
		// With an equal prefix, only the tail of the longer array is compared against the filler,
		// so a trailing run of filler bytes leaves the arrays equal.
		if (data1.length > data2.length) {
			for (int i = data2.length; i < data1.length; i++) {
				if (data1[i] != filler)
					return (data1[i] & UNSIGNED_BYTE_MASK) - (filler & UNSIGNED_BYTE_MASK);
			}
		}
		else if (data2.length > data1.length) {
			for (int i = data1.length; i < data2.length; i++) {
				if (data2[i] != filler)
					return (filler & UNSIGNED_BYTE_MASK) - (data2[i] & UNSIGNED_BYTE_MASK);
			}
		}
		return 0;
	}

	/**
	 * Compares two byte arrays as unsigned bytes; the shorter one is taken as
	 * padded with the filler, which has one byte, or two bytes for double-byte
	 * characters (repeated pairwise).
	 */
	public static int compareByteArrays(byte[] data1, byte[] data2, byte[] filler) {
		if (filler.length == 1)
			return compareByteArrays(data1, data2, filler[0]);
		int bytesToCompare = Math.min(data1.length, data2.length);
		for (int i = 0; i < bytesToCompare; i++) {
			if (data1[i] != data2[i])
				return (data1[i] & UNSIGNED_BYTE_MASK) - (data2[i] & UNSIGNED_BYTE_MASK);
		}
		// With equal lengths, longer is data2 and the loop below does not run.
		byte[] longer = data1.length > data2.length ? data1 : data2;
		// The sign flips the result when data2 is longer, so it still reads as data1 minus data2.
		int sign = longer == data1 ? 1 : -1;
		for (int i = bytesToCompare; i < longer.length; i++) {
			// The filler pair restarts at the end of the shorter array; with filler {F0, F1} the
			// tail is checked against F0, F1, F0, and so on.
			byte fillerByte = filler[(i - bytesToCompare) % 2];
			if (longer[i] != fillerByte)
				return sign * ((longer[i] & UNSIGNED_BYTE_MASK) - (fillerByte & UNSIGNED_BYTE_MASK));
		}
		return 0;
	}

	/**
	 * Compares two char arrays; the shorter one is taken as padded with the
	 * filler char.
	 */
	public static int compareCharArrays(char[] data1, char[] data2, char filler) {
		// Chars compare by UTF-16 code unit value, so 'a' against 'b' gives -1.
		int charsToCompare = Math.min(data1.length, data2.length);
		for (int i = 0; i < charsToCompare; i++) {
			if (data1[i] != data2[i])
				return data1[i] - data2[i];
		}
		if (data1.length > data2.length) {
			for (int i = data2.length; i < data1.length; i++) {
				if (data1[i] != filler)
					return data1[i] - filler;
			}
		}
		else if (data2.length > data1.length) {
			for (int i = data1.length; i < data2.length; i++) {
				if (data2[i] != filler)
					return filler - data2[i];
			}
		}
		return 0;
	}

	/**
	 * Formats the message text with the given inserts.
	 */
	public static String formatMessage(String msgText, Object[] subs, Locale locID) {
		// A new MessageFormat is built on each call, so a single quote in msgText starts quoted
		// text and braces mark inserts.
		MessageFormat fmt = new MessageFormat(msgText);
		fmt.setLocale(locID);
		return fmt.format(subs);
	}

	/**
	 * Returns the calendar shared by the date and time functions.
	 */
	public static GregorianCalendar getCalendar() {
		// Created without locking, using the default time zone and locale at first use.
		if (gregorianCalendar == null)
			gregorianCalendar = new GregorianCalendar();
		return gregorianCalendar;
	}

	/**
	 * Returns the current date as mm/dd/yyyy.
	 */
	public static String getCurrentDate() {
		GregorianCalendar calendar = getCalendar();
		// The shared calendar keeps the last time set, so it is reset to now before each read.
		calendar.setTime(new Date());
		// Calendar.MONTH is 0-based, hence the +1; month 0 becomes "01". The year is not padded.
		return twoDigits(calendar.get(Calendar.MONTH) + 1) + "/"
			+ twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
			+ calendar.get(Calendar.YEAR);
	}

	/**
	 * Returns the current time as hh:mm:ss (24 hours).
	 */
	public static String getCurrentTime() {
		GregorianCalendar calendar = getCalendar();
		calendar.setTime(new Date());
		// HOUR_OF_DAY runs 0 to 23, so 9:05:07 becomes "09:05:07".
		return twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
			+ twoDigits(calendar.get(Calendar.MINUTE)) + ":"
			+ twoDigits(calendar.get(Calendar.SECOND));
	}

	/**
	 * Returns a system property, or null when it is not set or may not be read.
	 */
	public static String getSystemProperty(String key) {
		try {
			return System.getProperty(key);
		}
		catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * Returns true if the mask is a Gregorian date mask: two day digits,
	 * one or two month digits, a year of two digits (short format) or four,
	 * and two separators. Y and D are taken in either case, as callers pass
	 * masks in upper case; text in quotes counts as separators.
	 */
	public static boolean isGregorianDateMask(String mask, boolean shortFormat) {
		// Lower-case m is not allowed, so a mask with minutes is rejected.
		int[] counts = countDateMaskLetters(mask, "yYMdD");
		if (counts == null)
			return false;
		// For example, "dd/MM/yyyy" has 2 day letters, 2 month letters, 4 year letters and 2
		// separators.
		return counts[3] == 2 && counts[2] >= 1 && counts[2] <= 2
			&& counts[1] == (shortFormat ? 2 : 4) && counts[0] == 2;
	}

	/**
	 * Returns true if the mask is a Julian date mask: one to three D for
	 * the day of the year, a year of two digits (short format) or four, and
	 * one separator.
	 */
	public static boolean isJulianDateMask(String mask, boolean shortFormat) {
		// Only D is allowed for the day here, so lower-case d rejects the mask; "YYYY/DDD" is
		// accepted.
		int[] counts = countDateMaskLetters(mask, "yYD");
		if (counts == null)
			return false;
		return counts[3] >= 1 && counts[3] <= 3
			&& counts[1] == (shortFormat ? 2 : 4) && counts[0] == 1;
	}

	/**
	 * Counts the separators [0], year [1], month [2] and day [3] letters of
	 * a date mask; null if it holds a letter outside the allowed ones.
	 */
	private static int[] countDateMaskLetters(String mask, String allowed) {
		// Indexes are 0 for separators, 1 for year, 2 for month and 3 for day.
		int[] counts = new int[4];
		boolean inQuote = false;
		int length = mask.length();
		for (int i = 0; i < length; i++) {
			char ch = mask.charAt(i);
			// An unclosed quote leaves the rest of the mask counted as separators.
			if (ch == '\'') {
				// Two quotes are one literal quote.
				if (i + 1 < length && mask.charAt(i + 1) == '\'') {
					// The doubled quote counts as a single separator, and i++ skips its second
					// quote.
					counts[0]++;
					i++;
				}
				else
					inQuote = !inQuote;
			}
			else if (inQuote || !Character.isLetter(ch))
				counts[0]++;
			else if (allowed.indexOf(ch) < 0)
				return null;
			else if (ch == 'y' || ch == 'Y')
				counts[1]++;
			else if (ch == 'M')
				counts[2]++;
			else
				counts[3]++;
		}
		return counts;
	}

	/**
	 * Is this character one of the single byte digits 0 to 9.
	 */
	public static boolean isSBCSDigit(char c) {
		return '0' <= c && c <= '9';
	}

	/**
	 * Returns the name of a class without its package.
	 */
	public static String removePackageName(String fullName) {
		int index = fullName.lastIndexOf('.');
		// A name with no dot is returned unchanged.
		if (index == -1)
			return fullName;
		return fullName.substring(index + 1);
	}

	/**
	 * Converts a long value to a VGJBigNumber.
	 */
	public static VGJBigNumber toVGJBigNumber(long v) {
		return new VGJBigNumber(v);
	}

	/**
	 * Converts a number given as text to a VGJBigNumber, or null when the text
	 * is no number or out of range.
	 */
	public static VGJBigNumber toVGJBigNumber(String v) {
		// Bad text and an out-of-range value both give null, so callers cannot tell the two apart.
		try {
			return new VGJBigNumber(v);
		}
		catch (VGJBigNumberException e) {
			return null;
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	private static String twoDigits(int value) {
		// Pads to two digits only: 7 gives "07", while 123 stays "123".
		return (value < 10 ? "0" : "") + value;
	}
}
