/*
 * Keeps, for one HTTP session, the request handlers of the UI programs it runs, indexed three
 * ways: by session ID with one handler per ID, and by initial and by current program name with a
 * Vector of handlers per name. addHandler links a handler back to this object and files it in all
 * three tables. removeHandler undoes that, but only once the handler's usage count is zero or
 * below. The gateway service is built lazily by getService and is shared by tracing, the user ID
 * lookup and session-end cleanup. When the container unbinds this object from the session, the
 * tables are cleared, the user ID's lock table member is released and the run unit is ended.
 */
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

public class UIGatewayServiceSessionData implements Serializable,
		HttpSessionBindingListener {
	private static final long serialVersionUID = 70L;

	public static final String LOGGING_SUPPRESS = "1";
	
	/**
	 * User ID, fetched lazily from the gateway ID manager's session ID by getEzeusr and reset to
	 * null by releaseEzeusr.
	 */
	private String _ezeusr;
	private Hashtable _handlersBySessionID;
	private Hashtable _handlersByInitialApp;
	private Hashtable _handlersByURL;
	
	private CSOServerCommunications _server;
	
	/**
	 * Transient, so after deserialization it is null and getService builds a new service on
	 * demand.
	 */
	private transient UIGatewayService _service = null;

	public void addHandler(UIGatewayServiceRequestHandler handler) {
		
		if (handler == null) {
			return;
		}

		// The handler reaches the service, the server and tracing through this back-reference, so
		// it is set before the handler is filed.
		handler.setSessionData(this);
		addHandlersByInitialApp(handler);
		addHandlersBySessionID(handler);
		addHandlersByURL(handler);

		trace(new StringBuffer().append("Handler added for application: \"")
				.append(handler.getProgramName()).append("\", app id.....: \"")
				.append(handler.getSessionID()).toString(), true);
	}

	/**
	 * Starts with empty tables and a server communications object bound to this data; the service
	 * stays null until the first getService call.
	 */
	public UIGatewayServiceSessionData() {
		super();
		_handlersBySessionID = new Hashtable();
		_handlersByInitialApp = new Hashtable();
		_handlersByURL = new Hashtable();
		_server = new CSOServerCommunications(this);
		_service = null;
	}

	/**
	 * Appends to the Vector for the initial program name, creating and storing a new Vector when
	 * the name is not yet a key; a handler added twice appears twice.
	 */
	private void addHandlersByInitialApp(UIGatewayServiceRequestHandler handler) {
		String initialApp = handler.getInitialProgramName();
		Vector handlers = handlersFromInitialApp(initialApp);

		if (handlers == null) {
			handlers = new Vector();
			_handlersByInitialApp.put(initialApp, handlers);
		}

		(handlers).addElement(handler);
	}

	private void addHandlersBySessionID(
			UIGatewayServiceRequestHandler handler) {
		// A second handler with the same session ID replaces the first in this table.
		_handlersBySessionID.put(handler.getSessionID(), handler);
	}

	private void addHandlersByURL(UIGatewayServiceRequestHandler handler) {
		Vector handlers = handlersFromURL(handler.getProgramName());

		if (handlers == null) {
			handlers = new Vector();
			_handlersByURL.put(handler.getProgramName(), handlers);
		}

		(handlers).addElement(handler);
	}

	/**
	 * Fetches the ID once and caches it; if the ID manager throws a JavartException, it propagates
	 * and the cache stays null.
	 */
	public String getEzeusr() throws JavartException {
		if (_ezeusr == null) {
			_ezeusr = getSessionID();
		}

		return _ezeusr;
	}
	
	public CSOServerCommunications getServer() {
	    return _server;
	}

	private String getSessionID() throws JavartException {
		return getService().getGatewayIDManager().getSessionID();
	}

	public UIGatewayServiceRequestHandler handlerFromSessionID(String sessionID) {
		return (UIGatewayServiceRequestHandler) _handlersBySessionID
				.get(sessionID);
	}

	/**
	 * Returns the handler only when its current program name equals programName. For example, if
	 * ID "s1" maps to a handler running "B", asking for ("s1", "A") traces the name "B" and
	 * returns null.
	 */
	public UIGatewayServiceRequestHandler handlerFromSessionIDAndApp(
			String sessionID, String programName) {
		UIGatewayServiceRequestHandler handler = handlerFromSessionID(sessionID);

		if (handler != null && handler.getProgramName().equals(programName)) {
			return handler;
		} else {
            if (handler != null) {
                trace(new StringBuffer("handler for app, ")
                    .append(handler.getProgramName())
                    .toString(), true);
            }

            return null;
		}
	}
	
	/**
	 * Scans the handlers filed under programName as their current name and returns the first whose
	 * initial name is also programName, else null. For example, a handler that started as "A" and
	 * is filed under "B" is skipped when asking for "B".
	 */
	public UIGatewayServiceRequestHandler handlerFromURLAndApp(String programName) {
		UIGatewayServiceRequestHandler result = null;

		trace(new StringBuffer("Find handler from url, \"\", and app, \"")
				.append(programName).append("\"").toString(), true);

		Vector handlers = handlersFromURL(programName);
		if (handlers != null) {
			for (Enumeration h = handlers.elements(); h.hasMoreElements();) {
				result = (UIGatewayServiceRequestHandler) h.nextElement();
				if (result.getInitialProgramName().equals(programName)) {
					break;
				} else {
					result = null;
				}
			}
		}

		return result;
	}

	private Vector handlersFromInitialApp(String programName) {
		return (Vector) _handlersByInitialApp.get(programName);
	}

	private Vector handlersFromURL(String programName) {
		return (Vector) _handlersByURL.get(programName);
	}


	/**
	 * Releases the lock table member held under the cached ID, also in the debug table when debug
	 * mode is on, then clears the cache so the next getEzeusr fetches it again.
	 */
	synchronized void releaseEzeusr() {
		CsoJavaDirect.releaseLockTableMember(_ezeusr);

		if (DebugSupport.DEBUG_MODE) {
			CsoJavaDebugUI.releaseLockTableMember(_ezeusr);
		}

		_ezeusr = null;
	}

	public void removeHandler(UIGatewayServiceRequestHandler handler) {
		if (handler == null) {
			return;
		}

		// A handler still counted as in use stays registered; only a count of zero or less goes on
		// to removal.
		if (handler.getUsageCount() > 0) {
			return;
		}

		handler.setSessionData(null);
		removeHandlersByInitialApp(handler);
		removeHandlersBySessionID(handler);
		removeHandlersByURL(handler);

		trace(new StringBuffer().append("Handler removed for application: \"")
				.append(handler.getProgramName()).append("\", app id.....: \"")
				.append(handler.getSessionID()).toString(), true);
	}

	private void removeHandlersByInitialApp(
			UIGatewayServiceRequestHandler handler) {
		// The name's entry is dropped once its Vector is empty, so lookups for that name return
		// null again.
		Vector handlers = handlersFromInitialApp(handler.getInitialProgramName());
		
		if (handlers != null) {
			handlers.removeElement(handler);
			if (handlers.size() == 0) {
				_handlersByInitialApp.remove(handler.getInitialProgramName());
			}
		}
	}

	private void removeHandlersBySessionID(
			UIGatewayServiceRequestHandler handler) {
		_handlersBySessionID.remove(handler.getSessionID());
	}

	private void removeHandlersByURL(UIGatewayServiceRequestHandler handler) {
		// The program name may have changed since the handler was added, so every key is searched.
		for (Enumeration e = _handlersByURL.keys(); e.hasMoreElements();) {
			String programName = (String) e.nextElement();
			Vector handlers = handlersFromURL(programName);
			
			// Only the first Vector found holding the handler is changed; the loop stops there
			// even if other names also hold it.
			if (handlers != null && handlers.removeElement(handler)) {
				if (handlers.size() == 0) {
					_handlersByURL.remove(programName);
				}
				break;
			}
		}
	}
	
	/**
	 * Construction failures are rethrown unchecked, keeping the original exception as the cause.
	 */
	public UIGatewayService getService() {
		// The service is built from the implementation's startup info, and later calls reuse it
		// until valueUnbound sets it to null.
		if (_service == null) {
			try {
				_service = new UIGatewayService_Impl(new RunUnit(
						UIGatewayService_Impl._startupInfo()));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		return _service;
	}
	
	void setService(UIGatewayService gateway) {
		_service = gateway;
	}
	
    public boolean isTraceable() {
        return getService().isTraceOn();
    }
	
	public void trace(String request) {
		getService().trace(request);
	}

	/**
	 * Builds nothing when tracing is off. Otherwise it prefixes the message with the current date
	 * and, when addUserId is set, the user ID and " - ". A failure to get the ID drops that part
	 * instead of failing the trace.
	 */
	public void trace(String request, boolean addUserId) {
		if (isTraceable()) {
			String seperator = null;
			try {
				seperator = addUserId ? getEzeusr() + " - " : "";
			} catch (JavartException jsme) {
				seperator = "";
			} catch (Exception e) {
				seperator = "";
			}
			trace(new StringBuffer().append(
					new Date().toString()).append(
					" - ").append(seperator).append(request).toString());
		}
	}

	public void trace(Throwable t) {
		getService().trace(t);
	}

	synchronized void unbind() {
		_handlersBySessionID.clear();
		_handlersByInitialApp.clear();
		_handlersByURL.clear();
	}

	public void valueBound(HttpSessionBindingEvent evt) {

		String userid;
		try {
			userid = getEzeusr();
		} catch (Exception e) {
			userid = "";
		}
		
		// Traces the bound message with the user ID, or an empty string if the ID could not be
		// fetched.
		trace(getService()._runUnit().getLocalizedText().getMessage("EGL2300I", new String[] {userid})
                , true);
	}
	
	public void valueUnbound(HttpSessionBindingEvent evt) {

		String userid;
		try {
			userid = getEzeusr();
		} catch (Exception e) {
			userid = "";
		}
		
		trace (getService()._runUnit().getLocalizedText().getMessage("EGL2301I", new String[] {userid})
				, true);

		// Cleanup runs while the service is still set, because endRunUnit is given getService();
		// only afterwards are the service and server references dropped.
		unbind();

		releaseEzeusr();

		getService()._runUnit().endRunUnit(getService());

		_service = null;
		_server = null;
	}
}
