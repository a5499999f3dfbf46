/*
 * Stand-in for com.ibm.ctg.client.exceptions.ContainerNotFoundException of the CICS Transaction Gateway client,
 * a product of the maker that no registry may serve.
 */
package com.ibm.ctg.client.exceptions;

public class ContainerNotFoundException extends Exception {

	public ContainerNotFoundException() {
		super();
	}

	public ContainerNotFoundException(String msg) {
		super(msg);
	}
}
