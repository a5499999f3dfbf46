/*
 * Stand-in for the message factory of the JSF reference implementation
 * (com.sun.faces.util.MessageFactory). The served versions tried (javax.faces:jsf-impl 1.1_02
 * and 1.2_04, com.sun.faces:jsf-impl 2.2.20) have getMessage methods that the calls fit, but none
 * has all the members that the code calls in com.sun.faces (see ApplicationImpl and Util), so
 * this class stands in with them.
 * It looks a message up in the application's message bundle, then in the standard JSF messages
 * (javax.faces.Messages), for the locale of the view; key_detail holds the detail text.
 */
package com.sun.faces.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;

public class MessageFactory {

	public static FacesMessage getMessage(FacesContext context, String messageId) {
		return getMessage(context, messageId, null);
	}

	public static FacesMessage getMessage(FacesContext context, String messageId, Object[] params) {
		Locale locale = null;
		if (context != null && context.getViewRoot() != null) {
			locale = context.getViewRoot().getLocale();
		}
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String summary = null;
		String detail = null;
		String bundleName = context == null ? null : context.getApplication().getMessageBundle();
		String[] bundles = { bundleName, FacesMessage.FACES_MESSAGES };
		for (int i = 0; i < bundles.length && summary == null; i++) {
			if (bundles[i] == null) {
				continue;
			}
			try {
				ResourceBundle bundle = ResourceBundle.getBundle(bundles[i], locale,
					Thread.currentThread().getContextClassLoader());
				summary = bundle.getString(messageId);
				try {
					detail = bundle.getString(messageId + "_detail");
				} catch (MissingResourceException e) {
					detail = summary;
				}
			} catch (MissingResourceException e) {
				// try the next bundle
			}
		}
		if (summary == null) {
			return null;
		}
		if (params != null) {
			summary = new MessageFormat(summary, locale).format(params);
			detail = new MessageFormat(detail, locale).format(params);
		}
		return new FacesMessage(FacesMessage.SEVERITY_ERROR, summary, detail);
	}
}
