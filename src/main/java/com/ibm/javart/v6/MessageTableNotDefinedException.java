package com.ibm.javart.v6;

/**
 * JavartException thrown when a message table is not defined.
 *
 */

public class MessageTableNotDefinedException extends JavartException {
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999";
	public static final String VERSION = "4.0";

public MessageTableNotDefinedException(JavartPart vgPart, String msgID, Object[] subs) {
	// No chained cause is passed; only the part, message ID and substitutions are carried.
	super(vgPart,msgID,subs,null);
}
}
