/*
 * An exception for gateway operations that can carry an optional root cause and a message built
 * from a message id. Constructors that take a Throwable store it in rootCause, which getRootCause
 * returns. Constructors that take a message id pass it to buildErrorMessage, which turns any
 * lookup failure into fallback text instead of throwing.
 */
package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.StartupInfo;

import java.util.MissingResourceException;

import javax.servlet.ServletException;

/**
 * ServletException which should be thrown by Gateway operations
 */
public class GatewayException extends ServletException {
	
	public static final String COPYRIGHT =
			"(C) Copyright Example Corp. 1999, 2000";

	public static final String VERSION = "4.5";
	
	/** if this exception wraps another exception, the root will be
	 *  stored here
	 */ 
	Throwable rootCause = null;
	
	public GatewayException() {
		super();
	}
	
	public GatewayException(String message) {
		super(message);
	}

	public GatewayException(String msgId, Object[] msgInserts) {
		super(buildErrorMessage(msgId, msgInserts));
	}
	
	/**
	 * The cause is kept only in this class's own field, not handed to the superclass.
	 */
	public GatewayException(Throwable rootCause) {
		this();
		this.rootCause = rootCause;
	}
	
	public GatewayException(Throwable rootCause, String message) {
		this(message);
		this.rootCause = rootCause;
	}
	
	public GatewayException(Throwable rootCause, String msgId, Object[] msgInserts) {
		this(msgId, msgInserts);
		this.rootCause = rootCause;	
	}
	
	static String buildErrorMessage(String msgId, Object[] msgInserts) {

		// Null inserts are replaced in the caller's own array. A null array fails on its length
		// and reaches the generic catch, which returns fallback text.
		try {
			// Anticipate Nulls in the message inserts
			for (int i = 0; i < msgInserts.length; ++i)
				if (msgInserts[i] == null)
					msgInserts[i] = "null";
	
			// Look up the runtime message text
			RunUnit ru = new RunUnit(new StartupInfo());
			String message = ru.getRTMessage(msgId, msgInserts);
	
			// For id CSO7080E the result reads "CSO7080E - " followed by the looked-up text.
			return msgId + " - " + message;
		} catch (MissingResourceException re){
			return "No message found due to missing resource, " + msgId;
		} catch (Exception e) {
			return "An exception occurred getting message, " + msgId + ", Exception: " + e.toString();
		}
	}
	
	public Throwable getRootCause() {
		return this.rootCause;
	}
		
}
