package com.ibm.javart.v6;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A <code>VGMessageTableAsResourceBundle</code> delivers the messages of a
 * message table from a <code>ResourceBundle</code>.
 */
public class VGMessageTableAsResourceBundle {
	public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999";
	public static final String VERSION = "4.0";

/**
 * Locale used with this Message Table
 */
	private Locale		locale;

	/**
	 * Name of message table resource
	 */
	private String messageTableName;

	/**
	 * ResourceBundle for this message table
	 */
	private ResourceBundle resourceBundle;

	/**
	 * Creates a <code>VGMessageTableAsResourceBundle</code> for the given
	 * <code>Locale</code>.
	 * 
	 * @param msgTblName name of the message table resource
	 * @param lc the locale; the default locale is used when null
	 */
	public VGMessageTableAsResourceBundle(String msgTblName, Locale lc) {
		messageTableName = msgTblName;
		resourceBundle = null;
		// A null locale is replaced here, so the locale used by setLocale and getBundle is never
		// null at construction.
		locale = (lc == null) ? Locale.getDefault() : lc;
	}

	public String getInfo() {		
		String rbClassName = resourceBundle == null ? "null" : resourceBundle
			.getClass().toString();
		
		String info = " "  + "VGJMessageTable: " +messageTableName + "   Resource Bundle: " + rbClassName; //$NON-NLS-1$ //$NON-NLS-2$

			return info;
	}

	/**
	 * Retrieves a message from the resource bundle associated with this
	 * <code>VGMessageTableAsResourceBundle</code>, loading the bundle on
	 * first use.
	 * 
	 * @param key
	 *            the key of the message
	 * @param inserts
	 *            parameters to substitute into the message
	 * @return java.lang.String containing the message for the locale
	 * @throws java.util.MissingResourceException
	 */
	public String getMessage(String key, Object[] inserts)
		throws java.util.MissingResourceException {
		String msgText = null;	
		
		// Loaded lazily on the first message; getBundle throws MissingResourceException if no
		// bundle matches, and the field then stays null so the next call retries.
		if (resourceBundle == null)
			resourceBundle = ResourceBundle.getBundle(messageTableName, locale);
			
	
		// retrieve the text of the message from the correct ResourceBundle
		if (resourceBundle != null){
			msgText = resourceBundle.getString(key);
			// do parameter substitution on message text, if there are
			// substitutions to make
			if (inserts != null) {
				// Formatting is skipped for null or empty inserts, so the text comes back exactly
				// as stored, without any pattern processing.
				if (inserts.length > 0)
					msgText = JavartUtil.formatMessage(
						msgText,
						inserts,
						locale);
			}
		}
		// return the message text
		return msgText;
	}
	/**
	 * Return the name of the message table 
	 */
	public String getName() {
		return messageTableName;
	}
	/**
	 * Set the locale. Can be dynamically changed at runtime.
	 * This also sets the resource bundle to null, forcing it
	 * to be reloaded when the next message is requested.
	 * 
	 * @param newLocale  The new locale
	 * 
	 */
	public void setLocale(Locale newLocale) {
		// The bundle is dropped only when the locale actually changes, so setting the same locale
		// keeps the cached bundle. A null argument is stored and then used by the next lookup.
		if (!locale.equals(newLocale)){
			locale = newLocale;
			resourceBundle = null;
		}
	}
}
