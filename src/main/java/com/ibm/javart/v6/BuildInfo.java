package com.ibm.javart.v6;

/**
 * Build information helper class.
 */
public class BuildInfo {    
    public static final String copyright = "Licensed Materials -- Property of Example Corp\n" +
													"(c) Copyright Example Corporation, 2001,2005\n" +
													"US Government Users Restricted Rights -" + 
													" Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";						  						  
    
    public static final String fgBuildLevel = "20050719_1659-RD-V601E-R1"; 
    							 
	/**
	 * Returns the same constant as getWSABuildLevel(), so callers can use either accessor.
	 */
	public static String level() {
		return fgBuildLevel;
	}
	
	public static String getWSABuildLevel() {
		return fgBuildLevel;
	}

}
