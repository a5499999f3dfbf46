package com.ibm.javart.v6.security;

/**
 * Provides the constants used in generating the build information for an 
 * application.
 */
public class BuildInfo {
	/**
	 * Returns string level identifier of build
	 */
    public static String level() {
              // Returns the same constant as getWSABuildLevel, so the two always agree.
              return fgBuildLevel;
    }
    
    public static String getWSABuildLevel() {
              return fgBuildLevel;
    }
    
	/**
	 * Changing this value changes what both level() and getWSABuildLevel() report.
	 */
	public static final String fgBuildLevel = "20070720_1216-RD-V6012-00";
	
	@SuppressWarnings("nls")
	public static final String copyright = 
		
    	 "Licensed Materials -- Property of Example Corp" + "\n" +      //$NON-NLS-010$
    	 "(c) Copyright Example Corporation, 2001,2005" + "\n" +      //$NON-NLS-010$
    	 "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp."; //$NON-NLS-010$
    
}
