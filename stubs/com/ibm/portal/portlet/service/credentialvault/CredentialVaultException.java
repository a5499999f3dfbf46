/*
 * Stand-in for the portal's credential vault exception (com.ibm.portal.portlet.service.credentialvault).
 */
package com.ibm.portal.portlet.service.credentialvault;

public class CredentialVaultException extends Exception {
	private static final long serialVersionUID = 1L;

	public CredentialVaultException(String message) {
		super(message);
	}
}
