package com.ibm.javart.util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Helpers for dates and times: the time zone and calendars the runtime uses,
 * one shared formatter (used under LOCK), and day counts.
 */
public class DateTimeUtil
{
	/** Held while the shared formatter is used. */
	public static final Object LOCK = new Object();

	/** The time zone of dates, times and timestamps. */
	public static final TimeZone DEFAULT_TIME_ZONE = TimeZone.getDefault();

	private static JavartDateFormat dateFormat;

	/**
	 * A calendar at the current time in the default time zone.
	 */
	public static Calendar getNewCalendar()
	{
		return new GregorianCalendar( DEFAULT_TIME_ZONE );
	}

	/**
	 * A calendar in the default time zone with every field cleared (the
	 * first of January 1970, 00:00:00.000).
	 */
	public static Calendar getBaseCalendar()
	{
		Calendar calendar = new GregorianCalendar( DEFAULT_TIME_ZONE );
		calendar.clear();
		return calendar;
	}

	/**
	 * The shared formatter with the given pattern; use it while holding
	 * LOCK.
	 */
	public static JavartDateFormat getDateFormat( String pattern )
	{
		if ( dateFormat == null )
		{
			dateFormat = new JavartDateFormat( pattern );
		}
		else
		{
			// This changes the pattern of the one shared instance, so a formatter got earlier now
			// has this pattern too. Keep LOCK from this call until formatting ends.
			dateFormat.applyPattern( pattern );
		}
		return dateFormat;
	}

	/**
	 * The Julian day number of the date of a calendar (the days since the
	 * first of January 4713 BC; 2415020 is the last day of 1899).
	 */
	public static long julianDayCount( Calendar calendar )
	{
		int year = calendar.get( Calendar.YEAR );
		// Calendar.MONTH counts from 0.
		int month = calendar.get( Calendar.MONTH ) + 1;
		int day = calendar.get( Calendar.DAY_OF_MONTH );
		// a is 1 for January and February, counting them as months 11 and 12 of the previous year
		// so the leap day comes last. For 2000-01-01: a=1, y=6799, m=10, giving 2451545.
		int a = (14 - month) / 12;
		long y = year + 4800 - a;
		int m = month + 12 * a - 3;
		return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
	}

	/**
	 * Other patterns to try when a date does not parse with its pattern:
	 * the pattern with each other separator, without separators, and with a
	 * two-digit year.
	 */
	public static String[] makeDatePatterns( String pattern )
	{
		ArrayList patterns = new ArrayList();
		String letters = pattern.replaceAll( "[^A-Za-z]", "" );
		String[] separators = { "/", "-", ".", " " };
		for ( int i = 0; i < separators.length; i++ )
		{
			String p = pattern.replaceAll( "[^A-Za-z]+", separators[ i ] );
			if ( !p.equals( pattern ) && !patterns.contains( p ) )
			{
				patterns.add( p );
			}
		}
		if ( !letters.equals( pattern ) )
		{
			patterns.add( letters );
		}
		int size = patterns.size();
		// Starting at -1 includes the pattern itself. size is fixed first so the two-digit
		// patterns added here are not scanned again.
		for ( int i = -1; i < size; i++ )
		{
			String p = i < 0 ? pattern : (String)patterns.get( i );
			if ( p.indexOf( "yyyy" ) >= 0 )
			{
				patterns.add( p.replace( "yyyy", "yy" ) );
			}
		}
		return (String[])patterns.toArray( new String[ patterns.size() ] );
	}
}
