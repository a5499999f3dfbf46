package egl.core;

import com.ibm.javart.CharItem;
import com.ibm.javart.DateValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.TimeValue;
import com.ibm.javart.TimestampData;
import com.ibm.javart.TimestampValue;
import com.ibm.javart.resources.LocalizedText;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.DateTimeUtil;
import com.ibm.javart.util.JavartDateFormat;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.NumberFormatter;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The string library: functions on character values, and the formats used
 * when numbers, dates and times become text.
 * It has no system variables of its own (flags 7).  One instance serves all the programs of a run unit (RunUnit.loadLibrary).
 */
public class StrLib_Lib extends Program
{
	private static final long serialVersionUID = 70L;

	/** The format of a date made text without a format; from the locale. */
	public StringItem defaultDateFormat = new StringItem( "defaultDateFormat", -2, "S;" );

	/** The format of a time made text without a format; from the locale. */
	public StringItem defaultTimeFormat = new StringItem( "defaultTimeFormat", -2, "S;" );

	/** The format of a timestamp made text without a format (vgj.default.timestampFormat). */
	public StringItem defaultTimeStampFormat = new StringItem( "defaultTimeStampFormat", -2, "S;" );

	/** The format of a number made text (vgj.default.numericFormat); empty means plain digits. */
	public StringItem defaultNumericFormat = new StringItem( "defaultNumericFormat", -2, "S;" );

	/** The format of a money value made text (vgj.default.moneyFormat); empty means the locale's. */
	public StringItem defaultMoneyFormat = new StringItem( "defaultMoneyFormat", -2, "S;" );

	/** The ISO date format. */
	public CharItem isoDateFormat = new CharItem( "isoDateFormat", -2, 10, true, "C10;" );

	/** The ISO time format. */
	public CharItem isoTimeFormat = new CharItem( "isoTimeFormat", -2, 8, true, "C8;" );

	public StrLib_Lib( RunUnit runUnit ) throws JavartException
	{
		super( "StrLib", "StrLib", runUnit, false, true, 7 );
		// "yyyy-MM-dd" is 10 characters and "HH.mm.ss" is 8, filling the C10 and C8 items exactly.
		isoDateFormat.setValue( "yyyy-MM-dd" );
		isoTimeFormat.setValue( "HH.mm.ss" );
		// The locale patterns are read once here, from the JVM default locale, so a later locale
		// change does not alter them. A DateFormat that is not a SimpleDateFormat has no pattern
		// to read, so a fixed one is used instead.
		DateFormat date = DateFormat.getDateInstance();
		defaultDateFormat.setValue( date instanceof SimpleDateFormat ? ((SimpleDateFormat)date).toPattern() : "MM/dd/yyyy" );
		DateFormat time = DateFormat.getTimeInstance();
		defaultTimeFormat.setValue( time instanceof SimpleDateFormat ? ((SimpleDateFormat)time).toPattern() : "HH:mm:ss" );
		// A missing property yields an empty string, which makes formatTimeStamp use each
		// timestamp's own pattern.
		defaultTimeStampFormat.setValue( runUnit.getProperties().get( "vgj.default.timestampFormat", "" ) );
		defaultNumericFormat.setValue( runUnit.getProperties().get( "vgj.default.numericFormat", "" ) );
		defaultMoneyFormat.setValue( runUnit.getProperties().get( "vgj.default.moneyFormat", "" ) );
	}

	/**
	 * Removes the trailing blanks (and nulls) of a string.
	 */
	public String clip( Program program, String value )
	{
		// A null value throws NullPointerException. Only trailing blanks and NUL characters are
		// removed: "a b \0 " becomes "a b", and an all-blank value becomes "".
		int end = value.length();
		while ( end > 0 && (value.charAt( end - 1 ) == ' ' || value.charAt( end - 1 ) == '\0') )
		{
			end--;
		}
		return value.substring( 0, end );
	}

	/**
	 * Formats a number with a pattern: '#' a digit or a blank, '&' a digit
	 * or a zero, '*' a digit or an asterisk, ',' the separator and '.' the
	 * decimal symbol of the locale, '$' the currency symbol; a leading or
	 * trailing '+' or '-' shows the sign ('+' shows both signs), and
	 * parentheses enclose a negative number.  A number that does not fit is
	 * shown as asterisks.
	 */
	public StringValue formatNumber( Program program, BigDecimal number, String format ) throws JavartException
	{
		// A new item is built on each call, so results are never shared between callers.
		StringItem result = new StringItem( "formatNumber", -2, "S;" );
		result.setValue( NumberFormatter.fmtNum( number, format, program._runUnit().getLocalizedText() ) );
		return result;
	}

	/**
	 * Formats a date with the default date format.
	 */
	public StringValue formatDate( Program program, DateValue date ) throws JavartException
	{
		return format( "formatDate", date.getValue( program ).getTime(), 0, defaultDateFormat.getValue() );
	}

	public StringValue formatDate( Program program, DateValue date, StringValue pattern ) throws JavartException
	{
		return format( "formatDate", date.getValue( program ).getTime(), 0, pattern.getValue() );
	}

	/**
	 * Formats a time with the default time format.
	 */
	public StringValue formatTime( Program program, TimeValue time ) throws JavartException
	{
		return format( "formatTime", new Date( time.getValue( program ) ), 0, defaultTimeFormat.getValue() );
	}

	public StringValue formatTime( Program program, TimeValue time, StringValue pattern ) throws JavartException
	{
		return format( "formatTime", new Date( time.getValue( program ) ), 0, pattern.getValue() );
	}

	/**
	 * Formats a timestamp with the default timestamp format (or, if that is
	 * empty, the timestamp's own pattern).
	 */
	public StringValue formatTimeStamp( Program program, TimestampValue timestamp ) throws JavartException
	{
		String pattern = defaultTimeStampFormat.getValue();
		// Only this overload falls back to the timestamp's pattern. The overload with an explicit
		// pattern passes even an empty pattern through.
		if ( pattern.length() == 0 )
		{
			pattern = timestamp.getFormattingPattern();
		}
		TimestampData data = timestamp.getValue( program );
		return format( "formatTimeStamp", data.calendar.getTime(), data.microseconds, pattern );
	}

	public StringValue formatTimeStamp( Program program, TimestampValue timestamp, StringValue pattern )
		throws JavartException
	{
		TimestampData data = timestamp.getValue( program );
		return format( "formatTimeStamp", data.calendar.getTime(), data.microseconds, pattern.getValue() );
	}

	private StringValue format( String name, Date date, int microseconds, String pattern ) throws JavartException
	{
		String text;
		// Fetching the formatter, setting its microseconds and formatting all happen under one
		// lock. No other holder of DateTimeUtil.LOCK can run between setting the microseconds and
		// formatting.
		synchronized ( DateTimeUtil.LOCK )
		{
			try
			{
				JavartDateFormat format = DateTimeUtil.getDateFormat( pattern );
				format.setMicrosecond( microseconds );
				text = format.format( date );
			}
			catch ( IllegalArgumentException ex )
			{
				JavartUtil.throwRuntimeException( "EGL0103E",
					JavartUtil.errorMessage( this, "EGL0103E", new Object[] { pattern } ), this );
				// Java requires text to be definitely assigned after the try, whether or not
				// throwRuntimeException returns.
				text = null;
			}
		}
		StringItem result = new StringItem( name, -2, "S;" );
		result.setValue( text );
		return result;
	}
}
