package com.ibm.javart.v6.cso.listener;

public class BuildInfo {

	public static final String copyright =
		"Licensed Materials -- Property of Acme Ltd\n"
			+ "(c) Copyright Acme Ltd, 2001,2005\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Acme Ltd.";

	/**
	 * Both level() and getWSABuildLevel() return this one value, so changing it changes the level
	 * reported for the listener and for the WSA alike.
	 */
	public static final String fgBuildLevel = "20050719_1659-RD-V601E-R1";

	/**
	 * Returns a String representing the build level for the CSO Listener for Java.
	 * @return The build level of the CSO Listener for Java
	 */
	 static public String level() {
		return fgBuildLevel;
	}

	/**
	 * Returns a String representing the build level for the Web Service Archive
	 * built from the CSO Listener for Java.
	 * @return The build level of the WSA
	 */
	 static public String getWSABuildLevel() {
		return fgBuildLevel;
	}
}
