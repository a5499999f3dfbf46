/*
 * Holds a fixed build-level string, read through two static accessors, next to a constant legal
 * notice; there is no state beyond these constants.
 */
package com.ibm.javart.v6.cso;

/**
 * Contains details of the current build level.
 *
 *
 */
public class BuildInfo {
    public static final String copyright = "Licensed Materials -- Property of Example Vendor\n"
                            + "(c) Copyright Example Vendor Limited, 2001,2004\n"
                            + "US Government Users Restricted Rights - Use, duplication or disclosure restricted "
                            + "by GSA ADP Schedule Contract with Example Vendor Ltd.";

    /**
     * As a compile-time constant this text can be inlined into calling classes, which keep the old
     * value until they are recompiled.
     */
    public static final String fgBuildLevel = "20041122_1900-WB300-RAD-V600IFix001-R1";
    public static String level(){
        return fgBuildLevel;
    }
    /**
     * Returns the same constant as level(), so the two accessors never differ.
     */
    public static String getWSABuildLevel() {
        return fgBuildLevel;
    }

}
