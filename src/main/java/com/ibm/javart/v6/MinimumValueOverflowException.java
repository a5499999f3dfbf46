package com.ibm.javart.v6;

/**
 * Signals underflow to the minimum of an item.
 */

public class MinimumValueOverflowException extends OverflowException {


/**
 * Uses message ID VGJ0007E with the given message substitution parameters.
 *
 * @param part  the Item, Record or Program instance associated with the exception.
 * @param subs  list of replacement values or variable names
 */

MinimumValueOverflowException(JavartPart part, Object[] subs) {
   // The message ID is fixed to VGJ0007E, and no cause is passed to the superclass.
   super(part, "VGJ0007E", subs, null);
}


/**
 * Lets you specify a different message ID and message substitution parameters.
 *
 * @param part  the Item, Record or Program instance associated with the exception.
 * @param msgID  ID of the message
 * @param subs  list of replacement values or variable names
 */

MinimumValueOverflowException(JavartPart part, String msgID, Object[] subs) {
   // Same as above, with the caller's message ID and still no cause.
   super(part, msgID, subs, null);
}

}
