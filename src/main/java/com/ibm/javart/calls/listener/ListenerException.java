package com.ibm.javart.calls.listener;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.JavartUtil;

/**
 * An error of the TCP/IP listener: its message is one of the runtime's messages.
 */
public class ListenerException extends JavartException {
	
	private static final long serialVersionUID = 70;
	
	public ListenerException(String messageID, Object[] substitutionVars) {
		super(messageID, makeMessage(messageID, substitutionVars));
	}
	
	/**
	 * Returns the text of a message (its ID first) with its inserts.  The listener
	 * has no run unit, so the default language is used.
	 */
	public static String makeMessage(String messageID, Object[] substitutionVars) {
		// The null is cast to RunUnit so the call resolves to the errorMessage overload that takes
		// a run unit.
		return JavartUtil.errorMessage((RunUnit) null, messageID, substitutionVars);
	}
}
