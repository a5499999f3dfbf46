/*
 * Stand-in for the portal's portlet service home (com.ibm.portal.portlet.service), which a
 * portlet looks up through JNDI; outside a portal the lookup finds none.
 */
package com.ibm.portal.portlet.service;

public interface PortletServiceHome {
	Object getPortletService(Class serviceClass);
}
