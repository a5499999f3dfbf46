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

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UIGatewayService extends Program implements Serializable {
	
	private static final long serialVersionUID = 70L;

	/**
	 * Makes doInit load the properties only once per service instance; doInit is synchronized so
	 * concurrent first requests do not both load them.
	 */
	private boolean _initProcessed = false;

	/**
	 * The ID manager used to hand out new session IDs.
	 */
	private GatewayIDManager gatewayIDManager = null;

	/**
	 * The name of the session parameter used to store the gateway service's
	 * session data
	 */
	private static final String SESSION_DATA_PARM = "eglUIGatewaySessionData";

	/**
	 * The name of the session header parameter used to store the gateway 
	 * service's custom session name
	 */
	private static final String SESSION_ID_HEADER = "egl.gateway.session.id"; 
	
	/** 
	 * Prefix of the session attribute holding the step-into flag while debugging
	 */
	private static final String SESSION_DATA_DEBUG_PARM = "eglDebugSessionData";

	/**
	 * Indexes into _propertyNames and _propertyValues: 0 is the gateway properties file name and 1
	 * is the session ID prefix.
	 */
	public static final int PROPERTIES = 0;

	private static final int SIDM_PREFIX = 1;

	private String[] _propertyValues = new String[2];

	private static final String[] _propertyNames =
						new String[] { "hptGatewayProperties", "hptSessionIDPrefix" };

	public UIGatewayService(String name, String alias, RunUnit runUnit, boolean segmented, boolean truncateDecimals, int flags)
		throws JavartException {
		super(name, alias, runUnit, segmented, truncateDecimals, flags);
	}

	public synchronized void doInit(HttpSession session) {
		if (_initProcessed) {
			return;
		} else {
			// Set before loading, so a failed read still counts as done and is never retried.
			_initProcessed = true;
		
			/**
			 * Read the property values from uigw.properties on the class path,
			 * if it is present.
			 */
			Properties props = new Properties();
			try {
				URL url = DebugSupport.classLoader.getResource("uigw.properties");
				if (url != null){
					InputStream iStream = url.openStream();
					if (iStream != null){
						props.load(iStream);
						iStream.close();
						Enumeration parms = props.propertyNames();
						HashMap parameters = new HashMap();
						while (parms.hasMoreElements()){
							String parm = (String) parms.nextElement();
							String value = props.getProperty(parm);
							// Keys are lowercased so matching is case-insensitive:
							// "HPTSessionIDPrefix" in the file fills "hptSessionIDPrefix".
							parameters.put(parm.toLowerCase(),value);
						}
						for ( int i=0; i<_propertyNames.length; i++ ) {
							// Every slot is overwritten, and a name absent from uigw.properties
							// leaves null.
							_propertyValues[i] = (String) parameters.get( _propertyNames[i].toLowerCase() );
						}
					}
				}
			} catch (IOException e){
				// If uigw.properties cannot be read, the gateway properties file is not read
				// either.
				return;
			}

			// Values from the gateway properties file override those read above

			String gatewayProperties = getProperty(PROPERTIES);
			if (gatewayProperties != null && gatewayProperties.trim().length() != 0) {
				try {
					Properties gwPropertiesf = new Properties();
					// The name is tried first as a class resource, then as a file path.
					URL url = getClass().getResource(gatewayProperties);
					if (url != null){
						InputStream iStream = url.openStream();
						gwPropertiesf.load(iStream);
						iStream.close();
					} else {
						FileInputStream defaultStream = new FileInputStream(gatewayProperties);
						gwPropertiesf.load(defaultStream);
						defaultStream.close();
					}
					HashMap gwProperties = new HashMap();
					for ( Enumeration properties = gwPropertiesf.propertyNames();
					      properties.hasMoreElements(); ) {
						String property = (String) properties.nextElement();
						String value = (String) gwPropertiesf.get( property );
						gwProperties.put( property.toLowerCase(), value );
					}
					// Using appropriate keys, set properties on the service instance
					for ( int i=0; i<_propertyNames.length; i++ ) {
						String value = (String) gwProperties.get( _propertyNames[i].toLowerCase() );
						// Only keys present in this file override; the others keep the values from
						// uigw.properties.
						if ( value != null ) {
							_propertyValues[i] = value;
						}
					}
				} catch (IOException e) { 
					if (isTraceOn()) trace(e);
					return;
				}
			}
		}
	}

	/**
	 * Created lazily on first use; a blank or absent prefix is passed as null.
	 */
	public GatewayIDManager getGatewayIDManager() throws JavartException {
		if (gatewayIDManager == null){
			String prefix = getProperty( SIDM_PREFIX );
			if (prefix != null && prefix.trim().length() > 0)
				gatewayIDManager = new GatewayIDManager(this, prefix);
			else
				gatewayIDManager = new GatewayIDManager(this, null);
		}
		return gatewayIDManager;
	}

	/**
	 * Creates and returns a new UIGatewayServiceRequestHandler for the 
	 * parameters provided. This new handler is stored in the list of 
	 * handlers for the session (sessionData).
	 * 
	 * @param sessionData The session data object for this session
	 * @param name The EGL program name to invoke via this handler
	 * @param sessionID The current HTTP session ID
	 * @return a new UIGatewayServiceRequestHandler for the parameters provided
	 */
	private UIGatewayServiceRequestHandler getNewHandler(UIGatewayServiceSessionData sessionData, String name, String sessionID)
	{
		UIGatewayServiceRequestHandler newHandler = new UIGatewayServiceRequestHandler();
		newHandler.setProgramName(name);
		newHandler.setSessionID(sessionID);
		sessionData.addHandler(newHandler);
		return newHandler;
	}

	public String getProperty(int property) {
		// property must be PROPERTIES or SIDM_PREFIX (0 or 1); any other value throws
		// ArrayIndexOutOfBoundsException.
		return _propertyValues[property];
	}

	/**
	 * Handle an exception thrown while invoking the server. Removes the handler
	 * from the session data, traces the message and then throws the exception.
	 * 
	 * @param handler
	 * @param e
	 * @throws Exception
	 */
	private void handleException(UIGatewayServiceRequestHandler handler, Exception e, UIGatewayServiceSessionData sessionData)
		throws Exception {
		sessionData.removeHandler(handler);
		if (sessionData.isTraceable()) sessionData.trace(e.getMessage());
		throw e;
	}

	protected void invokeProgram(UIGatewayRecord gatewayData) throws Exception {
		_funcPush("invokeProgram");

		String uiProgramName = gatewayData.getUIProgramName();

		try {
			performTask(gatewayData);
		}
		catch (ServiceInvocationException_Ex sie)
		{
			// Rethrown unchanged so it is not wrapped a second time below.
			throw sie;
		}
		catch (JavartException jrte)
		{
			// Wrapped as EGL1621E naming the UI program and this service; a JavartException keeps
			// its own message ID.
			ServiceUtilities.throwInvocationException(this, "EGL1621E", 
				new Object[] { uiProgramName, _name() }, jrte.getMessageID(), "", jrte);
		}
		catch (Throwable t)
		{
			ServiceUtilities.throwInvocationException(this, "EGL1621E", 
				new Object[] { uiProgramName, _name() }, "", "", t);
		}
		_funcPop();
	}

	private void performTask(UIGatewayRecord gatewayRecord) throws Exception {
		HttpSession session = null;

		session = ServiceUtilities.getSession();

		String uiProgramName = gatewayRecord.getUIProgramName();
		if (uiProgramName == null || (uiProgramName.length() == 0)) {
			String msg = JavartUtil.errorMessage(this, "EGL2303E", null);
			throw new JavartException("EGL2303E", msg);
		}
		
		Object svcContext = ServiceUtilities.getContext();
		if (svcContext instanceof HttpServletRequest) {
			// check for use of a custom session header and
			// throw an exception if the session ID in the header does not match the sessionID from the session
			HttpServletRequest req = (HttpServletRequest) svcContext;
			String sessionID = req.getHeader(SESSION_ID_HEADER);
			// Checked only for a session the container has just created. A header ID that differs
			// from it means the caller asked for a session other than this one.
			if (sessionID != null && session.isNew() && !sessionID.equals(session.getId())){
				String msg = JavartUtil.errorMessage(this, "EGL2153E", new String[]{uiProgramName});
				throw new JavartException("EGL2153E", msg);
			}
		}
		
		// There is one session data object per HTTP session; it is created and stored on the first
		// request.
		UIGatewayServiceSessionData sessionData = (UIGatewayServiceSessionData)
		session.getAttribute(SESSION_DATA_PARM);
	
		try {
			/*
			 * Ensures that we have a session data object
			 */
			if (sessionData == null) {
				sessionData = new UIGatewayServiceSessionData();
				sessionData.setService(this);
				// doInit runs on every request but returns at once after the first time.
				doInit(session);

				session.setAttribute(SESSION_DATA_PARM, sessionData);
			} else {
				sessionData.setService(this);
				doInit(session);
			}

			serveApplicationPage(session, sessionData, gatewayRecord);
		}

		catch (Exception e) {
			// No handler exists at this level, so null is passed; the exception is traced and
			// rethrown.
			handleException(null, e, sessionData);
		}
	}

	/**
	 * Invokes the server and copies the results into the gateway record.
	 */
	private void serveApplicationPage(HttpSession session, UIGatewayServiceSessionData sessionData, UIGatewayRecord gatewayRecord)
		throws Exception {

		String uiProgramName = gatewayRecord.getUIProgramName();
		String sessionID = session.getId();

		sessionData.trace("App: \"" + uiProgramName + "\", sessionID: \"" + sessionID + "\"", true);

		UIGatewayServiceRequestHandler handler = null;
		try {
			/*
			 * Gets the handler that invokes 
			 * the next UI handler
			 */
			// compute the Java-safe alias of the program name
			String aliased = uiProgramName;
			// Example: "a.b.Prog" becomes packageNameAlias("a.b") + getJavaSafeAlias(".Prog"). The
			// dot stays on the last part.
			int dotIndex = uiProgramName.lastIndexOf('.');
			if (dotIndex >= 0) {
				aliased = Aliaser.packageNameAlias(uiProgramName.substring(0, dotIndex)) + Aliaser.getJavaSafeAlias(uiProgramName.substring(dotIndex));
			}
			else {
				aliased = Aliaser.getAlias(uiProgramName);
			}
			// The lookup uses the session ID and the unaliased program name; the alias is only
			// stored on the handler.
			handler = sessionData.handlerFromSessionIDAndApp(sessionID, uiProgramName);
			if (handler != null) {
				sessionData.trace("   Found", true);
				handler.setProgramName(uiProgramName);
			} else {
				sessionData.trace("   Create a new one", true);
				handler = getNewHandler(sessionData, uiProgramName, sessionID);
			}

			handler.setProgramAlias(aliased);
			// Reset to 1 on every request, so the removal check below needs the count to drop to 0
			// or less during the call.
			handler.setUsageCount(1);

			String data = gatewayRecord.data.getValue();
			// A null status of -1 means the record's data is null, so the handler gets null
			// instead of the stored value.
			if (gatewayRecord.data.getNullStatus() == -1) {
				data = null;
			}
			handler.setUIData(data);
			// Encoding 0 means none was given. JSON is used and written back to the record, so the
			// caller sees the encoding that was used.
			if (gatewayRecord.getdataEncoding() == 0) {
				gatewayRecord.setdataEncoding(EncodingKind.JSON.getValue());
				handler.setUIDataEncoding(EncodingKind.JSON.getValue());
			} else {
				handler.setUIDataEncoding(gatewayRecord.getdataEncoding());
			}
			
			/** 
			 * In debug mode, pick up the step-into flag stored for this program
			 */			
			if (DebugSupport.DEBUG_MODE) {
				// The step-into flag is one-shot: it is read and then removed, so it affects only
				// this request.
				Object obj = session.getAttribute(SESSION_DATA_DEBUG_PARM + ":" + uiProgramName);
				if (obj instanceof Boolean) {
					handler.getServerRequest().setStepInto((Boolean)obj);
				}
				session.removeAttribute(SESSION_DATA_DEBUG_PARM + ":" + uiProgramName);
			}			
		
			handler.invokeServerAndProcessResults();
			
			// Pass step-into on to the program the call named next, through the attribute
			// "eglDebugSessionData:" plus that name, e.g. "eglDebugSessionData:a.b.Next".
			if (DebugSupport.DEBUG_MODE && handler.getServerRequest().isStepInto()) {
				String targetProgram = handler.getServerRequest().getUIProgramName();
				session.setAttribute(SESSION_DATA_DEBUG_PARM + ":" + targetProgram, Boolean.TRUE);
			}

			// The handler is dropped only when it is unused, its program has terminated, and it
			// still has session data.
			if (handler.getUsageCount() <= 0 &&
				handler.getServerRequest().isUITerminated() &&
				handler.getSessionData() != null){
				sessionData.removeHandler(handler);
			}
		} catch (Exception e) {
			if (handler != null){
				handler.setUsageCount(-1);
			}
			throw e;
		}
		
		Assign.run( this, gatewayRecord.uiProgramName, handler.getProgramName() ); 
		// Null data is written as Null.NULL so the record's data field becomes null.
		Assign.run( (Program) this, gatewayRecord.data, handler.getUIData() != null ? (Object) handler.getUIData() : (Object) Null.NULL );
		Assign.run( this, gatewayRecord.terminated, handler.getUITerminated() );
	}

	public boolean isTraceOn() {
		return _runUnit().getTrace().traceIsOn(1);
	}

	public void trace(String traceString) {
		_runUnit().getTrace().put(traceString);
	}

	public void trace(Throwable th) {
		try {
			StringWriter writer = new StringWriter();
			PrintWriter out = new PrintWriter(writer);
			th.printStackTrace(out);
			trace(writer.toString());
		} catch (Exception e) {
			// If printing the stack trace fails, fall back to the toString of both throwables.
			trace("Exception, " + e.toString() + ", trying to print exception, " + th.toString());
		}
	}
}
