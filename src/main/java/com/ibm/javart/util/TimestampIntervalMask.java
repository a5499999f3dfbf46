package com.ibm.javart.util;

/**
 * The fields of a timestamp or interval mask such as "yyyyMMddHHmmssffffff",
 * "yyyyMM" or "ddHHmmss": how many digits each field has, the first and last
 * field (codes 0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second, 6 to 11
 * one to six digits of a fraction of a second) and the largest values.
 */
public class TimestampIntervalMask
{
	private static final String LETTERS = "yMdHmsf";

	/** Digits of each field, in the order of LETTERS. */
	private int[] digits = new int[ LETTERS.length() ];

	private int maskLength;

	public TimestampIntervalMask( String mask )
	{
		for ( int i = 0; i < mask.length(); i++ )
		{
			// Other characters, such as separators, are skipped and not counted: "yyyy-MM" gives
			// length 6.
			int field = LETTERS.indexOf( mask.charAt( i ) );
			if ( field >= 0 )
			{
				// Letters are counted wherever they appear, so "yyMMyy" has four year digits.
				digits[ field ]++;
				maskLength++;
			}
		}
	}

	public int getYearDigits()
	{
		return digits[ 0 ];
	}

	public int getMonthDigits()
	{
		return digits[ 1 ];
	}

	public int getDayDigits()
	{
		return digits[ 2 ];
	}

	public int getHourDigits()
	{
		return digits[ 3 ];
	}

	public int getMinuteDigits()
	{
		return digits[ 4 ];
	}

	public int getSecondDigits()
	{
		return digits[ 5 ];
	}

	public int getFractionDigits()
	{
		return digits[ 6 ];
	}

	/**
	 * The number of digits of the mask.
	 */
	public int getMaskLength()
	{
		return maskLength;
	}

	/**
	 * The code of the first field of the mask.
	 */
	public int getStartCode()
	{
		for ( int i = 0; i < 6; i++ )
		{
			if ( digits[ i ] > 0 )
			{
				return i;
			}
		}
		// An empty mask also reports 0, the same as one starting with years.
		return digits[ 6 ] > 0 ? 6 : 0;
	}

	/**
	 * The code of the last field of the mask (5 plus the fraction digits
	 * when there is a fraction).
	 */
	public int getEndCode()
	{
		if ( digits[ 6 ] > 0 )
		{
			// Six fraction digits give 11; more than six give a code above 11.
			return 5 + digits[ 6 ];
		}
		for ( int i = 5; i >= 0; i-- )
		{
			if ( digits[ i ] > 0 )
			{
				return i;
			}
		}
		// An empty mask reports 0 here too.
		return 0;
	}

	/**
	 * The largest value of a month interval, in months: the years field
	 * (or the months field when it comes first) takes all its digits.
	 */
	public long getMaxMonthValue()
	{
		if ( digits[ 0 ] > 0 )
		{
			// Month digits do not widen the limit once years exist: "yyyyMM" gives 12 * 9999 + 11
			// = 119999.
			return 12 * (pow10( digits[ 0 ] ) - 1) + 11;
		}
		// "MM" gives 99 months.
		return pow10( digits[ 1 ] ) - 1;
	}

	/**
	 * The largest value of a second interval, in seconds: the first field
	 * takes all its digits, the later ones their natural largest value.
	 */
	public long getMaxSecondValue()
	{
		long[] secondsPerUnit = { 86400, 3600, 60, 1 };
		long[] natural = { 0, 23, 59, 59 };
		long max = 0;
		boolean first = true;
		for ( int i = 0; i < 4; i++ )
		{
			// Entries 2 to 5 are day, hour, minute and second; fraction digits are not counted.
			int n = digits[ 2 + i ];
			if ( n > 0 )
			{
				// "ddHHmmss" gives 99 * 86400 + 23 * 3600 + 59 * 60 + 59 = 8639999.
				max += (first ? pow10( n ) - 1 : natural[ i ]) * secondsPerUnit[ i ];
				first = false;
			}
		}
		return max;
	}

	/**
	 * The pattern that shows the fields from startCode to endCode, for
	 * example "yyyy-MM-dd HH:mm:ss.ffffff" for codes 0 to 11.
	 */
	public String getFormattingPattern( int startCode, int endCode )
	{
		String[] parts = { "yyyy", "MM", "dd", "HH", "mm", "ss" };
		String[] separators = { "", "-", "-", " ", ":", ":" };
		StringBuilder pattern = new StringBuilder();
		for ( int i = startCode; i <= Math.min( endCode, 5 ); i++ )
		{
			if ( i > startCode )
			{
				// Each field brings the separator before it, so codes 3 to 5 give "HH:mm:ss".
				pattern.append( separators[ i ] );
			}
			pattern.append( parts[ i ] );
		}
		if ( endCode > 5 )
		{
			if ( startCode <= 5 )
			{
				// A pattern of fraction only has no dot: codes 6 to 8 give "fff".
				pattern.append( '.' );
			}
			for ( int i = 6; i <= endCode; i++ )
			{
				pattern.append( 'f' );
			}
		}
		return pattern.toString();
	}

	private static long pow10( int n )
	{
		long p = 1;
		for ( int i = 0; i < n; i++ )
		{
			// Exact up to n = 18; 10 to the 19th does not fit in a long.
			p *= 10;
		}
		return p;
	}
}
