package com.ibm.hpt.gateway;

import javax.servlet.http.HttpServletRequest;

/**
 * Lets an installation change the names the gateway derives for a
 * program: the bean name, the JSP name and the JSP path. The class is
 * named in the gateway properties; DefaultGatewayModifier changes nothing.
 */
public interface GatewayModifier {

	/**
	 * Returns the bean name for the given name.
	 */
	String beanName(String beanName);

	/**
	 * Returns the JSP name for the given name.
	 */
	String jspName(String jspName);

	/**
	 * Returns the path of the JSPs, relative to the web content.
	 */
	String jspPath();

	/**
	 * Sets the request being processed.
	 */
	void setRequest(HttpServletRequest req);
}
