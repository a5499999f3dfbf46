package com.ibm.javart;

import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Definition of the INTERVAL of days, hours, minutes, seconds and
 * fractions of a second. The value is held as two longs: the whole seconds
 * and the microseconds. In a buffer it is a sign byte followed by the digits
 * of each field; the first field holds the whole value in its unit, the
 * others the remainder.
 */
public abstract class SecondIntervalValue extends Value
{
	private static final long serialVersionUID = 70L;

	private static final String ZEROS = "00000000000000000000";

	/** digits of the days, hours, minutes, seconds and fraction fields */
	protected int dayDigits;
	protected int hourDigits;
	protected int minuteDigits;
	protected int secondDigits;
	protected int fractionDigits;

	/** largest number of seconds */
	protected long maxValue;

	/** the seconds and the microseconds */
	protected long[] data = new long[2];

	/** bytes loaded from a buffer that are not a valid interval, or null */
	protected byte[] shadow;

	public SecondIntervalValue(String name, int nullStatus, int dayDigits, int hourDigits, int minuteDigits,
		int secondDigits, int fractionDigits, long maxValue, String signature)
	{
		super(name, nullStatus, signature);
		this.dayDigits = dayDigits;
		this.hourDigits = hourDigits;
		this.minuteDigits = minuteDigits;
		this.secondDigits = secondDigits;
		this.fractionDigits = fractionDigits;
		this.maxValue = maxValue;
	}

	public byte getEglType() { return 20; }

	public int getValueType() { return 24; }

	/**
	 * @return the seconds and the microseconds
	 * @throws JavartException when the item holds bytes that are not an interval
	 */
	public long[] getValue(Program program) throws JavartException
	{
		if (shadow != null)
		{
			JavartUtil.throwDataFormatException(name(), program);
		}
		return data;
	}

	/**
	 * Set the value. Seconds beyond the largest value wrap once; the
	 * microseconds are cut to the fraction digits.
	 */
	public void setValue(long seconds, long microseconds)
	{
		if (seconds > maxValue)
		{
			// Wraps only once: with maxValue 99, 105 becomes 5, but 250 stays out of range as 150.
			seconds -= maxValue + 1;
		}
		else if (seconds < -maxValue)
		{
			seconds += maxValue + 1;
		}
		// unit is 10 to the power (6 - fractionDigits), so two fraction digits give 10000 and
		// 123456 microseconds become 120000.
		long unit = 1;
		for (int i = fractionDigits; i < 6; i++)
		{
			unit *= 10;
		}
		data[0] = seconds;
		// Division truncates toward zero, so negative microseconds are cut the same way.
		data[1] = microseconds / unit * unit;
		shadow = null;
	}

	public long getMaxValue()
	{
		return maxValue;
	}

	public int getDayDigits()
	{
		return dayDigits;
	}

	public int getHourDigits()
	{
		return hourDigits;
	}

	public int getMinuteDigits()
	{
		return minuteDigits;
	}

	public int getSecondDigits()
	{
		return secondDigits;
	}

	public int getFractionDigits()
	{
		return fractionDigits;
	}

	/**
	 * The value is the seconds plus the microseconds: give both parts the
	 * sign of the whole (-3725 seconds and 500000 microseconds become -3724
	 * and -500000).
	 */
	private static long[] normalize(long[] value)
	{
		// Whole seconds in the microseconds are carried first: 2 and 1500000 become 3 and 500000.
		long seconds = value[0] + value[1] / 1000000;
		long micros = value[1] % 1000000;
		if (seconds < 0 && micros > 0)
		{
			seconds++;
			micros -= 1000000;
		}
		else if (seconds > 0 && micros < 0)
		{
			seconds--;
			micros += 1000000;
		}
		return new long[] { seconds, micros };
	}

	/**
	 * The fields with digits, in the order days, hours, minutes, seconds: the
	 * number of digits and the seconds in one unit.
	 */
	private int[][] fields()
	{
		return new int[][] { { dayDigits, 86400 }, { hourDigits, 3600 }, { minuteDigits, 60 }, { secondDigits, 1 } };
	}

	/**
	 * The value as text: an optional minus sign, then the fields separated as
	 * in "d HH:mm:ss.ffffff". The first field is not padded.
	 */
	public String toConcatString(Program program) throws JavartException
	{
		long[] value = normalize(getValue(program));
		long seconds = value[0];
		long micros = value[1];
		StringBuilder str = new StringBuilder();
		// After normalize both parts share one sign, so either being negative means the whole is
		// negative.
		if (seconds < 0 || micros < 0)
		{
			str.append('-');
			seconds = -seconds;
			micros = -micros;
		}
		boolean first = true;
		int[][] fields = fields();
		char[] separators = { ' ', ':', ':', '.' };
		for (int i = 0; i < fields.length; i++)
		{
			int digits = fields[i][0];
			if (digits == 0)
			{
				continue;
			}
			// The first field holds the whole value in its unit. Later fields keep only the
			// remainder: hours modulo 24, minutes and seconds modulo 60. 90061 seconds gives "1
			// 01:01:01".
			long work = seconds / fields[i][1];
			if (!first)
			{
				// separators[i - 1] is the mark before field i.
				str.append(separators[i - 1]);
				work = i == 1 ? work % 24 : work % 60;
			}
			String text = Long.toString(work);
			if (!first && text.length() < digits)
			{
				str.append(ZEROS, 0, digits - text.length());
			}
			str.append(text);
			first = false;
		}
		if (fractionDigits > 0)
		{
			if (!first)
			{
				// With no day to second fields the fraction is written without a leading dot.
				str.append('.');
			}
			// Adding 1000000 pads micros to six digits: micros 5000 with three fraction digits
			// gives "005". This needs at most six fraction digits.
			String text = Long.toString(1000000 + micros).substring(1, 1 + fractionDigits);
			str.append(text);
		}
		return str.toString();
	}

	public int sizeInBytes()
	{
		return 1 + dayDigits + hourDigits + minuteDigits + secondDigits + fractionDigits;
	}

	public void storeInBuffer(ByteStorage buffer)
	{
		if (shadow != null)
		{
			buffer.storeBytes(shadow, 0, sizeInBytes());
		}
		else
		{
			storeInBuffer(buffer, data[0], data[1]);
		}
	}

	/**
	 * Store the sign byte and the digits of the fields in the character set
	 * of the buffer.
	 */
	protected void storeInBuffer(ByteStorage buffer, long seconds, long micros)
	{
		int size = sizeInBytes();
		int pos = buffer.getPosition();
		buffer.ensureCapacity(pos + size);
		byte[] bytes = buffer.getBytes();
		// The digit zero in the buffer's character set.
		int zero = buffer.isAscii() ? '0' : 0xF0;
		long[] value = normalize(new long[] { seconds, micros });
		seconds = value[0];
		micros = value[1];
		if (seconds < 0 || micros < 0)
		{
			bytes[pos] = buffer.getMinusByte();
			seconds = -seconds;
			micros = -micros;
		}
		else
		{
			bytes[pos] = buffer.getPlusByte();
		}
		int cursor = pos + 1;
		boolean first = true;
		int[][] fields = fields();
		for (int i = 0; i < fields.length; i++)
		{
			int digits = fields[i][0];
			if (digits == 0)
			{
				continue;
			}
			long work = seconds / fields[i][1];
			if (!first)
			{
				work = i == 1 ? work % 24 : work % 60;
			}
			// Digits are written right to left, and high-order digits beyond the field width are
			// dropped: 123 in two digits becomes 23.
			for (int j = digits - 1; j >= 0; j--)
			{
				bytes[cursor + j] = (byte) (work % 10 + zero);
				work /= 10;
			}
			cursor += digits;
			first = false;
		}
		long fraction = micros;
		// Keeps the leading fractionDigits digits of the six: with two digits, 123456 becomes 12.
		for (int i = fractionDigits; i < 6; i++)
		{
			fraction /= 10;
		}
		for (int j = fractionDigits - 1; j >= 0; j--)
		{
			bytes[cursor + j] = (byte) (fraction % 10 + zero);
			fraction /= 10;
		}
		buffer.setPosition(pos + size);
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
	 * Load the value that storeInBuffer writes. Bytes that are not a valid
	 * interval are kept in <code>shadow</code>, and reading the value then
	 * fails.
	 */
	protected void loadValue(ByteStorage buffer)
	{
		int size = sizeInBytes();
		buffer.ensureAvailable(size);
		int pos = buffer.getPosition();
		byte[] bytes = buffer.getBytes();
		int zero = buffer.isAscii() ? '0' : 0xF0;
		boolean valid = true;
		boolean negative = false;
		if (bytes[pos] == buffer.getMinusByte())
		{
			negative = true;
		}
		else if (bytes[pos] != buffer.getPlusByte())
		{
			valid = false;
		}
		int cursor = pos + 1;
		long seconds = 0;
		int[][] fields = fields();
		// Later fields are not range-checked: 75 in a minutes field loads as 4500 seconds.
		for (int i = 0; i < fields.length && valid; i++)
		{
			long work = 0;
			for (int j = 0; j < fields[i][0]; j++)
			{
				int digit = (bytes[cursor++] & 0xFF) - zero;
				if (digit < 0 || digit > 9)
				{
					valid = false;
				}
				work = work * 10 + digit;
			}
			seconds += work * fields[i][1];
		}
		long micros = 0;
		for (int j = 0; j < fractionDigits && valid; j++)
		{
			int digit = (bytes[cursor++] & 0xFF) - zero;
			if (digit < 0 || digit > 9)
			{
				valid = false;
			}
			micros = micros * 10 + digit;
		}
		if (!valid)
		{
			// data keeps its previous value, and getValue fails until a valid value is set or
			// loaded.
			shadow = new byte[size];
			buffer.loadBytes(shadow, 0, size);
			return;
		}
		// Scales the fraction digits back to microseconds: "12" in two digits becomes 120000.
		for (int i = fractionDigits; i < 6; i++)
		{
			micros *= 10;
		}
		data[0] = negative ? -seconds : seconds;
		data[1] = negative ? -micros : micros;
		shadow = null;
		buffer.setPosition(pos + size);
	}

	public Object clone() throws CloneNotSupportedException
	{
		SecondIntervalValue clone = (SecondIntervalValue) super.clone();
		// data is copied so the clone and the original never share the seconds and microseconds.
		clone.data = data.clone();
		return clone;
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		in.defaultReadObject();
		// The signature is rebuilt from the item after deserialization.
		signature = JavartUtil.signatureFromItem(this);
	}
}
