package com.ibm.javart.v6.cso.bidi.parser;

public class BuildInfo {
   
  /**
    * String holding the build level
    */
    public final static String fgBuildLevel = "20050719_1659-RD-V601E-R1";
    final public static String copyright =
	"Licensed Materials -- Property of IBM\n" +
	"(c) Copyright International Business Machines Corporation, 2001,2005\n" +
        "US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

  /**
    * returns the build level name
    * @return String containing the build level
    */
  static public String level () 
  {
	// Both accessors return the same fixed build level.
	return fgBuildLevel;
  }

  /**
    * returns the build level name
    * @return String containing the build level
    */
  public static String getWSABuildLevel() {
    return fgBuildLevel;
  }
}
