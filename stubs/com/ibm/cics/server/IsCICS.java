/*
 * Stand-in for com.ibm.cics.server.IsCICS of the maker's transaction server Java API, a product
 * no registry may serve. There is no transaction server region here: the API status is always
 * 0 (the caller is not running in a region).
 */
package com.ibm.cics.server;

public class IsCICS {

	public static int getApiStatus() {
		return 0;
	}
}
