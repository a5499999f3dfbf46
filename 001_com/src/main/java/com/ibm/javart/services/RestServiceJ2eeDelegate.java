/*
 * Resolves service references for a REST service in a servlet container, caching them per HTTP
 * session id and entry name when the service is stateful. One static map, shared by all instances,
 * holds a map per session. getServiceReference fills it, while endSession and a shutdown hook end
 * the run units of the cached local service programs.
 */
package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.naming.NamingException;
import javax.servlet.http.HttpSession;

/**
 * A J2EE Implementation Specific Rest Service Delegate
 *
 */
public class RestServiceJ2eeDelegate extends RestServiceDelegate {

	private HttpSession session;
	private boolean isOnWebsphere;
	private boolean isStateful;
	/**
	 * Maps a session id to a map from entry name to ServiceReference, guarded by synchronizing on
	 * itself.
	 */
	private static Map session2ServiceReferences = new HashMap();
	static{
		// At JVM shutdown, ends the local service run units of every session still in the cache.
		Runtime.getRuntime().addShutdownHook(new Thread(){
			public void run(){
				if(session2ServiceReferences != null){
					Iterator it = session2ServiceReferences.values().iterator();
					while(it.hasNext()){
						cleanupClassName2ServiceReference((Map)it.next());
					}
				}
			}
		});
	}

/**
 * Ends the run units of the local service programs cached for the given session.
 */
	public static void cleanupClassName2ServiceReference(String sessionId){
		cleanupClassName2ServiceReference((Map)session2ServiceReferences.get(sessionId));
	}

	/**
	 * Only LocalProxy entries are acted on, since their reference is a Program whose run unit is
	 * ended; a null map does nothing, and a JavartException is swallowed so the loop continues.
	 */
	private static void cleanupClassName2ServiceReference(Map map){
		if(map != null)
		{
			Iterator it = map.values().iterator();
			while(it.hasNext())
			{
				Object obj = it.next();
				if(obj instanceof LocalProxy)
				{
					try{
						((Program)((LocalProxy)obj).getServiceReference())._runUnit().endRunUnit((Program)((LocalProxy)obj).getServiceReference());
					}catch(JavartException je){
						// can ignore
					}
				}
			}
		}
	}



	RestServiceJ2eeDelegate(Program program, HttpSession session, boolean isWebsphere, boolean isStateful) {
		super(program);
		this.session = session;
		isOnWebsphere = isWebsphere;
		this.isStateful = isStateful;
	}

	protected void setSession(RunUnit ru) {
		try{
			if(ru != null && isStateful())
			{
				ru.getInitialContext().addToEnvironment("com.ibm.javart.services.Rest.restfulService.session", session);
			}
		}catch(NamingException ne){
			// ignored
		}
	}
	
	protected void endSession(RunUnit ru) {
		if(ru != null && isStateful()) {
			// The session's entries are removed from session2ServiceReferences and their run units ended.
			Map map;
			// Only the removal runs under the lock; run units are ended after it is released, and
			// the id is read before the session is invalidated.
			synchronized(session2ServiceReferences) {
				map = (Map)session2ServiceReferences.remove(session.getId());
			}
			cleanupClassName2ServiceReference(map);
			session.invalidate();
		}
	}
	
	protected void removeSession(RunUnit ru) {
		try{
			if(ru != null && isStateful()) {
				ru.getInitialContext().removeFromEnvironment("com.ibm.javart.services.Rest.restfulService.session");
			}		
		}catch(NamingException ne){
			// ignored
		}
	}
	
	protected String getSessionId(){
		return isStateful() && session != null ? session.getId() : null;
	}

	protected ServiceReference getServiceReference(FunctionInfo funcInfo, String entryName) throws Exception {
		ServiceReference serviceReference = null;
		// The lookup and the bind happen under one lock, so concurrent requests of one session
		// bind an entry only once.
		if(isStateful() && session != null) {
			synchronized(session2ServiceReferences) {
			Map statefulMap = (Map)session2ServiceReferences.get(session.getId());
			if(statefulMap != null){
						serviceReference = (ServiceReference)statefulMap.get(entryName);
			}
			if(serviceReference == null){
				serviceReference = program()._runUnit().getServiceBinder().bindService(program(), 
					funcInfo.getBinding().getName(), 
					funcInfo.getRuntimeBindings());
				// A null bind result is not cached, so it is retried on the next call.
				if(session != null && serviceReference != null){
					statefulMap = (Map)session2ServiceReferences.get(session.getId());
					if(statefulMap == null){
						statefulMap = new HashMap();
						session2ServiceReferences.put(session.getId(),statefulMap);
					}
					statefulMap.put(entryName,serviceReference);			
				}				
			}
			}
		} else {
			// For a stateless service or one without a session, nothing is cached here.
			serviceReference = super.getServiceReference(funcInfo);
		}
				
		return serviceReference;
	}

 	protected boolean isJ2EE() {
 		return true;
 	}

	protected boolean isOnWebSphere() {
		return isOnWebsphere;
	}
	
	protected boolean isStateful() {

		return isStateful;
	}

}
