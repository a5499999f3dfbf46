/*
 * Stand-in for com.ibm.ctg.client.exceptions.ContainerException of the CICS Transaction Gateway client,
 * a product of the maker that no registry may serve.
 */
package com.ibm.ctg.client.exceptions;

public class ContainerException extends Exception {

	public ContainerException() {
		super();
	}

	public ContainerException(String msg) {
		super(msg);
	}
}
