package com.ibm.vgj.cso;

/**
 * Static information about the build.
 */
public class BuildInfo {

    public static final String fgBuildLevel = "20070720_1216-RD-V6012-00";

    public final static String copyright =
        "Licensed Materials -- Property of Example Software Group\n"
            + "(c) Copyright Example Software Group, 2001,2005\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Software Group.";


    /**
     * Returns exactly what level() returns.
     */
    public static String getWSABuildLevel() {
		return level();
	}

	/**
	 * Returns the build level
	 */
    public static String level() {

        return fgBuildLevel;

    }
}
