/*
 * Stand-in for com.ibm.ctg.client.exceptions.ChannelException of the CICS Transaction Gateway client,
 * a product of the maker that no registry may serve.
 */
package com.ibm.ctg.client.exceptions;

public class ChannelException extends Exception {

	public ChannelException() {
		super();
	}

	public ChannelException(String msg) {
		super(msg);
	}
}
