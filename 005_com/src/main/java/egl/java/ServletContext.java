/*
 * Exposes the current HttpServletRequest, found through ServiceUtilities.getContext(), as a
 * JEEContext. It offers request, session and application attribute scopes, plus the request's user
 * and authentication data. Each scope view is created once and cached, yet it resolves the request
 * again on every operation through request(). Subclasses can override request() to take the
 * request from elsewhere.
 */
package egl.java;

import com.ibm.javart.util.ServiceUtilities;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class ServletContext extends JEEContext {

	transient J2EELib_Lib lib;

	ServletContext(J2EELib_Lib lib) {
		this.lib = lib;
	}

	/**
	 * Throws UnsupportedOperationException when the current context is not an HttpServletRequest,
	 * including when it is null.
	 */
	protected HttpServletRequest request() {
		Object serviceContext = ServiceUtilities.getContext();
		if (serviceContext instanceof HttpServletRequest)
			return (HttpServletRequest) serviceContext;
		else
			throw new UnsupportedOperationException();
	}

	JEEContext.JEEAplicationContext getApplicationContext() {
		if (applicationContext == null)
			applicationContext = new ServletAplicationContext();
		return applicationContext;
	}

	private class ServletAplicationContext extends JEEContext.JEEAplicationContext {

		private ServletAplicationContext() {
			super();
		}

		@Override
		public boolean containsKey(String key) {
			if (get(key) != null)
				return true;
			else
				return false;
		}

		@Override
		public Object get(String key) {
			// Reaches the servlet context through getSession(), which creates a session when the
			// request has none, so even an application-scope read can start a session.
			return request().getSession().getServletContext().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			request().getSession().getServletContext().setAttribute(key, object);
			// Always returns null, not the previous value.
			return null;
		}

		@Override
		public Object remove(String key) {
			request().getSession().getServletContext().removeAttribute(key);
			return null;
		}
	}

	public JEEContext.JEERequestContext getRequestContext() {
		if (requestContext == null)
			requestContext = new ServletRequestContext();
		return requestContext;
	}

	private class ServletRequestContext extends JEEContext.JEERequestContext {

		private ServletRequestContext() {
			super();
		}

		@Override
		public Map getParameterMap() {
			// The container's parameter map, with String keys and String array values.
			return request().getParameterMap();
		}

		@Override
		public boolean containsKey(String key) {
			// True only when the request attribute has a non-null value.
			if (get(key) != null)
				return true;
			else
				return false;
		}

		@Override
		public Object get(String key) {
			return request().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			request().setAttribute(key, object);
			return null;
		}

		@Override
		public Object remove(String key) {
			request().removeAttribute(key);
			return null;
		}
	}

	public JEEContext.JEESessionContext getSessionContext() {
		if (sessionContext == null)
			sessionContext = new ServletSessionContext();
		return sessionContext;
	}

	private class ServletSessionContext extends JEEContext.JEESessionContext {

		private ServletSessionContext() {
			super();
		}

		@Override
		public boolean containsKey(String key) {
			if (get(key) != null)
				return true;
			else
				return false;
		}

		@Override
		public Object get(String key) {
			// getSession() creates a session if none exists, so a plain read can create one too.
			return request().getSession().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			request().getSession().setAttribute(key, object);
			return null;
		}

		@Override
		public Object remove(String key) {
			request().getSession().removeAttribute(key);
			return null;
		}
	}

	public String getAuthType() {
		return request().getAuthType();
	}

	public String getRemoteUser() {
		return request().getRemoteUser();
	}

	public boolean isUserInRole(String role) {
		return request().isUserInRole(role);
	}

	public Object getContext() {
		return request();
	}
}
