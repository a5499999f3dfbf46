package com.ibm.hpt.gateway;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.rmi.Naming;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

/**
 * Holds state data for a series of related transactions to a
 * mainframe program.  
 * GatewayRequestHandler classes maintain references to an instance 
 * of this class, which handles server communications (<BR>
 * CSOServerCommunications class) and maintains the summary information 
 * collected during mainframe transactions (such as current userid
 * and password).
 */
public class GatewaySessionData implements Serializable, HttpSessionBindingListener
{

	public static final String COPYRIGHT="(C) Copyright IBM Corp. 1999, 2006";
	public static final String LOGGING_SUPPRESS = "1";
//	==========================================

	private boolean			_hasLogin;		// user is logged in
	private boolean			_hasServedLogin;// login screen has been displayed
	private String			_userid;		// login userid
	private String			_password;		// login password
	private String			_remoteUser;	// login user
	private String			_idManagerHost;
	private String			_ezeusr;		// datakey (from current entry app)
	private String			_logFileName;	// log file name
	private String			_serverErrorPackage;
	private String			_dateMask;
	private String			_exDateMask;
	private String			_logOpt;
	private Hashtable		_handlersBySessionID ; // handlers keyed by session ID
	private Hashtable		_handlersByInitialApp; // vectors keyed by entry program names
	private Hashtable		_handlersByURL;
	private boolean			_bProcessingEntryApp; // initiating application

	private CSOServerCommunications _server;
	private SessionIDManagerI		_idManager;		// interface for session ID server
	public boolean gatewayIDManagerEnabled;

	private transient GatewayServlet		_servlet;
	
//	=============================================

/**
 * Construct the session data object without any handlers
 */
    public GatewaySessionData()
    {
	    super();
	    _hasLogin				= false;
	    _hasServedLogin		 	= false;
	    _userid					= null;
	    _password				= null;
    	_remoteUser				= null;
    	_idManagerHost			= null;
	    _ezeusr					= null;
	    _logFileName            = null;
	    _serverErrorPackage     = null;          
	    _dateMask               = null;
	    _exDateMask             = null;
	    _logOpt                 = null;
	    _handlersBySessionID 	= new Hashtable();
	    _handlersByInitialApp  	= new Hashtable();
	    _handlersByURL  		= new Hashtable();
	    _bProcessingEntryApp   	= false;
	    _server				  	= new CSOServerCommunications(this);
	    _idManager			  	= null;
	    gatewayIDManagerEnabled = false;
	    _servlet				= null;
    }

/**
 * Adds a request handler to the session.<BR>
 */
    public void addHandler(GatewayRequestHandler handler) throws GatewayException
    {
    	if (handler == null) {
    		return;
    	}
		// The handler must point back to this object before getSessionID is assigned, and the ID
		// must be set before indexing, since the session-ID table is keyed by it.
		handler.setSessionData(this);				// connect to this session data object
		// Each handler gets a fresh ID from the ID manager, so adding a handler can throw
		// GatewayException when no ID can be allocated.
		handler.setSessionID(getSessionID());
		// Handlers are indexed three ways; removeHandler must undo all three or lookups will
		// return stale handlers.
		addHandlersByInitialApp(handler);
		addHandlersBySessionID(handler);
		addHandlersByURL(handler);
		
		trace("Handler added for application: \"" + handler.getProgramName() +
				"\", app id.....: \"" + handler.getSessionID() +
				"\", url........: \"" + handler.getURL() + "\"", true, isTraceable() );
    }

	/**
	 * Handlers sharing an initial program name are grouped in one Vector, created on first use.
	 */
	private void addHandlersByInitialApp(GatewayRequestHandler handler) {
		String appname = handler.getInitialProgramName();
		Vector v1 = handlersFromInitialApp(appname);
		if (v1 == null) {
			v1 = new Vector();
			_handlersByInitialApp.put(appname, v1);
		}
		v1.addElement(handler);
	}

	private void addHandlersBySessionID(GatewayRequestHandler handler) {
		// A second handler with the same session ID replaces the first in this table but stays in
		// the other two.
		_handlersBySessionID.put(handler.getSessionID(), handler);
	}

	/**
	 * Groups handlers by servlet URL; several handlers may share one URL.
	 */
	private void addHandlersByURL(GatewayRequestHandler handler) {
		String url = handler.getURL();
		Vector v1 = handlersFromURL(url);
		if (v1 == null) {
			v1 = new Vector();
			_handlersByURL.put(url, v1);
		}
		v1.addElement(handler);
	}

    protected void finalize() 
    {

    }
    
/**
 * Returns value of Date format e.g. mm/dd/yyyy yy.mm.dd ....
 */
    public String getDateMask()
    {
    return _dateMask;
    }

/**
 * Returns non Visual Gen value of Date format e.g. mm/dd/yyyy yy.mm.dd ....
 */
    public String getExDateMask()
    {
    return _exDateMask;
    }
    
/**
 * Returns data key for session.  The value is used to identify
 * storage locations in the mainframe.
 *
 * @return  user id for current session, use as data key value for session
 */
    public String getEzeusr() throws GatewayException
    {
    	// The data key is allocated lazily on first request and then cached until releaseEzeusr
    	// clears it.
    	if (_ezeusr == null) {
    		try {
    			_ezeusr = getSessionID();
    		} catch (Exception ex) {
    			// Unable to retieve or allocate the Session ID / EZEUSR Value
    			GatewayException ge = new GatewayException ("VGJ0611E",new Object[0]);
    			// The error goes both to standard error and to the trace log, then is rethrown to
    			// the caller.
    			System.err.println(ge.getMessage());
    			trace(ge.getMessage(),false);
    			throw ge;
    		}
    	}

	return _ezeusr;

    }
    
/**
 * True value means that user has successfully logged on.
 */
    public boolean getHasLogin()
    {
	return _hasLogin;
    }

/**
 * Returns end point for ID manager, looked up via RMI on first use.
 *
 * @return  end point for ID manager
 */
    public SessionIDManagerI getIDManager() throws GatewayException
    {
    	// setup does the RMI lookup only once, so later calls return the cached manager.
    	setup();
	    return _idManager;
    }

/**
 * Returns host for ID manager.  Defaults to the local host name.
 *
 * @return  host for ID manager
 */
    public String getIDManagerHost()
    {
    	// Lookup failures are swallowed, so this can still return null; setup then uses the bare
    	// RMI name with no host.
    	if (_idManagerHost == null) {
    		try {
    			_idManagerHost = InetAddress.getLocalHost().getHostName();
    		} catch (Throwable ex) {
    		}
    	}
    	return _idManagerHost;
    }

/**
 * Returns local file name used for log messages.
 *
 * @return name of log file
 */
    public String getLogFileName() 
    { 
    return _logFileName;
    }

    /**
     * Returns value set for the logging option
     */
        public String getLogOpt()
        { return _logOpt;
        }
        
/**
 * Return current password. The password may be the same as
 * the password used to log into the mainframe application.
 */
    public String getPassword()
    {
	// Never returns null; an unset password reads as an empty string.
	if (_password == null) {
	    _password = new String();
	}
	return _password;
    }

/**
 * Return current remote user.  The remote user value is used 
 * for identification when looking up the session ID manager.
 *
 * @return remote user
 */
    public String getRemoteUser()
    {
	// Never returns null; an unset remote user reads as an empty string.
	if (_remoteUser == null) {
	    _remoteUser = new String();
	}
	return _remoteUser;
    }

    /**
     * Return communications object to handle dialog with the mainframe.
     */
	public CSOServerCommunications getServer()
	{
	    return _server;
	}

/**
 * Return name of package for server error code
 */
	public String getServerErrorPackage()
	{
	return _serverErrorPackage;
	}

/**
 * Return instance of servlet class that has created the current 
 * session data.  Set with setServlet() after instantiating 
 * session data.
 *
 * @return  instance of GatewayServlet
 */
	public GatewayServlet getServlet()
	{
	    return _servlet;
	}

/**
 * Returns a session id, either from the servlet's gateway ID manager
 * or from the RMI session ID manager.
 */
	private String getSessionID() throws GatewayException
	{
		// With the gateway ID manager enabled, the servlet must already be set or this throws
		// NullPointerException.
		if (gatewayIDManagerEnabled)
		{
			return _servlet.getGatewayIDManager().getSessionID();
		}
		// Any failure from the RMI manager, including a failed lookup, is reported as VGJ0611E.
		try
		{
			return getIDManager().getSessionID();
		} catch (Exception ex) {
			GatewayException ge =
				new GatewayException("VGJ0611E", new Object[0]);
			System.err.println(ge.getMessage());
			trace(ge.getMessage(), false);
			throw ge;
		}
	}

/**
 * Return current userid for mainframe transactions.
 */
    public String getUserid()
    {
	// Never returns null; an unset userid reads as an empty string.
	if (_userid == null) {
	    _userid = new String();
	}
	return _userid;
    }


/**
 *	Returns corresponding handler for the current process in a given session.
 *
 *	@param sessionid session identifier
 *
 *	@return the requested handler encompassing a particular sessionID if it is found
 */
private GatewayRequestHandler handlerFromSessionID(String sessionid) {
		return (GatewayRequestHandler) _handlersBySessionID.get(sessionid);
}

/**
 *	Gets corresponding handler for the current process in a given session and
 *	program name.
 *
 *	@param 	sessionid	session identifier
 * 	@param	appname		The name of the program that we are looking for.
 *
 *	@return the requested handler encompassing a particular sessionID
 * and program if it is found, or null if not.
 */
public GatewayRequestHandler handlerFromSessionIDAndApp(String sessionid,
														String appname) {
	GatewayRequestHandler rh = handlerFromSessionID(sessionid);
	// A handler is found only when both the session ID and its current program name match;
	// otherwise null.
	if (rh != null && rh.getProgramName().equals(appname)) return rh;
		// The mismatch is traced to show which program the session ID belongs to.
		if (rh != null)
		  trace("handler for app, " + rh.getProgramName(), true, isTraceable() );
	return null;
}

/**
 *	Get corresponding handler for a given URL and initial program name.
 *	@param 	url The base URL of the servlet on the HTTP server.
 * @param	appname The name of the program that we are loking for.
 *
 *	@return The corresponding request handler, or null if not found.
 */
public GatewayRequestHandler handlerFromURLAndApp(String url,
														String appname) {

    trace("Find handler from url, \"" + url + "\", and app, \"" + appname + "\"",
    									true, isTraceable() );

	// Unlike the session-ID lookup, this matches on the initial program name, not the current one.
	Vector v1 = handlersFromURL(url);

	if ( v1 == null ) return null;

	Enumeration handlers = v1.elements();
	while (handlers.hasMoreElements())
	{
	    GatewayRequestHandler handler = (GatewayRequestHandler) handlers.nextElement();
		// The first matching handler in insertion order wins.
		if (handler.getInitialProgramName().equals(appname))
			return handler;
	}
	return null;
}

private Vector handlersFromInitialApp(String app) {
	return (Vector) _handlersByInitialApp.get(app);
}

private Vector handlersFromURL(String url) {
	return (Vector) _handlersByURL.get(url);
}

/**
 * True value means that user has been asked to log on.
 */
    public boolean hasServedLogin()
    {
	return _hasServedLogin;
    }

/**
 * Flags new user appliation.  Used to identify actions by 
 * entry program that are transferred to user interface.
 */
    public boolean isProcessingEntryApp()
    {
        return _bProcessingEntryApp;
    }

	/**
	 * Determines the Logging Option
	 */
		public boolean isTraceable()
		{	
			// Tracing is on by default; only the exact value LOGGING_SUPPRESS turns it off.
			if (this.getLogOpt()==null)
			{	return true;
			}
			
			if (this.getLogOpt().equals(LOGGING_SUPPRESS))
			{	return false;
			}
			
			return true;
		}

	/**
	 * The servlet is transient, so after deserialization it stays null until setServlet is called
	 * again, and trace falls back to standard output.
	 */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		_servlet = null;
		// Handlers and the server object are relinked to this new instance so they do not keep the
		// pre-serialization copy.
		Enumeration enum1 = _handlersBySessionID.elements();
		while (enum1.hasMoreElements()) {
			GatewayRequestHandler h = (GatewayRequestHandler)
											enum1.nextElement();
			h.setSessionData(this);
		}
		getServer().setSessionDataObject(this);
	}


/**
 * Returns data key to session ID manager.
 */
    synchronized void releaseEzeusr()
    {
	    // Safe with a null key: releaseSessionID returns early on null.
	    releaseSessionID(_ezeusr);
            /* release the associated lock tables */
            CsoJavaDirect.releaseLockTableMember(_ezeusr);
	    _ezeusr = null;
    }

    private void releaseSessionID(String sessionID)
    {
	    if (sessionID == null) {
	        return ;
	    }
	    // Release failures are ignored so unbinding can go on; with the gateway ID manager enabled
	    // nothing is released here.
	    try {
	    	if (!gatewayIDManagerEnabled)
			{	getIDManager().releaseSessionID(sessionID);
			}
	    } catch (Exception ex) {
	    }
    }

/**
 *	Removes the handler corresponding to a particular session.
 *	@param	handler The GatewayRequestorHandler to remove.
 *	@see com.ibm.hpt.gateway.GatewayRequestHandler
 */
public void removeHandler(GatewayRequestHandler handler) {
	
	if (handler == null) return;

	// A handler still in use is left fully registered.
	if (handler.getUsageCount() > 0) return;

	// The handler is detached before its index entries are dropped and its session ID released.
	handler.setSessionData(null);

	removeHandlersByInitialApp(handler);

	removeHandlersBySessionID(handler);

	removeHandlersByURL(handler);

	// Release happens after the handler leaves the session-ID table, so the freed ID cannot still
	// map to it.
	releaseSessionID(handler.getSessionID());

	trace("Handler removed for application: \"" + handler.getProgramName() +
			"\", app id.....: \"" + handler.getSessionID() +
			"\", url........: \"" + handler.getURL() + "\"", true, isTraceable() );

}

private void removeHandlersByInitialApp(GatewayRequestHandler handler) {
	Vector v1 = handlersFromInitialApp(handler.getInitialProgramName());
	if (v1 != null) {
		v1.removeElement(handler);
		// Empty groups are removed so the table does not keep keys with no handlers.
		if (v1.size() == 0)
			_handlersByInitialApp.remove(handler.getInitialProgramName());
	}
}

private void removeHandlersBySessionID(GatewayRequestHandler handler) {
	_handlersBySessionID.remove(handler.getSessionID());
}

private void removeHandlersByURL(GatewayRequestHandler handler) {
	Vector v1 = handlersFromURL(handler.getURL());
	if (v1 != null) {
		v1.removeElement(handler);
		// Empty groups are removed so the table does not keep keys with no handlers.
		if (v1.size() == 0)
			_handlersByURL.remove(handler.getURL());
	}
}

/**
 * Resets state of the current session.<BR><BR>
 *
 * Resets userid, password, hashlogin, and hasservedlogin. <BR>
 * Note: does not reset data key or logfilename.
 */
    void reset()
    {
	    // The data key, log file name and handler tables are left as they are.
	    _userid		   	= null;
	    _password		= null;
	    _hasLogin		= false;
	    _hasServedLogin	= false;
    }


    /**
     * Set the date mask   used by a NLS servlet.
     */
      public void setDateMask(String aDateMask)
       {
	   _dateMask = aDateMask;
       }
 
 /**
  * Set non Visual Gen value of the date mask   used by a NLS 
  * servlet.
  */
    public void setExDateMask(String aExDateMask)
    {
    _exDateMask = aExDateMask;
    }
  
 /**
  * Sets the login state of the current session.
  */
    public void setHasLogin(boolean value)
    {
	    _hasLogin = value;
    }

    /**
     * Sets the state of the login screen, true once the screen has been
     * presented to the user.
     */
        public void setHasServedLogin(boolean value)
        {
    	    _hasServedLogin = value;
        }

/**
 * Sets host for locating ID manager.
 *
 * @param hostName  host for ID manager
 */
	public void setIDManagerHost(String hostName)
	{
		_idManagerHost = hostName;
	}
/**
 *	Sets local file name for log.  
 *
 *	@param name     name for log file.
 */
    public void setLogFileName(String name) 
    { 
    _logFileName = name;
    }

/**
 * Sets value for the Logging Option.
 */
    public void setLogOpt(String value) 
    { _logOpt = value;
    }

/**
 * Sets current password for a mainframe connection.
 */
    public void setPassword(String value)
    {
	    _password = value;
    }

/**
 * Flags programs being processed as a new user application.  Used to identify actions by
 * the initial program that are to be passed to the user interface.
 */
    public void setProcessingEntryApp(boolean flag)
    {
        _bProcessingEntryApp = flag;
    }

/**
 * Set remote user for the current session.
 * 
 * @param name username returned by
 *         javax.servlet.http.HttpServletRequest.getRemoteUser
 */
    public void setRemoteUser(String name)
    {
	_remoteUser = name;
    }

/**
 * Set name of package for server error code.
 */
    public void setServerErrorPackage(String pkg)
    {
    _serverErrorPackage=pkg;
    }

/**
 * Set servlet reference used for logging.
 * @param serv  reference to servlet
 */
    void setServlet(GatewayServlet serv)
    {
        _servlet = serv;
    }

    /**
     * Looks up the instance that manages the next available session ID
     * @throws GatewayException
     */
    public void setup() throws GatewayException
    {
    	// Set the ID Server (EZEIUSER)
    	
    	if (_idManager == null)
    	{
			try 
			{
					// Get the Port to locate the Session ID
			      	String	csoPort		=_servlet.getProperty(18);
			      	
					String serverUrl = "hptSessionIDManager";
					
					String host = this.getIDManagerHost();
					
					if (host != null)
					{ 
						// With a host and a non-empty port this gives
						// "//host:port/hptSessionIDManager", for example
						// "//myhost:1099/hptSessionIDManager"; with no port it gives
						// "//host/hptSessionIDManager".
						serverUrl = "//" + host + ((csoPort != null && csoPort.length() > 0) ? (":"+csoPort) : "") + "/" + serverUrl;
					}
					_idManager = (SessionIDManagerI) Naming.lookup(serverUrl);
					Object[] parms = new Object[1];
					parms[0]=getRemoteUser();
					if (this.isTraceable())System.out.println(GatewayException.buildErrorMessage("VGJ0612I",parms));
		        
			} catch (Exception ex) {
				// Unable to retieve or allocate the Session ID / EZEUSR Value
				GatewayException ge = new GatewayException ("VGJ0611E",new Object[0]);
				System.err.println(ge.getMessage());
				trace(ge.getMessage());
				throw ge;
			}
    	}
       
    }
    
/**
 * Set current userid for a mainframe connection.
 */
    public void setUserid(String value)
    {
	    _userid = value;
    }
    
    /**
     * Write trace entry to the servlet's log.  Trace entries include session data key.
     * @see  #trace(String,boolean)
     *
     * @param  text  trace entry
     */
        public void trace(String text)
        {
            trace(text, true);
        }
        
    /**
     * Write trace entry to the servlet's log, or to standard output
     * when no servlet is set.
     *
     * @param  text  trace entry
     * @param  addkey  add session data to traces
     */
        public void trace(String text, boolean addkey)
        {
    	    Object		key = null;
    	    String		keyString;
    	    
        	// The key is added only when an ID source exists, so tracing cannot trigger an RMI
        	// lookup by itself.
        	if(addkey && (gatewayIDManagerEnabled || _idManager != null))
        	{
        		try {
        			// getEzeusr may allocate a session ID here; a failure only drops the key
        			// prefix.
        			keyString = getEzeusr() + " - ";
        		} catch (Exception ex) {
        			keyString = new String();
        		}
        		
        	} else {
        		keyString = new String();
        	}
        	
            // Without a servlet, for example after deserialization, output goes to standard
            // output.
            if ( getServlet() == null ) {
                if (this.isTraceable()) System.out.println(new Date().toString() + " - " + keyString + text);
            } else {
                if (this.isTraceable()) getServlet().trace(new Date().toString() + " - " + keyString + text);
            }
        }
        
    /**
     * Write trace entry to the servlet's log.  Trace entries include session data key.
     * @see  #trace(String,boolean)
     *
     * @param  text  trace entry
     * @param  addkey  add session data to traces
     * @param  Traceable If TRUE output the information. 
     */
        public void trace(String text, boolean addkey, boolean Traceable)
        {
         // Returns before building the message so suppressed traces cost nothing.
         if ( Traceable==false)
          {
         	return;	
          }
        	
            trace(text, addkey);
        }        

    
/**
 * Write throwable error to the servlet's log.
 *
 * @param  err  an uncaught Throwable
 */
    public void trace(Throwable err)
    {

		// Needs a servlet; throws NullPointerException when none is set.
		getServlet().trace(err);
    }

/**
 * Unbinds all request handlers for the given session.  When an ID 
 * manager is in use, removes each handler's CICS TSQ where needed, 
 * finalizes its UI process and releases its session ID.  Then 
 * finalizes the CICS connection and clears all handler tables.
 */
 synchronized void unbind()
	{
		Object rmiRet			= null;
		// Handler cleanup runs only when an ID source was used; the connection and tables are
		// reset in every case.
		if (this._idManager != null || this.gatewayIDManagerEnabled)
		{
			Enumeration handlers = _handlersBySessionID.elements();
			while (handlers.hasMoreElements()) {
				GatewayRequestHandler handler = (GatewayRequestHandler) handlers.nextElement();
				// CICS TSQ must be removed before finalizing UI
				try {
					ApplicationLinkage appLinkage = handler.getLinkage();
					if (appLinkage.getCommType().equalsIgnoreCase("cicseci")
										&& appLinkage.getTSQMod() != null)
						com.ibm.hpt.gateway.CsoEci.delCicsTSQByHandler(handler);
				} catch (com.ibm.hpt.gateway.GatewayException ge) {
					handler.trace("Removing CICS TSQ Error accessing linkage. " +
							handler.getSessionID()+
							" could not be removed: "+ge);
				}
				// The TSQ must already be deleted when the UI process is finalized.
				handler.finalizeUIProcess();
				releaseSessionID(handler.getSessionID());
			}
		}
		getServer().finalizeCICSConnection();
		// The tables are replaced rather than cleared, so nothing iterated above is modified
		// during the loop.
		_handlersBySessionID = new Hashtable();
		_handlersByInitialApp = new Hashtable();
		_handlersByURL = new Hashtable();
	}


    /**
     * Write valueBound event to log.<BR><BR>
     *
     * Implenented to support internal listener
     * HttpSessionBindingListener.  Writes the
     * message VGJ0609I with the session data key.
     *
     * @param event    binding event
     */
        public void valueBound(HttpSessionBindingEvent event)
        {
		String msg;
		String[] parms = new String[1];
		try {
			// getEzeusr may allocate an ID here; on failure the message shows an empty key.
			parms[0]=getEzeusr();
		} catch (Exception e) {
			parms[0]=new String();
		}
		
		msg = GatewayException.buildErrorMessage("VGJ0609I",parms);
		if (this.isTraceable())System.out.println(msg);
		trace(msg,true,isTraceable());
        }
        
    /**
     * Write valueUnbound event to log.<BR><BR>
     *
     * Implenented to support internal listener
     * HttpSessionBindingListener.  Writes the
     * message VGJ0610I, then unbinds all handlers
     * and releases the session data key.
     * 
     * @param event    unbinding event
     */
        public void valueUnbound(HttpSessionBindingEvent event)
		{
		String msg;
		String[] parms = new String[1];
		try {
			parms[0]=getEzeusr();
		} catch (Exception e) {
			parms[0]=new String();
		}
		msg = GatewayException.buildErrorMessage("VGJ0610I",parms);
		if (this.isTraceable())System.out.println(msg);
		trace(msg,true,isTraceable());

		    // Handlers are unbound before the data key is released, and the key is looked up above
		    // before either step clears it.
		    unbind();
		    releaseEzeusr();
		}

    private void writeObject(ObjectOutputStream out) throws IOException
	{
	    out.defaultWriteObject();
	}
}
