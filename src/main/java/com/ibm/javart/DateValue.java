package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.util.Calendar;

/**
 * Definition of the DATE data type. The value is held in a Calendar; in
 * a buffer it is eight digit characters, YYYYMMDD.
 */
public abstract class DateValue extends Value
{
	private static final long serialVersionUID = 70L;

	/**
	 * Calendar for today's date, shared by new items until one of them is
	 * set. A subclass that changes the fields of <code>cal</code> clones it
	 * first when it is still the seed.
	 */
	protected static Calendar seed;

	/** the value */
	protected Calendar cal;

	/** bytes loaded from a buffer that are not a valid date, or null */
	protected byte[] shadow;

	public DateValue(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
		cal = seed();
	}

	/**
	 * @return today's date at midnight
	 */
	public static Calendar newCalendar()
	{
		Calendar today = DateTimeUtil.getNewCalendar();
		today.set(Calendar.MILLISECOND, 0);
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
			today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return today;
	}

	/**
	 * The seed calendar, made again when the day has changed since it was made.
	 */
	private static synchronized Calendar seed()
	{
		Calendar today = newCalendar();
		if (seed == null || !seed.equals(today))
		{
			seed = today;
		}
		return seed;
	}

	public byte getEglType() { return 15; }

	public int getValueType() { return 17; }

	/**
	 * @return the value
	 * @throws JavartException when the item holds bytes that are not a date
	 */
	public Calendar getValue(Program program) throws JavartException
	{
		if (shadow != null)
		{
			JavartUtil.throwDataFormatException(name(), program);
		}
		return cal;
	}

	public void setValue(Calendar value)
	{
		cal = value;
		fixYear();
		shadow = null;
	}

	/**
	 * A date has four year digits: a later year keeps its last four digits.
	 */
	protected void fixYear()
	{
		int year = cal.get(Calendar.YEAR);
		if (year > 9999)
		{
			if (cal == seed)
			{
				cal = (Calendar) cal.clone();
			}
			cal.set(Calendar.YEAR, year % 10000);
		}
	}

	/**
	 * The value in the default date format of the program.
	 */
	public String toConcatString(Program program) throws JavartException
	{
		String format = program.egl__core__StrLib.defaultDateFormat.getValue();
		if (format.length() == 0)
		{
			format = "MM/dd/yyyy";
		}
		Calendar value = getValue(program);
		synchronized (DateTimeUtil.LOCK)
		{
			return DateTimeUtil.getDateFormat(format).format(value.getTime());
		}
	}

	/**
	 * Parse text in a date format pattern.
	 *
	 * @return the date, at midnight
	 * @throws ParseException when the text does not match the pattern
	 */
	public static Calendar convert(String text, String pattern) throws ParseException
	{
		Calendar value = DateTimeUtil.getBaseCalendar();
		synchronized (DateTimeUtil.LOCK)
		{
			value.setTime(DateTimeUtil.getDateFormat(pattern).parse(text));
		}
		value.set(Calendar.MILLISECOND, 0);
		value.set(value.get(Calendar.YEAR), value.get(Calendar.MONTH), value.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		return value;
	}

	/**
	 * Parse text in a date format pattern; text that does not match is a
	 * conversion error of the program.
	 */
	public static Calendar convert(Program program, String text, String pattern) throws JavartException
	{
		try
		{
			return convert(text, pattern);
		}
		catch (ParseException e)
		{
			JavartUtil.throwTypeCastException(text, "string", "date", program);
			return null;
		}
	}

	public int sizeInBytes() { return 8; }

	/**
	 * Store the date as eight digits, YYYYMMDD, in the character set of the
	 * buffer.
	 */
	public void storeInBuffer(ByteStorage buffer)
	{
		if (shadow != null)
		{
			buffer.storeBytes(shadow, 0, 8);
			return;
		}
		int pos = buffer.getPosition();
		buffer.ensureCapacity(pos + 8);
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		bytes[pos] = (byte) (year / 1000 + zero);
		bytes[pos + 1] = (byte) (year / 100 % 10 + zero);
		bytes[pos + 2] = (byte) (year / 10 % 10 + zero);
		bytes[pos + 3] = (byte) (year % 10 + zero);
		bytes[pos + 4] = (byte) (month / 10 + zero);
		bytes[pos + 5] = (byte) (month % 10 + zero);
		bytes[pos + 6] = (byte) (day / 10 + zero);
		bytes[pos + 7] = (byte) (day % 10 + zero);
		buffer.setPosition(pos + 8);
	}

	/**
	 * Load the eight digits that storeInBuffer writes. Bytes that are not a
	 * valid date are kept, and reading the value then fails.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program program)
	{
		buffer.ensureAvailable(8);
		int pos = buffer.getPosition();
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		int[] digits = new int[8];
		boolean valid = true;
		for (int i = 0; i < 8; i++)
		{
			digits[i] = (bytes[pos + i] & 0xFF) - zero;
			if (digits[i] < 0 || digits[i] > 9)
			{
				valid = false;
			}
		}
		int year = digits[0] * 1000 + digits[1] * 100 + digits[2] * 10 + digits[3];
		int month = digits[4] * 10 + digits[5];
		int day = digits[6] * 10 + digits[7];
		Calendar value = null;
		if (valid && year >= 1 && month >= 1 && month <= 12 && day >= 1)
		{
			value = DateTimeUtil.getNewCalendar();
			value.clear();
			value.setLenient(false);
			try
			{
				value.set(year, month - 1, day);
				value.getTimeInMillis();
				value.setLenient(true);
			}
			catch (IllegalArgumentException e)
			{
				value = null;
			}
		}
		if (value == null)
		{
			shadow = new byte[8];
			buffer.loadBytes(shadow, 0, 8);
		}
		else
		{
			cal = value;
			shadow = null;
			buffer.setPosition(pos + 8);
		}

		// A null status of -1 becomes 0 once a value is loaded.
		if (getNullStatus() == -1)
		{
			setNullStatus(0);
		}
	}

	public Object clone() throws CloneNotSupportedException
	{
		DateValue clone = (DateValue) super.clone();
		if (cal != seed)
		{
			clone.cal = (Calendar) cal.clone();
		}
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
