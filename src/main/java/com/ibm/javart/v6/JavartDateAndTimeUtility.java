package com.ibm.javart.v6;

/**
 * Looks up the date, time and timestamp patterns of the run time configuration by name.
 */
public class JavartDateAndTimeUtility 
{
	/**
	 * Returns the date, time or timestamp pattern as defined in the run time configuration for the
	 * given name for the <code>Cha</code> package based items. Unknown names, or a failed lookup,
	 * give the empty string. The constants allowed are:
	 * 
	 * <ul>
	 * <li>eurDateFormat
	 * <li>isoDateFormat
	 * <li>jisDateFormat
	 * <li>usaDateFormat
	 * <li>eurTimeFormat
	 * <li>db2TimeStampFormat
	 * <li>isoTimeFormat
	 * <li>jisTimeFormat
	 * <li>odbcTimeStampFormat
	 * <li>usaTimeFormat
	 * </ul>
	 * 
	 * @param item The data item; not used
	 * @param name The name of the desired pattern
	 * @param app The EGL application
	 * @return The date, time or timestamp pattern from the run time configuration
	 */
	public static String chaDateAndTimePattern(Cha item, String name, App app)
	{
		String pattern = "";
		try 
		{
			// Names are matched exactly, case included. A null name throws inside the try and so
			// also gives the empty string.
			if (name.equals("eurDateFormat"))
			{
				pattern = app.EZEEURDATEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("isoDateFormat"))
			{
				pattern = app.EZEISODATEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("jisDateFormat"))
			{
				pattern = app.EZEJISDATEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("usaDateFormat"))
			{
				pattern = app.EZEUSADATEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("eurTimeFormat"))
			{
				pattern = app.EZEEURTIMEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("db2TimeStampFormat"))
			{
				pattern = app.EZEDB2TIMESTAMPFORMAT.toClippedString(0);
			}
			else
			if (name.equals("isoTimeFormat"))
			{
				pattern = app.EZEISOTIMEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("jisTimeFormat"))
			{
				pattern = app.EZEJISTIMEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("odbcTimeStampFormat"))
			{
				pattern = app.EZEODBCTIMESTAMPFORMAT.toClippedString(0);
			}
			else
			if (name.equals("usaTimeFormat"))
			{
				pattern = app.EZEUSATIMEFORMAT.toClippedString(0);
			}
		}
		catch (Exception ex)
		{
		}

		// Every exception from a lookup is swallowed, so an unknown name and a failed lookup look
		// the same to the caller.
		return pattern;
	}

	/**
	 * Returns the date, time or timestamp pattern as defined in the run time configuration for the
	 * given name for the <code>String</code> package based items. Unknown names, or a failed lookup,
	 * give the empty string. The constants allowed are:
	 * 
	 * <ul>
	 * <li>defaultDateFormat
	 * <li>defaultTimeFormat
	 * <li>defaultTimeStampFormat
	 * <li>systemGregorianDateFormat
	 * <li>systemJulianDateFormat
	 * </ul>
	 * 
	 * @param item The data item; not used
	 * @param name The name of the desired pattern
	 * @param app The EGL application
	 * @return The date, time or timestamp pattern from the run time configuration
	 */
	public static String stringDateAndTimePattern(JavartString item, String name, App app)
	{
		String pattern = "";
		try 
		{
			// Same exact, case-sensitive matching as chaDateAndTimePattern.
			if (name.equals("defaultDateFormat"))
			{
				pattern = app.EZEDEFAULTDATEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("defaultTimeFormat"))
			{
				pattern = app.EZEDEFAULTTIMEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("defaultTimeStampFormat"))
			{
				pattern = app.EZEDEFAULTTIMESTAMPFORMAT.toClippedString(0);
			}
			else
			if (name.equals("systemGregorianDateFormat"))
			{
				pattern = app.EZESYSTEMGREGORIANDATEFORMAT.toClippedString(0);
			}
			else
			if (name.equals("systemJulianDateFormat"))
			{
				pattern = app.EZESYSTEMJULIANDATEFORMAT.toClippedString(0);
			}
		}
		catch (Exception ex)
		{
		}

		// As above, errors are swallowed and give the empty string.
		return pattern;
	}
}
