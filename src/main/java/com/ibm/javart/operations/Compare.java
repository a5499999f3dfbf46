package com.ibm.javart.operations;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.DateValue;
import com.ibm.javart.FloatValue;
import com.ibm.javart.HexValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.MonthIntervalValue;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SecondIntervalValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.Value;
import com.ibm.javart.ref.Null;
import com.ibm.javart.ref.Reference;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Date;

/**
 * Compares two operands: the result is negative, zero or positive as the
 * first operand is less than, equal to or greater than the second.
 * <UL>
 * <LI>Numbers (items or Java numbers) are compared by value.
 * <LI>Text is compared character by character; when either side is a
 * fixed-length text item (CHAR, MBCHAR, DBCHAR, UNICODE) the shorter side is
 * taken as padded with blanks.
 * <LI>Text compared with a number must hold a number; when it does not, the
 * comparison type decides the result so that the condition is false: types
 * 1, 3 and 5 give 1, type 2 gives 0, and any other type gives -1.
 * <LI>Dates, times and timestamps are compared in time; intervals, booleans
 * (false before true) and hex bytes (unsigned) by value.
 * <LI>Any other pair of operands raises EGL0048E.
 * </UL>
 * A null item is compared by its value; see {@link NullableCompare} for the
 * comparison that knows null.
 */
public class Compare
{
	/**
	 * Not instantiable; use the static <code>run()</code> method.
	 */
	private Compare() {}

	/**
	 * Compares two operands.
	 * 
	 * @param comparisonType decides the result when text that is not a number
	 *            is compared with a number
	 */
	public static int run( Program program, Object left, Object right, int comparisonType ) throws JavartException
	{
		// References are unwrapped first so every type test below sees the held value, not the
		// holder.
		left = value( left );
		right = value( right );

		if ( isNumber( left ) && isNumber( right ) )
		{
			return compareNumbers( program, left, right );
		}
		if ( isText( left ) && isText( right ) )
		{
			return compareText( program, left, right );
		}
		if ( isText( left ) && isNumber( right ) )
		{
			BigDecimal number = textAsNumber( program, left );
			// Text that holds no number never throws here; notANumber picks a result that makes
			// the condition false.
			return number == null ? notANumber( comparisonType ) : number.compareTo( decimal( program, right ) );
		}
		if ( isNumber( left ) && isText( right ) )
		{
			BigDecimal number = textAsNumber( program, right );
			return number == null ? notANumber( comparisonType ) : decimal( program, left ).compareTo( number );
		}
		if ( isTime( left ) && isTime( right ) )
		{
			return compareTimes( program, left, right );
		}
		if ( left instanceof MonthIntervalValue && right instanceof MonthIntervalValue )
		{
			return sign( ((MonthIntervalValue) left).getValue( program ) - ((MonthIntervalValue) right).getValue( program ) );
		}
		if ( left instanceof SecondIntervalValue && right instanceof SecondIntervalValue )
		{
			long[] l = ((SecondIntervalValue) left).getValue( program );
			long[] r = ((SecondIntervalValue) right).getValue( program );
			// The first element decides; the second only breaks a tie.
			return l[ 0 ] != r[ 0 ] ? sign( l[ 0 ] - r[ 0 ] ) : sign( l[ 1 ] - r[ 1 ] );
		}
		if ( isBoolean( left ) && isBoolean( right ) )
		{
			boolean l = left instanceof Boolean ? ((Boolean) left).booleanValue() : ((BooleanValue) left).getValue();
			boolean r = right instanceof Boolean ? ((Boolean) right).booleanValue() : ((BooleanValue) right).getValue();
			// false sorts before true.
			return l == r ? 0 : l ? 1 : -1;
		}
		if ( isBytes( left ) && isBytes( right ) )
		{
			return compareBytes( bytes( left ), bytes( right ) );
		}

		JavartUtil.throwRuntimeException(
			"EGL0048E",
			JavartUtil.errorMessage( program, "EGL0048E", new Object[] { name( left ), name( right ) } ),
			program );
		return 0;
	}

	/**
	 * The result that makes a comparison of text that is not a number false.
	 */
	static int notANumber( int comparisonType )
	{
		// Example: type 3 gives 1, type 2 gives 0, type 4 or 0 gives -1.
		return comparisonType == 1 || comparisonType == 3 || comparisonType == 5 ? 1 : comparisonType == 2 ? 0 : -1;
	}

	private static Object value( Object operand )
	{
		// A reference may hold another reference, hence the loop; a Null reference is kept as it
		// is.
		while ( operand instanceof Reference && !(operand instanceof Null) )
		{
			operand = ((Reference) operand).valueObject();
		}
		return operand;
	}

	private static int sign( long difference )
	{
		return difference < 0 ? -1 : difference > 0 ? 1 : 0;
	}

	private static int type( Object operand )
	{
		// Plain Java objects get type 0, which no range below accepts, so they are matched by
		// instanceof alone.
		return operand instanceof Value ? ((Value) operand).getValueType() : 0;
	}

	private static boolean isNumber( Object operand )
	{
		int type = type( operand );
		return (type >= 7 && type <= 16) || operand instanceof Number;
	}

	private static boolean isText( Object operand )
	{
		switch ( type( operand ) )
		{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 22:
				return true;
		}
		return operand instanceof String || operand instanceof Character;
	}

	/**
	 * True for CHAR, MBCHAR, DBCHAR and UNICODE items, whose values are padded
	 * with blanks.
	 */
	private static boolean isFixedText( Object operand )
	{
		int type = type( operand );
		// Types 1 and 22 are text but not padded: "ab" and "ab " are unequal unless the other side
		// is fixed text.
		return type >= 2 && type <= 5;
	}

	private static boolean isTime( Object operand )
	{
		int type = type( operand );
		return (type >= 17 && type <= 19) || operand instanceof Calendar || operand instanceof Date;
	}

	private static boolean isBoolean( Object operand )
	{
		return type( operand ) == 25 || operand instanceof Boolean;
	}

	private static boolean isBytes( Object operand )
	{
		return type( operand ) == 6 || operand instanceof byte[];
	}

	private static BigDecimal decimal( Program program, Object operand ) throws JavartException
	{
		if ( operand instanceof BigDecimal )
		{
			return (BigDecimal) operand;
		}
		if ( operand instanceof BigInteger )
		{
			return new BigDecimal( (BigInteger) operand );
		}
		if ( operand instanceof Double || operand instanceof Float )
		{
			// new BigDecimal(double) keeps the exact binary value, so 0.1 becomes slightly more
			// than one tenth.
			return new BigDecimal( ((Number) operand).doubleValue() );
		}
		if ( operand instanceof Number )
		{
			return BigDecimal.valueOf( ((Number) operand).longValue() );
		}
		switch ( type( operand ) )
		{
			case 7:
				return BigDecimal.valueOf( ((SmallintValue) operand).getValue() );
			case 8:
				return BigDecimal.valueOf( ((IntValue) operand).getValue() );
			case 9:
				return BigDecimal.valueOf( ((BigintValue) operand).getValue() );
			case 10:
				return ((BinDecValue) operand).getValue();
			case 11:
				return new BigDecimal( ((FloatValue) operand).getValue() );
			case 12:
				return new BigDecimal( ((SmallfloatValue) operand).getValue() );
			case 13:
				return BigDecimal.valueOf( ((SmallNumericValue) operand).getValue( program ) );
			case 14:
				return BigDecimal.valueOf( ((NumericValue) operand).getValue( program ) );
			case 15:
				return new BigDecimal( ((BigNumericValue) operand).getValue( program ) );
			default:
				// Only type 16 reaches here, because callers pass only operands that isNumber
				// accepts.
				return ((NumericDecValue) operand).getValue( program );
		}
	}

	private static int compareNumbers( Program program, Object left, Object right ) throws JavartException
	{
		// Floats are compared as doubles, so 0.1f equals the smallfloat 0.1.
		if ( isFloat( left ) || isFloat( right ) )
		{
			// Double.compare puts -0.0 below 0.0 and NaN above every other value.
			return Double.compare( decimal( program, left ).doubleValue(), decimal( program, right ).doubleValue() );
		}
		// compareTo ignores scale, so 1.50 equals 1.5.
		return decimal( program, left ).compareTo( decimal( program, right ) );
	}

	private static boolean isFloat( Object operand )
	{
		int type = type( operand );
		return type == 11 || type == 12 || operand instanceof Double || operand instanceof Float;
	}

	/**
	 * The number that text holds, or null when it holds none.
	 */
	private static BigDecimal textAsNumber( Program program, Object text ) throws JavartException
	{
		String value = text( program, text ).trim();
		if ( value.length() == 0 )
		{
			// All-blank text counts as zero only when the program treats blanks as zero; otherwise
			// it is not a number.
			return program._blanksAsZero() ? BigDecimal.ZERO : null;
		}
		try
		{
			if ( value.charAt( 0 ) == '+' )
			{
				value = value.substring( 1 );
			}
			char decimalSymbol = program._runUnit().getLocalizedText().getDecimalSymbol();
			if ( decimalSymbol != '.' )
			{
				// With ',' as the symbol, "1,5" becomes "1.5"; a '.' in such text stays, so
				// "1.234,5" fails to parse.
				value = value.replace( decimalSymbol, '.' );
			}
			return new BigDecimal( value );
		}
		catch ( NumberFormatException e )
		{
			// A parse failure is reported as null, never thrown, so the caller can apply
			// notANumber.
			return null;
		}
	}

	private static String text( Program program, Object operand ) throws JavartException
	{
		if ( operand instanceof String )
		{
			return (String) operand;
		}
		if ( operand instanceof Character )
		{
			return operand.toString();
		}
		return ConvertToString.run( program, operand );
	}

	private static int compareText( Program program, Object left, Object right ) throws JavartException
	{
		String l = text( program, left );
		String r = text( program, right );
		if ( isFixedText( left ) || isFixedText( right ) )
		{
			// The shorter value is padded with blanks.
			int length = Math.max( l.length(), r.length() );
			for ( int i = 0; i < length; i++ )
			{
				char lc = i < l.length() ? l.charAt( i ) : ' ';
				char rc = i < r.length() ? r.charAt( i ) : ' ';
				if ( lc != rc )
				{
					// Characters are compared by UTF-16 code unit, not by locale collation.
					return lc < rc ? -1 : 1;
				}
			}
			return 0;
		}
		int result = l.compareTo( r );
		// Clamped to -1, 0 or 1 to match the padded branch.
		return result < 0 ? -1 : result > 0 ? 1 : 0;
	}

	/**
	 * Dates, times and timestamps as a point in time: milliseconds, and the
	 * microseconds of a timestamp.
	 */
	private static long[] time( Program program, Object operand ) throws JavartException
	{
		if ( operand instanceof DateValue )
		{
			return new long[] { ((DateValue) operand).getValue( program ).getTimeInMillis(), 0 };
		}
		if ( operand instanceof TimeValue )
		{
			// Only the time of day counts.
			Calendar time = Calendar.getInstance();
			time.setTimeInMillis( ((TimeValue) operand).getValue( program ) );
			// Example: 01:02:03 gives (1*60+2)*60+3 = 3723 seconds, so 3723000 milliseconds, read
			// in the default time zone.
			return new long[] { ((time.get( Calendar.HOUR_OF_DAY ) * 60L + time.get( Calendar.MINUTE )) * 60L + time.get( Calendar.SECOND )) * 1000L, 0 };
		}
		if ( operand instanceof TimestampValue )
		{
			TimestampData data = ((TimestampValue) operand).getValue( program );
			return new long[] { data.calendar.getTimeInMillis(), data.microseconds };
		}
		if ( operand instanceof Calendar )
		{
			return new long[] { ((Calendar) operand).getTimeInMillis(), 0 };
		}
		return new long[] { ((Date) operand).getTime(), 0 };
	}

	private static int compareTimes( Program program, Object left, Object right ) throws JavartException
	{
		// A TIME compares only with another TIME; a TIME against any other time operand raises
		// EGL0048E.
		if ( (left instanceof TimeValue) != (right instanceof TimeValue) )
		{
			JavartUtil.throwRuntimeException(
				"EGL0048E",
				JavartUtil.errorMessage( program, "EGL0048E", new Object[] { name( left ), name( right ) } ),
				program );
		}
		long[] l = time( program, left );
		long[] r = time( program, right );
		// Milliseconds decide; microseconds break a tie between timestamps.
		return l[ 0 ] != r[ 0 ] ? sign( l[ 0 ] - r[ 0 ] ) : sign( l[ 1 ] - r[ 1 ] );
	}

	private static byte[] bytes( Object operand )
	{
		return operand instanceof HexValue ? ((HexValue) operand).getValue() : (byte[]) operand;
	}

	/**
	 * Compares bytes as unsigned values; a shorter array that is equal as far as
	 * it goes is the smaller.
	 */
	private static int compareBytes( byte[] left, byte[] right )
	{
		int length = Math.min( left.length, right.length );
		for ( int i = 0; i < length; i++ )
		{
			// Masking makes 0x80 count as 128, above 0x7F, instead of -128.
			int l = left[ i ] & 0xFF;
			int r = right[ i ] & 0xFF;
			if ( l != r )
			{
				return l < r ? -1 : 1;
			}
		}
		// Example: {1, 2} is less than {1, 2, 0}.
		return sign( left.length - right.length );
	}

	private static String name( Object operand )
	{
		if ( operand instanceof Value )
		{
			return ((Value) operand).name();
		}
		// A null operand is named "null" in the EGL0048E message.
		return operand == null ? "null" : operand.toString();
	}
}
