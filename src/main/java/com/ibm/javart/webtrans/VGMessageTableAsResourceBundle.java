package com.ibm.javart.webtrans;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The messages of a web transaction's message table, read from a ResourceBundle of the table's
 * name for the current locale (port of the v6 class). The bundle is loaded on the first message
 * and again after a change of locale.
 */
public class VGMessageTableAsResourceBundle implements Serializable {

	private static final long serialVersionUID = 70L;

	private Locale locale;
	private String messageTableName;
	/**
	 * Not serialised, so after deserialisation it is null and getMessage loads the bundle again.
	 */
	private transient ResourceBundle resourceBundle;

	/** A null locale means the default locale. */
	public VGMessageTableAsResourceBundle(String msgTblName, Locale lc) {
		messageTableName = msgTblName;
		locale = (lc == null) ? Locale.getDefault() : lc;
	}

	public String getInfo() {
		// Shows "null" before the first message and after a change of locale.
		String rbClassName = resourceBundle == null ? "null" : resourceBundle.getClass().toString();
		return " EGLMessageTable: " + messageTableName + "   Resource Bundle: " + rbClassName;
	}

	/**
	 * The message with this key, its inserts put in with MessageFormat (no formatting when there
	 * are no inserts).
	 * 
	 * @throws MissingResourceException when the bundle or the key is missing
	 */
	public String getMessage(String key, Object[] inserts) throws MissingResourceException {
		if (resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle(messageTableName, locale);
		}
		String msgText = resourceBundle.getString(key);
		// Without inserts, the text is returned as it is, so quotes and braces in it are not
		// processed by MessageFormat.
		if (inserts != null && inserts.length > 0) {
			MessageFormat mf = new MessageFormat(msgText, locale);
			msgText = mf.format(inserts);
		}
		return msgText;
	}

	public String getName() {
		return messageTableName;
	}

	public Locale getLocale() {
		return locale;
	}

	/** A different locale drops the loaded bundle, so the next message loads it again. */
	public void setLocale(Locale newLocale) {
		if (newLocale == null) {
			newLocale = Locale.getDefault();
		}
		// The same locale keeps the bundle already loaded.
		if (!locale.equals(newLocale)) {
			locale = newLocale;
			resourceBundle = null;
		}
	}
}
