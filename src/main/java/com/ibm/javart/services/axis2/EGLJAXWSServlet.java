/*
 * Rewrites the path info of POST requests before Axis2 handles them. The path after the leading
 * slash is matched against deployed service names ending in "." plus that path, and the request is
 * wrapped so that its path info, URI and URL carry the matched service name in place of the
 * original path.
 */
package com.ibm.javart.services.axis2;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

import org.apache.axis2.description.AxisService;
import org.apache.axis2.transport.http.AxisServlet;

public class EGLJAXWSServlet extends AxisServlet {

	private static final long serialVersionUID = 8991128338948379047L;

	private static final String DOT_SEPARATOR = ".";

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		String servicePath = null;
		String endPath = null;
		try {
			// Read again on each request, so services deployed later are found.
			axisConfiguration = configContext.getAxisConfiguration();

			String callPath = request.getPathInfo();
			if ( callPath != null && callPath.endsWith("/") ) {
				// Strips the leading slash and any one trailing slash, so "/a/b/" and "/a/b" both
				// become "a/b".
				servicePath = callPath.substring(1, callPath.length()-1);
			} else {
				servicePath = callPath.substring(1, callPath.length());
			}

			// a deployed service whose name ends with ".<path>" supplies the translated path
			endPath = DOT_SEPARATOR + servicePath;
			// The first matching service in map iteration order wins; with no match, the path info
			// becomes ".a/b" for a call path of "/a/b/".
			for (Iterator< Map.Entry<String, AxisService> > it = this.axisConfiguration.getServices().entrySet().iterator(); it.hasNext(); ) {
				Map.Entry<String, AxisService> nextService = it.next();
				if ( ( nextService.getValue().getName() != null ) 
						&& ( nextService.getValue().getName().endsWith(endPath) ) ) {
					endPath = nextService.getValue().getName();
					break;
				}
			}
		} catch ( Throwable t ) {
			// Any failure while resolving, including an unexpected path, is wrapped in a
			// ServletException before Axis2 sees the request.
			throw new ServletException(t);
		}
		super.doPost( new EGJJAXWSServletRequest (request, servicePath, endPath), response );
	}

	/**
	 * EGJServlets need to override the pathInfo and use the original pathInfo to build the uri and url
	 */
	class EGJJAXWSServletRequest extends HttpServletRequestWrapper {
		private String translatedPathInfo;
		private String originalPathInfo;

		private HttpServletRequest eglRequest;

		public EGJJAXWSServletRequest(HttpServletRequest request, String originalPathInfo, String translatedPathInfo) {
			super(request);
			this.eglRequest = request;
			this.originalPathInfo = originalPathInfo;
			this.translatedPathInfo = translatedPathInfo;
		}

		@Override
		public String getPathInfo() {
			return translatedPathInfo;
		}

		/**
		 * Returns the request URL with the original path info replaced by the translated one
		 */
		@Override
		public StringBuffer getRequestURL() {
			// The last occurrence of the original path is replaced, so ".../services/a/b" with
			// original path "a/b" and service name "S.a/b" becomes ".../services/S.a/b".
			int origPathIdx = eglRequest.getRequestURL().lastIndexOf(originalPathInfo);
			String origReqURL = eglRequest.getRequestURL().substring(0, origPathIdx);
			origReqURL = origReqURL + translatedPathInfo;
			return new StringBuffer(origReqURL);
		}
		
		@Override
		public String getRequestURI() {
			// Builds the URI the same way as the URL: everything before the last occurrence of the
			// original path, then the translated name.
			int origPathIdx = eglRequest.getRequestURI().lastIndexOf(originalPathInfo);
			return eglRequest.getRequestURI().substring(0, origPathIdx) + translatedPathInfo;
		}
	}

}
