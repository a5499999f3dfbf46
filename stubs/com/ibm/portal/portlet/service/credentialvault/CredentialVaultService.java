/*
 * Stand-in for the portal's credential vault service (com.ibm.portal.portlet.service.credentialvault):
 * the calls the runtime's portal library makes; only a portal provides an implementation.
 */
package com.ibm.portal.portlet.service.credentialvault;

import java.util.Map;

import javax.portlet.PortletRequest;

public interface CredentialVaultService {
	String getDefaultUserCredentialSegmentId() throws CredentialVaultException;

	Object getCredential(String slotId, String type, Map properties, PortletRequest request) throws CredentialVaultException;

	CredentialSlotConfig createCredentialSlot(String resourceName, String segmentId, Map descriptions, Map keywords,
			int secretType, boolean active, boolean portletPrivate, PortletRequest request) throws CredentialVaultException;

	void deleteCredentialSlot(String slotId) throws CredentialVaultException;

	void setCredentialSecretUserPassword(String slotId, String userId, char[] password, PortletRequest request)
			throws CredentialVaultException;
}
