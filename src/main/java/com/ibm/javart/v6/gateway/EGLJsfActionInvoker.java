package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.server.EGLUiBean;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.faces.context.FacesContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Invokes gateway programs on behalf of JSF actions. Handles the logon,
 * logout and expired password processing, and finds or creates the request
 * handler that serves the application page.
 */

public class EGLJsfActionInvoker {

	/**
	 * session Value used as a convienience to access the session.
	 */
	private HttpSession session;

	/**
	 * Copyright string
	 */
	public final static String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000"; //$NON-NLS-1$

	/**
	 * Version
	 */
	public final static String VERSION = "5.1.2";//$NON-NLS-1$

	/**
	 * Version string of product for diagnostics
	 */
	private final static String _version = "EGL"; //$NON-NLS-1$

	/**
	 * Singleton instance of ServletSupport
	 */
	private static ServletSupport _servletSupport = null;

	/**
	 * Indicate whether initialization has been processed.
	 */
	private boolean _initProcessed = false;

	/**
	 * Error package to use on the server
	 */
	private String _serverErrorPackage = null;

	/**
	 * Configuration reference for the servlet and server interface.
	 */
	private ServerConfiguration _servConfig = null;

	/**
	 * Keep state of the dontExpirePage setting
	 */
	private boolean _dontExpirePage = false;

	/**
	 * The set of application IDs that the set of linkages are for. This is
	 * extracted from the parameter of the same name
	 */
	private Hashtable _validApps = null;

	/**
	 * Request and session attribute names used with the JSF interface
	 */
	public static final String EGL_COBOL_LOGIN_COMMAND_PARAMETERS = "com.ibm.egl.cobol.Login.CommandParameters"; //$NON-NLS-1$
	public static final String COBOL_INFO_OBJECT = "com.ibm.egl.cobol.info"; //$NON-NLS-1$

	/**
	 * Variable defined for the Command Paramaters process
	 */
	private HashMap logonParameterMap = null;

	private CobolLogonBean cobolLogonBean = null;

	/**
	 * When Logon is unsuccessful a CSOException is thrown. This logonFlag
	 * contains the exception
	 */
	private CSOException _logonError = null;

	/**
	 * Flag used to determine whether to serve the expired Password Page This
	 * flag is set first server time a page is served and Password Expires.
	 * Subsequent Service posts to this servlet will have the same flag set and
	 * will continue to refer to the expired Password Page.
	 */
	private boolean _serveExpiredPassword = false;

	/**
	 * valid New Password is true when the new Password and confirm New Password
	 * values are valid, and new password has been changed and hpt_expiredpassword
	 * is true If false, while in ExPW page the user id, oldpw, newpw, confirmpw
	 * have to be re-requested, after the service post to the servlet.
	 */
	private boolean _validNewPassword = false;

	/**
	 * valid user id, and password indicator, it is set when UserId, PW <>
	 * null, and Linkage parms are validated
	 */
	private boolean validUserSecurity = false;

	/**
	 * Expired password page variables
	 */
	private final static String EXPIRED_PASSWORD_PAGE = "hptExpiredPasswordPage"; //$NON-NLS-1$
	public final static String CONFIRM_NEWPASSWORD_PARM = "hptConfirmNewPassword"; //$NON-NLS-1$

	/**
	 * public username and password variables
	 */
	private final static String PUBLIC_USERID_PARM = "hptPublicUserId"; //$NON-NLS-1$
	private final static String PUBLIC_PASSWORD_PARM = "hptPublicPassword"; //$NON-NLS-1$

	/**
	 * Variables that define the login processing
	 */
	private final static String LOGON_CHECK_PARM = "hptLogonCheck"; //$NON-NLS-1$
	public final static String LOGON_ERROR = "hptLogonError"; //$NON-NLS-1$
	public final static String NEWPASSWORD_PARM = "hptNewPassword"; //$NON-NLS-1$

	/**
	 * Gateway parameter variables
	 */
	private final static String LOGON_PAGE_PARM = "hptLogonPage"; //$NON-NLS-1$
	private final static String ENTRY_PAGE_PARM = "hptEntryPage"; //$NON-NLS-1$
	private final static String ENTRY_APP_PARM = "hptEntryApp"; //$NON-NLS-1$
	private final static String ERROR_LOG_PARM = "hptErrorLog"; //$NON-NLS-1$
	private final static String LINKAGE_TABLE_PARM = "hptLinkageProperties"; //$NON-NLS-1$
	private final static String RUNTIME_PROPERTIES_PARM = "hptRuntimeProperties"; //$NON-NLS-1$
	private final static String ID_MANAGER_HOST_PARM = "hptIDManagerHost"; //$NON-NLS-1$
	private final static String PROPERTIES_PARM =
		"hptGatewayProperties"; //$NON-NLS-1$
	private final static String DONT_EXPIRE_PARM = "hptDontExpire"; //$NON-NLS-1$
	private final static String DATE_MASK_PARM = "hptDateMask"; //$NON-NLS-1$
	private final static String SERVLET_VERSION_PARM = "hptServletVersion"; //$NON-NLS-1$
	private final static String VALID_APPS_PARM = "hptValidApps"; //$NON-NLS-1$
	private final static String MODIFIER_CLASS_PARM =
		"hptGatewayModifierClass"; //$NON-NLS-1$
	private final static String STATIC_LINKAGE_PARM =
		"hptStaticLinkage"; //$NON-NLS-1$

	/**
	 * Ordinals for all functions managed by this class.
	 */

	//
	// Ordinals used to access _propertyValues array
	//
	private final static int LOGON_PAGE = 0;
	private final static int ENTRY_PAGE = 1;
	private final static int ENTRY_APP = 2;
	private final static int ERROR_LOG = 3;
	private final static int LINKAGE_TABLE = 4;
	private final static int RUNTIME_PROPERTIES = 5;
	private final static int ID_MANAGER_HOST = 6;
	private final static int PROPERTIES = 7;
	private final static int DATE_MASK = 8;
	private final static int SERVLET_VERSION = 9;
	private final static int VALID_APPS = 10;
	private final static int MODIFIER_CLASS = 11;
	private final static int LOGON_CHECK = 12;
	private final static int EXPIRED_PASSWORD = 13;
	private final static int PUBLIC_USERID = 14;
	private final static int PUBLIC_PASSWORD = 15;
	private final static int HOST_EXIT = 16;
	private final static int USER_EXIT = 17;
	private final static int STATIC_LINKAGE = 18;

	/**
	 * More variable defined for the Host Exit and User Exit parameters.
	 */
	private final static String HOST_EXIT_PARM =
		"hptHostExitName"; //$NON-NLS-1$
	private final static String USER_EXIT_PARM =
		"hptUserExitClassName"; //$NON-NLS-1$

	/**
	 * All parameters and properties passed into the servlet are recorded here.
	 */
	private String _propertyValues[] = new String[18];

	/**
	 * The names of all servlet parameters required by this class.
	 */
	private static final String[] _propertyNames =
		{
			LOGON_PAGE_PARM,
			ENTRY_PAGE_PARM,
			ENTRY_APP_PARM,
			ERROR_LOG_PARM,
			LINKAGE_TABLE_PARM,
			RUNTIME_PROPERTIES_PARM,
			ID_MANAGER_HOST_PARM,
			PROPERTIES_PARM,
			DATE_MASK_PARM,
			SERVLET_VERSION_PARM,
			VALID_APPS_PARM,
			MODIFIER_CLASS_PARM,
			LOGON_CHECK_PARM,
			EXPIRED_PASSWORD_PAGE,
			PUBLIC_USERID_PARM,
			PUBLIC_PASSWORD_PARM,
			HOST_EXIT_PARM,
			USER_EXIT_PARM,
			STATIC_LINKAGE_PARM };

	/**
	 * getProperty name table
	 */
	private static final String GATEWAY_PARM = "hptGatewayObject"; //$NON-NLS-1$
	private static final String SESSION_DATA_PARM = "hptGatewaySessionData"; //$NON-NLS-1$
	private static final String USERID_PARM = "hptUserid"; //$NON-NLS-1$
	private static final String PASSWORD_PARM = "hptPassword"; //$NON-NLS-1$
	private static final String SESSION_ID_PARM = "hptSessionId"; //$NON-NLS-1$
	public static final String CHECK_DIGIT_PARM = "hptPageId"; //$NON-NLS-1$
	public static final String PROGRAM_PARM = "hptAppId"; //$NON-NLS-1$
	public static final String EXEC_PARM = "hptExec"; //$NON-NLS-1$
	public static final String EXPIRED_PASSWORDPAGE_LOGIN =
		"hptExpiredPasswordPageLogin"; //$NON-NLS-1$
	public static final String LOGIN = "hptLogin"; //$NON-NLS-1$
	public static final String LOGOUT = "hptLogout"; //$NON-NLS-1$
	public static final String RECORD_PARM = "hptRecord"; //$NON-NLS-1$
	public static final String ERROR_DATA = "hptErrorData"; //$NON-NLS-1$
	public static final String GATEWAY_URL = "hptGatewayURL"; //$NON-NLS-1$
	public static final String GATEWAY_SECURE_URL = "hptSecureGatewayURL";//$NON-NLS-1$
	public static final String DEFAULT_ERROR_PACKAGE =
		"com.ibm.javart.v6.gateway"; //$NON-NLS-1$

	/**
	 * The name of the application preceded the exec parm
	 */
	private String _appName = null;

	/**
	 * The modifcation to the request and result necessary for this gateway
	 * configuration.
	 */
	private GatewayModifier _modifier = null;

	/**
	 * The application name from the info object
	 */
	private String initialAppName = null;

	/**
	 * Original Jsf data object
	 */
	private CobolInfoObject cobolInfo = null;

	/**
	 * The forward URL, which is initially from the info object
	 */
	private String forwardTo = null;

	public String executeProgram(
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {

		// Get/Create the Session Information
		HttpSession session = request.getSession();
		setSession(session);

		// Get the Jsf(Cobol)Data Object
		cobolInfo =
			(CobolInfoObject) session.getAttribute(COBOL_INFO_OBJECT);

		// Properties are set in the jspInfoObject
		Properties props = cobolInfo.getProperties();

		// Session data is stored per session id
		GatewaySessionData sessionData =
			(GatewaySessionData) session.getAttribute(
				SESSION_DATA_PARM + session.getId());
		trace(
			"\", Check The SessionID: \"" + request.getRequestedSessionId());
		// Check if there is any validity regarding the sessionData
		// userName, and password
		if (sessionData == null) {
			// create javartSessionData and setup
			sessionData = new GatewaySessionData();
			sessionData.setServlet(this);
			sessionData.setJsfInterfaceParm();
			setInitialAppName(cobolInfo.getAppName());

			// check if props are not null do old way
			if (props != null) {
				doInit(cobolInfo, props);
			} else {
				doInit(cobolInfo, session);
			}
			sessionData.setRemoteUser(request.getRemoteUser());
			sessionData.setIDManagerHost(getProperty(ID_MANAGER_HOST));
			sessionData.setLogFileName(getProperty(ERROR_LOG));
			sessionData.setServerErrorPackage(_serverErrorPackage);
			sessionData.setDateMask(getProperty(DATE_MASK));
			// If setup fails, the whole HTTP session is invalidated before rethrowing, so the next
			// request starts with a fresh session.
			try {
				sessionData.setup();
			} catch (GatewayException ge) {
				session.invalidate();
				throw ge;
			}
			// save this to the session
			session.setAttribute(
				SESSION_DATA_PARM + session.getId(),
				sessionData);
		} else {

			// check if props are not null do old way
			if (props != null) {
				doInit(cobolInfo, props);
			} else {
				doInit(cobolInfo, session);
			}
		}

		sessionData.getJsfInterfaceParm().setInputPageRecordName(cobolInfo.getInputPageRecordName());

		// Retrieve the Command Parameters from the object
		logonParameterMap =
			(HashMap) request.getAttribute(EGL_COBOL_LOGIN_COMMAND_PARAMETERS);

		// get the cobol logon bean from request
		cobolLogonBean = (CobolLogonBean) request.getAttribute("CobolLogonBean");//$NON-NLS-1$

		// The logon page is served only once per session data (hasServedLogin), only when no
		// public user is configured, and only when a logon page is configured. Without a logon
		// page the request falls through to the later branches.
		if (!sessionData.getHasLogin()
			&& sessionData.hasServedLogin() == false
			&& !isPublicLogon(sessionData)
			&& getProperty(LOGON_PAGE) != null) {
			// no login yet and no public logon: serve the logon page
			serveLoginPage(request, response, sessionData);
		} else if (
			logonParameterMap != null
				&& !logonParameterMap.isEmpty()
				&& ((logonParameterMap.get(LOGIN) != null)
					|| (logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN)
						!= null))
			|| (isPublicLogon(sessionData) && !sessionData.getHasLogin())) {
			// Validate the UserId and Password with Server
			if (cobolLogonBean != null) {
				processLogin(request, response, sessionData);
			}
		} else if (
			logonParameterMap != null
				&& !logonParameterMap.isEmpty()
				&& logonParameterMap.get(LOGOUT) != null) {

			// process the log out
			if (!isPublicLogon(sessionData)) {
				// TODO not exactly a ras log out for jsf but a equivalent
				resetSecurityFlags();
				sessionData.reset();
				serveLoginPage(request, response, sessionData);
			}

		} else {
			// get the appName from the infobean
			String appName = cobolInfo.getAppName();
			// at this point we have a valid sessionData and we have an App Name
			// from the url.
			sessionData.setAppName(appName);
			serveApplicationPage(request, response, sessionData);
		}

		// Each branch above records the page to forward to on the JSF interface. A null forward
		// means errors were displayed instead.
		return sessionData.getJsfInterfaceParm().getForward();

	}

	public void serveLoginPage(
		HttpServletRequest request,
		HttpServletResponse response,
		GatewaySessionData sessionData)
		throws GatewayException {
		sessionData.setHasServedLogin(true);
		sessionData.getJsfInterfaceParm().setForward(getProperty(LOGON_PAGE));

		try {
			// When a logon error is pending, the forward is cleared and the error is displayed in
			// place of the logon page.
			if (getLogonError() != null) {
				sessionData.getJsfInterfaceParm().setError(
					null,
					"Error Occured: " + getLogonError().getMessage());
				sessionData.getJsfInterfaceParm().setForward(null);
				sessionData.getJsfInterfaceParm().displayErrors();
			}
		} catch (Exception ex) {
			throw new GatewayException(ex, ex.getMessage());
		}
	}
	
	private void setSession(HttpSession session) {
		this.session = session;
	}
	
	private HttpSession getSession() {
		return this.session;
	}

	/**
	 * Serves the page of the current application. The application name and
	 * session ID are taken from the bean of the current page, if any. A request
	 * handler is then looked up or created and its task is performed. If no
	 * application name, session ID or exec request is available, an error is
	 * set on the JSF interface instead.
	 */
	public void serveApplicationPage(
		HttpServletRequest request,
		HttpServletResponse response,
		GatewaySessionData sessionData)
		throws ServletException {
		byte ssm = 0;
		String appName = null;
		String exec = null;
		String sessionID = null;

		// get cobol bean values
		EGLUiBean uiBean =
			(EGLUiBean) (sessionData
				.getJsfInterfaceParm()
				.getSessionData()
				.getBeanForCurrentPage());

		if (uiBean != null) {
			appName = uiBean.getAppID();
			sessionID = uiBean.getSessionID();
		}

		// The application name from the session data wins whenever the page bean reports a
		// different name or none.
		if (appName == null || !appName.equals(sessionData.getAppName())) {
			appName = sessionData.getAppName();
		}

		boolean login = false;
		if (logonParameterMap != null
			&& !logonParameterMap.isEmpty()
			&& logonParameterMap.get(LOGIN) != null) {
			login = true;
		}

		// TODO need better solution for rerun of application through web studio
		sessionData
			.getJsfInterfaceParm()
			.getSessionData()
			.getCommandParameters();
		boolean hyperLinkFlag =
			sessionData
				.getJsfInterfaceParm()
				.getSessionData()
				.getHyperlinkFlag();

		// A hyperlink request is treated as a re-execution, which routes handler lookup by URL
		// below.
		if (hyperLinkFlag) {
			exec = "Y";
		}

		// TODO figure out how an update will be triggered?

		sessionData.trace(
			"App: \"" + appName + "\", exec: \"" + exec + "\"");

		if (appName == null
			&& sessionID == null
			&& exec == null
			&& !login) {

			// Nothing identifies the application, report an error
			sessionData.trace("Serve Entry point page");

			try {
				sessionData.getJsfInterfaceParm().setError(null, "No Application Name was Specified and the SessionID and Exec Parm were null");
				sessionData.getJsfInterfaceParm().displayErrors();
				
				sessionData.getJsfInterfaceParm().setForward(null);
			} catch (Exception ex) {
				throw new GatewayException(ex, ex.getMessage());
			}

			return;
		}

		GatewayRequestHandler handler = null;

		// Start of actual service
		try {
			// After a login a new handler is always created, even if one already exists for this
			// URL.
			if (login) {
				handler =
					getNewHandler(
						sessionData,
						appName,
						getFullURL(request));
			} else if (exec != null) {
				// re-execution of the program
				handler =
					sessionData.handlerFromURLAndApp(
						getServletSupport().encodeURL(
							response,
							getFullURL(request)),
						appName);

				if (handler != null) {
					setHandlerInfo(
						handler,
						sessionData,
						appName,
						getServletSupport().encodeURL(
							response,
							getFullURL(request)));
					handler.getServerRequest().setSsm(ssm);
					handler.getServerRequest().setLinkage(
						handler.getLinkage());
				} else {
					sessionData.trace("   Create a new one");
					handler =
						getNewHandler(
							sessionData,
							appName,
							getServletSupport().encodeURL(
								response,
								getFullURL(request)));
				}

			} else {
				// exec == null
				// search for running transaction
				sessionData.trace(
					"Find handler from "
						+ "session id and app");

				// first we try the sessionID if the page is up
				if (sessionID != null) {
					handler =
						sessionData.handlerFromSessionIDAndApp(
							sessionID,
							appName);
				}

				// otherwise use the JSF handler of the session
				if (handler == null) {
					handler = sessionData.getJsfHandler();
					if (handler != null) {
						setHandlerInfo(
							handler,
							sessionData,
							appName,
							getServletSupport().encodeURL(
								response,
								getFullURL(request)));
						handler.getServerRequest().setSsm(ssm);
						handler.getServerRequest().setLinkage(
							handler.getLinkage());
						// The JSF handler may not carry session data yet, so it is attached here
						// only when missing.
						if (handler.getGatewaySessionData() == null) {
							handler.setSessionData(sessionData);
						}
					}
				}

			}

			// Scenario for a new handler
			if (handler == null) {

				sessionData.trace("   Create a new one");

				handler =
					getNewHandler(
						sessionData,
						appName,
						getFullURL(request)); // TODO: Modify a check of server resource

			}

			if (handler == null) {
				// This should not happen. Just in case
				// something's totally wrong.
				sessionData.trace(
					"No handler found...serve entry point page");
				return;
			}

			// at this point we have a valid handler
			try {
				handler.performTask(request, response);
			} catch (RequestTermination rt) {
				// The process this handler was running is done.
				// Remove it.
				sessionData.removeHandler(handler);
				handler = null;
			}
		} catch (Exception e) {
			throw new GatewayException(e, e.getMessage());
		}
	} //end service
	
	
	
	
	
	
	/**
	 * This method returns the trimmed parameter value from the request. If the
	 * request has no non-empty value, the query string is searched.
	 * 
	 * @param request
	 * @param key
	 * @return <code>String</code>
	 */

	public String getValue(HttpServletRequest request, String key) {

		String value = null;
		String[] parmValues = request.getParameterValues(key);
		// Only the first of several values for the key is used. A blank value falls back to the
		// query string.
		if (parmValues != null)
			value = parmValues[0];

		if (value != null) {
			value = value.trim();
			if (value.length() == 0)
				value = null;
		}

		if (value == null) {
			value = getValueFromQueryString(request, key);
		}
		return value;
	}

	/**
	 * This method returns the trimmed value of a key from the query string of
	 * a request
	 * 
	 * @param request
	 * @param key
	 * @return <code>String</code>
	 */

	public String getValueFromQueryString(HttpServletRequest request, String key) {
		Hashtable values = null;
		String value = null;

		values = queryStringAsHashtable(request);
		value = (String) values.get(key);

		if (value != null) {
			value = value.trim();
			if (value.length() == 0)
				value = null;
		}
		return value;
	}

	/**
	 * This method parses the query string into a hashtable
	 * 
	 * @param request
	 * @return non-null hash Table
	 */
	public Hashtable queryStringAsHashtable(HttpServletRequest request) {

		String qs = request.getQueryString();
		if (qs == null) {
			// An empty table is returned when there is no query string, so callers never receive
			// null.
			return new Hashtable();
		}
		return parseParms(qs);
	}

	/**
	 * @param query
	 *            String representing CGI input parameters as from the query string
	 * @return Properties with parsed parms
	 */

	public Properties parseParms(String query) {

		Properties hash = new Properties();

		StreamTokenizer tok = new StreamTokenizer(new StringReader(query));
		tok.resetSyntax();
		// '&' and '=' act as separators, so the input is read as alternating keys and values. For
		// "a=1&b=x" the result is a=1.0 and b=x, because digits are word characters and are
		// therefore not read as numbers.
		tok.whitespaceChars('&', '&');
		tok.whitespaceChars('=', '=');
		tok.whitespaceChars(0, 32);
		tok.quoteChar('\'');
		tok.quoteChar('"');
		tok.wordChars('a', 'z');
		tok.wordChars('A', 'Z');
		tok.wordChars(160, 255);
		tok.wordChars('0', '9');
		tok.wordChars('+', '+');
		tok.wordChars('<', '<');
		tok.wordChars('>', '>');
		tok.wordChars('%', '%');
		tok.wordChars('*', '*');
		tok.wordChars('(', '(');
		tok.wordChars(')', ')');
		tok.wordChars(',', ',');
		tok.wordChars('_', '_');
		tok.wordChars('-', '-');
		tok.wordChars('.', '.');
		tok.wordChars('/', '/');
		tok.wordChars(':', ':');
		tok.wordChars(';', ';');
		tok.wordChars('?', '?');
		tok.wordChars('!', '!');
		tok.wordChars('@', '@');
		tok.wordChars('#', '#');
		tok.wordChars('$', '$');
		tok.wordChars('^', '^');
		tok.wordChars('\\', '\\');

		String key = null;
		boolean errFlag = false;
		boolean expecting_value = false;

		try {
			int c;
			while (true) {
				c = tok.nextToken();
				switch (c) {
					case StreamTokenizer.TT_WORD :
					// A quoted value counts as one word. A key followed by another key or a value,
					// without '=', still pairs the two tokens.
					case '\"' :
						if (expecting_value) {
							hash.put(key, tok.sval);
							expecting_value = false;
						} else {
							key = tok.sval;
							expecting_value = true;
						}
						break;
					case StreamTokenizer.TT_NUMBER :
						if (expecting_value) {
							hash.put(key, String.valueOf(tok.nval));
							expecting_value = false;
						} else {
							// Any token that cannot act as a key ends parsing, and the pairs read
							// so far are returned.
							errFlag = true;
							return hash;
						}
						break;
					case StreamTokenizer.TT_EOF :
						return hash;
					case StreamTokenizer.TT_EOL :
						break;
					default :
						errFlag = true;
						return hash;
				}
			}
		} catch (IOException ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}
		return hash;
	}
//end parseParms

	/**
	 * Method setAppName. Set the app name in cases where it is resolved after
	 * init processing
	 * 
	 * @param appName
	 */
	public void setAppName(String appName) {
		_appName = appName;
	}
	

	/**
	 * Obtain the property value stored for the given property ordinal.
	 */
	public String getProperty(int property) {
		return _propertyValues[property];
	}

	/**
	 * Method getLogFileName.
	 * 
	 * @return String
	 */
	public String getLogFileName() {
		return getProperty(ERROR_LOG);
	}

	/**
	 * Validates the initialization parameters. Nothing is checked at present.
	 */
	private void validateParms() throws GatewayException {
	} // end validateParms()

	/**
	 * Method setValidApps.
	 * 
	 * @param apps
	 */
	private void setValidApps(String apps) {

		int index = -1;
		// if appData is null then return immediately
		if (apps == null) {
			return;
		}

		// remove double quote at the beginning and end
		apps = apps.trim();
		// Strips at most one leading and one trailing double quote before splitting.
		if (apps.length() != 0 && apps.charAt(0) == '\"') {
			apps = apps.substring(1);
		}
		if (apps.length() != 0 && apps.charAt(apps.length() - 1) == '\"') {
			apps = apps.substring(0, apps.length() - 1);
		}
		apps = apps.trim();
		if (apps.length() == 0) {
			return;
		}

		_validApps = new Hashtable();

		String key = null;
		// Splits a comma list such as "\"APP1, APP2*,\"" into the keys APP1 and APP2*. The outer
		// quotes were stripped above, and empty items between commas are dropped.
		while (apps.length() != 0) {
			index = apps.indexOf(",");
			if (index == -1) {
				key = apps.trim();
				apps = new String();
			} else {
				key = apps.substring(0, index).trim();
				// copy string after , to end
				apps = apps.substring(index + 1);
			}
			if (key.length() != 0) {
				_validApps.put(key, key);
			}
		}

	}

	/**
	 * Initialization from the gateway properties file named by the
	 * hptGatewayProperties context init parameter. Does nothing if
	 * initialization has already been processed.
	 */
	public synchronized void doInit(CobolInfoObject info, HttpSession session)
		throws Exception {
		// Initialization runs once per invoker. _initProcessed is set only at the end of
		// handleLinkageValues, so a failed init is retried on the next request.
		if (_initProcessed) {
			// skip it if it has been already processed
			return;
		}

		// Obtain initialization parms and store them in the
		// _propertyValues array.
		Hashtable gwProperties = new Hashtable();

		// Name of the deployment properties file
		String gatewayProperties =
			FacesContext
				.getCurrentInstance()
				.getExternalContext()
				.getInitParameter(
				PROPERTIES_PARM);

		if (gatewayProperties != null
			&& gatewayProperties.trim().length() != 0) {
			try {
				Properties gwPropertiesf = new Properties();
				FileInputStream defaultStream =
					new FileInputStream(gatewayProperties);
				gwPropertiesf.load(defaultStream);
				defaultStream.close();
				gwProperties = new Properties();
				String property;
				String value;
				for (Enumeration properties =
					gwPropertiesf.propertyNames();
					properties.hasMoreElements();
					) {

					property = (String) properties.nextElement();
					value = (String) gwPropertiesf.get(property);
					// Keys are lower-cased here and looked up with the lower-cased parameter names
					// below, so property names in the file match regardless of case.
					gwProperties.put(property.toLowerCase(), value);
				}

				// The loop stops one short of _propertyNames, so the last name, hptStaticLinkage,
				// is never copied into _propertyValues; that keeps every index below 18, the
				// array's length. The static linkage is instead read straight from the properties
				// in handleLinkageValues.
				for (int i = 0; i < _propertyNames.length - 1; i++) {
					value =
						(String) gwProperties.get(
							_propertyNames[i].toLowerCase());
					if (value != null) {
						_propertyValues[i] = value;
					}
				}

				handleLinkageValues(gwProperties);

			} catch (IOException e) {
				System.err.println(e);
				throw new GatewayException(e, e.getMessage());
			}
		}
	}//end doInit

	/**
	 * Initialization from the properties of the info object. Does nothing if
	 * initialization has already been processed.
	 */
	public synchronized void doInit(
		CobolInfoObject info,
		Properties props)
		throws Exception {
		// Same one-time guard as the file-based doInit. The info object's properties are used as
		// is, so their keys must already be lower case to be found.
		if (_initProcessed) {
			// skip it if it has been already processed
			return;
		}

		// Obtain initialization parms and store them in the
		// _propertyValues array.
		Hashtable gwProperties = props;
		String value;

		for (int i = 0; i < _propertyNames.length - 1; i++) {
			value =
				(String) gwProperties.get(
					_propertyNames[i].toLowerCase());
			if (value != null) {
				_propertyValues[i] = value;
			}
		}
		handleLinkageValues(gwProperties);
	}

	/**
	 * Completes initialization: sets the entry app and valid apps, prints the
	 * parameters and creates the server configuration from the static linkage
	 * or the linkage properties.
	 * 
	 * @param prop
	 * @exception Exception
	 */
	public synchronized void handleLinkageValues(Hashtable prop)
		throws Exception {

		// set the app name
		_propertyValues[ENTRY_APP] = getInitialAppName();

		// Process valid Apps
		setValidApps(getProperty(VALID_APPS));

		// trace out the initial parms and their property value
		System.out.println(
			"*******************************************************");
		System.out.println(
			"IBM Websphere Studio Enterprise Developer 5.1.2 Jsf Action Invoker: EGL");
		System.out.println(COPYRIGHT);
		System.out.println(
			"*******************************************************");
		for (int i = 0; i < _propertyNames.length - 1; i++) {
			System.out.println(_propertyNames[i] + "=\"" + _propertyValues[i] + "\"");
		}
		System.out.println(
			"*******************************************************");
		System.out.println("CLASSPATH:" + System.getProperty("java.class.path"));
		System.out.println(
			"*******************************************************");

		if (_serverErrorPackage == null
			|| _serverErrorPackage.trim().length() == 0) {
			_serverErrorPackage = DEFAULT_ERROR_PACKAGE;
		}

		// The static linkage value must be a Properties object stored under the lower-cased key.
		// When it is present it takes precedence over the linkage properties file name.
		Properties csoProperties = (Properties) prop.get(STATIC_LINKAGE_PARM.toLowerCase());

		// exception
		if (csoProperties == null) {
			Object[] msgParms = { STATIC_LINKAGE_PARM };
			String linkagePropertyName = (String) prop.get(LINKAGE_TABLE_PARM.toLowerCase());

			if (linkagePropertyName == null) {
				msgParms[0] = LINKAGE_TABLE_PARM;
			}

			// With neither a static linkage nor a linkage table name there is no way to build the
			// server configuration, so init fails and _initProcessed stays false.
			if (csoProperties == null && linkagePropertyName == null) {
				GatewayException ge =	new GatewayException("VGJ0614E", msgParms);
				System.out.println(ge.getMessage());
				throw ge;
			}
		}
		try {
			if (csoProperties != null) {
				_servConfig = new ServerConfiguration(csoProperties);
			} else {
				String linkagePropertyName =
					(String) prop.get(
						LINKAGE_TABLE_PARM.toLowerCase());
				_servConfig = new ServerConfiguration(linkagePropertyName);
			}

		} catch (CSOException ce) {
			throw new GatewayException(ce, ce.getMessage());
		}
		// Set only after the server configuration exists. A CSOException above leaves init to be
		// repeated.
		_initProcessed = true;

		// validate the init parms
		validateParms();
	}

	/**
	 * Trace the passed message if logging is enabled.
	 */
	public synchronized void trace(String traceString) {
		// Tracing is on only when an error log is configured. The file is opened in append mode
		// and closed on every call.
		if (getLogFileName() == null)
			return;
		try {
			PrintWriter out =
				new PrintWriter(
					new FileOutputStream(getLogFileName(), true),
					true);
			out.println(traceString);
			out.close();
		} catch (Exception e) {
			System.err.println(
				"Exception, "
					+ e.toString()
					+ ", trying to trace, "
					+ traceString);
		}
	}

	/**
	 * Trace the passed exception.
	 */
	public synchronized void trace(Throwable th) {
		if (getLogFileName() == null)
			return;
		try {
			PrintWriter out =
				new PrintWriter(
					new FileOutputStream(getLogFileName(), true),
					true);
			th.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			// Failing to print the stack trace falls back to the string form, which itself returns
			// silently if the log cannot be opened.
			trace(
				"Exception, "
					+ e.toString()
					+ ", trying to print exception, "
					+ th.toString());
		}
	}

	/**
	 * Construct a new request handler for the application with the given
	 * application ID.
	 */
	private GatewayRequestHandler getNewHandler(
		GatewaySessionData sessionData,
		String name,
		String url)
		throws ServletException {

		// Check if application is valid
		if (!isValidApp(name)) {
			Object[] parms = { name };
			// Names rejected by the valid-apps patterns fail with VGJ0615E before any handler is
			// created or added to the session.
			throw new GatewayException("VGJ0615E", new String[]{name});
		}

		GatewayRequestHandler handler = new GatewayRequestHandler();
		setHandlerInfo(handler, sessionData, name, url);
		sessionData.addHandler(handler);
		return handler;
	}

	/**
	 * Also set the handler info, particularly if the handler was found based on
	 * URL from the JavartSessionData Object
	 */
	private void setHandlerInfo(
		GatewayRequestHandler handler,
		GatewaySessionData sessionData,
		String name,
		String url)
		throws GatewayException {
		// getLinkage throws when no linkage exists for the name, so a handler is never left
		// without a linkage.
		handler.setLinkage(getLinkage(name));
		handler.setProgramName(name);
		handler.setURL(url);
		// Note: Userid and Password is the one in gwSessionData and not from
		// the parms from the request
		handler.setUserid(sessionData.getUserid());
		handler.setPassword(sessionData.getPassword());
		handler.setDontExpire(_dontExpirePage); // hold this value here as well.
	}

	/**
	 * Returns true if the application ID is valid for this servlet
	 */
	private boolean isValidApp(String name) {
		// When no valid-apps list was configured, or it parsed to nothing, every application name
		// is accepted.
		if (_validApps == null || _validApps.isEmpty()) {
			return true;
		}

		// Not null nor empty
		// Look for patterns that match the provided name
		String searchString = name;
		// Tries the exact name first, then ever shorter prefixes with "*" appended. For "ABC" the
		// keys tried are "ABC", "ABC*", "AB*", "A*" and "*", so a valid-apps entry of "AB*" or "*"
		// admits it.
		for (int i = name.length() + 1; i >= 0; i--) {
			String pattern = (String) _validApps.get(searchString);
			if (pattern != null) {
				return true;
			}
			searchString =
				(name.substring(0, i == 0 ? i : i - 1) + "*");
		}
		return false;
	}

	/**
	 * Get the linkage information from the App ID.
	 */
	public ApplicationLinkage getLinkage(String name)
		throws GatewayException {
		// Load the host configuration from the name of the applicaiton ID
		ApplicationLinkage linkage = null;

		try {
			// get the linkage for this application
			linkage = _servConfig.getLinkageManager().getLinkage(name);
		} catch (CSOException ce) {
			trace(
				new Date().toString()
					+ " - "
					+ " - "
					+ ce.getMessage());
			throw new GatewayException(ce, ce.getMessage());
		}

		// The linkage manager returning no entry for the name is reported as VGJ0600E.
		if (linkage == null) {
			Object[] parms = { name };
			throw new GatewayException("VGJ0600E", parms);
		}
		return linkage;
		// end get linkage
	}

	/**
	 * Returns the application name.
	 */
	public String getAppName() {
		return _appName;
	}


	/**
	 * Returns the name of the host exit from the hptHostExitName parameter.
	 */
	public String getHostExitName() {
		return getProperty(HOST_EXIT);
	}

	/**
	 * Method getGatewayModifier.
	 * 
	 * @return GatewayModifier
	 * @exception GatewayException
	 */

	GatewayModifier getGatewayModifier() throws GatewayException
	{
		// The created modifier is cached, but the default modifier is not, so a new one is
		// returned on every call when no class is configured.
		if (_modifier != null) {
			// already setup
			return _modifier;
		}

		// get the name of the modifier class
		String gatewayModifierClass = getProperty(MODIFIER_CLASS);

		// if not specified, use the default modifier
		if (gatewayModifierClass == null) {
			return new DefaultGatewayModifier();
		}

		// get the class by name
		Class modifierClass = null;
		try {
			modifierClass = Class.forName(gatewayModifierClass);
		} catch (ClassNotFoundException e) {
			throw new GatewayException(
				e,
				"The "
					+ MODIFIER_CLASS_PARM
					+ " gateway parameter, "
					+ gatewayModifierClass
					+ ", does not specify a valid class.");
		}

		if (modifierClass == null) {
			throw new GatewayException(
				"The "
					+ MODIFIER_CLASS_PARM
					+ " gateway parameter, "
					+ gatewayModifierClass
					+ ", does not specify a valid class.");
		}

		// try to instantiate the class and get the modifier interface
		try {
			// Any instantiation failure, including a class that does not implement
			// GatewayModifier, is reported as an inability to instantiate.
			_modifier = (GatewayModifier) modifierClass.newInstance();
		} catch (Throwable ex) {
			throw new GatewayException(
				ex,
				"Unable to instantiate the "
					+ MODIFIER_CLASS_PARM
					+ " gateway parameter, "
					+ gatewayModifierClass
					+ ".");
		}

		if (_modifier == null) {
			throw new GatewayException(
				"Unable to instantiate the "
					+ MODIFIER_CLASS_PARM
					+ " gateway parameter, "
					+ gatewayModifierClass
					+ ".");
		}

		// return the modifier
		return _modifier;
	}

	/**
	 * getInitialAppName.
	 * 
	 * @return String
	 */
	public String getInitialAppName() {
		return initialAppName;
	}

	/**
	 * setInitialAppName.
	 * 
	 * @param appName
	 */
	public void setInitialAppName(String appName) {
		initialAppName = appName;
	}

	/**
	 * Creates the logon checker named by the "hptLogonCheck" parameter.
	 * 
	 * @param logonCheck
	 * @param sessionData
	 * @return the logon checker, or null if the parameter is not set
	 */
	public LogonChecker getLogonCheckerObject(
		String logonCheck,
		GatewaySessionData sessionData)
		throws GatewayException {

		LogonChecker logonChecker = null;

		Class loadedClass = null;

		// A blank or missing hptLogonCheck means no checker, and the caller then skips credential
		// checking.
		if (logonCheck == null || logonCheck.trim().length() == 0) {
			return null;
		}

		try {
			loadedClass = Class.forName(logonCheck);
		} catch (ClassNotFoundException ce) {
			sessionData.trace(
				"Class identified in "
					+ LOGON_CHECK_PARM
					+ " can not be found.");
			throw new GatewayException(
				"VGJ0616E",
				new String[]{LOGON_CHECK_PARM, logonCheck});
		}

		try {
			logonChecker = (LogonChecker) loadedClass.newInstance();
		} catch (InstantiationException ie) {
			sessionData.trace(
				"Can not instantiate the instance of identified class in "
					+ LOGON_CHECK_PARM
					+ " parameter");
			throw new GatewayException(
				"VGJ0616E",
				new String[]{LOGON_CHECK_PARM, logonCheck});
		} catch (IllegalAccessException iae) {

			sessionData.trace(
				"IllegalAccessException, during the instantiation of the identified class in "
					+ LOGON_CHECK_PARM
					+ " parameter");
			throw new GatewayException(
				"VGJ0616E",
				new String[]{LOGON_CHECK_PARM, logonCheck});
		}

		return logonChecker;
	} // getLogonCheckerObject

	/**
	 * Sets the _logonError.
	 * 
	 * @param e
	 *            The _logonError to set
	 */
	public void setLogonError(CSOException e) {
		_logonError = e;
	}

	/**
	 * Returns the _logonError.
	 * 
	 * @return CSOException
	 */
	public CSOException getLogonError() {
		return _logonError;
	}

	/**
	 * Method isPublicLogon gets the public user id and public password values.
	 * If both are set, returns true; with PublicUserId not set, but
	 * PublicPassword set or vice versa, throws exceptions.
	 * 
	 * @param session
	 *            session data used for tracing
	 * @return boolean
	 */
	public boolean isPublicLogon(GatewaySessionData session)
		throws GatewayException {
		boolean publicLogon = false;
		boolean isValidPublicUserId = false;
		String publicUserId = null;
		String publicPassword = null;

		// Blank values count as unset. Setting only one of the public user id and password is a
		// configuration error.
		if (getProperty(PUBLIC_USERID) == null
			|| getProperty(PUBLIC_USERID).trim().length() == 0) {
		} else {
			publicUserId = getProperty(PUBLIC_USERID);
		}
		if (getProperty(PUBLIC_PASSWORD) == null
			|| getProperty(PUBLIC_PASSWORD).trim().length() == 0) {
		} else {
			publicPassword = getProperty(PUBLIC_PASSWORD);
		}

		if (publicUserId != null && publicPassword == null) {
			throw new GatewayException(
				"VGJ0614E",
				new Object[]{PUBLIC_PASSWORD_PARM});
		}
		if (publicUserId == null && publicPassword != null) {
			throw new GatewayException(
				"VGJ0614E",
				new Object[]{PUBLIC_USERID_PARM});
		}

		if (publicUserId != null) {
			session.trace("Public Logon Parameters are set...");
			publicLogon = true;
		} 
		return publicLogon;
	} // isPublicUser()

	/**
	 * boolean check whether newpassword, and confirmnewpassword are valid
	 * 
	 * @return boolean
	 */
	public boolean isNewPasswordValid() {
		return _validNewPassword;

	}

	/**
	 * Method processLogin. Determines if the login parameters are OK or if a
	 * re-display of the logon page is necessary.
	 * 
	 * @param request
	 * @param response
	 * @param sessionData
	 */
	public void processLogin(
		HttpServletRequest request,
		HttpServletResponse response,
		GatewaySessionData sessionData)
		throws ServletException {
		LogonChecker logonChecker = null;

		// Arriving from the expired-password page is remembered so processExpiredPassword does not
		// serve that page again.
		if (logonParameterMap != null
			&& logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN) != null) {
			_serveExpiredPassword = true;

		}

		// Clears any error from the previous attempt so it is not shown again on success.
		if (getLogonError() != null) {
			setLogonError(null);
		}

		ServerRequest srvRequest = new ServerRequest();

		String userid;
		String password;

		// With public logon configured, the credentials always come from the hptPublicUserId and
		// hptPublicPassword parameters instead of the logon bean.
		if (!isPublicLogon(sessionData)) {
			// Retrieve the Userid and password data from
			// the
			// cobolLogonBean
			String auid = cobolLogonBean.getUsername();
			userid = auid != null ? auid : null;
			srvRequest.setUserid(userid);

			String apw = cobolLogonBean.getPassword();
			password = apw != null ? apw : null;
			srvRequest.setPassword(password);
		} else {
			userid = getProperty(PUBLIC_USERID);
			srvRequest.setUserid(userid);
			password = getProperty(PUBLIC_PASSWORD);
			srvRequest.setPassword(password);
		}

		if (userid != null) {
			sessionData.trace("Userid:\"" + userid + "\"");
		}
		if (password != null) {
			String pw = "*****************************";

			sessionData.trace(
				"Password:\"" + pw.substring(0, Math.min(password.length(), pw.length())) + "\"");
		}

		// intialize the logon checker object
		LogonChecker logonCheckerObj =
			getLogonCheckerObject(getProperty(LOGON_CHECK), sessionData);

		if (logonCheckerObj != null) {
			// Logon checker exists
			try {
				// The checker validates credentials only on a normal login. On a post from the
				// expired-password page, validUserSecurity keeps its earlier value and the
				// password change below decides the outcome.
				if (logonParameterMap == null
					|| logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN)
						== null)
					validUserSecurity =
						logonCheckerObj.isUserValid(
							userid,
							password); // Check
									   // CSOHandler
									   // approach
			} catch (CSOException e) {
				setLogonError(e);
				sessionData.trace(e.getMessage());
				// CSO8001E, CSO8002E and CSO8003E on a normal login send the user back to the
				// logon page, or fail outright for a public user who has no page to correct.
				// CSO8000E is handled separately and leads to the expired-password page.
				if ((logonParameterMap == null
					|| logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN)
						== null)
					&& (e.getMessageID().equals("CSO8002E")
						|| e.getMessageID().equals("CSO8001E")
						|| e.getMessageID().equals("CSO8003E"))) {
					// Any error coming from CSO API are fatal
					if (!isPublicLogon(sessionData))
						serveLoginPage(request, response, sessionData);
					else {
						throw new GatewayException(
							"VGJ0617E",
							null);
					}
					return;
				} else if (e.getMessageID().equals("CSO8000E")) {
					if (!isPublicLogon(sessionData))
						serveExpiredPasswordPage(
							request,
							response,
							sessionData);
					else {
						throw new GatewayException(
							"VGJ0617E",
							null);
					}
					return;
				} else if (e.getMessageID().equals("CSO8004E")) {
					throw new GatewayException(e, e.getMessage());
				}
			}
			// Reached only after a post from the expired-password page. A successful change
			// replaces the credentials with the new password for the server check below.
			if (!validUserSecurity
				&& logonParameterMap != null
				&& logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN)
					!= null) { // now
						// the
						// expiredPWapge
						// was
						// served
				sessionData.trace(
					"ExpiredPassword Page was served before.");
				processExpiredPassword(
					request,
					response,
					srvRequest,
					sessionData,
					logonCheckerObj);
				// reset
				// validUserSecurity
				// to true only when
				// new password is
				// valid, then
				// userid, passwowrd
				// are set to newpw
				// and confirmNewpw

				if (isNewPasswordValid()) {
					validUserSecurity = true;
					userid = srvRequest.getUserid();
					password = srvRequest.getPassword();
				}

			} // end if here
		}

		//	 logon checkor not in place
		if (logonCheckerObj == null) {
			sessionData.trace(
				LOGON_CHECK_PARM + " parameter is not set.");
			validUserSecurity = true;
		}

		boolean valid = sessionData.getServer().validateUser(srvRequest);

		// The login succeeds only when the server accepts the request and the checker step passed.
		// The program named by hptAppId in the command parameters is served first, otherwise the
		// entry app.
		if (valid && validUserSecurity) {
			sessionData.setUserid(userid);
			sessionData.setPassword(password);
			sessionData.setHasLogin(true);
			
			// check for the appName from the command parameters
			String appName = null;
			if(logonParameterMap != null) {
				appName= (String)logonParameterMap.get(PROGRAM_PARM);
			}
			
			// if it does not exist then set to default
			if(appName == null) {
				appName = getProperty(ENTRY_APP);
			}
			
			// set the app name
			sessionData.setAppName(appName);
			
			

			serveApplicationPage(request, response, sessionData);
		}

		// A failed checker result on a normal login also redisplays the signon page.
		if (valid == false
			|| (!validUserSecurity
				&& (logonParameterMap == null
					|| logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN) == null))) {
			// Signon failed, so redisplay the signon
			// page.
			serveLoginPage(request, response, sessionData);
		}

		return;
	}

	public void resetSecurityFlags() {
		// Clears the expired-password and validation state kept on this invoker between requests.
		_serveExpiredPassword = false;
		_validNewPassword = false;
		validUserSecurity = false;
	}

	/**
	 * Changes the password with the values from the logon bean. Throws a
	 * CSOException if a value is missing or the new passwords do not match.
	 */

	public void setNewPassword(
		HttpServletRequest request,
		HttpServletResponse response,
		ServerRequest srvRequest,
		GatewaySessionData sessionData,
		LogonChecker logonCheckerObj)
		throws ServletException, CSOException {
		String pw;
		String nullEntry = ""; //$NON-NLS-1$
		sessionData.trace("setting NewPassword...");

		// Retrieve the Userid data from the object
		String auid = cobolLogonBean.getUsername();
		String userid = auid != null ? auid : null;

		if (userid == null || userid.trim().length() == 0) {
			nullEntry += " *userid";
			sessionData.trace("Null UserId");
		} else {
			pw = "*****************************";
			sessionData.trace(
				"Userid:\"" + pw.substring(0, Math.min(userid.length(), pw.length())) + "\"");
		}

		// Retrieve the old Password data from the object
		String apw = cobolLogonBean.getPassword();
		String password = apw != null ? apw : null;

		if (password == null || password.trim().length() == 0) {
			nullEntry += " *oldpassword";
			sessionData.trace("Null OldPassword");
		} else {
			pw = "*****************************";
			sessionData.trace(
				"OldPassword:\""
					+ pw.substring(0, Math.min(password.length(), pw.length()))
					+ "\"");
		}

		// Retrieve the new Password data from the object
		String anpw = cobolLogonBean.getNewPassword();
		String newpassword = anpw != null ? anpw : null;

		if (newpassword == null || newpassword.trim().length() == 0) {
			nullEntry += " *newpassword";
			sessionData.trace("Null NewPassword");
		} else {
			pw = "*****************************";
			sessionData.trace(
				"NewPassword:\""
					+ pw.substring(0, Math.min(newpassword.length(), pw.length()))
					+ "\"");
		}

		// Retrieve the confirm new Password data from the object
		String acnpw = cobolLogonBean.getConfirmNewPassword();
		String confirm_newpassword = acnpw != null ? acnpw : null;

		if (confirm_newpassword == null
			|| confirm_newpassword.trim().length() == 0) {
			nullEntry += " *confirm_newpassword";
			sessionData.trace("Null Confirm_NewPassword");
		} else {
			pw = "*****************************";
			sessionData.trace(
				"ConfirmedNewPassword:\""
					+ pw.substring(0, Math.min(confirm_newpassword.length(), pw.length()))
					+ "\"");
		}

		// nullEntry starts empty and gains one marker per missing value, for example " *userid
		// *newpassword", which becomes the CSO8003E message text.
		if (nullEntry != null && nullEntry.length() != 0) {
			CSOException.throwException(
				"CSO8003E",
				new Object[]{nullEntry});
			// the caller catches this
		} else {
			try {
				// The password is changed only when both new values match. The request then
				// carries the new password so the following server validation uses it.
				if (newpassword.equals(confirm_newpassword)) {
					logonCheckerObj.changePassword(
						userid,
						password,
						newpassword);
					_validNewPassword = true;
					srvRequest.setUserid(userid);
					password = confirm_newpassword; // set the newpw confirmed to
									   // oldpw
					srvRequest.setPassword(password);
				} else {
					CSOException.throwException(
						"CSO8001E",
						new Object[]{
							"NewPassword, and ConfirmedNewPassword values do not match"});
				}
			} catch (NullPointerException ne) {
				CSOException.throwException(
					"CSO8001E",
					new Object[]{"Null NewPassword, or Null ConfirmedNewPassword value"});
			}
		}
	} // setNewPassword()

	public void serveExpiredPasswordPage(
		HttpServletRequest request,
		HttpServletResponse response,
		GatewaySessionData sessionData)
		throws ServletException {
		// The hptExpiredPasswordPage parameter must be set, but the forward goes to the fixed
		// outcome name hptExpiredPasswordPage rather than to the parameter's value.
		if (getProperty(EXPIRED_PASSWORD) == null
			|| getProperty(EXPIRED_PASSWORD).trim().length() == 0) {
			Object[] msgParms = { EXPIRED_PASSWORD_PAGE };
			throw new GatewayException("VGJ0614E", msgParms);
		}

		sessionData.setHasServedLogin(true);
		sessionData.getJsfInterfaceParm().setForward(
			EXPIRED_PASSWORD_PAGE);

		try {
			if (getLogonError() != null) {

				String errormessage =
					"Error Occured: " + getLogonError().getMessage();
				sessionData.getJsfInterfaceParm().setError(
					null,
					errormessage);
			}
		} catch (Exception ex) {
			throw new GatewayException(ex, ex.getMessage());
		}
	}

	public void processExpiredPassword(
		HttpServletRequest request,
		HttpServletResponse response,
		ServerRequest srvRequest,
		GatewaySessionData sessionData,
		LogonChecker logonCheckerObj)
		throws ServletException {
		// The expired-password page is served only when it has not been served yet and the user is
		// not already valid.
		if (_serveExpiredPassword == false && validUserSecurity == false) {
			serveExpiredPasswordPage(request, response, sessionData);
			return;
		}

		if (logonParameterMap != null
			&& logonParameterMap.get(EXPIRED_PASSWORDPAGE_LOGIN)
				!= null) {

			sessionData.trace("EXPIRED_PASSWORDPAGE_LOGIN is not null");
			try {
				setNewPassword(
					request,
					response,
					srvRequest,
					sessionData,
					logonCheckerObj);
			} catch (CSOException e) {
				// After a failed change the flag is cleared so the recursive call serves the
				// expired-password page again with the error. The recursion goes only one level,
				// because that call returns after serving the page.
				_serveExpiredPassword = false;
				setLogonError(e);
				sessionData.trace(e.getMessage());
				processExpiredPassword(
					request,
					response,
					srvRequest,
					sessionData,
					logonCheckerObj);
			} // end CSOException
		}
	} // End processExpiredPassword

	/**
	 * @return page modifier based on servlet version property
	 */
	ServletSupport getServletSupport() {
		// The support object is shared by all invokers and created on first use. Every servlet
		// version value, or none, gives ServletSupport21.
		if (_servletSupport == null) {
			_servletSupport = new ServletSupport21();
		}
		return _servletSupport;
	} //getServletsSupport

	/**
	 * This is a utility method for getting a fully qualified URL from the
	 * request object
	 * 
	 * @param request
	 * @return
	 */
	private String getFullURL(HttpServletRequest request) {
		String url = request.getRequestURL().toString();
		String qs = request.getQueryString();

		// The query string is rebuilt only when one exists. Form parameters are then merged in,
		// but query values take precedence, and the order of the pairs follows hashtable
		// iteration.
		if (qs != null) {
			url += "?" + getMergedQueryString(request);
		}
		return url;
	}

	/**
	 * This works with the query string for the url along with parameters used to
	 * make a full URL
	 * 
	 * @param request
	 * @return mergedQueryString as a string
	 */
	private String getMergedQueryString(HttpServletRequest request) {
		Hashtable qs = queryStringAsHashtable(request);
		Enumeration names = request.getParameterNames();
		String name;
		while (names.hasMoreElements()) {
			name = (String) names.nextElement();
			// Only the first value of a repeated parameter is added, and values are not
			// URL-encoded again.
			if (qs.get(name) == null)
				qs.put(name, (request.getParameterValues(name))[0]);
		}
		return hashToString(qs);
	}

	/**
	 * This gets a query string from a hashtable
	 * 
	 * @param table
	 * @return string
	 */
	private String hashToString(Hashtable table) {
		StringBuffer qs = new StringBuffer();
		String key, value, s = table.toString();
		if (s == null)
			s = null;
		Enumeration keys = table.keys();

		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			value = (String) table.get(key);
			if (qs.length() != 0)
				qs.append("&");
			qs.append(key);
			qs.append("=");
			qs.append(value);
		}
		return qs.toString();
	}

	/**
	 * Creates the user exit class object for CICS ECI and IMS TCP connections
	 * 
	 * @param sessionData
	 * @param srvRequest
	 * @return GatewayUserExit
	 * @throws GatewayException
	 */
	public GatewayUserExit getUserExitClassObject(
		GatewaySessionData sessionData,
		ServerRequest srvRequest)
		throws GatewayException {
		GatewayUserExit userExitClass = null;
		Class loadedClass = null;

		String transport = srvRequest.getLinkage().getCommType();

		// A user exit is created only for the cicseci and tcpims transports, compared without
		// regard to case. For every other transport, or a blank class name, null is returned.
		if (transport.equalsIgnoreCase("cicseci")
			|| transport.equalsIgnoreCase("tcpims")) {
			String userExitClassName = getProperty(USER_EXIT);
			String hostExitName = getProperty(HOST_EXIT);

			if (userExitClassName != null
				&& userExitClassName.trim().length() != 0) {

				try {
					loadedClass = Class.forName(userExitClassName);
				} catch (ClassNotFoundException ce) {
					sessionData.trace(
						"Class identified in "
							+ USER_EXIT_PARM
							+ " can not be found.");
					throw new GatewayException(
						"VGJ0616E",
						new String[]{
							USER_EXIT_PARM,
							userExitClassName });
				}

				try {
					userExitClass =
						(GatewayUserExit) loadedClass.newInstance();
				} catch (InstantiationException ie) {
					sessionData.trace(
						"Can not instantiate the instance of identified class in hptUserExitClass parameter");
					throw new GatewayException(
						"VGJ0616E",
						new String[]{
							USER_EXIT_PARM,
							userExitClassName });
				} catch (IllegalAccessException iae) {
					sessionData.trace(
						"IllegalAccessException, during the instantiation of the identified class in hptUserExitClass parameter");
					throw new GatewayException(
						"VGJ0616E",
						new String[]{
							USER_EXIT_PARM,
							userExitClassName });
				}
			}
		}
		return userExitClass;
	} // getUserExitClassObject

}//end of class
