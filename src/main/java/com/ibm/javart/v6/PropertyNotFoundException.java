package com.ibm.javart.v6;

/**
 *  Indicates that an invalid property reference is being used.
 *  <p>
 *  
 */
public class PropertyNotFoundException extends JavartException {

	public PropertyNotFoundException(JavartPart newPart, String newMsgID, Object[] subs) {
		// The null final argument is the cause, so no underlying exception is attached.
		super(newPart, newMsgID, subs, null);
	}

	/**
	 * Exception wrapper
	 * <p>
	 * @param vgjExc the exception to wrap
	 */
	public PropertyNotFoundException(JavartException vgjExc) {
		super(vgjExc);
	}

	/**
	 * Runtime unit/message ID/substitution string array constructor
	 * 
	 * @param ru the run unit
	 * @param newMsgID the message ID
	 * @param subs the substitution strings
	 */
	public PropertyNotFoundException(RunUnit ru, String newMsgID, Object[] subs) {
		// As with the part constructor, no cause is attached.
		super(ru, newMsgID, subs, null);
	}
}
