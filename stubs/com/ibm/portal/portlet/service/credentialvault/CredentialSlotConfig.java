/*
 * Stand-in for the portal's credential slot description (com.ibm.portal.portlet.service.credentialvault).
 */
package com.ibm.portal.portlet.service.credentialvault;

public interface CredentialSlotConfig {
	String getSlotId();
}
