/*
 * Stand-in for the portlet bridge of the portal JSF runtime (com.ibm.faces.portlet.httpbridge):
 * the servlet-style request a JSF portlet sees, wrapping the portlet request it came from.
 */
package com.ibm.faces.portlet.httpbridge;

import javax.portlet.PortletRequest;

public class PortletRequestWrapper {
	private final PortletRequest portletRequest;

	public PortletRequestWrapper(PortletRequest portletRequest) {
		this.portletRequest = portletRequest;
	}

	public PortletRequest getPortletRequest() {
		return portletRequest;
	}
}
