package com.ibm.javart.ui.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.Aliaser;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ServiceUtilities;

import egl.core.ServiceInvocationException_Ex;
import egl.core.ServiceLib_Lib;
import egl.ui.gateway.EncodingKind;
import egl.ui.gateway.UIGatewayRecord;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.NamingException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * The EGL UI Gateway service
 * 
 */
public class UIGatewayService extends Program implements Serializable{
	private static final long serialVersionUID = 70L;
	/**
	 * Set once by the first doInit call and never cleared, so the properties are read only once
	 * for the life of this service object.
	 */
	private boolean _initProcessed = false;
	private GatewayIDManager gatewayIDManager = null;
	private static final String SESSION_DATA_PARM = "eglUIGatewaySessionData";
	private static final String SESSION_ID_HEADER = "egl.gateway.session.id";
	private static final String SESSION_DATA_DEBUG_PARM = "eglDebugSessionData";
	// properties
	public static final int PROPERTIES = 0;
	private static final int SIDM_PREFIX = 1;// SIDM prefix 

	/**
	 * Indexed by PROPERTIES and SIDM_PREFIX; each slot matches the name at the same index in
	 * _propertyNames, and stays null when neither properties source names it.
	 */
	private String[] _propertyValues = new String[2];
	private static final String[] _propertyNames = {
		"hptGatewayProperties",
		"hptSessionIDPrefix" };

	// Constructor

	public UIGatewayService(
		String currentProgramName,
		String uniqueID,
		RunUnit runUnit,
		boolean isBatch,
		boolean bidiTransform,
		int bidiOrder)
		throws JavartException {
		super(
			currentProgramName,
			uniqueID,
			runUnit,
			isBatch,
			bidiTransform,
			bidiOrder);
	}//end..method

	// doInit routine

	public synchronized void doInit(HttpSession session) {

		// To prevent this logic from being performed more than once, we return if
		// already performed
		if (_initProcessed)
			return;
		// Set the _initProcessed flag to true to prevent recursion into this code
		_initProcessed = true;

		// First, load the uigw.properties file
		Properties p = new Properties();
		// The uigw.properties values are loaded first so that the file named by
		// hptGatewayProperties can override them in the second pass.
		try {
			URL url = DebugSupport.classLoader.getResource("uigw.properties");
			if (url != null) {
				// If the uigw.properties file exists, go ahead and load it
				InputStream istr = url.openStream();
				if (istr != null) {
					p.load(istr);
					istr.close();
					// Now, convert the enumerated properties values into a case-insensitive
					// lookup hashtable
					Enumeration en = (Enumeration) p.propertyNames();
					// Keys are lowercased so a property written as HPTSESSIONIDPREFIX still
					// matches hptSessionIDPrefix. If two keys differ only in case, whichever the
					// enumeration yields last wins.
					HashMap lookup = new HashMap();
					while (en.hasMoreElements()) {
						String propertyName = (String) en.nextElement();
						String propertyValue = p.getProperty(propertyName);
						lookup.put(propertyName.toLowerCase(), propertyValue);
					}
					// This loop assigns the entries from the hashmap we just constructed to
					// the private _propertyValues array
					for (int i = 0; i < _propertyNames.length; i++) {
						// Every slot is overwritten here, so a name missing from uigw.properties
						// leaves its slot null.
						_propertyValues[i] =
							(String) lookup.get(_propertyNames[i].toLowerCase());
					}
				}
			}
		} catch (IOException ioe) {
			// the properties could not be read; skip the rest of the initialization
			return;
		}
		// Next, get the hptGatewayProperties property value
		String gatewayPropFile = getProperty(PROPERTIES);
		// Without an external properties file name, only the uigw.properties values apply.
		if (gatewayPropFile == null
			|| gatewayPropFile.trim().length() == 0) {
			return;
		}
		InputStream in;
		try {
			// Now, create a second properties object, which represents the external
			// properties loaded from the hptGatewayProperties property value
			p = new Properties();
			// The name is first tried as a class resource, then as a file system path. A missing
			// file raises an IOException, which is traced, and the uigw.properties values are
			// kept.
			URL url = this.getClass().getResource(gatewayPropFile);
			if (url != null) {
				in = url.openStream();
				p.load(in);
				in.close();
			} else {
				in = new FileInputStream(gatewayPropFile);
				p.load(in);
				in.close();
			}
			// Here, we convert the enumerated hptGatewayProperties settings to a
			// case insensitive hashmap
			HashMap lookup = new HashMap();
			Enumeration en = (Enumeration) p.propertyNames();
			while (en.hasMoreElements()) {
				String propertyName = (String) en.nextElement();
				String propertyValue = (String) p.get(propertyName);
				lookup.put(propertyName.toLowerCase(), propertyValue);
			}
			// Last, we look up the property names we support and, for any that
			// appear in the hptGatewayProperties property list, override the value
			// that came from the uigw.properties file
			for (int i = 0; i < _propertyNames.length; i++) {
				String val = (String) lookup.get(_propertyNames[i].toLowerCase());
				// Only names present in the external file override; the others keep their
				// uigw.properties value.
				if (val != null)
					_propertyValues[i] = val;
			}
		} catch (IOException e) {
			trace(e);
		}

	}//end..doInit
	/**
	 * Returns an instance of the gateway ID manager
	 * @return gateway ID manager
	 */
	public GatewayIDManager getGatewayIDManager() throws JavartException {
		// Created lazily so that doInit has already loaded the session ID prefix. A blank or
		// whitespace-only prefix falls back to the constructor without a prefix.
		if (gatewayIDManager == null) {
			String sidmPrefix = getProperty(SIDM_PREFIX);
			if (sidmPrefix != null && sidmPrefix.trim().length() > 0) {
				gatewayIDManager = new GatewayIDManager(this, sidmPrefix);
			} else {
				gatewayIDManager = new GatewayIDManager(this);
			}
		}

		return gatewayIDManager;
	}

	/**
	 * Returns a new UIGatewayServiceRequestHandler to handle a single interaction 
	 * directed from the given user and to the given application.
	 * 
	 * @param sessionData the user's session data
	 * @param programName name of the target application
	 * @param sessionID user's session ID
	 * @return new request handler, pre-initialized
	 */
	private UIGatewayServiceRequestHandler getNewHandler(
		UIGatewayServiceSessionData sessionData,
		String programName,
		String sessionID) {
		UIGatewayServiceRequestHandler newHandler =
			new UIGatewayServiceRequestHandler();
		newHandler.setProgramName(programName);
		newHandler.setSessionID(sessionID);
		// Registering the handler also sets its session data, which later calls to
		// getServerRequest and trace depend on.
		sessionData.addHandler(newHandler);
		return newHandler;
	}

	/*
	 * Returns the value of a requested property.
	 * @param i identifies the requested property
	 */
	public String getProperty(int i) {
		// i must be PROPERTIES or SIDM_PREFIX; any other index throws
		// ArrayIndexOutOfBoundsException.
		return _propertyValues[i];
	}

	/**
	 * Handles exceptions thrown in conjunction with the request handler.
	 * 
	 * @param handler request handler generating exception.  If not null, then remove
	 * handler from the session data.
	 * @param e exception to process
	 * @param sessionData the user's session data
	 */
	private void handleException(
		UIGatewayServiceRequestHandler handler,
		Exception e,
		UIGatewayServiceSessionData sessionData)
		throws Exception {
		// removeHandler ignores a null handler and any handler still counted as in use. The
		// original exception is always rethrown after tracing.
		sessionData.removeHandler(handler);
		sessionData.trace(e.getMessage());
		throw e;
	}//end..HandleException

	/**
	 * Entry point of the UI Gateway Service
	 * 
	 * @param ssr The EGL valuetype specifying the UI program name and program data 
	 * supplied when the service is launched from another EGL service.  In return this
	 * valuetype will carry the resultant UI program name, the UI program data, and a
	 * Boolean control value specifying whether the application is terminating.
	 * @throws Exception
	 */
	protected void invokeProgram(UIGatewayRecord ssr)
		throws Exception {
		_funcPush("invokeProgram");
		String uinamew =ssr.getUIProgramName();
		try {
			performTask(ssr);
		} catch (ServiceInvocationException_Ex e) {
			throw e;
		} catch (JavartException e) {
			ServiceUtilities.throwInvocationException(
				this,
				"EGL1621E",
				new Object[] { uinamew, _name() },
				e.getMessageID(),
				"",
				ServiceLib_Lib.getMessage(e));
		} catch (Throwable t) {
			ServiceUtilities.throwInvocationException(
				this,
				"EGL1621E",
				new Object[] { uinamew, _name() },
				"",
				"",
				ServiceLib_Lib.getMessage(t));
		}
		// This pop runs only on success; when an exception is thrown, the pushed function name is
		// not popped.
		_funcPop();
	}

	/**
	 * The Main processing method for all UI Gateway thread
	 * 
	 * @param ssr The EGL valuetype specifying the UI program name and program data 
	 *            supplied when the service is launched from another EGL service.      
	 * @throws Exception
	 */
	private void performTask(UIGatewayRecord ssr)
		throws Exception {
		HttpSession session = null;
		try {
			session = ServiceUtilities.getSession(_runUnit());
		} catch (NamingException e) {
			// If no session can be obtained, session stays null and the session calls below throw
			// a NullPointerException.
			trace(e);
		}

		String uiProgramName = ssr.getUIProgramName();
		// An empty program name is rejected before any session state is read or created.
		if (uiProgramName == null || uiProgramName.length() == 0) {
			String s = JavartUtil.errorMessage(this, "EGL2303E", null);
			throw new JavartException("EGL2303E", s);
		}

		Object contextObj =
			_runUnit().getInitialContext().getEnvironment().get(
				"com.ibm.javart.services.context");
		if(contextObj instanceof HttpServletRequest){
			String paramsessionid = ((HttpServletRequest)contextObj).getHeader(SESSION_ID_HEADER);
			
			//a new session whose id differs from the requested one is rejected
			if(paramsessionid != null && session.isNew() && !paramsessionid.equals(session.getId())){
				String s = JavartUtil.errorMessage(this, "EGL2153E", new String[]{uiProgramName});
				throw new JavartException("EGL2153E", s);
			}
		}
		
		UIGatewayServiceSessionData sessionData =
			(UIGatewayServiceSessionData) session.getAttribute(SESSION_DATA_PARM);

		try {
			if (sessionData == null) {
				sessionData = new UIGatewayServiceSessionData();
				sessionData.setService(this);
				doInit(session);
				
				// The new session data is stored only after doInit, so doInit completes before
				// this data is stored in the session.
				session.setAttribute(SESSION_DATA_PARM, sessionData);
			} else {
				// if Session exists, set the service in the sessionData
				// object
				sessionData.setService(this);
				doInit(session);
			}
			serveApplicationPage(session, sessionData, ssr);
		} catch (Exception e) {
			handleException(null, e, sessionData);
		}
	}
	/**
	 * Handles invocations directed to a specific application
	 * 
	 * @param session The user's session
	 * @param sessionData The user's session data
	 * @param ReturnRecord The EGL valuetype specifying the UI program name and program data 
	 *            supplied when the service is launched from another EGL service
	 * @throws Exception
	 */
	private void serveApplicationPage(
		HttpSession session,
		UIGatewayServiceSessionData sessionData,
		UIGatewayRecord ReturnRecord)
		throws Exception {
		UIGatewayServiceRequestHandler initialHandler;
		String auserID = ReturnRecord.getUIProgramName();
		String sessionID = session.getId();
		sessionData.trace(
			"App: \"" + auserID + "\", sessionID: \"" + sessionID + "\"",
			true);

		// Find name of application to invoke
		String programName = auserID;
		String programAlias;
		// Example: "a.b.Prog" is split at the last dot into "a.b", which is aliased as a package
		// name, and ".Prog", which is passed with its leading dot to getJavaSafeAlias. A name with
		// no dot is aliased whole.
		int iLastDot = auserID.lastIndexOf('.');
		if (iLastDot >= 0) {
			String pkgName = auserID.substring(0, iLastDot);
			pkgName = Aliaser.packageNameAlias(pkgName);
			programAlias = pkgName + Aliaser.getJavaSafeAlias(auserID.substring(iLastDot));
		} else {
			programAlias = Aliaser.getAlias(auserID);
		}

		initialHandler = null;

		try {
			// Find or create the request handler to be used to invoke the target application.
			initialHandler =
				sessionData.handlerFromSessionIDAndApp(sessionID, auserID);
			if (initialHandler != null) {
				// handler found
				sessionData.trace("   Found", true);
				initialHandler.setProgramName(auserID);
			} else {
				// create new request handler
				sessionData.trace("   Create a new one", true);
				initialHandler = getNewHandler(sessionData, auserID, sessionID);
			}

			initialHandler.setProgramAlias(programAlias);

			// protect against more than 1 use of the handler
			initialHandler.setUsageCount(1);

			String data = ReturnRecord.data.getValue();
			
			// A null status of -1 marks the data field as null, so null is sent instead of its
			// string value.
			if (ReturnRecord.data.getNullStatus() == -1) {
				data = null;
			}

			initialHandler.setUIData(data);
			// If the dataEncoding wasn't initialized, initialize it and also set the static field on the TD
			if(ReturnRecord.getdataEncoding() == 0){
				ReturnRecord.setdataEncoding(egl.ui.gateway.EncodingKind.JSON.getValue());
				initialHandler.setUIDataEncoding(egl.ui.gateway.EncodingKind.JSON.getValue());
			}
			else{
				initialHandler.setUIDataEncoding(ReturnRecord.getdataEncoding());
			}
			// Pick up a step-into flag stored in the session for this application
			if (DebugSupport.DEBUG_MODE) {
				// The step-into flag is keyed per application and used only once: it is removed
				// after being read.
				Object debugObj =
					session.getAttribute(
						SESSION_DATA_DEBUG_PARM + ":" + auserID);
				if (debugObj instanceof Boolean)
					initialHandler.getServerRequest().setStepInto(
						(Boolean) debugObj);
				session.removeAttribute(SESSION_DATA_DEBUG_PARM + ":" + auserID);
			}

			initialHandler.invokeServerAndProcessResults();

			if (DebugSupport.DEBUG_MODE && initialHandler.getServerRequest().isStepInto()) {
				String appName =
					initialHandler.getServerRequest().getUIProgramName();
				// Keyed by the program name the server returned, which can differ from auserID
				// when control moved to another application.
				session.setAttribute(
					SESSION_DATA_DEBUG_PARM + ":" + appName,
					Boolean.TRUE);
			}

			// The handler is removed only if it is idle, the application has terminated, and it is
			// still registered (its session data is non-null).
			if ((initialHandler.getUsageCount() <= 0)
				&& initialHandler.getServerRequest().isUITerminated()
				&& initialHandler.getSessionData() != null) {
					sessionData.removeHandler(initialHandler);
			}
			
		} catch (Exception e) {
			// On failure the usage count is lowered so the handler can later be removed.
			if (initialHandler != null)
				initialHandler.setUsageCount(-1);
			throw e;
		}

		Assign.run(this, ReturnRecord.uiProgramName, initialHandler.getProgramName());
		// A null result is assigned as Null.NULL so the record's data field becomes null rather
		// than the text "null".
		Assign.run((Program) this, ReturnRecord.data,initialHandler.getUIData() != null ? 
																		(Object) initialHandler.getUIData(): (Object) Null.NULL);
		Assign.run(this, ReturnRecord.terminated, initialHandler.getUITerminated());
	}
	
	/**
	 * Write debug trace message if debugging is on
	 */
	public synchronized void trace(String s) {
		Trace t = _runUnit().getTrace();
		// Messages are written only when trace level 1 is on.
		if(t.traceIsOn(1)){
			t.put(s);
		}
	}
	/**
	 * Write the stack trace of an exception as a debug trace message
	 */
	public synchronized void trace(Throwable t) {
		try {
			StringWriter sw = new StringWriter();
			t.printStackTrace(new PrintWriter(sw));
			trace(sw.toString());
		} catch (Exception e) {
			// A fallback that still records both exceptions if formatting the stack trace fails.
			trace(
				"Exception, "
					+ e.toString()
					+ ", trying to print exception, "
					+ t.toString());
		}
	}
}
