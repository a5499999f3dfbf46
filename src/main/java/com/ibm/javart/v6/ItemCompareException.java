package com.ibm.javart.v6;

/**
 * Raised when items cannot be compared; the constructor is package-private, so only this package
 * creates it.
 */
public class ItemCompareException extends JavartException {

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
    ItemCompareException(JavartPart item, String msgID, Object[] msgSubsts) {
        // No cause is chained here; only the item, message ID and substitutions are passed on.
        super(item, msgID, msgSubsts, null);
    }

}
