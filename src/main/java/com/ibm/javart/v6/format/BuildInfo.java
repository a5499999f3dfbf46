/*
 * Holds a fixed legal notice string and a build level string, and exposes the build level through
 * two static getters that both return the same constant.
 */
package com.ibm.javart.v6.format;

public class BuildInfo {
	
	public static final String copyright =
		"Licensed Materials -- Property of Example Vendor\n(c) Copyright Example Vendor, 2001,2005\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor.";
	
	public static final String fgBuildLevel = "20050719_1659-RD-V601E-R1";
	
	public static String level() {
		return fgBuildLevel;
	}
	public static String getWSABuildLevel(){
		return fgBuildLevel;
	}
}
