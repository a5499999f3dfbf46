package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;

import java.io.Serializable;

/**
 * Services incoming and outgoing requests between the UI and server
 */
public class UIGatewayServiceRequestHandler implements Serializable{
	private static final long serialVersionUID = 70L;
	private String _initialPgmName = null;
	private String _sessionID = null;
	private ServerRequest _serverRequest = null;
	/**
	 * Transient: after deserialization this is null until setSessionData is called again, and the
	 * methods that go through getSessionData then fail.
	 */
	private transient UIGatewayServiceSessionData _sessionData = null;
	/**
	 * A running total changed by setUsageCount. A value above 0 means in use, and removeHandler
	 * skips handlers whose count is above 0.
	 */
	private int _usageCount = 0;
	
	private String uiProgramName = "";
	private String uiProgramAlias = "";
	private String uiData = "";
	private int uiDataEncoding;
	/**
	 * Starts as true, and setUITerminated is never called in the code shown. The server request is
	 * still sent with this value each time.
	 */
	private boolean uiTerminated = true;
	
	// Constructor

	public UIGatewayServiceRequestHandler() {
	}


	// Get 
	/**
	 * Get the dispatcher-level program name of the application making its
	 * initial call to the gateway with this handler.
	 */
	public String getInitialProgramName() {
		return _initialPgmName;
	}
	/**
	 * Get the dispatcher-level program name of the application currently
	 * responsible for interactions with this handler.
	 */
	public String getProgramName() {
		return uiProgramName;
	}
	/**
	 * Get the dispatcher-level program alias
	 */
	public String getProgramAlias() {
		return uiProgramAlias;
	}
	/**
	 * Get the server request object for this request handler. If no such object
	 * currently exists, then create it
	 */
	public ServerRequest getServerRequest() throws JavartException {
		if (_serverRequest == null) {
			// Created once per handler; it needs session data to be set already, or reading the
			// user name throws a NullPointerException.
			_serverRequest = new ServerRequest(getSessionID());
			_serverRequest.setEzeusr(getSessionData().getEzeusr());
		}
		return _serverRequest;

	}
	/**
	 * Get the gateway service for this session
	 */
	public UIGatewayService getService() {
		return getSessionData().getService();
	}
	/**
	 * Get the session data for the user to which this handler belongs.
	 */
	public UIGatewayServiceSessionData getSessionData() {
		return _sessionData;
	}
	/**
	 * Get the user session ID value
	 */
	public String getSessionID() {
		// A handler with no session ID is keyed and traced with an empty string rather than null.
		if (_sessionID == null)
			return "";
		return _sessionID;
	}
	
	/**
	 * Get the current usage count.
	 */
	public int getUsageCount() {
		return _usageCount;
	}
	/**
	 * Process an exchange between the gateway and the server and store
	 * the returned program name, data and termination flag in this handler.
	 * 
	 * @exception Exception variety of exceptions indicating problems 
	 * while invoking the server
	 */
	public void invokeServerAndProcessResults() throws Exception {
		ServerRequest serverRequest = getServerRequest();
		serverRequest.setUIProgramName(uiProgramName);
		serverRequest.setUIProgramAlias(uiProgramAlias);
		serverRequest.setUIData(uiData);
		serverRequest.setUIDataEncoding(uiDataEncoding);
		serverRequest.setUITerminated(uiTerminated);
		
		try {
			getSessionData().trace("--> server, \"" + serverRequest.getUIProgramName() + "\"" + "w/ synchronization");
			getSessionData().getServer().invokeServer(serverRequest);
			// Each exchange, whether it succeeds or fails, lowers the count by one, matching the
			// setUsageCount(1) made before the call.
			setUsageCount(-1);
			setProgramName(serverRequest.getUIProgramName());
			getSessionData().trace("<-- server, \"" + serverRequest.getUIProgramName() + "\"" + "w/ synchronization");
		} catch (Exception e) {
			setUsageCount(-1);
			throw e;
		}

		if (serverRequest.isUITerminated())
			getSessionData().trace("App is terminating");
		else
			getSessionData().trace("App is not terminating");
		
		// Update request handler and session.
		uiProgramName = serverRequest.getUIProgramName();
		uiData = serverRequest.getUIData();
		uiTerminated = serverRequest.isUITerminated();

		String out = "null";
		if (uiData != null){
			out = uiData;
		}
		trace("In UIGatewayServiceRequestHandler: setting JSON " + out);

		if( uiTerminated ) {
			// A terminated application unregisters its handler here; removeHandler skips it while
			// its usage count is still above 0.
			getSessionData().removeHandler(this);
		}		
	}
	/**
	 * Perform a synchronized server data exchange. The application is
	 * marked as terminated if the exchange fails.
	 * 
	 * @exception Exception variety of exceptions indicating problems 
	 * while invoking the server
	 */
	public synchronized void performTask() throws Exception {
		try {
			invokeServerAndProcessResults();
		} catch (Exception e) {
			// Any failed exchange leaves the application marked as terminated before the exception
			// is rethrown.
			uiTerminated = true;
			throw e;
		}
	}
	/**
	 * Set the initial dispatcher-level program name
	 */
	public void setInitialProgramName(String appName) {
		_initialPgmName = appName;
	}
	/**
	 * Set the dispatcher-level program name
	 */
	public void setProgramName(String appName) {
		// The first name set is kept as the initial name for the handler's whole life; later calls
		// change only the current name.
		if (getInitialProgramName() == null)
			setInitialProgramName(appName);
			
		uiProgramName = appName;
	}
	/**
	 * Set the dispatcher-level program alias
	 */
	public void setProgramAlias(String alias) {
		uiProgramAlias = alias;
	}
	/**
	 * Set the session data for the user to which this handler belongs.
	 */
	public void setSessionData(UIGatewayServiceSessionData data) {
		_sessionData = data;
	}
	/**
	 * Set the user session ID value
	 */
	public void setSessionID(String sessionID) {
		_sessionID = sessionID;
	}
	/**
	 * Add to the usage count
	 */
	public void setUsageCount(int val) {
		// Despite its name, this adds val to the count; callers pass 1 to claim the handler and -1
		// to release it.
		_usageCount += val;
	}
	/*
	 * Construct trace message from args and write it out.
	 */
	public void trace(String s) {
		getSessionData().trace(s, true);
	}
	/*
	 * Construct trace message from args and write it out.
	 */
	public void trace(Throwable t) {
		getSessionData().trace(t);
	}


	/**
	 * Get the user session application data value
	 */
	public String getUIData() {
		return uiData;
	}

	/**
	 * Set the application data
	 */
	public void setUIData(String applicationData) {
		uiData = applicationData;
	}
	
	/**
	 * Get the application data encoding
	 */
	public int getUIDataEncoding() {
		return uiDataEncoding;
	}

	/**
	 * Set the application data encoding
	 */
	public void setUIDataEncoding(int applicationDataEncoding) {
		uiDataEncoding = applicationDataEncoding;
	}

	/**
	 * Get the application termination flag
	 */
	public boolean getUITerminated() {
		return uiTerminated;
	}

	/**
	 * Set the application termination flag
	 */
	public void setUITerminated(boolean terminateApplication) {
		uiTerminated = terminateApplication;
	}

}
