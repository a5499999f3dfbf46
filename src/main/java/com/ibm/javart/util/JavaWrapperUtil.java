/*
 * Moves the Java values of array elements into and out of a ByteStorage buffer in the byte layout
 * of the runtime's own item types. Every store method makes a new item of the matching type, sets
 * or assigns the value, and lets the item write itself with storeInBuffer. Every load method makes
 * an item from the same arguments, reads it with loadFromBuffer and returns its value. A load
 * therefore has to get the same length, decimals, type code or pattern the store used, since the
 * item built from them decides how the bytes are read. Nothing is kept between calls; the buffer
 * is the only thing they share.
 */
package com.ibm.javart.util;

import com.ibm.javart.BigNumericItem;
import com.ibm.javart.BigintItem;
import com.ibm.javart.BinDecItem;
import com.ibm.javart.BooleanItem;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharItem;
import com.ibm.javart.DateItem;
import com.ibm.javart.DbcharItem;
import com.ibm.javart.FloatItem;
import com.ibm.javart.HexItem;
import com.ibm.javart.IntItem;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharItem;
import com.ibm.javart.MonthIntervalItem;
import com.ibm.javart.NumericDecItem;
import com.ibm.javart.NumericItem;
import com.ibm.javart.SecondIntervalItem;
import com.ibm.javart.SmallNumericItem;
import com.ibm.javart.SmallfloatItem;
import com.ibm.javart.SmallintItem;
import com.ibm.javart.StringItem;
import com.ibm.javart.TimeItem;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampItem;
import com.ibm.javart.UnicodeItem;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.operations.ConvertToString;
import com.ibm.javart.resources.Program;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Stores the Java values of the array wrappers in a buffer, and loads them
 * back, in the layout of the runtime's own items: each value goes through an
 * item of its type, so a called program reads its parameters as it reads any
 * item of that type.
 */
public class JavaWrapperUtil
{
	/**
	 * Every temporary item gets this name; the item is dropped when the call returns.
	 */
	private static final String NAME = "element";

	/**
	 * value must not be null: unboxing it with intValue throws NullPointerException, and the same
	 * holds for the other boxed stores that unbox.
	 */
	public static void storeIntInBuffer( Program program, ByteStorage buffer, Integer value )
	{
		IntItem item = ItemFactory.createInt( NAME, false );
		item.setValue( value.intValue() );
		item.storeInBuffer( buffer );
	}

	public static int loadIntFromBuffer( Program program, ByteStorage buffer )
	{
		IntItem item = ItemFactory.createInt( NAME, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	public static void storeSmallintInBuffer( Program program, ByteStorage buffer, Short value )
	{
		SmallintItem item = ItemFactory.createSmallint( NAME, false );
		item.setValue( value.shortValue() );
		item.storeInBuffer( buffer );
	}

	public static short loadSmallintFromBuffer( Program program, ByteStorage buffer )
	{
		SmallintItem item = ItemFactory.createSmallint( NAME, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	public static void storeBigintInBuffer( Program program, ByteStorage buffer, Long value )
	{
		BigintItem item = ItemFactory.createBigint( NAME, false );
		item.setValue( value.longValue() );
		item.storeInBuffer( buffer );
	}

	public static long loadBigintFromBuffer( Program program, ByteStorage buffer )
	{
		BigintItem item = ItemFactory.createBigint( NAME, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	public static void storeFloatInBuffer( Program program, ByteStorage buffer, Double value )
	{
		FloatItem item = ItemFactory.createFloat( NAME, false );
		item.setValue( value.doubleValue() );
		item.storeInBuffer( buffer );
	}

	public static double loadFloatFromBuffer( Program program, ByteStorage buffer )
	{
		FloatItem item = ItemFactory.createFloat( NAME, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	public static void storeSmallfloatInBuffer( Program program, ByteStorage buffer, Float value )
	{
		SmallfloatItem item = ItemFactory.createSmallfloat( NAME, false );
		item.setValue( value.floatValue() );
		item.storeInBuffer( buffer );
	}

	public static float loadSmallfloatFromBuffer( Program program, ByteStorage buffer )
	{
		SmallfloatItem item = ItemFactory.createSmallfloat( NAME, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	public static void storeBooleanInBuffer( Program program, ByteStorage buffer, Boolean value )
	{
		BooleanItem item = ItemFactory.createBoolean( NAME, false );
		item.setValue( value.booleanValue() );
		item.storeInBuffer( buffer );
	}

	public static boolean loadBooleanFromBuffer( Program program, ByteStorage buffer )
	{
		BooleanItem item = ItemFactory.createBoolean( NAME, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	/**
	 * A CHAR of the given length: the text is cut or padded with blanks.
	 */
	public static void storeCharInBuffer( Program program, ByteStorage buffer, String value, int length )
	{
		// The fixed length decides how many characters are kept, so the load must pass the same
		// length to read the value back.
		CharItem item = ItemFactory.createChar( NAME, length, true, false );
		item.setValue( value );
		item.storeInBuffer( buffer );
	}

	public static String loadCharFromBuffer( Program program, ByteStorage buffer, int length )
	{
		CharItem item = ItemFactory.createChar( NAME, length, true, false );
		item.loadFromBuffer( buffer, program );
		return item.getValueAsString();
	}

	public static void storeDbcharInBuffer( Program program, ByteStorage buffer, String value, int length )
	{
		DbcharItem item = ItemFactory.createDbchar( NAME, length, true, false );
		item.setValue( value );
		item.storeInBuffer( buffer );
	}

	public static String loadDbcharFromBuffer( Program program, ByteStorage buffer, int length )
	{
		DbcharItem item = ItemFactory.createDbchar( NAME, length, true, false );
		item.loadFromBuffer( buffer, program );
		return item.getValueAsString();
	}

	public static void storeMbcharInBuffer( Program program, ByteStorage buffer, String value, int length )
	{
		MbcharItem item = ItemFactory.createMbchar( NAME, length, true, false );
		// Unlike the CHAR, DBCHAR and UNICODE stores, the MBCHAR item takes the program when its
		// value is set.
		item.setValue( value, program );
		item.storeInBuffer( buffer );
	}

	public static String loadMbcharFromBuffer( Program program, ByteStorage buffer, int length )
	{
		MbcharItem item = ItemFactory.createMbchar( NAME, length, true, false );
		item.loadFromBuffer( buffer, program );
		return item.getValueAsString();
	}

	public static void storeUnicodeInBuffer( Program program, ByteStorage buffer, String value, int length )
	{
		UnicodeItem item = ItemFactory.createUnicode( NAME, length, true, false );
		item.setValue( value );
		item.storeInBuffer( buffer );
	}

	public static String loadUnicodeFromBuffer( Program program, ByteStorage buffer, int length )
	{
		UnicodeItem item = ItemFactory.createUnicode( NAME, length, true, false );
		item.loadFromBuffer( buffer, program );
		// UNICODE returns getValue, while the other fixed-length text loads return
		// getValueAsString.
		return item.getValue();
	}

	/**
	 * A STRING; its length in the buffer is given by the wrapper when it loads.
	 */
	public static void storeStringInBuffer( Program program, ByteStorage buffer, String value, int maxLength )
	{
		// A maxLength above 0 makes a limited STRING, e.g. 10 for a STRING of at most 10
		// characters; 0 or less makes a STRING without a limit, and the load must choose the same
		// way.
		StringItem item = maxLength > 0 ? ItemFactory.createLimitedString( NAME, maxLength, false ) : ItemFactory.createString( NAME, false );
		item.setValue( value );
		item.storeInBuffer( buffer );
	}

	public static String loadStringFromBuffer( Program program, ByteStorage buffer, int numBytes, int maxLength )
	{
		StringItem item = maxLength > 0 ? ItemFactory.createLimitedString( NAME, maxLength, false ) : ItemFactory.createString( NAME, false );
		// Unlike the other loads, this one gets a byte count instead of the program, so the caller
		// has to know how many bytes the stored text took.
		item.loadFromBuffer( buffer, numBytes );
		return item.getValue();
	}

	public static void storeHexInBuffer( Program program, ByteStorage buffer, byte[] value, int length )
	{
		HexItem item = ItemFactory.createHex( NAME, length, false );
		item.setValue( value );
		item.storeInBuffer( buffer );
	}

	public static byte[] loadHexFromBuffer( Program program, ByteStorage buffer, int length )
	{
		HexItem item = ItemFactory.createHex( NAME, length, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue();
	}

	public static void storeDateInBuffer( Program program, ByteStorage buffer, Date value )
	{
		// The java.sql.Date's milliseconds are placed on a calendar of the runtime's default time
		// zone, and the DateItem is set from that calendar.
		Calendar cal = DateTimeUtil.getNewCalendar();
		cal.setTimeInMillis( value.getTime() );
		DateItem item = ItemFactory.createDate( NAME, false );
		item.setValue( cal );
		item.storeInBuffer( buffer );
	}

	/**
	 * Bytes that are no date fail with an IllegalArgumentException that
	 * carries the runtime's message (the wrappers' load declares no
	 * JavartException).
	 */
	public static Date loadDateFromBuffer( Program program, ByteStorage buffer )
	{
		DateItem item = ItemFactory.createDate( NAME, false );
		item.loadFromBuffer( buffer, program );
		try
		{
			// getValue gives the item's Calendar, and its instant in milliseconds makes the
			// java.sql.Date.
			return new Date( item.getValue( program ).getTimeInMillis() );
		}
		catch ( JavartException ex )
		{
			// The JavartException stays attached as the cause, so its stack trace is not lost.
			throw new IllegalArgumentException( ex.getMessage(), ex );
		}
	}

	public static void storeTimeInBuffer( Program program, ByteStorage buffer, Time value )
	{
		TimeItem item = ItemFactory.createTime( NAME, false );
		// The time item is set straight from the milliseconds of the java.sql.Time, with no
		// calendar in between.
		item.setValue( value.getTime() );
		item.storeInBuffer( buffer );
	}

	/**
	 * Bytes that are no time fail as in loadDateFromBuffer.
	 */
	public static Time loadTimeFromBuffer( Program program, ByteStorage buffer )
	{
		TimeItem item = ItemFactory.createTime( NAME, false );
		item.loadFromBuffer( buffer, program );
		try
		{
			// getValue gives milliseconds here, which the java.sql.Time constructor takes as they
			// are.
			return new Time( item.getValue( program ) );
		}
		catch ( JavartException ex )
		{
			throw new IllegalArgumentException( ex.getMessage(), ex );
		}
	}

	/**
	 * A TIMESTAMP with the given pattern (e.g. "yyyyMMddHHmmssffffff"); the
	 * nanoseconds of the Java value give the microseconds.
	 */
	public static void storeTimestampInBuffer( Program program, ByteStorage buffer, Timestamp value, String pattern )
	{
		Calendar cal = DateTimeUtil.getNewCalendar();
		cal.setTimeInMillis( value.getTime() );
		TimestampItem item = ItemFactory.createTimestamp( NAME, pattern, false );
		// Nanoseconds are cut, not rounded, to microseconds: 123456789 nanoseconds give 123456
		// microseconds, so a round trip loses the last three digits.
		item.setValue( cal, value.getNanos() / 1000 );
		item.storeInBuffer( buffer );
	}

	public static Timestamp loadTimestampFromBuffer( Program program, ByteStorage buffer, String pattern ) throws JavartException
	{
		TimestampItem item = ItemFactory.createTimestamp( NAME, pattern, false );
		item.loadFromBuffer( buffer, program );
		// TimestampData holds the calendar and the microseconds separately; both are read below.
		TimestampData data = item.getValue( program );
		Timestamp result = new Timestamp( data.calendar.getTimeInMillis() );
		// setNanos replaces the whole fraction of the second that the constructor set from the
		// milliseconds: 123456 microseconds give 123456000 nanoseconds.
		result.setNanos( data.microseconds * 1000 );
		return result;
	}

	/**
	 * An INTERVAL of months; the Java value is its text (e.g. "0102" for one
	 * year two months with the pattern "yyMM").
	 */
	public static void storeMonthIntervalInBuffer( Program program, ByteStorage buffer, String value, String pattern ) throws JavartException
	{
		MonthIntervalItem item = ItemFactory.createMonthInterval( NAME, pattern, false );
		// The cast to Object picks the Assign.run overload that takes an Object, so the text is
		// assigned to the item as any other value would be, and a failure comes out as
		// JavartException.
		Assign.run( program, item, (Object)value );
		item.storeInBuffer( buffer );
	}

	public static String loadMonthIntervalFromBuffer( Program program, ByteStorage buffer, String pattern ) throws JavartException
	{
		MonthIntervalItem item = ItemFactory.createMonthInterval( NAME, pattern, false );
		item.loadFromBuffer( buffer, program );
		// The interval goes back out as text through ConvertToString, not as a number of months.
		return ConvertToString.run( program, item );
	}

	public static void storeSecondIntervalInBuffer( Program program, ByteStorage buffer, String value, String pattern ) throws JavartException
	{
		SecondIntervalItem item = ItemFactory.createSecondInterval( NAME, pattern, false );
		// As for months, but the item is an interval of seconds with its own pattern.
		Assign.run( program, item, (Object)value );
		item.storeInBuffer( buffer );
	}

	public static String loadSecondIntervalFromBuffer( Program program, ByteStorage buffer, String pattern ) throws JavartException
	{
		SecondIntervalItem item = ItemFactory.createSecondInterval( NAME, pattern, false );
		item.loadFromBuffer( buffer, program );
		return ConvertToString.run( program, item );
	}

	/**
	 * A BIN with decimals; the Float or Double is assigned as a number, so it
	 * is rounded or cut to the decimals as any assignment does.
	 */
	public static void storeBinDecInBuffer( Program program, ByteStorage buffer, Number value, int length, int decimals ) throws JavartException
	{
		BinDecItem item = ItemFactory.createBinDec( NAME, length, decimals, false );
		Assign.run( program, item, (Object)value );
		item.storeInBuffer( buffer );
	}

	public static double loadBinDecFromBuffer( Program program, ByteStorage buffer, int length, int decimals )
	{
		BinDecItem item = ItemFactory.createBinDec( NAME, length, decimals, false );
		item.loadFromBuffer( buffer, program );
		// The load returns a double made from getValue, so a value with more significant digits
		// than a double holds loses them, and store and load do not round-trip exactly for such
		// values.
		return item.getValue().doubleValue();
	}

	/**
	 * Numbers of fewer than 10 digits without decimals, in the form of the
	 * type (NUM, NUMC, DECIMAL, PACF ...).
	 */
	public static void storeSmallNumericInBuffer( Program program, ByteStorage buffer, Object value, int length, byte type ) throws JavartException
	{
		SmallNumericItem item = ItemFactory.createSmallNumeric( NAME, length, type, false );
		// value is an Object, so any type Assign.run accepts can be stored here, e.g. an Integer
		// or a Short.
		Assign.run( program, item, value );
		item.storeInBuffer( buffer );
	}

	public static int loadSmallNumericFromBuffer( Program program, ByteStorage buffer, int length, byte type ) throws JavartException
	{
		SmallNumericItem item = ItemFactory.createSmallNumeric( NAME, length, type, false );
		item.loadFromBuffer( buffer, program );
		// The digits are read in the form the type code gives, so the same type code must be
		// passed here as on the store.
		return item.getValue( program );
	}

	/**
	 * Numbers of 10 to 18 digits without decimals.
	 */
	public static void storeNumericInBuffer( Program program, ByteStorage buffer, Long value, int length, byte type ) throws JavartException
	{
		NumericItem item = ItemFactory.createNumeric( NAME, length, type, false );
		// The Long is passed to Assign.run as an Object rather than unboxed here.
		Assign.run( program, item, (Object)value );
		item.storeInBuffer( buffer );
	}

	public static long loadNumericFromBuffer( Program program, ByteStorage buffer, int length, byte type ) throws JavartException
	{
		NumericItem item = ItemFactory.createNumeric( NAME, length, type, false );
		item.loadFromBuffer( buffer, program );
		return item.getValue( program );
	}

	/**
	 * Numbers of 19 digits or more without decimals.
	 */
	public static void storeBigNumericInBuffer( Program program, ByteStorage buffer, BigInteger value, int length, byte type ) throws JavartException
	{
		BigNumericItem item = ItemFactory.createBigNumeric( NAME, length, type, false );
		Assign.run( program, item, (Object)value );
		item.storeInBuffer( buffer );
	}

	public static BigInteger loadBigNumericFromBuffer( Program program, ByteStorage buffer, int length, byte type ) throws JavartException
	{
		BigNumericItem item = ItemFactory.createBigNumeric( NAME, length, type, false );
		item.loadFromBuffer( buffer, program );
		// The value comes back as a BigInteger, so digits past the range of a long are kept.
		return item.getValue( program );
	}

	/**
	 * Numbers with decimals; the value is a BigDecimal, Float or Double (the
	 * element class of the wrapper).
	 */
	public static void storeNumericDecInBuffer( Program program, ByteStorage buffer, Object value, int length, int decimals, byte type ) throws JavartException
	{
		NumericDecItem item = ItemFactory.createNumericDec( NAME, length, decimals, type, false );
		// Float and Double go through their text form, which gives the decimal the Java value
		// prints as: a Double of 0.1 becomes 0.1, where new BigDecimal(0.1) would give
		// 0.1000000000000000055511151231257827...; the item's length and decimals then limit it.
		Assign.run( program, item, value instanceof BigDecimal ? value : new BigDecimal( value.toString() ) );
		item.storeInBuffer( buffer );
	}

	public static BigDecimal loadNumericDecFromBuffer( Program program, ByteStorage buffer, int length, int decimals, byte type ) throws JavartException
	{
		NumericDecItem item = ItemFactory.createNumericDec( NAME, length, decimals, type, false );
		item.loadFromBuffer( buffer, program );
		// The result is a BigDecimal whatever element class the store was given, so a Double store
		// comes back as a BigDecimal.
		return item.getValue( program );
	}
}
