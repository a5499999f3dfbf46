/*
 * Stand-in for com.ibm.ws.webservices.engine.WebServicesFault, the SOAP fault of the maker's web
 * services engine (not served by any registry): the fault code, string and actor of the fault.
 */
package com.ibm.ws.webservices.engine;

import javax.xml.namespace.QName;

public class WebServicesFault extends Exception {

	private QName faultCode;

	private String faultString;

	private String faultActor;

	public WebServicesFault(QName faultCode, String faultString, String faultActor) {
		super(faultString);
		this.faultCode = faultCode;
		this.faultString = faultString;
		this.faultActor = faultActor;
	}

	public QName getFaultCode() {
		return faultCode;
	}

	public String getFaultString() {
		return faultString;
	}

	public String getFaultActor() {
		return faultActor;
	}
}
