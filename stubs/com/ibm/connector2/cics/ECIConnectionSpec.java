/*
 * Stand-in for the connection spec of the maker's CICS resource adapter
 * (com.ibm.connector2.cics.ECIConnectionSpec), a product no registry may serve.
 */
package com.ibm.connector2.cics;

import javax.resource.cci.ConnectionSpec;

public class ECIConnectionSpec implements ConnectionSpec {

	private String userName;

	private String password;

	public ECIConnectionSpec() {
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
