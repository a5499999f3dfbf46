/*
 * Holds a date-time value as a Calendar kept at whole seconds plus a separate signed microsecond
 * part, with a packed qualifier naming the first and last units the value covers. Values come in
 * through the fromTimestamp overloads, fromString and fromStringLiteral; each of these except the
 * millisecond overload ends in the seven-field fromTimestamp, which rejects years before AD 1 or
 * past 9999 and restores the prior value when it rejects one. The qualifier's start and end codes
 * build the default pattern for toString and fromString and set the unit order for the literal
 * parser. Comparisons look at the calendar's instant first and then at the microsecond part,
 * reading the calendar field of TimeValue and DateValue directly.
 */
package com.ibm.javart.v6;

import com.ibm.javart.v6.server.sql.JavartSqlException;

import java.io.StringReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class TimestampValue implements Cloneable
{

	/**
	 * Unit codes rise in field order, so a check such as startCode > endCode follows that order;
	 * date and time units step by 2, and the fraction digit counts step by 1 from 11 to 16.
	 */
	public static final byte TU_YEAR = 0;

	public static final byte TU_MONTH = 2;

	public static final byte TU_DAY = 4;

	public static final byte TU_HOUR = 6;

	public static final byte TU_MINUTE = 8;

	public static final byte TU_SECOND = 10;

	public static final byte TU_F1 = 11;

	public static final byte TU_F2 = 12;

	public static final byte TU_F3 = 13;

	public static final byte TU_F4 = 14;

	public static final byte TU_F5 = 15;

	public static final byte TU_F6 = 16;

	/**
	 * Packed qualifier: bits from 16 up hold a length, bits 8 to 15 the start unit code and bits 0
	 * to 7 the end unit code; it is zero until setQualifier runs.
	 */
	private int int_qual = 0;

	/**
	 * Keeps the value only to whole seconds; the setters here clear its milliseconds, and the
	 * sub-second part lives in microSecond.
	 */
	Calendar calendar;

	/**
	 * Signed sub-second part in the range -999999 to 999999, so the value is the calendar's epoch
	 * millis times 1000 plus this number; the field-based setter makes its sign match the sign of
	 * the epoch millis.
	 */
	private int microSecond;

	public static final int MINIMUM_MICROSECOND = -999999;

	public static final int MAXIMUM_MICROSECOND = 999999;

	final static int MicrosPerSecond = 1000000;

	final static int MillisPerSecond = 1000;

	final static int SecondsPerMinute = 60;

	final static int SecondsPerHour = SecondsPerMinute * 60;

	final static int SecondsPerDay = SecondsPerHour * 24;

	private App iApp;

	/**
	 * Defaults to a precision of TU_DAY and to a span from year through six fraction digits,
	 * starting at the current time.
	 */
	public TimestampValue(App app) throws JavartSqlException
	{
		this(app, TU_DAY, TU_YEAR, TU_F6);
	}

	public TimestampValue(App app, byte timestampPrecision, byte startCode, byte endCode)
		throws JavartSqlException
	{
		iApp = app;

		// The calendar is not lenient, so out-of-range fields set later throw when the fields are
		// recomputed; the current millisecond moves into microSecond and is cleared from the
		// calendar.
		calendar = Calendar.getInstance();
		calendar.setLenient(false);

		int milliSecond = calendar.get(Calendar.MILLISECOND);
		calendar.set(Calendar.MILLISECOND, 0);

		microSecond = milliSecond * 1000;

		if (microSecond < MINIMUM_MICROSECOND || microSecond > MAXIMUM_MICROSECOND)
		{
			microSecond = 0;
		}
		setQualifier(timestampPrecision, startCode, endCode);
	}

	/**
	 * super.clone copies the fields shallowly, so the calendar is cloned as well and changing the
	 * copy leaves this value alone; iApp stays shared.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		Object obj;

		obj = super.clone();
		((TimestampValue) obj).calendar = (Calendar) ((TimestampValue) obj).calendar.clone();

		return obj;
	}

	/**
	 * Rejects a start after the end with VGJ0901E.
	 */
	public void setQualifier(byte timestampPrecision, byte startCode, byte endCode)
		throws JavartSqlException
	{
		if (startCode > endCode)
		{
			// "VGJ0901E=Illegal timestamp qualifier: {0}",
			throw new JavartSqlException(iApp, "VGJ0901E", null);
		}

		// Example: precision TU_DAY (4), start TU_YEAR (0), end TU_F6 (16) gives a length of 20,
		// so int_qual = 20<<16 | 0<<8 | 16 = 1310736.
		int_qual = ((endCode - startCode + timestampPrecision) << 16) | (startCode << 8) | endCode;
	}

	/**
	 * The precision added into the length bits is TU_DAY (4) when the span starts at year and
	 * TU_MONTH (2) otherwise.
	 */
	public void setQualifier(byte startCode, byte endCode) throws JavartSqlException
	{
		setQualifier((startCode == TU_YEAR) ? TU_DAY : TU_MONTH, startCode, endCode);
	}

	/**
	 * Takes an already packed qualifier and stores it unchanged, length bits included, but only
	 * when both codes are TU_YEAR or TU_MONTH and in order.
	 */
	public void setQualifier(int qualifier) throws JavartSqlException
	{
		byte startCode = getStartCode(qualifier);
		byte endCode = getEndCode(qualifier);

		if (startCode > TU_MONTH || endCode > TU_MONTH || startCode > endCode)
		{
			// "VGJ0901E=Illegal timestamp qualifier: {0}",
			throw new JavartSqlException(iApp, "VGJ0901E", null);
		}

		int_qual = qualifier;
	}

	/**
	   * Assigns a time given as whole seconds in milliseconds plus a microsecond part.
	   *
	   * The sign of the microseconds must match the sign of the milliseconds.
	   */
	public void fromTimestamp(long milliSeconds, long microSeconds) throws ItemAssignmentException
	{
		try
		{
			// Rejects microseconds whose sign differs from the milliseconds' sign, and
			// milliseconds that are not a whole number of seconds, e.g. 1500.
			if ((milliSeconds > 0 && microSeconds < 0)
				|| (milliSeconds < 0 && microSeconds > 0)
				|| ((milliSeconds % MillisPerSecond) != 0))
			{
				throw new Exception();
			}

			// Carries whole seconds between the two parts until the micro part fits its range;
			// e.g. 2000 ms with 2500000 µs becomes 4000 ms with 500000 µs, and 0 ms with -1500000
			// µs becomes -1000 ms with -500000 µs.
			if (microSeconds < MINIMUM_MICROSECOND)
			{
				while (microSeconds < MINIMUM_MICROSECOND)
				{
					milliSeconds -= 1 * MillisPerSecond;
					microSeconds += 1 * MicrosPerSecond;
				}
			}
			else if (microSeconds > MAXIMUM_MICROSECOND)
			{
				while (microSeconds > MAXIMUM_MICROSECOND)
				{
					milliSeconds += 1 * MillisPerSecond;
					microSeconds -= 1 * MicrosPerSecond;
				}
			}

			microSecond = (int) microSeconds;
			calendar.setTime(new Date(milliSeconds));

			// Any failure in this block, including this era and year check, becomes a VGJ0907E
			// ItemAssignmentException.
			if (calendar.get(Calendar.ERA) != GregorianCalendar.AD || calendar.get(Calendar.YEAR) > 9999)
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			// "VGJ0907E=Value is incompatible with item",
			throw new ItemAssignmentException(iApp, "VGJ0907E", null);
		}
	}

	public void fromTimestamp(
		int year,
		int month,
		int date,
		int hour,
		int minute,
		int second,
		int microSecond)
		throws ItemAssignmentException
	{
		// Saves the current instant and micro part so that a rejected assignment leaves the value
		// unchanged.
		long prior = calendar.getTimeInMillis();
		int priorMicroSecond = this.microSecond;
		try
		{
			if (microSecond < MINIMUM_MICROSECOND || microSecond > MAXIMUM_MICROSECOND)
			{
				throw new Exception();
			}

			this.microSecond = microSecond;

			// The month argument is 1-based while Calendar months are 0-based; because the
			// calendar is not lenient, a field such as month 13 throws at the next getTime and is
			// caught below.
			calendar.set(year, month - 1, date, hour, minute, second);

			// Moves one second across so the micro sign matches the epoch sign; e.g. -5000 ms with
			// +300000 µs becomes -4000 ms with -700000 µs, both being -4700000 µs.
			if (calendar.getTime().getTime() < 0 && this.microSecond > 0)
			{
				calendar.add(Calendar.SECOND, 1);
				this.microSecond -= 1 * MicrosPerSecond;
			}
			else if (calendar.getTime().getTime() > 0 && this.microSecond < 0)
			{
				calendar.add(Calendar.SECOND, -1);
				this.microSecond += 1 * MicrosPerSecond;
			}

			if (calendar.get(Calendar.ERA) != GregorianCalendar.AD || calendar.get(Calendar.YEAR) > 9999)
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			calendar.setTimeInMillis(prior);
			this.microSecond = priorMicroSecond;
			// "VGJ0907E=Value is incompatible with item",
			throw new ItemAssignmentException(iApp, "VGJ0907E", null);
		}
	}

	public int getMicroSecond()
	{
		return microSecond;
	}

	/**
	 * Timestamp nanos cannot be negative, so a negative micro part borrows one second: 3000 ms
	 * with -250000 µs gives 2000 ms and 750000000 ns.
	 */
	public Timestamp toTimestamp()
	{
		long milliSeconds = calendar.getTime().getTime();
		int micros = microSecond;
		if (micros < 0)
		{
			milliSeconds -= 1 * MillisPerSecond;
			micros += 1 * MicrosPerSecond;
		}
		Timestamp ts = new Timestamp(milliSeconds);

		ts.setNanos(micros * 1000);

		return ts;
	}

	/**
	 * Sub-microsecond digits are dropped by the integer division, e.g. 123456789 ns gives 123456
	 * µs; the Date's own milliseconds are not used further down.
	 */
	public void fromTimestamp(Timestamp ts) throws ItemAssignmentException
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(ts.getTime());
		int microseconds = 0;

		int nanoseconds = ts.getNanos();
		if (nanoseconds != 0)
		{
			microseconds = nanoseconds / 1000;
		}

		fromTimestamp(calendar.getTime(), microseconds);
	}

	/**
	 * Splits the Date into fields through a fresh default calendar and passes them on, so the
	 * given microSecond replaces the Date's milliseconds; a BC date is rejected before the split.
	 */
	public void fromTimestamp(Date ts, int microSecond) throws ItemAssignmentException
	{
		Calendar calendar = Calendar.getInstance();

		calendar.setTime(ts);

		if (calendar.get(Calendar.ERA) != GregorianCalendar.AD)
			throw new ItemAssignmentException(iApp, "VGJ0907E", null);

		fromTimestamp(
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH) + 1,
			calendar.get(Calendar.DAY_OF_MONTH),
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			calendar.get(Calendar.SECOND),
			microSecond);
	}

	/**
	 * The micro part comes from the millisecond field, e.g. 250 ms gives 250000 µs.
	 */
	public void fromTimestamp(Calendar cal) throws ItemAssignmentException
	{
		int milliSecond = cal.get(Calendar.MILLISECOND);
		int microSecond = milliSecond * 1000;

		fromTimestamp(cal, microSecond);
	}

	public void fromTimestamp(Calendar cal, int microSecond) throws ItemAssignmentException
	{
		// Copies only the instant from cal; its fields are then read back through this value's
		// calendar.
		calendar.setTimeInMillis(cal.getTimeInMillis());
		calendar.set(Calendar.MILLISECOND, 0);

		if (calendar.get(Calendar.ERA) != GregorianCalendar.AD)
			throw new ItemAssignmentException(iApp, "VGJ0907E", null);

		fromTimestamp(
			calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH) + 1,
			calendar.get(Calendar.DAY_OF_MONTH),
			calendar.get(Calendar.HOUR_OF_DAY),
			calendar.get(Calendar.MINUTE),
			calendar.get(Calendar.SECOND),
			microSecond);

		// recompute the calendar fields
		calendar.get(Calendar.SECOND);
	}

	/**
	 * Builds a SimpleDateFormat-style pattern for the units from stCode to endCode, mapping every
	 * fraction code to one six-digit "SSSSSS" element; a start after the end gives null, and an
	 * unknown code takes index 0.
	 */
	public static String createPattern(int stCode, int endCode)
	{
		if (stCode > endCode)
			return null;

		String[] code = { "yyyy", "MM", "dd", "HH", "mm", "ss", "SSSSSS" };

		String[] delimiters = { "-", "-", " ", ":", ":", "." };

		int sindex = 0;
		int eindex = 0;

		switch (stCode)
		{
			case TU_YEAR :
				sindex = 0;
				break;
			case TU_MONTH :
				sindex = 1;
				break;
			case TU_DAY :
				sindex = 2;
				break;
			case TU_HOUR :
				sindex = 3;
				break;
			case TU_MINUTE :
				sindex = 4;
				break;
			case TU_SECOND :
				sindex = 5;
				break;
			case TU_F1 :
			case TU_F2 :
			case TU_F3 :
			case TU_F4 :
			case TU_F5 :
			case TU_F6 :
				sindex = 6;
				break;
		}

		switch (endCode)
		{
			case TU_YEAR :
				eindex = 0;
				break;
			case TU_MONTH :
				eindex = 1;
				break;
			case TU_DAY :
				eindex = 2;
				break;
			case TU_HOUR :
				eindex = 3;
				break;
			case TU_MINUTE :
				eindex = 4;
				break;
			case TU_SECOND :
				eindex = 5;
				break;
			case TU_F1 :
			case TU_F2 :
			case TU_F3 :
			case TU_F4 :
			case TU_F5 :
			case TU_F6 :
				eindex = 6;
				break;
		}

		StringBuffer patternString = new StringBuffer();

		// Element i is preceded by delimiters[i-1], except the first element, so TU_YEAR to TU_F6
		// gives "yyyy-MM-dd HH:mm:ss.SSSSSS" and TU_DAY to TU_MINUTE gives "dd HH:mm".
		for (int i = sindex, j = 0; i <= eindex; i++, j++)
		{
			if (j > 0)
				patternString.append(delimiters[i - 1]);

			patternString.append(code[i]);
		}

		return patternString.toString();
	}

	/**
	 * If formatting with the qualifier's pattern fails, Object's own string form is returned.
	 */
	public String toString()
	{
		try
		{
			return toString(null);
		}
		catch (DataFormatException e)
		{
			return super.toString();
		}
	}

	/**
	 * A null or empty pattern is replaced by the one built from the qualifier.
	 */
	public String toString(String pattern) throws DataFormatException
	{
		if (pattern == null || pattern.length() == 0)
		{
			pattern = createPattern(getStartCode(), getEndCode());
		}

		DateFormat format = DateFormat.getDateTimeInstance();
		String result = null;
		boolean reset = false;

		// A negative micro part borrows a second so the formatter sees a non-negative fraction;
		// the borrow is undone below so formatting leaves the stored value as it was.
		if (getMicroSecond() < 0)
		{
			calendar.add(Calendar.SECOND, -1);
			microSecond += 1 * MicrosPerSecond;
			reset = true;
		}

		// The default DateTimeInstance serves only as a type check; when it is a SimpleDateFormat,
		// JavartSimpleDateFormat formats with the micro part and century passed in.
		if (format instanceof SimpleDateFormat)
		{
			JavartSimpleDateFormat javartSimpleDateFormat = new JavartSimpleDateFormat();

			try
			{
				javartSimpleDateFormat.applyPattern(pattern);
			}
			catch (IllegalArgumentException ex)
			{
				throw new DataFormatException(iApp, "VGJ0517E", new Object[] { pattern });
			}

			// Century is year / 100 + 1, so 2024 gives 21.
			javartSimpleDateFormat.setCentury((calendar.get(Calendar.YEAR) / 100) + 1);

			javartSimpleDateFormat.setMicroSecond(microSecond);

			result = javartSimpleDateFormat.format(calendar.getTime());
		}
		else
		{
			result = format.format(calendar.getTime());
		}

		if (reset)
		{
			calendar.add(Calendar.SECOND, 1);
			microSecond -= 1 * MicrosPerSecond;
		}

		return result;
	}

	/**
	 * Appends zeros on the right so a short fraction is read as its leading digits: "25" with 4
	 * zeros gives "250000".
	 */
	private String zeroPad(String value, int zeros)
	{
		StringBuffer buf = new StringBuffer(value);

		while (zeros > 0)
		{
			buf.append("0");
			zeros--;
		}

		return buf.toString();
	}

	/*
	Parses the string with the default timestamp format, or with a pattern
	built from the qualifier when no default format is set.
	If parsing fails, the string is read as a literal instead.
	*/
	public void fromString(String str) throws ItemAssignmentException
	{
		// The pattern is the app's default timestamp format when it is set, and otherwise the one
		// built from the qualifier.
		DateFormat format = DateFormat.getDateTimeInstance();
		String pattern = null;

		try
		{
			if (iApp.EZEDEFAULTTIMESTAMPFORMAT.length() == 0)
			{
				pattern = createPattern(getStartCode(), getEndCode());
			}
			else
			{
				pattern = iApp.EZEDEFAULTTIMESTAMPFORMAT.toString(0);
			}

			if (format instanceof SimpleDateFormat)
			{
				format = new JavartSimpleDateFormat();

				((JavartSimpleDateFormat) format).applyPattern(pattern);
			}

			Date date = format.parse(str);

			// The micro part comes from JavartSimpleDateFormat when it parsed the text, and
			// otherwise from the parsed Date's milliseconds times 1000.
			fromTimestamp(
				date,
				(format instanceof JavartSimpleDateFormat)
					? ((JavartSimpleDateFormat) format).getMicroSecond()
					: (int) (date.getTime() % 1000) * 1000);
		}
		catch (IllegalArgumentException ex)
		{
			// An invalid pattern is reported as VGJ0517E; any other exception falls through to
			// literal parsing of the same string.
			throw new ItemAssignmentException(iApp, "VGJ0517E", new Object[] { pattern });
		}
		catch (Exception e)
		{
			fromStringLiteral(str);
		}
	}

	/**
	 * Reads the units in qualifier order from the start code, each unit starting from the default
	 * JavartTimestamp gives for it.
	 */
	public void fromStringLiteral(String str) throws ItemAssignmentException
	{
		// set defaults from qualifier
		int year = JavartTimestamp.defaultYear(getStartCode(), getEndCode());
		int month = JavartTimestamp.defaultMonth(getStartCode(), getEndCode());
		int date = JavartTimestamp.defaultDate(getStartCode(), getEndCode());
		int hour = JavartTimestamp.defaultHour(getStartCode(), getEndCode());
		int minute = JavartTimestamp.defaultMinute(getStartCode(), getEndCode());
		int second = JavartTimestamp.defaultSecond(getStartCode(), getEndCode());
		int microSecond = JavartTimestamp.defaultMicroSecond();

		try
		{
			// Each unit collects digits until it has its full width (4 for year, 6 for the
			// fraction, 2 for the rest), the input ends, or a non-digit follows at least one
			// digit; non-digits that come before any digit are skipped. Example, year to day with
			// "2024-3-7": year 2024 at four digits, then month 3 when '-' arrives, then day 7 at
			// end of input.
			StringReader in = new StringReader(str);
			StringBuffer buf = new StringBuffer();

			int current = getStartCode();
			int endCode = getEndCode();
			int c;
			char ch;
			boolean done = false;

		parse:
			while ((c = in.read()) != -1)
			{
				// The check in.read() == -1 peeks one character ahead; marking here and resetting
				// after the switch puts that character back so the next pass reads it.
				in.mark(1);

				ch = (char) c;

				switch (current)
				{
					case TU_YEAR :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 4 || in.read() == -1)
							{
								year = Integer.parseInt(buf.toString());

								buf.setLength(0);
								current = TU_MONTH;

								if (current > endCode)
									done = true;
							}
						}
						else if (buf.length() > 0)
						{
							year = Integer.parseInt(buf.toString());

							buf.setLength(0);
							current = TU_MONTH;

							if (current > endCode)
								done = true;
						}
						break;

					case TU_MONTH :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 2 || in.read() == -1)
							{
								month = Integer.parseInt(buf.toString());

								buf.setLength(0);
								current = TU_DAY;

								if (current > endCode)
									done = true;
							}
						}
						else if (buf.length() > 0)
						{
							month = Integer.parseInt(buf.toString());

							buf.setLength(0);
							current = TU_DAY;

							if (current > endCode)
								done = true;
						}
						break;

					case TU_DAY :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 2 || in.read() == -1)
							{
								date = Integer.parseInt(buf.toString());

								buf.setLength(0);
								current = TU_HOUR;

								if (current > endCode)
									done = true;
							}
						}
						else if (buf.length() > 0)
						{
							date = Integer.parseInt(buf.toString());

							buf.setLength(0);
							current = TU_HOUR;

							if (current > endCode)
								done = true;
						}
						break;

					case TU_HOUR :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 2 || in.read() == -1)
							{
								hour = Integer.parseInt(buf.toString());

								buf.setLength(0);
								current = TU_MINUTE;

								if (current > endCode)
									done = true;
							}
						}
						else if (buf.length() > 0)
						{
							hour = Integer.parseInt(buf.toString());

							buf.setLength(0);
							current = TU_MINUTE;

							if (current > endCode)
								done = true;
						}
						break;

					case TU_MINUTE :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 2 || in.read() == -1)
							{
								minute = Integer.parseInt(buf.toString());

								buf.setLength(0);
								current = TU_SECOND;

								if (current > endCode)
									done = true;
							}
						}
						else if (buf.length() > 0)
						{
							minute = Integer.parseInt(buf.toString());

							buf.setLength(0);
							current = TU_SECOND;

							if (current > endCode)
								done = true;
						}
						break;

					case TU_SECOND :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 2 || in.read() == -1)
							{
								second = Integer.parseInt(buf.toString());

								buf.setLength(0);
								current = TU_F1;

								if (current > endCode)
									done = true;
							}
						}
						else if (buf.length() > 0)
						{
							second = Integer.parseInt(buf.toString());

							buf.setLength(0);
							current = TU_F1;

							if (current > endCode)
								done = true;
						}
						break;

					// All fraction codes land here; a short fraction is padded on the right, so
					// "5" gives 500000.
					default :
						if (Character.isDigit(ch))
						{
							buf.append(ch);

							if (buf.length() == 6 || in.read() == -1)
							{
								microSecond =
									Integer.parseInt(zeroPad(buf.toString(), 6 - buf.length()));

								buf.setLength(0);
								done = true;
							}
						}
						else if (buf.length() > 0)
						{
							microSecond =
								Integer.parseInt(zeroPad(buf.toString(), 6 - buf.length()));

							buf.setLength(0);
							done = true;
						}
						break;
				}

				in.reset();

				if (done)
				{
					fromTimestamp(year, month, date, hour, minute, second, microSecond);
					break parse;
				}
			}

			// Input that runs out before the unit after the end code is reached is rejected; a
			// number parse error or a rejected value also becomes VGJ0907E.
			if (!done)
				throw new Exception();
		}
		catch (Exception e)
		{
			throw new ItemAssignmentException(iApp, "VGJ0907E", null);
		}
	}

	/**
	     * Equals is used to compare timestamp values
	     **/
	public boolean equals(Object other)
	{
		// Compares the calendar instants and the micro parts; against a TimeValue or DateValue
		// this value must also have a zero micro part.
		boolean retval = false;
		if (other != null && other instanceof TimestampValue)
		{
			retval =
				(calendar.getTime().getTime() == ((TimestampValue) other).calendar.getTime().getTime()
					&& microSecond == ((TimestampValue) other).getMicroSecond());
		}
		else if (other != null && other instanceof TimeValue)
		{
			retval =
				(calendar.getTime().getTime() == ((TimeValue) other).calendar.getTime().getTime()
					&& microSecond == 0);
		}
		else if (other != null && other instanceof DateValue)
		{
			retval =
				(calendar.getTime().getTime() == ((DateValue) other).calendar.getTime().getTime()
					&& microSecond == 0);
		}

		return retval;
	}

	/**
	 * Whole-second instants decide first and the micro part breaks a tie; a TimeValue or DateValue
	 * counts as a micro part of zero.
	 */
	public boolean greaterThan(Object other)
	{
		boolean retval = false;
		if (other != null && other instanceof TimestampValue)
		{
			if (calendar.getTime().getTime() > ((TimestampValue) other).calendar.getTime().getTime())
			{
				retval = true;
			}
			else
			{
				retval =
					(calendar.getTime().getTime()
						== ((TimestampValue) other).calendar.getTime().getTime())
						&& microSecond > ((TimestampValue) other).getMicroSecond();
			}
		}
		else if (other != null && other instanceof TimeValue)
		{
			if (calendar.getTime().getTime() > ((TimeValue) other).calendar.getTime().getTime())
			{
				retval = true;
			}
			else
			{
				retval =
					(calendar.getTime().getTime()
						== ((TimeValue) other).calendar.getTime().getTime())
						&& microSecond > 0;
			}
		}
		else if (other != null && other instanceof DateValue)
		{
			if (calendar.getTime().getTime() > ((DateValue) other).calendar.getTime().getTime())
			{
				retval = true;
			}
			else
			{
				retval =
					(calendar.getTime().getTime()
						== ((DateValue) other).calendar.getTime().getTime())
						&& microSecond > 0;
			}
		}

		return retval;
	}

	/**
	 * Mirrors greaterThan with the comparisons reversed, so a tie on the instant is won by a
	 * negative micro part against TimeValue or DateValue.
	 */
	public boolean lessThan(Object other)
	{
		boolean retval = false;
		if (other != null && other instanceof TimestampValue)
		{
			if (calendar.getTime().getTime() < ((TimestampValue) other).calendar.getTime().getTime())
			{
				retval = true;
			}
			else
			{
				retval =
					(calendar.getTime().getTime()
						== ((TimestampValue) other).calendar.getTime().getTime())
						&& microSecond < ((TimestampValue) other).getMicroSecond();
			}

		}
		else if (other != null && other instanceof TimeValue)
		{
			if (calendar.getTime().getTime() < ((TimeValue) other).calendar.getTime().getTime())
			{
				retval = true;
			}
			else
			{
				retval =
					(calendar.getTime().getTime()
						== ((TimeValue) other).calendar.getTime().getTime())
						&& microSecond < 0;
			}
		}
		else if (other != null && other instanceof DateValue)
		{
			if (calendar.getTime().getTime() < ((DateValue) other).calendar.getTime().getTime())
			{
				retval = true;
			}
			else
			{
				retval =
					(calendar.getTime().getTime()
						== ((DateValue) other).calendar.getTime().getTime())
						&& microSecond < 0;
			}
		}
		return retval;
	}

	private byte getLength(int qual)
	{
		// Length is bits 16 through 31
		return (byte) (qual >> 16);
	}

	/**
	 * Masks with 255 so that a set high bit cannot spread into the start code.
	 */
	private byte getStartCode(int qualifier)
	{
		// Starting code is bits 8 through 15
		return (byte) ((qualifier >> 8) & 255);
	}

	public byte getStartCode()
	{
		return getStartCode(int_qual);
	}

	private byte getEndCode(int qualifier)
	{
		// Ending code is bits 0 through 7
		return (byte) (qualifier & 255);
	}

	public byte getEndCode()
	{
		return getEndCode(int_qual);
	}

	/* 
	 * Accepts a qualifier as an integer, and return a string
	 * with the names of the fields in the qualifier, such as "year , month".
	 */
	String getQualifierName(int qual)
	{
		// Gives null for a zero qualifier; a start code 0 and end code 2 gives "year , month".
		String s;

		if (qual == 0)
			s = null;
		else
		{
			byte startCode = getStartCode(qual);
			byte endCode = getEndCode(qual);
			getLength(qual);

			s = getFieldName(startCode);
			s = s + " , ";
			s = s + getFieldName(endCode);
		}
		return s;
	}

	/* 
	 * Accepts a field code, a single byte, and returns the corresponding name. 
	 * The byte is something like 0, 4, 6, etc.
	 */
	String getFieldName(byte code)
	{
		// An unknown code gives an empty string.
		String fieldName;

		switch (code)
		{
			case TU_YEAR :
				fieldName = "year";
				break;

			case TU_MONTH :
				fieldName = "month";
				break;

			case TU_DAY :
				fieldName = "day";
				break;

			case TU_HOUR :
				fieldName = "hour";
				break;

			case TU_MINUTE :
				fieldName = "minute";
				break;

			case TU_SECOND :
				fieldName = "second";
				break;

			case TU_F1 :
				fieldName = "second(1)";
				break;

			case TU_F2 :
				fieldName = "second(2)";
				break;

			case TU_F3 :
				fieldName = "second(3)";
				break;

			case TU_F4 :
				fieldName = "second(4)";
				break;

			case TU_F5 :
				fieldName = "second(5)";
				break;

			case TU_F6 :
				fieldName = "second(6)";
				break;

			default :
				fieldName = "";
		}
		return fieldName;
	}

	/**
	 * Yields -1, 0 or 1 from lessThan and greaterThan; at most one of them holds, so the order of
	 * the two checks does not change the result.
	 */
	public int compareTo(TimeValue time)
	{
		int result = 0;
		if (lessThan(time))
		{
			result = -1;
		}
		if (greaterThan(time))
		{
			result = 1;
		}
		return result;
	}

	public int compareTo(DateValue date)
	{
		int result = 0;
		if (lessThan(date))
		{
			result = -1;
		}
		if (greaterThan(date))
		{
			result = 1;
		}
		return result;
	}

	public int compareTo(TimestampValue timestamp)
	{
		int result = 0;
		if (lessThan(timestamp))
		{
			result = -1;
		}
		if (greaterThan(timestamp))
		{
			result = 1;
		}
		return result;
	}

	/**
	 * The app gives message context for the exceptions thrown here and the default format that
	 * fromString reads.
	 */
	public void setApp(App newApp)
	{
		iApp = newApp;
	}

	/**
	 * Returns a separate clone, so changing it leaves this value alone.
	 */
	public Calendar toCalendar()
	{
		//need to normalize the internal calendar first, as its fields
		//may not be computed yet
		calendar.get(Calendar.SECOND);

		Calendar retValue = (Calendar) calendar.clone();
		// Integer division truncates the micro part to milliseconds: 123456 µs gives 123 ms.
		int milliSecond = getMicroSecond() / 1000;

		retValue.set(Calendar.MILLISECOND, milliSecond);

		//need to get the second value again to have a correct 
		//normalized calendar
		retValue.get(Calendar.SECOND);

		return retValue;
	}

}
