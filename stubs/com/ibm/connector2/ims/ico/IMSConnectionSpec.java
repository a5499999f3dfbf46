/*
 * Stand-in for the connection spec of the maker's IMS resource adapter
 * (com.ibm.connector2.ims.ico.IMSConnectionSpec), a product no registry may serve.
 */
package com.ibm.connector2.ims.ico;

import javax.resource.cci.ConnectionSpec;

public class IMSConnectionSpec implements ConnectionSpec {

	private String userName;

	private String password;

	public IMSConnectionSpec() {
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
