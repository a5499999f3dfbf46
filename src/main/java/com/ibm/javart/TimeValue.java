package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Definition of the TIME data type. The value is held as milliseconds,
 * like <code>Calendar.getTimeInMillis()</code>, of which the hours, minutes and
 * seconds in the default time zone count; in a buffer it is six digit
 * characters, HHMMSS.
 */
public abstract class TimeValue extends Value
{
	private static final long serialVersionUID = 70L;

	/** the value */
	protected long millis;

	/** calendar used to turn hours, minutes and seconds into milliseconds */
	protected transient Calendar cal;

	/** bytes loaded from a buffer that are not a valid time, or null */
	protected byte[] shadow;

	public TimeValue(String name, int nullStatus, String signature)
	{
		super(name, nullStatus, signature);
	}

	public byte getEglType() { return 18; }

	public int getValueType() { return 18; }

	/**
	 * @return the value in milliseconds
	 * @throws JavartException when the item holds bytes that are not a time
	 */
	public long getValue(Program program) throws JavartException
	{
		if (shadow != null)
		{
			JavartUtil.throwDataFormatException(name(), program);
		}
		return millis;
	}

	public void setValue(long value)
	{
		millis = value;
		shadow = null;
	}

	/**
	 * The value in the default time format of the program.
	 */
	public String toConcatString(Program program) throws JavartException
	{
		String format = program.egl__core__StrLib.defaultTimeFormat.getValue();
		if (format.length() == 0)
		{
			format = "HH:mm:ss";
		}
		long value = getValue(program);
		synchronized (DateTimeUtil.LOCK)
		{
			return DateTimeUtil.getDateFormat(format).format(new Date(value));
		}
	}

	/**
	 * Parse text in a time format pattern.
	 *
	 * @return the time in milliseconds, on today's date
	 * @throws ParseException when the text does not match the pattern
	 */
	public static long convert(String text, String pattern) throws ParseException
	{
		Calendar parsed = DateTimeUtil.getBaseCalendar();
		synchronized (DateTimeUtil.LOCK)
		{
			parsed.setTime(DateTimeUtil.getDateFormat(pattern).parse(text));
		}
		Calendar value = DateTimeUtil.getNewCalendar();
		value.set(Calendar.HOUR_OF_DAY, parsed.get(Calendar.HOUR_OF_DAY));
		value.set(Calendar.MINUTE, parsed.get(Calendar.MINUTE));
		value.set(Calendar.SECOND, parsed.get(Calendar.SECOND));
		value.set(Calendar.MILLISECOND, 0);
		return value.getTimeInMillis();
	}

	public int sizeInBytes() { return 6; }

	/**
	 * Store the time as six digits, HHMMSS, in the character set of the buffer.
	 */
	public void storeInBuffer(ByteStorage buffer)
	{
		if (shadow != null)
		{
			buffer.storeBytes(shadow, 0, 6);
			return;
		}
		long seconds = Math.floorDiv(millis + DateTimeUtil.DEFAULT_TIME_ZONE.getOffset(millis), 1000L);
		int secs = (int) Math.floorMod(seconds, 60L);
		long minutes = Math.floorDiv(seconds, 60L);
		int mins = (int) Math.floorMod(minutes, 60L);
		int hours = (int) Math.floorMod(Math.floorDiv(minutes, 60L), 24L);
		int pos = buffer.getPosition();
		buffer.ensureCapacity(pos + 6);
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		bytes[pos] = (byte) (hours / 10 + zero);
		bytes[pos + 1] = (byte) (hours % 10 + zero);
		bytes[pos + 2] = (byte) (mins / 10 + zero);
		bytes[pos + 3] = (byte) (mins % 10 + zero);
		bytes[pos + 4] = (byte) (secs / 10 + zero);
		bytes[pos + 5] = (byte) (secs % 10 + zero);
		buffer.setPosition(pos + 6);
	}

	/**
	 * Load the six digits that storeInBuffer writes; the time is taken on
	 * today's date. Bytes that are not a valid time are kept, and reading the
	 * value then fails.
	 */
	public void loadFromBuffer(ByteStorage buffer, Program program)
	{
		buffer.ensureAvailable(6);
		int pos = buffer.getPosition();
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		int[] digits = new int[6];
		boolean valid = true;
		for (int i = 0; i < 6; i++)
		{
			digits[i] = (bytes[pos + i] & 0xFF) - zero;
			if (digits[i] < 0 || digits[i] > 9)
			{
				valid = false;
			}
		}
		int hours = digits[0] * 10 + digits[1];
		int minutes = digits[2] * 10 + digits[3];
		int seconds = digits[4] * 10 + digits[5];
		if (valid && hours < 24 && minutes < 60 && seconds < 60)
		{
			if (cal == null)
			{
				cal = DateTimeUtil.getNewCalendar();
			}
			cal.set(Calendar.HOUR_OF_DAY, hours);
			cal.set(Calendar.MINUTE, minutes);
			cal.set(Calendar.SECOND, seconds);
			cal.set(Calendar.MILLISECOND, 0);
			millis = cal.getTimeInMillis();
			shadow = null;
			buffer.setPosition(pos + 6);
		}
		else
		{
			shadow = new byte[6];
			buffer.loadBytes(shadow, 0, 6);
		}

		// A null status of -1 becomes 0 once a value is loaded.
		if (getNullStatus() == -1)
		{
			setNullStatus(0);
		}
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
