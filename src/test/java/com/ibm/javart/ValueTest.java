package com.ibm.javart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

/**
 * Rules of the value types that assignment, conversion and the passing of
 * parameters rest on.
 */
public class ValueTest
{
	/**
	 * Fixed-length text is padded with blanks or cut to its length; a limited
	 * string is cut to its limit; a string keeps every character.
	 */
	@Test
	public void textIsPaddedOrCutToItsLength()
	{
		UnicodeItem unicode = new UnicodeItem("u", -2, 5, false, "U5;");
		unicode.setValue("ab");
		assertEquals("ab   ", unicode.getValue());
		unicode.setValue("abcdefg");
		assertEquals("abcde", unicode.getValue());

		LimitedStringItem limited = new LimitedStringItem("s", -2, 3, "s3;");
		limited.setValue("abcdef");
		assertEquals("abc", limited.getValue());
		limited.setValue("a");
		assertEquals("a", limited.getValue());

		StringItem string = new StringItem("s", -2, "S;");
		string.setValue("  spaced  ");
		assertEquals("  spaced  ", string.getValue());
	}

	/**
	 * Hex digits become bytes and back; a shorter value is padded with zero
	 * bytes, a longer one cut; a character that is not a digit is an error.
	 */
	@Test
	public void hexDigitsConvertToBytes() throws JavartException
	{
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xFF }, HexValue.stringToBytes("0aFF", null));
		// An odd number of digits is padded with a zero on the right: "A" becomes A0.
		assertArrayEquals(new byte[] { (byte) 0xA0 }, HexValue.stringToBytes("A", null));

		// Four hex digits make two bytes; "7" is padded to 70 00.
		HexItem hex = new HexItem("h", -2, 4, "X4;");
		hex.setValue("7", null);
		assertEquals("7000", hex.getValueAsString());
		hex.setValue("12345678", null);
		assertEquals("1234", hex.getValueAsString());
		try
		{
			// A bad digit fails with EGL0102E, unlike bad stored bytes, which give EGL0101E.
			HexValue.stringToBytes("0G", null);
			fail("G is not a hex digit");
		}
		catch (JavartException e)
		{
			assertEquals("EGL0102E", e.getMessageID());
		}
	}

	/**
	 * Dates, timestamps, intervals and strings are written to a buffer as a
	 * called program receives them and read back unchanged; bytes that are no
	 * date fail when the value is read.
	 */
	@Test
	public void valuesSurviveTheBufferAndBadBytesFail() throws JavartException
	{
		ByteStorage buffer = new ByteStorage(100);

		DateItem date = new DateItem("d", -2, "K;");
		date.setValue(new GregorianCalendar(2024, Calendar.FEBRUARY, 29));
		TimestampItem stamp = new TimestampItem("t", -2, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS",
			"J'yyyyMMddHHmmssfff';");
		stamp.setValue(new GregorianCalendar(1999, Calendar.DECEMBER, 31, 23, 59, 58), 123456);
		SecondIntervalItem interval = new SecondIntervalItem("i", -2, 0, 2, 2, 2, 3, 359999L,
			"q'HHmmssfff';");
		interval.setValue(-3725, -500000);
		StringItem string = new StringItem("s", -2, "S;");
		string.setValue("r\u00e9sum\u00e9");

		date.storeInBuffer(buffer);
		stamp.storeInBuffer(buffer);
		interval.storeInBuffer(buffer);
		// 8 bytes for yyyyMMdd, 17 for the timestamp pattern's digits and 10 for the interval.
		assertEquals(8 + 17 + 10, buffer.getPosition());
		int stringStart = buffer.getPosition();
		string.storeInBuffer(buffer);
		int stringBytes = buffer.getPosition() - stringStart;
		// The six characters of "résumé" take two bytes each, 12 in all.
		assertEquals(12, stringBytes);

		buffer.setPosition(0);
		DateItem date2 = new DateItem("d", -2, "K;");
		date2.loadFromBuffer(buffer, null);
		TimestampItem stamp2 = new TimestampItem("t", -2, 0, 8, 17, "yyyy-MM-dd HH:mm:ss.SSS",
			"J'yyyyMMddHHmmssfff';");
		stamp2.loadFromBuffer(buffer, null);
		SecondIntervalItem interval2 = new SecondIntervalItem("i", -2, 0, 2, 2, 2, 3, 359999L,
			"q'HHmmssfff';");
		interval2.loadFromBuffer(buffer, null);
		StringItem string2 = new StringItem("s", -1, "?S;");
		// The string reads only the byte count it is given, and loading a value leaves the
		// nullable item's status 0.
		string2.loadFromBuffer(buffer, stringBytes);

		Calendar day = date2.getValue(null);
		assertEquals(2024, day.get(Calendar.YEAR));
		assertEquals(Calendar.FEBRUARY, day.get(Calendar.MONTH));
		assertEquals(29, day.get(Calendar.DATE));
		TimestampData time = stamp2.getValue(null);
		assertEquals(58, time.calendar.get(Calendar.SECOND));
		// The pattern keeps three fraction digits (fff), so 123456 microseconds comes back as
		// 123000.
		assertEquals(123000, time.microseconds);
		assertArrayEquals(new long[] { -3725, -500000 }, interval2.getValue(null));
		// -3725 seconds and -500000 microseconds are -1 hour, 2 minutes and 5.5 seconds.
		assertEquals("-1:02:05.500", interval2.toConcatString(null));
		assertEquals("r\u00e9sum\u00e9", string2.getValue());
		assertEquals(0, string2.getNullStatus());

		// bytes that are no value are kept, reading the value fails, and they are written back
		// unchanged: the month 13 of a date, the digit A of a packed decimal
		SmallNumericItem decimal = new SmallNumericItem("n", -2, 5, (byte) 8, "d5:0;");
		// Five digits in packed form are 12 34 5D, with the low nibble D the minus sign.
		decimal.setValue(-12345);
		ByteStorage packed = new ByteStorage(3);
		decimal.storeInBuffer(packed);
		assertArrayEquals(new byte[] { 0x12, 0x34, 0x5D }, packed.getBytes());
		byte[] badDate = "20241301".getBytes();
		byte[] badDecimal = { (byte) 0xA2, 0x34, 0x5D };
		DateItem date3 = new DateItem("d3", -2, "K;");
		// The storages get copies, so the bytes compared at the end are not the ones they hold.
		date3.loadFromBuffer(new ByteStorage(badDate.clone()), null);
		SmallNumericItem decimal2 = new SmallNumericItem("n2", -2, 5, (byte) 8, "d5:0;");
		decimal2.loadFromBuffer(new ByteStorage(badDecimal.clone()), null);
		try
		{
			date3.getValue(null);
			fail("month 13 was read as a date");
		}
		catch (JavartException e)
		{
			// Loading kept the bad bytes without error; only reading the value fails.
			assertEquals("EGL0101E", e.getMessageID());
		}
		try
		{
			decimal2.getValue(null);
			fail("A was read as a digit");
		}
		catch (JavartException e)
		{
			assertEquals("EGL0101E", e.getMessageID());
		}
		// The kept bytes go out unchanged: 8 date bytes, then 3 decimal bytes.
		ByteStorage out = new ByteStorage(11);
		date3.storeInBuffer(out);
		decimal2.storeInBuffer(out);
		byte[] both = new byte[11];
		System.arraycopy(badDate, 0, both, 0, 8);
		System.arraycopy(badDecimal, 0, both, 8, 3);
		assertArrayEquals(both, out.getBytes());
	}

	/**
	 * An interval beyond its largest value wraps once; the fraction is cut to
	 * the digits of the interval.
	 */
	@Test
	public void intervalWrapsAndCutsItsFraction() throws JavartException
	{
		// The largest value is 5999, so 6005 wraps once to 5. The one fraction digit cuts 987654
		// to 900000 without rounding.
		SecondIntervalItem interval = new SecondIntervalItem("i", -2, 0, 0, 2, 2, 1, 5999L, "q'mmssf';");
		interval.setValue(6005, 987654);
		assertArrayEquals(new long[] { 5, 900000 }, interval.getValue(null));
		assertEquals("0:05.9", interval.toConcatString(null));
	}

	/**
	 * Negating a positive interval negates its fraction of a second too.
	 */
	@Test
	public void negatedIntervalIsNegativeThroughout() throws JavartException
	{
		SecondIntervalItem interval = new SecondIntervalItem("i", -2, 0, 0, 2, 2, 1, 5999L, "q'mmssf';");
		interval.setValue(5, 500000);
		SecondIntervalValue negated = com.ibm.javart.operations.Negate.run(null, interval);
		// The fraction takes the sign of the seconds, so -5 pairs with -500000, not +500000.
		assertArrayEquals(new long[] { -5, -500000 }, negated.getValue(null));
	}

	/**
	 * A substring of a CHAR field, as a page bean or a session keeps it,
	 * comes back from serialization with its text.
	 */
	@Test
	public void charSubstringSurvivesSerialization() throws Exception
	{
		CharItem code = new CharItem("code", -2, 5, false, "C5;");
		code.setValue("abcde");
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
		// Positions are 1-based and inclusive: 2 to 3 of "abcde" is "bc".
		out.writeObject(code.substringItem(null, 2, 3));
		out.close();
		Object copy = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("bc", ((CharItem) copy).getValueAsString());
	}

	/**
	 * An interval of months, as a page bean or a session keeps it, comes back
	 * from serialization with its value.
	 */
	@Test
	public void monthIntervalSurvivesSerialization() throws Exception
	{
		MonthIntervalItem interval = new MonthIntervalItem("m", -2, 4, 2, 999999L, "Q'yyyyMM';");
		// The value counts months: 14 is 1 year and 2 months.
		interval.setValue(14);
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
		out.writeObject(interval);
		out.close();
		Object copy = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals(14, ((MonthIntervalItem) copy).getValue(null));
	}
}
