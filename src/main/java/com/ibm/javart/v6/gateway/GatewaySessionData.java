/*
 * Holds the gateway state for one HTTP session: login flags and credentials, a session-ID manager
 * found by RMI lookup, and three indexes of request handlers (by session ID, by initial program
 * name, by URL). addHandler asks the ID manager for a new session ID for the handler and enters it
 * in all three indexes; removeHandler takes it out of them and releases that ID. When the HTTP
 * session unbinds or the object is finalized, unbind finalizes each indexed handler, releases its
 * ID, closes the server connection and empties the indexes, and then the Ezeusr is released. The
 * server communications, ID manager, servlet and interface object are transient; readObject
 * rebuilds the first, retries the lookup and points the handlers back at the restored object.
 * Trace lines go to the servlet when one is set and otherwise to standard output, prefixed by the
 * Ezeusr, which is fetched lazily from the ID manager.
 */
package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.server.EGLJsfInterfaceObject;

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

public class GatewaySessionData implements Serializable, HttpSessionBindingListener {


	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

	public static final String VERSION = "4.5";



	private boolean _hasLogin = false;
	private boolean _hasServedLogin = false;
	private String _userid = null;
	private String _password = null;
	private String _remoteUser = null;
	private String _idManagerHost = null;
	private String _ezeusr = null;
	private String _logFileName = null;
	private String _serverErrorPackage = null;
	private String _dateMask = null;
	/**
	 * Maps a session ID to exactly one handler; a later handler with the same ID replaces the
	 * earlier one.
	 */
	private Hashtable _handlersBySessionID = new Hashtable();
	/**
	 * Maps an initial program name to a Vector of handlers, since several handlers can start from
	 * the same program.
	 */
	private Hashtable _handlersByInitialApp = new Hashtable();
	/**
	 * Maps a URL to a Vector of handlers; handlerFromURLAndApp picks among them by initial program
	 * name.
	 */
	private Hashtable _handlersByURL = new Hashtable();
	// are we processing an outsourcing entry application?
	private boolean _bProcessingEntryApp = false;


	/**
	 * Built with a reference back to this object; being transient, readObject has to build it
	 * again.
	 */
	private transient CSOServerCommunications _server = new CSOServerCommunications(this);
	/**
	 * Stays null until setup() finds the manager; a failed lookup leaves it null, so the next
	 * getIDManager call tries the lookup again.
	 */
	private transient SessionIDManagerI _idManager = null;
	private transient EGLJsfActionInvoker _servlet = null;

	private String _jsfAppName = null;
	private transient EGLJsfInterfaceObject _JsfInterfaceParm = null;
	/**
	 * The handler most recently passed to addHandler; it is not transient, so it is written out
	 * with the session data.
	 */
	private  GatewayRequestHandler _JsfHandler = null;

	public GatewayRequestHandler getJsfHandler(){
		return _JsfHandler;
	}
	public void setJsfHandler(GatewayRequestHandler h){
		_JsfHandler = h;
	}




/**
 * Order matters: the handler gets its session ID before it is indexed, because the session-ID
 * table is keyed by that ID. If the ID manager cannot supply an ID, the GatewayException leaves
 * the handler set as the JSF handler but in none of the tables.
 */
public void addHandler( GatewayRequestHandler handler )
    throws GatewayException
    {
    if( handler == null )
		return;

	setJsfHandler(handler);

	handler.setSessionData(this);
    handler.setSessionID( this.getSessionID() );

    addHandlersByInitialApp(handler);
    addHandlersBySessionID(handler);
    addHandlersByURL(handler);

    trace("Handler added for application: \"" + handler.getProgramName()      + "\", " +
          "app id.....: \"" +                 handler.getSessionID()        + "\", " +
          "url........: \"" +                 handler.getURL()              + "\"" );
	}

/**
 * Creates the Vector the first time a program name is seen. Hashtable rejects null keys, so a
 * handler with no initial program name causes a NullPointerException here.
 */
private void addHandlersByInitialApp(GatewayRequestHandler handler) {
    String s = handler.getInitialProgramName();

    Vector v = handlersFromInitialApp(s);
    if (v == null) {
      v = new Vector();
      _handlersByInitialApp.put(s, v);
    }
    v.addElement(handler);
}
private void addHandlersBySessionID(GatewayRequestHandler handler) {
	String s = handler.getSessionID();

	// A null session ID would make Hashtable.put throw NullPointerException.
	_handlersBySessionID.put(s, handler);
}

private void addHandlersByURL(GatewayRequestHandler handler) {
    String s = handler.getURL();

    Vector v = handlersFromURL(s);
    if (v == null) {
      v = new Vector();
      _handlersByURL.put(s, v);
    }
    v.addElement(handler);
}
	/**
	 * Runs the same cleanup as valueUnbound (unbind, then release the Ezeusr), but writes no
	 * unbind message.
	 */
	protected void finalize() {
		// called by the GC when this object is collected
		unbind();
		releaseEzeusr();
		}


	public String getDateMask() {
		return _dateMask;
		}


	/**
	 * The Ezeusr is obtained from the ID manager on first use and
	 * kept until it is released.
	 * @return java.lang.String
	 */
	public String getEzeusr() throws com.ibm.javart.v6.gateway.GatewayException {

		// Cached after the first successful fetch; releaseEzeusr clears it, so the next call
		// fetches a fresh one.
		if (_ezeusr == null) {
			try {
				_ezeusr = getIDManager().getSessionID();
				}
			catch (Exception e) {
				GatewayException ex = new GatewayException("VGJ0611E", new Object[0]);
				System.err.println(ex.getMessage());
				// Traced without the Ezeusr prefix: the prefixed form calls getEzeusr again, which
				// would fail the same way and recurse.
				trace(ex.getMessage(), false);
				throw ex;
				}
			}
		return _ezeusr;
		}


	public boolean getHasLogin() {
		return _hasLogin;
		}

	public SessionIDManagerI getIDManager()
		throws com.ibm.javart.v6.gateway.GatewayException {
		
		// setup() does nothing once a manager is held, so only calls made before a successful
		// lookup contact the registry.
		setup();
		return _idManager;
		}
	/**
	 * Host of the ID manager; the local host name is used when
	 * none has been set.
	 * <p>This value needs to set before this object is used to create the Ezeusr.
	 * @return java.lang.String
	 */
	public String getIDManagerHost() {
		// The local host name is cached on first use. If it cannot be found, the value stays null
		// and setup() looks up the bare registry name.
		if (_idManagerHost == null) {
			try {
				_idManagerHost = InetAddress.getLocalHost().getHostName();
				}
			catch (Throwable e) { }
			}
            return _idManagerHost;
		}
	public String getLogFileName() {
		return _logFileName;
	}

	public String getPassword() {
		// Returns an empty string instead of null and keeps it, so the caller never has to check
		// for null.
		if (_password == null)
			_password = new String();
		return _password;
	}

	/**
		* get the remote user when running x tier.
		*/
	public String getRemoteUser() {
		if (_remoteUser == null)
			_remoteUser = new String();
		return _remoteUser;
	}

	public CSOServerCommunications getServer() {
		return _server;
	}

	/**
	 * Return the package name of where server-side error messages
	 * are defined.
	 * @return java.lang.String
	 */
	public String getServerErrorPackage() {
		return _serverErrorPackage;
		}
	/**
	 * @return EGLJsfActionInvoker
	 */
	public EGLJsfActionInvoker getServlet() {
		return _servlet;
		}

	/**
	 * getSessionID - obtains a new session id from the ID manager.
	 * @return java.lang.String
	 */
	private String getSessionID()
		throws com.ibm.javart.v6.gateway.GatewayException {

		try {
		    return getIDManager().getSessionID();
			}
		catch (Exception e) {
			GatewayException ex = new GatewayException("VGJ0611E", new Object[0]);
			System.err.println(ex.getMessage());
			trace(ex.getMessage());
			throw ex;
			}
		}

	public String getUserid() {
		if (_userid == null)
			_userid = new String();
		return _userid;
		}


	private GatewayRequestHandler handlerFromSessionID( String id ) {
		return (GatewayRequestHandler)_handlersBySessionID.get(id);
		}

    /**
     * Looks up the handler by exact session ID, then accepts it only if its current program name
     * equals appName. An unknown ID or a different program gives null.
     */
    public GatewayRequestHandler handlerFromSessionIDAndApp( String sessionID, String appName )
    {
    GatewayRequestHandler handler = handlerFromSessionID( sessionID );
    if( handler != null && handler.getProgramName().equals( appName ) )
		return handler;
	if (handler != null) {
		trace("handler for app, " + handler.getProgramName());
		}
	return null;
	}


    /**
     * Scans the handlers registered under the URL in insertion order and returns the first whose
     * initial program name (not its current one) equals appName.
     */
    public GatewayRequestHandler handlerFromURLAndApp( String url, String appName )
    {
    Vector vhandlers;
    trace("Find handler from url, \"" + url + "\", and app, \"" + appName + "\"");

    vhandlers = handlersFromURL( url );
    if (vhandlers != null) {
	    Enumeration handlers = vhandlers.elements();
	    while( handlers.hasMoreElements() )
		{
		GatewayRequestHandler handler = (GatewayRequestHandler)handlers.nextElement();
		if( handler.getInitialProgramName().equals( appName ) )
		    return handler;
		}
		}

    return null;
	}




private Vector handlersFromInitialApp( String appName ) {
    return (Vector)_handlersByInitialApp.get(appName);
	}

private Vector handlersFromURL( String url )
	{
	return (Vector)_handlersByURL.get(url);
	}
	public boolean hasServedLogin() {
		return _hasServedLogin;
	}

	/**
	 * We are processing an outsourcing entry application
	 * @return boolean
	 */
	public boolean isProcessingEntryApp() {
		return _bProcessingEntryApp;
	}

	/**
	 * defaultReadObject restores the credentials and the handler tables. The transients then have
	 * to be rebuilt by hand: a new server communications object is made, and the ID manager lookup
	 * is tried eagerly.
	 */
	private void readObject(ObjectInputStream in)
	throws IOException,
		   java.lang.ClassNotFoundException {
		System.out.println("--> GatewaySessionData.readObject");
		in.defaultReadObject();
		System.out.println("GatewaySessionData.readObject - initialize transients");

		_server = new CSOServerCommunications(this);
		// Stays null until setServlet is called again; until then the trace methods taking a
		// string print to standard output.
		_servlet = null;

		try{

	         getIDManager();
		}
		catch (com.ibm.javart.v6.gateway.GatewayException e){
			// A failed lookup does not abort deserialization; the null lets later calls retry
			// through setup().
			_idManager = null;
		}
		// Handlers in the session-ID table are pointed back at this restored object, so they do
		// not keep a reference to the instance that was serialized.
		Enumeration enum2 = _handlersBySessionID.elements();
		while( enum2.hasMoreElements()) {
			GatewayRequestHandler handler = (GatewayRequestHandler) enum2.nextElement();
			handler.setSessionData(this);
		}
		System.out.println("<-- GatewaySessionData.readObject");
		}


	/**
	 * After the release, a later getEzeusr asks the manager for a new value. A null Ezeusr is
	 * ignored by releaseSessionID.
	 */
	synchronized void releaseEzeusr() {
		releaseSessionID( _ezeusr );
		_ezeusr = null;
		}


	/**
	 * Releasing is best effort: a null ID returns at once, and any failure, including a failed
	 * manager lookup, is swallowed.
	 */
	private void releaseSessionID (String id) {
		if(id == null)
			return;

		try{
			SessionIDManagerI idmgr = getIDManager();
			idmgr.releaseSessionID(id);
		}
		catch (Exception e) { }
		}

	/**
	 * Reverses addHandler: clears the handler's back-reference, removes it from all three tables
	 * and releases its session ID. The handler's own ID is left set, so the trace still prints it.
	 * _JsfHandler is not cleared here.
	 */
	public void removeHandler( GatewayRequestHandler handler )
    {
    if( handler == null )
		return ;


	handler.setSessionData(null);


    removeHandlersByInitialApp( handler );
    removeHandlersBySessionID (handler);
    removeHandlersByURL( handler );


	releaseSessionID ( handler.getSessionID() );

    trace("Handler removed for application: \"" + handler.getProgramName()      + "\", " +
          "app id.....: \"" +                 handler.getSessionID()        + "\", " +
          "url........: \"" +                 handler.getURL()              + "\"" );
	}
	/**
	 * removeElement removes only the first occurrence. The key is dropped when its Vector empties,
	 * so the lookups return null instead of an empty Vector.
	 */
	private void removeHandlersByInitialApp( GatewayRequestHandler handler ) {
    Vector v = handlersFromInitialApp( handler.getInitialProgramName() );
    if( v != null )
        {
        v.removeElement( handler );
        if( v.size() == 0 )
            _handlersByInitialApp.remove( handler.getInitialProgramName() );
        }
	}

	/**
	 * Removes whatever entry is stored under this handler's ID, even if a later handler with the
	 * same ID has replaced it.
	 */
	private void removeHandlersBySessionID(GatewayRequestHandler handler) {
	_handlersBySessionID.remove(handler.getSessionID());
	}

	private void removeHandlersByURL( GatewayRequestHandler handler ) {
    Vector v = handlersFromURL( handler.getURL() );
    if( v != null )
        {
        v.removeElement( handler );
        if( v.size() == 0 )
            _handlersByURL.remove( handler.getURL() );
        }
	}


	/**
	 * Clears the login state and the handlers but keeps the Ezeusr, so later trace lines keep the
	 * same prefix.
	 */
	void reset() {
		_userid = null;
		_password = null;
		_hasLogin = false;
		_hasServedLogin = false;
		unbind();
		}

	public void setDateMask(String value) {
		_dateMask = value;
		}

	public void setHasLogin(boolean log) {
		_hasLogin = log;
	}

	public void setHasServedLogin(boolean log) {
		_hasServedLogin = log;
	}


	/**
		* Sets the host of the ID manager.
		* <p>This value needs to set before this object is used to create the Ezeusr.
		* @param value java.lang.String
		*/
	public void setIDManagerHost(String value) {
        _idManagerHost = value;
		}

	public void setLogFileName(String value) {
		_logFileName = value;
	}

	public void setPassword(String value) {
		_password = value;
	}

	public void setProcessingEntryApp(boolean f){
		_bProcessingEntryApp = f;
	}
	public void setRemoteUser(String value) {
		_remoteUser = value;
	}

	/**
	* Special - This is an internal method for setting the error package
	*/
	public void setServerErrorPackage(String value) {
		_serverErrorPackage = value;
		}

	/**
	 * @param servlet EGLJsfActionInvoker
	 */
	void setServlet(EGLJsfActionInvoker servlet) {
		_servlet = servlet;
		}

	/**
	 * If we have not gotten an IDManager, look one up in the registry
	 * @exception GatewayException gatewayException
	 */
	public void setup() throws GatewayException
	{
		// Builds an RMI name of the form "//host/hptSessionIDManager"; for host "appsrv" this
		// gives "//appsrv/hptSessionIDManager". With a null host the bare name is used, which
		// java.rmi.Naming resolves against the local registry.
		if (_idManager == null) {
			// if no idmanager host specified, default to local host
			try {
				String sz = "hptSessionIDManager";
				String host = getIDManagerHost();
				if (host != null) {
					sz = "//" + host + "/" + sz;
				}

			    // A bound object of the wrong type fails the cast with ClassCastException, which
			    // the catch below handles the same way as a failed lookup.
			    _idManager = (SessionIDManagerI)Naming.lookup(sz);

				Object[] parms = {getRemoteUser()};
				System.out.println(GatewayException.buildErrorMessage("VGJ0612I",parms));

				}
			catch (Exception e) {
				GatewayException ex = new GatewayException("VGJ0611E", new Object[0]);
				System.err.println(ex.getMessage());
				// no Ezeusr prefix: getting it would call setup() again
				trace(ex.getMessage(), false);
				throw ex;
			}
		}
	}

	public void setUserid(String value) {
		_userid = value;
	}


	/**
	 * This is the default call to trace with the session id logged
	 * as a prefix to the log entry.
	 */
	public void trace(String traceString) {
		trace(traceString, true);
	}
	/**
	 * Trace with or without the Ezeusr as a prefix to the log entry.
	 */
	public void trace(String traceString, boolean withEzeusr) {

		String ezeusr = null;
		if (withEzeusr) {

			try {
				ezeusr = getEzeusr() + " - ";
			}
			catch (Exception e) {
				ezeusr = new String();
			}
		}
		else{
			ezeusr = new String();
		}
		if (getServlet() == null)
		{
			System.out.println(new Date().toString() + " - " + ezeusr +
								        traceString);
		}
		else
		{
			getServlet().trace(new Date().toString() + " - " + ezeusr + traceString);
		}
	}

	/**
	 * Unlike the string forms, this one has no fallback to standard output: it needs setServlet to
	 * have been called first.
	 */
	public void trace(Throwable th) {

		getServlet().trace(th);
		}

	/**
	 * Finalizes the handlers, releases their session ids and clears
	 * the handler tables.
	 */
	synchronized void unbind() {
		if (_idManager != null){
			Enumeration enum2 = _handlersBySessionID.elements();
			while (enum2.hasMoreElements()) {
			GatewayRequestHandler handler = (GatewayRequestHandler) enum2.nextElement();
			handler.finalizeUIProcess();
			 releaseSessionID( handler.getSessionID() );
			}

			try{
				CSOServerCommunications csomm = getServer();
				if (getServlet() != null)
					csomm.finalizeCICSConnection(getServlet().getLinkage(getServlet().getAppName()));
			}
			catch (GatewayException ge){
				trace("Error when finalizing CICS connection.");
	        }
		}


		// The tables are replaced whether or not the block above ran, so after unbind the session
		// holds no handlers.
		_handlersBySessionID = new Hashtable();
    	_handlersByInitialApp = new Hashtable();
    	_handlersByURL = new Hashtable();
		}

	/**
	 * Logging the binding may be the first getEzeusr call, which then fetches an Ezeusr from the
	 * manager; if that fails, the message gets an empty parameter.
	 */
	public void valueBound(HttpSessionBindingEvent arg1) {
		String[] parms = new String[1];
		try {
			parms[0] = getEzeusr();
			}
		catch (Exception e) {
			parms[0] = new String();
			}
		// Session is bound
		String s = GatewayException.buildErrorMessage( "VGJ0609I", parms );
		System.out.println(s);

		trace(s);
		}

	/**
	 * Order matters: the message is logged while the Ezeusr is still held, and unbind runs before
	 * releaseEzeusr. Otherwise the trace calls inside unbind would fetch a new Ezeusr after it had
	 * been released.
	 */
	public void valueUnbound(HttpSessionBindingEvent arg1) {
		String[] parms = new String[1];
		try {
			parms[0] = getEzeusr();
			}
		catch (Exception e) {
			parms[0] = new String();
			}
		// session is unbound
		String s = GatewayException.buildErrorMessage( "VGJ0610I", parms );
		System.out.println(s);

		trace(s);
		unbind();
		releaseEzeusr();
		}

	/**
	 * Only logs how full each table is; defaultWriteObject then writes the non-transient fields,
	 * including the handler Vectors and the handlers in them.
	 */
	private void writeObject(ObjectOutputStream out)
	throws IOException {
		System.out.println("--> GatewaySessionData.writeObject");
		System.out.println("GatewaySessionData.writeObject - preparing for writing");
		System.out.println("handers By sessionid is empty? " + _handlersBySessionID.isEmpty());

		System.out.println("handers By initial App is empty? " + _handlersByInitialApp.isEmpty());
		Enumeration enum2 = _handlersByInitialApp.elements();
		while (enum2.hasMoreElements()) {
			  Vector v = (Vector) enum2.nextElement();
			  System.out.println("How many handlers? " + v.size());
			}

		System.out.println("handers By URL is empty? " + _handlersByURL.isEmpty());
		enum2 = _handlersByURL.elements();
		while (enum2.hasMoreElements()) {
			  Vector v = (Vector) enum2.nextElement();
			  System.out.println("How many handlers? " + v.size());
			}
		out.defaultWriteObject();
		System.out.println("<-- GatewaySessionData.writeObject");
		}




	public String getAppName(){
		return _jsfAppName;
	}

	public void setAppName(String name){
		_jsfAppName = name;
	}

	public EGLJsfInterfaceObject getJsfInterfaceParm(){
		return _JsfInterfaceParm;
		}

	/**
	 * Creates the interface object on the first call; later calls reset the faces context of the
	 * existing object instead. Because the field is transient, the first call after
	 * deserialization creates a new object.
	 */
	public void setJsfInterfaceParm(){
		if (_JsfInterfaceParm == null){
			_JsfInterfaceParm = new EGLJsfInterfaceObject();
		}
		else
		{
			_JsfInterfaceParm.resetFacesContext();
		}
	}




}
