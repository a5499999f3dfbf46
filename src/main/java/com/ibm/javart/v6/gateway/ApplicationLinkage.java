package com.ibm.javart.v6.gateway;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOUtil;

/**
 * Holds the linkage parameters for calling a remote application.
 *
 * @see ApplicationLinkageManager
 */
public class ApplicationLinkage {

	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";
	public static final String VERSION = "4.5";

	private String appName;
	private String commType;
	private String contable;
	private String location;
	private String serverid;
	private String gatewayHostname;
	private Integer gatewayPort;
	private String ctgLocation;
	private String ctgPort;
	private int byteOrder;
	private String codePage;
	private String javaPackage;
	private String IMSDestId;
	private String IMSGroupId;
	private String tcpPort;
	private ApplicationLinkageManager appLinkageManger;
	/**
	    * the traceFlag value
	    */
	public String traceFlag;
	/**
	    * the library value
	    */
	public String library;
	private long appType;
	/**
	 * url of the application
	 */
	private String _url;

	/**
	 * trace switch, true when traceFlag is "1"
	 */
	private boolean bTrace = false;

	public ApplicationLinkage() {
		appName = "";
		commType = "";
		contable = "";
		location = "";
		serverid = "";
		gatewayHostname = "";
		gatewayPort = new Integer(0);
		ctgLocation = "";
		ctgPort = "";
		byteOrder = 0;
		codePage = "";
		javaPackage = "";
		// The IMS IDs default to eight blanks. validate trims them, so that default counts as
		// unset.
		IMSDestId = "        ";
		IMSGroupId = "        ";
		tcpPort = "";
		traceFlag = "0";
		library = "";
		appType = 0;
	}

	/**
	 * @param newAppName The <tt>appName</tt> value.
	 * @param newCommType The <tt>commtype</tt> value.
	 * @param newContable The <tt>contable</tt> value.
	 * @param newLocation The <tt>location</tt> value.
	 * @param newServerid The <tt>serverid</tt> value.
	 * @see ApplicationLinkageManager
	 */
	public ApplicationLinkage(
		String newAppName,
		String newCommType,
		String newContable,
		String newLocation,
		String newServerid) {
		appName = newAppName;
		commType = newCommType;
		contable = newContable;
		location = newLocation;
		serverid = newServerid;
		library = "";
		gatewayHostname = "";
		gatewayPort = new Integer(0);
		ctgLocation = "";
		ctgPort = "";
		byteOrder = 0;
		codePage = "";
		javaPackage = "";
		IMSDestId = "        ";
		IMSGroupId = "        ";
		tcpPort = "";
		traceFlag = "0";
		appType = 0;
	}
	/**
	 * @param newAppName The <tt>appName</tt> value.
	 * @param newCommType The <tt>commtype</tt> value.
	 * @param newContable The <tt>contable</tt> value.
	 * @param newLocation The <tt>location</tt> value.
	 * @param newServerid The <tt>serverid</tt> value.
	 * @param newLibrary The <tt>library</tt> value.
	 * @see ApplicationLinkageManager
	 */
	public ApplicationLinkage(
		String newAppName,
		String newCommType,
		String newContable,
		String newLocation,
		String newServerid,
		String newLibrary) {
		// Unlike the other constructors, this one leaves ctgLocation and ctgPort null. The cicseci
		// check in validate treats null differently from an empty string.
		appName = newAppName;
		commType = newCommType;
		contable = newContable;
		location = newLocation;
		serverid = newServerid;
		library = newLibrary;
		gatewayHostname = "";
		gatewayPort = new Integer(0);
		byteOrder = 0;
		codePage = "";
		javaPackage = "";
		IMSDestId = "        ";
		IMSGroupId = "        ";
		tcpPort = "";
		traceFlag = "0";
		appType = 0;
	}
	/**
	 * Get the linkage manager instance for this instance.
	 * @return ApplicationLinkageManager The instance.
	 */
	public ApplicationLinkageManager getAppLinkageManger() {
		return appLinkageManger;
	}
	/**
	 * Get the application name for this instance.
	 * @return String The application name.
	 */
	public String getAppName() {
		return appName;
	}
	/**
	 * Get the application type.
	 * @return long The application type value; 0 (VG) by default.
	 */
	public long getAppType() {
		return appType;
	}
	/**
	 * Get the byte order value for the application.
	 * @return int The byte order value.
	 */
	public int getByteOrder() {
		return byteOrder;
	}
	/**
	 * Get the code page value for the application.
	 * @return String The code page value.
	 */
	public String getCodePage() {
		return codePage;
	}
	/**
	 * Get the type of target host communication to use for this application.
	 * @return String The communication type.
	 */
	public String getCommType() {
		return commType;
	}
	/**
	 * Get the Conversion Table value for the application.
	 * This value is used to determine the <tt>codePage</tt> and <tt>byteOrder</tt>
	 * values.
	 * @return String The <tt>contable</tt> value.
	 */
	public String getContable() {
		return contable;
	}
	/**
	 * Get the ctgLocation value for the application.
	 * For commtype cicseci only.
	 * @return String The ctgLocation value.
	 */
	public String getCtgLocation() {
		return ctgLocation;
	}
	/**
	 * Get the ctgPort value for the application.
	 * For commtype cicseci only.
	 * @return String The ctgPort value.
	 */
	public String getCtgPort() {
		return ctgPort;
	}
	/**
	 * Get the gatewayHostname value for the application.
	 * @return String The gatewayHostname value.
	 */
	public String getGatewayHostname() {
		return gatewayHostname;
	}
	/**
	 * Get the gatewayPort value for the application.
	 * @return int The gatewayPort value, or 0 if not set.
	 */
	public int getGatewayPort() {
		// A null port set through setGatewayPort is reported as 0.
		if (gatewayPort == null)
			return 0;
		return gatewayPort.intValue();
	}

	/**
	 * Get the IMSDestId value for the application.
	 * For commtype tcpims only.
	 * @return String The IMSDestId value.
	 */
	public String getIMSDestId() {
		return IMSDestId;
	}
	/**
	 * Get the IMSGroupId value for the application.
	 * @return String The IMSGroupId value.
	 */
	public String getIMSGroupId() {
		return IMSGroupId;
	}
	/**
	 * Get the Java Property for the application.
	 * @return String The javaProperty value.
	 */
	public String getJavaPackage() {
		return javaPackage;
	}
	/**
	 * Get the Library value for the application.
	 * @return String The Library value.
	 */
	public String getLibrary() {
		return library;
	}
	/**
	 * Get the target host location value for the application.
	 * @return String The location value.
	 */
	public String getLocation() {
		return location;
	}
	/**
	 * Get the target server ID for the application.
	 * @return String The serverid value.
	 */
	public String getServerid() {
		return serverid;
	}
	/**
	 * Get the value of the tcpport property for the application.
	 * For commtype tcpims only.
	 * @return String The tcpport value.
	 */
	public String getTcpPort() {
		return tcpPort;
	}
	/**
	 * Get the value of boolean property trace for the application.
	 * @return boolean true or false.
	 */
	public boolean getTrace() {
		return bTrace;
	}
	/**
	 * Get the traceFlag value for the application.
	 * @return String The traceFlag value.
	 */
	public String getTraceFlag() {
		return traceFlag;
	}
	
	public String getURL() {
		return _url;
	}
	
	/**
	 * Set an instance of ApplicationLinkageManager associated with this
	 * instance.
	 * @param newAppLinkageManger The instance.
	 */
	public void setAppLinkageManger(ApplicationLinkageManager newAppLinkageManger) {
		appLinkageManger = newAppLinkageManger;
	}
	/**
	 * Set the application name for this instance.
	 * @param newValue The value of the appName property
	 */
	public void setAppName(String newValue) {
		appName = newValue;
	}
	/**
	 * Set the application type of application
	 * @param newAppType long
	 * @see ApplicationLinkage#getAppType()
	 */
	public void setAppType(long newAppType) {
		appType = newAppType;
	}
	/**
	 * Set the byte order value for the application.
	 * @param newValue The byte order value.
	 * @see ApplicationLinkage#getByteOrder()
	 */
	public void setByteOrder(int newValue) {
		byteOrder = newValue;
	}
	/**
	 * Set the code page value for the application.
	 * @param newValue The code page value.
	 * @see ApplicationLinkage#getCodePage()
	 */
	public void setCodePage(String newValue) {
		codePage = newValue;
	}
	/**
	 * Set the type of target host communication to use for this application.
	 * @param newValue The communication type.
	 * @see ApplicationLinkage#getCommType()
	 */
	public void setCommType(String newValue) {
		commType = newValue;
	}
	/**
	 * Set the Conversion Table value for the application.
	 * This is used to determine the code page and byte order for this application.
	 * @param newValue The <tt>contable</tt> value.
	 * @see CSOUtil#getCodePage(String)
	 * @see CSOUtil#getByteOrder(String)
	 */
	public void setContable(String newValue) throws CSOException {
		contable = newValue;
		try {
			// The byte order and code page both come from the conversion table. Any failure is
			// printed and rethrown as CSO7020E with the table name as the message insert. contable
			// keeps the new value even when this fails.
			setByteOrder(CSOUtil.getByteOrder(newValue));
			setCodePage(CSOUtil.getCodePage(newValue));
		} catch (Exception e) {
			Object[] msgInserts = { " " };
			System.err.println(
				"ApplicationLinkage: Error setting byteOrder or codePage with conversion table "
					+ newValue
					+ ". "
					+ e);
			msgInserts[0] = newValue;
			CSOException.throwException("CSO7020E", msgInserts);
		}
	}
	/**
	 * Set the ctgLocation value for the application.
	 * For commtype cicseci only.
	 * @param newValue String
	 * @see ApplicationLinkage#getCtgLocation()
	 */
	public void setCtgLocation(String newValue) {
		ctgLocation = newValue;
	}
	/**
	 * Set the ctgPort value for the application.
	 * For commtype cicseci only.
	 * @param newValue String
	 * @see ApplicationLinkage#getCtgPort()
	 */
	public void setCtgPort(String newValue) {
		ctgPort = newValue;
	}
	/**
	 * Set the gatewayHostname value for the application.
	 * @param newValue String
	 * @see ApplicationLinkage#getGatewayHostname()
	 */
	public void setGatewayHostname(String newValue) {
		gatewayHostname = newValue;
	}
	/**
	 * Set the gatewayPort value for application.
	 * @param newValue Integer
	 * @see ApplicationLinkage#getGatewayPort()
	 */
	public void setGatewayPort(Integer newValue) {
		gatewayPort = newValue;
	}
	/**
	 * Set the IMSDestId value for application.
	 * For commtype tcpims only.
	 * @param newValue String
	 * @see ApplicationLinkage#getIMSDestId()
	 */
	public void setIMSDestId(String newValue) {
		IMSDestId = newValue;
	}
	/**
	 * Set the IMSGroupId value for application.
	 * @param newIMSGroupId String
	 * @see ApplicationLinkage#getIMSGroupId()
	 */
	public void setIMSGroupId(String newIMSGroupId) {
		IMSGroupId = newIMSGroupId;
	}
	/**
	 * Set the java property value for the application.
	 * @param newValue String
	 * @see ApplicationLinkage#getJavaPackage()
	 */
	public void setJavaPackage(String newValue) {
		javaPackage = newValue;
	}
	/**
	 * Set the library value for application.
	 * @param newLibrary String
	 * @see ApplicationLinkage#getLibrary()
	 */
	public void setLibrary(String newLibrary) {
		library = newLibrary;
	}
	/**
	 * Set the target host location value for the application.
	 * @param newValue The location value.
	 * @see ApplicationLinkage#getLocation()
	 */
	public void setLocation(String newValue) {
		location = newValue;
	}
	/**
	 * Set the target server ID for the application.
	 * @param newValue The serverid value.
	 * @see ApplicationLinkage#getServerid()
	 */
	public void setServerid(String newValue) {
		serverid = newValue;
	}
	/**
	 * Set the tcpport value for the application.
	 * For commtype tcpims only.
	 * @param newTcpPort String
	 * @see ApplicationLinkage#getTcpPort()
	 */
	public void setTcpPort(String newTcpPort) {
		tcpPort = newTcpPort;
	}
	/**
	 * Set trace flag
	 * @param flag boolean
	 */
	public void setTrace(boolean flag) {
		bTrace = flag;
	}
	/**
	 * Set the traceFlag value for application.
	 * This call will also set boolean trace member to be true if traceFlag
	 * equals "1".
	 * @param newTraceFlag String
	 * @see ApplicationLinkage#getTraceFlag()
	 */
	public void setTraceFlag(String newTraceFlag) {
		// A null flag is treated as "0". Surrounding blanks are removed, so " 1 " turns trace on.
		if (newTraceFlag == null) {
			newTraceFlag = "0";
		}
		traceFlag = newTraceFlag.trim();
		setTrace(traceFlag.equals("1"));
	}
	
	/**
	 * Set URL
	 * @param url String
	 */
	public void setURL(String url) {
		_url = url;
	}
	/**
	 * Returns a string representation of this instance.
	 * @return String The string representation.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer(200);
		buf.append("Linkage for ");
		buf.append(this.getAppName());
		buf.append(":");
		buf.append("\ncommtype=");
		buf.append(this.getCommType());
		buf.append("\njavaProperty=");
		buf.append(this.getJavaPackage());
		buf.append("\ncontable=");
		buf.append(this.getContable());
		buf.append(" (codepage=");
		buf.append(this.getCodePage());
		buf.append(" byteorder=");
		// Byte orders 0 to 3 print as I, X, E and J. Any other value prints nothing.
		switch (this.getByteOrder()) {
			case 0 :
				buf.append('I');
				break;
			case 1 :
				buf.append('X');
				break;
			case 2 :
				buf.append('E');
				break;
			case 3 :
				buf.append('J');
				break;
		}
		buf.append(")");
		buf.append("\nlocation=");
		buf.append(this.getLocation());
		buf.append("\nserverid=");
		buf.append(this.getServerid());
		buf.append("\nctgLocation=");
		buf.append(this.getCtgLocation());
		buf.append("\nctgPort=");
		buf.append(this.getCtgPort());
		buf.append("\nimsdestid=");
		buf.append(this.getIMSDestId());
		buf.append("\nimsgroupid=");
		buf.append(this.getIMSGroupId());
		buf.append("\ntcpport=");
		buf.append(this.getTcpPort());
		buf.append("\ntraceFlag=");
		buf.append(this.getTraceFlag());
		buf.append("\nlibrary=");
		buf.append(this.getLibrary());
		buf.append("\nremoteapptype=");
		// App types 0 to 3 print as VG, NONVG, ITF and VGJAVA. Any other value prints nothing.
		switch ((int) this.getAppType()) {
			case 0 :
				buf.append("VG");
				break;
			case 1 :
				buf.append("NONVG");
				break;
			case 2 :
				buf.append("ITF");
				break;
			case 3 :
				buf.append("VGJAVA");
				break;
		}
		buf.append("\ngatewayhostname=");
		buf.append(this.getGatewayHostname());
		buf.append("\ngatewayport=");
		buf.append(this.getGatewayPort());
		buf.append("\nURL=");
		buf.append(this.getURL());

		return buf.toString();
	}
	/**
	 * Checks that the parameters the communication type needs are present, and returns this
	 * instance for chaining. An unknown type throws.
	 */
	public ApplicationLinkage validate() throws CSOException {
		if (getCommType() == null || getCommType().trim().length() == 0)
			CSOException.throwException(new Exception("Required CSO Linkage parameter, commtype, was not specified"));

		// The direct type needs no contable, location or server parameters, so it returns before
		// those checks.
		if (getCommType().equalsIgnoreCase("direct"))
		{
			// Without a CSOB conversion table, use the local encoding in Java byte order
			if (this.contable == null || !this.contable.toUpperCase().startsWith("CSOB"))
			{
				setCodePage(CSOUtil.getLocalEncoding());
				setByteOrder(3);
			}
			return this;
		}

		if (this.contable == null || this.contable.trim().length() == 0)
			CSOException.throwException(new Exception("Required CSO Linkage parameter, contable, was not specified"));
		if (this.location == null || this.location.trim().length() == 0)
			CSOException.throwException(new Exception("Required CSO Linkage parameter, location, was not specified"));

		if (getCommType().equalsIgnoreCase("tcpip"))
		{
			if (this.serverid == null || this.serverid.trim().length() == 0)
				CSOException.throwException(new Exception("Required CSO Linkage parameter, serverid, was not specified"));
		} else if (getCommType().equalsIgnoreCase("cicseci")){
			if (this.serverid == null || this.serverid.trim().length() == 0)
				CSOException.throwException(new Exception("Required CSO Linkage parameter, serverid, was not specified"));
			
			// In cicseci, ctgLocation and ctgPort must both be null or both be non-null. Empty
			// strings pass this check.
			if ((this.ctgLocation == null && this.ctgPort != null) || (this.ctgLocation != null && this.ctgPort == null))
				CSOException.throwException(new Exception("Required CSO Linkage parameter, ctgLocation or ctgPort, was not specified"));
		} else if (getCommType().equalsIgnoreCase("tcpims")){
			if (this.tcpPort == null || this.tcpPort.trim().length() == 0)
				CSOException.throwException(new Exception("Required CSO Linkage parameter, tcpport, was not specified"));
			
			if (this.IMSDestId == null || this.IMSDestId.trim().length() == 0)
				CSOException.throwException(new Exception("Required CSO Linkage parameter, imsdestid, was not specified"));
		} else if (getCommType().equalsIgnoreCase("as400")){
			if (this.library == null || this.library.trim().length() == 0)
				CSOException.throwException(new Exception("Required CSO Linkage parameter, library, was not specified"));	 
		} else{
			CSOException.throwException(new Exception("CommType, " + getCommType() + ", is invalid"));
		}
			
		return this;
	}
}
