/*
 * Stand-in for com.ibm.cics.server.AbendException of the maker's transaction server Java API, a
 * product no registry may serve: an abend of a linked program, with its abend code.
 */
package com.ibm.cics.server;

public class AbendException extends RuntimeException {

	private String abcode;

	public AbendException(String message, String abcode) {
		super(message);
		this.abcode = abcode;
	}

	public String getABCODE() {
		return abcode;
	}
}
