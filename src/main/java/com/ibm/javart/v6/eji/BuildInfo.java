package com.ibm.javart.v6.eji;

/**
 * Holds the EJI build level
 */
public class BuildInfo {

    /**
     * The following String constant contains the numbers that
     * reflect the current build level.
     */
    public static final String fgBuildLevel = "20050719_1659-RD-V601E-R1";

    /**
     * Returns the current build level
     * @return the current build level
     */
    public static String level() {
        // Identifies the build of this package. The string is shared by the other BuildInfo
        // classes of the runtime.
        return fgBuildLevel;
    }

    /**
     * Returns the WSA build level
     * @return the WSA build level
     */
    public static String getWSABuildLevel() {
        // Returns the same value as level(). Callers get no separate WSA level.
        return fgBuildLevel;
    }

    /**
     * Kept as a public constant so the notice is present in the compiled class.
     */
    public static final String copyright = "Licensed Materials -- Property of Sample Vendor\n(c) Copyright Sample Vendor Ltd, 2001,2005\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";

}
