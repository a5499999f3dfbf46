package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.TimestampIntervalMask;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Definition of the TIMESTAMP data type. The fields it holds run from
 * startCode to endCode: 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second,
 * 6 to 11 one to six digits of the fraction of a second. In a buffer it is
 * <code>length</code> digit characters, four for the year and two for each
 * other field up to the second, then the fraction digits.
 */
public abstract class TimestampValue extends Value
{
	private static final long serialVersionUID = 70L;

	/** first field of the value */
	protected int startCode;

	/** last field of the value */
	protected int endCode;

	/** number of digits */
	protected int length;

	/** date format pattern used to turn the value into text */
	protected String pattern;

	/** the value */
	protected TimestampData data;

	/** bytes loaded from a buffer that are not a valid timestamp, or null */
	protected byte[] shadow;

	public TimestampValue(String name, int nullStatus, int startCode, int endCode, int length, String pattern, String signature)
	{
		super(name, nullStatus, signature);
		this.startCode = startCode;
		this.endCode = endCode;
		this.length = length;
		this.pattern = pattern;
		data = new TimestampData();
	}

	public byte getEglType() { return 19; }

	public int getValueType() { return 19; }

	public int getStartCode()
	{
		return startCode;
	}

	public int getEndCode()
	{
		return endCode;
	}

	public String getFormattingPattern()
	{
		return pattern;
	}

	/**
	 * The pattern that shows the fields from startCode to endCode, for
	 * example "yyyy-MM-dd HH:mm:ss.ffffff" for codes 0 to 11.
	 */
	public static String createPattern(int startCode, int endCode)
	{
		return new TimestampIntervalMask("yyyyMMddHHmmssffffff").getFormattingPattern(startCode, endCode);
	}

	/**
	 * @return the value
	 * @throws JavartException when the item holds bytes that are not a timestamp
	 */
	public TimestampData getValue(Program program) throws JavartException
	{
		if (shadow != null)
		{
			JavartUtil.throwDataFormatException(name(), program);
		}
		return data;
	}

	/**
	 * Set the value.
	 *
	 * @param calendar the time down to the second
	 * @param microseconds the fraction of the second
	 */
	public void setValue(Calendar calendar, int microseconds)
	{
		data = new TimestampData(calendar, microseconds);
		shadow = null;
	}

	/**
	 * Set the value from a Calendar whose milliseconds become the microseconds.
	 */
	public void setValue(Calendar calendar)
	{
		Calendar value = (Calendar) calendar.clone();
		int microseconds = value.get(Calendar.MILLISECOND) * 1000;
		value.set(Calendar.MILLISECOND, 0);
		setValue(value, microseconds);
	}

	/**
	 * Parse text in a date format pattern.
	 *
	 * @return the time, with the milliseconds the pattern gives
	 * @throws ParseException when the text does not match the pattern
	 */
	public static Calendar convert(String text, String pattern) throws ParseException
	{
		Calendar value = DateTimeUtil.getBaseCalendar();
		synchronized (DateTimeUtil.LOCK)
		{
			value.setTime(DateTimeUtil.getDateFormat(pattern).parse(text));
		}
		return value;
	}

	/**
	 * @return the value as a JDBC timestamp, with the microseconds as its
	 *	fraction of a second
	 */
	public java.sql.Timestamp toSqlTimestamp(Program program) throws JavartException
	{
		TimestampData value = getValue(program);
		java.sql.Timestamp timestamp = new java.sql.Timestamp(value.calendar.getTimeInMillis());
		timestamp.setNanos(value.microseconds * 1000);
		return timestamp;
	}

	/**
	 * The value in the pattern of the item.
	 */
	public String toConcatString(Program program) throws JavartException
	{
		TimestampData value = getValue(program);
		synchronized (DateTimeUtil.LOCK)
		{
			// The pattern writes the fraction of a second with S, as in "ss.SSSSSS"; the
			// format takes those digits from the microseconds as f.
			JavartDateFormat format = DateTimeUtil.getDateFormat(pattern.replace('S', 'f'));
			format.setMicrosecond(value.microseconds);
			return format.format(value.calendar.getTime());
		}
	}

	public int sizeInBytes()
	{
		return length;
	}

	public void storeInBuffer(ByteStorage buffer)
	{
		if (shadow != null)
		{
			buffer.storeBytes(shadow, 0, length);
		}
		else
		{
			storeInBuffer(buffer, data);
		}
	}

	/**
	 * Store the fields from startCode to endCode as digits in the character
	 * set of the buffer.
	 */
	protected void storeInBuffer(ByteStorage buffer, TimestampData timestamp)
	{
		int loc = buffer.getPosition();
		buffer.ensureCapacity(loc + length);
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		Calendar calendar = timestamp.calendar;
		int micros = timestamp.microseconds;
		boolean negative = micros < 0;
		// A negative fraction borrows one second, so that the digits are never negative.
		if (negative)
		{
			calendar.add(Calendar.SECOND, -1);
			micros += 1000000;
		}
		for (int i = startCode; i <= endCode; i++)
		{
			int value;
			switch (i)
			{
				case 0:
					value = calendar.get(Calendar.YEAR);
					bytes[loc++] = (byte) (value / 1000 % 10 + zero);
					bytes[loc++] = (byte) (value / 100 % 10 + zero);
					bytes[loc++] = (byte) (value / 10 % 10 + zero);
					bytes[loc++] = (byte) (value % 10 + zero);
					continue;
				case 1:
					value = calendar.get(Calendar.MONTH) + 1;
					break;
				case 2:
					value = calendar.get(Calendar.DATE);
					break;
				case 3:
					value = calendar.get(Calendar.HOUR_OF_DAY);
					break;
				case 4:
					value = calendar.get(Calendar.MINUTE);
					break;
				case 5:
					value = calendar.get(Calendar.SECOND);
					break;
				default:
					// the fraction: the first endCode - 5 of its six digits
					int digits = endCode - 5;
					int fraction = micros;
					for (int j = digits; j < 6; j++)
					{
						fraction /= 10;
					}
					for (int j = digits - 1; j >= 0; j--)
					{
						bytes[loc + j] = (byte) (fraction % 10 + zero);
						fraction /= 10;
					}
					loc += digits;
					i = endCode;
					continue;
			}
			bytes[loc++] = (byte) (value / 10 + zero);
			bytes[loc++] = (byte) (value % 10 + zero);
		}
		if (negative)
		{
			calendar.add(Calendar.SECOND, 1);
		}
		buffer.setPosition(loc);
	}

	public void loadFromBuffer(ByteStorage buffer, Program program)
	{
		loadValue(buffer);

		// A null status of -1 becomes 0 once a value is loaded.
		if (getNullStatus() == -1)
		{
			setNullStatus(0);
		}
	}

	/**
	 * Load the digits that storeInBuffer writes into <code>data</code>. The
	 * fields before startCode come from the current time, the fields after
	 * endCode take their lowest value. Bytes that are not
	 * a valid timestamp are kept in <code>shadow</code>, and reading the value
	 * then fails.
	 */
	protected void loadValue(ByteStorage buffer)
	{
		buffer.ensureAvailable(length);
		int pos = buffer.getPosition();
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		Calendar calendar = DateTimeUtil.getNewCalendar();
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.setLenient(false);
		int micros = 0;
		int loc = pos;
		boolean valid = true;
		for (int i = startCode; i <= endCode && valid; i++)
		{
			int digits = i == 0 ? 4 : (i <= 5 ? 2 : endCode - 5);
			int value = 0;
			for (int j = 0; j < digits; j++)
			{
				int digit = (bytes[loc++] & 0xFF) - zero;
				if (digit < 0 || digit > 9)
				{
					valid = false;
				}
				value = value * 10 + digit;
			}
			switch (i)
			{
				case 0: calendar.set(Calendar.YEAR, value); break;
				case 1: calendar.set(Calendar.MONTH, value - 1); break;
				case 2: calendar.set(Calendar.DATE, value); break;
				case 3: calendar.set(Calendar.HOUR_OF_DAY, value); break;
				case 4: calendar.set(Calendar.MINUTE, value); break;
				case 5: calendar.set(Calendar.SECOND, value); break;
				default:
					for (int j = digits; j < 6; j++)
					{
						value *= 10;
					}
					micros = value;
					i = endCode;
			}
		}
		for (int i = endCode + 1; i <= 5; i++)
		{
			switch (i)
			{
				case 1: calendar.set(Calendar.MONTH, 0); break;
				case 2: calendar.set(Calendar.DATE, 1); break;
				case 3: calendar.set(Calendar.HOUR_OF_DAY, 0); break;
				case 4: calendar.set(Calendar.MINUTE, 0); break;
				case 5: calendar.set(Calendar.SECOND, 0); break;
			}
		}
		if (valid)
		{
			try
			{
				calendar.getTimeInMillis();
			}
			catch (IllegalArgumentException e)
			{
				valid = false;
			}
		}
		if (valid)
		{
			calendar.setLenient(true);
			data = new TimestampData(calendar, micros);
			shadow = null;
			buffer.setPosition(pos + length);
		}
		else
		{
			shadow = new byte[length];
			buffer.loadBytes(shadow, 0, length);
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		TimestampValue clone = (TimestampValue) super.clone();
		clone.data = (TimestampData) data.clone();
		return clone;
	}

	/**
	 * Read this object from an ObjectInputStream.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		signature = JavartUtil.signatureFromItem(this);
	}
}
