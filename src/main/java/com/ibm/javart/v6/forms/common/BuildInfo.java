package com.ibm.javart.v6.forms.common;

/**
 * The BuildInfo class is intended to carry information about the current build level. The build level is a string
 * beginning with "yyyyMMdd_hhmm".
 */
public class BuildInfo {
// static constants

    public final static String fgBuildLevel = "20050719_1659-RD-V601E-R1";
    /**
     * Notice text carried in the class; it is not read by either method below.
     */
    public final static String copyright =
        "Licensed Materials -- Property of IBM\n"
            + "(c) Copyright International Business Machines Corporation, 2001,2005\n"
            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule "
            + "Contract with IBM Corp.";

// static methods

    /**
     * Obtain the current source code level.
     */
    public static String level() {
        // Returns the build level unchanged; its first 13 characters follow the "yyyyMMdd_hhmm"
        // pattern.
        return fgBuildLevel;
    }

    /**
     * Obtain the current source code level.
     */
    public static String getWSABuildLevel() {
        // Same value as level(); both accessors must stay in step with fgBuildLevel.
        return fgBuildLevel;
    }

}
