/*
 * Adapts the JEE context abstraction to a JavaServer Faces environment by forwarding every scope
 * operation and security query to FacesUtil. Each scope accessor builds its inner wrapper on first
 * use and returns that same instance afterward. The wrappers hold no data of their own and fetch
 * the matching FacesUtil map on each call, so reads and writes go to whatever map FacesUtil
 * returns at that moment. Map results, including the previous value from put and remove, are
 * passed back unchanged.
 */
package egl.java;

import com.ibm.javart.util.FacesUtil;

import java.util.Map;

public class FacesContext extends JEEContext {

	@Override
	public JEEAplicationContext getApplicationContext() {
		// The wrapper is created lazily and cached in the inherited field, so repeated calls
		// return one object.
		if (applicationContext == null) {
			applicationContext = new FacesAplicationContext();
		}
		return applicationContext;
	}
	
	private class FacesAplicationContext extends JEEAplicationContext {
		
		@Override
		public boolean containsKey(String key) {
			return FacesUtil.getApplicationMap().containsKey(key);
		}
		@Override
		public Object get(String key) {
			return FacesUtil.getApplicationMap().get(key);
		}
		@Override
		public Object put(String key, Object value) {
			return FacesUtil.getApplicationMap().put(key, value);
		}
		@Override
		public Object remove(String key) {
			return FacesUtil.getApplicationMap().remove(key);
		}
	}

	@Override
	public JEERequestContext getRequestContext() {
		if (requestContext == null) {
			requestContext = new FacesRequestContext();
		}
		return requestContext;
	}
	
	private class FacesRequestContext extends JEERequestContext {

		@Override
		public boolean containsKey(String key) {
			return FacesUtil.getRequestMap().containsKey(key);
		}

		@Override
		public Object get(String key) {
			return FacesUtil.getRequestMap().get(key);
		}

		/**
		 * Request parameters come from a separate FacesUtil map, not from the request attribute
		 * map that get, put and remove use.
		 */
		@Override
		public Map getParameterMap() {
			return FacesUtil.getRequestParameterMap();
		}

		@Override
		public Object put(String key, Object value) {
			return FacesUtil.getRequestMap().put(key, value);
		}

		@Override
		public Object remove(String key) {
			return FacesUtil.getRequestMap().remove(key);
		}
	}

	@Override
	public JEESessionContext getSessionContext() {
		if (sessionContext == null) {
			sessionContext = new FacesSessionContext();
		}
		return sessionContext;
	}
	
	private class FacesSessionContext extends JEESessionContext {
		@Override
		public boolean containsKey(String key) {
			return FacesUtil.getSessionMap().containsKey(key);
		}
		@Override
		public Object get(String key) {
			return FacesUtil.getSessionMap().get(key);
		}
		@Override
		public Object put(String key, Object value) {
			return FacesUtil.getSessionMap().put(key, value);
		}
		@Override
		public Object remove(String key) {
			return FacesUtil.getSessionMap().remove(key);
		}
	}

	@Override
	public String getAuthType() {
		return FacesUtil.getExternalContext().getAuthType();
	}

	@Override
	public String getRemoteUser() {
		return FacesUtil.getExternalContext().getRemoteUser();
	}

	@Override
	public boolean isUserInRole(String role) {
		return FacesUtil.getExternalContext().isUserInRole(role);
	}

	/**
	 * Returns the FacesUtil external context itself, the same object the three security methods
	 * query.
	 */
	@Override
	public Object getContext() {
		return FacesUtil.getExternalContext();
	}

}
