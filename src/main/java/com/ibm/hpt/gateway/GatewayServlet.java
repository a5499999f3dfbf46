package com.ibm.hpt.gateway;

import com.ibm.javart.webtrans.VGCmnUIRecordBeanInterface;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.uibean.VGJUIRecordBean;
import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUtil;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

/**
 * VisualAge Generator Gateway Servlet.
 *
 * <p>The VisualAge Generator Gateway Servlet provides a means to use component
 * data structures produced by VisualAge Generator in an HTTP application. These
 * component data structures can access a back-end data store while being used
 * to build a presentation program that is front-ended by a
 * HyperText Markup Language (HTML) browser.</p>
 *
 * <p>In response to initiation parameters and user interaction from a Web page,
 * the VisualAge Generator Gateway Servlet does the following:</p>
 *
 * <ul>
 *   <li>access the front-end portion of a server program that is running in an
 *   existing transaction server</li>
 *   <li>get a connection to the server in which the program is running</li>
 *   <li>format the input data for that program</li>
 *   <li>send the data to the server and wait for the server to respond</li>
 *   <li>extract the returned data</li>
 *   <li>format the output data for presentation on a Web page</li>
 *   <li>close the connection to the server</li>
 *   <li>display the Web page</li>
 *   <li>wait for the next request from the client</li>
 * </ul>
 *
 * <p>The VisualAge Generator Gateway Servlet can either run a specified
 * application or provide an entry point that:</p>
 *
 * <ul>
 *   <li>allows the user to specify the application to be started</li>
 *   <li>has access to a page of navigation buttons and links</li>
 * </ul>
 *
 * <p>To invoke the VisualAge Generator Gateway Servlet, a URL similar to the
 * following can be used:</p>
 *
 * <pre>
 * http://host.example/gateway/servlet/mygwsrvl?hptAppId=...
 * </pre>
 *
 * <p>The initialization arguments of the Gateway Servlet will include the
 * following:</p>
 *
 * <ul>
 *   <li><strong>hptLinkageProperties</strong> - name of the file that contains
 *     linkage information for application programs supported by the Gateway
 *     Servlet</li>
 *   <li><strong>hptRuntimeProperties</strong> - name of the file that contains
 *     runtime properties</li>
 *   <li><strong>hptLogonPage</strong> - JSP for gaining user logon information
 *     </li>
 *   <li><strong>hptEntryPage</strong> - JSP containing navigation information
 *     </li>
 *   <li><strong>hptErrorLog</strong> - name of the servlet error log file</li>
 *   <li><strong>hptDateMask</strong> - mask for time stamping error messages
 *     </li>
 *   <li><strong>hptExDateMask</strong> - mask for time stamping session expiry
 *     time in the session manager</li>
 * </ul>
 *
 * <p>The hptIDManagerHost Gateway Servlet parameter identifies the machine
 * that is running the session ID manager.</p>
 *
 * <p>The gateway constants are defined as:</p>
 *
 * <ul>
 *   <li>hptAppId - application id passed into servlet to call corresponding
 *     transaction</li>
 *   <li>hptExec - tells this process that the desired application is to be run
 *     initially</li>
 *   <li>hptRecord - the view to be displayed</li>
 *   <li>hptSessionId - server session ID</li>
 *   <li>hptPageId - client session ID (check digit on client side)</li>
 *   <li>hptUserid - user ID</li>
 *   <li>hptPassword - password</li>
 * </ul>
 */
public class GatewayServlet extends HttpServlet implements Serializable {

	public final static String COPYRIGHT =
		"(C) Copyright Example Software Co. 1999, 2008";
	private boolean _initProcessed = false;
	private transient ServerConfiguration _servConfig = null;
	private boolean _dontExpirePage = false;
	private static ServletSupport _servletSupport = null;
	private Hashtable _validApps = null;
	private String _serverErrorPackage = null;
	private GatewayModifier _modifier = null;
	private GatewayIDManager gatewayIDManager = null;
	// The logon error, security flags and package overrides belong to the request that the
	// thread serves, not to the servlet that all users share; performTask starts each request
	// with new ones.
	private static final ThreadLocal<RequestState> _requestState = ThreadLocal.withInitial(RequestState::new);

	private static class RequestState {
		CSOException _logonError = null;
		boolean _serveExpiredPassword = false;
		boolean _validNewPassword = false;
		boolean validUserSecurity = false;
		String _appPackageName = null;
		String _uirPackageName = null;
	}

	// Password Expiration Page Constants
	public final static String EXPIRED_PASSWORDPAGE_LOGIN =
		"hptExpiredPasswordPageLogin";
	static private final String EXPIRED_PASSWORD_PAGE =
		"hptExpiredPasswordPage";
	public final static String CONFIRM_NEWPASSWORD_PARM =
		"hptConfirmNewPassword";

	// Public Logon Constants
	private static final String PUBLIC_USERID_PARM = "hptPublicUserId";
	private static final String PUBLIC_PASSWORD_PARM = "hptPublicPassword";
	private static final String LOGON_CHECK_PARM = "hptLogonCheck";
	public final static String LOGON_ERROR = "hptLogonError";
	public final static String NEWPASSWORD_PARM = "hptNewPassword";

	private static final String HOST_EXIT_PARM = "hptHostExitName";
	private static final String USER_EXIT_PARM = "hptUserExitClassName";

	// Gateway Initialization Parameters
	private static final String LOGON_PAGE_PARM = "hptLogonPage";
	private static final String ENTRY_PAGE_PARM = "hptEntryPage";
	private static final String ENTRY_APP_PARM = "hptEntryApp";
	private static final String ERROR_LOG_PARM = "hptErrorLog";
	private static final String LINKAGE_TABLE_PARM = "hptLinkageProperties";
	private static final String RUNTIME_PROPERTIES_PARM =
		"hptRuntimeProperties";
	private static final String ID_MANAGER_HOST_PARM = "hptIDManagerHost";
	private static final String PROPERTIES_PARM = "hptGatewayProperties";
	private static final String DONT_EXPIRE_PARM = "hptDontExpire";
	private static final String DATE_MASK_PARM = "hptDateMask";
	private static final String SERVLET_VERSION_PARM = "hptServletVersion";
	private static final String VALID_APPS_PARM = "hptValidApps";
	private static final String MODIFIER_CLASS_PARM =
		"hptGatewayModifierClass";
	private static final String SESSION_ID_PORT_PARM =
		"hptSessionIdManagerPort";

	private static final String PERSISTENCE_PARM =
		"hptVAGenManagedPersistence";
	private static final String EXDATE_MASK_PARM = "hptExDateMask";
	private static final String SIDM_DISABLE_PARM = "hptDisableRMIIDManager";
	private static final String SIDM_PREFIX_PARM = "hptSessionIDPrefix";
	private static final String LOG_OPTION_PARM = "hptLogOpt";

	public final static String PROGRAM_PACKAGE_PARM = "hptProgramPackage";
	public final static String UIRECORD_PACKAGE_PARM = "hptUIRecordPackage";

	private static final int LOGON_PAGE = 0;
	private static final int ENTRY_PAGE = 1;
	private static final int ENTRY_APP = 2;
	private static final int ERROR_LOG = 3;
	private static final int LINKAGE_TABLE = 4;
	private static final int RUNTIME_PROPERTIES = 5;
	private static final int ID_MANAGER_HOST = 6;
	private static final int PROPERTIES = 7;
	private static final int DATE_MASK = 8;
	private static final int SERVLET_VERSION = 9;
	private static final int VALID_APPS = 10;
	private static final int MODIFIER_CLASS = 11;
	private static final int LOGON_CHECK = 12;
	private static final int EXPIRED_PASSWORD = 13;

	private static final int PUBLIC_USERID = 14;
	private static final int PUBLIC_PASSWORD = 15;

	static final int HOST_EXIT = 16;
	private static final int USER_EXIT = 17;

	public static final int SESSION_ID_PORT = 18;
	public static final int PERSISTENCE = 19;
	private static final int EXDATE_MASK = 20;

	private static final int SIDM_DISABLE = 21;
	private static final int SIDM_PREFIX = 22;
	private static final int LOG_OPTION = 23;

	private String[] _propertyValues = new String[24];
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
			SESSION_ID_PORT_PARM,
			PERSISTENCE_PARM,
			EXDATE_MASK_PARM,
			SIDM_DISABLE_PARM,
			SIDM_PREFIX_PARM,
			LOG_OPTION_PARM };

	// Key used to store gateway session data in HTTP session
	private static final String SESSION_DATA_PARM =
		"hptGatewaySessionData";

	// parameters
	private static final String USERID_PARM = "hptUserid";
	private static final String PASSWORD_PARM = "hptPassword";
	private static final String SESSION_ID_PARM = "hptSessionId";
	public final static String CHECK_DIGIT_PARM = "hptPageId";
	public final static String PROGRAM_PARM = "hptAppId";
	public final static String EXEC_PARM = "hptExec";
	public final static String RECORD_PARM = "hptRecord";
	/**
	 * A string constant that is used to return error data to customizable error
	 * handling pages.
	 */
	public final static String ERROR_DATA = "hptErrorData";
	public final static String LOGIN = "hptLogin";
	public final static String LOGOUT = "hptLogout";
	public final static String GATEWAY_URL = "hptGatewayURL";

	public final static String GATEWAY_SECURE_URL = "hptSecureGatewayURL";
	/**
	 * Package used for server error handling when none is configured.
	 */
	public final static String DEFAULT_ERROR_PACKAGE =
		"com.ibm.hpt.gateway";

	private static final String SERVLET_INFO =
		"VisualAge Generator Gateway Servlet";

	/**
	 * Serves specified page.
	 */
	private void callPage(
		String pageName,
		HttpServletRequest request,
		HttpServletResponse response)
		throws GatewayException {
		try {
			getServletSupport().callPage(
				getServletContext(),
				pageName,
				request,
				response);
		} catch (Exception e) {
			Object[] messageParms =
				{ pageName, e.toString(), e.getMessage()};
			throw new GatewayException("VGJ0602E", messageParms);
		}

	}

	/*
	 * at this point, the only reason for this method is to provide a means of
	 * overriding the char. encoding on the HttpServletRequest object
	 */
	private void checkForEncodingOverride(HttpServletRequest request) {
		String overrideEncoding =
			VGJUtil.getSystemProperty("hpt.override.char.encoding");
		if (overrideEncoding != null) {
			try {
				request.setCharacterEncoding(overrideEncoding.trim());
			} catch (Exception innerEx) {
				System.out.println(
					"VAGen - Could not set encoding to - "
						+ overrideEncoding.trim());
			}
		}

	}

	/* Overrides the HttpServlet method of the same name. */
	public void destroy() {
		super.destroy();
	}

	/* Overrides the HttpServlet method of the same name. */
	public void doGet(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException {

		performTask(req, resp);
	}

	public synchronized void doInit(
		ServletConfig config,
		HttpSession session)
		throws ServletException {
		if (_initProcessed)
			return;

		Hashtable properties = new Hashtable();
		Enumeration e = config.getInitParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			{
				String value = config.getInitParameter(name);
				properties.put(name.toLowerCase(), value);
			}
		}

		if (properties.get(DONT_EXPIRE_PARM.toLowerCase()) != null)
			_dontExpirePage = true;

		// find the values in the properties table
		for (int i = 0; i < _propertyNames.length; i++)
			_propertyValues[i] =
				(String) properties.get(
					_propertyNames[i].toLowerCase());

		// values from the hptGatewayProperties resource or file override
		// the init parameters
		String urlOrFileName = getProperty(PROPERTIES);
		if ((urlOrFileName != null)
			&& (!urlOrFileName.trim().equals(""))) {
			try {
				Properties props = new Properties();

				URL propertiesURL = this.getClass().getResource(urlOrFileName);
				if (propertiesURL != null) {
					InputStream is = propertiesURL.openStream();
					props.load(is);
					is.close();
				} else {
					// load up the properties file
					FileInputStream is =
						new FileInputStream(urlOrFileName);
					props.load(is);
					is.close();
				}

				// Add existing list of properties to Hashtable	
				Hashtable eachProperty = new java.util.Properties();
				Enumeration eachPropertyNames = props.propertyNames();
				while (eachPropertyNames.hasMoreElements()) {
					String name = (String) eachPropertyNames.nextElement();
					{
						String value = (String) props.get(name);
						eachProperty.put(name.toLowerCase(), value);
					}
				}
				// find the values in the properties table
				for (int i = 0; i < _propertyNames.length; i++) {
					String value =
						(String) eachProperty.get(
							_propertyNames[i].toLowerCase());
					if (value != null)
						_propertyValues[i] = value;
				}
			} catch (IOException ioe) {
				System.err.println(ioe);
			}
		}
		setValidApps(getProperty(VALID_APPS));
		System.out.println(
			"*******************************************************");
		System.out.println(Project.version);
		// get the version from com.ibm.vgj.cso.Project using reflection
		try {
			Class projectClass = Class.forName("com.ibm.vgj.cso.Project");
			Field versionField = projectClass.getField("version");
			Object runtimeMsg = versionField.get(null);
			System.out.println(runtimeMsg);
		} catch (Exception ex) {
			System.out.println(
				"Problem getting runtime version, probably using an older hpt.jar file");
		}
		System.out.println(COPYRIGHT);
		System.out.println(
			"*******************************************************");

		for (int i = 0; i < _propertyNames.length; i++) {
			String value;
			if (_propertyNames[i] == PUBLIC_PASSWORD_PARM
				&& _propertyValues[i] != null)
				value = "********";
			else
				value = _propertyValues[i];
			System.out.println(
				_propertyNames[i] + "=\"" + value + "\"");
		}
		System.out.println(
			"*******************************************************");
		System.out.println(
			"CLASSPATH:" + System.getProperty("java.class.path"));
		System.out.println(
			"*******************************************************");

		if ((_serverErrorPackage == null)
			|| (_serverErrorPackage.trim().length() == 0)) {
			_serverErrorPackage = DEFAULT_ERROR_PACKAGE;
		}

		// verify that we've received a linkageProperties file
		String linkageTableFileName = getProperty(LINKAGE_TABLE);
		if (linkageTableFileName == null
			|| linkageTableFileName.trim().length() == 0) {
			Object[] messageParms = { LINKAGE_TABLE_PARM };
			GatewayException ge =
				new GatewayException("VGJ0614E", messageParms);
			System.out.println(ge.getMessage());
			throw ge;
		}

		// instantiate the serverConfiguration object
		try {
			_servConfig =
				new ServerConfiguration(linkageTableFileName);
		} catch (CSOException ce) {
			throw new GatewayException(ce);
		}

		String overrideEncoding =
			VGJUtil.getSystemProperty("hpt.override.char.encoding");
		if (overrideEncoding != null) {
			System.out.println(
				"VAGen Property : hpt.override.char.encoding : "
					+ overrideEncoding.trim());
		}

		_initProcessed = true;
		validateParms();
	}

	/* Overrides HttpServlet method of the same name. */
	public void doPost(HttpServletRequest req, HttpServletResponse resp)
		throws ServletException {

		performTask(req, resp);
	}

	/**
	 * Displays parameters passed into the service method of the servlet.
	 */
	void dumpParameters(HttpServletRequest req) {
		Enumeration e = req.getParameterNames();
		while (e.hasMoreElements()) {
			String param = (String) e.nextElement();
			String[] paramValues = req.getParameterValues(param);
			if (paramValues.length > 1)
				System.out.println(
					param + "=" + paramValues[0]);
			else
				for (int i = 0; i < paramValues.length; i++)
					System.out.println(
						param
							+ "["
							+ i
							+ "]="
							+ paramValues[i]);
		}

	}
	/**
	 * Returns the full URL that is associated with the current request. This
	 * URL includes any query string information. This value can be used to
	 * return to the currently executing page.
	 */
	private String getFullURL(HttpServletRequest req) {
		String fullURL = HttpUtils.getRequestURL(req).toString();
		if (req.getQueryString() != null)
			fullURL += "?" + getMergedQueryString(req);
		return fullURL;
	}

	/**
	 * Returns the gateway ID manager. 
	 */

	public GatewayIDManager getGatewayIDManager()
		throws GatewayException {

		if (gatewayIDManager == null) {

			boolean disableRMIIDManager =
				(getProperty(SIDM_DISABLE) == null)
					? false
					: getProperty(SIDM_DISABLE).equalsIgnoreCase("Y");
			String idPrefix = getProperty(SIDM_PREFIX);
			String logOpt = getProperty(LOG_OPTION);
			boolean doLog = (logOpt == null || !logOpt.equals("1"));
			if (disableRMIIDManager
				&& idPrefix != null
				&& idPrefix.trim().length() > 0) {
				gatewayIDManager =
					new GatewayIDManager(true, idPrefix, doLog);
			} else {
				gatewayIDManager =
					new GatewayIDManager(disableRMIIDManager, doLog);
			}
		}
		return gatewayIDManager;
	}

	/**
	 * Returns the gateway modifier specified in the servlet's initialization
	 * parameters.
	 */
	GatewayModifier getGatewayModifier()
		throws com.ibm.hpt.gateway.GatewayException {

		if (_modifier != null)
			return _modifier;

		String modifierClassName = getProperty(MODIFIER_CLASS);
		if (modifierClassName == null) {
			// the servlet initialization properties do not
			// specify a modifier
			// so we will create and return a default modifier
			return new DefaultGatewayModifier();
		}

		// the servlet initialization properties do specify a modifier class
		// so we instantiate that class and return the new object
		Class modifierClass = null;
		// find the modifier class via the Class.forName() method
		try {
			modifierClass = Class.forName(modifierClassName);
		} catch (ClassNotFoundException cnf) {
			throw new com.ibm.hpt.gateway.GatewayException(
				cnf,
				"The hptGatewayModifierClass gateway parameter, "
					+ modifierClassName
					+ ", does not specify a valid class.");
		}

		// verify that we were able to get the class
		if (modifierClass == null)
			throw new com.ibm.hpt.gateway.GatewayException(
				"The hptGatewayModifierClass gateway parameter, "
					+ modifierClassName
					+ ", does not specify a valid class.");

		try {
			_modifier = (GatewayModifier) modifierClass.newInstance();
		} catch (Throwable t) {
			// catch throwable as newInstance() tosses throwables...
			throw new com.ibm.hpt.gateway.GatewayException(
				t,
				"Unable to instantiate the hptGatewayModifierClass gateway parameter, "
					+ modifierClassName
					+ ".");
		}

		// verify that we have a modifier
		if (_modifier == null)
			throw new com.ibm.hpt.gateway.GatewayException(
				"Unable to instantiate the hptGatewayModifierClass gateway parameter, "
					+ modifierClassName
					+ ".");

		return _modifier;
	}

	/**
	 * Returns the linkage data from the ServerConfiguration object.
	 */
	public ApplicationLinkage getLinkage(String id)
		throws GatewayException {

		ApplicationLinkage linkage = null;

		try {
			linkage = _servConfig.getLinkageManager().getLinkage(id);
		} catch (CSOException csoe) {
			trace(
				new Date().toString()
					+ " - "
					+ " - "
					+ csoe.getMessage());
		}

		if (linkage == null) {
			Object[] messageParms = { id };
			throw new GatewayException("VGJ0600E", messageParms);
		}

		// initialize program and ui package, on the fly.
		if (_requestState.get()._appPackageName != null)
			linkage.setProgramPackage(_requestState.get()._appPackageName);

		if (_requestState.get()._uirPackageName != null)
			linkage.setUiRecordPackage(_requestState.get()._uirPackageName);

		return linkage;
	}

	/**
	 * Returns logon checker object 
	 */
	public LogonChecker getLogonCheckerObject(
		String logonCheck,
		GatewaySessionData sessionData)
		throws GatewayException {

		LogonChecker logonCheckObject = null;
		Class xClass = null;

		// verify that there has been something specified for logon check server exit
		if ((logonCheck == null)
			|| (logonCheck.trim().length() == 0))
			return logonCheckObject;
		try {
			xClass = Class.forName(logonCheck);
		} catch (ClassNotFoundException cnf) {
			sessionData.trace(
				"Class identified in hptLogonCheck can not be found.");
			throw new com.ibm.hpt.gateway.GatewayException(
				cnf,
				"The gateway parameter, hptLogonCheck, does not specify valid class: "
					+ xClass
					+ " .");
		}

		try {
			logonCheckObject = (LogonChecker) xClass.newInstance();
		} catch (InstantiationException ie) {
			// newInstance() tosses InstantiationException
			sessionData.trace(
				"Can not instantiate the instance of identified class in hptLogonCheck parameter");
			throw new GatewayException(
				ie,
				"Unable to instantiate the "
					+ xClass
					+ " gateway parameter, "
					+ logonCheck
					+ ".");
		} catch (IllegalAccessException ia) {
			// newInstance() tosses IllegalAccessException
			sessionData.trace(
				"IllegalAccessException, during the instantiation of the identified class in hptLogonCheck parameter");
			throw new GatewayException(
				ia,
				"Unable to access the newInstance of "
					+ xClass
					+ " gateway parameter, "
					+ logonCheck
					+ ".");
		}

		return logonCheckObject;
	}
	/**
	 * Returns logon error from the gatway servlet
	 */

	public CSOException getLogonError() {
		return _requestState.get()._logonError;
	}

	/**
	 * Returns the query string merged with the request parameters as a query
	 * string. If a parameter has more than one value, the first value is used.
	 */
	private String getMergedQueryString(HttpServletRequest req) {
		Hashtable ht = queryStringAsHashtable(req);
		Enumeration e = req.getParameterNames();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			if (ht.get(name) == null) {
				ht.put(
					name,
					req.getParameterValues(name)[0]);
			}
		}
		return hashToString(ht);
	}

	private GatewayRequestHandler getNewHandler(
		GatewaySessionData sd,
		String transactionName,
		String url)
		throws ServletException {

		if (isValidApp(transactionName) != true)
			throw new GatewayException(
				"Web transaction, "
					+ transactionName
					+ ", is not allowed to run on this instance of the Visualage Generator Gateway Servlet.");

		GatewayRequestHandler handler = new GatewayRequestHandler();
		handler.setLinkage(getLinkage(transactionName));
		handler.setProgramName(transactionName);
		handler.setURL(url);
		handler.setUserid(sd.getUserid());
		handler.setPassword(sd.getPassword());
		handler.setDontExpire(_dontExpirePage);
		sd.addHandler(handler);

		return handler;
	}

	/**
	 * Returns string propety value
	 */
	public String getProperty(int prop) {
		return _propertyValues[prop];
	}

	/**
	 * Returns the request URL, without query string, as a secure URL
	 */

	private String getSecureGatewayURL(HttpServletRequest req) {
		// substitute https for http in the URL without the query string

		String urlMinusQueryString =
			HttpUtils.getRequestURL(req).toString();

		// make sure we didn't already get a secure url

		if (urlMinusQueryString.startsWith("http")
			&& !urlMinusQueryString.startsWith("https:"))

			urlMinusQueryString =
				"https" + urlMinusQueryString.substring(4);

		return urlMinusQueryString;
	}

	/**
	 * Returns servlet info.
	 */
	public String getServletInfo() {
		return SERVLET_INFO;
	}

	ServletSupport getServletSupport() {
		if (_servletSupport == null) {
			_servletSupport = new ServletSupport21();
		}
		return _servletSupport;
	}


	/**
	 * Identifies which HTTP sessions belong to host gateway.
	 */
	public static String getSessionDataString() {
		return SESSION_DATA_PARM;
	}

	/**
	 * Returns URL key.
	 */
	public String getURLKey(HttpServletRequest req) {

		final int DESIRED_URL_KEY_LENGTH = 100;
		final int MINIMUM_URL_KEY_LENGTH = 8;
		final String sHTTPS = new String("https:");

		// get only the server name and path from the URL
		StringBuffer urlKey = HttpUtils.getRequestURL(req);

		if (urlKey.length() < MINIMUM_URL_KEY_LENGTH)
			return urlKey.toString();

		else if (
			(urlKey
				.substring(0, sHTTPS.length())
				.equals(sHTTPS))
				|| (urlKey
					.substring(0, sHTTPS.length())
					.equals(sHTTPS.toUpperCase()))) {
			if (urlKey.length() > DESIRED_URL_KEY_LENGTH)
				return urlKey.substring(
					MINIMUM_URL_KEY_LENGTH,
					DESIRED_URL_KEY_LENGTH + MINIMUM_URL_KEY_LENGTH);
			else
				return urlKey.substring(
					MINIMUM_URL_KEY_LENGTH,
					urlKey.length());

		} else if (urlKey.length() > DESIRED_URL_KEY_LENGTH)
			return urlKey.substring(
				MINIMUM_URL_KEY_LENGTH - 1,
				DESIRED_URL_KEY_LENGTH + MINIMUM_URL_KEY_LENGTH - 1);
		else
			return urlKey.substring(
				MINIMUM_URL_KEY_LENGTH - 1,
				urlKey.length());

	}
	/**
	 * Returns user exit class object specified in class file
	 */
	public Object getUserExitClassObject(
		GatewaySessionData sessionData,
		ServerRequest request)
		throws GatewayException {

		Object userExitObject = null;
		Class xClass = null;
		// only for the cicseci and tcpims comm types
		String commType = request.getLinkage().getCommType();
		if (commType.equalsIgnoreCase("cicseci")
			|| commType.equalsIgnoreCase("tcpims")) {

			String userExit = getProperty(USER_EXIT);

			// verify that there has been something specified for the user exit
			if (userExit == null || userExit.trim().length() == 0)
				return userExitObject;

			try {
				xClass = Class.forName(userExit);
			} catch (ClassNotFoundException cnf) {
				sessionData.trace(
					"Class identified in hptLogonCheck can not be found.");
				throw new com.ibm.hpt.gateway.GatewayException(
					cnf,
					"The gateway parameter, hptUserExitClassName, does not specify valid class: "
						+ xClass
						+ " .");
			}

			try {
				userExitObject = xClass.newInstance();
			} catch (InstantiationException ie) {
				// newInstance() tosses InstantiationException
				sessionData.trace(
					"Can not instantiate the instance of identified class in hptUserExitClass parameter");
				throw new GatewayException(
					ie,
					"Unable to instantiate the "
						+ xClass
						+ " gateway parameter, "
						+ userExit
						+ ".");
			} catch (IllegalAccessException ia) {
				// newInstance() tosses IllegalAccessException
				sessionData.trace(
					"IllegalAccessException, during the instantiation of the identified class in hptUserExitClass parameter");
				throw new GatewayException(
					ia,
					"Unable to access the newInstance of "
						+ xClass
						+ " gateway parameter, "
						+ userExit
						+ ".");
			}

		}

		return userExitObject;
	}

	/**
	 * Returns the value of the specified field in an HTTP request. The input is
	 * the name of a field. If the field has a null or an empty value, this
	 * method returns null. Otherwise, it returns the value (minus any leading
	 * or trailing white space).
	 */
	public String getValue(HttpServletRequest req, String field) {

		String value = null;

		String[] values = req.getParameterValues(field);
		if (values != null)
			value = values[0];
		if (value != null) {
			// trim out spaces
			value = value.trim();
			// null strings == null to the servlet designer
			if (value.length() == 0)
				value = null;
		}
		// fall back to the value in the query string
		if (value == null)
			value = getValueFromQueryString(req, field);

		return value;
	}

	/**
	 * Returns the value of the specified field in the query string. The input
	 * is a field name. If the field has a null or an empty value, this method
	 * returns null. Otherwise, it returns the value (minus any leading or
	 * trailing white space).
	 */
	public String getValueFromQueryString(
		HttpServletRequest req,
		String field) {
		String value = null;

		Hashtable htQueryString = queryStringAsHashtable(req);

		value = (String) htQueryString.get(field);
		if (value != null) {
			// trim out spaces
			value = value.trim();
			// null strings == null to the servlet designer
			if (value.length() == 0)
				value = null;
		}
		return value;
	}

	/**
	 * Displays the error JSP based on the specified parameters.
	 *
	 * @param handler A GatewayRequestHandler object.
	 * @param e An exception.
	 * @param req An HttpServletRequest object.
	 * @param res An HttpServletResponse object.
	 * @param sessionData A GatewaySessionData object.
	 * @param session An HttpSession object.
	 */
	private void handleException(
		GatewayRequestHandler handler,
		Throwable e,
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData,
		HttpSession session)
		throws ServletException {
		// remove handler from session data
		sessionData.removeHandler(handler);

		try {
			handleException(
				(handler != null)
					? handler.getProgramName()
					: new String(),
				e,
				req,
				res,
				sessionData,
				session);
		} catch (Exception ex) {
			sessionData.trace(ex);
			session.invalidate();
			try {
				res.sendError(
					HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} catch (Exception ex2) {
				sessionData.trace(ex2);
			}
		}
	}

	/**
	 * Displays the error JSP based on the specified parameters.
	 *
	 * @param programName A string that represents the name of the program.
	 * @param e An exception.
	 * @param req An HttpServletRequest object.
	 * @param res An HttpServletResponse object.
	 * @param sessionData A GatewaySessionData object.
	 * @param session An HttpSession object.
	 */
	private void handleException(
		String programName,
		Throwable e,
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData,
		HttpSession session)
		throws VGJException, GatewayException {
		Throwable trueException = e;
		GatewayException ge = null;
		if (e instanceof GatewayException) {
			ge = (GatewayException) e;
			if (((GatewayException) e).getRootCause() != null)
				trueException =
					((GatewayException) e).getRootCause();
		} else {
			// clean up session info if we get an exception which is not a Gateway Exception
			resetSecurityFlags();
			sessionData.reset();
		}

		if (ge != null
			&& ge != trueException
			&& ge.getMessage() != null) {
			sessionData.trace(ge.getMessage());
		}

		sessionData.trace(trueException.getMessage());
		sessionData.trace(trueException);

		CSOERRORUIRBean errorBean = new CSOERRORUIRBean();
		errorBean.setSessionData(sessionData);
		// setup gateway
		errorBean.setGateway(this);

		// setup exception
		errorBean.setException(trueException);

		// prime GatewayURL property
		String url =
			getServletSupport().encodeURL(
				res,
				HttpUtils.getRequestURL(req).toString());
		errorBean.setGatewayURL(url);
		VGUirCSOERRORUIR VA4ErrorRecord =
			(VGUirCSOERRORUIR) errorBean.getRecord();

		// prime other attributes on the page
		// program name
		VA4ErrorRecord.PGMERROR.assign(0, programName);

		// date and time of error
		Date now = new Date();
		VA4ErrorRecord.DATEERROR.assign(
			0,
			DateFormat.getDateInstance(DateFormat.MEDIUM).format(
				now));
		VA4ErrorRecord.TIMEERROR.assign(
			0,
			DateFormat.getTimeInstance(DateFormat.MEDIUM).format(
				now));

		// prime texts and message count
		int i = 0;
		if (ge != null
			&& ge != trueException
			&& ge.getMessage() != null
			&& !ge.getMessage().equals(trueException.getMessage())) {
			VA4ErrorRecord.MSGERROR.assign(i++, ge.getMessage());
		}

		if (trueException.getMessage() != null
			&& trueException.getMessage().length() != 0) {
			VA4ErrorRecord.MSGERROR.assign(
				i++,
				trueException.getMessage());
		} else {
			VA4ErrorRecord.MSGERROR.assign(
				i++,
				trueException.toString());
		}

		VA4ErrorRecord.MSGCOUNT.assign(0, new VGJBigNumber(i));

		// save the bean so we can get to it
		setAttribute(req, errorBean.getName(), errorBean);

		// call into the JSP
		callPage(errorBean.getTemplateName(), req, res);
	}

	/**
	 * Displays the error JSP.
	 *
	 * @param jspName A string that represents the name of the JSP.
	 * @param bean A VGCmnUIRecordBeanInterface object.
	 * @param t An exception.
	 * @param req An HttpServletRequest object.
	 * @param res An HttpServletResponse object.
	 */
	public static void handleJspException(
		String jspName,
		VGCmnUIRecordBeanInterface bean,
		Throwable t,
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException {

		GatewayServlet gs = null;
		GatewaySessionData sessionData = null;

		HttpSession session = req.getSession(true);

		if (bean != null) {
			sessionData = bean.getSessionData();
			gs = sessionData.getServlet();
			// remove handler from session data
			sessionData.removeHandler(bean.getHandler());
		}
		if (gs != null && !jspName.equals("CSOERRORUIR")) {
			try {
				gs.handleException(
					jspName,
					t,
					req,
					res,
					sessionData,
					session);
			} catch (VGJException ce) {
				if (sessionData != null) {
					sessionData.trace(
						"Error trying to display CSOERRORUIR bean");
					sessionData.trace(ce);
					sessionData.trace("Original error");
					sessionData.trace(t);
				}
				serveErrorPage(req, res, jspName, t);
			}
		} else {
			if (sessionData != null) {
				sessionData.trace(
					"No gateway for JSP, "
						+ "\""
						+ jspName
						+ "\""
						+ ", "
						+ "or error in CSOERRORUIR bean");
				sessionData.trace(t);
			}
			serveErrorPage(req, res, jspName, t);
		}
	}

	/**
	 * Returns content of hashTable as String. Gateway specific.
	 */
	private String hashToString(Hashtable ht) {
		StringBuffer qs = new StringBuffer();
		String junkString = ht.toString();
		junkString = null;
		Enumeration names = ht.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			String value = (String) ht.get(name);
			if (qs.length() != 0)
				qs.append("&");
			qs.append(name);
			qs.append("=");
			qs.append(value);
		}
		return qs.toString();
	}
	/**
	 * Overrides HttpServlet method of the same name.
	 */
	public void init(ServletConfig servletConfig)
		throws ServletException {

		try {
			super.init(servletConfig);
		} catch (Throwable t) {
			System.out.println("Throwable in init");
			t.printStackTrace();
		}
	}

	/**
	 * Returns true if new password is included in the request and it is valid.
	 */
	public boolean isNewPasswordValid() {
		return _requestState.get()._validNewPassword;
	}

	/**
	 * Returns true if all of the logon parameters are provided.
	 */

	public boolean isPublicLogon(GatewaySessionData sessionData)
		throws GatewayException {

		boolean publicLogon = false;
		String publicUserId = null;
		String publicPassword = null;

		if ((getProperty(PUBLIC_USERID) != null)
			&& (getProperty(PUBLIC_USERID).trim().length()
				!= 0))
			publicUserId = getProperty(PUBLIC_USERID);

		if ((getProperty(PUBLIC_PASSWORD) != null)
			&& (getProperty(PUBLIC_PASSWORD).trim().length()
				!= 0))
			publicPassword = getProperty(PUBLIC_PASSWORD);

		if (publicUserId != null && publicPassword == null) {
			Object[] messageParms = { PUBLIC_PASSWORD_PARM };
			throw new GatewayException("VGJ0614E", messageParms);
		}

		else if (publicUserId == null && publicPassword != null) {
			Object[] messageParms = { PUBLIC_USERID_PARM };
			throw new GatewayException("VGJ0614E", messageParms);
		}

		else if (publicUserId != null) {
			sessionData.trace("Public Logon Parameters are set...");
			publicLogon = true;
		}

		return publicLogon;
	}

	/**
	 * Returns whether tracing is enabled for the session data; true if there
	 * is no session data.
	 */
	private boolean isTraceable(GatewaySessionData sd) {
		if (sd == null)
			return true;
		else
			return sd.isTraceable();
	}

	private boolean isValidApp(String appName) {
		if (_validApps == null || _validApps.isEmpty())
			return true;
		String sRef = appName;
		int i = appName.length() + 1;
		while (i >= 0) {
			if (_validApps.get(sRef) != null)
				return true;
			sRef =
				appName.substring(
					0,
					(i == 0) ? i : i - 1)
					+ "*";
			--i;
		}
		return false;
	}
	/**
	 * Converts a query string into a Hashtable. This Hashtable contains
	 * name-value pairs.
	 */
	public Properties parseParms(String query) {
		Properties props = new Properties();
		StreamTokenizer st =
			new StreamTokenizer(new StringReader(query));
		st.resetSyntax();
		st.whitespaceChars('&', '&');
		st.whitespaceChars('=', '=');
		st.whitespaceChars(0, 32);
		st.quoteChar('\'');
		st.quoteChar('"');
		st.wordChars('a', 'z');
		st.wordChars('A', 'Z');
		st.wordChars(160, 255);
		st.wordChars('0', '9');
		st.wordChars('+', '+');
		st.wordChars('<', '<');
		st.wordChars('>', '>');
		st.wordChars('%', '%');
		st.wordChars('*', '*');
		st.wordChars('(', '(');
		st.wordChars(')', ')');
		st.wordChars(',', ',');
		st.wordChars('_', '_');
		st.wordChars('-', '-');
		st.wordChars('.', '.');
		st.wordChars('/', '/');
		st.wordChars(':', ':');
		st.wordChars(';', ';');
		st.wordChars('?', '?');
		st.wordChars('!', '!');
		st.wordChars('@', '@');
		st.wordChars('#', '#');
		st.wordChars('$', '$');
		st.wordChars('^', '^');
		st.wordChars('\\', '\\');
		String key = null;
		boolean keySet = false;
		boolean done = false;
		try {
			while (!done) {
				switch (st.nextToken()) {
					case StreamTokenizer.TT_EOF :
						done = true;
						break;
					case '"' :
					case StreamTokenizer.TT_WORD :
						if (keySet) {
							props.put(key, st.sval);
							keySet = false;
						} else {
							key = st.sval;
							keySet = true;
						}
						break;
					case StreamTokenizer.TT_NUMBER :
						if (keySet) {
							props.put(key, String.valueOf(st.nval));
							keySet = false;
						} else {
							done = true;
						}
						break;
					case StreamTokenizer.TT_EOL :
						break;
					default :
						done = true;
				} // switch
			} // while

		} // try
		catch (java.io.IOException ex) {
			System.err.println(ex.getMessage());
			ex.printStackTrace();
		}
		return props;
	}

	/**
	 * Performs Gateway-specific functions.
	 */
	public void performTask(
		HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException {
		checkForEncodingOverride(req);
		_requestState.remove();

		String thisSession = getURLKey(req);

		if (getLogonError() != null)
			setLogonError(null);

		HttpSession session = req.getSession(true);

		GatewaySessionData sessionData =
			(GatewaySessionData) session.getValue(
				SESSION_DATA_PARM + ":" + thisSession);

		try {
			if (sessionData == null) {
				resetSecurityFlags();

				sessionData = new GatewaySessionData();
				// required to prime the sessionData to support information during this call
				sessionData.setServlet(this);
				// required - do synchronized parm init here 
				doInit(getServletConfig(), session);

				// prime the sessionData with runtime data
				sessionData.setRemoteUser(req.getRemoteUser());
				sessionData.setIDManagerHost(
					getProperty(ID_MANAGER_HOST));

				sessionData.setLogFileName(getProperty(ERROR_LOG));
				sessionData.setServerErrorPackage(
					_serverErrorPackage);
				sessionData.setDateMask(getProperty(DATE_MASK));
				// set dateMask for check in time
				sessionData.setExDateMask(
					getProperty(EXDATE_MASK));
				sessionData.setLogOpt(getProperty(LOG_OPTION));

				// now setup the sessionData - handle any exceptions in this block before appending to session
				sessionData.gatewayIDManagerEnabled =
					getGatewayIDManager().enabled();

				if (!sessionData.gatewayIDManagerEnabled) {
					try {
						sessionData.setup();
					} catch (GatewayException ge) {
						session.invalidate();
						throw ge;
					}
				}
				session.putValue(
					SESSION_DATA_PARM + ":" + thisSession,
					sessionData);
			} else {
				// required to prime the sessionData to support information during this call
				sessionData.setServlet(this);
				// required - do synchronized parm init here 
				doInit(getServletConfig(), session);
			}

			String transactionName = null;
			String ProgramPackageName = null;
			String UIRecordPackageName = null;
			_requestState.get()._appPackageName = null;
			_requestState.get()._uirPackageName = null;

			// try to get transaction name from the request
			transactionName = getValue(req, PROGRAM_PARM);

			// check to see if appId is fully qualified.   Parse out the appId from the pkgName if needed
			if (transactionName != null) {
				StringTokenizer st =
					new StringTokenizer(transactionName, ".");
				ProgramPackageName = st.nextToken();
				// if we have more tokens, then we have a fully qualified appId name
				if (st.countTokens() > 0) {
					while (st.hasMoreTokens()) {
						// all tokens but last, aggregate into packagename
						if (st.countTokens() > 1) {
							ProgramPackageName +=
								"." + st.nextToken();
						}
						// handle simple appID for transaction name  
						else
							transactionName = st.nextToken();
					}

					ApplicationLinkage link = getLinkage(transactionName);
					link.setProgramPackage(ProgramPackageName);
					_requestState.get()._appPackageName = ProgramPackageName;
				} else {

					UIRecordPackageName =
						getValue(req, UIRECORD_PACKAGE_PARM);
					ProgramPackageName =
						getValue(req, PROGRAM_PACKAGE_PARM);

					if (ProgramPackageName != null
						&& !ProgramPackageName.equals("")) {
						_requestState.get()._appPackageName = ProgramPackageName;
						ApplicationLinkage link =
							getLinkage(transactionName);
						link.setProgramPackage(ProgramPackageName);
					}

					if (UIRecordPackageName != null
						&& !UIRecordPackageName.equals("")) {
						_requestState.get()._uirPackageName = UIRecordPackageName;
						ApplicationLinkage link =
							getLinkage(transactionName);
						link.setUiRecordPackage(UIRecordPackageName);
					}
				}
			}

			if(sessionData.getHasLogin() ||
			   sessionData.hasServedLogin() ||
			   isPublicLogon(sessionData) )
			{
				if(req.getParameterValues(LOGIN) != null
				|| req.getParameterValues(EXPIRED_PASSWORDPAGE_LOGIN) != null
				|| (isPublicLogon(sessionData)
				&& !sessionData.getHasLogin())) {
					processLogin(req, res, sessionData);
				}else if(req.getParameterValues(LOGOUT) != null)
				{
				   if(!isPublicLogon(sessionData))
					{
				  	 resetSecurityFlags();
					   sessionData.reset();
					   session.removeValue(SESSION_DATA_PARM + ":" + thisSession);
					   serveLoginPage(req, res, sessionData);
				   }
				   else
				   {
				   	serveEntrypointPage(req,res, sessionData, false);
				   }
				}
				else if
					(sessionData.getHasLogin() || isPublicLogon(sessionData))
					{
						//	 already logged in, execute app.
						String transaction = getValue(req, "hptAppId");
						sessionData.setProcessingEntryApp(
							getProperty(ENTRY_APP) != null
								&& getProperty(ENTRY_APP).equals(
									transaction));
						serveApplicationPage(req, res, sessionData);

					} else 
					{
						resetSecurityFlags();
						
						serveLoginPage(req, res, sessionData);
					}

			} else {		
				//	haven't logged in and no login page served yet
				serveLoginPage(req, res, sessionData);					
			}
			if (getProperty(PERSISTENCE) != null
				&& (getProperty(PERSISTENCE)).equalsIgnoreCase("Y")) {

				session.putValue(
					SESSION_DATA_PARM + ":" + thisSession,
					sessionData);
			}
		} // try
		catch (Exception e) {
			handleException(
				(GatewayRequestHandler) null,
				e,
				req,
				res,
				sessionData,
				session);
		}
	}

	/**
	 * Processes the ExpiredPassword from logon call.
	 */
	public void processExpiredPassword(
		HttpServletRequest request,
		HttpServletResponse response,
		ServerRequest sRequest,
		GatewaySessionData sessionData,
		LogonChecker ml)
		throws ServletException {
		if (!_requestState.get()._serveExpiredPassword && !_requestState.get().validUserSecurity) {
			serveExpiredPasswordPage(request, response, sessionData);
		} else if (
			request.getParameterValues(
				EXPIRED_PASSWORDPAGE_LOGIN)
				!= null) {
			sessionData.trace(
				"EXPIRED_PASSWORDPAGE_LOGIN is not null");
			try {
				setNewPassword(
					request,
					response,
					sRequest,
					sessionData,
					ml);
			} catch (CSOException e) {
				_requestState.get()._serveExpiredPassword = false;
				setLogonError(e);
				sessionData.trace(e.getMessage());
				processExpiredPassword(
					request,
					response,
					sRequest,
					sessionData,
					ml);
			}
		}
	}

	/**
	 * Processes the details of a login.
	 */
	public void processLogin(HttpServletRequest req, HttpServletResponse res, GatewaySessionData sessionData)
		throws ServletException {
			
		boolean loginSuccess = false;
		String userid = null;
		String password = null;				
		
		String[] values = req.getParameterValues(EXPIRED_PASSWORDPAGE_LOGIN);
		if (values != null)
		  _requestState.get()._serveExpiredPassword = true;

		if (getLogonError() != null)	
		  setLogonError(null);
		removeLogonErrorAttribute();


		ServerRequest rq = new ServerRequest();


		if (!isPublicLogon(sessionData)) {		
		  Object uid = req.getParameterValues(USERID_PARM);			 
		  userid = uid != null ? ((String[]) uid)[0] : null;
		  if (userid == null)
    	  userid = (String) req.getAttribute(USERID_PARM);
		  rq.setUserid(userid);

 		  Object pwd = req.getParameterValues(PASSWORD_PARM);			 
		  password = pwd != null ? ((String[]) pwd)[0] : null;
		  		  
		  if (password == null)
			 password = (String) req.getAttribute(PASSWORD_PARM);
      
 		  rq.setPassword(password);
		} else {
			// public logon uses the configured public userid and password
			userid = getProperty(PUBLIC_USERID);
			rq.setUserid(userid);
			password = getProperty(PUBLIC_PASSWORD);
			rq.setPassword(password);
		}
		
	
		if (userid != null)
			sessionData.trace("Userid:\"" + userid + "\"", true, isTraceable(sessionData));
		if (password != null) {
				sessionData.trace(
				"Password:\"" + "********" + "\"",
				true,
				isTraceable(sessionData));

		}
		
		/*
		* At this point, we need to check for any registered AOI logon exit call
		*/	
		LogonChecker lc = getLogonCheckerObject( getProperty(LOGON_CHECK), sessionData);
		if (lc != null) {
			try {
				if (req.getParameterValues(EXPIRED_PASSWORDPAGE_LOGIN) == null )
					_requestState.get().validUserSecurity = lc.isUserValid(userid, password);
				} 
			catch (CSOException cse) {
				setLogonError(cse);
				sessionData.trace(cse.getMessage());
				if (req.getParameterValues(EXPIRED_PASSWORDPAGE_LOGIN) == null
					&& (cse.getMessageID().equals("CSO8002E")
						|| cse.getMessageID().equals("CSO8001E")
						|| cse.getMessageID().equals("CSO8003E"))) {
					if (!isPublicLogon(sessionData)) {
						serveLoginPage(req, res, sessionData);
						return;
					}
					throw new GatewayException(
						cse
							+ "Please provide valid public user information in gateway properties file.");
				}
				if (cse.getMessageID().equals("CSO8000E")) {
					if (!isPublicLogon(sessionData)) {
						serveExpiredPasswordPage(req, res, sessionData);
						return;
					}
					throw new GatewayException(
						cse
							+ "Please provide valid public user information in gateway properties file.");
				}
				if (cse.getMessageID().equals("CSO8004E"))
					throw new GatewayException(cse);
			} // end cse block
			
			if (!_requestState.get().validUserSecurity
				&& req.getParameterValues(EXPIRED_PASSWORDPAGE_LOGIN) != null) {
				sessionData.trace(
					"ExpiredPassword Page was served before.",
					true,
					isTraceable(sessionData));
				processExpiredPassword(req, res, rq, sessionData, lc);
				
				if (isNewPasswordValid()) {
					_requestState.get().validUserSecurity = true;
					userid = rq.getUserid();
					password = rq.getPassword();
				}
			}
				
		} // end if

		if (lc == null) {
			sessionData.trace(
				"hptLogonCheck parameter is not set.",
				true,
				isTraceable(sessionData));
			_requestState.get().validUserSecurity = true;
		}

		loginSuccess =
			sessionData.getServer().validateUser(rq);
			
		if (loginSuccess && _requestState.get().validUserSecurity) {
			sessionData.setUserid(userid);
			sessionData.setPassword(password);

			sessionData.setHasLogin(true);
			  
			serveEntrypointPage(req, res, sessionData, true);
		}
		//	Calling validateUser might blow up, keep current state for
		// fail-safe recovery.
		if (!loginSuccess || (!_requestState.get().validUserSecurity
				&& req.getParameterValues(EXPIRED_PASSWORDPAGE_LOGIN) == null)) {
			  //loginPage
			  serveLoginPage(req, res, sessionData);
			}
   }


	/**
	 * Returns the query string as a Hashtable of key-value pairs. If a
	 * parameter has more than one value, the value returned is the first value.
	 */
	public Hashtable queryStringAsHashtable(HttpServletRequest req) {
		String queryStr = req.getQueryString();
		if (queryStr == null)
			return new Hashtable();
		return parseParms(queryStr);
	}

	/**
	 * Remove the LOGON_ERROR attribute from ServletContext Object
	 */
	public ServletContext removeLogonErrorAttribute() {
		ServletContext sc = getServletConfig().getServletContext();
		if (sc.getAttribute(LOGON_ERROR) != null)
			sc.removeAttribute(LOGON_ERROR);
		return sc;
	}

	/**
	 * Resets the securiyt flags.
	 */
	public void resetSecurityFlags() {
		_requestState.get()._serveExpiredPassword = false;
		_requestState.get()._validNewPassword = false;
		_requestState.get().validUserSecurity = false;
	}

	/**
	 * Serves the application page based on the properties returned by the
	 * getProperty and getValue methods.
	 */
	public void serveApplicationPage(
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData)
		throws ServletException {

		String transactionName = getValue(req, PROGRAM_PARM);

		String sessionID = getValue(req, SESSION_ID_PARM);

		String exec = getValue(req, EXEC_PARM);

		sessionData.trace(
			"App: \""
				+ transactionName
				+ "\", sessionID: \""
				+ sessionID
				+ "\", exec: \""
				+ exec
				+ "\"",
			true,
			isTraceable(sessionData));
		
		if (transactionName == null || (sessionID == null && exec == null)) {
			sessionData.trace(
				"Serve Entry point page",
				true,
				isTraceable(sessionData));

			serveEntrypointPage(req, res, sessionData, false);
			return;
		}
		
		GatewayRequestHandler handler = null;

		try {
			       if (exec != null) {
				handler = sessionData.handlerFromURLAndApp( getServletSupport().encodeURL( res,
												 getFullURL(
												   req)),
				                                           transactionName);									   
				if (handler != null) {
					sessionData.trace(
						"   Found",
						true,
						isTraceable(sessionData));
					handler.setReshow(true);
				} else {											   
					sessionData.trace(
						"   Create a new one",
						true,
						isTraceable(sessionData));


					handler = getNewHandler( sessionData, transactionName,
					 getServletSupport().encodeURL(
						res,
						getFullURL(req)));

					String ProgramPackageName = getValue(req,PROGRAM_PACKAGE_PARM);
					if (ProgramPackageName != null)
					{
						ApplicationLinkage appLink = handler.getLinkage();
						appLink.setProgramPackage(ProgramPackageName);
					}
					String UIRecordPackageName = getValue(req, UIRECORD_PACKAGE_PARM);
					if (UIRecordPackageName != null)
					{
						ApplicationLinkage appLink = handler.getLinkage();
						appLink.setUiRecordPackage(UIRecordPackageName);
					}
				}
			} else {

				sessionData.trace(
					"Find handler from session id and app",
					true,
					isTraceable(sessionData));
				
				handler =
					sessionData.handlerFromSessionIDAndApp(
						sessionID,
						transactionName);
			}

			if (handler == null) {
				sessionData.trace(
					"No handler found...serve entry point page",
					true,
					isTraceable(sessionData));
				serveEntrypointPage(req, res, sessionData, false);
				return;
			}

			handler.setUsageCount(1);

			try{	
			    handler.performTask(req, res);

			    if ((handler.getUsageCount() <= 0)
				&& (handler.getServerRequest().isTerminating())) 
			    {
				if (handler.getSessionData() != null) {
					sessionData.removeHandler(handler);
					handler = null;
				}
			    }
			}catch(RequestTermination rt){
			    handler.setUsageCount(-1);
			    sessionData.removeHandler(handler);
			    handler = null;
			    serveEntrypointPage(req, res, sessionData,false);
			    return;
			}

		} // try
		catch (Exception e) {
			if (handler != null)
				handler.setUsageCount(-1);
			handleException(
				handler,
				e,
				req,
				res,
				sessionData,
				req.getSession(true));

		}

	}

	/**
	 * Displays the entry point page, which allows the application to be started
	 * by the servlet.
	 */
	public void serveEntrypointPage(
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData,
		boolean runEntryApp)
		throws ServletException {

		String transactionName = getValue(req, PROGRAM_PARM);
		String exec = getValue(req, EXEC_PARM);

		if (runEntryApp
			&& transactionName != null
			&& exec != null) {
			sessionData.trace(
				"Running application, "
					+ transactionName
					+ ", instead of entrypoint page",
				true,
				isTraceable(sessionData));
			serveApplicationPage(req, res, sessionData);
		} else if (getProperty(ENTRY_PAGE) != null) {
			trace(
				"Serving entrypoint page, "
					+ getProperty(ENTRY_PAGE),
				isTraceable(sessionData));
			servePage(getProperty(ENTRY_PAGE), req, res, sessionData);
		} else {
			try {
				trace(
					"Running hptEntryApp, "
						+ getProperty(ENTRY_APP),
					isTraceable(sessionData));
				res.sendRedirect(
					getServletSupport().encodeRedirectURL(
						res,
						HttpUtils.getRequestURL(req).toString())
						+ "?"
						+ PROGRAM_PARM
						+ "="
						+ getProperty(ENTRY_APP)
						+ "&"
						+ EXEC_PARM
						+ "="
						+ "Y");

			} catch (Exception e) {
				Object[] messageParms =
					{
						getProperty(ENTRY_APP),
						e.toString(),
						e.getMessage()};
				GatewayException ge =
					new GatewayException("VGJ0601E", messageParms);
				throw new ServletException(ge.getMessage());
			}
		}
	}
	/**
	 * Displays an error page that shows information about the exception that
	 * was passed into the method.
	 */
	public static void serveErrorPage(
		HttpServletRequest req,
		HttpServletResponse res,
		String whichItem,
		Throwable t)
		throws ServletException {

		try {
			res.setContentType("text/html");
			PrintWriter out = res.getWriter();
			out.println("<HTML>");
			out.println("<HEAD>");
			out.println(
				"<TITLE>VisualAge Generator System Error</TITLE>");
			out.println("</HEAD>");
			out.println("<BODY>");
			out.println(
				"</FONT><b>Reported Error:</b><BR>");
			out.println(
				"<b>Bean In Error: </b>" + whichItem + "<BR>");
			out.println("<BR><FONT COLOR=\"#FF0000\">");
			out.println(t.toString());
			out.println("</FONT>");
			out.println("<BR>");
			t.printStackTrace(out);
			out.println("</BODY>");
			out.println("</HTML>");
		} catch (Exception e) {
			Object[] messageParms =
				{ "Error", e.toString(), e.getMessage()};
			throw new GatewayException("VGJ0602E", messageParms);
		}
	}

	/**
	 * Displays the Expired Password page.
	 */
	public void serveExpiredPasswordPage(
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData)
		throws ServletException {

		ServletContext sc = removeLogonErrorAttribute();

		if (getProperty(EXPIRED_PASSWORD) != null
			&& getProperty(EXPIRED_PASSWORD).trim().length()
				!= 0) {
			// flag the page as having been served
			sessionData.setHasServedLogin(true);
			if (getLogonError() != null) {
				sc.setAttribute(
					LOGON_ERROR,
					getServletSupport().encodeURL(
						res,
						"Error occurred: "
							+ getLogonError()
							+ " Please provide the following information."));
			}
			servePage(
				getProperty(EXPIRED_PASSWORD),
				req,
				res,
				sessionData);
		} else {
			Object[] messageParms = { EXPIRED_PASSWORD_PAGE };
			throw new GatewayException("VGJ0614E", messageParms);
		}
	}

	/**
	 * Displays the logon page.
	 */
	public void serveLoginPage(
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData)
		throws ServletException {

		ServletContext sc = removeLogonErrorAttribute();
		if (getProperty(LOGON_PAGE) != null) {
			// flag the page as having been served
			sessionData.setHasServedLogin(true);
			if (getLogonError() != null) {
				sc.setAttribute(
					LOGON_ERROR,
					getServletSupport().encodeURL(
						res,
						"Error occurred: "
							+ getLogonError()
							+ " Please provide the following information."));
			}
			servePage(getProperty(LOGON_PAGE), req, res, sessionData);
		} else if (req.getAttribute(LOGIN) == null) {
			// no logon page configured, log in directly
			req.setAttribute(LOGIN, Boolean.TRUE);
			processLogin(req, res, sessionData);
		} else {
			Object[] messageParms = { LOGON_PAGE_PARM };
			throw new GatewayException("VGJ0614E", messageParms);
		}
	}

	/**
	 * Serves specified page.
	 */
	public void servePage(
		String page,
		HttpServletRequest req,
		HttpServletResponse res,
		GatewaySessionData sessionData)
		throws GatewayException {

		// create a bean if the page is a jsp
		int idx = page.toLowerCase().indexOf(".jsp");

		if (idx != -1) {
			// get jsp page name
			String beanName =
				page.substring(page.lastIndexOf('/') + 1, idx);

			// create a bean
			VGJUIRecordBean bean = null;
			try {
				bean = new VGJUIRecordBean(beanName);
				// initialize bean
				bean.setSessionData(sessionData);
				bean.setGateway(this);

				// save tha bean so we can get to it
				setAttribute(req, beanName, bean);
			} catch (VGJException ey) {
				System.out.println(
					"EXCEPTION Occurred in servePage " + ey);
			}

		}

		// prime page with URL
		setAttribute(
			req,
			GATEWAY_URL,
			getServletSupport().encodeURL(
				res,
				HttpUtils.getRequestURL(req).toString()));

		// prime page with secure URL
		setAttribute(
			req,
			GATEWAY_SECURE_URL,
			getServletSupport().encodeURL(
				res,
				getSecureGatewayURL(req)));

		callPage(page, req, res);
	}

	private void setAttribute(
		HttpServletRequest req,
		String name,
		Object value) {
		getServletSupport().setAttribute(req, name, value);
	}

	/**
	 * Sets the logon error.
	 */

	public void setLogonError(CSOException ce) {
		_requestState.get()._logonError = ce;
	}

	/**
	 * Sets the new password.
	 */
	public void setNewPassword(
		HttpServletRequest request,
		HttpServletResponse response,
		ServerRequest sRequest,
		GatewaySessionData sessionData,
		LogonChecker ml)
		throws ServletException, CSOException {

		String missingParms = "";

		sessionData.trace(
			"setting NewPassword...",
			true,
			isTraceable(sessionData));

		Object uid = request.getParameterValues(USERID_PARM);			 
		String userid = uid != null ? ((String[]) uid)[0] : null;			 
		if (userid == null)	  
		   userid = (String) request.getAttribute(USERID_PARM);
		
		if (userid == null || userid.trim().length() == 0) {
			missingParms += " *userid";
			sessionData.trace(
				"Null UserId",
				true,
				isTraceable(sessionData));
		} else
			sessionData.trace(
				"Userid:\"" + "********" + "\"",
				true,
				isTraceable(sessionData));

		Object pwd = request.getParameterValues(PASSWORD_PARM);				  
		String oldPassword = pwd != null ? ((String[]) pwd)[0] : null;			
					  
		if ( oldPassword == null )
			oldPassword = (String) request.getAttribute(PASSWORD_PARM);

		if (oldPassword == null || oldPassword.trim().length() == 0) {
			missingParms += " *oldpassword";
			sessionData.trace(
				"Null OldPassword",
				true,
				isTraceable(sessionData));
		}
		else
			sessionData.trace(
				"OldPassword:\"" + "********" + "\"",
				true,
				isTraceable(sessionData));

		Object newPwd = request.getParameterValues(NEWPASSWORD_PARM);				  
		String newPassword = newPwd != null ? ((String[]) newPwd)[0] : null;		
				
		if ( newPassword == null )
			newPassword = (String) request.getAttribute(NEWPASSWORD_PARM);
								
		if (newPassword == null || newPassword.trim().length() == 0) {
			missingParms += " *newpassword";
			sessionData.trace(
				"Null NewPassword",
				true,
				isTraceable(sessionData));
		} else
			sessionData.trace(
				"NewPassword:\"" + "********" + "\"",
				true,
				isTraceable(sessionData));

		Object confirmNewPwd = request.getParameterValues(CONFIRM_NEWPASSWORD_PARM);			  
		String confirmPassword = confirmNewPwd != null ?  ((String[]) confirmNewPwd)[0] : null;			
					  
		if ( confirmPassword == null )
			confirmPassword = (String) request.getAttribute(CONFIRM_NEWPASSWORD_PARM);
			
		if (confirmPassword == null || confirmPassword.trim().length() == 0) {
			missingParms += " *confirm_newpassword";
			sessionData.trace(
				"Null Confirm_NewPassword",
				true,
				isTraceable(sessionData));
		} else
			sessionData.trace(
				"ConfirmedNewPassword:\"" + "********" + "\"",
				true,
				isTraceable(sessionData));

		if (missingParms != null && missingParms.length() != 0)
			throw new CSOException(
				"CSO8003E",
				new Object[] { missingParms });
		try {
			if (newPassword.equals(confirmPassword))
				ml.changePassword(userid, oldPassword, newPassword);
			else {
				sessionData.trace(
					"NewPassword, and ConfirmedNewPassword is not equal",
					true,
					isTraceable(sessionData));
				throw new CSOException(
					"CSO8001E",
					new Object[] {
						"NewPassword, and ConfirmedNewPassword values do not match" });
			}
			_requestState.get()._validNewPassword = true;
			sRequest.setUserid(userid);
			sRequest.setPassword(confirmPassword);
		} catch (NullPointerException e) {
			throw new CSOException(
				"CSO8001E",
				new Object[] {
					"Null NewPassword, or Null ConfirmedNewPassword value" });
		}

	}

	/**
	 * Initializes the _validApps Hashtable.
	 */
	private void setValidApps(String validApps) {
		if (validApps == null)
			return;

		String xApps = validApps.trim();
		if (xApps.length() > 0 && xApps.charAt(0) == '"')
			xApps = xApps.substring(1);
		if (xApps.length() > 0 && xApps.charAt(xApps.length() - 1) == '"')
			xApps = xApps.substring(0, xApps.length() - 1);
		xApps = xApps.trim();
		if (xApps.length() == 0)
			return;

		_validApps = new Hashtable();
		while (xApps.length() != 0) {
			int i = xApps.indexOf(",");
			String sApp = null;
			if (i == -1) {
				sApp = xApps.trim();
				xApps = new String();
			} else {
				sApp = xApps.substring(0, i).trim();
				xApps = xApps.substring(i + 1);
			}
			if (sApp.length() != 0)
				_validApps.put(sApp, sApp);
		}
	}

	/**
	 * Writes debugging information to the error log, or to standard output if
	 * no error log is configured.
	 *
	 * @param s A string that contains the information to be written out.
	 */
	public synchronized void trace(String s) {

		if (getProperty(ERROR_LOG) == null) {
			System.out.println(s);
			return;
		}

		try {
			PrintWriter pw =
				new PrintWriter(
					new FileOutputStream(
						getProperty(ERROR_LOG), true),
					true);
			pw.println(s);
			pw.close();
		} catch (Exception e) {
			System.err.println(
				"Exception, "
					+ e.toString()
					+ ", trying to trace, "
					+ s);
		}
	}

	/**
	 * Writes debugging information to the error log if <code>trace</code> is
	 * set to <code>true</code>.
	 *
	 * @param s A string that contains the information to be written out.
	 * @param trace Whether to write the information.
	 */
	public void trace(String s, boolean trace) {
		if (trace) {
			trace(s);

		}
	}

	/**
	 * Writes the stack trace for an exception to the error log, or to standard
	 * error if no error log is configured.
	 *
	 * @param e The exception whose stack trace is written out.
	 */
	public synchronized void trace(Throwable e) {
		if (getProperty(ERROR_LOG) == null) {
			e.printStackTrace();
			return;
		}

		try {
			PrintWriter pw =
				new PrintWriter(
					new FileOutputStream(
						getProperty(ERROR_LOG), true),
					true);
			e.printStackTrace(pw);
			pw.close();
		} catch (Exception ee) {
			trace(
				"Exception, "
					+ ee.toString()
					+ ", trying to print exception, "
					+ e.toString());
		}
	}

	private void validateParms() throws GatewayException {
		if ((getProperty(ENTRY_PAGE) == null
			|| getProperty(ENTRY_PAGE).trim().length() == 0)
			&& (getProperty(ENTRY_APP) == null
				|| getProperty(ENTRY_APP).trim().length()
					== 0)) {
			Object[] messageParms =
				{ ENTRY_PAGE_PARM + " or " + ENTRY_APP_PARM };
			throw new GatewayException("VGJ0614E", messageParms);

		}
	}

}
