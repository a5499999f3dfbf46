package com.ibm.vgj.wgs;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Texts and symbols that depend on the national language of the run unit:
 * the decimal symbol, the date masks and which bytes are single-byte
 * characters. A value set in the properties wins over the one of the locale.
 */
public class VGJLocalizedText {

	private Locale locale;
	private String nlsCode;
	private VGJProperties properties;

	/**
	 * 0xFFFF marks the decimal symbol as not yet looked up.
	 */
	private char decimalSymbol = (char) 0xFFFF;

	public VGJLocalizedText(VGJNlsEnvironment nls, VGJProperties properties) {
		// The language code and locale are read once, so a later change to the environment does
		// not reach this object.
		this.nlsCode = nls.getNlsCode();
		this.locale = nls.getLocale();
		this.properties = properties;
	}

	/**
	 * Returns the decimal symbol: the first char of vgj.nls.number.decimal,
	 * or the one of the locale.
	 */
	public char getDecimalSymbol() {
		// After the first call the symbol is kept, so a later change to vgj.nls.number.decimal is
		// not seen.
		if (decimalSymbol != (char) 0xFFFF)
			return decimalSymbol;
		String decimalString = properties.get(VGJProperties.DECIMAL_OPT);
		// An empty property counts as unset and falls back to the locale's separator.
		if (decimalString != null && decimalString.length() > 0)
			decimalSymbol = decimalString.charAt(0);
		else
			decimalSymbol = new DecimalFormatSymbols(locale).getDecimalSeparator();
		return decimalSymbol;
	}

	/**
	 * Returns the long Gregorian date mask set in the properties for the
	 * given format, or the format itself (e.g. MM/DD/YYYY).
	 */
	public String getLongGregorianDateMask(String format) {
		String mask = properties.getLongGregorianDateMask(format);
		// A null mask from the properties means none is set, so the format itself is used as the
		// mask.
		return mask != null ? mask : format;
	}

	/**
	 * Returns the long Julian date mask set in the properties for the given
	 * format, or the format itself (e.g. DDD/YYYY).
	 */
	public String getLongJulianDateMask(String format) {
		String mask = properties.getLongJulianDateMask(format);
		return mask != null ? mask : format;
	}

	/**
	 * Returns true if the byte is a single-byte character in the code page of
	 * the national language: for CHS, CHT, JPN and KOR the lead bytes of
	 * double-byte characters are not; for every other language each byte is.
	 */
	public boolean isASCIISBCSChar(byte b) {
		// Bytes are signed here. Single-byte values for CHS and CHT are 0x00 to 0x80 and 0xFF.
		if (VGJNlsEnvironment.NLS_CHS.equals(nlsCode) || VGJNlsEnvironment.NLS_CHT.equals(nlsCode))
			return b < -127 || b > -2;
		if (VGJNlsEnvironment.NLS_JPN.equals(nlsCode))
			return b < -127 || (b > -97 && b < -32) || b > -4;
		if (VGJNlsEnvironment.NLS_KOR.equals(nlsCode))
			return b < -113 || b > -2;
		return true;
	}
}
