/*
 * Converts ISO-8601 duration strings to EGL month or second interval values and back. On the way
 * in, a static entry point makes a fresh instance, parse fills its per-field counters from the
 * string, and an instance method rejects fields the target interval cannot hold (raising a
 * type-cast error whose source type comes from sourceType), then folds the rest into one number.
 * On the way out, the toDuration overloads split the stored value by the interval's digit counts
 * and build the ISO text. Instance state lives only for one conversion.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.TimestampIntervalMask;

import java.io.Serializable;

/**
 * Conversions for the duration type, which is used for month and second intervals
 */

class DurationConversions implements Serializable {

	private static final long serialVersionUID = 70L;

	/**
	 * The parsed fields of a duration, each stored as a long
	 */
	int negative = 1;

	/**
	 * All fields start at zero, and parse sets only those whose designator letter appears, so
	 * unset parts add nothing to the totals.
	 */
	long years = 0, months = 0, days = 0, hours = 0, minutes = 0,
			seconds = 0, microSeconds = 0;

	DurationConversions() {
	}

	long getMonthIntervalJavaValue(MonthIntervalValue eglType,
			String duration, Program prog) throws JavartException {

		// A month interval can hold only years and months, so any parsed day or time part above
		// zero raises the type-cast error instead of being dropped.
		if (days > 0 || hours > 0 || minutes > 0 || seconds > 0 || microSeconds > 0) {
			TimestampIntervalMask mask = getCurrentPattern(eglType.signature());

			JavartUtil.throwTypeCastException(duration, sourceType(duration,
					mask.getHourDigits(), mask.getMonthDigits(), 0, 0, 0, 0, 0),
					JavartUtil.getEglTypeFromSignature(eglType.signature()), prog);
		}

		// Example: "-P1Y2M" parses to years 1, months 2, negative -1, giving -(1*12+2) = -14.
		return negative * (years * 12 + months);
	}

	/**
	 * Turns the parsed duration into seconds and microseconds
	 * 
	 * @param eglType
	 *            target type
	 * @return array of the seconds and the microseconds
	 * @throws JavartException
	 */
	long[] getSecondIntervalJavaValue(SecondIntervalValue eglType,
			String isoString, Program prog) throws JavartException {

		// Years and months have no fixed length in seconds, so either one makes the cast fail.
		if (years > 0 || months > 0) {
			TimestampIntervalMask mask = getCurrentPattern(eglType.signature());

			JavartUtil.throwTypeCastException(isoString, sourceType(isoString,
					0, 0, mask.getDayDigits(), mask.getHourDigits(), mask
							.getMinuteDigits(), mask.getSecondDigits(), mask
							.getFractionDigits()), JavartUtil
					.getEglTypeFromSignature(eglType.signature()), prog);
		}
		// Example: "P1DT2H3M4.5S" gives 86400+7200+180+4 = 93784 seconds and 500000 microseconds;
		// the sign applies only to the seconds entry.
		return new long[] { negative * (days * 86400 + hours * 3600 + 60
				* minutes + seconds), microSeconds };
	}

	/**
	 * Takes the text between the first pair of single quotes in the signature; with no quote it
	 * falls back to "yyyyMM".
	 */
	private TimestampIntervalMask getCurrentPattern(String signature) {
		int open = signature.indexOf('\'');

		String pattern;

		if (open != -1) {
			pattern = signature.substring(open + 1, signature.indexOf('\'',
					open + 1));
		} else {
			pattern = "yyyyMM"; // maximum length
		}

		return new TimestampIntervalMask(pattern);
	}

	/**
	 * Builds an interval type
	 * 
	 * @param isoPattern
	 * @param _years
	 * @param _months
	 * @param _days
	 * @param _hours
	 * @param _minutes
	 * @param _seconds
	 * @param _micros
	 * @return signature of type interval
	 */
	private String sourceType(String isoPattern, int _years, int _months,
			int _days, int _hours, int _minutes, int _seconds, int _micros) {
		// Each field uses the digit count passed in, or when that is 0 the printed length of the
		// parsed value, so parsed years of 10 with 0 passed add "yy"; fractions appear only when a
		// fraction count is passed.
		StringBuilder sbPattern = new StringBuilder();

		sbPattern.append(pattern(_years == 0 ? getLength(years) : _years, 'y'));
		sbPattern.append(pattern(_months == 0 ? getLength(months) : _months,
				'M'));
		sbPattern.append(pattern(_days == 0 ? getLength(days) : _days, 'd'));
		sbPattern.append(pattern(_hours == 0 ? getLength(hours) : _hours, 'H'));
		sbPattern.append(pattern(_minutes == 0 ? getLength(minutes) : _minutes, 'm'));
		sbPattern.append(pattern(_seconds == 0 ? getLength(seconds) : _seconds, 's'));
		if (_micros > 0)
			sbPattern.append(pattern(_micros == 0 ? getLength(microSeconds) : _micros, 'f'));

		return "interval(\"" + sbPattern.toString() + "\")";
	}

	/**
	 * Zero and negative values count as no digits, so that field adds nothing to the pattern.
	 */
	private int getLength(long l) {
		return l > 0 ? String.valueOf(l).length() : 0;
	}

	private String pattern(long length, char symbol) {
		StringBuilder sbPattern = new StringBuilder();

		for (int i = 0; i < length; i++)
			sbPattern.append(symbol);

		return sbPattern.toString();
	}

	private static void parse(String isoString, DurationConversions data) {
		isoString = isoString.trim();

		// A blank string leaves charAt(0) with no character and throws.
		data.negative = isoString.charAt(0) == '-' ? -1 : 1;

		// the fields follow the 'P'; without it nothing is parsed
		int pBegin = isoString.indexOf('P') + 1;
		int pEnd;

		// Without a 'P', indexOf gives -1, pBegin is 0, and every field stays zero.
		if (pBegin > 0) {
			// This must run before scanning so time minutes become 'm' while date months keep 'M'
			// for setValue.
			isoString = setCharForMinute(isoString);

			// Each pass reads one digit run and hands it with the designator at pEnd to setValue,
			// then steps past that designator; digits at the very end with no designator are
			// ignored because the loop stops first.
			for (pEnd = pBegin; pEnd < isoString.length();) {
				while (pEnd < isoString.length() && Character.isDigit(isoString.charAt(pEnd)))
					++pEnd;

				if (pEnd != isoString.length()) {
					setValue(isoString, data, pBegin, pEnd);
					pBegin = ++pEnd;
				}
			}
		}
	}

	private static void setValue(String isoString, DurationConversions data,
			int pBegin, int pEnd) {

		long value = 0;
		String number = "";

		// Two designators in a row, such as "DT", give an empty run that is skipped here.
		if (pEnd > pBegin) {
			try {
				number = isoString.substring(pBegin, pEnd);
				value = Long.parseLong(number);

				// Designators not listed, such as 'T', set nothing.
				switch (isoString.charAt(pEnd)) {
				case 'Y':
					data.years = value;
					break;

				case 'M':
					data.months = value;
					break;

				case 'D':
					data.days = value;
					break;

				case 'H':
					data.hours = value;
					break;

				case 'm':
					data.minutes = value;
					break;

				// Digits before '.' are the whole seconds; the digits after it end at 'S'.
				case '.':
					data.seconds = value;
					break;

				case 'S':
					// With a '.' anywhere the 'S' digits are a fraction: "5" pads to 500000
					// microseconds, "1234567" is cut to 123456.
					if (isoString.indexOf('.') == -1) {
						data.seconds = value;
					} else {
						// fraction digits: keep at most six, pad to six
						if (number.length() > 6) {
							number = number.substring(0, 6);
						}
						while (number.length() < 6) {
							number += '0';
						}
						data.microSeconds = Long.parseLong(number);
					}
					break;
				}

			} catch (NumberFormatException nfxcn) {
				// set nothing if the number is bad
			}
		}
	}

	/**
	 * Changes the 'M' for minutes to 'm' for setValue(String data) parsing
	 * 
	 * @param period
	 * @return string with modified minute character
	 */
	private static String setCharForMinute(String period) {
		StringBuilder sbPeriod = new StringBuilder(period);

		int begTimeIndex = sbPeriod.indexOf("T");

		// make sure T comes before M since lastIndexOf is used
		int begMinuteIndex = sbPeriod.lastIndexOf("M");
		// Only the last 'M' is changed and only when it follows a 'T': "P1MT2M" becomes "P1MT2m",
		// while "P1M" is left alone.
		if (begTimeIndex != -1 && begMinuteIndex > begTimeIndex) {
			sbPeriod.setCharAt(begMinuteIndex, 'm');
			period = sbPeriod.toString();
		}
		return period;
	}

	static long getMonthIntervalValue(MonthIntervalValue eglType, String d,
			Program prog) throws JavartException {
		// A new instance per call keeps one string's fields from reaching the next.
		DurationConversions data = new DurationConversions();
		parse(d, data);
		return data.getMonthIntervalJavaValue(eglType, d, prog);
	}

	static long[] getSecondIntervalValue(SecondIntervalValue eglType, String d,
			Program prog) throws JavartException {
		DurationConversions data = new DurationConversions();
		parse(d, data);
		return data.getSecondIntervalJavaValue(eglType, d, prog);
	}

	/**
	 * Turns a dynamic array of interval types into an array of ISO strings
	 * 
	 * @param prog
	 * @param da
	 * @return String[] containing the ISO strings
	 * @throws JavartException
	 */
	static String[] toDuration(Program prog, DynamicArray da)
			throws JavartException {
		int size = da.getSize(prog);
		String[] strings = new String[size];
		Object obj;

		for (int i = 0; i < size; ++i) {
			obj = da.get(i);

			// Elements of any other type leave null at that index.
			if (obj instanceof MonthIntervalValue) {
				strings[i] = toDuration(prog, (MonthIntervalValue) obj);
			} else if (obj instanceof SecondIntervalValue) {
				strings[i] = toDuration(prog, (SecondIntervalValue) obj);
			}
		}

		return strings;
	}

	/**
	 * @param prog
	 * @param mis
	 * @return ISO-8601 duration
	 * @throws JavartException
	 */
	static String toDuration(Program prog, MonthIntervalValue mis)
			throws JavartException {
		long milliseconds = mis.getValue(prog);
		boolean isNegative = mis.getValue(prog) < 0;
		int digitsForYear = mis.getYearDigits();
		int digitsForMonth = mis.getMonthDigits();
		long temp;

		StringBuilder isoString = new StringBuilder();

		if (isNegative)
			isoString.append('-');
		isoString.append('P');

		if (digitsForYear > 0) {
			// The stored value is a count of months: with 2 year and 2 month digits, -14 gives
			// "-P01Y02M"; with no year digits it gives "P14M".
			temp = milliseconds / 12;
			milliseconds -= temp * 12;

			isoString.append(getDigits(temp, digitsForYear));
			isoString.append('Y');
		}

		if (digitsForMonth > 0) {
			isoString.append(getDigits(milliseconds, digitsForMonth));
			isoString.append('M');
		}

		return isoString.toString();
	}

	/**
	 * @param prog
	 * @param sis
	 * @return ISO-8601 duration
	 * @throws JavartException
	 */
	static String toDuration(Program prog, SecondIntervalValue sis)
			throws JavartException {
		int digitsForDay = sis.getDayDigits();
		int digitsForHour = sis.getHourDigits();
		int digitsForMinute = sis.getMinuteDigits();
		int digitsForSecond = sis.getSecondDigits();
		int digitsForMilli = sis.getFractionDigits();
		// Index 0 holds whole seconds and index 1 microseconds, matching
		// getSecondIntervalJavaValue.
		long milliseconds = sis.getValue( prog)[0];
		boolean isNegative = milliseconds < 0;

		long temp;

		StringBuilder isoString = new StringBuilder();
		long days = -1;

		if (digitsForDay > 0) {
			days = milliseconds / 86400;
			milliseconds -= days * 86400;
		}

		if (digitsForHour > 0) {
			temp = milliseconds / 3600;
			milliseconds -= temp * 3600;

			isoString.append(getDigits(temp, digitsForHour));
			isoString.append('H');
		}

		if (digitsForMinute > 0) {
			temp = milliseconds / 60;
			milliseconds -= temp * 60;

			isoString.append(getDigits(temp, digitsForMinute));
			isoString.append('M');
		}

		if (digitsForSecond > 0 || digitsForMilli > 0) {
			isoString.append(getDigits(milliseconds, digitsForSecond));

			if (digitsForMilli > 0) {
				// getDigits pads the microseconds to six digits before cutting, so 5000 with 3
				// fraction digits prints "005".
				int numDigits = digitsForMilli <= 6 ? digitsForMilli : 6;
				isoString.append('.');
				isoString.append(getDigits(sis.getValue(prog)[1], 6).substring(0, numDigits));
			}
			isoString.append('S');
		}

		// 'T' is added only when some hour, minute or second text was written.
		if (isoString.length() > 0)
			isoString.insert(0, 'T');

		// Inserting at the front in reverse order yields "P", days, "D", then the time part: 93784
		// seconds with 1 day digit and 2 digits elsewhere gives "P1DT02H03M04S".
		if (digitsForDay > 0) {
			isoString.insert(0, 'D');
			isoString.insert(0, getDigits(days, digitsForDay));
		}

		isoString.insert(0, 'P');

		if (isNegative) {
			isoString.insert(0, '-');
		}

		return isoString.toString();
	}

	/**
	 * The sign is dropped because callers write it once in front; values longer than digits are
	 * kept whole, not cut.
	 */
	private static String getDigits(long time, int digits) {
		if (time < 0) {
			time *= -1;
		}

		StringBuilder buffer = new StringBuilder();
		buffer.append(time);
		while (buffer.length() < digits)
			buffer.insert(0, '0');
		return buffer.toString();
	}
}
