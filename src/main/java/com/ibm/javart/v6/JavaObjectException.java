/*
 * Exception that can be built from a plain message, a part or run unit with a message ID and
 * substitutions, or another throwable's text.
 */
package com.ibm.javart.v6;

public class JavaObjectException extends JavartException {
	
	public JavaObjectException(String msg) {
		super(msg);
	}

	public JavaObjectException(JavartPart part, String msgID, Object[] subs) {
		super(part, msgID, subs, null);
	}
	
	public JavaObjectException(RunUnit ru, String newMsgID, Object[] newArgs) {
		super(ru, newMsgID, newArgs, null);
	}
	
	public JavaObjectException(Throwable e) {
		super(e.toString());
	}

}
