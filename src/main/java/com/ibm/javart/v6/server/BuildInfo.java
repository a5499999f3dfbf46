package com.ibm.javart.v6.server;

/**
 * This class contains variables which are populated with the build identifier
 * and release level so that they are set in a consistent form for all 
 * the EGL Javart runtime code.
 */
public class BuildInfo {

    /**
     * Both level() and getWSABuildLevel() return this constant, so changing it changes what the
     * runtime and the tooling report alike.
     */
    public static final String fgBuildLevel = "20050719_1659-RD-V601E-R1";
    /**
     * Gets the build level of the EGL Javart runtime as a String
     */
    public static String level() {
    	return(fgBuildLevel);
    }
    
    /*
     * Returns the build level for use by tooling.
     */
    public static String getWSABuildLevel() {
    	return(fgBuildLevel);
    }
    
	/**
	 * Only text is held here; nothing in this class reads it.
	 */
	public static final String copyright = "Licensed Materials -- Property of IBM\n" +
       "(c) Copyright International Business Machines Corporation, 2001,2005\n" +
       "US Government Users Restricted Rights - Use, duplication or disclosure "+
       "restricted by GSA ADP Schedule Contract with IBM Corp.";
}
