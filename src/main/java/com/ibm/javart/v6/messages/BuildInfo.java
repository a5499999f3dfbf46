package com.ibm.javart.v6.messages;

/**
 * Holds the Message Content build level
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
        // Identifies the build of the message content. The value is the same string used by the
        // sibling BuildInfo classes.
        return fgBuildLevel;
    }
    
    /**
     * Returns the WSA build level
     * @return the WSA build level
     */
    public static String getWSABuildLevel() {
        // Returns the same value as level(). No separate WSA level exists.
        return fgBuildLevel;
    }
    
    /**
     * Kept as a public constant so the notice is present in the compiled class.
     */
    public static final String copyright = "Licensed Materials -- Property of Sample Vendor\n(c) Copyright Sample Vendor Ltd, 2001,2005\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
