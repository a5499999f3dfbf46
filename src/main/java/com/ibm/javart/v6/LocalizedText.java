package com.ibm.javart.v6;

import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Resolves locale-dependent symbols and date masks for one NLS environment. Each value is looked
 * up once and cached: properties are checked first, then java.text for the locale, then a fixed
 * default.
 */
public class LocalizedText {
		
	private Locale locale;
	private String nlsCode;
	private int environmentID;
	private JavartProperties properties;
	private DecimalFormatSymbols decimalFormatSymbols = null;
	/**
	 * The value 0xFFFF marks "not yet resolved" for both char caches, so a configured symbol equal
	 * to that value would be looked up again on every call.
	 */
	private char decimalSymbol = (char)0xFFFF;
	private String currencySymbol = null;
	private char separatorSymbol = (char)0xFFFF;
	private String shortGregorianDateMask = null;
	private String longGregorianDateMask = null;
	private String shortJulianDateMask = null;
	private String longJulianDateMask = null;
	
	//Environment IDs
	private static final int CHS = 1;
    private static final int CHT = 2;
    private static final int DES = 3;
    private static final int DEU = 4;
    private static final int ENU = 5;
    private static final int ESP = 6;
    private static final int FRA = 7;
    private static final int ITA = 8;
    private static final int JPN = 9;
    private static final int KOR = 10;
    private static final int PTB = 11;
	
	public LocalizedText( NlsEnvironment nls, JavartProperties properties ) {
		nlsCode = nls.getNlsCode();
		locale = nls.getLocale();
		this.properties = properties;
		// An unknown NLS code maps to ENU, so isASCIISBCSChar treats every byte as single-byte for
		// unknown codes.
		environmentID = getEnvironmentID( nlsCode );
	}
	
	/*
	 * Gets the currency symbol from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 *  
	 * @return String currency symbol
	 */
	public String getCurrencySymbol() {
		// A null cache means unresolved. An empty property value is cached and returned as the
		// currency symbol.
		if ( currencySymbol != null ) {
			return currencySymbol;
		}
		currencySymbol = properties.get( "vgj.nls.currency" );
		if ( currencySymbol != null ) {
			return currencySymbol;
		} 
		if (decimalFormatSymbols == null) {
			decimalFormatSymbols = new DecimalFormatSymbols( locale );
		}
		currencySymbol = decimalFormatSymbols.getCurrencySymbol();
        return currencySymbol;	
	}

	/*
	 * Gets the decimal symbol from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 * 
	 * @return char decimal symbol
	 */
	public char getDecimalSymbol() {		
		if ( decimalSymbol != (char)0xFFFF ) {
			return decimalSymbol;
		}
	    String decimalString = properties.get( "vgj.nls.number.decimal" );
		// An empty property is ignored and the locale is used instead. Only the first character of
		// a longer value is taken.
		if ( decimalString != null && decimalString.length() > 0 ) {
			decimalSymbol = decimalString.charAt( 0 );
			return decimalSymbol;
		}
		if (decimalFormatSymbols == null) {
			decimalFormatSymbols = new DecimalFormatSymbols( locale );
		}
		decimalSymbol = decimalFormatSymbols.getDecimalSeparator();
		return decimalSymbol;
	}

	private int getEnvironmentID( String nlsCode ) {
		if ( nlsCode.equals("CHS")) return CHS;
		if ( nlsCode.equals("CHT")) return CHT;
		if ( nlsCode.equals("DES")) return DES;
		if ( nlsCode.equals("DEU")) return DEU;
		if ( nlsCode.equals("ENU")) return ENU;
		if ( nlsCode.equals("ESP")) return ESP;
		if ( nlsCode.equals("FRA")) return FRA;
		if ( nlsCode.equals("ITA")) return ITA;
		if ( nlsCode.equals("JPN")) return JPN;
		if ( nlsCode.equals("KOR")) return KOR;
		if ( nlsCode.equals("PTB")) return PTB;
			
		return ENU;
	}

	/*
	 * Gets the long format date (Gregorian) from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 * 
	 * @return String long format date (Gregorian)
	 */
	public String getLongGregorianDateMask() {
		if ( longGregorianDateMask != null ) {
			return longGregorianDateMask;
		}
		String def = "dd-MM-yyyy";
        String mask = properties.getLongGregorianDateMask( nlsCode );        
        // A property mask that fails validation falls through to the locale pattern rather than
        // being returned.
        if ( mask != null && JavartUtil.isGregorianDateMask( mask, false ) ) {
			longGregorianDateMask = mask;
			return mask;
		}

		DateFormat formatter = DateFormat.getDateInstance( DateFormat.MEDIUM, locale );
		SimpleDateFormat sdf;
		try {
			// DateFormat.getDateInstance may return a subclass other than SimpleDateFormat. In
			// that case the default is returned without being cached, so the lookup repeats on the
			// next call.
			sdf = (SimpleDateFormat)formatter;
		}
		catch( ClassCastException cce ) {
			return def;
		}
		// Locale patterns are normalised before validation. For example, "MMM d, y" becomes "MM
		// dd, yyyy".
		mask = parseDateFormatPattern( sdf.toPattern(), false );
		if ( JavartUtil.isGregorianDateMask( mask, false ) ) {
			longGregorianDateMask = mask;
			return mask;
		}
		longGregorianDateMask = def;
		return def;
	}
	
	/*
	 * Gets the long format date (Julian) from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 * 
	 * @return String long format date (Julian)
	 */
	public String getLongJulianDateMask() {
		if ( longJulianDateMask != null ) {
			return longJulianDateMask;
		}
		String def = "DDD-yyyy";
        String mask = properties.getLongJulianDateMask( nlsCode );        
        // Unlike the Gregorian getters, a configured but invalid Julian mask returns null and does
        // not fall back to the locale or the default. Nothing is cached in that case.
        if (mask != null) {
	        if ( JavartUtil.isJulianDateMask( mask, false ))
	        {
				longJulianDateMask = mask;
				return mask;
			}
	        return null;
		}
		DateFormat formatter = DateFormat.getDateInstance( DateFormat.MEDIUM, locale );
		SimpleDateFormat sdf;
		try {
			sdf = (SimpleDateFormat)formatter;
		}
		catch( ClassCastException cce ) {
			return def;
		}
		mask = parseDateFormatPattern( sdf.toPattern(), false );
		if ( JavartUtil.isJulianDateMask( mask, false ) ) {
			longJulianDateMask=mask;
			return mask;
		}
		longJulianDateMask = def;
		return def;
	}

	/*
	 * Gets the digit grouping separator symbol from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 * 
	 * @return char digit grouping separator symbol
	 */
	public char getSeparatorSymbol() {		
		if ( separatorSymbol != (char)0xFFFF ) {
			return separatorSymbol;
		}
	    String separatorString = properties.get( "vgj.nls.number.separator" );
		if ( separatorString != null && separatorString.length() > 0 ) {
			separatorSymbol = separatorString.charAt( 0 );
			return separatorSymbol;
		}
		if ( decimalFormatSymbols == null ) {
			decimalFormatSymbols = new DecimalFormatSymbols( locale );
		}
		separatorSymbol = decimalFormatSymbols.getGroupingSeparator();
		return separatorSymbol;
	}

	/*
	 * Gets the short format date (Gregorian) from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 * 
	 * @return String short format date (Gregorian)
	 */
	public String getShortGregorianDateMask() {
		if ( shortGregorianDateMask != null ) {
			return shortGregorianDateMask;
		}
		String def = "dd-MM-yy";
        String mask = properties.getShortGregorianDateMask( nlsCode );        
        if ( mask != null && JavartUtil.isGregorianDateMask( mask, true ) ) {
			shortGregorianDateMask = mask;
			return mask;
		}
		DateFormat formatter = DateFormat.getDateInstance( DateFormat.SHORT, locale );
		SimpleDateFormat sdf;
		try {
			sdf = (SimpleDateFormat)formatter;
		} 
		catch( ClassCastException cce ) {
			return def;
		}
		mask = parseDateFormatPattern( sdf.toPattern(), true );
		if ( JavartUtil.isGregorianDateMask( mask, true ) ) {
			shortGregorianDateMask = mask;
			return mask;
		}
		shortGregorianDateMask = def;
		return def;
	}
	
	/*
	 * Gets the short format date (Julian) from the properties file. If not found in the 
	 * properties file, try looking up from java.text.
	 * 
	 * @return String short format date (Julian)
	 */
	public String getShortJulianDateMask() {
		if ( shortJulianDateMask != null ) {
			return shortJulianDateMask;
		}
		String def = "DDD-yy";
        String mask = properties.getShortJulianDateMask( nlsCode );               
        // A configured but invalid mask returns null here as well and leaves the cache empty.
        if (mask != null){
			if (JavartUtil.isJulianDateMask( mask, true )) {
				shortJulianDateMask = mask;
				return mask;
			}
			return null;
		}

		DateFormat formatter = DateFormat.getDateInstance( DateFormat.SHORT, locale );
		SimpleDateFormat sdf;
		try {
			sdf = (SimpleDateFormat)formatter;
		}
		catch( ClassCastException cce ) {
			return def;
		}
		mask = parseDateFormatPattern( sdf.toPattern(), true );		
		if ( JavartUtil.isJulianDateMask( mask, true ) ) {
			shortJulianDateMask = mask;
			return mask;
		}
		shortJulianDateMask = def;
		return def;
	}
	
	/**
	 * For CHS, CHT, JPN and KOR, this classifies byte values (as signed Java bytes) as single-byte
	 * characters. Every byte counts as single-byte in all other environments.
	 */
	public boolean isASCIISBCSChar( byte b ) {
		boolean isSBCS;
		switch (environmentID) {
			case CHS:
			case CHT:
				isSBCS = b < -127 || b > -2;
				break;
			case JPN:
				isSBCS = b < -127
					|| (b > -97 && b < -32)
					|| (b > -4);
				break;
			case KOR:
				isSBCS = b < -113 || b > -2;
				break;
			default:
				isSBCS = true;
		}
		return isSBCS;
	}

	/**
	 * Rewrites a SimpleDateFormat pattern into the mask form. Each run of y, M, d or D is emitted
	 * only at its first letter, as yy or yyyy, MM, dd and DDD. Quoted text and other characters
	 * are copied unchanged.
	 */
	private String parseDateFormatPattern( 
		String pattern, 
		boolean shortFormat ) {
		
		char quoteChar = '\'';
	
		StringBuffer buf = new StringBuffer(); 
		int count_y = 0;
		int count_m = 0;
		int count_d = 0;
		int count_D = 0;
		boolean inQuote = false;
		
		int length = pattern.length();
		for (int i = 0; i < length;) {
			char ch = pattern.charAt(i++);
			
			if (ch == quoteChar) {
				// Quotes are kept in the output, so the validator still sees the literal text as
				// quoted.
				buf.append(ch);
				if (i < length) {
					ch = pattern.charAt(i);
					// A doubled quote is an escaped literal quote. Both characters are copied and
					// the quoted state does not change.
					if (ch == quoteChar) {
						buf.append(ch);
						i++;
						continue;
					}
				}
				if (!inQuote) {
					inQuote = true;
					continue;
				}
				inQuote = false;

				continue;
			}
			if (inQuote) {
				buf.append(ch);
				continue;
			} 
			if (ch == 'y') {
				// The counters are never reset, so a letter that appears again later in the
				// pattern (for example "d ... d") is dropped after its first run.
				if (count_y == 0) {
					if (shortFormat) {
						buf.append("yy");
					} else {
						buf.append("yyyy");
					}
				}
				count_y++;
				continue;
			}
			if (ch == 'M') {
				if (count_m == 0) {
					buf.append("MM");
				}
				count_m++;
				continue;
			}
			if (ch == 'd') {
				if (count_d == 0) {
					buf.append("dd");
				}
				count_d++;
				continue;
			}
			if (ch == 'D') {
				if (count_D == 0) {
					buf.append("DDD");
				}
				count_D++;
				continue;
			}
			buf.append(ch);
		}
		return buf.toString();
	}	
}
