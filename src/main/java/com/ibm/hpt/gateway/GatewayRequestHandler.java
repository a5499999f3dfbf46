package com.ibm.hpt.gateway;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.Value;
import com.ibm.javart.calls.ConversionAttributeSet;
import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.webtrans.VGCmnUIRecordBeanInterface;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.javart.webtrans.VGUIRecordBean;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOIntConverter;
import com.ibm.vgj.cso.CSOStrConverter;
import com.ibm.vgj.cso.CSOUtil;
import com.ibm.vgj.uibean.UIRecordSegment;
import com.ibm.vgj.uibean.VGCmnDataItemFormatInterface;
import com.ibm.vgj.uibean.VGJUIRecordBean;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJUiRecordItem;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

/**
 * Holds the data necessary to complete a single trip through the server in the
 * Java Gateway.
 * <p>
 * 
 * It allows the the data to persist between trips.
 */
public class GatewayRequestHandler implements Serializable {

	public static final String COPYRIGHT = "(C) Copyright Example Corp. 1999, 2006";

	private String _currentBeanName = null;
	private String _language = null;
	private String _currentSum = null;
	private String _currentPage = null;
	private String _pgmName = null;
	private String _initialPgmName = null;
	private String _sessionID = null;
	private String _userid = null;
	private String _password = null;
	private String _linkageName = null;
	private String _serverid = null;

	private boolean _reshow = false;
	private String _initialURL = null;

	private boolean _dontExpirePage = false;

	private boolean _hasMadeCall = false;

	private byte[] _beanData = null;
	private ServerRequest _serverRequest = null;

	private static final int UIRecord_ID = 0xaaaaaaaa;
	private static final int UIFieldErr_ID = 0xbbbbbbbb;
	private static final int AuditExit_ID = 0xcccccccc;
	private static final int Package_ID = 0xeeeeeeee;
	private static final String CSOERRORUIR = "CSOERRORUIR";

	/* transient for serialization */
	private transient VGCmnUIRecordBeanInterface _currentBean = null;
	private ApplicationLinkage _linkage = null; // saves app linkage
												// specifications
	private transient GatewaySessionData _sessionData = null;
	private transient ServletContext _servletContext = null;
	private transient ServletSupport _servletSupport = null;
	private GatewayModifier _gatewayModifier = null;
	private Class _parmClasses[] = null;

	private Random _generator = new Random();

	public Object userExitClassObject = null;
	public GatewayAccess gatewayAccess = new GatewayAccess();

	private int _usageCount = 0;

	/**
	 * Add a request parameter to the request data. A numeric suffix
	 * (name.n) stores the value at index n-1 of the value array for name. A
	 * non-numeric suffix (name.suffix[.subscript]) is folded into the key as
	 * nameSUFFIX[.subscript].
	 */
	private void addParameterValue(Hashtable reqData, String name,
			String[] values) throws GatewayException {
		boolean handled = false;
		String key = name;
		int dot = name.lastIndexOf('.');

		if (dot != -1) {
			String baseName = name.substring(0, dot);
			String suffix = name.substring(dot + 1);

			if (isNumber(suffix)) {
				int index = new Integer(suffix).intValue() - 1;
				if (index < 0 || index >= 32500) {
					// subscripts start at 1 and cannot go past the record buffer
					return;
				}
				key = baseName;
				String[] existing = (String[]) reqData.get(key);
				if (existing == null) {
					existing = new String[0];
				}
				if (index >= existing.length) {
					String[] grown = new String[index + 1];
					int j;
					for (j = 0; j < existing.length; j++) {
						grown[j] = existing[j];
					}
					for (; j < grown.length; j++) {
						grown[j] = null;
					}
					existing = grown;
				}
				existing[index] = values[0];
				values = existing;
			} else {
				int innerDot = baseName.indexOf('.');
				int itemIndex = 0;

				if (innerDot != -1) {
					String subscript = baseName.substring(innerDot + 1);
					baseName = baseName.substring(0, innerDot);
					key = baseName + suffix.toUpperCase() + "." + subscript;
					addParameterValue(reqData, key, values);
					if (isNumber(subscript)) {
						itemIndex = new Integer(subscript).intValue() - 1;
					}
					handled = true;
				} else {
					key = baseName + suffix.toUpperCase();
				}

				// submit fields also need their own value in the request data
				VGCmnDataItemFormatInterface format = getCurrentBean()
						.getFormatNamedDelegator(baseName);
				if (format != null
						&& (format.iIsSubmitField() || format
								.iIsSubmitBypassField())
						&& reqData.get(baseName) == null) {
					try {
						addParameterValue(reqData, baseName,
								new String[] { format.iGetFormattedText(itemIndex) });
					} catch (Exception e) {
					}
				}
				if (handled) {
					return;
				}
			}
		}
		reqData.put(key, values);
	}

	/**
	 * Forward the request to the given page.
	 */
	private void callPage(String pageName, HttpServletRequest req,
			HttpServletResponse resp) throws GatewayException {
		try {
			getServletSupport().callPage(getServletContext(), pageName, req,
					resp);
		} catch (Exception e) {
			Object args[] = { pageName, e.toString(), e.getMessage() };
			throw new GatewayException("VGJ0602E", args);
		}
	}

	/**
	 * Trace every parameter value in the request data.
	 */
	void dumpParameters(Hashtable reqData) {
		Enumeration e = reqData.keys();
		while (e.hasMoreElements()) {
			String name = (String) e.nextElement();
			String[] values = (String[]) reqData.get(name);
			for (int i = 0; i < values.length; i++) {
				trace(name + "[" + i + "] = \"" + values[i] + "\"",
						isTraceable());
			}
		}
	}

	/**
	 * @return true if the page should expire immediately
	 */
	boolean expirePage() {
		return !getDontExpire();
	}

	/**
	 * Notify the server that the UI processing has finished.
	 */
	protected void finalizeUIProcess() {
		if (_serverRequest != null) {
			try {
				_sessionData.getServer().notifyServer(_serverRequest);
			} catch (CSOException e) {
			}
		}
	}

	/**
	 * Return the fully qualified bean class name for a record name.
	 */
	private String getBeanNameFor(String recordName) throws GatewayException {
		String className = recordName + "Bean";
		String fullName;

		if (recordName.equals(CSOERRORUIR)) {
			fullName = getGatewayPackage() + className;
		} else {
			fullName = getBeanPackage() + className;
		}
		return getGatewayModifier().beanName(fullName);
	}

	/**
	 * return a String for the bean package that ends with a period, or an
	 * empty string if there is no package
	 */
	public String getBeanPackage() throws GatewayException {
		String result = this.getLinkage().getUiRecordPackage();
		if (result != null) {
			if (result.length() != 0
					&& result.charAt(result.length() - 1) != '.') {
				result = result + ".";
			}
		} else {
			result = new String();
		}
		return result;
	}

	private Class[] getVGBeanParmClasses() throws ClassNotFoundException {
		return null;
	}

	private Class[] getVGJBeanParmClasses() throws ClassNotFoundException {
		_parmClasses = new Class[3];

		_parmClasses[0] = Class
				.forName("com.ibm.vgj.uibean.VGJUIRecordBean");
		_parmClasses[1] = Class.forName("java.lang.String");
		_parmClasses[2] = Class.forName("java.lang.Integer");
		return _parmClasses;
	}

	/**
	 * returns the current bean. If new handler was created after session
	 * passivation, then it will create the bean.
	 * 
	 * @return VGCmnUIRecordBeanInterface
	 */
	public VGCmnUIRecordBeanInterface getCurrentBean()
			throws GatewayException {
		if (_currentBean == null && _beanData != null) {
			try {
				_currentBean = getNewBean(_currentBeanName);
				_currentBean.setLanguage(_language);
				_currentBean.setBytes(_beanData, getCAS(getLinkage(),
						_currentBean));
			} catch (Exception e) {
				throw new GatewayException(e);
			}
		}
		return _currentBean;
	}

	/**
	 * Get the current page.
	 * 
	 * @return java.lang.String
	 */
	public String getCurrentPage() {
		return _currentPage;
	}

	/**
	 * Get the current checksum for the page.
	 * 
	 * @return java.lang.String
	 */
	public String getCurrentSum() {
		return _currentSum;
	}

	/**
	 * Get the data, concat it with myInfo and return it
	 */
	public byte[] getDataWithMyInfo(VGCmnUIRecordBeanInterface currentBean,
			ServerRequest request) throws GatewayException {
		ApplicationLinkage appLinkage = request.getLinkage();
		UIRecordSegment[] segments = null;
		int recordLengthOffset = 0;

		UIRecordSegment myInfoSegment = getMyInfoSegment(this.gatewayAccess,
				appLinkage);
		int myInfoLength = myInfoSegment.getLength();
		int dataLength = recordLengthOffset + (8 + myInfoLength);
		byte[] data = null;

		if (currentBean != null) {
			segments = currentBean.getInputData(getCAS(appLinkage,
					currentBean));

			int fieldSegmentLengths = 28;

			for (int i = 0; i < segments.length; i++) {
				fieldSegmentLengths += (8 + segments[i].getLength());
			}

			if (fieldSegmentLengths + 128 + myInfoLength + 8 > 32500) {

				trace("***WARNING: Field segment lengths,"
						+ (fieldSegmentLengths + 128)
						+ ", exceeded max buffer size of " + 32500
						+ ". The gateway will attempt to send whole record");

				segments = currentBean.getInputDataAsSingle(getCAS(appLinkage,
						currentBean));

				fieldSegmentLengths = 28;

				for (int i = 0; i < segments.length; i++) {
					fieldSegmentLengths += (8 + segments[i].getLength());
				}

			}

			if (fieldSegmentLengths + 128 + myInfoLength + 8 > 32500) {

				trace("***WARNING: record data and MyInfo data together is greater than allowable length of 32500");
				throw new GatewayException(
						"Record data and MyInfo data together is greater than allowable length of 32500");

			}

			data = new byte[fieldSegmentLengths + 128 + myInfoLength + 8];

			this.gatewayAccess.setDataLength(fieldSegmentLengths + myInfoLength
					+ 8);

			int i = 128;

			// Write the 4 byte UI record id
			for (int n = 0; n < 4; n++, i++)
				data[i] = (byte) 0xaa;

			// Write the record name padded to 18 characters
			String recordName = currentBean.getName();

			recordName += "                  ";
			recordName = recordName.substring(0, 18);

			System.arraycopy(CSOStrConverter.toBytes(recordName,
					CSOStrConverter.getRemoteCodePage(appLinkage.getCodePage())),
					0, data, i, 18);

			i += 18;
			i += 2; // this gets extra set aside

			// append field segment bytes
			// write # of segments
			System.arraycopy(
					CSOIntConverter.get4Bytes(segments.length,
							appLinkage.getByteOrder()), 0, data, i, 4);

			// get the bytes from the UIRecordSegments
			i += 4;

			for (int j = 0; j < segments.length; j++) {
				byte[] segBytes = segments[j]
						.toBytes(appLinkage.getByteOrder());
				// append the segBytes to the data
				System.arraycopy(segBytes, 0, data, i, segBytes.length);
				i += segBytes.length;
			}

			// append myInfo segment bytes
			byte[] myInfoSegmentBytes = myInfoSegment.toBytes(appLinkage
					.getByteOrder());
			System.arraycopy(myInfoSegmentBytes, 0, data, i,
					myInfoSegmentBytes.length);

			this.gatewayAccess.setMyInfoIndex(i);

		} else {

			if (dataLength + 128 > 32500) {
				trace("***WARNING: MyInfo segment length,"
						+ (dataLength + 128)
						+ ", exceeded max buffer size of " + 32500
						+ ". The gateway will attempt to send.");

				throw new GatewayException(
						"MyInfo data is greater than allowable length of 32500");
			}

			data = new byte[dataLength + 128];

			this.gatewayAccess.setDataLength(dataLength);

			int i = 128;
			byte[] myInfoSegmentBytes = myInfoSegment.toBytes(appLinkage
					.getByteOrder());
			System.arraycopy(myInfoSegmentBytes, 0, data, i,
					myInfoSegmentBytes.length);
			this.gatewayAccess.setMyInfoIndex(i);
		}
		return data;
	}

	/**
	 * Returns the date mask for this application.
	 * 
	 * @return java.lang.String
	 */
	public String getDateMask() {
		return getSessionData().getDateMask();
	}

	/**
	 * Gets whether the page should not expire.
	 * 
	 * @return boolean
	 */
	boolean getDontExpire() {
		return _dontExpirePage;
	}

	/**
	 * Returns the exdate mask for this application.
	 * 
	 * @return java.lang.String
	 */
	public String getExDateMask() {
		return getSessionData().getExDateMask();
	}

	/**
	 * @returns the object that modifies the gateway to conform to organization
	 *          naming standards.
	 */
	public GatewayModifier getGatewayModifier() {
		if (_gatewayModifier == null) {
			try {
				_gatewayModifier = getServlet().getGatewayModifier();
			} catch (GatewayException e) {
				trace(e);
				_gatewayModifier = new DefaultGatewayModifier();
			}
		}
		return _gatewayModifier;
	}

	/**
	 * @return The server error package of the session data, ending with a
	 *         period. An empty string is returned if no package is specified.
	 */
	public String getGatewayPackage() {
		String result = getSessionData().getServerErrorPackage();

		if (result != null) {
			if (result.length() != 0
					&& result.charAt(result.length() - 1) != '.') {
				result = result + ".";
			}
		} else {

			result = new String();
		}

		return result;
	}

	/**
	 * Gets the initialProgramName.
	 * 
	 * @return String
	 */
	public String getInitialProgramName() {
		return _initialPgmName;
	}

	/**
	 * if page name has a path, insert the jspPath between the path and the
	 * page name
	 */
	private String getJSPName(String pageName) {

		String tag = getJspPath();

		int index;

		if (tag != null) {
			if ((index = pageName.lastIndexOf("/")) != -1)
			{
				pageName = (index == 0 ? "" : pageName.substring(0, index))
						+ tag // append path
						+ pageName.substring(index); // append page name
			}
		}

		// decorate page name
		return getGatewayModifier().jspName(pageName);

	}

	private String getJspPath() {
		String tag = getGatewayModifier().jspPath();

		if (tag == null || tag.trim().length() == 0 || tag.trim().equals("/")) {
			return null;
		}

		tag = tag.trim();

		while (tag.length() > 0 && tag.charAt(tag.length() - 1) == '/') {
			tag = tag.substring(0, tag.length() - 1);
		}

		while (tag.length() > 0 && tag.charAt(0) == '/') {
			tag = tag.substring(1);
		}

		if (tag.trim().length() == 0) {
			return null;
		}

		if (tag.charAt(0) != '/') {
			tag = "/" + tag;
		}

		return tag;

	}

	/**
	 * Get the linkage associated with this request handler. If it does not
	 * exist, then create it.
	 * 
	 * @return ApplicationLinkage
	 */
	public ApplicationLinkage getLinkage() throws GatewayException {
		if (_linkage == null) {
			_linkage = getServlet().getLinkage(getLinkageName());
			_linkage.setServerid(_serverid);
		}
		return _linkage;
	}

	/**
	 * Gets the linkageName.
	 * 
	 * @return String
	 */
	public String getLinkageName() {
		return _linkageName;
	}

	/**
	 * @return com.ibm.vgj.uibean.UIRecordSegment
	 */
	public UIRecordSegment getMyInfoSegment(GatewayAccess gatewayAccess,
			ApplicationLinkage appLinkage) {

		byte[] myInfoData = (byte[]) null;

		if (gatewayAccess.getbMyInfo() != null) {
			myInfoData = gatewayAccess.getbMyInfo();
		} else if (gatewayAccess.getMyInfo() != null) {
			myInfoData = CSOStrConverter.toBytes(gatewayAccess.getMyInfo(),
					appLinkage.getCodePage());
		}

		UIRecordSegment myInfoSegment = new UIRecordSegment();

		myInfoSegment.setOffset(AuditExit_ID);
		myInfoSegment.setLength(myInfoData.length);
		myInfoSegment.setData(myInfoData);

		return myInfoSegment;
	}

	/**
	 * Creates a new bean with the current bean name. The new bean will be
	 * counted as the current bean.
	 * 
	 * @return VGCmnUIRecordBeanInterface
	 */
	public VGCmnUIRecordBeanInterface getNewBean(String recordName)
			throws GatewayException {

		VGCmnUIRecordBeanInterface b;

		try {
			b = instantiateBean(recordName);

			if (b == null) {
				recordName = getBeanNameFor(mangleName(recordName));
				Object args[] = { recordName };
				throw new GatewayException("VGJ0603E", args);
			}

			b.setHandler(this);
			b.setSessionData(getSessionData());
			b.setGateway(getServlet());
			setCurrentBean(b);
			setCurrentBeanName(recordName);

			return b;
		} catch (GatewayException e) {
			throw e;
		} catch (java.lang.reflect.InvocationTargetException e) {
			Throwable t = e.getTargetException();
			getSessionData().trace(t);
			String mangledName = getBeanNameFor(mangleName(recordName));
			Object args[] = { mangledName, t.toString(), t.getMessage() };
			throw new GatewayException("VGJ0604E", args);

		} catch (Exception e) {
			String mangledName = getBeanNameFor(mangleName(recordName));
			Object args[] = { mangledName, e.toString(), e.getMessage() };
			throw new GatewayException("VGJ0604E", args);
		}
	}

	/**
	 * Gets the programName.
	 * 
	 * @return String
	 */
	public String getProgramName() {
		return _pgmName;
	}

	/**
	 * @return ServerRequest
	 */
	public ServerRequest getServerRequest() throws GatewayException {

		if (_serverRequest == null) {
			_serverRequest = new ServerRequest(_userid, _password,
					getSessionID());
			_serverRequest.setLinkage(getLinkage());
			_serverRequest.setEzeusr(getSessionData().getEzeusr());
		} else {
			if (_serverRequest.getLinkage() == null) {
				System.out
						.println("Had a server request object without a linkage");
				_serverRequest.setLinkage(getLinkage());
			}
		}
		return _serverRequest;
	}

	/**
	 * Return the gateway servlet
	 * 
	 * @return GatewayServlet
	 */
	public GatewayServlet getServlet() {
		return getSessionData().getServlet();
	}

	/**
	 * Return the servlet context for this session
	 * 
	 * @return ServletContext
	 */
	ServletContext getServletContext() {
		if (_servletContext == null) {
			_servletContext = getServlet().getServletContext();
		}
		return _servletContext;
	}

	/**
	 * @return ServletSupport
	 */
	private ServletSupport getServletSupport() {
		if (_servletSupport == null) {
			_servletSupport = getServlet().getServletSupport();
		}
		return _servletSupport;
	}

	/**
	 * Return the SessionData corresponding to this handler
	 * 
	 * @return GatewaySessionData
	 */
	public GatewaySessionData getSessionData() {
		return _sessionData;
	}

	/**
	 * Return the ID Session
	 * 
	 * @return String
	 */
	public String getSessionID() {
		if (_sessionID == null)
			return "";
		return _sessionID;
	}

	/**
	 * Return the initial VisualAge Generator URL
	 * 
	 * @return String
	 */
	public String getURL() {
		if (_initialURL == null)
			return "";
		return _initialURL;
	}

	/**
	 * Get the usage count.
	 * 
	 * @return int
	 */
	public int getUsageCount() {
		return _usageCount;
	}

	/**
	 * Return the User ID
	 * 
	 * @return String
	 */
	public String getUserid() {
		return _userid;
	}

	/**
	 * Get a value for a field from the servlet request.
	 * 
	 * @param req
	 *            The servlet request.
	 * @param name
	 *            The name of the field.
	 * @return The value or null if the field did not exist in the request or
	 *         was empty.
	 */
	public String getValue(HttpServletRequest req, String name) {
		String[] values = req.getParameterValues(name);
		String value = null;

		if (values != null) {
			value = values[0];
		}
		if (value != null) {
			value = value.trim();
			if (value.length() == 0) {
				value = null;
			}
		}
		if (value == null) {
			// try and get the value from the query string
			value = getValueFromQueryString(req, name);
		}
		return value;
	}

	/**
	 * Get a value for a field from the servlet request query string.
	 * 
	 * @param req
	 *            The servlet request.
	 * @param name
	 *            The name of the value.
	 * @return Returns the value from the query string or null if not found or
	 *         null value
	 */
	public String getValueFromQueryString(HttpServletRequest req, String name) {
		Hashtable table = null;
		String value = null;

		table = queryStringAsHashtable(req);
		value = (String) table.get(name);
		if (value != null) {
			value = value.trim();
			if (value.length() == 0) {
				value = null;
			}
		}
		return value;
	}

	/**
	 * Gets the madeCall.
	 * 
	 * @return boolean
	 */
	protected boolean hasMadeCall() {
		return _hasMadeCall;
	}

	/**
	 * Instantiate a bean to match the current bean name.
	 * 
	 * @return VGCmnUIRecordBeanInterface
	 */
	private VGCmnUIRecordBeanInterface instantiateBean(String beanName)
			throws ClassNotFoundException, NoSuchMethodException,
			InstantiationException, IllegalAccessException,
			InvocationTargetException, GatewayException {

		String mangledName = mangleName(beanName);

		String loadMsg = "Instaniate bean, " + mangledName;
		trace(loadMsg, isTraceable());

		loadMsg = getBeanNameFor(mangledName);
		trace("Instaniate bean, " + mangledName + ", class, " + loadMsg,
				isTraceable());

		Class guiRecord = Class.forName(loadMsg);

		Class[] parmClasses = null;

		Class VGUIRecordClass = Class
				.forName("com.ibm.javart.webtrans.VGUIRecordBean");

		Object[] constructorOBJ = (Object[]) null;

		if (VGUIRecordClass.isAssignableFrom(guiRecord)) {
			parmClasses = getVGBeanParmClasses();
		} else {
			parmClasses = getVGJBeanParmClasses();
			constructorOBJ = new Object[3];
			constructorOBJ[0] = null;
			constructorOBJ[1] = beanName;
			constructorOBJ[2] = new Integer(1);
		}

		Constructor cnst = null;

		// find generic constructor
		cnst = guiRecord.getConstructor(parmClasses);

		VGCmnUIRecordBeanInterface vgBean = null;

		vgBean = (VGCmnUIRecordBeanInterface) cnst.newInstance(constructorOBJ);

		// In debug mode, switch the bean to debugging when a debug
		// transaction is active or can be created.
		if (DebugSupport.DEBUG_MODE) {
			if (vgBean instanceof VGUIRecordBean) {
				if (getServerRequest().isDebug()) {
					((VGUIRecordBean) vgBean).setDebug(true);
				} else {
					ServerRequest serverRequest = getServerRequest();
					ApplicationLinkage linkage = serverRequest.getLinkage();
					
					if(serverRequest.getSsm() == 0) {
						if ((linkage.getAppName()) != null
								&& (linkage.getAppName().trim().length() != 0)) {
							VGDebugWebTransUiDriver linkageDebugDriver = new VGDebugWebTransUiDriver();
	
							WebTransaction webTrans = DebugSupport
									.createWebTransaction(
											linkage.getProgramPackage(),
											linkage.getAppName(),
											linkageDebugDriver);
	
							if (webTrans != null) {
								((VGUIRecordBean) vgBean).setDebug(true);
								serverRequest.setDebugDriver(linkageDebugDriver);
								serverRequest.setDebugTransaction(webTrans);
							}
						}
					} else {
						if (CsoJavaDebugWebTrans.lockTable.get(serverRequest) instanceof VGDebugWebTransUiDriver.TransactionLock) {
							((VGUIRecordBean) vgBean).setDebug(true);
						}
					}
				}
			}
		}
		return vgBean;
	}

	/**
	 * Call the server with the input data of the current bean and serve the
	 * page of the bean returned by the server.
	 */
	public void invokeServerAndProcessResults(HttpServletRequest req,
			HttpServletResponse resp) throws GatewayException,
			RequestTermination {

		ServerRequest serverRequest = getServerRequest();

		VGCmnUIRecordBeanInterface thisTripsCurrentBean = getCurrentBean();
		if (this.userExitClassObject == null) {
			this.userExitClassObject = getServlet().getUserExitClassObject(
					this.getSessionData(), serverRequest);
			if (this.userExitClassObject != null) {
				this.addAuditExitIn(thisTripsCurrentBean, serverRequest, req,
						resp);
			}
		} else {
			this.addAuditExitIn(thisTripsCurrentBean, serverRequest, req, resp);
		}

		setupInputData(thisTripsCurrentBean, serverRequest);

		if (thisTripsCurrentBean != null) {
			serverRequest.setEZEAID(new Character(thisTripsCurrentBean
					.getEZEAID()).toString());
			serverRequest.setBypassEdit(thisTripsCurrentBean.isBypassEdits() ? (byte) 1
					: (byte) 0);

			serverRequest.setInterfaceHashcode(thisTripsCurrentBean.getHashCode());
			serverRequest.setBeanName(thisTripsCurrentBean.getName());

			thisTripsCurrentBean.resetIndicators();

		}

		setHasMadeCall(true);

		try {

			trace("--> server, \""
					+ serverRequest.getLinkage().getAppName() + "\", Bean, \""
					+ serverRequest.getBeanName() + "\"" + "w/ synchronization",
					isTraceable()); // $NON-NLS-1$

			if (DebugSupport.DEBUG_MODE) {
				serverRequest
						.setDebugCurrBean((thisTripsCurrentBean instanceof VGUIRecordBean) ? (VGUIRecordBean) thisTripsCurrentBean
								: null);
			}

			getSessionData().getServer().invokeServer(serverRequest);
			setUsageCount(-1);

			trace("<-- server, \""
					+ serverRequest.getLinkage().getAppName() + "\", Bean, \""
					+ serverRequest.getBeanName() + "\"" + "w/ synchronization",
					isTraceable()); // $NON-NLS-1$
		} catch (CSOException e) {
			setUsageCount(-1);

			throw new GatewayException(e);
		}

		String beanName = serverRequest.getBeanName();

		if (beanName == null) {
			beanName = new String();
		} else {
			beanName = beanName.trim();
		}

		if (serverRequest.isTerminating()) {

			trace("App is terminating, beanName = \"" + beanName + "\"",
					isTraceable());
		} else {
			trace("App is not terminating, beanName = \"" + beanName + "\"",
					isTraceable());
		}

		serverRequest.getLinkage().setUiRecordPackage("");
		serverRequest.getLinkage().setProgramPackage("");

		if (serverRequest.isTerminating() && beanName.length() == 0) {
			throw new RequestTermination(this);
		}

		builtinlogic: {
			if (getSessionData().handlerFromSessionIDAndApp(getSessionID(),
					serverRequest.getLinkage().getAppName()) == null) {
				setProgramName(serverRequest.getLinkage().getAppName().trim());

			}

			getPackageNameFromBuffer();

			if (beanName.length() != 0) {

				if (thisTripsCurrentBean != null
						&& beanName.equals(thisTripsCurrentBean.getName())) {

				} else {

					String language = req.getHeader("Accept-Language");

					if (thisTripsCurrentBean != null) {
						String localCountry = thisTripsCurrentBean.getLocale()
								.getLanguage()
								+ "-"
								+ thisTripsCurrentBean.getLocale().getCountry();
						language = localCountry;
					}
					// create new bean and set current bean
					thisTripsCurrentBean = getNewBean(beanName);
					thisTripsCurrentBean.setLanguage(language);
					setCurrentLanguage(language);
				}
			} else {
				throw new GatewayException(
						"Unexpected condition in invokeServerAandReturnResults. Server did not return a bean name");
			}

			{

				if (serverRequest.getInterfaceHashcode() != 
						thisTripsCurrentBean.getHashCode()) {
					
					boolean throwError = true;
					
					if (thisTripsCurrentBean instanceof VGUIRecordBean) {
						VGUIRecordBean vgUIRec = (VGUIRecordBean) thisTripsCurrentBean;
						
						if (serverRequest.getInterfaceHashcode() == vgUIRec.getV6HashCode()) {
							throwError = false;
						}
						
						trace("Bean   V61HashCode = " + vgUIRec.getV6HashCode(), isTraceable());
					}
					
					if (throwError) {
						trace("Server hashCode = "
								+ serverRequest.getInterfaceHashcode(),
								isTraceable());
						trace("Bean   hashCode = "
								+ thisTripsCurrentBean.getHashCode(),
								isTraceable());
						Object args[] = {
								serverRequest.getLinkage().getAppName(),
								getBeanNameFor(beanName) };
						throw new GatewayException("VGJ0607E", args);
					}
				}
				try {
					setupOutputData(thisTripsCurrentBean);
				} catch (VGJException e) {
					Object args[] = { beanName, e.toString(), e.getMessage() };
					throw new GatewayException("VGJ0608E", args);
				}

				if (this.userExitClassObject != null) {
					this.addAuditExitOut(thisTripsCurrentBean, serverRequest,
							req, resp);
				}

				servePage(getJSPName(thisTripsCurrentBean.getTemplateName()),
						req, resp);
				if (serverRequest.isTerminating()) {
					getSessionData().removeHandler(this);
				}
			}
		} // builtinlogic:
	}

	/**
	 * @return boolean
	 */
	private boolean isNumber(String str) {
		for (int i = 0; i < str.length(); i++) {
			if (str.charAt(i) < '0' || str.charAt(i) > '9')
				return false;
		}
		return true;
	}

	/** Whether or not to trace for this sessions */
	private boolean isTraceable() {
		if (getSessionData() == null)
			return true;
		return getSessionData().isTraceable();
	}

	/**
	 * Replaces every character that is not a letter, digit or underscore by
	 * 'x' followed by its hexadecimal character code.
	 * 
	 * @param name
	 */
	public static String mangleName(String name) {

		StringBuffer mangledName = new StringBuffer();
		char[] nameASCII = name.toCharArray();

		for (int i = 0, j = nameASCII.length; i < j; i++) {
			if (Character.isLetterOrDigit(nameASCII[i]) || nameASCII[i] == '_') {
				mangledName.append(nameASCII[i]);
			} else {
				String uniCode = Integer.toHexString(nameASCII[i])
						.toUpperCase();
				mangledName.append('x');

				mangledName.append((uniCode.length() > 4) ? uniCode.substring(4)
						: ("0000".substring(uniCode.length()) + uniCode));
			}
		}

		return mangledName.toString();
	}

	/**
	 * Parse parameter elements form a query string into a properties object.
	 * 
	 * Parameters in the query string have the form of: [&]name=value[&].
	 * Parameters are separated by '&' or white space; a name or value with
	 * spaces may be enclosed in double quotes. Tokens without an "=" are
	 * skipped. Parsing stops at the first token that is neither a word nor a
	 * double quoted string.
	 * 
	 * @param args
	 *            The query string
	 * @return Java properties object containing key-value pairs with the
	 *         parameters.
	 */
	public Properties parseParms(String args) {
		Properties props = new Properties();
		StreamTokenizer tokens = new StreamTokenizer(new StringReader(args));
		String temp = null;
		String key = null;
		boolean isNum = false;

		// Define a parser that recognizes:
		// 1) alphabetics
		// 2) apostrophe as single quote
		// 3) quote as double quote
		// 4) special characters that may appear in parameter types

		tokens.resetSyntax();
		tokens.whitespaceChars('&', '&'); // &
		tokens.whitespaceChars(0, ' '); // look for space or less
		tokens.quoteChar('\''); // '
		tokens.quoteChar('"'); // "
		// the following denote what we will take as characters of an
		// unquoted token.
		tokens.wordChars('a', 'z');
		tokens.wordChars('A', 'Z');
		tokens.wordChars(160, 255);
		tokens.wordChars('=', '='); // =
		tokens.wordChars('0', '9'); // integers
		tokens.wordChars('+', '+'); // numeric sign prefix
		tokens.wordChars('<', '<'); // relational less than
		tokens.wordChars('>', '>'); // relational greater than
		tokens.wordChars('%', '%'); // modulo operator
		tokens.wordChars('*', '*'); // "match any or no name"
		tokens.wordChars('(', '('); // separate names, LDELIM
		tokens.wordChars(')', ')'); // separate names, RDELIM
		tokens.wordChars(',', ','); // separate names, COMMA
		tokens.wordChars('_', '_');
		tokens.wordChars('-', '-'); // negative number sign
		tokens.wordChars('.', '.'); // floating-point numbers
		tokens.wordChars('/', '/'); // delimit domain in type name
		tokens.wordChars(':', ':'); // delimit domain in name
		tokens.wordChars(';', ';');
		tokens.wordChars('?', '?');
		tokens.wordChars('!', '!');
		tokens.wordChars('@', '@');
		tokens.wordChars('#', '#');
		tokens.wordChars('$', '$');
		tokens.wordChars('^', '^');
		tokens.wordChars('\\', '\\');

		try {
			do {
				switch (tokens.nextToken()) {
				case StreamTokenizer.TT_WORD: // key=value
				case '"': // double quote
					int locOfEquals = tokens.sval.indexOf("=");
					if (locOfEquals > -1) {
						// take substring from start of string to "="
						key = tokens.sval.substring(0, locOfEquals);
						// value is what is after the =... from = to end of
						// string
						temp = tokens.sval.substring(locOfEquals + 1, tokens.sval
								.length());
						props.put(key, temp);
					}
					break;
				case StreamTokenizer.TT_NUMBER: // number time
					if (isNum) {
						props.put(key, String.valueOf(tokens.nval));
						isNum = false;
						break;
					}
					return props;
				case StreamTokenizer.TT_EOF: // end of file
					return props;
				case StreamTokenizer.TT_EOL: // end of line
					break;
				default:
					return props;
				}
			} while (true);
		} catch (IOException ioe) {
			System.err.println(ioe.getMessage());
			ioe.printStackTrace();
		}
		return props;
	}

	/**
	 * Process an end user task. This can be a page request or it can be
	 * data input.
	 * 
	 * @param req
	 *            The servlet request.
	 * @param resp
	 *            The servlet response.
	 */
	synchronized public void performTask(HttpServletRequest req,
			HttpServletResponse resp) throws GatewayException,
			RequestTermination {

		getGatewayModifier().setRequest(req);

		String reqid = getValue(req, "hptPageId");
		String pageRequestID = null;

		if (reqid != null) {
			pageRequestID = reqid;
		}
		if (getCurrentSum() != null
				&& ((pageRequestID != null && !getCurrentSum().equals(
						pageRequestID)) || reshow())) {

			if (!reshow()) {
				trace("Checksum failed for page, \"" + getCurrentPage() + "\": page sum="
						+ pageRequestID + ", currentSum=" + getCurrentSum());
			} else {
				trace("Reshowing page......." + getCurrentPage());
			}
			setUsageCount(-1);
			servePage(getCurrentPage(), req, resp);
		} else {
			processInput(req, resp);
		}
	}

	/**
	 * Process a request. The Current bean is retrieved. Input from the
	 * request is processed by the bean. If the bean has no interactive errors,
	 * a call is made to the server. The server returns output data, which the
	 * bean then uses to return data to the requester's correct field.
	 * 
	 * @param req
	 *            The servlet request.
	 * @param resp
	 *            The servlet response.
	 */
	public void processInput(HttpServletRequest req, HttpServletResponse resp)
			throws GatewayException, RequestTermination {
		VGCmnUIRecordBeanInterface cb = getCurrentBean();

		if (cb == null) {
			String br = getValue(req, "hptRecord");
			if (br != null) {
				cb = getNewBean(br);
				cb.setLanguage(req.getHeader("Accept-Language"));
				setCurrentLanguage(req.getHeader("Accept-Language"));
				try {
					cb.setInitialValues();
				} catch (Exception e) {
					br = getBeanNameFor(mangleName(br));
					Object args[] = { br, e.toString(), e.getMessage() };
					throw new GatewayException("VGJ0604E", args);
				}

				setCurrentPage(cb.getTemplateName());
				cb.setFirstBean(true);
			}
		}

		if (cb == null) {
			invokeServerAndProcessResults(req, resp);
		} else {
			try {
				cb.setInputFieldData(requestDataFrom(req));
			} catch (Exception e) {
				// only a VGJException is reported here
				if (e instanceof VGJException)
					throw new GatewayException(e);
			}
			if (cb.processInput() == false) {
				// interactive errors (filters, etc) were detected

				servePage(getCurrentPage(), req, resp); // repeat the current
				// page
			} else {
				// no interactive errors, so invoke server
				invokeServerAndProcessResults(req, resp);
			}
		}
	}

	/**
	 * Parse the query string of the request into a Hashtable.
	 * 
	 * @return Hashtable
	 * @param req
	 *            javax.servlet.http.HttpServletRequest
	 */
	public Hashtable queryStringAsHashtable(HttpServletRequest req) {
		String queryString = req.getQueryString();

		if (queryString == null) {
			return new Hashtable();
		}
		return parseParms(queryString);
	}

	/**
	 * Read a serialized request handler from an object input stream.
	 * 
	 * @param ois
	 *            The serialized object.
	 * @exception java.io.IOException
	 * @exception java.lang.ClassNotFoundException
	 */
	private void readObject(java.io.ObjectInputStream ois) throws IOException,
			ClassNotFoundException {
		ois.defaultReadObject(); // get our private data back
		_currentBean = null;
		_servletContext = null; // restore it when we need it
		_servletSupport = null; // restore it when we need it
	}

	/**
	 * Parse the request into a Hashtable.
	 * 
	 * @return Hashtable
	 * @param req
	 *            javax.servlet.http.HttpServletRequest
	 */
	Hashtable requestDataFrom(HttpServletRequest req) throws GatewayException {
		Enumeration e = req.getParameterNames();
		Hashtable reqData = new Hashtable();
		Hashtable queryStringHash = null;

		HttpSession session = null;
		String key = null;
		String value = null;

		session = req.getSession(false);
		if (session != null) {
			key = (String) session.getAttribute("hptPageHandlerDataKey");
			if (key != null) {
				value = (String) session.getAttribute(key);
			}
		}

		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();

			addParameterValue(reqData, s, req.getParameterValues(s));
		}
		queryStringHash = queryStringAsHashtable(req);
		e = queryStringHash.keys();
		while (e.hasMoreElements()) {
			String s = (String) e.nextElement();
			if (!reqData.containsKey(s)) {
				String[] x = new String[1];
				x[0] = (String) queryStringHash.get(s);
				addParameterValue(reqData, s, x);
			}
		}

		if (key != null) {
			String[] x = new String[1];
			x[0] = value;
			addParameterValue(reqData, key, x);
			session.removeAttribute(key);
			session.removeAttribute("hptPageHandlerDataKey");
		}

		return reqData;
	}

	/**
	 * @return boolean
	 */
	private boolean reshow() {
		return _reshow;
	}

	/**
	 * Re-send a page to the client. In doing so, generate a checksum so that we
	 * can validate that the next response is to this page.
	 * 
	 * @param pageName
	 *            The name of the JSP page to show.
	 * @param req
	 *            The servlet request to copy for the new page.
	 * @param resp
	 *            The servlet response to the client.
	 */
	public void servePage(String pageName, HttpServletRequest req,
			HttpServletResponse resp) throws GatewayException {
		if (getUsageCount() <= 0) {
			setReshow(false); // reshow was set on the prior page, reset it
											// now
		}

		String sum = new Long(_generator.nextLong()).toString();

		setCurrentSum(sum);

		if (getCurrentBean() != null) {
			if (hasMadeCall() == false && getCurrentBean().hasInputError()
					&& getValue(req, "hptExec") != null) {
				// If server was not called, and the page
				// has input errors, and the page is being
				// invoked via hptExec call, then set
				// the page sum to null so that the page sum
				// is not checked on the next request.
				setCurrentSum(null);
			}
			getCurrentBean().setPageID(sum);
			getCurrentBean().setGatewayURL(
					getServletSupport().encodeURL(resp,
							HttpUtils.getRequestURL(req).toString()));
			getCurrentBean().setAppID(this.getProgramName());
			getCurrentBean().setSessionID(this.getSessionID());
		}
		if (getServerRequest().isTerminating() == false) {
			if (expirePage()) {
				resp.setHeader("Expires", "Tues, 01 Jan 1980 00:00:00 GMT");
			}
		}
		setCurrentPage(pageName);
		if (getCurrentBean() != null) {
			setAttribute(req, mangleName(getCurrentBean().getName()), 
					getCurrentBean());
		}
		callPage(pageName, req, resp);
	}

	/**
	 * @param req
	 * @param name
	 * @param bean
	 */
	private void setAttribute(HttpServletRequest req, String name, Object bean) {
		getServletSupport().setAttribute(req, name, bean);
	}

	/**
	 * Sets the currentBean.
	 * 
	 * @param cb
	 *            The currentBean to set
	 */
	public void setCurrentBean(
			VGCmnUIRecordBeanInterface cb) {

		_currentBean = cb;
	}

	/**
	 * Set the current bean name.
	 * 
	 * @param vgbeanName
	 *            java.lang.String
	 */
	public void setCurrentBeanName(String vgbeanName) {
		_currentBeanName = vgbeanName;
	}

	/**
	 * @param language
	 */
	public void setCurrentLanguage(String language) {
		_language = language;
	}

	/**
	 * Sets the currentPage.
	 * 
	 * @param currentPage
	 *            The currentPage to set
	 */
	public void setCurrentPage(String currentPage) {
		_currentPage = currentPage;
	}

	/**
	 * Sets the checksum for the current page.
	 * 
	 * @param sum
	 *            The new checksum.
	 */
	public void setCurrentSum(String sum) {
		_currentSum = sum;
	}

	/**
	 * Sets whether or not to expire the page immediately.
	 * 
	 * @param newDontExpire
	 *            boolean
	 */
	void setDontExpire(boolean newDontExpire) {
		_dontExpirePage = newDontExpire;
	}

	/**
	 * Fill in the gateway access data handed to the gateway user exit
	 */
	public void setGatewayAccessData() throws GatewayException {
		gatewayAccess.setAccessFromGateway(true);
		gatewayAccess.setSessionId(getSessionID());
		gatewayAccess.setConnectionId(getSessionData().getEzeusr());
		gatewayAccess.setSessionData(getSessionData());
		gatewayAccess.setUserid(getUserid());
		gatewayAccess.setProgramName(getProgramName());
		gatewayAccess.setHostExitName(this.getServlet().getProperty(16));
		gatewayAccess.setAccessFromGateway(false);
	}

	/**
	 * Sets the hasMadeCall.
	 * 
	 * @param madeCall
	 *            The hasMadeCall to set
	 */
	private void setHasMadeCall(boolean madeCall) {
		_hasMadeCall = madeCall;
	}

	/**
	 * Sets the initialProgramName..
	 * 
	 * @param initialProgramName
	 *            The initialProgramName to set
	 */
	public void setInitialProgramName(String initialProgramName) {
		_initialPgmName = initialProgramName;
	}

	/**
	 * Sets the linkage.
	 * 
	 * @param linkage
	 *            The linkage to set
	 */
	public void setLinkage(ApplicationLinkage linkage) {
		_linkage = linkage;
	}

	/**
	 * Sets the linkageName.
	 * 
	 * @param linkageName
	 *            The linkageName to set
	 */
	public void setLinkageName(String linkageName) {
		_linkageName = linkageName;
	}

	/**
	 * Sets the password.
	 * 
	 * @param newPassword
	 *            java.lang.String
	 */
	public void setPassword(String newPassword) {
		_password = newPassword;
	}

	/**
	 * Sets the program name. This method retains the very first program name
	 * set as the initial program name.
	 * 
	 * @param programName
	 *            The programName to set
	 */
	public void setProgramName(String programName) {
		if (getInitialProgramName() == null) {
			setInitialProgramName(programName);
		}
		_pgmName = programName;
	}

	/**
	 * @param b
	 */
	void setReshow(boolean b) {
		_reshow = b;
	}

	/**
	 * Sets the sessionData.
	 * 
	 * @param sessionData
	 *            The sessionData to set
	 */
	public void setSessionData(GatewaySessionData sessionData) {
		_sessionData = sessionData;
	}

	/**
	 * Sets the sessionID.
	 * 
	 * @param sessionID
	 *            The sessionID to set
	 */
	public void setSessionID(String sessionID) {
		_sessionID = sessionID;
	}

	/**
	 * Set data required to complete input data presentation
	 * 
	 * @throws GatewayException
	 */
	void setupInputData(VGCmnUIRecordBeanInterface currentBean,
			ServerRequest request) throws GatewayException {
		ApplicationLinkage appLinkage = request.getLinkage();
		UIRecordSegment[] segments = null;
		int dataLength = 0;
		byte[] data = null;

		if (this.gatewayAccess.hasAuditExitRequest() == false) {
			if (currentBean != null) {
				segments = currentBean.getInputData(getCAS(appLinkage,
						currentBean));

				int fieldSegmentLengths = 28;

				for (int i = 0; i < segments.length; i++) {
					fieldSegmentLengths += (8 + segments[i].getLength());
				}

				if (fieldSegmentLengths + 128 > 32500) {
					trace("***WARNING: Field segment lengths,"
							+ (fieldSegmentLengths + 128)
							+ ", exceeded max buffer size of " + 32500
							+ ". The gateway will attempt to send whole record");

					segments = currentBean
							.getInputDataAsSingle(getCAS(appLinkage,
									currentBean));

					fieldSegmentLengths = 28;

					for (int i = 0; i < segments.length; i++) {
						fieldSegmentLengths += (8 + segments[i].getLength());
					}
				}

				if (fieldSegmentLengths + 128 > 32500) {
					trace("***WARNING: record data is greater than allowable length of 32500");
				}

				dataLength = fieldSegmentLengths;
				data = new byte[fieldSegmentLengths + 128];

				int i = 128;

				// Write the 4 byte UI record id
				for (int n = 0; n < 4; n++, i++)
					data[i] = (byte) 0xaa;

				// Write the record name padded to 18 characters
				String recordName = currentBean.getName();

				recordName += "                  ";
				recordName = recordName.substring(0, 18);

				System.arraycopy(CSOStrConverter.toBytes(recordName, CSOStrConverter
						.getRemoteCodePage(appLinkage.getCodePage())), 0, data, i, 18);

				i += 18;

				i += 2; // this gets extra set aside

				// append field segment bytes
				// write # of segments
				System.arraycopy(CSOIntConverter.get4Bytes(segments.length,
						appLinkage.getByteOrder()), 0, data, i, 4);

				// get the bytes from the UIRecordSegments
				i += 4;

				for (int j = 0; j < segments.length; j++) {
					byte[] segBytes = segments[j].toBytes(appLinkage
							.getByteOrder());
					// append the segBytes to the data
					System.arraycopy(segBytes, 0, data, i, segBytes.length);
					i += segBytes.length;
				}
			} else {
				data = new byte[128];
			}
		} else {
			data = getDataWithMyInfo(currentBean, request);
			dataLength = gatewayAccess.getDataLength();
		}
		request.setInputData(data);
		request.setDataLength(dataLength);
	}

	/**
	 * Get the package names that may be in the buffer returned from the server
	 * 
	 * @throws GatewayException
	 */
	void getPackageNameFromBuffer() throws GatewayException {
		ServerRequest request = getServerRequest();
		ApplicationLinkage appLinkage = request.getLinkage();
		byte[] data = request.getBeanData();
		int dataLength = request.getDataLength();

		if (data != null) {
			if (dataLength > 0) {
				int index = 128;

				while (index - 128 < dataLength) {
					int id = CSOIntConverter.intFrom4Bytes(data, index, appLinkage
							.getByteOrder());

					index += 4;

					if (id == Package_ID) {
						int packLen = CSOIntConverter.intFrom4Bytes(data, index,
								appLinkage.getByteOrder());

						index += 4;
						String packName = CSOStrConverter.toString(data, index,
								packLen, appLinkage.getCodePage());

						index += packLen;

						if (packName.equals("") == false) {
							appLinkage.setUiRecordPackage(packName);
						}
					} else {
						index += 20; // 18 for bean name, 2 for Reserved

						if (id == UIRecord_ID) {
							int segCount = CSOIntConverter.intFrom4Bytes(data, index,
									appLinkage.getByteOrder());

							index += 4;

							for (int i = 0; i < segCount; i++) {
								int segmentLength = CSOIntConverter
										.intFrom4Bytes(data, index + 4, appLinkage
												.getByteOrder());

								index += (segmentLength + 8); // 8 == offset/length pair
							}
						} else if (id == UIFieldErr_ID) {
							index += 4;
							int msgLen = CSOIntConverter.intFrom4Bytes(data, index,
									appLinkage.getByteOrder());

							index += (4 + msgLen);
						}
					}
				}
			}
		}
	}

	/**
	 * Set the output data and the field errors returned from the server into
	 * the record bean.
	 * 
	 * @throws GatewayException
	 */
	void setupOutputData(VGCmnUIRecordBeanInterface currentBean)
			throws VGJException, GatewayException {
		ServerRequest request = getServerRequest();
		ApplicationLinkage appLinkage = request.getLinkage();
		byte[] data = request.getBeanData();
		int dataLength = request.getDataLength();
		int offset = 0;
		char myInfoTypeIndicator = ' ';

		if (this.userExitClassObject != null) {
			int intNull = CSOIntConverter.intFrom4Bytes(data, 92 + offset,
					appLinkage.getByteOrder());
			if (intNull != 0) {
				if (intNull == AuditExit_ID) {
					this.gatewayAccess.setAuditExitRequest(true);
					myInfoTypeIndicator = (char) data[92 + offset + 12];
				}
			}
		}

		if (data != null) {

			if (dataLength > 0) {
				int index = 128;

				while (index - 128 < dataLength) {
					int id = CSOIntConverter.intFrom4Bytes(data, index, appLinkage
							.getByteOrder());
					index += 4;
					if (id == Package_ID) {
						int len = CSOIntConverter.intFrom4Bytes(data, index,
								appLinkage.getByteOrder());
						index += 4;
						index += len;
					} else {
						String beanName;
						beanName = CSOStrConverter.toString(data, index, 18,
								CSOStrConverter.getRemoteCodePage(appLinkage
										.getCodePage())).trim();
						index += 18;
						index += 2; // this gets extra set aside

						if (id == UIRecord_ID) {
							int segCount = CSOIntConverter.intFrom4Bytes(data,
									index, appLinkage.getByteOrder());
							index += 4;

							getSessionData().trace(
									new StringBuilder(String.valueOf(segCount))
											.append(" Segments received for ")
											.append(beanName).toString());

							UIRecordSegment segments[] = new UIRecordSegment[segCount];

							for (int i = 0; i < segments.length; i++) {
								segments[i] = new UIRecordSegment(data, index,
										appLinkage.getByteOrder());

								getSessionData().trace(
										"Segment length: "
												+ segments[i].getLength());
								getSessionData().trace(
										"Segment Offset: "
												+ segments[i].getOffset());
								getSessionData().trace(
										"Segment Data..: \""
												+ new String(segments[i]
														.getData()) + "\"");
								getSessionData().trace(
										"   "
												+ CSOUtil.toHexString(segments[i]
														.getData(), 0,
														segments[i].getData().length)
												+ "\"");

								index += segments[i].getLength() + 8;
							}

							byte[] myInfoBytes = null;

							if (this.gatewayAccess.hasAuditExitRequest()) {

								UIRecordSegment myInfoSegment = new UIRecordSegment(
										data, index, appLinkage.getByteOrder());
								myInfoBytes = myInfoSegment.getData();

								if (myInfoTypeIndicator == 'B') {
									this.gatewayAccess.setMyInfo(myInfoBytes);
								} else if (myInfoTypeIndicator == 'T') {
									this.gatewayAccess.setMyInfo(CSOStrConverter
											.toString(myInfoBytes, appLinkage
													.getCodePage()));
								}
							}

							if (currentBean != null) {
								try {
									currentBean.setOutputData(segments,
											getCAS(appLinkage, currentBean));
								} catch (Exception e) {
									Object args[] = { beanName, e.toString(),
											e.getMessage() };
									throw new GatewayException("VGJ0608E", args);
								}
							}
						} else if (id == UIFieldErr_ID)
						{

							int offset2err = CSOIntConverter.intFrom4Bytes(data, index,
									appLinkage.getByteOrder());
							index += 4;

							int msgLen = CSOIntConverter.intFrom4Bytes(data, index,
									appLinkage.getByteOrder());
							index += 4;

							// use application determined encoding for message,
							// not OS...
							String szMessageKey = CSOStrConverter.toString(data,
									index, msgLen, appLinkage.getCodePage());
							index += msgLen;

							Vector messageToken = new Vector();
							StringTokenizer messageTokenizer = new StringTokenizer(
									szMessageKey, "\u0000");
							String messageKeyPart = null;

							if (szMessageKey.charAt(0) //
									!= '\u0000' && //
									messageTokenizer.hasMoreTokens()) {
								messageKeyPart = (messageTokenizer
										.nextToken()).trim();
							}

							while (messageTokenizer.hasMoreTokens()) {
								messageToken.addElement(messageTokenizer
										.nextToken());
							}

							String messageTokenArray[] = new String[messageToken
									.size() + 1];
							messageTokenArray[0] = "";

							for (int i = 0; i < messageToken.size(); i++) {
								messageTokenArray[i + 1] = (String) messageToken
										.elementAt(i);
							}

							Object reflectedItem = currentBean
									.itemFromOffsetDelegator(offset2err);

							if (reflectedItem != null) {
								try {
									if (reflectedItem instanceof VGJUiRecordItem) {
										currentBean
												.EZEUIERRDelegator(
														(VGJUiRecordItem) reflectedItem,
														currentBean
																.indexFromOffset(offset2err),
														messageKeyPart,
														messageTokenArray);
									} else {
										currentBean
												.EZEUIERRDelegator(
														(Value) reflectedItem,
														currentBean
																.indexFromOffset(offset2err),
														messageKeyPart,
														messageTokenArray);
									}
								} catch (Exception e) {
									Object args[] = { beanName, e.toString(),
											e.getMessage() };
									throw new GatewayException("VGJ0608E", args);
								}
							} else {
								trace("Offset, " + offset2err
										+ ", for message Key, " + messageKeyPart
										+ ", does not match a record item.");
							}
						} // end if
					} // end if
				} // end while
			}
		}
	}

	/**
	 * Set the value for the URL we first came in on.
	 */
	public void setURL(String newURL) {
		_initialURL = newURL;
	}

	/**
	 * Set the usage count.
	 * 
	 * @param amount
	 *            The amount to increment or decrement. The parameter may be
	 *            negative.
	 */
	public void setUsageCount(int amount) {
		_usageCount += amount;
	}

	/**
	 * Sets the user id.
	 * 
	 * @param newUserid
	 *            java.lang.String
	 */
	public void setUserid(String newUserid) {
		_userid = newUserid;
	}

	/**
	 * Write out trace information if tracing is in effect. This method provides
	 * an output routine from the servlet object.
	 * 
	 * @param msg
	 *            The entry to trace.
	 */
	public void trace(String msg) {
		if (getSessionData() == null) {
			System.out.println(msg);
		} else {
			getSessionData().trace(msg);
		}
	}

	/**
	 * Write out trace information if tracing is in effect. This method provides
	 * an output routine from the servlet object.
	 * 
	 * @param msg
	 *            The entry to trace.
	 */
	public void trace(String msg, boolean isTraceable) {
		if (getSessionData() == null) {
			System.out.println(msg);
		} else {
			getSessionData().trace(msg, true, isTraceable);
		}
	}

	/**
	 * Trace an exception if tracing is in effect.
	 * 
	 * @param iex
	 *            The exception to trace.
	 */
	public void trace(Throwable iex) {
		if (getSessionData() == null) {
			System.out.println(iex.getMessage());
			iex.printStackTrace();
		} else {
			getSessionData().trace(iex);
		}
	}

	/**
	 * Write out the object in serialized form to an object output stream. The
	 * group of transient fields are not serialized. These fields are restored
	 * on demand.
	 * 
	 * @param oos
	 *            The receiving object output stream.
	 * @exception IOException
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		try {
			_linkageName = getLinkage().getAppName();
			_serverid = getLinkage().getServerid();
		} catch (Exception e) {
			trace(e);
		}
		try {
			VGCmnUIRecordBeanInterface b = getCurrentBean();
			_beanData = (b == null) ? null : b.getBytes(getCAS(getLinkage(), b));
		} catch (GatewayException e) {
			trace(e);
			_beanData = null; // indicates we couldn't capture it
		}
		try {
			oos.defaultWriteObject(); // save our own data
		} catch (Exception e) {
			System.out.println("Exception on defaultWriteObject.. " + e);
		}
	}

	public void addAuditExitIn(VGCmnUIRecordBeanInterface thisTripsCurrentBean,
			ServerRequest serverRequest, HttpServletRequest req,
			HttpServletResponse resp) throws GatewayException {
		setGatewayAccessData();
		if (userExitClassObject instanceof GatewayUserExit)
			((GatewayUserExit) userExitClassObject).uirAuditExitIn(
					(VGJUIRecordBean) thisTripsCurrentBean, gatewayAccess, req,
					resp);
		else if (userExitClassObject instanceof EGLGatewayUserExit)
			((EGLGatewayUserExit) userExitClassObject).uirAuditExitIn(
					(VGUIRecordBean) thisTripsCurrentBean, gatewayAccess, req,
					resp);

		if (this.gatewayAccess.getMyInfoLength() > 0) {
			this.gatewayAccess.setAuditExitRequest(true);
		}

		this.getServerRequest().setGatewayAccess(this.gatewayAccess);
	}

	public void addAuditExitOut(VGCmnUIRecordBeanInterface thisTripsCurrentBean,
			ServerRequest serverRequest, HttpServletRequest req,
			HttpServletResponse resp) throws GatewayException {
		this.gatewayAccess.setAccessFromGateway(true);
		this.gatewayAccess.setProgramName(this.getProgramName());
		this.gatewayAccess.setAccessFromGateway(false);
		if (this.userExitClassObject instanceof GatewayUserExit)
			((GatewayUserExit) this.userExitClassObject).uirAuditExitOut(
					(VGJUIRecordBean) thisTripsCurrentBean, this.gatewayAccess, req,
					resp);
		else if (this.userExitClassObject instanceof EGLGatewayUserExit)
			((EGLGatewayUserExit) this.userExitClassObject).uirAuditExitOut(
					(VGUIRecordBean) thisTripsCurrentBean, this.gatewayAccess, req,
					resp);

		if (this.gatewayAccess.getErrorRC() != 0) {
			throw new GatewayException(this.gatewayAccess.getErrorMessage()
					+ this.gatewayAccess.getErrorRC());
		}
		if (this.gatewayAccess.hasAuditExitRequest()) {
			this.gatewayAccess.resetMyInfo();
		}
	}
	
	public ConversionAttributeSet getCAS(ApplicationLinkage linkage,
			VGCmnUIRecordBeanInterface bean) throws GatewayException {
		ConversionAttributeSet CAS = null;
		
		if (DebugSupport.DEBUG_MODE) {
			String contableDebug = linkage.getDebugContable();
			
			if ((contableDebug) != null && (contableDebug.trim().length() != 0)
					&& !(contableDebug.equals(linkage.getContable()))) {
				
				//if debugging is enabled
				boolean checkDebugCON = false;
				if(bean instanceof VGUIRecordBean && ((VGUIRecordBean) bean).isDebug()) {
					checkDebugCON = true;
				} else {
					ServerRequest serverRequest = getServerRequest();
					
					if (serverRequest.getSsm() == 0) {
						if ((linkage.getAppName()) != null
								&& (linkage.getAppName().trim().length() != 0)) {
							VGDebugWebTransUiDriver linkageDebugDriver = new VGDebugWebTransUiDriver();
	
							WebTransaction webTrans = DebugSupport
									.createWebTransaction(
											linkage.getProgramPackage(),
											linkage.getAppName(),
											linkageDebugDriver);
	
							if (webTrans != null) {
								checkDebugCON = true;
								serverRequest.setDebugDriver(linkageDebugDriver);
								serverRequest.setDebugTransaction(webTrans);
							}
						}
					} else {
						if (CsoJavaDebugWebTrans.lockTable.get(serverRequest) instanceof VGDebugWebTransUiDriver.TransactionLock) {
							checkDebugCON = true;
						}
					}
				}

				if (checkDebugCON) {
					try {
						linkage.setContable(contableDebug);
					} catch (CSOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		if (bean instanceof VGJUIRecordBean) {
			CAS = linkage.getVgConversionAttributeSet();
		} else {
			CAS = linkage.getConversionAttributeSet();
		}
		
		return CAS;
	}

}
