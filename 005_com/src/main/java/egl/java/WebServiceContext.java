/*
 * Adapts a JAX-WS WebServiceContext, found through ServiceUtilities.getContext(), to JEEContext.
 * User and role checks go straight to that context. The three attribute scopes go through the
 * HttpServletRequest held in its message context, using request attributes, session attributes and
 * servlet context attributes. Each scope view is built once and cached, but it fetches the context
 * and request anew on every operation, so it follows whatever context is current at the time of
 * the call. The authentication type throws UnsupportedOperationException.
 */
package egl.java;

import com.ibm.javart.util.ServiceUtilities;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.xml.ws.handler.MessageContext;

public class WebServiceContext extends JEEContext {

	transient J2EELib_Lib lib;

	WebServiceContext(J2EELib_Lib lib) {
		this.lib = lib;
	}

	/**
	 * Throws UnsupportedOperationException when no JAX-WS context is current.
	 */
	private javax.xml.ws.WebServiceContext context() {
		Object serviceContext = ServiceUtilities.getContext();
		if (serviceContext instanceof javax.xml.ws.WebServiceContext)
			return (javax.xml.ws.WebServiceContext) serviceContext;
		else
			throw new UnsupportedOperationException();
	}

	/**
	 * If the message context holds no HttpServletRequest under SERVLET_REQUEST, including when the
	 * property is absent, this throws UnsupportedOperationException, so every attribute scope
	 * fails the same way.
	 */
	private HttpServletRequest getServletRequest() {
		javax.xml.ws.WebServiceContext context = context();
		Object request = context.getMessageContext().get(MessageContext.SERVLET_REQUEST);
		if (request instanceof HttpServletRequest)
			return (HttpServletRequest) request;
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
			return getServletRequest().getServletContext().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			getServletRequest().getServletContext().setAttribute(key, object);
			// Returns null, never the replaced value.
			return null;
		}

		@Override
		public Object remove(String key) {
			getServletRequest().getServletContext().removeAttribute(key);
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
			// Parameters of the underlying HTTP request, as the servlet container reports them.
			return getServletRequest().getParameterMap();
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
			return getServletRequest().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			getServletRequest().setAttribute(key, object);
			return null;
		}

		@Override
		public Object remove(String key) {
			getServletRequest().removeAttribute(key);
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
			// getSession() creates a session when none exists, so a read can start one.
			return getServletRequest().getSession().getAttribute(key);
		}

		@Override
		public Object put(String key, Object object) {
			getServletRequest().getSession().setAttribute(key, object);
			return null;
		}

		@Override
		public Object remove(String key) {
			getServletRequest().getSession().removeAttribute(key);
			return null;
		}
	}

	public String getAuthType() {
		throw new UnsupportedOperationException();
	}

	public String getRemoteUser() {
		// Null for an unauthenticated caller, otherwise the principal's name.
		return context().getUserPrincipal() == null ? null : context().getUserPrincipal().getName();
	}

	public boolean isUserInRole(String role) {
		return context().isUserInRole(role);
	}

	public Object getContext() {
		return context();
	}
}
