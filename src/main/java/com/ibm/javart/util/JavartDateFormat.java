package com.ibm.javart.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formats and parses dates, times and timestamps with the runtime's
 * patterns: those of SimpleDateFormat, where a run of 'f' or of 'S' stands
 * for the digits of the fraction of a second (up to six, microseconds; the
 * generated code writes "ss.SSSSSS").  A Date holds only milliseconds, so the
 * microseconds are set before format (when they are not, those of the date's
 * milliseconds are used) and read after parse.
 */
public class JavartDateFormat
{
	/**
	 * Holds the pattern without the fraction letters; setCentury and the constructor change this
	 * instance, and format and parse clone it.
	 */
	private SimpleDateFormat format = new SimpleDateFormat();

	/**
	 * The whole pattern, fraction letters included; prefix and suffix are cut from it.
	 */
	private String pattern = "";

	/** Where the run of 'f' (or 'S') starts in the pattern, or -1. */
	private int fractionStart = -1;

	/**
	 * Length of the first run only; 0 when there is none. Digits past six are written as zeros.
	 */
	private int fractionDigits;

	/**
	 * Set by setMicrosecond for the next format, or by parse from the text's fraction.
	 */
	private int microsecond;

	/** Whether setMicrosecond was called since the last format. */
	private boolean microsecondSet;

	public JavartDateFormat( String pattern )
	{
		// Strict parsing: an out-of-range field such as month 13 fails instead of rolling over.
		format.setLenient( false );
		applyPattern( pattern );
	}

	/**
	 * Uses another pattern.
	 */
	public void applyPattern( String newPattern )
	{
		pattern = newPattern;
		fractionStart = -1;
		fractionDigits = 0;
		// Letters between quotes are literal text and never start a fraction. "''" toggles twice
		// and leaves the state unchanged.
		boolean quoted = false;
		for ( int i = 0; i < pattern.length(); i++ )
		{
			char c = pattern.charAt( i );
			if ( c == '\'' )
			{
				quoted = !quoted;
			}
			else if ( (c == 'f' || c == 'S') && !quoted )
			{
				if ( fractionStart < 0 )
				{
					fractionStart = i;
				}
				// A letter joins the run only if it directly follows it and is the same letter. So
				// "ss.SSSfff" gives start 3 and 3 digits, and later 'f' or 'S' letters stay in the
				// pattern.
				if ( i == fractionStart + fractionDigits && c == pattern.charAt( fractionStart ) )
				{
					fractionDigits++;
				}
			}
		}
		// The inner format never sees the fraction run, so its own 'S' (milliseconds) never
		// formats or parses it.
		format.applyPattern( withoutFraction() );
	}

	private String withoutFraction()
	{
		if ( fractionStart < 0 )
		{
			return pattern;
		}
		return pattern.substring( 0, fractionStart ) + pattern.substring( fractionStart + fractionDigits );
	}

	public void setMicrosecond( int microsecond )
	{
		this.microsecond = microsecond;
		this.microsecondSet = true;
	}

	public int getMicrosecond()
	{
		return microsecond;
	}

	/**
	 * Two-digit years are read in the given century (20 means 1900 to 1999).
	 */
	public void setCentury( int century )
	{
		Calendar start = Calendar.getInstance();
		start.clear();
		// Century 20 gives a start of 1 January 1900, so "75" reads as 1975.
		start.set( (century - 1) * 100, Calendar.JANUARY, 1 );
		format.set2DigitYearStart( start.getTime() );
	}

	/**
	 * Formats a date; the fraction digits are those of the microseconds set
	 * before.
	 */
	public String format( Date date )
	{
		if ( fractionStart < 0 )
		{
			return format.format( date );
		}
		String prefix = pattern.substring( 0, fractionStart );
		String suffix = pattern.substring( fractionStart + fractionDigits );
		// Cloned so that applying the prefix and suffix patterns does not replace the pattern of
		// format.
		SimpleDateFormat part = (SimpleDateFormat)format.clone();
		StringBuilder out = new StringBuilder();
		// Example: a time ending in 1234567 ms gives 567 ms, or 567000 microseconds. The "+ 1000)
		// % 1000" keeps times before 1970, which are negative, in 0..999.
		int micros = microsecondSet ? microsecond : (int)(((date.getTime() % 1000) + 1000) % 1000) * 1000;
		// Set microseconds serve one format call only.
		microsecondSet = false;
		if ( prefix.length() > 0 )
		{
			part.applyPattern( prefix );
			out.append( part.format( date ) );
		}
		// Adding 1000000 pads to six digits: 4500 gives "1004500", then "004500". With 3 fraction
		// digits the result is "004".
		out.append( Integer.toString( 1000000 + micros ).substring( 1, 1 + Math.min( fractionDigits, 6 ) ) );
		for ( int i = 6; i < fractionDigits; i++ )
		{
			out.append( '0' );
		}
		if ( suffix.length() > 0 )
		{
			part.applyPattern( suffix );
			out.append( part.format( date ) );
		}
		return out.toString();
	}

	/**
	 * Parses text in the pattern; the digits of the fraction become the
	 * microseconds (getMicrosecond).
	 */
	public Date parse( String text ) throws ParseException
	{
		if ( fractionStart < 0 )
		{
			return format.parse( text );
		}
		int position = 0;
		String prefix = pattern.substring( 0, fractionStart );
		if ( prefix.length() > 0 )
		{
			SimpleDateFormat part = (SimpleDateFormat)format.clone();
			part.applyPattern( prefix );
			ParsePosition pp = new ParsePosition( 0 );
			// A field right before the fraction is parsed with one 'S' after it. The text is tried
			// at growing lengths until it parses; the index then marks where the prefix ends.
			if ( Character.isLetter( prefix.charAt( prefix.length() - 1 ) ) )
			{
				// A field right before the fraction takes only its own digits
				// when another numeric field follows it.
				part.applyPattern( prefix + "S" );
				for ( int length = 1; length <= text.length() && pp.getIndex() == 0; length++ )
				{
					if ( part.parse( text.substring( 0, length ), pp ) != null )
					{
						pp.setIndex( length - 1 );
					}
				}
				if ( pp.getIndex() == 0 )
				{
					// The error index is -1 when it was never set, so it is raised to 0.
					throw new ParseException( text, Math.max( pp.getErrorIndex(), 0 ) );
				}
			}
			else if ( part.parse( text, pp ) == null )
			{
				throw new ParseException( text, pp.getErrorIndex() );
			}
			position = pp.getIndex();
		}
		int end = position;
		// At most fractionDigits digits are read; fewer are allowed, but at least one is required.
		while ( end < text.length() && end < position + fractionDigits && Character.isDigit( text.charAt( end ) ) )
		{
			end++;
		}
		if ( end == position )
		{
			throw new ParseException( text, position );
		}
		// Pads on the right to six digits: "5" gives 500000 and "123" gives 123000 microseconds.
		String fraction = (text.substring( position, end ) + "000000").substring( 0, 6 );
		microsecond = Integer.parseInt( fraction );
		// The fraction is cut out and the rest is parsed with the fraction-free pattern, so the
		// fraction is kept only in microsecond.
		return format.parse( text.substring( 0, position ) + text.substring( end ) );
	}
}
