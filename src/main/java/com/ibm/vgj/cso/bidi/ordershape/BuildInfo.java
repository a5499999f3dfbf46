/*
 * Supplies a hard-coded build level through two static methods and a constant, all returning the
 * same literal, and a notice string.
 */
package com.ibm.vgj.cso.bidi.ordershape;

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
 * Joined from literals, so this is one compile-time constant with embedded newlines.
 */
public static final String copyright =
"Licensed Materials -- Property of Acme\n" +
"(c) Copyright Acme Widgets Ltd, " +
"2001,2005\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Ltd." ;
}
