package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.DataFormatException;
import com.ibm.javart.v6.EGLUIRecord;
import com.ibm.javart.v6.InvalidIndexException;
import com.ibm.javart.v6.ItemAssignmentException;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.ResourceAccessException;
import com.ibm.javart.v6.UserOverflowException;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOIntConverter;
import com.ibm.javart.v6.cso.CSOStrConverter;
import com.ibm.javart.v6.format.EGLFormRecordSegment;
import com.ibm.javart.v6.server.EGLPageBeanException;
import com.ibm.javart.v6.server.EGLSetErrorException;
import com.ibm.javart.v6.server.EGLUiBean;
import com.sun.faces.application.ApplicationImpl;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.faces.FactoryFinder;
import javax.faces.application.ApplicationFactory;
import javax.faces.context.FacesContext;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** GatewayRequestHandler
 * Handles the exchange of UI bean data between the gateway and the server program.
 */
public class  GatewayRequestHandler  implements Serializable {
	public GatewayRequestHandler() {
		super();
	}
	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5";
	

	//Current Bean name
	private String _currentBeanName = null;	
	
	private String _language = null;
	private String _currentSum = null;
	private String _currentPage = null;	// current JSP page
	private String _pgmName = null;	// current program name
	private String _initialPgmName = null;	// initial program name
	private String _sessionID = null;	// opaque string session id for gateway session instance	
	private String _requestURL = null;
	private String _userid = null;
	private String _password = null;
	private String _linkageName = null;
	private String _serverid = null;
	private boolean _reshow = false;
	private String _initialURL = null;
	private boolean _dontExpirePage = false;
	private boolean _hasMadeCall = false;
	private byte _beanData[] = null;
	private int _byteOrder = 0;
	private ServerRequest _serverRequest = null;
	private static final int UIRecord_ID = 0xaaaaaaaa;
	private static final int UIFieldErr_ID = 0xbbbbbbbb;
	private static final int AuditExit_ID = 0xcccccccc;
	private static final int Label_ID = 0xeeeeeeee;
	
	
	private boolean isExec=false;
	private String execLabel=null;
	private HashMap execLabelMap = new HashMap();
	
	private static final String CSOERRORUIR = "CSOERRORUIR";
	private transient EGLUiBean _currentBean = null;
	private transient ApplicationLinkage _linkage = null;
	private transient GatewaySessionData _sessionData = null; 
	private transient ServletContext _servletContext = null;
	private transient ServletSupport _servletSupport = null;
	private transient GatewayModifier _gatewayModifier = null;
	private transient Class _parmClasses[] = null;
	private transient Random _generator = new Random();
	public GatewayUserExit userExitClassObject = null;
	public GatewayAccess gatewayAccess= new GatewayAccess();
	
	private String _messageResourceBundleID = null;
	public static final String MESSAGE_RESOURCE_ID_SUFFIX = "MsgRsc";
	

// Additional routines

	// The add Audit Exit process collects the the Audit data for the incoming record and saves it for data aggregation
	
	public void addAuditExitIn(EGLUiBean currentBean,ServerRequest srvRequest,HttpServletRequest request,HttpServletResponse response) throws GatewayException
	{
		setGatewayAccessData();
		this.userExitClassObject.uirAuditExitIn(currentBean, this.gatewayAccess, request, response);
		if(this.gatewayAccess.getMyInfoLength() > 0) {
			this.gatewayAccess.setAuditExitRequest(true);			
		}
		
		this.getServerRequest().setGatewayAccess(this.gatewayAccess);
	}
		
	public void addAuditExitOut(EGLUiBean currentBean,ServerRequest srvRequest,HttpServletRequest request,HttpServletResponse response) throws GatewayException
	{
		this.gatewayAccess.setAccessFromGateway(true);
		this.gatewayAccess.setProgramName(getProgramName());
		this.gatewayAccess.setAccessFromGateway(false);
		
		this.userExitClassObject.uirAuditExitOut(currentBean, this.gatewayAccess, request, response);
		
		if(this.gatewayAccess.getErrorRC() != 0 )
			throw new GatewayException(this.gatewayAccess.getErrorMessage() + this.gatewayAccess.getErrorRC());
		
		if(this.gatewayAccess.hasAuditExitRequest())
			this.gatewayAccess.resetMyInfo();
	}
	

	private void dumpParameters(Hashtable parms) {
		Enumeration parameterKeys = parms.keys();
		while (parameterKeys.hasMoreElements()) {
			String key = (String) parameterKeys.nextElement();
			String[] values = (String[]) parms.get(key);
			for (int i = 0; i < values.length; i++) {
				trace(key + "[" + i + "] = \"" + values[i] + "\"");
			}
		}
	}
	
	/**
     * Returns whether the page should be expired in the browser.
     * @return true if the page should be expired in the browser.
     */
	boolean expirePage() {
		return !getDontExpire();
	}

	/**
	 * Notifies the server that the current request has been processed.
	 */
	protected void finalizeUIProcess() {
		if (_serverRequest != null) {
			try {
				_sessionData
						.getServer()
						.notifyServer(_serverRequest);
			} catch (CSOException csoe) {
			}
		}
	}
	
	/**
     * Returns the current bean.
     */
	public EGLUiBean getCurrentBean() throws  GatewayException {
		_currentBean = (EGLUiBean) getGatewaySessionData()
		                 .getJsfInterfaceParm()
		                 .getSessionData()
		                 .getBeanForCurrentPage();
		return _currentBean;		
	}
	/**
     * Returns the current page for this session.
     */
	public String getCurrentPage() {
		return _currentPage;
	}
	/**
     * Gets the current sum.
     * @return String
     */
	public String getCurrentSum() {
		return _currentSum;
	}	
	
	
	/**
	 * Builds the input data for the server, including the MyInfo segment.
	 * @param bean com.ibm.javart.v6.server.EGLUiBean
	 * @param request ServerRequest
	 */
	public byte[] getDataWithMyInfo(EGLUiBean bean, ServerRequest request)
		throws GatewayException {
		ApplicationLinkage linkage = request.getLinkage();	
		int datalength = 0;	
		int myInfoSegLength = 0;
		byte[] data = null;
		EGLFormRecordSegment[] recSegs = null;
		EGLFormRecordSegment myInfoSeg = null;
		
		myInfoSeg = getMyInfoSegment(this.gatewayAccess, linkage);
		myInfoSegLength = myInfoSeg.getLength();
		
		if (bean != null) {
			recSegs =
				bean.getInputData(linkage.getByteOrder(), linkage.getCodePage());
			// The normal form data packet does not include my info data so include it.
			datalength = 28;
			for (int k = 0; k < recSegs.length; k++) {
				datalength += 8 + recSegs[k].getLength();
			}
			//if the data is too big, send the whole record as a single segment
			if (((datalength + 128) + myInfoSegLength + 8) > 32500) {
				trace(
					"***WARNING: Field segment lengths,"
						+ (datalength + 128)
						+ ", exceeded max buffer size of "
						+ 32500
						+ ". The gateway will attempt to send whole record");
				recSegs = bean.getInputDataAsSingle(linkage.getByteOrder(), linkage.getCodePage());
				datalength = 28;
				for (int k = 0; k < recSegs.length; k++) {
					datalength += 8 + recSegs[k].getLength();
				}
			}
			
			// Sending the record as a single segment drops the per-segment overhead but cannot
			// shrink the data itself, so if it still does not fit the request is refused instead
			// of being truncated.
			if (((datalength + 128) + myInfoSegLength + 8) > 32500) {
				trace(
					"***WARNING: record data and MyInfo data together is greater than allowable length of " + 32500 );
				throw new GatewayException(
					"Record data and MyInfo data together is greater than allowable length of " + 32500
					);
			}
			data = new byte[(datalength + 128) + myInfoSegLength + 8];
			// The recorded length leaves out the 128-byte header and counts only the record block
			// plus the MyInfo segment.
			this.gatewayAccess.setDataLength((datalength) + myInfoSegLength + 8);
			//Mark the record segment ID (hex AA)
			int index = 128;
			for (; index < 132; index++)
				data[index] = (byte) 0xAA;
			// The bean name is padded with blanks and cut to exactly 18 characters, so the field
			// always fills its slot even for short or long names.
			String pgmName = new String(bean.getPageBeanName() + "                  ").substring(0, 18);
			
			System.arraycopy(
				CSOStrConverter.toBytes(
					pgmName,
					CSOStrConverter.getRemoteCodePage(linkage.getCodePage())),
				0,
				data,
				index,
				18);
			index += 18;
			// The 4-byte ID plus the 18-byte name end at offset 150, and 2 bytes of padding move
			// the segment count to 152, a multiple of 4.
			index += 2; //Align on full word boundry	
			System.arraycopy(
				CSOIntConverter.get4Bytes(recSegs.length, linkage.getByteOrder()),
				0,
				data,
				index,
				4);
			index += 4; //Move forward the length of CSOIntConverter.get4Bytes(...)
			for (int k = 0; k < recSegs.length; k++) {
				byte[] segData = recSegs[k].toBytes(linkage.getByteOrder());
				System.arraycopy(segData, 0, data, index, segData.length);
				index += segData.length;
			}
			
			// The MyInfo segment follows the last record segment directly; index is not advanced
			// afterwards because nothing else is written.
			byte[] segData = myInfoSeg.toBytes(linkage.getByteOrder());
			System.arraycopy(segData, 0, data, index, segData.length);
			
			// The offset saved here is where MyInfo starts inside the buffer, after the header and
			// all record segments.
			this.gatewayAccess.setMyInfoIndex(index);

		} else {
			// There is no recordlevel data but the data sent must include myinfo.
			datalength += 8 + myInfoSegLength ;

			if (((datalength + 128) ) > 32500) {
				trace(
					"***WARNING: MyInfo segment length,"
						+ (datalength + 128)
						+ ", exceeded max buffer size of "
						+ 32500
						+ ". The gateway will attempt to send.");
				throw new GatewayException(
					"MyInfo data is greater than allowable length of " + 32500
					);
			}
			
			data = new byte[(datalength + 128)];
			this.gatewayAccess.setDataLength((datalength));

			int index = 128;
			
			byte[] segData = myInfoSeg.toBytes(linkage.getByteOrder());
			System.arraycopy(segData, 0, data, index, segData.length);
	
			this.gatewayAccess.setMyInfoIndex(index);

		}
		return data;
	}

	/**
     * Returns the date mask from the gateway session data.
     * @return String
     */
	public  String getDateMask() {
		return getGatewaySessionData().getDateMask(); 
	}
	
	/**
     * Returns whether the page should not be expired in the browser.
     * @return true if the page should not be expired in the browser.
     */
	boolean getDontExpire() {
		return _dontExpirePage;
	}
	
	/**
     * Get the gateway modifier, for modifying linkage information.
     * @return GatewayModifier
     */
	public GatewayModifier getGatewayModifier() {
		if (_gatewayModifier == null) {
			try {
				_gatewayModifier = this.getServlet().getGatewayModifier();
			} catch (GatewayException ge) {
				trace(ge);
				_gatewayModifier = new DefaultGatewayModifier();
			}
		}
		return _gatewayModifier;
	}

	/**
	 * Returns initial program name for this handler
	 * @return String
	 */
	public String getInitialProgramName() {
		return _initialPgmName;
	}
	
	/**
     * Returns the linkage for the currently active program.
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
	 * get linkage lookup name.
	 * @return String
	 */
	public String getLinkageName() {
		return _linkageName;
	}
	/**
	 * Builds the MyInfo (audit exit) segment from the gateway access data.
	 * @return com.ibm.javart.v6.format.EGLFormRecordSegment
	 */
	public EGLFormRecordSegment getMyInfoSegment(GatewayAccess gatewayAccess, ApplicationLinkage linkage) {

		byte[] hostData = null;
		// Binary MyInfo takes precedence over text MyInfo; text is converted with the linkage code
		// page.
		if (gatewayAccess.getbMyInfo() != null) {
			hostData = gatewayAccess.getbMyInfo();
		}
		else if (gatewayAccess.getMyInfo() != null) {
			hostData =
				CSOStrConverter.toBytes(
					gatewayAccess.getMyInfo(),
					linkage.getCodePage());
		}
		EGLFormRecordSegment regSeg = new EGLFormRecordSegment();
		// The offset field carries the audit exit marker rather than a real offset; it matches
		// AuditExit_ID, which setupOutputData looks for in the reply.
		regSeg.setOffset(0xcccccccc);
		// When neither the binary nor the text MyInfo is set, hostData stays null and this line
		// throws a NullPointerException, so callers must set MyInfo first.
		regSeg.setLength(hostData.length);
		regSeg.setData(hostData);
		return regSeg;
	}
	/**
     * Returns a new bean of the specified name.
     */
	public EGLUiBean getNewBean(String beanName)
		throws GatewayException {
		EGLUiBean bean = null;
		FacesContext ctx= FacesContext.getCurrentInstance();
		
		try {
			ApplicationFactory aFactory = (ApplicationFactory) FactoryFinder.getFactory(FactoryFinder.APPLICATION_FACTORY);
 			// A null from the managed bean lookup is turned into VGJ0603E, and any other failure
 			// becomes VGJ0604E with the bean name and cause; an existing GatewayException is
 			// passed through unchanged.
 			bean = (EGLUiBean) ((ApplicationImpl)  aFactory.getApplication()).createAndMaybeStoreManagedBeans(ctx, beanName );
 			
				if (bean == null) {
					Object[] parms = { beanName };
					throw new GatewayException("VGJ0603E", parms);
				}
 			// The new bean is initialised and bound to this handler, its session and its servlet
 			// before it becomes the current bean, so later calls see it fully wired.
 			bean.setInitialValues();		
			bean.setHandler(this);
			bean.setSessionData(getGatewaySessionData());
			bean.setGateway(getServlet()); 
			
			setCurrentBean(bean);
			setCurrentBeanName(beanName);
			return bean;
		} catch (GatewayException ge) {
				throw ge;
			} catch (Exception e) {
				Object[] parms = { beanName, e.toString(), e.getMessage()};
				throw new GatewayException("VGJ0604E", parms);
			}
			
	 
	}
	/**
	 * Returns the program name (or null if not logged in)
     * @return the program name or null if not logged in
     */
	public String getProgramName() {
		return _pgmName;
	}
	/**
     * Returns a ServerRequestObject and sets its default values.
     * @return ServerRequest
     */
	public ServerRequest getServerRequest() throws GatewayException {
		if (_serverRequest == null) {
			_serverRequest = new ServerRequest(_userid, _password, getSessionID());
			_serverRequest.setLinkage(getLinkage());
			_serverRequest.setEzeusr(this.getGatewaySessionData().getEzeusr());
		}
		else {
			// A request recovered without a linkage gets one reattached, because every later step
			// reads the byte order and code page from it.
			if( _serverRequest.getLinkage() == null ) {
				System.out.println("Had a server request object without a linage");
				_serverRequest.setLinkage(getLinkage());
			}
		}

		return _serverRequest;
	}
	/**
     * Returns the servlet that is running this handler.
     */
	 public EGLJsfActionInvoker getServlet() {
		return getGatewaySessionData().getServlet();
	 }
	 
	/**
	 * Returns the servlet context; none is available here.
	 * @return javax.servlet.ServletContext
	 */
	ServletContext getServletContext() {	 
		return null;

	}
	private ServletSupport getServletSupport() {
		if (_servletSupport == null) {
			_servletSupport = getServlet().getServletSupport();
		}
		return _servletSupport;
	}

	/**
	 * Returns gateway sessionData associated with this handler
	 * @return GatewaySessionData
	 */
	public GatewaySessionData getGatewaySessionData() {
		return _sessionData;
	}
	/**
     * Gets the session ID for this handler, or an empty string if none is set.
     */
	public String getSessionID() {
		if (_sessionID == null) {
			return new String("");
		}
		return _sessionID;
	}	
	/**
     * Returns the current URL.
     * @return String
     */
	public String getURL() {
		if (_initialURL == null) {
			return new String("");
		}
		return _initialURL;
	}
	
	/**
	 * Gets the user ID for this program execution.
	 * @return String
	 */
	public String getUserid() {
		return _userid;
	}
	/**
     * Returns whether a call has been made to the host by this session.
     * @return dirty state
     */
	protected boolean hasMadeCall() {
		return _hasMadeCall;
	}
	
	
	/**
	 * Sends the current bean to the server program and sets up the returned bean.
	 */
	public void invokeServerAndProcessResults(HttpServletRequest request,HttpServletResponse response)
		throws GatewayException, RequestTermination {
		//Get the server request
		ServerRequest srvRequest = getServerRequest();
		
		//Get the current bean
		EGLUiBean currentBean = getCurrentBean();
		
		try{
			//Get this beans command field information
			if(currentBean != null) {
				String commandItemValue = getGatewaySessionData().getJsfInterfaceParm().getSessionData().getCommandItemValue();
				if (commandItemValue != null){
					currentBean.setEventValueItem(commandItemValue);
				}
			}
		}catch (Exception ex){
			throw new GatewayException(ex, ex.getMessage());
		}
		
		// The user exit object is looked up only once, on the first call. If there is none, the
		// audit-in step is skipped on this call and will be looked up again on the next one.
		if(this.userExitClassObject==null) {
			userExitClassObject = this.getServlet().getUserExitClassObject(this.getGatewaySessionData(), srvRequest);
			if (this.userExitClassObject != null) {this.addAuditExitIn(currentBean,srvRequest,request,response);}
		}
		else
			this.addAuditExitIn(currentBean,srvRequest,request,response);
		
		// Input data must be built after the audit-in step, since that step decides whether MyInfo
		// has to be appended.
		setupInputData( currentBean, srvRequest );
		
		if (currentBean != null) {
			srvRequest.setEZEAID(new Character(currentBean.getEZEAID()).toString());
			srvRequest.setBypassEdit((byte) (currentBean.isBypassEdits() ? 1 : 0));
			srvRequest.setInterfaceHashcode(currentBean.getHashCode());
			srvRequest.setBeanName(currentBean.getPageBeanName());
			// Indicators are reset only after their values have been copied into the request.
			currentBean.resetIndicators();
		}
		setHasMadeCall(true);
		try {
			trace(
				"--> server, \""
					+ srvRequest.getLinkage().getAppName()
					+ "\", Bean, \""
					+ srvRequest.getBeanName()
					+ "\"");
			getGatewaySessionData()
				.getServer()
				.invokeServer(srvRequest);
			trace(
				"<-- server, \""
					+ srvRequest.getLinkage().getAppName()
					+ "\", Bean, \""
					+ srvRequest.getBeanName()
					+ "\"");
		} catch (CSOException e) {
			Object[] parms =
				{ srvRequest.getLinkage().getAppName(), new String(), new String()};
			throw new GatewayException(e, e.getMessage(), parms);
		}
		String beanName = srvRequest.getBeanName();
		if (beanName == null) {
			beanName = new String();
		} else {
			beanName = beanName.trim();
		}
		if (srvRequest.isTerminating()) {
			trace("App is terminating, beanName = \"" + beanName + "\"");
		} else {
			trace("App is not terminating, beanName = \"" + beanName + "\"");
		}
		// A terminating program that names no next bean ends the request; a terminating program
		// that does name a bean still has that bean shown before the handler is removed.
		if (srvRequest.isTerminating() && beanName.length() == 0) {
			throw new RequestTermination(this);
		}
		setProgramName(srvRequest.getLinkage().getAppName().trim());

		if (beanName.length() == 0) {
			throw new GatewayException("Danger! Danger! Danger, Will Robinson! Server did not return a bean name");
		}

		// When the server answers with a different bean name, a fresh bean of that name replaces
		// the current one, and the language comes from the Accept-Language header.
		if (currentBean == null
			|| (!beanName.equals(currentBean.getPageBeanName()))) {
				currentBean = getNewBean(beanName);
				currentBean.setLanguage(request.getHeader("Accept-Language"));			
				this.setCurrentLanguage(request.getHeader("Accept-Language"));			
		}

		// The interface hash codes must match, otherwise the server and page bean layouts differ
		// and the reply bytes could not be mapped onto the bean.
		if (srvRequest.getInterfaceHashcode()
			!= currentBean.getHashCode()) {
			trace("Server hashCode = " + srvRequest.getInterfaceHashcode());
			trace("Bean   hashCode = " + currentBean.getHashCode());
			Object[] parms =
				{ srvRequest.getLinkage().getAppName(), beanName };
			throw new GatewayException("VGJ0607E", parms);
		}

		try {			
			// The error bean name routes the reply to the status page, while any other bean keeps
			// the forward that is already set.
			if (beanName.equals(CSOERRORUIR)) {
				getGatewaySessionData().getJsfInterfaceParm().setForward( "EGLStatusPage" );
			}else {
				//Keep the current forward
				getGatewaySessionData().getJsfInterfaceParm().setForward( getGatewaySessionData().getJsfInterfaceParm().getForward() );
			}
			setupOutputData(currentBean);
		} catch (JavartException ex) {
			Object[] parms = { beanName, ex.toString(), ex.getMessage()};
			throw new GatewayException("VGJ0608E", parms);
		}
		
		if(this.userExitClassObject != null) { addAuditExitOut(currentBean,srvRequest,request,response); }
				
		// The IDs are set after output processing, so the page recorded here is the forward that
		// the label or error handling chose.
		setIDsInBean(getGatewaySessionData().getJsfInterfaceParm().getForward() , request,response);
		// The handler is removed last, after the terminating reply has been applied to the bean.
		if (srvRequest.isTerminating()) {
			getGatewaySessionData().removeHandler(this);
		}
	}
	/**
     * Is this number string a number?
     */
	private boolean isNumber(String s) {
		// An empty string counts as a number here, because the loop finds no non-digit.
		for (int i = 0; i < s.length(); i++) {
			if ((s.charAt(i) < '0') || (s.charAt(i) > '9')) {
				return false;
			}
		}
		return true;
	}
	/**
     * Convert a name into a legal Java ID.
     * The general convention is to prefix any illegal character with 'x',
     * convert the UniCode value to hex, and append the hex value.
     */
	public static String mangleName(String oldName) {
		StringBuffer newName = new StringBuffer();
		char oldChars[] = oldName.toCharArray();
		for (int i = 0; i < oldChars.length; i++) {
			if (Character.isLetterOrDigit(oldChars[i])
				|| (oldChars[i] == '_')) {
				newName.append(oldChars[i]);
			} else {
				// Each illegal character becomes 'x' plus four uppercase hex digits, so '-'
				// becomes "x002D". A char never needs more than four hex digits, so the substring
				// branch is never reached.
				String hexString = Integer.toHexString(oldChars[i]).toUpperCase();
				newName.append('x');
				newName.append(
					(hexString.length() <= 4)
						? "0000".substring(hexString.length()) + hexString
						: hexString.substring(4));
			}
		}
		return newName.toString();
	}
	
	/**
     * Do what ever is supposed to be done in this session
     */
	public void performTask(HttpServletRequest request,HttpServletResponse response) throws
		UserOverflowException,
		GatewayException,
		EGLPageBeanException,
		InvalidIndexException,		
		ResourceAccessException,		
		ItemAssignmentException,
		DataFormatException,
		RequestTermination {
			// A reshow skips the server call entirely and only forwards back to the last exec
			// label.
			if (reshow()) {
				getGatewaySessionData().getJsfInterfaceParm().setForward (getExecLabel());
				setIDsInBean( getExecLabel(), request, response );
			} else {
				processInput (request,response);
			}
	}
	
	/**
     * Takes user input and moves it into the current or new bean.
     * Then it invokes the server program and sets up the
     * returned bean for presentation.
     */
	public void processInput(HttpServletRequest request,HttpServletResponse response) throws GatewayException, RequestTermination, EGLPageBeanException, UserOverflowException, InvalidIndexException, ResourceAccessException, ItemAssignmentException, DataFormatException{
		EGLUiBean currentBean = getCurrentBean();
		EGLUiBean newBean = null;
		//Get 'nameValuePairs' from the session data
		HashMap map = getGatewaySessionData().getJsfInterfaceParm().getSessionData().getCommandParameters();
		boolean hyperlink = false;
		String inputPageRecordName = getGatewaySessionData().getJsfInterfaceParm().getInputPageRecordName();
		
		//Get NamedStaticVariable (hyperlinkFlag)
		if(getGatewaySessionData().getJsfInterfaceParm().getSessionData().getHyperlinkFlag())
		{
			hyperlink = true;
		}
		//If we come in the first time
		if (currentBean == null)
		{
			//if it's a hyperlink
			if(hyperlink && inputPageRecordName != null)
			{
				//Get a new bean
				currentBean = getNewBean(inputPageRecordName);			
				currentBean.setLanguage(request.getHeader("Accept-Language"));			
				this.setCurrentLanguage(request.getHeader("Accept-Language"));			
				//Try to set initial values for bean fields
				try
				{
					currentBean.setInitialValues();
				}
				catch(JavartException ve)
				{
					Object[] parms = { inputPageRecordName, ve.toString(), ve.getMessage() };
					throw new GatewayException ("VGJ0604E", parms);
				}				
				//Set current page
				setCurrentPage(getGatewaySessionData().getJsfInterfaceParm().getForward());
				//Set this bean to be the first bean for this session
				currentBean.setFirstBean(true);
			}
		}
		else
		{
			//find the record has been changed when navigated from one to another page from master detail and if so, get the new bean
			if(inputPageRecordName != null && !(currentBean.getName().equals(inputPageRecordName)))
			{
				newBean = getNewBean(inputPageRecordName);			
			}
		}
					
		if(currentBean != null)
		{
			// On a hyperlink with no parameters the current bean is dropped, so the next server
			// reply creates it anew.
			if(hyperlink && newBean == null)
			{
				try
				{
					if(!map.isEmpty() && inputPageRecordName != null)
					{
						//set the data fields with the request attributes
						currentBean.setInputFieldData(map);
					}
					else
					{
						setCurrentBean(null);
						setCurrentBeanName(null);
					}
				}
				catch(JavartException vge)
				{
					throw new GatewayException(vge, vge.getMessage());
				}
			}
			else if(hyperlink && newBean != null)
			{
				try
				{
					if(map.isEmpty())
					{
						//Move the data field from one for another						
						moveFieldData(currentBean.getRecord(), newBean.getRecord());
					}
					else
					{
						newBean.setInputFieldData(map);
					}
				}
				catch(Exception ex)
				{
					throw new GatewayException(ex,ex.getMessage());
				}
			}
			else
			{
				try
				{
					// If the record name is unchanged, newBean is null and the input goes to the
					// current bean.
					if (newBean != null ){
						//Move the data from one page to another
						moveFieldData(currentBean.getRecord(), newBean.getRecord());
					}
					if (!map.isEmpty()){
						(newBean != null ? newBean : currentBean).setInputFieldData(map);
					}
				}
				catch(Exception ex)
				{
					throw new GatewayException(ex,ex.getMessage());
				}
			}
		}
		invokeServerAndProcessResults(request,response);
	}
	
	/**
     * Move the matching field data from bean to another
     */
	private void moveFieldData(EGLUIRecord cRecord, EGLUIRecord nRecord)
		throws JavartException {
		EGLUIRecord currentRecord = cRecord;
		EGLUIRecord newRecord = nRecord;

		ArrayList currentItemList = currentRecord.getInputItemList();
		ArrayList newItemList = newRecord.getInputItemList();

		for (int n = 0; n < newItemList.size(); n++) {
			JavartDataItem newItem = (JavartDataItem) newItemList.get(n);
			String newName = newItem.getName();
			int newOccurs = newItem.getOccurs();

			// Fields are matched only on the part of the name after the last dot, so qualified
			// names from different records can still match.
			int dotIndex = newName.lastIndexOf(".");
			if (dotIndex != -1) {
				newName = newName.substring(newName.lastIndexOf(".") + 1,
						newName.length());
			}

			for (int o = 0; o < currentItemList.size(); o++) {
				JavartDataItem currentItem = (JavartDataItem) currentItemList
						.get(o);
				String currentName = currentItem.getName();
				int currentOccurs = currentItem.getOccurs();

				dotIndex = currentName.lastIndexOf(".");
				if (dotIndex != -1) {
					currentName = currentName.substring(currentName
							.lastIndexOf(".") + 1, currentName.length());
				}

				if (currentName.equals(newName)) {
					// Only as many occurrences as both items have are copied; extra occurrences in
					// the new item keep their values.
					if (currentOccurs > newOccurs) {
						currentOccurs = newOccurs;
					}

					for (int p = 0; p < currentOccurs; p++) {
						newItem.setInputValue(p, currentItem.getValue(p).toString());
						newItem.setModified(p, true);
					}
					// Only the first current item with a matching short name supplies the values.
					break;
				}
			}
		}
	}
	/**
     * Read object from a stream.
     * @param in java.io.ObjectInputStream
     */
	private void readObject(ObjectInputStream in)
		throws IOException, ClassNotFoundException {
		System.out.println("--> GatewayRequestHandler.readObject");
		// _linkage is transient,
		// so we need to reset it after being instantiated
		in.defaultReadObject();
		System.out.println("GatewayRequestHandler.readObject - initialize transients");
		// Initialize the transient variables
		_linkage = null;
		_sessionData = null;
		_servletContext = null;
		_servletSupport = null;
		_gatewayModifier = null;
		_parmClasses = null;
		//Reset bean after being instantiated
		_currentBean = null;
		_generator = new Random();
		System.out.println("<-- GatewayRequestHandler.readObject");
	}
	
	/**
	 * Returns whether the current page is being re-shown.
	 * @return true if the page is being re-shown to the client.
	 */
	protected boolean reshow() {
		return _reshow;
	}
	
	
	/**
	 * Sets the program and session IDs in the current bean
	 * and records the given page as the current page.
	 */	
	public void setIDsInBean(String pageName,HttpServletRequest request,HttpServletResponse response)
		throws GatewayException {

		setReshow(false);	
		if (getCurrentBean()!= null) {
			 getCurrentBean().setAppID(this.getProgramName());
			 getCurrentBean().setSessionID(this.getSessionID());
		}
		setCurrentPage(pageName);			
	}
	
	private void setAttribute(HttpServletRequest req, String name, Object value) {
		getServletSupport().setAttribute(req, name, value);
	}
	/**
     * Sets the current bean.
     * @param bean the current bean
     */
	public void setCurrentBean(EGLUiBean bean) {
		_currentBean = bean;
	}
	
	/**
     * Sets the current bean name.
     * @param name the current bean name
     */
	public void setCurrentBeanName(String name) {
		_currentBeanName = name;
	}
	/**
     * Set current language passed in from request header Accept-Language
     * @param s the language from request header
     */
	public void setCurrentLanguage(String s) {
		_language = s;
	}
	/**
     * Set the current page for this session.
     */
	public void setCurrentPage(String page) {
		_currentPage = page;
	}
	/**
     * Set the current sum.
     * @param sum String
     */
	public void setCurrentSum(String sum) {
		_currentSum = sum;
	}	
	/**
     * Sets whether the current page should be expired in the browser.
     * @param value true if the page should not expire in the browser
     */
	void setDontExpire(boolean value) {
		_dontExpirePage = value;
	}
	/**
	 * Copies the session, user and program information into the gateway access data.
	 */
	public void setGatewayAccessData() throws GatewayException {
		this.gatewayAccess.setAccessFromGateway(true);
		this.gatewayAccess.setSessionId(this.getSessionID());
		this.gatewayAccess.setConnectionId(this.getGatewaySessionData().getEzeusr());
		this.gatewayAccess.setSessionData(this.getGatewaySessionData());
		this.gatewayAccess.setUserid(this.getUserid());
		this.gatewayAccess.setProgramName(getProgramName());
		
		this.gatewayAccess.setHostExitName(this.getServlet().getHostExitName());
		
		this.gatewayAccess.setAccessFromGateway(false);

	}
	/**
	 * Sets whether a call has been made to the host by this session.
	 */
	private void setHasMadeCall(boolean v) {
		_hasMadeCall = v;
	}
	
	/**
	 * Sets the initial program name.
	 * @param name java.lang.String
	 */
	public void setInitialProgramName(String name) {
		_initialPgmName = name;
	}
	/**
	 * Sets the linkage for the currently active program.
	 * @param linkage ApplicationLinkage
	 */
	public void setLinkage(ApplicationLinkage linkage) {
		_linkage = linkage;
	}
	/**
     * Sets the linkage lookup name.
     * @param name String
     */
	public void setLinkageName(String name) {
		_linkageName = name;
	}
	/**
	 * Sets the password.
	 * @param pw java.lang.String
	 */
	public void setPassword(String pw) {
		_password = pw;
	}
	
	
	/** Sets the current program name.
     * @param name java.lang.String
     */
	public void setProgramName(String name) {
		if (getInitialProgramName() == null) {
			setInitialProgramName(name);
		}
		_pgmName = name;
	}
	/**
     * Sets whether the current page was re-shown in the browser.
     * @param value true if the page is being re-shown to the client.
     */
	void setReshow(boolean value) {
		_reshow = value;
	}
	/**
	 * Sets the gateway session data for this handler.
	 * @param data GatewaySessionData
	 */
	public void setSessionData(GatewaySessionData data) {
		_sessionData = data;
	}
	/**
     * Sets the session ID for this handler.
     */
	public void setSessionID(String id) {
		_sessionID = id;
	}

	/**
	 * Inserts the current bean and sets it up for transport.
	 */
	void setupInputData(EGLUiBean bean, ServerRequest request)
		throws GatewayException {
		ApplicationLinkage linkage = request.getLinkage();
		byte data[] = null;
		int datalength = 0;

		// Without an audit exit request the buffer holds the header and the record block only;
		// with one, MyInfo is appended by getDataWithMyInfo.
		if (!this.gatewayAccess.hasAuditExitRequest()) {
			// standard processing of data in bean
			if (bean != null) {
				EGLFormRecordSegment[] recSegs =
					bean.getInputData(
						linkage.getByteOrder(),
						linkage.getCodePage());
				datalength = 28;
				for (int k = 0; k < recSegs.length; k++) {
					datalength += 8 + recSegs[k].getLength();
				}
				//if the data is too big, send the whole record as a single segment
				if ((datalength + 128) > 32500) {
					trace(
						"***WARNING: Field segment lengths,"
							+ (datalength + 128)
							+ ", exceeded max buffer size of "
							+ 32500
							+ ". The gateway will attempt to send whole record");
					recSegs = bean.getInputDataAsSingle(linkage.getByteOrder(), linkage.getCodePage());
					datalength = 28;
					for (int k = 0; k < recSegs.length; k++) {
						datalength += 8 + recSegs[k].getLength();
					}
				}
				
				// Here an oversized record is only traced and still sent, unlike the MyInfo path,
				// which refuses it.
				if ((datalength + 128) > 32500) {
					trace("***WARNING: record data is greater than allowable length of " + 32500 );
				}
				// The 128-byte header is left zeroed; only the record block that follows it is
				// filled in.
				data = new byte[datalength + 128];
				//Mark the record segment ID (hex AA)
				int index = 128;
				for (; index < 132; index++)
					data[index] = (byte) 0xAA;
				String pgmName =
					new String(bean.getPageBeanName() + "                  ")
						.substring(0, 18);
				System.arraycopy(
					CSOStrConverter.toBytes(
						pgmName,
						CSOStrConverter.getRemoteCodePage(
							linkage.getCodePage())),
					0,
					data,
					index,
					18);
				index += 18;
				index += 2; //Align on full word boundry
				System.arraycopy(
					CSOIntConverter.get4Bytes(
						recSegs.length,
						linkage.getByteOrder()),
					0,
					data,
					index,
					4);
				index += 4;
				for (int k = 0; k < recSegs.length; k++) {
					byte[] segData =
						recSegs[k].toBytes(linkage.getByteOrder());
					System.arraycopy(segData, 0, data, index, segData.length);
					index += segData.length;
				}
			} else {
				// The handle the case where the bean is null.  There won't be record information so create one with no data.
				data = new byte[128];
			}

		}
		else {
			// There is data to send to the host that is outside of the defined segments (Audit Exit out data)
			data = getDataWithMyInfo(bean, request);
			datalength = this.gatewayAccess.getDataLength();
		}
		request.setInputData(data);
		// The length passed on excludes the 128-byte header, which matches how setupOutputData
		// walks the reply.
		request.setDataLength(datalength);

	}
	
	/**
	 * Extracts segments and sets up the bean.
	 */
	void setupOutputData(EGLUiBean bean)
		throws JavartException, GatewayException {
		ServerRequest request = getServerRequest();
		ApplicationLinkage linkage = request.getLinkage();
		byte[] data = request.getBeanData();
		int datalength = request.getDataLength();
		int recSegLength = 0;
		int myInfoSegmentOffset = 0;
		char myInfoDataType = ' ';
		if (userExitClassObject != null) {
			// Header offset 92 holds the audit exit marker, and offset 104 holds the MyInfo type:
			// 'B' for binary, 'T' for text. They are read before the segment loop because the
			// record branch needs them.
			myInfoSegmentOffset =
				CSOIntConverter.intFrom4Bytes(
					data,
					92 /*Offset: Audit Exit Info*/
					,
					linkage.getByteOrder());
			// determine if this is an Audit Exit Info Record (0xCCCCCCCC)
			if (myInfoSegmentOffset != 0) {
				if (myInfoSegmentOffset == AuditExit_ID) {
					this.gatewayAccess.setAuditExitRequest(true);
					myInfoDataType = (char) data[104];
				}
			}
		}
		if (data != null && datalength > 0) {
			int index = 128;
			// Segment offsets are counted from the end of the 128-byte header, and the loop runs
			// until datalength bytes have been consumed.
			while (index - 128 < datalength) {
				int id =
					CSOIntConverter.intFrom4Bytes(
						data,
						index,
						linkage.getByteOrder());
				index += 4;
				// Record and field-error segments both start with an 18-character name and 2 bytes
				// of padding; the name is read only to move index past it.
				if (id == UIRecord_ID || id == UIFieldErr_ID) {
					String recSegFormGroupID =
						CSOStrConverter
							.toString(
								data,
								index,
								18,
								CSOStrConverter.getRemoteCodePage(
									linkage.getCodePage()))
							.trim();
					index += 18;
					index += 2; //Align on full word boundry
				}
				// Process the record segment
				if (id == UIRecord_ID) {
					int recSegCount =
						CSOIntConverter.intFrom4Bytes(
							data,
							index,
							linkage.getByteOrder());
					index += 4;
					EGLFormRecordSegment[] recSegs =
						new EGLFormRecordSegment[recSegCount];
					for (int k = 0; k < recSegs.length; k++) {
						recSegs[k] =
							new EGLFormRecordSegment(
								data,
								index,
								linkage.getByteOrder());
						index += 8 + recSegs[k].getLength();
					}
					// The MyInfo segment follows the last record segment directly, and it is read
					// only when an audit exit marker was found.
					if (this.gatewayAccess.hasAuditExitRequest()) {
						byte[] specialSegment =
							new EGLFormRecordSegment(
								data,
								index,
								linkage.getByteOrder())
								.getData();
						if (myInfoDataType == 'B') {
							this.gatewayAccess.setMyInfo(specialSegment);
						}
						else if (myInfoDataType == 'T') {
							this.gatewayAccess.setMyInfo(
								CSOStrConverter.toString(
									specialSegment,
									linkage.getCodePage()));
						}
					}
					// Put response data into bean
					if (bean != null) {
						bean.setOutputData(
							recSegs,
							linkage.getByteOrder(),
							linkage.getCodePage());
					}
				}

				// field level error message segment
				else if (id == UIFieldErr_ID) {
					int itemOffset =
						CSOIntConverter.intFrom4Bytes(
							data,
							index,
							linkage.getByteOrder());
					index += 4;
					int messageDataLength =
						CSOIntConverter.intFrom4Bytes(
							data,
							index,
							linkage.getByteOrder());
					index += 4;
					String messageData =
						CSOStrConverter
							.toString(
								data,
								index,
								messageDataLength,
								linkage.getCodePage());
					index += messageDataLength;
					Vector messageIDVector = new Vector();
					StringTokenizer parser =
						new StringTokenizer(messageData, "\0");
					String messageID = null;
					// If the message data starts with a NUL there is no message ID, and every
					// token becomes insertion text.
					if (!(messageData.charAt(0) == '\0' )){
						if(parser.hasMoreTokens()){
							messageID = parser.nextToken().trim();
						}
					}
					while (parser.hasMoreTokens()) {
						messageIDVector.addElement(parser.nextToken());
					}
					String messageIDString[] =
						new String[messageIDVector.size() + 1];
					// Slot 0 of the insertion text is always empty, so the tokens start at index
					// 1.
					messageIDString[0] = new String();
					for (int h = 0;
						h < messageIDVector.size();
						h++) {
						messageIDString[h + 1] =
							(String) messageIDVector.elementAt(h);
					}
					JavartDataItem dataItem =
						bean.itemFromOffset(itemOffset);

					if(dataItem!= null) {
						setError(
							bean,
							dataItem,
							bean.indexFromOffset(itemOffset),
							messageID,
							messageIDString);
					}
					else {
						trace("Offset, " + itemOffset + ", for message Key, " + messageID + ", does not match a record item.");
					}
				}
				else if (id == Label_ID) {
					//this is the label segment  	 
					int labelLength =
						CSOIntConverter.intFrom4Bytes(
							data,
							index,
							linkage.getByteOrder());
					index += 4;

					String labelString =
						CSOStrConverter.toString(
							data,
							index,
							labelLength,
							linkage.getCodePage());
					index += labelLength;
					// A field error from an earlier segment suppresses the label, so the page is
					// shown again instead of navigating.
					if(bean.getJsfInterfaceObject().hasError()) {
						// if we have errors, we don't want the label
						getGatewaySessionData().getJsfInterfaceParm().setForward(null);
					}
					else {
						getGatewaySessionData().getJsfInterfaceParm().setForward(labelString);
					}
					if ( this.isExec()) {
						this.setExecLabel(labelString);
					}
				}
			}
		}
	}
	/**
	 * Sets the initial URL for this session.
	 * @param v java.lang.String
	 */
	 
	public void setURL(String v) {
		_initialURL = v;

	}
	/**
	 * Sets the user ID for this session.
	 * @param id java.lang.String
	 */
	public void setUserid(String id) {
		_userid = id;

	}
	
	 
	/**
	 * Write a trace string.
	 * @param th java.lang.String
	 */
	public void trace(String th) {
		if (getGatewaySessionData() == null) {
			System.out.println(th);
		} else {
			getGatewaySessionData().trace(th);
		}
	}
	
	/**
	 * Write a trace stack trace.
	 * @param th java.lang.Throwable
	 */
	public void trace(Throwable th) {
		if (getGatewaySessionData() == null) {
			System.out.println(th.getMessage());
			th.printStackTrace();
		} else {
			getGatewaySessionData().trace(th);
		}
	}
	
	/**
     * Write object to a stream.
     */
	private void writeObject(ObjectOutputStream out) throws IOException {
		System.out.println("--> GatewayRequestHandler.writeObject");
		System.out.println("GatewayRequestHandler.writeObject - preparing for writing");
		// _linkage is transient, so keep what is needed
		// to look it up again after being instantiated; a handler restored
		// and not used since keeps what it was restored with
		if (_linkage != null) {
			_linkageName = _linkage.getAppName();
			_serverid = _linkage.getServerid();
			try {
			    _byteOrder = getLinkage().getByteOrder();
			} catch (GatewayException ge) {
			    trace(ge);
			    _byteOrder = 0;
			}
			//Get current bean data  
			try {
				// The bean bytes are taken in the same byte order as the linkage, or order 0 when the
				// linkage lookup fails; with no page bean current, or none to be reached outside a
				// faces request, there are none.
				EGLUiBean bean = getCurrentBean();
				_beanData = (bean == null) ? null : bean.getBytes(_byteOrder);
			} catch (Exception ge) {
			    trace(ge);
			    _beanData = null;
			}
		}

		//Write our object
		out.defaultWriteObject();
		System.out.println("<-- GatewayRequestHandler.writeObject");
	}
	
	/**
	 * (EGL setError method implementation)
	 * @param setErrorBean com.ibm.javart.v6.server.EGLUiBean
	 * @param setErrorJavartDataItem com.ibm.javart.v6.JavartDataItem
	 * @param setErrorIndex int
	 * @param setErrorBundleID java.lang.String
	 * @param setErrorMessageInsertionText java.lang.String[]
	 */
	public void setError(
		EGLUiBean setErrorBean,
		JavartDataItem setErrorJavartDataItem,
		int setErrorIndex,
		String setErrorBundleID,
		String[] setErrorMessageInsertionText)
		throws JavartException {
			String propertyName =
				(setErrorJavartDataItem == null)
					? "GlobalError"
					: setErrorJavartDataItem.getName();
			try {
				if(setErrorBundleID == null) {
					String placeHolderMessage = "";
					for( int i =0; i< setErrorMessageInsertionText.length; i++ ) {
						placeHolderMessage = placeHolderMessage + setErrorMessageInsertionText[i];
					}
					// A null bundle ID passes the insertion text as the message itself.
					setErrorBean.setError( propertyName, null, setErrorMessageInsertionText );
				}
				else
				{

					String placeHolderMessage = "";
					for( int i =0; i< setErrorMessageInsertionText.length; i++ ) {
						placeHolderMessage = placeHolderMessage + setErrorMessageInsertionText[i];
					}
					setErrorBean.setError( propertyName, setErrorBundleID, setErrorMessageInsertionText );
				}
				// Setting the forward to null keeps the user on the same page after an error.
				getGatewaySessionData().getJsfInterfaceParm().setForward( null );
				//EGL flow for error processing on form still requires a callPageExit
				setErrorBean.callPageExit();
				return;
            }catch (Exception e) {
             	String mye = "";
                if (!(e instanceof JavartException)) {
                	mye = e.getClass().getName()+ ": ";
                }
               	mye += e.getMessage();
                Object[] parms = { propertyName, setErrorBundleID, mye};
                throw new EGLSetErrorException(setErrorJavartDataItem, "EGL0654E", parms);
	         }
	}
	 
	/**
	 * @return whether this handler runs for a VG Exec
	 */
	public boolean isExec() {
		return isExec;
	}
	/**
	 * @param b whether this handler runs for a VG Exec
	 */
	public void setExec(boolean b) {
		isExec = b;
	}
	/**
	 * @return the label last returned by the server while in exec mode
	 */
	public String getExecLabel() {
		return execLabel;
	}
	/**
	 * @param string the exec label
	 */
	public void setExecLabel(String string) {
		execLabel= string;
	}
}
