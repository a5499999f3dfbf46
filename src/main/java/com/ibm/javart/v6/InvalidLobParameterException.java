package com.ibm.javart.v6;

/**
 * Raised for an invalid large-object argument; the constructor is package-private, so only classes
 * in this package create it.
 */
public class InvalidLobParameterException extends JavartException {

    /**
     * Constructor for an exception for an item.
     *
     * @param item
     *            the Object associated with the exception
     * @param msgID
     *            an ID for the message contained in the exception
     * @param msgSubsts
     *            a subsititution list for the message ID
     */
    InvalidLobParameterException(JavartPart item, String msgID, Object[] msgSubsts) {
        // No cause is chained, so the final argument is always null.
        super(item, msgID, msgSubsts, null);
    }

}
