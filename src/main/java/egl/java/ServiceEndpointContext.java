/*
 * Implements the JEE context for a JAX-RPC service endpoint by resolving a ServletEndpointContext
 * from the run unit's initial-context environment on every call. Application scope maps to servlet
 * context attributes and session scope maps to HTTP session attributes. Request-scope operations
 * and getAuthType throw UnsupportedOperationException. Scope wrappers are created on first use and
 * then reused, and they store nothing themselves.
 */
package egl.java;

import java.util.Map;

import javax.naming.NamingException;
import javax.xml.rpc.server.ServletEndpointContext;

public class ServiceEndpointContext extends JEEContext {
	/**
	 * Transient, so it is not serialized with this context; the run unit is reached through it.
	 */
	transient J2EELib_Lib lib;
	
	ServiceEndpointContext(J2EELib_Lib lib) {
		this.lib = lib;
	}
	
	private ServletEndpointContext context() {
		try {
			// The context is looked up afresh on each call and never cached. A missing entry, a
			// value of another type, or a NamingException all end in the
			// UnsupportedOperationException below.
			Object context = lib._runUnit().getInitialContext().getEnvironment().get("com.ibm.javart.services.context");
			if (context instanceof ServletEndpointContext) {
				return (ServletEndpointContext)context;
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
			// Presence means a non-null attribute, so a key that is absent and a key bound to null
			// both report false.
			if (get(key) != null) return true;
			return false;
		}
		@Override
		public Object get(String key) {
			return context().getServletContext().getAttribute(key);
		}
		@Override
		public Object put(String key, Object value) {
			context().getServletContext().setAttribute(key, value);
			// The servlet attribute API returns nothing, so put and remove return null instead of
			// the previous value.
			return null;
		}
		@Override
		public Object remove(String key) {
			context().getServletContext().removeAttribute(key);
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
			throw new UnsupportedOperationException();
		}

		@Override
		public Object get(String key) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Map getParameterMap() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object put(String key, Object value) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object remove(String key) {
			throw new UnsupportedOperationException();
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
			return context().getHttpSession().getAttribute(key);
		}
		@Override
		public Object put(String key, Object value) {
			context().getHttpSession().setAttribute(key, value);
			return null;
		}
		@Override
		public Object remove(String key) {
			context().getHttpSession().removeAttribute(key);
			return null;
		}
	}

	@Override
	public String getAuthType() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRemoteUser() {
		// A null principal yields a null user name; context() is resolved twice here, once for the
		// check and once for the name.
		return context().getUserPrincipal() == null ? null : context().getUserPrincipal().getName();
	}

	@Override
	public boolean isUserInRole(String role) {
		return context().isUserInRole(role);
	}

	@Override
	public Object getContext() {
		return context();
	}

}
