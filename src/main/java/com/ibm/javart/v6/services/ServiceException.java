/*
 * Base exception for service failures, built from a message ID with substitutions or from a plain
 * message; both kind tests return false here so that subclasses can report their own kind.
 */
package com.ibm.javart.v6.services;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.RunUnit;

public class ServiceException extends JavartException {
	
	public boolean isServiceBindingException() {
		return false;
	}
	
	public boolean isServiceInvocationException() {
		return false;
	}

	public ServiceException(JavartException jrte) {
		super(jrte);
	}
	
	public ServiceException(JavartPart newPart, String newMsgID, Object[] subs, Object newAdditionalInfo) {
		super(newPart, newMsgID, subs, newAdditionalInfo);
	}
	
	public ServiceException(RunUnit ru, String newMsgID, Object[] subs, Object newAdditionalInfo) {
		super(ru, newMsgID, subs, newAdditionalInfo);
	}
	
	public ServiceException(RunUnit ru, String newMsgID, Object[] subs) {
		super(ru, newMsgID, subs, null);
	}
	
	public ServiceException(JavartPart newPart, String newMsgID, Object[] subs) {
		super(newPart, newMsgID, subs, null);
	}
	
	public ServiceException(String msgID, String message) {
		super(message);
		this.msgID = msgID;
	}
	
	public ServiceException(String msg) {
		super(msg);
	}
	
	/**
	 * Set only by the message-ID-and-text constructor or by subclasses; when set, it overrides the
	 * superclass message ID in getMessageID.
	 */
	protected String msgID = null;
	
	public String getMessageID(){
		if(msgID != null)return msgID;
		return super.getMessageID();
	}
	
}
