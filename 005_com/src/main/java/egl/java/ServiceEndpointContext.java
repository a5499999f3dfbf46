/*
 * Exposes a JAX-RPC ServletEndpointContext, found through ServiceUtilities.getContext(), as a
 * JEEContext. Application scope maps to servlet context attributes, session scope to HTTP session
 * attributes, and user queries to the endpoint's principal and roles. Each scope view is created
 * once and cached in the inherited field, but it looks up the endpoint context again on every
 * operation. Request scope and the authentication type throw UnsupportedOperationException.
 */
package egl.java;

import com.ibm.javart.util.ServiceUtilities;

import java.util.Map;

import javax.xml.rpc.server.ServletEndpointContext;

public class ServiceEndpointContext extends JEEContext {

	transient J2EELib_Lib lib;

	ServiceEndpointContext(J2EELib_Lib lib) {
		this.lib = lib;
	}

	/**
	 * Throws UnsupportedOperationException when the current service context is null or of another
	 * type, so every accessor below fails the same way outside a JAX-RPC endpoint.
	 */
	private ServletEndpointContext context() {
		Object serviceContext = ServiceUtilities.getContext();
		if (serviceContext instanceof ServletEndpointContext)
			return (ServletEndpointContext) serviceContext;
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
			// A key counts as present only when its attribute value is non-null.
			if (get(key) != null)
				return true;
			else
				return false;
		}

		@Override
		public Object get(String key) {
			return context().getServletContext().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			context().getServletContext().setAttribute(key, object);
			// Returns null rather than the value being replaced.
			return null;
		}

		@Override
		public Object remove(String key) {
			context().getServletContext().removeAttribute(key);
			return null;
		}
	}

	public JEEContext.JEERequestContext getRequestContext() {
		if (requestContext == null)
			requestContext = new ServletRequestContext();
		return requestContext;
	}

	/**
	 * Every operation throws UnsupportedOperationException, because this context offers no request
	 * scope.
	 */
	private class ServletRequestContext extends JEEContext.JEERequestContext {

		private ServletRequestContext() {
			super();
		}

		@Override
		public Map getParameterMap() {
			throw new UnsupportedOperationException();
		}

		@Override
		public boolean containsKey(String key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object get(String key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object put(String key, Object object) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object remove(String key) {
			throw new UnsupportedOperationException();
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
			return context().getHttpSession().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			context().getHttpSession().setAttribute(key, object);
			return null;
		}

		@Override
		public Object remove(String key) {
			context().getHttpSession().removeAttribute(key);
			return null;
		}
	}

	public String getAuthType() {
		throw new UnsupportedOperationException();
	}

	public String getRemoteUser() {
		// Looks the principal up twice; an unauthenticated caller gives null.
		return context().getUserPrincipal() == null ? null : context().getUserPrincipal().getName();
	}

	public boolean isUserInRole(String role) {
		return context().isUserInRole(role);
	}

	public Object getContext() {
		return context();
	}
}
