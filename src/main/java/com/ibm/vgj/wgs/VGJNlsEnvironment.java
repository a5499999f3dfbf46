package com.ibm.vgj.wgs;

import java.util.Locale;

/**
 * A VGJ class that holds the NLS code (such as ENU, DEU, and JPN)
 * and the Java Locale of the runtime and converts between them.
 */
public class VGJNlsEnvironment
{
    /**
      * The version number
      */
    static final public String VERSION = "4.5";
    /**
      * The copyright string
      */
    static final public String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

    // NLS codes
    static public final String NLS_ENU = "ENU";
    static public final String NLS_DEU = "DEU";
    static public final String NLS_DES = "DES";
    static public final String NLS_ESP = "ESP";
    static public final String NLS_FRA = "FRA";
    static public final String NLS_ITA = "ITA";
    static public final String NLS_PTB = "PTB";
    static public final String NLS_KOR = "KOR";
    static public final String NLS_JPN = "JPN";
    static public final String NLS_CHS = "CHS";
    static public final String NLS_CHT = "CHT";
    
	// private fields
	private String  iNlsCode;             // current nls code
	private Locale  iLocale;              // current Locale

    // input is here if it is an NLS code
    private String inputNlsCode;

    // input is here if it is a Java Locale.
    private Locale inputLocale;

    /**
     * Construct an instance of VGJNlsEnvironment to represent 
     * the default Locale of this Java VM and the appropriate
     * NLS code.
     */
    public VGJNlsEnvironment() 
    {
        inputNlsCode = null;
        inputLocale  = null;
        
        iLocale = Locale.getDefault();
        iNlsCode = getNlsCodeBasedOnLocale(iLocale);
    }

    /**
     * Construct an instance of VGJNlsEnvironment based on
     * an NLS code.  Any invalid value for an NLS code, such as null,
     * results in a default java Locale.
     * @param inputNlsLang An input NLS language code.
     *
     * To get this instance's NLS code and Java locale, 
     * use <code>getNlsCode</code> and <code>getLocale</code> respectively. 
     */
    public VGJNlsEnvironment(String inputNlsLang)
    {
        inputNlsCode = inputNlsLang;
        inputLocale  = null;
        
        if(inputNlsLang == (String)null)
        {
            iLocale = Locale.getDefault();
            iNlsCode = getNlsCodeBasedOnLocale (iLocale);
        }
        else
        {
            iNlsCode = inputNlsLang;
            // Any unknown code is kept as the NLS code, but the locale falls back to the JVM
            // default.
            setLocaleBasedOnNlsCode(inputNlsLang);
        }
    }

    /**
     * Construct an instance of VGJNlsEnvironment based on a Java Locale.
     * @param inputLocale - A Java Locale.
     *
     * To get this instance's NLS code and Java locale, 
     * use <code>getNlsCode</code> and <code>getLocale</code> respectively. 
     */
    public VGJNlsEnvironment(Locale inputLocale) 
    {
        inputNlsCode = null;
        
        this.inputLocale = inputLocale;
        iLocale = inputLocale;

        // A null Locale here would throw when getNlsCodeBasedOnLocale reads its language.
        iNlsCode = getNlsCodeBasedOnLocale(inputLocale);
    }

    /**
     * Get a String with information about this VGJNlsEnvironment.
     * @return A String with NLS and Locale info such as
     * NLS code: ENU (ENU) Locale: en_US (null)
     * NLS code: DEU (null) Locale: de_DE (de.DE)
     */
    public String getInfo()
    {
        // format is : NLS code: XXX (YYY) Locale: aa_BB (cc.dd)
        // if there is no input NLS code/Locale then YYY or cc.dd is null.
        String inputLocaleInfo = null;
        if(inputLocale != null)
        {
            inputLocaleInfo = inputLocale.getLanguage() + "." + inputLocale.getCountry();//$NON-NLS-1$
        }

        return "NLS code: " + iNlsCode + " (" + inputNlsCode + ") " +
              "Locale: " + iLocale + " (" + inputLocaleInfo + ")";
    }

    /**
     * Get the Java Locale for this instance of VGJNlsEnvironment.
     * @return A Java Locale for this instance.
     */
    public Locale getLocale()
    {
        return iLocale;
    }

    /**
     * Get the NLS code for this instance of VGJNlsEnvironment.
     * @return  A String with the NLS code given as input, or the
     * 3-letter code derived from this instance's Java Locale.
     */
    public String getNlsCode()
    {
        return iNlsCode;
    }

    /**
     * Given a Java Locale, return an NLS code.
     * NOTE: needs the combination of language and country
     * to determine if a locale is Swiss German or German German.
     */
    private String getNlsCodeBasedOnLocale (Locale inputLocale)
    {
        String theNlsString = null;
        String lang = inputLocale.getLanguage();
        String country = inputLocale.getCountry();
        
        if (lang.equals("en")) 
            theNlsString = NLS_ENU; 
        else if( (lang.equals("de")) && (country.equals("CH")) )
            theNlsString = NLS_DES;
        else if (lang.equals("de")) 
            theNlsString = NLS_DEU; 
        else if (lang.equals("es")) 
            theNlsString = NLS_ESP;
        else if (lang.equals("pt")) 
            theNlsString = NLS_PTB; 
        else if (lang.equals("ko")) 
            theNlsString = NLS_KOR; 
        else if (lang.equals("fr")) 
            theNlsString = NLS_FRA; 
        else if (lang.equals("it")) 
            theNlsString = NLS_ITA; 
        else if (lang.equals("ja")) 
            theNlsString = NLS_JPN;
        else if ( (lang.equals("zh")) && (country.equals("CN")) )
            theNlsString = NLS_CHS;
        else if ( (lang.equals("zh")) && (country.equals("TW")) )
            theNlsString = NLS_CHT;
        else 
        {
            // fallback is English.
            theNlsString = NLS_ENU;  
        }
        
        return theNlsString;
    }

    /**
      * Given an NLS code, set the Locale for this instance.
      * @param lang the NLS code (e.g. "ENU", "DEU", "JPN")
      */
    private void setLocaleBasedOnNlsCode (String lang)
    {
		if (lang.equals(NLS_ENU))
			iLocale = Locale.US;
		else if (lang.equals(NLS_DEU))
			iLocale = Locale.GERMAN;
		else if (lang.equals(NLS_DES))
			iLocale = new Locale("de","CH","");//$NON-NLS-1$
		else if (lang.equals(NLS_ESP))
			iLocale =  new Locale("es","","");//$NON-NLS-1$
		else if (lang.equals(NLS_FRA))
			iLocale = Locale.FRENCH;
		else if (lang.equals(NLS_ITA))
			iLocale = Locale.ITALIAN;
		else if (lang.equals(NLS_PTB))
			iLocale = new Locale("pt","BR","");//$NON-NLS-1$
		else if (lang.equals(NLS_KOR))
			iLocale = Locale.KOREAN;
		else if (lang.equals(NLS_JPN))
			iLocale = Locale.JAPANESE;
		else if (lang.equals(NLS_CHS))
			iLocale = Locale.SIMPLIFIED_CHINESE;
		else if (lang.equals(NLS_CHT))
			iLocale = Locale.TRADITIONAL_CHINESE;		
        else // fallback is the default found on the machine 
        {
			iLocale = Locale.getDefault();
 		}
    }
}
