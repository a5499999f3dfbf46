/*
 * Offers one fixed build-level literal through level(), getWSABuildLevel() and fgBuildLevel, plus
 * a constant legal notice.
 */
package com.ibm.vgj.util;

public class BuildInfo {
public static String level() {
 return "20070720_1216-RD-V6012-00";
 }

public static final String fgBuildLevel =
 "20070720_1216-RD-V6012-00";

/**
 * Returns the same literal as level(); changing one without the other splits them.
 */
public static String getWSABuildLevel() {
	return "20070720_1216-RD-V6012-00";
}

public static final String copyright =
"Licensed Materials -- Property of Acme\n" +
"(c) Copyright Acme Widgets Ltd, " +
"2001,2005\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Ltd." ;
}
