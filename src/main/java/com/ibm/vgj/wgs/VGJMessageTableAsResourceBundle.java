package com.ibm.vgj.wgs;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Message table whose messages are read from a resource bundle.
 */
public class VGJMessageTableAsResourceBundle {
	public static final String	COPYRIGHT = "(C) Copyright Acme Software 1999";
	public static final String	VERSION = "4.0";

	private ResourceBundle resourceBundle;
	private String messageTableName;
	private Locale locale;

/**
 * A null locale is replaced by the JVM default locale at construction. The bundle itself is loaded
 * lazily on the first getMessage.
 */
public VGJMessageTableAsResourceBundle(String msgTabNameArg, Locale locArg ) {
	super();
	messageTableName = msgTabNameArg;
	resourceBundle = null;
	if (locArg == null) {
		locale = Locale.getDefault();
	} else {
		locale = locArg;	
	}
}
	/**
	 * External representation of object
	 * <p>
	 *  @return a text string description of this object.
	 */
	public String getInfo()
	{
		String className = "null";
		
		if (resourceBundle != null) {
			className = resourceBundle.getClass().toString();
		}
	
		return new String(" VGJMessageTable: " + messageTableName + "   Resource Bundle: " + className);
	}
	
	/* Get a message.
	 * @params messageID The message ID.
	 * @params args Data for substitution into the message.
	 */
	 public String getMessage (String messageID, Object[] args) 
 		throws MissingResourceException
	 {    
		String message = null;
		// Loads the bundle on first use, or again after setLocale has cleared it. getBundle either
		// returns a bundle or throws, so the following null check always passes.
		if( resourceBundle == null) {
			resourceBundle = ResourceBundle.getBundle( messageTableName, locale );
		}
		if( resourceBundle != null) {
			message = resourceBundle.getString( messageID );
			// A null or empty args array returns the raw text unformatted.
			if( args != null && args.length > 0) {
			 	message = VGJUtil.formatMessage( message, args, locale );		
			}
		}
		return message;
	}
	
	public String getName()
	{
		return messageTableName;
	}
	
	/**
	 * The bundle is cleared only when the locale actually changes, so repeated calls with the same
	 * locale keep the cached bundle. A null argument is stored as is, and a later getBundle call
	 * will then fail.
	 */
	public void setLocale(Locale locArg ) {
		/* Clear bundle to be loaded when locale changes */
		if (!locale.equals(locArg)) {
			locale = locArg;
			resourceBundle = null;
		}
	}
}
