/*
 * Stand-in for the portal's user/password credential
 * (com.ibm.portal.portlet.service.credentialvault.credentials).
 */
package com.ibm.portal.portlet.service.credentialvault.credentials;

public interface UserPasswordPassiveCredential {
	String getUserId();

	char[] getPassword();
}
