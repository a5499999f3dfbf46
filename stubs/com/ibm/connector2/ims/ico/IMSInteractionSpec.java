/*
 * Stand-in for the interaction spec of the maker's IMS resource adapter
 * (com.ibm.connector2.ims.ico.IMSInteractionSpec), a product no registry may serve.
 */
package com.ibm.connector2.ims.ico;

import javax.resource.ResourceException;
import javax.resource.cci.InteractionSpec;

public class IMSInteractionSpec implements InteractionSpec {

	private int interactionVerb = SYNC_SEND_RECEIVE;

	private int imsRequestType;

	private int executionTimeout;

	public IMSInteractionSpec() {
	}

	public void setInteractionVerb(int verb) {
		interactionVerb = verb;
	}

	public void setImsRequestType(int type) {
		imsRequestType = type;
	}

	public void setExecutionTimeout(int timeout) throws ResourceException {
		executionTimeout = timeout;
	}
}
