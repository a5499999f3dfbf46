/*
 * Publishes one fixed build-level string through two static methods and a constant, plus a
 * constant legal notice, with no state.
 */
package com.ibm.vgj.cso.bidi;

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
 * The concatenation is of literals only, so it forms one compile-time constant string.
 */
public static final String copyright =
"Licensed Materials -- Property of Acme\n" +
"(c) Copyright Acme Widgets Ltd, " +
"2001,2005\n" +
"US Government Users Restricted Rights - Use, duplication or disclosure " +
"restricted by GSA ADP Schedule Contract with Acme Ltd." ;
}
