package com.ibm.javart.resources;

import java.util.MissingResourceException;

/**
 * Exception class for PageBean exceptions.
 */
public class PageBeanException extends Exception {

	private static final long serialVersionUID = 70L;

	/**
	 * Basic constructor
	 */
	public PageBeanException() {
	}

	/**
	 * @param message
	 *            custom message to be used
	 */
	public PageBeanException(String message) {
		super(message);
	}

	/**
	 * @param msgKey
	 *            message key representing the error
	 * @param arguments
	 *            message arguments
	 */
	public PageBeanException(String msgKey, Object[] arguments) {
		super(buildErrorMessage(msgKey, arguments));
	}

	/**
	 * @param cause
	 *            causing exception
	 */
	public PageBeanException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param cause
	 *            causing exception
	 * @param message
	 *            custom message to be used
	 */
	public PageBeanException(Throwable cause, String message) {
		super(message, cause);
	}

	/**
	 * @param cause
	 *            causing exception
	 * @param msgKey
	 *            message key representing the error
	 * @param arguments
	 *            message arguments
	 */
	public PageBeanException(Throwable cause, String msgKey, Object[] arguments) {
		super(buildErrorMessage(msgKey, arguments), cause);
	}

	/**
	 * Never throws; every failure still returns text naming the key.
	 */
	static String buildErrorMessage(String key, Object[] args) {
		try {
			// Nulls are replaced in the caller's own array, so it stays changed after the call. A
			// null array makes args.length throw, and the general catch turns that into a fallback
			// message.
			for (int i = 0; i < args.length; i++) {
				if (args[i] == null) {
					args[i] = "null";
				}
			}
			String message = new RunUnit(new StartupInfo("PageBeanException", "", false)).getLocalizedText()
					.getMessage(key, args);
			return key + " - " + message;
		} catch (MissingResourceException mre) {
			return "No message found due to missing resource, " + key;
		} catch (Exception e) {
			return "An exception occurred getting message, " + key + ", Exception: " + e.toString();
		}
	}
}
