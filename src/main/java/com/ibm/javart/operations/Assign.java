package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BlobValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.ByteStorage;
import com.ibm.javart.CharValue;
import com.ibm.javart.ClobValue;
import com.ibm.javart.Container;
import com.ibm.javart.DateValue;
import com.ibm.javart.DbcharValue;
import com.ibm.javart.ExternalTypeFieldBase;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MbcharValue;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Storage;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.UnicodeValue;
import com.ibm.javart.Value;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.ref.AnyRef;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * The assignment statement: <code>target = source</code>.
 * <P>
 * Every <code>run</code> method changes the target to the value of the source,
 * converting it by the runtime's rules, and returns the target.
 * <UL>
 * <LI>A null source (Java null, {@link Null#NULL}, a null item) sets a
 * nullable target to null and sets a target that is not nullable empty.
 * <LI>A reference source is replaced by the value it refers to.
 * <LI>Numbers are rounded (half away from zero) or truncated, as the program's
 * <code>ezeTruncateDecimals</code> says, to the decimals of the target. A
 * value that does not fit the target sets the overflow indicator and raises
 * EGL0049E (in V6.0 exception mode with handleOverflow not 1, the high-order
 * digits are dropped instead).
 * <LI>Text assigned to a number must be a number (EGL0102E otherwise); numbers
 * and dates assigned to text become their text form.
 * <LI>A source that cannot be assigned to the target raises the unsupported
 * operands error.
 * </UL>
 */
public class Assign
{
	/**
	 * Not instantiable; use the static <code>run()</code> methods.
	 */
	private Assign() {}

	/** The largest value with n digits, for n up to 32: 10<sup>n</sup> - 1. */
	public static final BigInteger[] MAX_DIGIT_ORIENTED_BI_VALUES = new BigInteger[ 33 ];

	/** The smallest value with n digits, for n up to 32: -(10<sup>n</sup> - 1). */
	public static final BigInteger[] MIN_DIGIT_ORIENTED_BI_VALUES = new BigInteger[ 33 ];

	/**
	 * Index n holds 10^n - 1 and its negative, so index 3 gives 999 and -999 and index 0 gives 0.
	 * A length above 32 is outside the tables.
	 */
	static
	{
		BigInteger power = BigInteger.ONE;
		for ( int i = 0; i < MAX_DIGIT_ORIENTED_BI_VALUES.length; i++ )
		{
			MAX_DIGIT_ORIENTED_BI_VALUES[ i ] = power.subtract( BigInteger.ONE );
			MIN_DIGIT_ORIENTED_BI_VALUES[ i ] = MAX_DIGIT_ORIENTED_BI_VALUES[ i ].negate();
			power = power.multiply( BigInteger.TEN );
		}
	}

	/**
	 * The largest value of a decimal item: length digits, decimals of them
	 * after the point. For example (5, 2) gives 999.99.
	 */
	public static BigDecimal getNumericDecMax( int length, int decimals )
	{
		// Length counts every digit, decimals included: (5, 2) uses 99999 with scale 2.
		return new BigDecimal( MAX_DIGIT_ORIENTED_BI_VALUES[ length ], decimals );
	}

	/**
	 * The smallest value of a decimal item, the negative of {@link #getNumericDecMax(int, int)}.
	 */
	public static BigDecimal getNumericDecMin( int length, int decimals )
	{
		return new BigDecimal( MIN_DIGIT_ORIENTED_BI_VALUES[ length ], decimals );
	}

	/**
	 * The largest value of a BIN item. Its limit is binary: up to 4 digits are
	 * held in a short, up to 9 in an int, more in a long. For example (4, 2)
	 * gives 327.67.
	 */
	public static BigDecimal getBinDecMax( int length, int decimals )
	{
		long max = length < 5 ? Short.MAX_VALUE : length < 10 ? Integer.MAX_VALUE : Long.MAX_VALUE;
		return BigDecimal.valueOf( max, decimals );
	}

	/**
	 * The smallest value of a BIN item; see {@link #getBinDecMax(int, int)}.
	 */
	public static BigDecimal getBinDecMin( int length, int decimals )
	{
		// Binary limits are asymmetric: (4, 2) gives -327.68 against a maximum of 327.67.
		long min = length < 5 ? Short.MIN_VALUE : length < 10 ? Integer.MIN_VALUE : Long.MIN_VALUE;
		return BigDecimal.valueOf( min, decimals );
	}

	/**
	 * Tells whether the source record can be assigned to the target record: it
	 * is an instance of the target's class, or both records have the same
	 * signature.
	 */
	public static boolean assignable( Object target, Object source )
	{
		if ( target == null || source == null )
		{
			return false;
		}
		if ( target.getClass().isInstance( source ) )
		{
			return true;
		}
		if ( target instanceof Storage && source instanceof Storage )
		{
			String signature = ((Storage) target).signature();
			// A record with a null signature never matches by signature.
			return signature != null && signature.equals( ((Storage) source).signature() );
		}
		return false;
	}

	/*
	 * TARGETS OF ANY TYPE
	 */

	/**
	 * Assigns to a target whose type is only known at run time.
	 */
	public static Object run( Program program, Object target, Object source ) throws JavartException
	{
		// A target that is both a Container and a Reference takes the Container branch, because
		// Container is tested first.
		if ( target instanceof Value )
		{
			return run( program, (Value) target, source );
		}
		if ( target instanceof Container )
		{
			return run( program, (Container) target, source );
		}
		if ( target instanceof Reference )
		{
			return run( program, (Reference) target, source );
		}
		if ( target instanceof DynamicArray )
		{
			return run( program, (DynamicArray) target, source );
		}
		if ( target instanceof ExternalTypeFieldBase )
		{
			// A field of an external type refers to the same Java object as the source.
			((ExternalTypeFieldBase) target).set( source instanceof ExternalTypeFieldBase ? ((ExternalTypeFieldBase) source).get() : source );
			return target;
		}
		if ( target == null )
		{
			JavartUtil.throwNullValueException( program );
		}
		unsupported( program, target, source );
		return target;
	}

	/**
	 * Assigns to an item, by the item's value type.
	 */
	public static Value run( Program program, Value target, Object source ) throws JavartException
	{
		// Codes 1 and 22 both take the StringValue path. An unknown code raises the unsupported
		// operands error.
		switch ( target.getValueType() )
		{
			case 1:
			case 22:
				return run( program, (StringValue) target, source );
			case 2:
				return run( program, (CharValue) target, source );
			case 3:
				return run( program, (MbcharValue) target, source );
			case 4:
				return run( program, (DbcharValue) target, source );
			case 5:
				return run( program, (UnicodeValue) target, source );
			case 6:
				return run( program, (HexValue) target, source );
			case 7:
				return run( program, (SmallintValue) target, source );
			case 8:
				return run( program, (IntValue) target, source );
			case 9:
				return run( program, (BigintValue) target, source );
			case 10:
				return run( program, (BinDecValue) target, source );
			case 11:
				return run( program, (FloatValue) target, source );
			case 12:
				return run( program, (SmallfloatValue) target, source );
			case 13:
				return run( program, (SmallNumericValue) target, source );
			case 14:
				return run( program, (NumericValue) target, source );
			case 15:
				return run( program, (BigNumericValue) target, source );
			case 16:
				return run( program, (NumericDecValue) target, source );
			case 17:
				return run( program, (DateValue) target, source );
			case 18:
				return run( program, (TimeValue) target, source );
			case 19:
				return run( program, (TimestampValue) target, source );
			case 20:
				return run( program, (BlobValue) target, source );
			case 21:
				return run( program, (ClobValue) target, source );
			case 23:
				return run( program, (MonthIntervalValue) target, source );
			case 24:
				return run( program, (SecondIntervalValue) target, source );
			case 25:
				return run( program, (BooleanValue) target, source );
		}
		unsupported( program, target, source );
		return target;
	}

	/*
	 * TEXT TARGETS
	 */

	public static StringValue run( Program program, StringValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			target.setValue( text( program, target, source ) );
			notNull( target );
		}
		return target;
	}

	public static CharValue run( Program program, CharValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			// Hex bytes are moved as they are.
			if ( source instanceof HexValue || source instanceof byte[] )
			{
				// Hex bytes skip text conversion.
				target.setValue( source instanceof HexValue ? ((HexValue) source).getValue() : (byte[]) source );
			}
			else
			{
				target.setValue( text( program, target, source ) );
			}
			notNull( target );
		}
		return target;
	}

	/**
	 * Text into a char item: it is cut or padded with blanks; this cannot fail.
	 * A null String sets the item to blanks, and to null when it is nullable.
	 */
	public static CharValue run( Program program, CharValue target, String source )
	{
		// Unlike the Object overload, SetEmpty is not run; the item is set to blanks directly.
		if ( source == null )
		{
			target.setValue( "" );
			if ( target.getNullStatus() != -2 )
			{
				target.setNullStatus( -1 );
			}
			return target;
		}
		target.setValue( source );
		notNull( target );
		return target;
	}

	public static MbcharValue run( Program program, MbcharValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			if ( source instanceof HexValue || source instanceof byte[] )
			{
				target.setValue( source instanceof HexValue ? ((HexValue) source).getValue() : (byte[]) source, program );
			}
			else
			{
				target.setValue( text( program, target, source ), program );
			}
			notNull( target );
		}
		return target;
	}

	public static DbcharValue run( Program program, DbcharValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			if ( source instanceof HexValue || source instanceof byte[] )
			{
				target.setValue( source instanceof HexValue ? ((HexValue) source).getValue() : (byte[]) source );
			}
			else
			{
				target.setValue( text( program, target, source ) );
			}
			notNull( target );
		}
		return target;
	}

	public static UnicodeValue run( Program program, UnicodeValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			target.setValue( text( program, target, source ) );
			notNull( target );
		}
		return target;
	}

	/**
	 * A hex item takes the bytes of a hex item or a byte array, or the hex
	 * digits of text.
	 */
	public static HexValue run( Program program, HexValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			if ( source instanceof HexValue )
			{
				target.setValue( ((HexValue) source).getValue() );
			}
			else if ( source instanceof byte[] )
			{
				target.setValue( (byte[]) source );
			}
			else if ( source instanceof String || isText( source ) )
			{
				target.setValue( text( program, target, source ), program );
			}
			else
			{
				unsupported( program, target, source );
			}
			notNull( target );
		}
		return target;
	}

	/*
	 * NUMERIC TARGETS
	 */

	public static SmallintValue run( Program program, SmallintValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			// With overflow tolerated, 4 integer digits are kept: 54321 becomes 4321, which is
			// always within a short.
			BigDecimal value = fit( program, target, decimal( program, target, source ), 0,
				BigDecimal.valueOf( Short.MIN_VALUE ), BigDecimal.valueOf( Short.MAX_VALUE ), 4 );
			target.setValue( value.shortValue() );
			notNull( target );
		}
		return target;
	}

	public static IntValue run( Program program, IntValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			// An INT does not go through fit here; its limits and rounding are left to
			// AssignToInt.
			target.setValue( AssignToInt.run( program, number( program, target, source ) ) );
			notNull( target );
		}
		return target;
	}

	public static BigintValue run( Program program, BigintValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			// With overflow tolerated, 18 low-order digits are kept, so 10^19 becomes 0.
			BigDecimal value = fit( program, target, decimal( program, target, source ), 0,
				BigDecimal.valueOf( Long.MIN_VALUE ), BigDecimal.valueOf( Long.MAX_VALUE ), 18 );
			target.setValue( value.longValue() );
			notNull( target );
		}
		return target;
	}

	public static BinDecValue run( Program program, BinDecValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			// The integer digits are length minus decimals; the limits come from the item itself.
			BigDecimal value = fit( program, target, decimal( program, target, source ), target.getDecimals(),
				target.getMinValue(), target.getMaxValue(), target.getLength() - target.getDecimals() );
			target.setValue( value );
			notNull( target );
		}
		return target;
	}

	public static SmallNumericValue run( Program program, SmallNumericValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			int length = target.getLength();
			// The length indexes the digit tables, so it must be from 0 to 32.
			BigDecimal value = fit( program, target, decimal( program, target, source ), 0,
				new BigDecimal( MIN_DIGIT_ORIENTED_BI_VALUES[ length ] ), new BigDecimal( MAX_DIGIT_ORIENTED_BI_VALUES[ length ] ), length );
			target.setValue( value.intValue() );
			notNull( target );
		}
		return target;
	}

	public static NumericValue run( Program program, NumericValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			int length = target.getLength();
			BigDecimal value = fit( program, target, decimal( program, target, source ), 0,
				new BigDecimal( MIN_DIGIT_ORIENTED_BI_VALUES[ length ] ), new BigDecimal( MAX_DIGIT_ORIENTED_BI_VALUES[ length ] ), length );
			target.setValue( value.longValue() );
			notNull( target );
		}
		return target;
	}

	public static BigNumericValue run( Program program, BigNumericValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			int length = target.getLength();
			BigDecimal value = fit( program, target, decimal( program, target, source ), 0,
				new BigDecimal( MIN_DIGIT_ORIENTED_BI_VALUES[ length ] ), new BigDecimal( MAX_DIGIT_ORIENTED_BI_VALUES[ length ] ), length );
			target.setValue( value.toBigInteger() );
			notNull( target );
		}
		return target;
	}

	public static NumericDecValue run( Program program, NumericDecValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			BigDecimal value = fit( program, target, decimal( program, target, source ), target.getDecimals(),
				target.getMinValue(), target.getMaxValue(), target.getLength() - target.getDecimals() );
			target.setValue( value );
			notNull( target );
		}
		return target;
	}

	public static FloatValue run( Program program, FloatValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			Object number = number( program, target, source );
			// A BigDecimal beyond the range of a double becomes infinity. No overflow check is
			// made for FLOAT.
			target.setValue( number instanceof BigDecimal ? ((BigDecimal) number).doubleValue() : ((Number) number).doubleValue() );
			notNull( target );
		}
		return target;
	}

	public static SmallfloatValue run( Program program, SmallfloatValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			target.setValue( AssignToSmallfloat.run( program, number( program, target, source ) ) );
			notNull( target );
		}
		return target;
	}

	/*
	 * DATE AND TIME TARGETS
	 */

	/**
	 * A date takes a date, the date of a timestamp, text in the default date
	 * format, or a number of days since December 31, 1899.
	 */
	public static DateValue run( Program program, DateValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( assignNull( program, target, source ) )
		{
			return target;
		}

		Calendar value;
		if ( source instanceof DateValue )
		{
			// Copied so the Calendar passed on is not the source's own object.
			value = (Calendar) ((DateValue) source).getValue( program ).clone();
		}
		else if ( source instanceof TimestampValue )
		{
			// Only year, month and day are kept; hours, minutes and seconds become 0.
			value = midnight( ((TimestampValue) source).getValue( program ).calendar );
		}
		else if ( source instanceof Calendar )
		{
			value = midnight( (Calendar) source );
		}
		else if ( source instanceof Date )
		{
			Calendar calendar = DateValue.newCalendar();
			calendar.setTime( (Date) source );
			value = midnight( calendar );
		}
		else if ( source instanceof String || isText( source ) )
		{
			String text = text( program, target, source ).trim();
			String pattern = program.egl__core__StrLib.defaultDateFormat.getValue();
			// An empty default date format falls back to MM/dd/yyyy. The text is trimmed first.
			value = DateValue.convert( program, text, pattern.length() == 0 ? "MM/dd/yyyy" : pattern );
		}
		else if ( source instanceof Number || isNumeric( source ) )
		{
			// Day 1 is January 1, 1900.
			BigDecimal days = decimal( program, target, source ).setScale( 0, BigDecimal.ROUND_DOWN );
			// The fraction is dropped toward zero: 32 is February 1, 1900, 0 is December 31, 1899,
			// and -1.7 becomes -1, December 30, 1899.
			value = DateValue.newCalendar();
			value.set( 1899, Calendar.DECEMBER, 31 );
			value.add( Calendar.DATE, days.intValue() );
		}
		else
		{
			unsupported( program, target, source );
			return target;
		}
		target.setValue( value );
		notNull( target );
		return target;
	}

	/**
	 * A time takes a time, the time of a timestamp, or text in the default
	 * time format.
	 */
	public static TimeValue run( Program program, TimeValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( assignNull( program, target, source ) )
		{
			return target;
		}

		long value;
		if ( source instanceof TimeValue )
		{
			value = ((TimeValue) source).getValue( program );
		}
		else if ( source instanceof TimestampValue )
		{
			// Only the hours, minutes and seconds of the time are used.
			value = ((TimestampValue) source).getValue( program ).calendar.getTimeInMillis();
		}
		else if ( source instanceof Calendar )
		{
			value = ((Calendar) source).getTimeInMillis();
		}
		else if ( source instanceof String || isText( source ) )
		{
			String text = text( program, target, source ).trim();
			String pattern = program.egl__core__StrLib.defaultTimeFormat.getValue();
			try
			{
				// An empty default time format falls back to HH:mm:ss. A parse failure raises a
				// cast from string to time.
				value = TimeValue.convert( text, pattern.length() == 0 ? "HH:mm:ss" : pattern );
			}
			catch ( java.text.ParseException e )
			{
				JavartUtil.throwTypeCastException( text, "string", "time", program );
				return target;
			}
		}
		else
		{
			unsupported( program, target, source );
			return target;
		}
		target.setValue( value );
		notNull( target );
		return target;
	}

	/**
	 * A timestamp takes a timestamp, a date (at midnight), a time (today), or
	 * text in the pattern of the timestamp.
	 */
	public static TimestampValue run( Program program, TimestampValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( assignNull( program, target, source ) )
		{
			return target;
		}

		if ( source instanceof TimestampValue )
		{
			TimestampData data = ((TimestampValue) source).getValue( program );
			// Calendar and microseconds are both copied, and the Calendar is cloned.
			target.setValue( (Calendar) data.calendar.clone(), data.microseconds );
		}
		else if ( source instanceof DateValue )
		{
			// A date has no fraction of a second, so microseconds are 0.
			target.setValue( (Calendar) ((DateValue) source).getValue( program ).clone(), 0 );
		}
		else if ( source instanceof TimeValue )
		{
			// The time on today's date.
			Calendar time = DateValue.newCalendar();
			time.setTimeInMillis( ((TimeValue) source).getValue( program ) );
			Calendar calendar = DateValue.newCalendar();
			// Only hour, minute and second come from the time; the date comes from the new
			// calendar.
			calendar.set( Calendar.HOUR_OF_DAY, time.get( Calendar.HOUR_OF_DAY ) );
			calendar.set( Calendar.MINUTE, time.get( Calendar.MINUTE ) );
			calendar.set( Calendar.SECOND, time.get( Calendar.SECOND ) );
			target.setValue( calendar, 0 );
		}
		else if ( source instanceof Calendar )
		{
			target.setValue( (Calendar) source );
		}
		else if ( source instanceof Date )
		{
			Calendar calendar = DateValue.newCalendar();
			calendar.setTime( (Date) source );
			target.setValue( calendar );
		}
		else if ( source instanceof String || isText( source ) )
		{
			String text = text( program, target, source ).trim();
			Calendar calendar;
			try
			{
				calendar = DateValue.newCalendar();
				// java.text date formats are not safe for concurrent use. The format is fetched
				// and used only inside the block guarded by DateTimeUtil.LOCK.
				synchronized ( com.ibm.javart.util.DateTimeUtil.LOCK )
				{
					// Text is parsed by the target's own formatting pattern. A ParseException
					// becomes a cast from string to timestamp.
					calendar.setTime( com.ibm.javart.util.DateTimeUtil.getDateFormat( target.getFormattingPattern() ).parse( text ) );
				}
			}
			catch ( java.text.ParseException e )
			{
				JavartUtil.throwTypeCastException( text, "string", "timestamp", program );
				return target;
			}
			target.setValue( calendar );
		}
		else
		{
			unsupported( program, target, source );
			return target;
		}
		notNull( target );
		return target;
	}

	/**
	 * A month interval takes a month interval, text, or a number in the form
	 * of its digits (YYYYMM).
	 */
	public static MonthIntervalValue run( Program program, MonthIntervalValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( assignNull( program, target, source ) )
		{
			return target;
		}

		long months;
		if ( source instanceof MonthIntervalValue )
		{
			months = ((MonthIntervalValue) source).getValue( program );
			// The magnitude is compared, so negative intervals have the same limit.
			if ( Math.abs( months ) > target.getMaxValue() )
			{
				overflow( program, target, Long.toString( months ) );
			}
		}
		else if ( source instanceof String || isText( source ) )
		{
			months = target.convert( text( program, target, source ), program );
		}
		else if ( source instanceof Number || isNumeric( source ) )
		{
			// toBigInteger drops the fraction toward zero, so 12.9 becomes 12 before conversion.
			months = target.convert( decimal( program, target, source ).toBigInteger(), program );
		}
		else
		{
			unsupported( program, target, source );
			return target;
		}
		target.setValue( months );
		notNull( target );
		return target;
	}

	/**
	 * A second interval takes a second interval.
	 */
	public static SecondIntervalValue run( Program program, SecondIntervalValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( assignNull( program, target, source ) )
		{
			return target;
		}

		if ( source instanceof SecondIntervalValue )
		{
			long[] value = ((SecondIntervalValue) source).getValue( program );
			// Only the first element is checked against the limit; the second is passed on as it
			// is.
			if ( Math.abs( value[ 0 ] ) > target.getMaxValue() )
			{
				overflow( program, target, Long.toString( value[ 0 ] ) );
			}
			target.setValue( value[ 0 ], value[ 1 ] );
		}
		else
		{
			unsupported( program, target, source );
			return target;
		}
		notNull( target );
		return target;
	}

	/*
	 * OTHER ITEM TARGETS
	 */

	/**
	 * A boolean takes a boolean, a number (true when not zero), or the text
	 * "true" or "false".
	 */
	public static BooleanValue run( Program program, BooleanValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( assignNull( program, target, source ) )
		{
			return target;
		}

		boolean value;
		if ( source instanceof BooleanValue )
		{
			value = ((BooleanValue) source).getValue();
		}
		else if ( source instanceof Boolean )
		{
			value = ((Boolean) source).booleanValue();
		}
		else if ( source instanceof String || isText( source ) )
		{
			String text = text( program, target, source ).trim();
			// The match ignores case after trimming, so " TRUE " is true. "1" or "yes" raises a
			// cast error.
			if ( text.equalsIgnoreCase( "true" ) )
			{
				value = true;
			}
			else if ( text.equalsIgnoreCase( "false" ) )
			{
				value = false;
			}
			else
			{
				JavartUtil.throwTypeCastException( text, "string", "boolean", program );
				return target;
			}
		}
		else if ( source instanceof Number || isNumeric( source ) )
		{
			// Any value other than zero is true, so 0.001 and -1 are true. A NaN float raises a
			// cast error in decimal().
			value = decimal( program, target, source ).signum() != 0;
		}
		else
		{
			unsupported( program, target, source );
			return target;
		}
		target.setValue( value );
		notNull( target );
		return target;
	}

	public static BlobValue run( Program program, BlobValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			if ( !(source instanceof BlobValue) )
			{
				unsupported( program, target, source );
			}
			target.setValue( ((BlobValue) source).getValue() );
			notNull( target );
		}
		return target;
	}

	public static ClobValue run( Program program, ClobValue target, Object source ) throws JavartException
	{
		source = value( source );
		if ( !assignNull( program, target, source ) )
		{
			if ( !(source instanceof ClobValue) )
			{
				unsupported( program, target, source );
			}
			target.setValue( ((ClobValue) source).getValue() );
			notNull( target );
		}
		return target;
	}

	/*
	 * RECORDS, REFERENCES AND ARRAYS
	 */

	/**
	 * A record takes a record of its own type field by field, and any other
	 * record as a move of its bytes. Null sets a nullable record to null and
	 * any other record empty.
	 */
	public static Container run( Program program, Container target, Object source ) throws JavartException
	{
		source = value( source );
		// Assigning a record to itself changes nothing, not even its null status.
		if ( source == target )
		{
			return target;
		}
		// A null source sets a record that is not nullable (-2) empty. A nullable record is only
		// marked null (-1) and is not emptied, unlike assignNull for items.
		if ( source == null || (source instanceof Container && ((Container) source).nullStatus() == -1) )
		{
			if ( target.nullStatus() == -2 )
			{
				SetEmpty.run( program, target );
			}
			else
			{
				target.nullStatus( -1 );
			}
			return target;
		}
		if ( !(source instanceof Container) )
		{
			unsupported( program, target, source );
			return target;
		}

		Container from = (Container) source;
		// A record of the same class and size is copied field by field through run(Program,
		// Object, Object), so each field converts and handles null by its own rules. Any other
		// record is stored into bytes and loaded into the target, with no conversion of fields.
		if ( target.getClass() == from.getClass() && target.size() == from.size() )
		{
			for ( int i = 0; i < target.size(); i++ )
			{
				run( program, target.content( i ), from.content( i ) );
			}
		}
		else
		{
			ByteStorage buffer = new ByteStorage( from.sizeInBytes() );
			from.storeInBuffer( buffer );
			// The buffer must be rewound so the load reads from the first stored byte.
			buffer.setPosition( 0 );
			target.loadFromBuffer( buffer, program );
		}
		if ( target.nullStatus() != -2 )
		{
			target.nullStatus( 0 );
		}
		return target;
	}

	/**
	 * A variable of type ANY takes a copy of an item or record, and refers to
	 * the same array, dictionary or object otherwise.
	 */
	public static AnyRef run( Program program, AnyRef target, Object source ) throws JavartException
	{
		// Only one level of reference is unwrapped here. Items and records are cloned, so the ANY
		// variable holds its own copy; a Container that is also a Reference is shared, not cloned.
		Object value = source instanceof Reference ? ((Reference) source).valueObject() : source;
		if ( value instanceof Value || (value instanceof Container && !(value instanceof Reference)) )
		{
			try
			{
				value = ((Storage) value).clone();
			}
			catch ( CloneNotSupportedException e )
			{
				JavartUtil.throwRuntimeException( "EGL0100E", e.toString(), program );
			}
		}
		target.update( value );
		return target;
	}

	/**
	 * A reference variable takes what the source refers to (or the source
	 * itself when it is not a reference); null makes it refer to nothing.
	 */
	public static Reference run( Program program, Reference target, Object source ) throws JavartException
	{
		// ANY is handled first because it copies items and records, where other references share
		// what they are given.
		if ( target instanceof AnyRef )
		{
			return run( program, (AnyRef) target, source );
		}
		Object value = source instanceof Reference ? ((Reference) source).valueObject() : source;
		if ( value == target.valueObject() )
		{
			return target;
		}
		if ( value == null )
		{
			// Null is set through update(Null), which makes the reference refer to nothing.
			update( program, target, Null.NULL, Null.class );
			return target;
		}

		// The reference class has an update method for the type it refers to.
		Method[] methods = target.getClass().getMethods();
		// The first public single-argument update method whose parameter accepts the value is
		// used, skipping update(Object). getMethods returns methods in no fixed order, so when
		// several overloads accept the value the one chosen is not fixed.
		for ( int i = 0; i < methods.length; i++ )
		{
			Class[] parameters = methods[ i ].getParameterTypes();
			if ( methods[ i ].getName().equals( "update" ) && parameters.length == 1
				&& parameters[ 0 ] != Object.class && parameters[ 0 ].isInstance( value ) )
			{
				update( program, target, value, parameters[ 0 ] );
				return target;
			}
		}

		// A value of another type is assigned to the value referred to.
		if ( target.valueObject() == null )
		{
			// No update method fits, so the value is assigned into the object referred to, created
			// first when empty.
			target.createNewValue( program );
		}
		if ( target.valueObject() == null )
		{
			unsupported( program, target, source );
		}
		run( program, target.valueObject(), value );
		return target;
	}

	/**
	 * An array takes the elements of an array of its type, or of a Java array.
	 * A fixed-size array keeps its size: the elements beyond the source's are
	 * set empty.
	 */
	public static DynamicArray run( Program program, DynamicArray target, Object source ) throws JavartException
	{
		Object value = source instanceof Reference ? ((Reference) source).valueObject() : source;
		if ( value == target )
		{
			return target;
		}
		// A null source or a Java array goes to setFromArray.
		if ( value == null || (value != null && value.getClass().isArray()) )
		{
			target.setFromArray( program, value );
			return target;
		}
		if ( !(value instanceof DynamicArray) )
		{
			unsupported( program, target, source );
			return target;
		}

		DynamicArray from = (DynamicArray) value;
		// With referencePassable 0 the size never changes. A 3-element target takes the first 3 of
		// a 5-element source, and its third element is set empty when the source has 2. Otherwise
		// the target is cleared and takes every source element.
		if ( target.referencePassable() == 0 )
		{
			for ( int i = 0; i < target.size(); i++ )
			{
				if ( i < from.size() )
				{
					run( program, target.get( i ), from.get( i ) );
				}
				else
				{
					SetEmpty.run( program, target.get( i ) );
				}
			}
		}
		else
		{
			target.removeAll( program );
			target.appendArray( program, from );
		}
		return target;
	}

	/*
	 * HELPERS
	 */

	/**
	 * The value a reference source refers to; other sources are returned as
	 * they are.
	 */
	private static Object value( Object source )
	{
		// The whole chain is followed. Null stops the loop so assignNull can see it.
		while ( source instanceof Reference && !(source instanceof Null) )
		{
			source = ((Reference) source).valueObject();
		}
		return source;
	}

	/**
	 * Assigns null when the source is null. A nullable target becomes empty
	 * and null; any other target becomes empty.
	 * 
	 * @return true when the source was null
	 */
	private static boolean assignNull( Program program, Value target, Object source ) throws JavartException
	{
		// Three forms count as null: Java null, Null, and an item whose null status is -1. The
		// target is emptied before its status is set.
		if ( source != null && !(source instanceof Null) && !(source instanceof Value && ((Value) source).getNullStatus() == -1) )
		{
			return false;
		}
		SetEmpty.run( program, target );
		if ( target.getNullStatus() != -2 )
		{
			target.setNullStatus( -1 );
		}
		return true;
	}

	/**
	 * A nullable target that was assigned a value is no longer null.
	 */
	private static void notNull( Value target )
	{
		// Only a null (-1) status is cleared; -2, not nullable, and 0 stay as they are.
		if ( target.getNullStatus() == -1 )
		{
			target.setNullStatus( 0 );
		}
	}

	private static boolean isText( Object source )
	{
		if ( source instanceof Value )
		{
			// Text item codes are 1 to 5 and 22. A Character also counts as text; callers test
			// String themselves.
			switch ( ((Value) source).getValueType() )
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 22:
					return true;
			}
		}
		return source instanceof Character;
	}

	private static boolean isNumeric( Object source )
	{
		if ( source instanceof Value )
		{
			int type = ((Value) source).getValueType();
			// Codes 7 through 16 count as numeric. Hex (6) and date (17) do not, though number()
			// accepts them.
			return type >= 7 && type <= 16;
		}
		return false;
	}

	/**
	 * The text form of a source.
	 */
	private static String text( Program program, Value target, Object source ) throws JavartException
	{
		if ( source instanceof String )
		{
			return (String) source;
		}
		if ( source instanceof Character )
		{
			return source.toString();
		}
		if ( source instanceof Boolean )
		{
			// Boolean and Byte get their own conversions; a Byte becomes an int first.
			return ConvertToString.run( program, ((Boolean) source).booleanValue() );
		}
		if ( source instanceof Byte )
		{
			return ConvertToString.run( program, ((Byte) source).intValue() );
		}
		if ( source instanceof Value || source instanceof Number )
		{
			return ConvertToString.run( program, source );
		}
		unsupported( program, target, source );
		return null;
	}

	/**
	 * The numeric value of a source: an Integer, Long, BigInteger, BigDecimal,
	 * Double or Float. Text must hold a number (EGL0102E otherwise).
	 */
	private static Object number( Program program, Value target, Object source ) throws JavartException
	{
		if ( source instanceof Number )
		{
			// Byte and Short widen to Integer. Any other Number is returned as it is.
			if ( source instanceof Byte || source instanceof Short )
			{
				return Integer.valueOf( ((Number) source).intValue() );
			}
			return source;
		}
		if ( source instanceof String || isText( source ) )
		{
			// A Character becomes a String first; text items are passed as they are.
			return ConvertToNumeric.run( program, source instanceof Character ? source.toString() : source );
		}
		if ( source instanceof Boolean )
		{
			return Integer.valueOf( ((Boolean) source).booleanValue() ? 1 : 0 );
		}
		if ( source instanceof Value )
		{
			Value value = (Value) source;
			switch ( value.getValueType() )
			{
				case 6:
					return Double.valueOf( ConvertToDouble.run( program, (HexValue) value ) );
				case 7:
					return Integer.valueOf( ((SmallintValue) value).getValue() );
				case 8:
					return Integer.valueOf( ((IntValue) value).getValue() );
				case 9:
					return Long.valueOf( ((BigintValue) value).getValue() );
				case 10:
					return ((BinDecValue) value).getValue();
				case 11:
					return Double.valueOf( ((FloatValue) value).getValue() );
				case 12:
					return Float.valueOf( ((SmallfloatValue) value).getValue() );
				case 13:
					return Integer.valueOf( ((SmallNumericValue) value).getValue( program ) );
				case 14:
					return Long.valueOf( ((NumericValue) value).getValue( program ) );
				case 15:
					return ((BigNumericValue) value).getValue( program );
				case 16:
					return ((NumericDecValue) value).getValue( program );
				case 17:
					// A date is its number of days since December 31, 1899.
					return Long.valueOf( ConvertToInt.run( program, (DateValue) value ) );
				case 23:
					return Long.valueOf( ((MonthIntervalValue) value).getValue( program ) );
				case 25:
					return Integer.valueOf( ((BooleanValue) value).getValue() ? 1 : 0 );
			}
		}
		unsupported( program, target, source );
		return null;
	}

	/**
	 * The numeric value of a source as a BigDecimal.
	 */
	private static BigDecimal decimal( Program program, Value target, Object source ) throws JavartException
	{
		Object number = number( program, target, source );
		if ( number instanceof BigDecimal )
		{
			return (BigDecimal) number;
		}
		if ( number instanceof BigInteger )
		{
			return new BigDecimal( (BigInteger) number );
		}
		if ( number instanceof Double || number instanceof Float )
		{
			double d = ((Number) number).doubleValue();
			if ( Double.isNaN( d ) || Double.isInfinite( d ) )
			{
				JavartUtil.throwTypeCastException( number.toString(), "float", JavartUtil.getEglType( target ), program );
			}
			// Goes through toString rather than new BigDecimal(double), so 0.1 stays 0.1 instead
			// of its long binary expansion. A Float keeps its own short text form. NaN and
			// infinity have no BigDecimal form and raise the cast exception first.
			return new BigDecimal( number.toString() );
		}
		// Any other Number goes through longValue, which drops a fraction.
		return BigDecimal.valueOf( ((Number) number).longValue() );
	}

	/**
	 * Rounds or truncates a value to the decimals of the target and checks that
	 * it is within the target's limits.
	 * 
	 * @param integerDigits the digits before the point that the high-order digits
	 *            are cut to when an overflow is not an error
	 */
	private static BigDecimal fit( Program program, Value target, BigDecimal value, int decimals, BigDecimal min,
		BigDecimal max, int integerDigits ) throws JavartException
	{
		if ( value.scale() != decimals )
		{
			// ROUND_HALF_UP rounds half away from zero. To 2 decimals, 2.345 gives 2.35 and -2.345
			// gives -2.35; truncation gives 2.34 and -2.34. Adding decimals only appends zeros.
			value = value.setScale( decimals, program.ezeTruncateDecimals ? BigDecimal.ROUND_DOWN : BigDecimal.ROUND_HALF_UP );
		}
		// The limits are checked after rounding, so 999.995 into a (5,2) item rounds to 1000.00
		// and overflows.
		if ( value.compareTo( min ) >= 0 && value.compareTo( max ) <= 0 )
		{
			return value;
		}

		if ( overflow( program, target, value.toString() ) )
		{
			// Keep the low-order digits only: 12345 with 3 integer digits gives 345.
			BigDecimal divisor = new BigDecimal( BigInteger.ONE, -integerDigits );
			// Keeps the sign and the decimals. For -12345.67 with 3 integer digits, the divisor is
			// 1000 and the truncated quotient is -12, so the result is -12345.67 + 12000 =
			// -345.67.
			value = value.subtract( value.divide( divisor, 0, BigDecimal.ROUND_DOWN ).multiply( divisor ) );
			if ( value.compareTo( min ) < 0 || value.compareTo( max ) > 0 )
			{
				// Binary limits are below the digits: keep the low-order bits.
				value = BigDecimal.valueOf( narrow( value.unscaledValue().longValue(), max ), decimals );
			}
		}
		return value;
	}

	/**
	 * Cuts a binary value to the width of a short, int or long by its maximum.
	 */
	private static long narrow( long value, BigDecimal max )
	{
		long limit = max.unscaledValue().longValue();
		if ( limit == Short.MAX_VALUE )
		{
			// Keeps the low-order 16 or 32 bits, so 40000 becomes -25536 as a short. The unscaled
			// maximum is compared, so a BIN(4,2) limit of 327.67 still matches Short.MAX_VALUE.
			// Any other limit leaves the value as it is.
			return (short) value;
		}
		if ( limit == Integer.MAX_VALUE )
		{
			return (int) value;
		}
		return value;
	}

	/**
	 * Handles a value that does not fit the target: sets the overflow
	 * indicator, then raises EGL0049E unless the program runs with V6.0
	 * exception behavior and VGVar.handleOverflow is not 1.
	 * 
	 * @return true when the high-order digits are to be dropped instead
	 */
	private static boolean overflow( Program program, Value target, String value ) throws JavartException
	{
		// The indicator is set before the error is raised, so it is set either way. It is skipped
		// when the program has no SysVar.
		if ( program.egl__core__SysVar != null )
		{
			program.egl__core__SysVar.overflowIndicator.setValue( 1 );
		}
		// Overflow is tolerated only when both hold: V6.0 exception behavior is on and
		// handleOverflow is not 1.
		if ( program._v60ExceptionBehavior() && program.egl__vg__VGVar.handleOverflow.getValue( program ) != 1 )
		{
			return true;
		}
		JavartUtil.throwRuntimeException(
			"EGL0049E",
			JavartUtil.errorMessage( program, "EGL0049E", new Object[] { value, target.name() } ),
			program );
		return false;
	}

	private static Calendar midnight( Calendar calendar )
	{
		Calendar value = DateValue.newCalendar();
		value.set( calendar.get( Calendar.YEAR ), calendar.get( Calendar.MONTH ), calendar.get( Calendar.DAY_OF_MONTH ), 0, 0, 0 );
		return value;
	}

	/**
	 * Sets a reference by its update method for the given type.
	 */
	private static void update( Program program, Reference target, Object value, Class type ) throws JavartException
	{
		try
		{
			// The method is looked up by the exact parameter type. A JavartException thrown inside
			// is rethrown as it is; any other is reported as EGL0100E. A failed lookup or call
			// raises the unsupported operands error.
			target.getClass().getMethod( "update", new Class[] { type } ).invoke( target, new Object[] { value } );
		}
		catch ( InvocationTargetException e )
		{
			if ( e.getTargetException() instanceof JavartException )
			{
				throw (JavartException) e.getTargetException();
			}
			JavartUtil.throwRuntimeException( "EGL0100E", e.getTargetException().toString(), program );
		}
		catch ( Exception e )
		{
			unsupported( program, target, value );
		}
	}

	/**
	 * Raises the error for a source that cannot be assigned to the target.
	 */
	private static void unsupported( Program program, Object target, Object source ) throws JavartException
	{
		// A null operand is shown with the type "null".
		JavartUtil.throwUnsupportedOperandsException(
			"=",
			target == null ? "null" : JavartUtil.getEglType( target ),
			source == null ? "null" : JavartUtil.getEglType( source ),
			program );
	}
}
