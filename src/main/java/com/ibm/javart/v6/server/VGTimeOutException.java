package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.RunUnit;

/**
 * 
 * The exception thrown by {@link VGDirectUiDriver}
 * when the gateway does not reply in time.
 *
 */
class VGTimeOutException extends JavartException {
	
	/**
	 * The message is identified by msgID, with subs as its substitution values.
	 */
	public VGTimeOutException(RunUnit ru, String msgID, Object[] subs) {
		super(ru, msgID, subs, null);
	}
	
	/**
	 * Package-private, so only classes in this package can raise it with plain message text.
	 */
	VGTimeOutException(String msg)
	{
		super(msg);
	}
}
