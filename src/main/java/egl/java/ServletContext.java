/*
 * Implements the JEE context for a plain servlet request. It pulls the HttpServletRequest out of
 * the run unit's initial-context environment whenever any operation runs. Request scope maps to
 * request attributes and parameters, session scope to HTTP session attributes, and application
 * scope to servlet context attributes reached through the session. Security queries go to the
 * request. Each scope wrapper is created on first use, then reused, and holds no state of its own.
 */
package egl.java;

import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class ServletContext extends JEEContext {
	/**
	 * Transient, so it is left out when this context is serialized; every request lookup goes
	 * through its run unit.
	 */
	transient J2EELib_Lib lib;
	
	ServletContext(J2EELib_Lib lib) {
		this.lib = lib;
	}
	
	protected HttpServletRequest request() {
		try {
			// Read fresh on every call. A missing entry, a value that is not an
			// HttpServletRequest, or a NamingException all end in the
			// UnsupportedOperationException below.
			Object context = lib._runUnit().getInitialContext().getEnvironment().get("com.ibm.javart.services.context");
			if (context instanceof HttpServletRequest) {
				return (HttpServletRequest)context;
			}
		} catch (NamingException e) {
		}
		throw new UnsupportedOperationException();
	}
	
	@Override
	JEEAplicationContext getApplicationContext() {
		if (applicationContext == null) {
			applicationContext = new ServletAplicationContext();
		}
		return applicationContext;
	}
	
	private class ServletAplicationContext extends JEEAplicationContext {

		@Override
		public boolean containsKey(String key) {
			if (get(key) != null) return true;
			return false;
		}
		@Override
		public Object get(String key) {
			// The servlet context is reached through getSession(), which under the Servlet API
			// creates a session when the request has none, so even an application-scope read can
			// start a session.
			return request().getSession().getServletContext().getAttribute(key);
		}
		@Override
		public Object put(String key, Object value) {
			request().getSession().getServletContext().setAttribute(key, value);
			// setAttribute and removeAttribute report nothing, so put and remove return null
			// rather than the previous value.
			return null;
		}
		@Override
		public Object remove(String key) {
			request().getSession().getServletContext().removeAttribute(key);
			return null;
		}
	}

	@Override
	public JEERequestContext getRequestContext() {
		if (requestContext == null) {
			requestContext = new ServletRequestContext();
		}
		return requestContext;
	}
	
	private class ServletRequestContext extends JEERequestContext {

		@Override
		public boolean containsKey(String key) {
			// Absent keys and keys bound to null both report false.
			if (get(key) != null) return true;
			return false;
		}

		@Override
		public Object get(String key) {
			return request().getAttribute(key);
		}

		@Override
		public Map getParameterMap() {
			// Parameters are read from the request, separately from the attribute store used by
			// get, put and remove.
			return request().getParameterMap();
		}

		@Override
		public Object put(String key, Object value) {
			request().setAttribute(key, value);
			return null;
		}

		@Override
		public Object remove(String key) {
			request().removeAttribute(key);
			return null;
		}
	}

	@Override
	public JEESessionContext getSessionContext() {
		if (sessionContext == null) {
			sessionContext = new ServletSessionContext();
		}
		return sessionContext;
	}
	
	private class ServletSessionContext extends JEESessionContext {
		@Override
		public boolean containsKey(String key) {
			if (get(key) != null) return true;
			return false;
		}
		@Override
		public Object get(String key) {
			// The no-argument getSession() creates a session when none exists, so a session read
			// can start one.
			return request().getSession().getAttribute(key);
		}
		@Override
		public Object put(String key, Object value) {
			request().getSession().setAttribute(key, value);
			return null;
		}
		@Override
		public Object remove(String key) {
			request().getSession().removeAttribute(key);
			return null;
		}
	}

	@Override
	public String getAuthType() {
		return request().getAuthType();
	}

	@Override
	public String getRemoteUser() {
		return request().getRemoteUser();
	}

	@Override
	public boolean isUserInRole(String role) {
		return request().isUserInRole(role);
	}

	@Override
	public Object getContext() {
		return request();
	}

}
