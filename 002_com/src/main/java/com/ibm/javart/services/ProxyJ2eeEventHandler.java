/*
 * Handles proxied service events inside a servlet container: it keeps the incoming HTTP request,
 * builds a J2EE REST delegate from it, and copies the request's session ID into response headers.
 */
package com.ibm.javart.services;

import javax.servlet.http.HttpServletRequest;

public class ProxyJ2eeEventHandler extends ProxyEventHandler {
	
	private HttpServletRequest request = null;
	private boolean isOnWebsphere;
	public final static String EGL_HTTP_SESSION_ID_KEY = "egl.gateway.session.id";

	ProxyJ2eeEventHandler(HttpServletRequest request, RestServiceProjectInfo restServiceProjectInfo, boolean isOnWebsphere,
			boolean isProxy) {
		super(restServiceProjectInfo, isProxy);
		this.request = request;
		this.isOnWebsphere = isOnWebsphere;
	}
	
	protected boolean isJ2EE(){
		return true;
	}
	
	/**
	 * Each call builds a new delegate from the current program, request, WebSphere flag and
	 * statefulness.
	 */
	protected RestServiceDelegate getRestServiceDelegate(boolean isStateful){
		return new RestServiceJ2eeDelegate(this.program(), this.request, this.isOnWebsphere, isStateful);
	}
	
    protected void addHeaderValues(HttpResponse httpResponse){ 
		// The no-argument getSession() creates a session when none exists, so this check can start
		// a session.
		if(this.request != null && this.request.getSession() != null && 
				this.request.getSession().getId() != null)
		    httpResponse.addHeader(ProxyJ2eeEventHandler.EGL_HTTP_SESSION_ID_KEY, request.getSession().getId()); 
    }


}
