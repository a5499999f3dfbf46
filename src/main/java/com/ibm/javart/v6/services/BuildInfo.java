package com.ibm.javart.v6.services;

public class BuildInfo {

	public static final String copyright = "Licensed Materials -- Property of ACME\n" +
	"(c) Copyright Acme Systems Ltd., 2001,2005\n" +
	"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with ACME Corp.";

	/**
	 * Both level() and getWSABuildLevel() return this value, so changing it changes what both
	 * report.
	 */
	public static final String fgBuildLevel= "20050719_1659-RD-V601E-R1";



	public static String level() {
		return fgBuildLevel;
	}

	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}

}
