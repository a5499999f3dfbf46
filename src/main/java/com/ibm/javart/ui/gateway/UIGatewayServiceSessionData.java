/*
 * Keeps one HTTP session's UI gateway handlers together with the service, server connection and
 * user ID they share. Handlers are indexed three ways: by session ID, by initial program name and
 * by current program name, the last two mapping to lists. addHandler and removeHandler keep all
 * three in step, and removal is skipped while a handler's usage count is above zero. The service
 * and the user ID are created on first use; binding to a session only traces, while unbinding runs
 * terminate, which clears the indexes, releases the user's lock table member and ends the
 * service's run unit.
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

public class UIGatewayServiceSessionData implements Serializable, HttpSessionBindingListener
{
	private static final long serialVersionUID = 70;
	public static final String LOGGING_SUPPRESS = "1";
	/**
	 * Cached user ID taken from the gateway ID manager; releaseEzeusr clears it so the next
	 * getEzeusr fetches it again.
	 */
	private String _ezeusr = null;
	/**
	 * One handler per session ID: adding another handler with the same ID replaces the earlier one
	 * here but not in the two list indexes.
	 */
	private Hashtable _handlersBySessionID = new Hashtable();
	private Hashtable _handlersByInitialApp = new Hashtable();
	/**
	 * Keyed by each handler's program name at the time it was added; that name can change later,
	 * which is why removal scans every key.
	 */
	private Hashtable _handlersByURL = new Hashtable();
	private CSOServerCommunications _server = new CSOServerCommunications(this);
	private transient UIGatewayService _service = null;
	
	
	public void addHandler(UIGatewayServiceRequestHandler handler)
	{
		if (handler == null)
		{
			return;
		}
		
		// Links the handler back to this session before indexing it, so it can reach the server
		// and tracing once stored.
		handler.setSessionData(this);
		addHandlersByInitialApp(handler);
		addHandlersBySessionID(handler);
		addHandlersByURL(handler);
		
		trace("Handler added for application: \"" + handler.getProgramName()
				+ "\", app id.....: \"" + handler.getSessionID(), true);
	}
	
	
	private void addHandlersByInitialApp(UIGatewayServiceRequestHandler handler)
	{
		// Hashtable rejects null keys, so the handler's initial program name must be set before it
		// is added, or the lookup below throws NullPointerException.
		String initialPgmName = handler.getInitialProgramName();
		Vector appHandlers = handlersFromInitialApp(initialPgmName);
		
		if (appHandlers == null)
		{
			appHandlers = new Vector();
			_handlersByInitialApp.put(initialPgmName, appHandlers);
		}
		appHandlers.addElement(handler);
	}
	
	
	private void addHandlersBySessionID(UIGatewayServiceRequestHandler handler)
	{
		_handlersBySessionID.put(handler.getSessionID(), handler);
	}
	
	
	private void addHandlersByURL(UIGatewayServiceRequestHandler handler)
	{
		Vector urlHandlers = handlersFromURL(handler.getProgramName());
		
		if (urlHandlers == null)
		{
			urlHandlers = new Vector();
			_handlersByURL.put(handler.getProgramName(), urlHandlers);
		}
		urlHandlers.addElement(handler);
	}
	
	
	public String getEzeusr() throws JavartException
	{
		if (_ezeusr == null)
		{
			_ezeusr = getSessionID();
		}
		
		return _ezeusr;
	}
	
	
	public CSOServerCommunications getServer()
	{
		return _server;
	}
	
	
	private String getSessionID() throws JavartException
	{
		return getService().getGatewayIDManager().getSessionID();
	}
	
	
	public UIGatewayServiceRequestHandler handlerFromSessionID(String sessionID)
	{
		return (UIGatewayServiceRequestHandler) _handlersBySessionID
				.get(sessionID);
	}
	
	
	/**
	 * Matches initialPgmName against the handler's current program name, not its initial one; a
	 * mismatch is traced and gives null.
	 */
	public UIGatewayServiceRequestHandler handlerFromSessionIDAndApp(
			String sessionID, String initialPgmName)
	{
		UIGatewayServiceRequestHandler handler = handlerFromSessionID(sessionID);
		
		if (handler != null)
		{
			if (handler.getProgramName().equals(initialPgmName))
				return handler;
			else
				trace("handler for app, " + handler.getProgramName(), true);
		}
		
		return null;
	}
	
	
	/**
	 * Both keys must agree: the program-name index is searched under prevProgramName, and only a
	 * handler whose initial program name also equals it is returned, so a handler added as A with
	 * initial name A matches A; the first match in list order wins.
	 */
	public UIGatewayServiceRequestHandler handlerFromURLAndApp(
			String prevProgramName)
	{
		trace("Find handler from url, \"" + "" + "\", and app, "
				+ "\"" + prevProgramName + "\"", true);
		
		Vector handlers = handlersFromURL(prevProgramName);
		
		if (handlers != null)
		{
			for (Enumeration e = handlers.elements(); e.hasMoreElements();)
			{
				UIGatewayServiceRequestHandler handler = (UIGatewayServiceRequestHandler) e
						.nextElement();
				String handlerPrevPgmName = handler.getInitialProgramName();
				
				if (handlerPrevPgmName.equals(prevProgramName))
					return handler;
			}
		}
		
		return null;
	}
	
	
	private Vector handlersFromInitialApp(String appName)
	{
		return (Vector) _handlersByInitialApp.get(appName);
	}
	
	
	private Vector handlersFromURL(String url)
	{
		return (Vector) _handlersByURL.get(url);
	}
	
	
	/**
	 * Releases the cached user's lock table member, also in the debug lock table when debug mode
	 * is on, then clears the cache.
	 */
	synchronized void releaseEzeusr()
	{
		CsoJavaDirect.releaseLockTableMember(_ezeusr);
		if (DebugSupport.DEBUG_MODE)
		{
			CsoJavaDebugUI.releaseLockTableMember(_ezeusr);
		}
		_ezeusr = null;
	}
	
	
	public void removeHandler(UIGatewayServiceRequestHandler handler)
	{
		if (handler == null)
		{
			return;
		}
		
		// Handlers still in use stay indexed. Removal looks up the initial-app and session ID
		// indexes by the handler's names as they are now, so these must match the keys used when
		// it was added; the program name index is searched under every key.
		if (handler.getUsageCount() <= 0)
		{
			handler.setSessionData(null);
			removeHandlersByInitialApp(handler);
			removeHandlersBySessionID(handler);
			removeHandlersByURL(handler);
			
			trace("Handler removed for application: \""
					+ handler.getProgramName() + "\", app id.....: \""
					+ handler.getSessionID(), true);
		}
	}
	
	
	private void removeHandlersByInitialApp(UIGatewayServiceRequestHandler handler)
	{
		// Looked up by the initial program name as it is now; a list left empty is dropped so the
		// table keeps no empty entries.
		Vector appHandlers = handlersFromInitialApp(handler
				.getInitialProgramName());
		
		if (appHandlers != null)
		{
			appHandlers.removeElement(handler);
			if (appHandlers.size() == 0)
			{
				_handlersByInitialApp.remove(handler.getInitialProgramName());
			}
		}
	}
	
	
	private void removeHandlersBySessionID(UIGatewayServiceRequestHandler handler)
	{
		_handlersBySessionID.remove(handler.getSessionID());
	}
	
	
	private void removeHandlersByURL(UIGatewayServiceRequestHandler handler)
	{
		// Searches every key because the handler's program name may differ from the one it was
		// indexed under; stops after the first list that held it, dropping that list if it is now
		// empty.
		for (Enumeration e = _handlersByURL.keys(); e.hasMoreElements();)
		{
			String url = (String) e.nextElement();
			Vector urlHandlers = handlersFromURL(url);
			
			if (urlHandlers != null && urlHandlers.removeElement(handler))
			{
				if (urlHandlers.size() == 0)
				{
					_handlersByURL.remove(url);
				}
				break;
			}
		}
	}
	
	
	void setService(UIGatewayService s)
	{
		_service = s;
	}
	
	
	public void trace(String text, boolean includeUser)
	{
		// Builds a line of the current date, then the user ID when asked for and obtainable, then
		// the text; if getEzeusr throws, the user part is simply left out.
		if (isTraceable())
		{
			Exception e = null;
			String userAndText = "";
			if (includeUser)
			{
				try
				{
					userAndText = getEzeusr() + " - ";
				} catch (Exception x)
				{
					userAndText = "";
				}
			}
			userAndText = userAndText + text;
			
			trace((new Date()).toString() + " - " + userAndText);
		}
	}
	
    public void trace(Throwable e)
    {
        getService().trace(e);
    }
	
	
	synchronized void unbind()
	{
		_handlersBySessionID.clear();
		_handlersByInitialApp.clear();
		_handlersByURL.clear();
	}
	
	
	public void valueBound(HttpSessionBindingEvent event)
	{		
		String ezeusr;
		try
		{
			// A failed user ID lookup still lets the bind message be traced, with an empty ID.
			ezeusr = getEzeusr();
		} catch (Exception e)
		{
			ezeusr = "";
		}
		trace
		(
			getService()._runUnit().getLocalizedText().getMessage
			(
				"EGL2300I",
				new String[] { ezeusr } 
			),
			true
		);
	}
	
	
	public void valueUnbound(HttpSessionBindingEvent event)
	{
		terminate();
	}
	
	
	/**
	 * The message is traced while the service is still set, the user's lock is released before the
	 * run unit is ended, and only then are the service and server references dropped. A later
	 * getService call builds a new service, because it recreates one whenever the field is null.
	 */
	public void terminate()
	{
		String ezeusr;
		try
		{
			ezeusr = getEzeusr();
		} catch (Exception e)
		{
			ezeusr = "";
		}
		trace
		(
			getService()._runUnit().getLocalizedText().getMessage
			(
				"EGL2301I",
				new String[] { ezeusr } 
			),
			true
		);
		
		unbind();		
		releaseEzeusr();
		getService()._runUnit().endRunUnit(getService());
		_service = null;
		_server = null;
	}
	
	/**
	 * Created lazily. If construction throws, the failure is rethrown unchecked with its cause.
	 */
	public UIGatewayService getService()
	{
		if (_service == null) {
		    try
		    {
		        _service = new UIGatewayService_Impl
		           (
			           new RunUnit
			                  (
			                    UIGatewayService_Impl._startupInfo()
			                  )
		           );
		    }
		    catch (Exception e) { throw new RuntimeException(e); }
		}
		return _service;
	}

    /**
     * Goes through getService, so asking whether tracing is on creates the service if none exists
     * yet.
     */
    public boolean isTraceable()
    {
    	return getService().isTraceOn();
    }

    public void trace(String text)
    {
    	getService().trace(text);
    }
    
	
}
