/*
 * Implements the JEE context for a JAX-WS endpoint. The javax.xml.ws WebServiceContext is fetched
 * from the run unit's initial-context environment on each call, and getServletRequest then pulls
 * the HTTP servlet request out of its message context. The scope wrappers use that request for
 * request, session and application attributes. Security queries go to the WebServiceContext
 * itself, and getAuthType throws UnsupportedOperationException. Scope wrappers are created once
 * and reused without holding data.
 */
package egl.java;

import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class WebServiceContext extends JEEContext {
	
	/**
	 * Transient, so serializing this context leaves it out; both lookups below start from its run
	 * unit.
	 */
	transient J2EELib_Lib lib;
	
	WebServiceContext(J2EELib_Lib lib) {
		this.lib = lib;
	}
	
	/**
	 * Fully qualified because this class shares the simple name WebServiceContext. A missing
	 * entry, another type, or a NamingException all end in UnsupportedOperationException.
	 */
	private javax.xml.ws.WebServiceContext context() {
		try {
			Object context = lib._runUnit().getInitialContext().getEnvironment().get("com.ibm.javart.services.context");
			if (context instanceof javax.xml.ws.WebServiceContext) {
				return (javax.xml.ws.WebServiceContext)context;
			}
		} catch (NamingException e) {
		}
		throw new UnsupportedOperationException();
	}
	
	private HttpServletRequest getServletRequest() {
		// The key is the standard JAX-WS message-context property for the servlet request; a
		// missing or non-servlet value throws UnsupportedOperationException.
		Object context = context().getMessageContext().get("javax.xml.ws.servlet.request");
		if (context instanceof HttpServletRequest) {
			return (HttpServletRequest)context;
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
	
	/**
	 * The application scope: attributes of the servlet context, which outlast the request.
	 */
	private class ServletAplicationContext extends JEEAplicationContext {

		@Override
		public boolean containsKey(String key) {
			if (get(key) != null) return true;
			return false;
		}
		
		@Override
		public Object get(String key) {
			// Unlike session scope, this goes straight to the request's servlet context, so no
			// session is created.
			return getServletRequest().getServletContext().getAttribute(key);
		}
		
		@Override
		public Object put(String key, Object value) {
			getServletRequest().getServletContext().setAttribute(key, value);
			// put and remove return null because setAttribute and removeAttribute report no
			// previous value.
			return null;
		}
		
		@Override
		public Object remove(String key) {
			getServletRequest().getServletContext().removeAttribute(key);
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
			return getServletRequest().getAttribute(key);
		}

		@Override
		public Map getParameterMap() {
			// Parameters come from the servlet request, separately from its attribute store.
			return getServletRequest().getParameterMap();
		}

		@Override
		public Object put(String key, Object value) {
			getServletRequest().setAttribute(key, value);
			return null;
		}

		@Override
		public Object remove(String key) {
			getServletRequest().removeAttribute(key);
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
			// getSession() creates an HTTP session when none exists, so a session read can start
			// one.
			return getServletRequest().getSession().getAttribute(key);
		}
		
		@Override
		public Object put(String key, Object value) {
			getServletRequest().getSession().setAttribute(key, value);
			return null;
		}
		
		@Override
		public Object remove(String key) {
			getServletRequest().getSession().removeAttribute(key);
			return null;
		}
	}

	@Override
	public String getAuthType() {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getRemoteUser() {
		// context() is looked up twice here; a null principal yields a null user name.
		return context().getUserPrincipal() == null ? null : context().getUserPrincipal().getName();
	}

	@Override
	public boolean isUserInRole(String role) {
		// The role check goes to the WebServiceContext rather than to the servlet request.
		return context().isUserInRole(role);
	}

	@Override
	public Object getContext() {
		return context();
	}

}
