/*
 * Holds the state of one UI program conversation and carries it to and from the server. Callers
 * set the program name, alias, data, encoding and terminated flag, then call performTask. That
 * copies them into a ServerRequest built once from the session ID and user ID, sends it through
 * the session data's server communications, and copies back the returned program name, data and
 * terminated flag. Each server call lowers the usage count, and a terminated program removes the
 * handler from its session data. The session data reference is transient and set by addHandler, so
 * it must be set before any server call.
 */
package com.ibm.javart.ui.gateway;

import com.ibm.javart.JavartException;

import java.io.Serializable;

public class UIGatewayServiceRequestHandler implements Serializable {
	private static final long serialVersionUID = 70L;

	private transient UIGatewayServiceSessionData _sessionData;
	private String _sessionID;
	private String _initialPgmName;
	private ServerRequest _serverRequest;
	/**
	 * Changed only by setUsageCount, which adds its argument; removeHandler keeps the handler
	 * while the count is above zero.
	 */
	private int _usageCount;
	
    private String uiProgramName;
    private String uiProgramAlias;
    private String uiData;
    private int uiDataEncoding;
    private boolean uiTerminated;

	public UIGatewayServiceRequestHandler() {
		super();
		_initialPgmName = null;
		_sessionID = null;
		_serverRequest = null;
		_sessionData = null;
		_usageCount = 0;
		
		uiProgramName = "";
		uiProgramAlias = "";
		uiData = "";
		uiDataEncoding = 0;
		// A new handler counts as terminated until a caller or the server reports otherwise.
		uiTerminated = true;
	}

	public String getInitialProgramName() {
		return _initialPgmName;
	}

	public String getProgramName() {
		return uiProgramName;
	}

	public String getProgramAlias() {
		return uiProgramAlias;
	}

	public ServerRequest getServerRequest() throws JavartException {
		if (_serverRequest == null) {
			// Built once and reused for every later call; it needs the session data set, since the
			// user ID comes from it.
			_serverRequest = new ServerRequest(getSessionID());
			_serverRequest.setEzeusr(getSessionData().getEzeusr());
		}
		return _serverRequest;
	}

	public UIGatewayService getService() {
		return getSessionData().getService();
	}

	public UIGatewayServiceSessionData getSessionData() {
		return _sessionData;
	}

	public String getSessionID() {
		// A null session ID is reported as an empty string.
		return ((_sessionID == null) ? "" : _sessionID);
	}

	public int getUsageCount() {
		return _usageCount;
	}

	public void invokeServerAndProcessResults() throws Exception {
		ServerRequest sr = getServerRequest();
        sr.setUIProgramName(uiProgramName);
        sr.setUIProgramAlias(uiProgramAlias);
        sr.setUIData(uiData);
        sr.setUIDataEncoding(uiDataEncoding);
        sr.setUITerminated(uiTerminated);
       
		// Read once, so the traces before and after the call follow the same setting.
		boolean traceable = _sessionData.isTraceable();

		try {
			if (traceable) {
				_sessionData.trace(new StringBuffer("--> server, \"")
						.append(sr.getUIProgramName()).append("\"").append(
								"w/ synchronization").toString());
			}

			_sessionData.getServer().invokeServer(sr);
			// The success and failure paths each lower the usage count by one, so every server
			// call is matched by one decrement.
			setUsageCount(-1);
			// setProgramName also fixes the initial name when none has been set yet.
			setProgramName(sr.getUIProgramName());

			if (traceable) {
				_sessionData.trace(new StringBuffer("<-- server, \"").append(
						sr.getUIProgramName()).append("\"").append(
						"w/ synchronization").toString());
			}
		} catch (Exception e) {
			setUsageCount(-1);
			throw e;
		}

		if (traceable) {
			if (sr.isUITerminated()) {
				_sessionData.trace("App is terminating");
			} else {
				_sessionData.trace("App is not terminating");
			}
		}

        uiProgramName = sr.getUIProgramName();
        uiData = sr.getUIData();
        uiTerminated = sr.isUITerminated();
		
        trace(new StringBuffer("In UIGatewayServiceRequestHandler: setting JSON ").append(sr.getUIData()).toString() == null ? "null" : sr.getUIData());
        
		// removeHandler only takes effect if the usage count has fallen to zero or below.
		if (uiTerminated) {
			_sessionData.removeHandler(this);
		}
	}

	/**
	 * Synchronized, so each handler runs one server exchange at a time; any failure marks the
	 * program terminated before the exception is rethrown.
	 */
	public synchronized void performTask() throws Exception {
		try {
			invokeServerAndProcessResults();
		} catch (Exception e) {
			uiTerminated = true;
			throw e;
		}
	}

	public void setInitialProgramName(String initialPgmName) {
		_initialPgmName = initialPgmName;
	}

	public void setProgramName(String programName) {
		// The first name set becomes the initial name: setting "A" then "B" leaves the initial
		// name "A" and the current name "B".
		if (getInitialProgramName() == null) {
			setInitialProgramName(programName);
		}

		uiProgramName = programName;
	}
	
	public void setProgramAlias(String programAlias) {
		uiProgramAlias = programAlias;
	}

	public void setSessionData(UIGatewayServiceSessionData sessionData) {
		_sessionData = sessionData;
	}

	public void setSessionID(String sessionID) {
		_sessionID = sessionID;
	}

	public void setUsageCount(int usage) {
		// Adds rather than assigns: setUsageCount(1) followed by setUsageCount(-1) returns the
		// count to its earlier value.
		_usageCount = _usageCount + usage;
	}

	public void trace(String message) {
		// Always prefixes the user ID, through the session data's trace.
		getSessionData().trace(message, true);
	}
	
    public String getUIData() {
        return uiData;
    }
    public void setUIData(String data) {
        uiData = data;
    }
    public int getUIDataEncoding() {
        return uiDataEncoding;
    }
    public void setUIDataEncoding(int dataEncoding) {
        uiDataEncoding = dataEncoding;
    }
    public boolean getUITerminated() {
        return uiTerminated;
    }
    public void setUITerminated(boolean terminated) {
        uiTerminated = terminated;
    }
}
