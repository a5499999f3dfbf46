package com.ibm.javart.ui.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.Null;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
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
 * This service is the primary entry point for a hosted, pre-compiled application.
 */
public class UIGatewayService extends Program implements Serializable {

	/**
	 * Serialization Id
	 */
	private static final long serialVersionUID = 70;

	/**
	 * Set once by doInit; later calls return at once, even if loading failed.
	 */
	private boolean _initProcessed = false;

	private GatewayIDManager gatewayIDManager = null;

	//Session data member for the service
	private static final String SESSION_DATA_PARM = "eglUIGatewaySessionData";

	// HTTP Header carrying the gateway session id
	private static final String SESSION_ID_HEADER = "egl.gateway.session.id";

	//Session data member for the debugger
	private static final String SESSION_DATA_DEBUG_PARM = "eglDebugSessionData";

	//Indices into the _propertyNames[] & _propertyValues[]
	public static final int PROPERTIES = 0; //hptGatewayProperties, name of the file containing the property values
	/**
	 * Valid indexes are only 0 and 1; any other value makes getProperty throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int SIDM_PREFIX = 1; //hptSessionIDPrefix, prefix used to construct the session ID.

	/*
	 * Values of the properties named in _propertyNames, by the same index.
	 */
	private String[] _propertyValues = new String[2];

	/*
	 * Names of the properties read from the gateway property files.
	 */
	private static final String[] _propertyNames = {
		"hptGatewayProperties",
		"hptSessionIDPrefix"};

	/**
	 * Class constructor.
	 * @param name
	 * @param alias
	 * @param runUnit
	 * @param monitor
	 * @param track
	 * @param requestID
	 */
	public UIGatewayService(String name, String alias, RunUnit runUnit, boolean monitor, boolean track, int requestID) throws JavartException {
		super(name, alias, runUnit, monitor, track, requestID);
	}

	/**
	 * If there is a gateway config file, the runtime properties are read and stored. If the runtime
	 * property hptGatewayProperties is set, it supplies a properties file which is read after the
	 * defaults, replacing any properties that are set in the file.
	 */
	@SuppressWarnings("unchecked")
	public synchronized void doInit(HttpSession session) {
		if (_initProcessed) {
			return;
		}
		// Set before loading, so a failed load is not retried for this service instance.
		_initProcessed = true;
		// look for the uigw.properties in the classpath
		// if we find it, its values are used as the gateway properties
		Properties gatewayProperties = new Properties();
		try {
			URL gatewayPropertyURL = DebugSupport.classLoader.getResource("uigw.properties");
			if (gatewayPropertyURL != null) {
				InputStream inStream = gatewayPropertyURL.openStream();
				if (inStream != null) {
					gatewayProperties.load(inStream);
					inStream.close();
					Enumeration e = gatewayProperties.propertyNames();
					HashMap map = new HashMap();
					while (e.hasMoreElements()) {
						String key = (String) e.nextElement();
						String value = gatewayProperties.getProperty(key);
						// Keys are lowercased here and names at lookup, so property names match
						// regardless of case.
						map.put(key.toLowerCase(), value);
					}

					// Overwrites every value, leaving null for names absent from uigw.properties.
					for (int i = 0; i < _propertyNames.length; i++) {
						_propertyValues[i] = (String) map.get(_propertyNames[i].toLowerCase());
					}

				}
			}
		} catch (IOException ex) {
			// An I/O error here also skips the file named by hptGatewayProperties.
			return;
		}

		// Get the gateway properties file.
		String fileName = getProperty(PROPERTIES);

		// Read only when uigw.properties supplied hptGatewayProperties.
		if (fileName != null && fileName.trim().length() != 0)
			try {
				Properties properties = new Properties();
				// Try to load it from classpath first
				URL url = getClass().getResource(fileName);
				InputStream inStream;
				// Class.getResource resolves a relative name against this class's package. A name
				// not found as a resource is opened as a file path.
				if (url != null) {
					inStream = url.openStream();
					properties.load(inStream);
					inStream.close();
				} else {
					// Try to read it from filesystem
					FileInputStream tempInStream = new FileInputStream(fileName);
					properties.load(tempInStream);
					tempInStream.close();
				}
				HashMap map = new HashMap();
				Enumeration e = properties.propertyNames();
				while (e.hasMoreElements()) {
					String key = (String) e.nextElement();
					String value = (String) properties.get(key);
					map.put(key.toLowerCase(), value);
				}
				String temp;
				for (int i = 0; i < _propertyNames.length; i++) {
					temp = (String) map.get(_propertyNames[i].toLowerCase());
					// Only names present in this file replace the uigw.properties values.
					if (temp != null) {
						_propertyValues[i] = temp;
					}
				}
			} catch (IOException ex) {
				//Trace, Service level
				if (isTraceOn()) {
					trace(ex);
				}
			}
	}

	public GatewayIDManager getGatewayIDManager() throws JavartException {
		// Created once. An over-long prefix throws EGL2302E on every call, since the field stays
		// null.
		if (gatewayIDManager == null) {
			String prefix = getProperty(SIDM_PREFIX);
			if ((prefix != null) && (prefix.trim().length() > 0)) {
				gatewayIDManager = new GatewayIDManager(this, prefix);
			} else {
				gatewayIDManager = new GatewayIDManager(this, null);
			}
		}
		return gatewayIDManager;
	}

	/**
	 * Creates a request handler for the specified application
	 */
	private UIGatewayServiceRequestHandler getNewHandler(UIGatewayServiceSessionData sessionData, String appName, String sessionId) {

		UIGatewayServiceRequestHandler thisHandler = new UIGatewayServiceRequestHandler();
		thisHandler.setProgramName(appName);
		thisHandler.setSessionID(sessionId);
		// Registered with the session data so later requests for the same program find it.
		sessionData.addHandler(thisHandler);

		return thisHandler;
	}

	/**
	 * Returns the property values supplied via the uigw.properties file or the
	 * file named by hptGatewayProperties.
	 * 
	 * @return String
	 * @param index
	 *            PROPERTIES or SIDM_PREFIX (the constants)
	 */
	public String getProperty(int index) {
		return _propertyValues[index];
	}

	//Removes the handler, traces the exception and rethrows it
	private void handleException(UIGatewayServiceRequestHandler handler, Exception e, UIGatewayServiceSessionData sessionData) throws Exception {

		sessionData.removeHandler(handler);

		if (sessionData.isTraceable()) {
			sessionData.trace(e.getMessage());
		}

		throw e;
	}

	/**
	 * The primary entry point for applications to run on gateways.
	 */
	protected void invokeProgram(UIGatewayRecord programRecord) throws Exception {
		_funcPush("invokeProgram");

		String applicationName = programRecord.getUIProgramName();

		try {
			performTask(programRecord);
			/**
			 * Any errors generated during the performing of tasks are turned in to an -invocationException-
			 */
		} catch (ServiceInvocationException_Ex sie) {
			// Rethrown as is, so an invocation exception is not wrapped twice.
			throw sie;
		} catch (JavartException e) {
			// Other failures become EGL1621E invocation exceptions naming the program and this
			// service. Only a JavartException supplies a message ID.
			ServiceUtilities.throwInvocationException(
				this,
				"EGL1621E",
				new Object[] { applicationName, _name() },
				e.getMessageID(),
				"",
				ServiceLib_Lib.getMessage(e));
		} catch (Throwable t) {
			ServiceUtilities.throwInvocationException(
				this,
				"EGL1621E",
				new Object[] { applicationName, _name()},
				"",
				"",
				ServiceLib_Lib.getMessage(t));
		}

		// Reached only when performTask returns normally.
		_funcPop();
	}

	private void performTask(UIGatewayRecord programRecord) throws Exception {
		HttpSession session = null;
		try {
			session = ServiceUtilities.getSession(_runUnit());
		} catch (NamingException e1) {
			//Trace, Service level
			if (isTraceOn()) {
				trace(e1);
			}
		}

		String appName = programRecord.getUIProgramName();

		if ((appName == null) || (appName.length() == 0)) {
			String message = JavartUtil.errorMessage(this, "EGL2303E", null);
			throw new JavartException("EGL2303E", message);
		}

		Object context = _runUnit().getInitialContext().getEnvironment().get("com.ibm.javart.services.context");
		if (context instanceof HttpServletRequest) {
			HttpServletRequest request = (HttpServletRequest) context;
			String sessionID = request.getHeader(SESSION_ID_HEADER);
			// A new server session carrying a gateway session ID header that differs from it means
			// the client's earlier session is gone. The request is rejected with EGL2153E.
			if ((sessionID != null) && session.isNew() && !sessionID.equals(session.getId())) {
				//It's a new session but the gateway session id header doesn't match it
				String message = JavartUtil.errorMessage(this, "EGL2153E", new String[] { appName });
				throw new JavartException("EGL2153E", message);
			}
		}

		UIGatewayServiceSessionData sessionData = (UIGatewayServiceSessionData) session.getAttribute(SESSION_DATA_PARM);

		try {

			if (sessionData == null) {
				// We need to create the session data object.				
				sessionData = new UIGatewayServiceSessionData();
				sessionData.setService(this);

				// doInit runs on every request but does its work only once per service.
				doInit(session);
				session.setAttribute(SESSION_DATA_PARM, sessionData);
			} else { // session data exists
				sessionData.setService(this);
				doInit(session);
			}

			serveApplicationPage(session, sessionData, programRecord);

		} catch (Exception x) {
			handleException(null, x, sessionData); // This rethrows the exception.
		}

	}

	/**
	 * Runs the UI program the user requested, reusing the session's existing handler for that
	 * program if there is one, and copies the results back into the record.
	 */
	private void serveApplicationPage(HttpSession session, UIGatewayServiceSessionData sessionData, UIGatewayRecord programRecord) throws Exception {

		// Prep the variables used for processing
		String beanName = programRecord.getUIProgramName();
		String sessionId = session.getId();

		sessionData.trace("App: \"" + beanName + "\", sessionID: \"" + sessionId + "\"", true);

		UIGatewayServiceRequestHandler thisHandler = null;
		UIGatewayServiceRequestHandler resultHandler = null;
		try {

			String family = beanName;
			int nameLevel = beanName.lastIndexOf('.');
			String appName;
			if (nameLevel >= 0) {
				// For "a.b.Prog", "a.b" and ".Prog" (dot included) are aliased separately and
				// joined.
				appName = Aliaser.packageNameAlias(beanName.substring(0, nameLevel)) + Aliaser.getJavaSafeAlias(beanName.substring(nameLevel));
			} else {
				appName = Aliaser.getAlias(beanName);
			}

			// Find an existing handler if one exists
			thisHandler = sessionData.handlerFromSessionIDAndApp(sessionId, beanName);
			if (thisHandler != null) {
				sessionData.trace("   Found", true);
				thisHandler.setProgramName(beanName);
			} else {
				sessionData.trace("   Create a new one", true);
				thisHandler = getNewHandler(sessionData, beanName, sessionId);
			}

			thisHandler.setProgramAlias(appName);
			// Note that there is a call being processed
			thisHandler.setUsageCount(1);

			String inputData = programRecord.data.getValue();
			// A null status of -1 marks a null field, so the handler gets null instead of the
			// field's value.
			if (programRecord.data.getNullStatus() == -1) {
				inputData = null;
			}

			thisHandler.setUIData(inputData);
			// An encoding of 0 means unset. JSON is used and written back into the record.
			if (programRecord.getdataEncoding() == 0) {
				programRecord.setdataEncoding(EncodingKind.JSON.getValue());
				thisHandler.setUIDataEncoding(EncodingKind.JSON.getValue());
			} else {
				thisHandler.setUIDataEncoding(programRecord.getdataEncoding());
			}

			if (DebugSupport.DEBUG_MODE) {
				// A step-into flag saved by an earlier request for this program is applied once
				// and removed.
				Object debug = session.getAttribute(SESSION_DATA_DEBUG_PARM + ":" + beanName);
				if (debug instanceof Boolean) {
					((ServerRequest) thisHandler.getServerRequest()).setStepInto(((Boolean)debug).booleanValue());
				}
				session.removeAttribute(SESSION_DATA_DEBUG_PARM + ":" + beanName);
			}

			thisHandler.invokeServerAndProcessResults();
			resultHandler = thisHandler;

			if (DebugSupport.DEBUG_MODE && thisHandler.getServerRequest().isStepInto()) {
				String familyName = thisHandler.getServerRequest().getUIProgramName();
				// Saved under the name the server request reports after the call, which can differ
				// from beanName.
				session.setAttribute(SESSION_DATA_DEBUG_PARM + ":" + familyName, Boolean.TRUE);				
			}
			
			/* If there are no pending requests for this handler and the UI program has terminated,
			 * the handler is removed. */
			if ((thisHandler.getUsageCount() <= 0) && thisHandler.getServerRequest().isUITerminated()) {
				if (thisHandler.getSessionData() != null) {
					sessionData.removeHandler(thisHandler);
					thisHandler = null;
				}
			}
		} catch (Exception e) {
			// The step un-does the work done above to "lock down" the handler
			if (thisHandler != null) {
				// -1 undoes the usage count of 1 set above.
				thisHandler.setUsageCount(-1);
			}
			// Let the original exception take the blame
			throw e;
		}

		Assign.run(this, programRecord.uiProgramName, resultHandler.getProgramName());
		// A null result is assigned as Null.NULL so the record field becomes null.
		Assign.run((Program) this, programRecord.data, resultHandler.getUIData() != null ? (Object) resultHandler.getUIData() : (Object) Null.NULL);
		Assign.run(this, programRecord.terminated, resultHandler.getUITerminated());

	}

	/**
	 * TRUE if tracing is on at level 1.
	 */
	public boolean isTraceOn() {
		return _runUnit().getTrace().traceIsOn(1);
	}

	/**
	 * Records a trace message.
	 */
	public void trace(String msg) {
		_runUnit().getTrace().put(msg);
	}

	/**
	 * Records a trace message based on the exception's stack trace.
	 */
	public void trace(Throwable exception) {
		try {
			StringWriter sWriter = new StringWriter();
			PrintWriter pWriter = new PrintWriter(sWriter);
			exception.printStackTrace(pWriter);
			trace(sWriter.toString());
		} catch (Exception t) {
			// If printing the stack trace fails, both exceptions' toString values are recorded
			// instead.
			trace("Exception, " + t.toString() + ", trying to print exception, " + exception.toString());
		}
	}
}
