/*
 * Stand-in for com.ibm.cics.server.CicsConditionException of the maker's transaction server Java
 * API, a product no registry may serve: a condition raised by a command, with its RESP2 value.
 */
package com.ibm.cics.server;

public class CicsConditionException extends Exception {

	private int resp2;

	public CicsConditionException(String message, int resp2) {
		super(message);
		this.resp2 = resp2;
	}

	public int getRESP2() {
		return resp2;
	}
}
