/*
 * Holds a calendar date in a non-lenient Calendar whose time of day is normally midnight, and
 * converts it to and from strings, Calendar and Date objects. Every Calendar and Date input goes
 * through the year-month-day fromDate overload, which validates on a clone and commits only on
 * success. Strings are read with the application's default date format, then a list of fallback
 * patterns, then a digit scan. Output uses a pattern, the application default or the locale
 * format. Comparisons work on milliseconds and also accept TimestampValue, whose microseconds
 * break ties.
 */
package com.ibm.javart.v6;

import java.io.StringReader;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateValue implements Cloneable {
	/**
	 * Read directly by the comparison methods, which also read TimestampValue's calendar, so both
	 * must hold comparable instants.
	 */
	Calendar calendar;
	private App iApp;
	private String iName;

	public DateValue(String iName, App iApp) {
		this.iName = iName;
		this.iApp = iApp;
		calendar = Calendar.getInstance();
		// Non-lenient, so out-of-range fields such as February 30 make later get or getTime calls
		// throw instead of rolling over; fromDate and fromStringLiteral rely on this to reject bad
		// dates.
		calendar.setLenient(false);
		// Initialize to today at midnight
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		// set(y, m, d, h, min, s) leaves milliseconds untouched, so they are cleared separately;
		// equals compares whole milliseconds.
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(year, month, date, 0, 0, 0);
	}

	public Object clone() throws CloneNotSupportedException {
		Object obj = super.clone();
		((DateValue) obj).calendar = (Calendar) ((DateValue) obj).calendar.clone();
		return obj;
	}

	public void fromDate(int year, int month, int date) throws ItemAssignmentException {
		try {
			// Setting calendar.MONTH to 0 = January, ..., 11 = December.
			Calendar cal = (Calendar) calendar.clone();
			cal.set(year, month - 1, date, 0, 0, 0);
			cal.set(Calendar.MILLISECOND, 0);
			// The get forces validation. fromDate(2023, 2, 30) sets February 30, the non-lenient
			// get throws IllegalArgumentException, and the catch turns it into VGJ0909E. BC dates
			// and years above 9999 are rejected the same way.
			if ((cal.get(Calendar.ERA) != GregorianCalendar.AD) || (cal.get(Calendar.YEAR) > 9999))
				throw new Exception();
			calendar = cal;
		} catch (Exception e) {
			throw new ItemAssignmentException(iApp, "VGJ0909E", null);
		}
	}

	public Calendar toCalendar() {
		calendar.get(Calendar.SECOND);// force eval computed values
		return (Calendar) calendar.clone();
	}

	public Date toDate() {
		return new Date(calendar.getTime().getTime());
	}

	public void fromDate(Date d) throws ItemAssignmentException {
		// Converts through a default-zone Calendar to a plain java.util.Date, so the
		// java.util.Date overload does the field extraction and validation.
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(d.getTime());
		fromDate(calendar.getTime());
	}

	public void fromDate(java.util.Date d) throws ItemAssignmentException {
		// The stored calendar takes the instant first. Its year, month and day are then re-applied
		// through the validating overload, which also zeroes the time of day.
		calendar.setTime(d);
		calendar.getTime();// force eval
		this.fromDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
	}

	public void fromDate(java.util.Calendar cal) throws ItemAssignmentException {
		// Calendar months are 0-based, so one is added for the 1-based field overload.
		this.fromDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
	}

	public String toString() {
		try {
			return toString(null);
		} catch (DataFormatException df) {
			// If formatting fails, the identity text from Object.toString is returned.
			return super.toString();
		}
	}

	public String toString(String pattern) throws DataFormatException {
		try {
			if (pattern == null || pattern.length() == 0) {
				JavartString format = iApp.EZEDEFAULTDATEFORMAT;
				// The application's default pattern is read at index 0; if reading it throws,
				// pattern stays null or empty and the locale format is used below.
				pattern = format.toString(0);
			}
		} catch (DataFormatException dfe) {
			// ignored; the locale default format is used
		} catch (InvalidIndexException iie) {
			// ignored; the locale default format is used
		} catch (ResourceAccessException rae) {
			// ignored; the locale default format is used
		}

		DateFormat format = DateFormat.getDateInstance();
		// The custom formatter is used only when the locale formatter is a SimpleDateFormat and a
		// pattern exists; otherwise the locale's default date style formats the value.
		if (format instanceof SimpleDateFormat && pattern != null && pattern.length() > 0) {
			format = new JavartSimpleDateFormat();
			try {
				((JavartSimpleDateFormat) format).applyPattern(pattern);
			} catch (IllegalArgumentException i) {
				throw new DataFormatException(iApp, "VGJ0517E", new Object[] { pattern });
			}
			((JavartSimpleDateFormat) format).setCentury(calendar.get(Calendar.YEAR) / 100 + 1);
			return format.format(calendar.getTime());
		} else
			return format.format(calendar.getTime());
	}

	public void fromString(String str) throws ItemAssignmentException {
		DateFormat format = DateFormat.getDateInstance();
		String pattern = null;
		try {
			// An empty default pattern keeps the locale formatter for this first attempt.
			pattern = iApp.EZEDEFAULTDATEFORMAT.toString(0);
			if (format instanceof SimpleDateFormat && pattern.length() > 0) {
				format = new JavartSimpleDateFormat();
				((JavartSimpleDateFormat) format).applyPattern(pattern);
			}
			java.util.Date date = format.parse(str);
			fromDate(date);
		} catch (IllegalArgumentException i) {
			// A pattern that applyPattern rejects fails at once with VGJ0517E, without trying the
			// fallbacks.
			throw new ItemAssignmentException(iApp, "VGJ0517E", new Object[] { pattern });
		} catch (Exception pe) {
			// We have failed to initialize the DateItem using the default
			// pattern. Now try the default patterns in order.
			fromStringDefaultPatterns(str);
		}
	}

	/**
	 * Eighteen month-day-year patterns, using numeric, abbreviated and full month names with six
	 * separators. They are tried in this order and the first that parses wins.
	 */
	private static final String[] defaultPatterns = { "MM-dd-yyyy", 
	 "MMM-dd-yyyy", "MMMM-dd-yyyy",
	 "MM/dd/yyyy", "MMM/dd/yyyy", "MMMM/dd/yyyy", "MM,dd,yyyy",
	 "MMM,dd,yyyy", "MMMM,dd,yyyy", "MM.dd.yyyy", "MMM.dd.yyyy",
	 "MMMM.dd.yyyy", "MM:dd:yyyy", "MMM:dd:yyyy", "MMMM:dd:yyyy", 
	 "MM dd yyyy", 
	 "MMM dd yyyy", "MMMM dd yyyy", };

	/**
	 * Tries each default pattern in turn, then the literal digit form;
	 * throws ItemAssignmentException if none of them succeeds.
	 */
	public void fromStringDefaultPatterns(String str) throws ItemAssignmentException {
		DateFormat format = DateFormat.getDateInstance();

		for (int i = 0; i < defaultPatterns.length; i++) {
			try {
				if (format instanceof SimpleDateFormat) {
					format = new JavartSimpleDateFormat();
					((JavartSimpleDateFormat) format).applyPattern(defaultPatterns[i]);
				}
				java.util.Date date = format.parse(str);
				fromDate(date);
				return;
			} catch (IllegalArgumentException i2) {
				throw new ItemAssignmentException(iApp, "VGJ0517E",
						new Object[] { defaultPatterns[i] });
			} catch (ParseException p) {
				// The digit scan runs only after the last pattern fails to parse, and its
				// exception, if any, leaves this method.
				if (i + 1 == defaultPatterns.length)
					fromStringLiteral(str);
			}
		}
	}

	/**
	 * Reads year, month and day as successive digit groups; throws
	 * ItemAssignmentException if no day is found or the resulting date is
	 * invalid.
	 */
	public void fromStringLiteral(String str) throws ItemAssignmentException {
		// Any group the scan never reaches keeps the currently stored field. prior lets a failure
		// restore the exact old instant.
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int date = calendar.get(Calendar.DAY_OF_MONTH);
		long prior = calendar.getTimeInMillis();
		try {
			// Scan and copy the number
			StringReader in = new StringReader(str);
			StringBuffer buf = new StringBuffer();
			int c;
			// nextCase steps through 0 year, 1 month and 2 day. A non-digit only ends a group that
			// has started, so leading or repeated separators are skipped.
			int nextCase = 0; // Switch on to the case
			boolean done = false;
			while ((c = in.read()) != -1) {
				// The mark lets reset undo the look-ahead read that detects end of input.
				in.mark(1);
				switch (nextCase) {
				case 0:// year
					if (Character.isDigit((char) c)) {
						buf.append((char) c);
						// A group ends at its digit limit, at a non-digit or at end of input.
						// '2024-03-15' gives year 2024, month index 2 and day 15. Groups are
						// always read year first, so '5/6/2024' gives year 5, June, day 20.
						if (buf.length() == 4 || in.read() == -1) {
							year = Integer.parseInt(buf.toString());
							buf.setLength(0);
							nextCase++;
						}
					} else {
						if (buf.length() > 0) {
							year = Integer.parseInt(buf.toString());
							buf.setLength(0);
							nextCase++;
						}
					}
					break;
				case 1: // month
					if (Character.isDigit((char) c)) {
						buf.append((char) c);
						if (buf.length() == 2 || in.read() == -1) {
							month = Integer.parseInt(buf.toString()) - 1;
							buf.setLength(0);
							nextCase++;
						}
					} else {
						if (buf.length() > 0) {
							month = Integer.parseInt(buf.toString()) - 1;
							buf.setLength(0);
							nextCase++;
						}
					}
					break;
				case 2: // date
					if (Character.isDigit((char) c)) {
						buf.append((char) c);
						if (buf.length() == 2 || in.read() == -1) {
							date = Integer.parseInt(buf.toString());
							buf.setLength(0);
							nextCase++;
							done = true;
						}
					} else {
						if (buf.length() > 0) {
							date = Integer.parseInt(buf.toString());
							buf.setLength(0);
							nextCase++;
							done = true;
						}
					}
					break;
				}
				// Undo the look-ahead read
				in.reset();

				if (done) {
					// set changes only the date fields, so the stored time of day is kept.
					calendar.set(year, month, date);
					// The non-lenient calendar throws here on invalid content
					calendar.getTime();
					break;
				}
			}
			// Input that ends before a day group completes, such as '2024-03', is rejected.
			if (!done)
				throw new Exception();
		} catch (Exception e) {
			// Restores the instant held before the scan, so a failed parse changes nothing.
			calendar.setTimeInMillis(prior);
			throw new ItemAssignmentException(iApp, "VGJ0909E", null);
		}
	}

	public boolean equals(Object other) {
		boolean retval = false;
		// A date equals a timestamp only when both hold the same millisecond and the timestamp has
		// zero microseconds; null or any other type gives false.
		if (other != null && other instanceof TimestampValue)
			retval = ((this.calendar.getTime().getTime() == ((TimestampValue) other).calendar.getTime().getTime())
					&& (0 == ((TimestampValue) other).getMicroSecond()));
		else if (other != null && other instanceof DateValue)
			retval = ((this.calendar.getTime().getTime() == ((DateValue) other).calendar.getTime().getTime()));
		return retval;
	}

	public boolean greaterThan(Object other) {
		boolean retval = false;
		if (other != null && other instanceof TimestampValue) {
			// On equal milliseconds the timestamp's microsecond decides, with the date counting as
			// zero microseconds.
			if (this.calendar.getTime().getTime() > ((TimestampValue) other).calendar.getTime().getTime())
				retval = true;
			else if (this.calendar.getTime().getTime() == ((TimestampValue) other).calendar.getTime().getTime())
				retval = (0 > ((TimestampValue) other).getMicroSecond());
		} else if (other != null && other instanceof DateValue) {
			if (this.calendar.getTime().getTime() > ((DateValue) other).calendar.getTime().getTime())
				retval = true;
		}
		return retval;
	}

	public boolean lessThan(Object other) {
		boolean retval = false;
		if (other != null && other instanceof TimestampValue) {
			if (this.calendar.getTime().getTime() < ((TimestampValue) other).calendar.getTime().getTime())
				retval = true;
			else if (this.calendar.getTime().getTime() == ((TimestampValue) other).calendar.getTime().getTime())
				retval = (0 < ((TimestampValue) other).getMicroSecond());
		} else if (other != null && other instanceof DateValue) {
			if (this.calendar.getTime().getTime() < ((DateValue) other).calendar.getTime().getTime())
				retval = true;
		}
		return retval;
	}

	public int compareTo(TimestampValue timestamp) {
		int result = 0;
		// Returns -1, 0 or 1 from the two strict tests, so equal instants give 0.
		if (this.lessThan(timestamp))
			result = -1;
		if (this.greaterThan(timestamp))
			result = 1;
		return result;
	}

	public int compareTo(DateValue date) {
		int result = 0;
		if (this.lessThan(date))
			result = -1;
		if (this.greaterThan(date))
			result = 1;
		return result;
	}

	public String getName() {
		return iName;
	}

	public void setApp(App newApp) {
		// Rebinds the application used for default format lookups and error messages.
		iApp = newApp;
	}
}
