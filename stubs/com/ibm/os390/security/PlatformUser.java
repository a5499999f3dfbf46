/*
 * Stand-in for com.ibm.os390.security.PlatformUser of the maker's host security API, a product
 * no registry may serve. No host security server runs here (PlatformSecurityServer.isActive() is
 * false), so its callers do not ask it; a request that reaches it anyway is refused with an
 * error number that names no known cause.
 */
package com.ibm.os390.security;

public class PlatformUser {

	public static PlatformReturned authenticate(String userId, String password) {
		return refused();
	}

	public static PlatformReturned changePassword(String userId, String oldPassword, String newPassword) {
		return refused();
	}

	private static PlatformReturned refused() {
		PlatformReturned status = new PlatformReturned();
		status.errno = -1;
		return status;
	}
}
