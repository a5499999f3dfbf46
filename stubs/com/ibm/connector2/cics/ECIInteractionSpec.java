/*
 * Stand-in for the interaction spec of the maker's CICS resource adapter
 * (com.ibm.connector2.cics.ECIInteractionSpec), a product no registry may serve.
 */
package com.ibm.connector2.cics;

import javax.resource.cci.InteractionSpec;

public class ECIInteractionSpec implements InteractionSpec {

	private int interactionVerb = SYNC_SEND_RECEIVE;

	private String functionName;

	private int commareaLength;

	private int replyLength;

	private int executeTimeout;

	public ECIInteractionSpec() {
	}

	public void setInteractionVerb(int verb) {
		interactionVerb = verb;
	}

	public void setFunctionName(String name) {
		functionName = name;
	}

	public void setCommareaLength(int length) {
		commareaLength = length;
	}

	public void setReplyLength(int length) {
		replyLength = length;
	}

	public void setExecuteTimeout(int timeout) {
		executeTimeout = timeout;
	}
}
