package com.ibm.javart.v6.pagedesigner.types;

/**
 * Build level information
 */
public class BuildInfo {
	static public final String copyright =
		"Licensed Materials -- Property of Example Vendor\n" + //$NON-NLS-1$
		"(c) Copyright Example Vendor, 2001,2005\n" + //$NON-NLS-1$
		"US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Vendor."; //$NON-NLS-1$
		
	/**
	 * Build identifier string returned by both accessors below.
	 */
	public static final String fgBuildLevel = "20050719_1659-RD-V601E-R1"; //$NON-NLS-1$
	
	/**
	 * Returns the build level.
	 */	
	public static String level() {
		// Both methods return the same constant value.
		return fgBuildLevel;
	}
	
	/** 
	 * Returns the build level.
	 */
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}

}
