package com.ibm.javart.v6.gateway;

public class BuildInfo {
	/**
     * the package copyright notice
     */
	public static final java.lang.String copyright =
		"Licensed Materials -- Property of IBM\n"
			+ "(c) Copyright International Business Machines Corporation, 2001,2005\n"
			+ "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";
	/**
     * the build level
     */
	public static final java.lang.String fgBuildLevel =
		"20050719_1659-RD-V601E-R1";
	/**
     * gets the current build level
     */
	public static java.lang.String level() {
		return BuildInfo.fgBuildLevel;
	}

	public static java.lang.String getWSABuildLevel() {
		// Delegates to level(), so both accessors always return the same fgBuildLevel constant.
		return level();
	}
}
