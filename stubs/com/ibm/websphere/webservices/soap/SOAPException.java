// Stand-in for the SOAP fault exception of the maker's application server
// (com.ibm.websphere.webservices.soap): only caught by the runtime.
package com.ibm.websphere.webservices.soap;

import javax.xml.namespace.QName;

public class SOAPException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private QName faultCode;
	private String faultString;
	private String faultActor;

	public SOAPException(QName faultCode, String faultString, String faultActor) {
		super(faultString);
		this.faultCode = faultCode;
		this.faultString = faultString;
		this.faultActor = faultActor;
	}

	public QName getFaultCode() { return faultCode; }
	public String getFaultString() { return faultString; }
	public String getFaultActor() { return faultActor; }
}
