package com.ibm.javart.util;

/**
 * String helpers.
 */
public class StringUtil
{
	/**
	 * Places the text of a value in a field of a length: direction 1 left
	 * (trailing blanks), 2 center, 3 right (leading blanks); any other keeps
	 * the text.  Leading and trailing blanks of the value do not count;
	 * text longer than the field is cut on the right.
	 */
	public static String justify( String value, int direction, int length )
	{
		// value must not be null; the trim runs before the direction is checked.
		String text = value.trim();
		if ( direction < 1 || direction > 3 )
		{
			// For other directions the untrimmed value comes back.
			return value;
		}
		if ( text.length() >= length )
		{
			return text.substring( 0, length );
		}
		int pad = length - text.length();
		// Centering puts the odd blank on the right: a pad of 3 gives one blank left and two
		// right.
		int left = direction == 1 ? 0 : (direction == 3 ? pad : pad / 2);
		StringBuilder buf = new StringBuilder( length );
		for ( int i = 0; i < left; i++ )
		{
			buf.append( ' ' );
		}
		buf.append( text );
		while ( buf.length() < length )
		{
			buf.append( ' ' );
		}
		return buf.toString();
	}
}
