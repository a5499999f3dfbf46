/*
 * Adapts the REST service delegate to a servlet container: it stores and removes a run unit's
 * context through ServiceUtilities using the current request, ends a session by invalidating the
 * HTTP session, and reports J2EE, WebSphere and stateful flags fixed at construction. A static map
 * from session id to per-session maps of service references is shared across all instances, and a
 * shutdown hook ends every local service's run unit in it.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.util.ServiceUtilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;

public class RestServiceJ2eeDelegate extends RestServiceDelegate {
	private HttpServletRequest request;
	private boolean isOnWebsphere;

	private boolean isStateful;

	/**
	 * Values must be maps whose values are all ServiceReference instances, or the cleanup casts
	 * throw ClassCastException.
	 */
	private static Map session2ServiceReferences = new HashMap();

	static {
		// Ends the run units of all local service references when the JVM shuts down
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				if (session2ServiceReferences != null) {
					Iterator it = session2ServiceReferences.values().iterator();
					while (it.hasNext())
						cleanupClassName2ServiceReference((Map)it.next());
				}
			}		
		});
	}
	
	public static void cleanupClassName2ServiceReference(String sessionid){
		// An unknown session id gives null, which the overload below ignores.
		cleanupClassName2ServiceReference((Map)session2ServiceReferences.get(sessionid));
	}

	private static void cleanupClassName2ServiceReference(Map RSSessionPartMap) {
		if (RSSessionPartMap != null) {
			Iterator values = RSSessionPartMap.values().iterator();
			while (values.hasNext()) {
				ServiceReference serviceRef = (ServiceReference) values
						.next();
				// Only LocalProxy references have run units ended, and the wrapped reference must
				// be a Program.
				if (serviceRef instanceof LocalProxy) {
					try{		
						((Program)((LocalProxy) serviceRef).getServiceReference())._runUnit().endRunUnit((Program)((LocalProxy) serviceRef).getServiceReference());
					}catch(JavartException e){
						// A failure on one reference moves on to the next, so the others are still
						// ended.
						continue;
					}
				}
			}
		}
	}
	
	RestServiceJ2eeDelegate(Program entryPgm, HttpServletRequest request,
			boolean isOnWebsphere, boolean isStateful) {
		super(entryPgm);
		this.request = request;
		this.isOnWebsphere = isOnWebsphere;
		this.isStateful = isStateful;
	}

	@Override
	protected void setSession(RunUnit runUnit) {
		try{
			// NamingException is swallowed below, so a failed store never aborts the call.
			if (runUnit != null) {			
		        ServiceUtilities.storeContext(runUnit, request);
			}
		}catch (NamingException e){
		}
	}

	@Override
	protected void endSession(RunUnit runUnit) {
		if (runUnit != null) {
			// getSession() creates a session if none exists, so this always has one to invalidate.
			request.getSession().invalidate();
		}
	}

	@Override
	protected void removeSession(RunUnit runUnit) {
		try{
			if (runUnit != null){
				ServiceUtilities.removeContext(runUnit);		
			}			
	    }catch (NamingException e){
	    }
	}

	@Override
	protected boolean isJ2EE() {
		return true;
	}

	@Override
	protected boolean isOnWebSphere() {
		return isOnWebsphere;
	}

	@Override
	protected boolean isStateful() {
		return isStateful;
	}
}
