package com.ibm.javart.v6.services;

import com.ibm.javart.v6.JavartPart;
import com.ibm.ws.webservices.engine.WebServicesFault;

import javax.xml.rpc.JAXRPCException;
import javax.xml.rpc.soap.SOAPFaultException;

/**
 * The WebServiceInvocationException is a special case of a
 * ServiceInvocationException that takes Web service specific 
 * information from the stub exceptions
 */

public class WebServiceInvocationException extends ServiceInvocationException {


	private void populateEGLException(JAXRPCException jaxrpce) {
		this.descriptionStr = jaxrpce.getLocalizedMessage();
		this.faultCodeStr = "";
		this.locationStr = "";
		this.diagnosticStr = jaxrpce.toString();
	}

	/**
	 * getFaultCode() is called without a null check. A fault with no code throws a
	 * NullPointerException from inside the constructor; a fault with no detail leaves the
	 * diagnostic empty.
	 */
	private void populateEGLException(SOAPFaultException soapfe) {
		this.descriptionStr = soapfe.getFaultString();
		this.faultCodeStr = soapfe.getFaultCode().toString();
		this.locationStr = soapfe.getFaultActor();
		this.diagnosticStr = soapfe.getDetail() == null ? "" : soapfe.getDetail().toString();
	}

	private void populateEGLException(WebServicesFault wsf) {
		this.descriptionStr = wsf.getFaultString();
		this.faultCodeStr = wsf.getFaultCode().toString();
		this.locationStr = wsf.getFaultActor();
		this.diagnosticStr = wsf.getFaultString();
	}


	/**
	 * Fallback for any other exception, including null: the message ID stands in as the fault
	 * code. A null e throws a NullPointerException on getLocalizedMessage.
	 */
	private void populateEGLException(Exception e) {
		this.descriptionStr = e.getLocalizedMessage();
		this.faultCodeStr = this.getMessageID();
		this.locationStr = "";
		this.diagnosticStr = e.getLocalizedMessage();
	}

	public WebServiceInvocationException(JavartPart newPart, String newMsgID,
			Object[] subs, Exception e) {

		super(newPart, newMsgID, subs, e);
		

		// overrides the super definition to mark the source as a Web service
		this.sourceStr = "WEB";

		// find and populate the EGLException details
		populateException(e);
	}

	private void populateException(Exception e) {
		// The SOAPFaultException test comes before the JAXRPCException test. In JAX-RPC,
		// SOAPFaultException extends JAXRPCException, so checking the other way round would lose
		// the fault details.
		if (isSOAPFaultException(e)) {
			populateEGLException((SOAPFaultException) e);
		} 
		else if (isJAXRPCException(e)) {
			populateEGLException((JAXRPCException) e);
		} 
		else if (isWebServicesFault(e)) {
			populateEGLException((WebServicesFault) e);
		} 
		else {
			populateEGLException(e);
		}		
	}

	private boolean isSOAPFaultException(Exception e) {
		return e != null && e instanceof SOAPFaultException;
	}
	private boolean isWebServicesFault(Exception e) {
		return e != null && e instanceof WebServicesFault;
	}

	private boolean isJAXRPCException(Exception e) {
		return e != null && e instanceof JAXRPCException;
	}
}
