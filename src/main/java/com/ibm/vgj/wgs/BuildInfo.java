/*
 * Holds a fixed build-level literal exposed by two static methods and a constant, and a constant
 * notice string, with no other state.
 */
package com.ibm.vgj.wgs;

public class BuildInfo {
public static String level() {
 return "20070720_1216-RD-V6012-00";
 }

public static final String fgBuildLevel =
 "20070720_1216-RD-V6012-00";

public static String getWSABuildLevel() {
	return "20070720_1216-RD-V6012-00";
}

/**
 * The newlines split the notice into three lines.
 */
public static final String copyright =
"Licensed Materials -- Property of Acme\n" +
"(c) Copyright Acme Widgets Ltd, " +
"2001,2005\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Ltd." ;
}
