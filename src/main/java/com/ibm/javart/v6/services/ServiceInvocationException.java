/*
 * Service call failure that also carries fault details: fault code, source, location, diagnostic
 * text and description. Constructors first build the base exception and then call a
 * populateEGLException overload, which fills the details either from this exception's own message
 * ID and text or from a wrapped exception. Getters return an empty string instead of null.
 */
package com.ibm.javart.v6.services;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartPart;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOException;

public class ServiceInvocationException extends ServiceException {
	
	protected String faultCodeStr = "";
	protected String sourceStr = "";
	protected String locationStr = "";
	protected String diagnosticStr = "";
	protected String descriptionStr = "";

	public String getDiagnosticStr() {
		if(diagnosticStr != null)return diagnosticStr;
		return "";
	}

	public String getFaultCodeStr() {
		if(faultCodeStr != null)return faultCodeStr;
		return "";
	}

	public String getLocationStr() {
		if(locationStr != null)return locationStr;
		return "";
	}

	public String getSourceStr() {
		if(sourceStr != null)return sourceStr;
		return "";
	}

	public boolean isServiceInvocationException() {
		return true;
	}
	
	public ServiceInvocationException(JavartException jrte) {
		super(jrte);
	}
	
	private void populateEGLException(){
		faultCodeStr = getMessageID();
		descriptionStr = getMessage();
		sourceStr = "EGL";
	}
	
	/**
	 * For a wrapped JavartException the fault code is its message ID and the diagnostic is its
	 * message, while the description stays this exception's own message.
	 */
	private void populateEGLException(JavartException jrte){
		sourceStr = "EGL";
		faultCodeStr = jrte.getMessageID();
		descriptionStr = getMessage();
		diagnosticStr = jrte.getMessage();
	}
	
	private void populateEGLException(Exception e){
		populateEGLException();
		diagnosticStr = e.toString();
	}
	
	/**
	 * Location is joined as host:port with a missing part left empty, e.g. host h1 and no port
	 * give h1:.
	 */
	private void populateEGLException(Exception e, CSOCallOptions callOptions){
		if(e != null) {
			if(e instanceof JavartException){
				populateEGLException((JavartException)e);
			} else {
				populateEGLException(e);
			}
		}
		if(callOptions != null){
			locationStr = ((callOptions.getCtgLocation() == null)? "" :  callOptions.getCtgLocation()) ;
			locationStr = locationStr + ":";
			locationStr = locationStr + ((callOptions.getCtgPort() == null)? "" :  callOptions.getCtgPort());
		}
		
		
	}
	
	
	public ServiceInvocationException(JavartPart newPart, String newMsgID, Object[] subs, Exception e, CSOCallOptions callOptions) {
		// The delegated constructor has already filled the fields from e as a plain Exception;
		// this second pass refills them, using the JavartException branch when e is one, and adds
		// the location.
		this(newPart, newMsgID, subs, e);
		populateEGLException(e, callOptions);
	}
	
	public ServiceInvocationException(JavartPart newPart, String newMsgID, Object[] subs, Exception e) {
		super(newPart, newMsgID, subs, e);
		populateEGLException(e);
	}
	
	public ServiceInvocationException(RunUnit ru, String newMsgID, Object[] subs, Exception e) {
		super(ru, newMsgID, subs, e);
		populateEGLException(e);
	}
	
	public ServiceInvocationException(JavartPart newPart, String newMsgID, Object[] subs) {
		super(newPart, newMsgID, subs);
		populateEGLException();
	}
	
	public ServiceInvocationException(CSOException csoe) {
		super(csoe.getMessage());
		// msgID is set before population so that the fault code taken from getMessageID is the CSO
		// message ID.
		msgID = csoe.getMessageID();
		populateEGLException();
	}
	
	public ServiceInvocationException(String msgID, String message, String descriptionStr, String faultCodeStr, String sourceStr, String locationStr, String diagnosticStr) {
		super(msgID, message);
		this.descriptionStr = descriptionStr;
		this.faultCodeStr = faultCodeStr;
		this.sourceStr = sourceStr;
		this.locationStr = locationStr;
		this.diagnosticStr = diagnosticStr;
	}

	public String getDescriptionStr() {
		if(descriptionStr != null)return descriptionStr;
		return "";
	}



}
