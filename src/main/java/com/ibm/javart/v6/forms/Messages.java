/*
 * Looks up localized strings in one resource bundle that is loaded once when the class
 * initializes, and can fill numbered placeholders through MessageFormat.
 */
package com.ibm.javart.v6.forms;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class Messages {

	private static final String BUNDLE_NAME = "com.ibm.javart.v6.forms.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key returns the key wrapped in exclamation marks, so key X gives "!X!" and
			// a lookup never throws MissingResourceException.
			return '!' + key + '!';
		}
	} //getString

	/**
	 * Returns the text of key with the inserts formatted into its {0}, {1} ... places.
	 */
	public static String getString(String key, Object[] inserts) {
		return MessageFormat.format(getString(key), inserts);
	}
	
	public static void internalError(Exception e) {		
	} //internalError	

}
