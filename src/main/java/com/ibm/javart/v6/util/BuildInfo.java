package com.ibm.javart.v6.util;

/**
 * Holds the Util build level.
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
  public static String level()
  {
    return fgBuildLevel;
  }
  /**
   * Returns the WSA build level
   * @return the WSA build level
   */
  public static String getWSABuildLevel()
  {
    return fgBuildLevel;
  }
  
  public static final String copyright = "Licensed Materials -- Property of Sample Vendor\n" +
                                         "(c) Copyright Sample Vendor Ltd, 2001,2005\n" +
                                         "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Sample Vendor.";
}
