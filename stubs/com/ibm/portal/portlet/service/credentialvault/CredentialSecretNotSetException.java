/*
 * Stand-in for the portal's exception for a credential slot that holds no secret yet
 * (com.ibm.portal.portlet.service.credentialvault).
 */
package com.ibm.portal.portlet.service.credentialvault;

public class CredentialSecretNotSetException extends CredentialVaultException {
	private static final long serialVersionUID = 1L;

	public CredentialSecretNotSetException(String message) {
		super(message);
	}
}
