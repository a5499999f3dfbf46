package com.ibm.hpt.gateway;

import java.io.IOException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The servlet API calls the gateway needs, so that it can run on more than
 * one servlet API level (ServletSupport21).
 */
public interface ServletSupport {

	/**
	 * Gateway code goes through these calls rather than the servlet API, so another API level
	 * needs only another implementation.
	 */
	void callPage(ServletContext context, String pageName, HttpServletRequest req, HttpServletResponse res)
		throws ServletException, IOException;

	String encodeRedirectURL(HttpServletResponse res, String url);

	String encodeURL(HttpServletResponse res, String url);

	void setAttribute(HttpServletRequest req, String name, Object value);
}
