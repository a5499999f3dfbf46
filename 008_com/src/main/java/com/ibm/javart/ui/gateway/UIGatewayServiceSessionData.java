package com.ibm.javart.ui.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.RunUnit;

import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Stores data concurrent with a browser session
 */
public class UIGatewayServiceSessionData implements Serializable,HttpSessionBindingListener {
	private static final long serialVersionUID = 70L;

	// Logging suppress flag
	public static final String LOGGING_SUPPRESS = "1";
	
	private String _ezeusr = null;
	/**
	 * Three indexes of the same handlers. addHandler and removeHandler update all of them
	 * together, so they stay consistent.
	 */
	private Hashtable _handlersBySessionID = new Hashtable();
	private Hashtable _handlersByInitialApp = new Hashtable();
	private Hashtable _handlersByURL = new Hashtable();
	private CSOServerCommunications _server = new CSOServerCommunications(this);
	private transient UIGatewayService _service = null;

	// Constructor

	public UIGatewayServiceSessionData() {
	}
	
	// Add Handler

	public void addHandler(UIGatewayServiceRequestHandler handler) {
		if (handler == null)
			return;
		handler.setSessionData(this);
		addHandlersByInitialApp(handler);
		addHandlersBySessionID(handler);
		addHandlersByURL(handler);
		trace(
			"Handler added for application: \""
				+ handler.getProgramName()
				+ "\", app id.....: \""
				+ handler.getSessionID(), true);
	}
	private void addHandlersByInitialApp(UIGatewayServiceRequestHandler handler) {
		String initialPgmName = handler.getInitialProgramName();
		// A null initial program name makes Hashtable.put throw a NullPointerException, so
		// setProgramName must have been called before addHandler.
		Vector v = handlersFromInitialApp(initialPgmName);
		if (v == null) {
			v = new Vector();
			_handlersByInitialApp.put(initialPgmName, v);
		}
		v.addElement(handler);
	}//end..method
	private void addHandlersBySessionID(UIGatewayServiceRequestHandler handler) {
		// Keyed by session ID: a second handler with the same ID replaces the first in this map
		// only, while both stay in the two vector maps.
		_handlersBySessionID.put(handler.getSessionID(), handler);
	}//end..method
	private void addHandlersByURL(UIGatewayServiceRequestHandler handler) {
		Vector v = handlersFromURL(handler.getProgramName());
		if (v == null) {
			v = new Vector();
			_handlersByURL.put(handler.getProgramName(), v);
		}
		v.addElement(handler);
	}//end..method
	/**
	 * Get the EGL generated user name, which is the same as the
	 * session id.
	 */
	public String getEzeusr() throws JavartException {
		// Fetched once and cached until releaseEzeusr; this may create the service and the ID
		// manager.
		if (_ezeusr == null)
			_ezeusr = getSessionID();
		return _ezeusr;
	}
	/**
	 * Get the gateway's connection to the server
	 */
	public CSOServerCommunications getServer() {
		return _server;
	}
	/**
	 * Get the session ID value
	 */
	private String getSessionID() throws JavartException {
		return getService().getGatewayIDManager().getSessionID();
	}
	/**
	 * Returns the request handler, if any, associated with the given session ID.
	 * There is no checking to see if the handler is idle or not, so be sure
	 * to do appropriate further checks on the handler returned from this method.
	 */
	public UIGatewayServiceRequestHandler handlerFromSessionID(String sessionID) {
		return (UIGatewayServiceRequestHandler) _handlersBySessionID.get(sessionID);
	}
	/**
	 * Returns the request handler, if any, which is associated with the given
	 * session ID and which is currently sending to or receiving from the given 
	 * application.
	 * 
	 * @param sessionID session ID of the browser
	 * @param appName name of the application in question
	 * @return the matching handler, or null
	 */
	public UIGatewayServiceRequestHandler handlerFromSessionIDAndApp(
		String sessionID,
		String appName) {
		UIGatewayServiceRequestHandler handler = handlerFromSessionID(sessionID);
		// The handler's current program name must equal appName exactly; otherwise null is
		// returned.
		if (handler != null && handler.getProgramName().equals(appName))
			return handler;

		if (handler != null)
			trace("handler for app, " + handler.getProgramName(), true);
		return null;
	}
	/**
	 * Returns the request handler, if any, registered under the given
	 * application name whose initial application is that same application.
	 * 
	 * @param appName name of the application in question
	 * @return the matching handler, or null
	 */
	public UIGatewayServiceRequestHandler handlerFromURLAndApp(String appName){
		
		trace("Find handler from url, \"" + "" + "\", and app, \"" + appName + "\"", true);
		Vector v = handlersFromURL(appName);
		if(v != null){
			for(Enumeration e = v.elements(); e.hasMoreElements();){
				UIGatewayServiceRequestHandler handler = (UIGatewayServiceRequestHandler)e.nextElement();
				// A handler whose initial name is null here throws a NullPointerException.
				if(handler.getInitialProgramName().equals(appName))
					return handler;
			}
		}
		return null;
	}
	/**
	 * Returns the request handlers, if any, that were initially called for a
	 * specific application
	 */
	private Vector handlersFromInitialApp(String appName) {
		return (Vector) _handlersByInitialApp.get(appName);
	}
	/**
	 * Returns the request handlers, if any, registered under the given
	 * program name
	 */
	private Vector handlersFromURL(String appName) {
		return (Vector) _handlersByURL.get(appName);
	}
	/**
	 * Release this session's ezeusr value.
	 */
	synchronized void releaseEzeusr() {
		CsoJavaDirect.releaseLockTableMember(_ezeusr);
		if (DebugSupport.DEBUG_MODE) {
			CsoJavaDebugUI.releaseLockTableMember(_ezeusr);
		}
		_ezeusr = null;
	}
	/**
	 * Removes a request handler from this session data if it is not
	 * in use.
	 */
	public void removeHandler(UIGatewayServiceRequestHandler handler) {
		if (handler == null)
			return;
		// Handlers still in use (count above 0) are left fully registered.
		if( handler.getUsageCount() <= 0){
			handler.setSessionData(null);
			removeHandlersByInitialApp(handler);
			removeHandlersBySessionID(handler);
			removeHandlersByURL(handler);
			trace(
				"Handler removed for application: \""
					+ handler.getProgramName()
					+ "\", app id.....: \""
					+ handler.getSessionID(), true);
		}
	}

	private void removeHandlersByInitialApp(UIGatewayServiceRequestHandler handler) {
		Vector v = handlersFromInitialApp(handler.getInitialProgramName());
		if (v != null) {
			v.removeElement(handler);
			if (v.size() == 0)
				_handlersByInitialApp.remove(handler.getInitialProgramName());
		}
	}
	private void removeHandlersBySessionID(UIGatewayServiceRequestHandler handler) {
		_handlersBySessionID.remove(handler.getSessionID());
	}
	private void removeHandlersByURL(UIGatewayServiceRequestHandler handler) {
		// Removal searches every program name, because the name may have changed after
		// registration and the handler is then stored under its old name.
		for (Enumeration e = new Vector(_handlersByURL.keySet()).elements(); e.hasMoreElements();) {
			Object key = e.nextElement();
			Vector v = handlersFromURL((String) key);
			if (v != null && v.removeElement(handler) && v.size() == 0)
				_handlersByURL.remove(key);
		}
	}
	/**
	 * Set the gateway service
	 */
	void setService(UIGatewayService service) {
		_service = service;
	}
	/*
	 * Construct trace message from args and write it out.
	 */
	public void trace(String s, boolean addBrowserName) {
		Object ignore = null;
		String userID;
		if (addBrowserName) {
			try {
				userID = getEzeusr() + " - ";
			} catch (Exception e) {
				userID = "";	
			}
		} else {
			userID = "";
		}
		trace(new Date().toString() + " - " + userID + s);
	}//end..trace
	/*
	 * Construct trace message from args and write it out.
	 */
	public void trace(Throwable t) {
		getService().trace(t);
	}

	synchronized void unbind() {
		_handlersBySessionID.clear();
		_handlersByInitialApp.clear();
		_handlersByURL.clear();
	}
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionBindingListener#valueBound(HttpSessionBindingEvent)
	 * This message is triggered when the session is created
	 */
	public void valueBound(HttpSessionBindingEvent arg0) {
		String[] s = new String[1];
		try {
			s[0] = getEzeusr();
		} catch (Exception e) {
			s[0] = "";
		}

		trace(getService()._runUnit().getLocalizedText().getMessage("EGL2300I",s),true);
	}
	/* (non-Javadoc)
	 * @see javax.servlet.http.HttpSessionBindingListener#valueUnbound(HttpSessionBindingEvent)
	 */
	public void valueUnbound(HttpSessionBindingEvent arg0) {
		String[] s = new String[1];
		try {
			s[0] = getEzeusr();
		} catch (Exception e) {
			s[0] = "";
		}
		
		trace(getService()._runUnit().getLocalizedText().getMessage("EGL2301I",s),true);
		
		// The maps are cleared before the lock-table member is released and the run unit ends.
		// After this the object is not usable, because _service and _server are null.
		unbind();
		releaseEzeusr();
		getService()._runUnit().endRunUnit(getService());
		_service = null;
		_server = null;
	}
	
	public UIGatewayService getService() {
		if(_service == null){
			try{
				// Lazily recreated, for example after deserialization. If creation fails, the
				// failure is rethrown unchecked with its cause.
				_service = new UIGatewayService_Impl(new RunUnit (UIGatewayService_Impl._startupInfo()));
			}catch(Exception e){
				throw new RuntimeException(e);
			}
		}
		return _service;
	}
	
	public boolean isTraceable(){
		return getService()._runUnit().getTrace().traceIsOn(1);
	}
	/*
	 * Write trace message 
	 */
	public void trace(String msg) {
		getService().trace(msg);
	}

}
