package com.ibm.javart.v6.cso;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Returns the texts of the client/server messages (CSOnnnnX). The texts come from the
 * ResourceBundle CSOMessageBundle of this package for the given locale; the inserts of a
 * message are formatted into it with MessageFormat.
 */
public class CSOMessage {

	public static final String MESSAGE_BUNDLE_NAME = "CSOMessageBundle";

	/** bundles obtained to date, by locale */
	private static HashMap rscBundleList = new HashMap(6);

	private ResourceBundle bundle;

	private Locale localeID;

	/**
	 * Loads the bundle for the locale, or takes it from the ones already loaded.
	 * @throws MissingResourceException if no bundle can be loaded
	 */
	public CSOMessage(Locale lid) throws MissingResourceException {
		localeID = lid;
		synchronized (rscBundleList) {
			bundle = (ResourceBundle) rscBundleList.get(localeID);
			if (bundle == null) {
				bundle = ResourceBundle.getBundle("com.ibm.javart.v6.cso." + MESSAGE_BUNDLE_NAME, localeID);
				rscBundleList.put(localeID, bundle);
			}
		}
	}

	/**
	 * Returns the text of message key with the inserts formatted into it.
	 * @throws MissingResourceException if the bundle holds no such message
	 */
	String getLocalizedMessage(String key, Object[] parms) throws MissingResourceException {
		String msg = bundle.getString(key);
		if (parms != null && parms.length > 0) {
			return CSOUtil.formatMessage(msg, parms, localeID);
		}
		return msg;
	}

	public String toString() {
		return "(" + getClass().getName() + ") " + MESSAGE_BUNDLE_NAME + "_" + localeID;
	}
}
