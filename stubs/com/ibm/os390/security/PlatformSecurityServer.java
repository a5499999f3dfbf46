/*
 * Stand-in for com.ibm.os390.security.PlatformSecurityServer of the maker's host security API, a
 * product no registry may serve. No host security server runs here: it is never active.
 */
package com.ibm.os390.security;

public class PlatformSecurityServer {

	public static boolean isActive() {
		return false;
	}
}
