package com.ibm.javart.v6;

import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Retrieves locale-specific, user-defined error and informational messages.
 * <p>
 * The <code>ResourceBundle</code> class is used to provide localized
 * message text (either user-defined or built-in EGL messages).
 * This class also provides mechanisms for formatting the messages with values.
 */
public class UserRTMessage {

	/**
	 * Utility method - Implemented for convenience, although you can call ResourceBundle.getBundle() directly
	 */
	public static synchronized ResourceBundle loadBundle(String bundle, Locale locale)
	throws MissingResourceException
	{
		// The key joins the bundle name and the locale text, so each pair is loaded only once. The
		// HashMap is not synchronized.
		ResourceBundle rb = (ResourceBundle)bundleCache.get(bundle + locale);
		if (rb == null) {
			rb = ResourceBundle.getBundle(bundle, locale);
			bundleCache.put(bundle + locale, rb);
		}
		return rb;
	}

	private static HashMap bundleCache = new HashMap(11);
	private Message eglMessages;
	private ResourceBundle userBundle;
	private Locale locale;

	/**
	 * Construct a new UserMessage that loads user-specific, user-defined error or informational message text
	 * as well as internal EGL messages for unhandled exceptions.
	 *
	 * @param currentLocale     The locale with which the program is running
	 * @param aBundle           The user message bundle; may be <code>null</code>
	 */
	public UserRTMessage(Locale currentLocale, ResourceBundle aBundle) {
		eglMessages = new Message(currentLocale);
		locale      = currentLocale;
		userBundle 	= aBundle;
	}


	/**
	 * Return an error message that has been localized for the current locale.
	 *
	 * @param     msgId   the user-defined key for the message string
	 * @param     inserts OPTIONAL: an array of message insertion values
	 * @return		String	A formatted, localized user-specific message
	 * @throws    MissingResourceException    	If the message id is not defined
	 */
	public String getLocalizedMessage(String msgId, Object[] inserts)
	throws MissingResourceException {
		String msg = null;
        try {
		  // A missing user bundle, a missing key or a format error all leave msg null.
		  if ( userBundle != null )
          {
            msg =userBundle.getString(msgId);
    		if (inserts != null) {
    			msg = JavartUtil.formatMessage(msg, inserts, locale);
    		}
          }
        }
        catch(Exception e) {}

        // Fall back to the built-in EGL messages
        if(msg == null)
        {
    		// When the user message is not found, the built-in EGL messages are used instead, and
    		// they may throw MissingResourceException.
    		msg = eglMessages.getLocalizedMessage(msgId, inserts);
        }
		return msg;
	}

}
