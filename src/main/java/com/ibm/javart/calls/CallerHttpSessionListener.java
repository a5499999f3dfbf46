package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.javart.services.ProxyEventHandler;
import com.ibm.javart.services.RestServiceJ2eeDelegate;

import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

/**
 * CallerHttpSessionListener listens for HTTP session events.
 * When a session is destroyed, this class will clean up any AS400 connections or
 * Rest service information associated with the session ID
 */
public class CallerHttpSessionListener implements HttpSessionListener{
	
	public void sessionCreated(HttpSessionEvent param) {
	}

	/**
	 * All three per-session stores are keyed by the same session ID, so each must be cleared here
	 * or its entry outlives the session.
	 */
	public void sessionDestroyed(HttpSessionEvent param) {		
		String sessionID = param.getSession().getId();
		
		cleanupAS400Connections(sessionID);		
		RestServiceJ2eeDelegate.cleanupClassName2ServiceReference(sessionID);
		cleanupClient2Service(sessionID);
	}
	
	private void cleanupAS400Connections(String sessionID){
		
		// The value is a map of connections for this session. Only entries that are AS400 objects
		// are disconnected; other values are skipped.
		Map connections = (Map) Java400Connections.sessionConnections.get(sessionID);
		if(connections!=null){
			
			Iterator iter = connections.values().iterator();
			while(iter.hasNext()){
				Object connection = iter.next();
				if(connection instanceof AS400){
					((AS400)connection).disconnectAllServices();
				}
			}
					
			// The session entry is removed only after every AS400 in it has been disconnected, and
			// only when an entry existed.
			Java400Connections.sessionConnections.remove(sessionID);
		}
		
		
	}
	
	private void cleanupClient2Service(String sessionID){
		ProxyEventHandler.clientSession2ServiceSessionId.remove(sessionID);
	}

}
