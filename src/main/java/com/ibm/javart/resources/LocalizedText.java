package com.ibm.javart.resources;

import com.ibm.javart.messages.MessageBundle;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The national language settings of a run unit: its NLS code and locale, the
 * runtime's messages in that language, and the symbols and date masks used
 * when values are formatted.  Each setting is read from the properties first
 * (vgj.nls.code, vgj.nls.number.decimal, vgj.nls.number.separator,
 * vgj.nls.currency, vgj.datemask.*), then from the locale.
 */
public class LocalizedText implements Serializable
{
	private static final long serialVersionUID = 70L;

	/** The base name of the runtime's messages. */
	private static final String MESSAGE_BUNDLE = MessageBundle.class.getName();

	private Locale locale;
	private String nlsCode;
	private JavartProperties properties;

	/**
	 * Transient caches are null after deserialization and are rebuilt on first use. The looked-up
	 * symbols and masks are serialized with the object.
	 */
	private transient ResourceBundle messages;
	private transient ResourceBundle userMessages;
	private transient DecimalFormatSymbols decimalFormatSymbols;

	/** (char)0xFFFF marks a symbol not yet looked up. */
	private char decimalSymbol = (char)0xFFFF;
	private char separatorSymbol = (char)0xFFFF;
	private String currencySymbol;
	/**
	 * -1 marks not yet computed; once set it is 1 or 2.
	 */
	private int currencyLocation = -1;
	private String shortGregorianDateMask;
	private String longGregorianDateMask;
	private String shortJulianDateMask;
	private String longJulianDateMask;

	/**
	 * Settings from the properties; the NLS code comes from vgj.nls.code,
	 * or from the default locale.
	 */
	public LocalizedText( JavartProperties properties )
	{
		this.properties = properties;
		String code = properties == null ? null : properties.get( "vgj.nls.code" );
		if ( code != null && code.trim().length() > 0 )
		{
			// Upper-cased so "deu" matches. An unknown code is kept as is, so "XYZ" yields locale
			// en_US but nlsCode "XYZ".
			nlsCode = code.trim().toUpperCase();
			locale = getLocaleFromNlsCode( nlsCode );
		}
		else
		{
			locale = Locale.getDefault();
			nlsCode = getNlsCodeFromLocale( locale );
		}
	}

	/**
	 * Settings for a given locale (after a change of locale).
	 */
	public LocalizedText( JavartProperties properties, Locale locale )
	{
		this.properties = properties;
		this.locale = locale;
		// vgj.nls.code is not read here; the code always follows the given locale.
		this.nlsCode = getNlsCodeFromLocale( locale );
	}

	/**
	 * Returns the locale for an NLS code; an unknown code gives en_US.
	 */
	public static Locale getLocaleFromNlsCode( String nlsCode )
	{
		String code = nlsCode.trim().toUpperCase();
		if ( code.equals( "DEU" ) ) return Locale.GERMANY;
		if ( code.equals( "DES" ) ) return new Locale( "de", "CH" );
		if ( code.equals( "ESP" ) ) return new Locale( "es", "ES" );
		if ( code.equals( "FRA" ) ) return Locale.FRANCE;
		if ( code.equals( "ITA" ) ) return Locale.ITALY;
		if ( code.equals( "PTB" ) ) return new Locale( "pt", "BR" );
		if ( code.equals( "KOR" ) ) return Locale.KOREA;
		if ( code.equals( "JPN" ) ) return Locale.JAPAN;
		if ( code.equals( "CHS" ) ) return Locale.SIMPLIFIED_CHINESE;
		if ( code.equals( "CHT" ) ) return Locale.TRADITIONAL_CHINESE;
		return Locale.US;
	}

	/**
	 * Returns the NLS code for a locale; an unknown locale gives ENU.
	 */
	public static String getNlsCodeFromLocale( Locale locale )
	{
		String language = locale.getLanguage();
		String country = locale.getCountry();
		// Examples: de_CH gives DES and de_AT gives DEU; zh_TW gives CHT and zh_HK gives CHS.
		if ( language.equals( "de" ) ) return country.equals( "CH" ) ? "DES" : "DEU";
		if ( language.equals( "es" ) ) return "ESP";
		if ( language.equals( "fr" ) ) return "FRA";
		if ( language.equals( "it" ) ) return "ITA";
		if ( language.equals( "pt" ) ) return "PTB";
		if ( language.equals( "ko" ) ) return "KOR";
		if ( language.equals( "ja" ) ) return "JPN";
		if ( language.equals( "zh" ) ) return country.equals( "TW" ) ? "CHT" : "CHS";
		return "ENU";
	}

	public Locale getLocale()
	{
		return locale;
	}

	public String getNlsCode()
	{
		return nlsCode;
	}

	/**
	 * Returns the text of a message, without its ID.  Messages in the bundle
	 * named by vgj.messages.file take precedence over the runtime's own.
	 *
	 * @return null if no such message exists.
	 */
	public String getMessage( String messageID, Object[] inserts ) throws MissingResourceException
	{
		String text = null;
		String userFile = properties == null ? null : properties.get( "vgj.messages.file" );
		if ( userFile != null && userFile.trim().length() > 0 )
		{
			try
			{
				if ( userMessages == null )
				{
					// The bundle is loaded once per object, so a later change to vgj.messages.file
					// is not seen. If loading fails, it is retried on each call.
					userMessages = ResourceBundle.getBundle( userFile.trim(), locale );
				}
				text = userMessages.getString( messageID );
			}
			catch ( MissingResourceException ex )
			{
				text = null;
			}
		}
		if ( text == null )
		{
			if ( messages == null )
			{
				messages = ResourceBundle.getBundle( MESSAGE_BUNDLE, locale );
			}
			// This is checked first so an unknown ID returns null instead of throwing. A missing
			// runtime bundle still throws MissingResourceException.
			if ( !messages.containsKey( messageID ) )
			{
				return null;
			}
			text = messages.getString( messageID );
		}
		// Only with inserts does MessageFormat process the text, so quotes and braces stay literal
		// when inserts is null.
		if ( inserts != null )
		{
			MessageFormat format = new MessageFormat( text, locale );
			text = format.format( inserts );
		}
		return text;
	}

	public String getMessage( String messageID ) throws MissingResourceException
	{
		return getMessage( messageID, null );
	}

	private DecimalFormatSymbols symbols()
	{
		if ( decimalFormatSymbols == null )
		{
			decimalFormatSymbols = new DecimalFormatSymbols( locale );
		}
		return decimalFormatSymbols;
	}

	public char getDecimalSymbol()
	{
		if ( decimalSymbol == (char)0xFFFF )
		{
			String s = properties == null ? null : properties.get( "vgj.nls.number.decimal" );
			// Only the first character of the property counts, and an empty value falls back to
			// the locale.
			decimalSymbol = (s != null && s.length() > 0) ? s.charAt( 0 ) : symbols().getDecimalSeparator();
		}
		return decimalSymbol;
	}

	public char getSeparatorSymbol()
	{
		if ( separatorSymbol == (char)0xFFFF )
		{
			String s = properties == null ? null : properties.get( "vgj.nls.number.separator" );
			separatorSymbol = (s != null && s.length() > 0) ? s.charAt( 0 ) : symbols().getGroupingSeparator();
		}
		return separatorSymbol;
	}

	public char getMonetaryDecimalSeparator()
	{
		return symbols().getMonetaryDecimalSeparator();
	}

	public String getCurrencySymbol()
	{
		if ( currencySymbol == null )
		{
			String s = properties == null ? null : properties.get( "vgj.nls.currency" );
			// Unlike the decimal and separator settings, an empty vgj.nls.currency is kept as an
			// empty symbol.
			currencySymbol = s != null ? s : symbols().getCurrencySymbol();
		}
		return currencySymbol;
	}

	/**
	 * Returns where the currency symbol goes: 1 before the number, 2 after
	 * it, as in the currency format of the locale.
	 */
	public int getCurrencyLocation()
	{
		if ( currencyLocation < 0 )
		{
			currencyLocation = 1;
			NumberFormat format = NumberFormat.getCurrencyInstance( locale );
			// This uses the locale's own symbol, not vgj.nls.currency; Locale.US, with prefix "$",
			// gives 1.
			if ( format instanceof DecimalFormat
				&& ((DecimalFormat)format).getPositivePrefix().indexOf( symbols().getCurrencySymbol() ) < 0 )
			{
				currencyLocation = 2;
			}
		}
		return currencyLocation;
	}

	/**
	 * Returns a formatter for the date (and time) in the style of the locale.
	 */
	public DateFormat getDateFormatter()
	{
		// A new formatter is returned on each call. DateFormat objects are not thread-safe, so
		// callers should not share one across threads.
		return DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.MEDIUM, locale );
	}

	/**
	 * True for the languages written with single-byte characters only.
	 */
	public boolean isSingleByteLanguage()
	{
		// Any code other than these four, known or not, counts as single-byte.
		return !(nlsCode.equals( "CHS" ) || nlsCode.equals( "CHT" )
			|| nlsCode.equals( "JPN" ) || nlsCode.equals( "KOR" ));
	}

	/**
	 * Tells whether a byte of ASCII mixed data is a single-byte character in
	 * the code pages of this language.
	 */
	public boolean isAsciiSingleByteChar( byte b )
	{
		if ( nlsCode.equals( "CHS" ) || nlsCode.equals( "CHT" ) )
		{
			// Java bytes are signed, so bytes from 0x80 up appear here as negative bounds.
			return b < -127 || b > -2;
		}
		if ( nlsCode.equals( "JPN" ) )
		{
			return b < -127 || (b > -97 && b < -32) || b > -4;
		}
		if ( nlsCode.equals( "KOR" ) )
		{
			return b < -113 || b > -2;
		}
		return true;
	}

	public String getLongGregorianDateMask()
	{
		if ( longGregorianDateMask == null )
		{
			longGregorianDateMask = dateMask( "vgj.datemask.gregorian.long.", DateFormat.MEDIUM, false, "dd-MM-yyyy" );
		}
		return longGregorianDateMask;
	}

	public String getShortGregorianDateMask()
	{
		if ( shortGregorianDateMask == null )
		{
			shortGregorianDateMask = dateMask( "vgj.datemask.gregorian.short.", DateFormat.SHORT, true, "dd-MM-yy" );
		}
		return shortGregorianDateMask;
	}

	public String getLongJulianDateMask()
	{
		if ( longJulianDateMask == null )
		{
			String mask = properties == null ? null : properties.get( "vgj.datemask.julian.long." + nlsCode );
			longJulianDateMask = mask != null ? mask : "DDD-yyyy";
		}
		return longJulianDateMask;
	}

	public String getShortJulianDateMask()
	{
		if ( shortJulianDateMask == null )
		{
			String mask = properties == null ? null : properties.get( "vgj.datemask.julian.short." + nlsCode );
			shortJulianDateMask = mask != null ? mask : "DDD-yy";
		}
		return shortJulianDateMask;
	}

	/**
	 * A Gregorian date mask from the properties, or made from the date
	 * pattern of the locale (each run of y, M, d becomes yy or yyyy, MM, dd).
	 */
	private String dateMask( String property, int style, boolean shortYear, String defaultMask )
	{
		String mask = properties == null ? null : properties.get( property + nlsCode );
		if ( mask != null )
		{
			return mask;
		}
		// A formatter that is not a SimpleDateFormat has no pattern to derive a mask from.
		DateFormat format = DateFormat.getDateInstance( style, locale );
		if ( !(format instanceof SimpleDateFormat) )
		{
			return defaultMask;
		}
		String pattern = ((SimpleDateFormat)format).toPattern();
		StringBuilder buf = new StringBuilder();
		boolean seenY = false, seenM = false, seenD = false;
		for ( int i = 0; i < pattern.length(); i++ )
		{
			char c = pattern.charAt( i );
			if ( c == 'y' || c == 'M' || c == 'd' )
			{
				// Only the first run of each letter is written, so with long years the Locale.US
				// MEDIUM pattern "MMM d, yyyy" becomes "MM dd, yyyy".
				boolean first = c == 'y' ? !seenY : c == 'M' ? !seenM : !seenD;
				if ( first )
				{
					buf.append( c == 'y' ? (shortYear ? "yy" : "yyyy") : c == 'M' ? "MM" : "dd" );
				}
				seenY |= c == 'y';
				seenM |= c == 'M';
				seenD |= c == 'd';
			}
			else if ( Character.isLetter( c ) || c == '\'' )
			{
				continue;
			}
			else
			{
				buf.append( c );
			}
		}
		// trim removes spaces left at the ends by dropped fields. A pattern lacking y, M or d
		// gives the default mask.
		return (seenY && seenM && seenD) ? buf.toString().trim() : defaultMask;
	}
}
