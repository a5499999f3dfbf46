package com.ibm.javart.v6.format;

import com.ibm.javart.v6.JavartPart;

import java.util.MissingResourceException;

/**
 * An exception for form validation.
 */
public class EGLInvalidInputException extends Exception {
	
	/**
	 * Default constructor.
	 */
	public EGLInvalidInputException(){
		super();
	}

    /**
     * @param item Item which was invalid.
     */
    public EGLInvalidInputException(JavartPart item, String key, Object[] args) {
        super(buildErrorMessage(item, key, args));
    }

    /**
     * Use this if this message is already translated (since applications can specify
     * their own messages for invalid values).
     */
    public EGLInvalidInputException(String message) {
        super(message);
    }

    /**
     * Build an error message
     *
     * @param args Arguments to put in the message
     *
     * @return message corresponding to the string resource in the run unit's messages
     */
    static String buildErrorMessage(JavartPart part, String msgKey, Object[] args) {
        try {
            return part.getApp().getRunUnit().getRTMessage(msgKey, args);
        }
        catch (MissingResourceException e) {
            return "No message found due to missing resource";
        }
    }

}
