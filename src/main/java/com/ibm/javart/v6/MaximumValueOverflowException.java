package com.ibm.javart.v6;

/**
 * Signals overflow over the maximum of an item.
 */

public class MaximumValueOverflowException extends OverflowException {


/**
 * Uses message ID VGJ0001E with the given message substitution parameters.
 *
 * @param part  the Item, Record or Program instance associated with the exception.
 * @param subs  array of replacement strings for parameters in message text
 */

MaximumValueOverflowException(JavartPart part, Object[] subs) {
   // The message ID is fixed to VGJ0001E, and no cause is passed to the superclass.
   super(part, "VGJ0001E", subs, null);
}


/**
 * Lets you specify a different message ID and message substitution parameters.
 *
 * @param part  the Item, Record or Program instance associated with the exception.
 * @param msgID  ID of the message
 * @param subs  array of replacement strings for parameters in message text
 */

MaximumValueOverflowException(JavartPart part, String msgID, Object[] subs) {
   // Same as above, with the caller's message ID and still no cause.
   super(part, msgID, subs, null);
}
}
