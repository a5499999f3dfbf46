package com.ibm.javart.v6.server;

import com.ibm.javart.v6.App;

/**
 * <b>VGJ INTERNAL USE ONLY DO NOT USE</b>
 *
 * An interface to allow the user to choose which mechanism they would like used for providing sql logon info
 */
public interface DatabaseLogonProvider {

	/**
	 * Returns logon information for the given alias as a String array; the meaning of each element
	 * is up to the implementation.
	 */
	public String[] getLogon(App thisApp, String alias);

}
