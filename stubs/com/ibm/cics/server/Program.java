/*
 * Stand-in for com.ibm.cics.server.Program of the maker's transaction server Java API, a product
 * no registry may serve. There is no region to link to: a link runs no program and the
 * communication area comes back with the data it was given.
 */
package com.ibm.cics.server;

public class Program {

	private String name;
	private String sysId;
	private String transId;

	public Program() {
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSysId(String sysId) {
		this.sysId = sysId;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	public void link(byte[] commarea) throws CicsConditionException {
	}
}
