/*
 * Specializes the proxy event handler for servlet containers, keeping the HTTP session and a
 * WebSphere flag for the REST delegates it creates.
 */
package com.ibm.javart.services;

import javax.servlet.http.HttpSession;

public class ProxyJ2eeEventHandler extends ProxyEventHandler {
	
	private HttpSession session;
	private boolean isOnWebsphere;
	
	ProxyJ2eeEventHandler(HttpSession session, RestServiceProjectInfo restServiceProjectInfo, boolean isOnWebsphere, boolean isProxy){
		super(restServiceProjectInfo, isProxy);
		this.session = session;
		this.isOnWebsphere = isOnWebsphere;
	}
	
	protected boolean isJ2EE(){
		return true;
	}
	
	/**
	 * Each call builds a new delegate from the current program, the stored session and flag, and
	 * the requested statefulness.
	 */
	protected RestServiceDelegate getRestServiceDelegate(boolean isStateful){
		return new RestServiceJ2eeDelegate(program(), session, isOnWebsphere, isStateful);
	}
}
