package com.ibm.javart.v6;

import java.util.Locale;

/**
 * Class for handling the national language environment.
 * 
 */
public class NlsEnvironment {

	public static final String NLS_ENU = "ENU"; // English (US)

	public static final String NLS_DEU = "DEU"; // German (Germany)

	public static final String NLS_DES = "DES"; // German (Switzerland)

	public static final String NLS_ESP = "ESP"; // Spanish

	public static final String NLS_FRA = "FRA"; // French

	public static final String NLS_ITA = "ITA"; // Italian

	public static final String NLS_PTB = "PTB"; // Portuguese (Brazil)

	public static final String NLS_KOR = "KOR"; // Korean

	public static final String NLS_JPN = "JPN"; // Japanese

	public static final String NLS_CHS = "CHS"; // Chinese (simplified)

	public static final String NLS_CHT = "CHT"; // Chinese (traditional)

	// The NLS code (e.g. ENU, DEU, DES,...)
	private String iNlsCode;

	// The language and country specific Locale instance
	private Locale iLocale;

	// For debugging purposes - the NLS code given on the construction
	// of this object; null if not set
	private String inputNlsCode;

	// For debugging purposes - the Locale instance given on the construction
	// of this object; null if not set
	private Locale inputLocale;

	/**
	 * Uses the JVM default locale; an unmapped locale yields ENU.
	 */
	public NlsEnvironment() {
		inputNlsCode = null;
		inputLocale = null;
		iLocale = Locale.getDefault();
		iNlsCode = getNlsCodeForLocale(iLocale);

	}

	public NlsEnvironment(String aNlsCode) {
		inputNlsCode = aNlsCode;
		inputLocale = null;
		// A null code falls back to the default locale, just like the no-argument constructor.
		if (aNlsCode == null) {
			iLocale = Locale.getDefault();
			iNlsCode = getNlsCodeForLocale(iLocale);
		} else {
			// The given code is kept as-is even if unknown, while the locale then falls back to
			// the default, so code and locale can disagree.
			iNlsCode = aNlsCode;
			setLocaleBasedOnNlsCode(aNlsCode);
		}

	}

	/**
	 * A null locale fails here, because getNlsCodeForLocale reads its language.
	 */
	public NlsEnvironment(Locale locale) {
		inputNlsCode = null;
		inputLocale = locale;
		iLocale = locale;
		iNlsCode = getNlsCodeForLocale(iLocale);
	}

	public String getInfo() {
		String inputLocaleText = null;
		if (inputLocale != null) {
			inputLocaleText = inputLocale.getLanguage() + "."
					+ inputLocale.getCountry();
		}
		return ("NLS code: " + iNlsCode + " (" + inputNlsCode + ") "
				+ "Locale: " + iLocale + " (" + inputLocaleText + ")");
	}

	public Locale getLocale() {
		return iLocale;
	}

	public String getNlsCode() {
		return iNlsCode;
	}

	/**
	 * Returns the NLS code for a given locale object
	 * 
	 * @param locale
	 *            The Locale instance which describes the language environment
	 *            the NLS code is to be determined for
	 * @return The NLS code following the given Locale object; if the locale
	 *         cannot be mapped onto a known NLS code, return the default value
	 *         ENU (English -US)
	 */
	public static String getNlsCodeForLocale(Locale locale) {
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String nlsCode;

		// Order matters: the de/CH check must come before plain de, or Swiss German would map to
		// DEU.
		if (language.equals("en")) {
			nlsCode = NLS_ENU;
		} else if (language.equals("de") && country.equals("CH")) {
			nlsCode = NLS_DES;
		} else if (language.equals("de")) {
			nlsCode = NLS_DEU;
		} else if (language.equals("es")) {
			nlsCode = NLS_ESP;
		} else if (language.equals("pt")) {
			nlsCode = NLS_PTB;
		} else if (language.equals("ko")) {
			nlsCode = NLS_KOR;
		} else if (language.equals("fr")) {
			nlsCode = NLS_FRA;
		} else if (language.equals("it")) {
			nlsCode = NLS_ITA;
		} else if (language.equals("ja")) {
			nlsCode = NLS_JPN;
		} else if (language.equals("zh") && country.equals("CN")) {
			nlsCode = NLS_CHS;
		} else if (language.equals("zh") && country.equals("TW")) {
			nlsCode = NLS_CHT;
		} else {
			nlsCode = NLS_ENU;
		}
		return nlsCode;
	}

	private void setLocaleBasedOnNlsCode(String aNlsCode) {

		if (aNlsCode.equals(NLS_ENU)) {
			iLocale = Locale.US;
		} else if (aNlsCode.equals(NLS_DEU)) {
			iLocale = Locale.GERMAN;
		} else if (aNlsCode.equals(NLS_DES)) {
			// NLS_DES and NLS_PTB need a country, which no Locale constant provides, so they are
			// built explicitly.
			iLocale = new Locale("de", "CH", "");
		} else if (aNlsCode.equals(NLS_ESP)) {
			iLocale = new Locale("es", "", "");
		} else if (aNlsCode.equals(NLS_FRA)) {
			iLocale = Locale.FRENCH;
		} else if (aNlsCode.equals(NLS_ITA)) {
			iLocale = Locale.ITALIAN;
		} else if (aNlsCode.equals(NLS_PTB)) {
			iLocale = new Locale("pt", "BR", "");
		} else if (aNlsCode.equals(NLS_KOR)) {
			iLocale = Locale.KOREAN;
		} else if (aNlsCode.equals(NLS_JPN)) {
			iLocale = Locale.JAPANESE;
		} else if (aNlsCode.equals(NLS_CHS)) {
			iLocale = Locale.SIMPLIFIED_CHINESE;
		} else if (aNlsCode.equals(NLS_CHT)) {
			iLocale = Locale.TRADITIONAL_CHINESE;
		} else {
			iLocale = Locale.getDefault();
		}
	}
}
