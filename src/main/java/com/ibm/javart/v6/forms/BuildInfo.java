package com.ibm.javart.v6.forms;

/**
 * This class returns the build information.
 */
public class BuildInfo {
/**
 * @return the build level information.
 */
	public static String level() { 
		// Delegates to getWSABuildLevel, so both accessors always return the same string.
		return getWSABuildLevel();
	}
	
	/**
	 * The constant that identifies the build level.
	 */
	public final static String fgBuildLevel = "20050719_1659-RD-V601E-R1";
	
	/**
	 * returns the build level identifier
	 * @return the build level
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}

	/**
	 * Held as a public constant so the notice is carried in the class; nothing shown reads it.
	 */
	public static final String copyright = 
		"Licensed Materials -- Property of Sample Vendor\n" +
        "(c) Copyright Sample Vendor, 2001,2005\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure " +
        "restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
