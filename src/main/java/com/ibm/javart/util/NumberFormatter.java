package com.ibm.javart.util;

import com.ibm.javart.resources.LocalizedText;

import java.math.BigDecimal;

/**
 * Formats numbers with numeric format patterns (StrLib.formatNumber,
 * the numericFormat of form and page fields).
 */
public class NumberFormatter
{
	private NumberFormatter()
	{
	}

	/**
	 * Formats a number with a pattern: '#' a digit or a blank, '&' a digit
	 * or a zero, '*' a digit or an asterisk, ',' the separator and '.' the
	 * decimal symbol of the locale, '$' the currency symbol; a leading or
	 * trailing '+' or '-' shows the sign ('+' shows both signs), and
	 * parentheses enclose a negative number.  A number that does not fit (or
	 * a negative number whose pattern shows no sign) is shown as asterisks.
	 */
	public static String fmtNum( BigDecimal number, String format, LocalizedText text )
	{
		// Only the first '.' is the decimal point; decimals counts the digit places after it, so
		// "#,##&.&&" gives 2.
		int point = format.indexOf( '.' );
		int decimals = 0;
		for ( int i = point + 1; point >= 0 && i < format.length(); i++ )
		{
			if ( "#&*".indexOf( format.charAt( i ) ) >= 0 )
			{
				decimals++;
			}
		}
		// Rounds half up to the shown places: 2.345 with two places becomes 2.35, whose unscaled
		// digits are "235".
		BigDecimal rounded = number.setScale( decimals, BigDecimal.ROUND_HALF_UP );
		String digits = rounded.abs().unscaledValue().toString();
		boolean negative = rounded.signum() < 0;

		int placesInt = 0;
		int intEnd = point >= 0 ? point : format.length();
		for ( int i = 0; i < intEnd; i++ )
		{
			if ( "#&*".indexOf( format.charAt( i ) ) >= 0 )
			{
				placesInt++;
			}
		}
		// Pads so at least one integer digit exists: 0.05 with two places has digits "5", padded
		// to "005", giving "0" and "05".
		while ( digits.length() < decimals + 1 )
		{
			digits = "0" + digits;
		}
		String intDigits = digits.substring( 0, digits.length() - decimals );
		String decDigits = digits.substring( digits.length() - decimals );
		// A lone zero integer part is dropped so the pattern's fill shows instead: 0.05 with
		// "##.##" becomes two blanks, the decimal symbol and 05.
		if ( intDigits.equals( "0" ) )
		{
			intDigits = "";
		}
		StringBuilder out = new StringBuilder();
		if ( intDigits.length() > placesInt || (negative && format.indexOf( '-' ) < 0 && format.indexOf( '+' ) < 0
			&& format.indexOf( '(' ) < 0) )
		{
			for ( int i = 0; i < format.length(); i++ )
			{
				out.append( '*' );
			}
			return out.toString();
		}

		// the integer part, from the right
		StringBuilder intPart = new StringBuilder();
		int d = intDigits.length() - 1;
		boolean started = false;
		// Walks the pattern right to left so digits fill from the units place; 42 with "#,###"
		// gives three blanks then 42, the separator blanked because no digit is left of it.
		for ( int i = intEnd - 1; i >= 0; i-- )
		{
			char c = format.charAt( i );
			switch ( c )
			{
				case '#':
				case '&':
				case '*':
					if ( d >= 0 )
					{
						intPart.append( intDigits.charAt( d-- ) );
					}
					else
					{
						intPart.append( c == '&' ? '0' : c == '*' ? '*' : ' ' );
					}
					break;
				case ',':
					intPart.append( d >= 0 ? text.getSeparatorSymbol() : ' ' );
					break;
				case '$':
					intPart.append( text.getCurrencySymbol() );
					break;
				case '+':
					intPart.append( negative ? '-' : '+' );
					break;
				case '-':
					intPart.append( negative ? '-' : ' ' );
					break;
				case '(':
					intPart.append( negative ? '(' : ' ' );
					break;
				default:
					intPart.append( c );
			}
		}
		out.append( intPart.reverse() );

		// the decimal part, from the left
		if ( point >= 0 )
		{
			out.append( text.getDecimalSymbol() );
			int k = 0;
			for ( int i = point + 1; i < format.length(); i++ )
			{
				char c = format.charAt( i );
				switch ( c )
				{
					case '#':
					case '&':
					case '*':
						// decDigits holds exactly as many digits as there are places after the
						// point, so k stays in range.
						out.append( decDigits.charAt( k++ ) );
						break;
					case '+':
						out.append( negative ? '-' : '+' );
						break;
					case '-':
						out.append( negative ? '-' : ' ' );
						break;
					case ')':
						out.append( negative ? ')' : ' ' );
						break;
					case '$':
						out.append( text.getCurrencySymbol() );
						break;
					default:
						out.append( c );
				}
			}
		}
		else
		{
			// With no decimal point a ')' was copied as is by the integer loop; only the first one
			// is blanked for a non-negative number.
			int close = out.indexOf( ")" );
			if ( close >= 0 && !negative )
			{
				out.setCharAt( close, ' ' );
			}
		}
		return out.toString();
	}
}
