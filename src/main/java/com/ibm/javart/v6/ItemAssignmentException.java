/*
 * Exception for failed item assignments, built from a part, a message ID and substitution values,
 * with optional extra information.
 */
package com.ibm.javart.v6;

public class ItemAssignmentException extends JavartException {
	
	ItemAssignmentException(JavartPart part, String msgID, Object[] subs) {
		super(part, msgID, subs, null);
	}

	public ItemAssignmentException(JavartPart newPart, String newMsgID, Object[] newSubs, Object newAdditionalInfo) {
		super(newPart, newMsgID, newSubs, newAdditionalInfo);
	}
	
}
