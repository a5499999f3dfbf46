package com.ibm.hpt.gateway;

import com.ibm.javart.debug.WebTransaction;
import com.ibm.javart.webtrans.VGDebugWebTransUiDriver;
import com.ibm.javart.webtrans.VGUIRecordBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Container for data prepared by the client application to send to the gateway.<BR><BR>
 *
 * Class includes methods for setting and retrieving parameter values for the
 * interface hashcode, userid and password, data length, bean name, SSM code, bypass edit flag, 
 * security key, and the input buffer. Also carries the Locale information.
 */

public class ServerRequest implements Serializable 
{
public static final String COPYRIGHT="(C) Copyright IBM Corp. 1999, 2000";
public static final String VERSION="4.5";
//======================================================= 
 
private String sessionId    		= "";  // Identifies physical connection established for TCP/IP transactions
private String userid       		= "";  // User's userid
private String password     		= "";  // user's password
private int    dataLength   		= 0;         	 // length of data included with this transaction from the sender
private String beanName     		= "";  // name of VG bean, set by client application.
/**
 * Zero means the request is terminating; see isTerminating.
 */
private byte   ssm			 		= 0; 		     // The server session management (SSM) value for this request; 0 means terminating
private int    interfaceHashcode    = 0;             // this field contains the hash code value of the interface associated with the process
private String EZEAID				= "'";			 // EZEAID returned by the last client transaction
private byte   bypassEdit			= 0;			 // server-side editing flag
private int    securityKey   		= 0;             //security key which is passed in
private String country				= ""; 	// Country Code 
private String language				= ""; 	// Language Code 
private String variant				= "";		// Variant Code for Locale
private String ezeusr				= "";		// session data key
private ApplicationLinkage linkage	= null;				// linkage information for Gateway Program processing

/**
 * The byte buffers are transient and are reset to null on deserialization, so they must be set
 * again before use.
 */
private transient byte[] inputData	= null;			 // A byte array containing the UI Record Bean State
private transient byte[] beanData	= null;			 // A byte array containing the application specific data

protected GatewayAccess _gatewayAccess = null;

//================================================================ 

    /**
     *	Creates an empty instance of a server request.
	 * See the other constructor:
	 * @see #ServerRequest(String, String, String)
	 * 
     */
    
	public ServerRequest()
	{
		super();
	}

	/**
     *	Creates a server request with an established userid, password and sessionId.
	 * 
     */
	
	public ServerRequest(String userid, String password, String sessionId)
	{
		super();
		this.userid = userid;
		this.password = password;
		this.sessionId = sessionId;
	}
	/**
	 * Gets the bean data.
	 * @return byte[]
	 */
	public byte[] getBeanData()
	{
		return beanData;
	}

	/**
	 * Gets the bean Name.
	 * @return String
	 */
	public String getBeanName()
	{
		return beanName;
	}

	/**
	 * Gets the byPassEdit.
	 * @return byte
	 */
	public byte getBypassEdit()
	{
		return bypassEdit;
	}

	/**
	 * Gets country.
	 * @return String
	 */
	public String getCountry()
	{
		return country;
	}

	/**
	 * Gets data length.
	 * @return int
	 */
	public int getDataLength()
	{
		return dataLength;
	}

	/**
	 * Gets instance EZEAID.
	 * @return String
	 */
	public String getEZEAID()
	{
		return EZEAID;
	}

	/**
	 * Gets session data key.
	 * @return String
	 */
	public String getEzeusr()
	{
		return ezeusr;
	}

	/**
	 * Gets gatewayAccess.
	 * @return GatewayAccess
	 */
	public GatewayAccess getGatewayAccess()
	{
		return _gatewayAccess;
	}

	/**
	 * Gets inputData.
	 * @return byte[]
	 */
	public byte[] getInputData()
	{
		return inputData;
	}

	/**
	 * Get the interface Hash code.
	 * @return int
	 */
	public int getInterfaceHashcode()
	{
		return interfaceHashcode;
	}

	/**
	 * Gets language.
	 * @return String
	 */
	public String getLanguage()
	{
		return language;
	}

	/**
	 * Gets linkage.
	 * @return ApplicationLinkage
	 */
	public ApplicationLinkage getLinkage()
	{
		return linkage;
	}

	/**
	 * Gets the password.
	 * @return String
	 */
	public String getPassword()
	{
		return password;
	}

	/**
	 * Gets security key.
	 * @return int
	 */
	public int getSecurityKey()
	{
		return securityKey;
	}

	/**
	 * Gets sessionId.
	 * @return String
	 */
	public String getSessionId()
	{
		return sessionId;
	}

	/**
	 * Gets ssm.
	 * @return byte
	 */
	public byte getSsm()
	{
		return ssm;
	}

	/**
	 * Gets the userid.
	 * @return String
	 */
	public String getUserid()
	{
		return userid;
	}

	/**
	 * Gets variant.
	 * @return String
	 */
	public String getVariant()
	{
		return variant;
	}

	/**
	 * This method determines whether a server request is the final transaction for
	 * this process if it receives a SSM value that indicates termination, and returns true
	 * if the transaction is the final.
	 * @return boolean
	 */
		public boolean isTerminating()
		{		if  ( ssm == 0 )
			{
			return true;
			}
			
			return false;
		}

	private void readObject(ObjectInputStream in)
		   throws IOException, ClassNotFoundException 
	{
		System.out.println("--> ServerRequest.readObject");
		in.defaultReadObject();
		System.out.println("ServerRequest.readObject - initialize transients");
		// defaultReadObject leaves transient fields at their defaults; they are set to null
		// explicitly here.
		inputData = null;
		beanData = null;
		System.out.println("<-- ServerRequest.readObject");
	}
	
	/**
	 * Sets the beanData.
	 * @param beanData The beanData to set
	 */
	public void setBeanData(byte[] beanData)
	{
		this.beanData = beanData;
	}

	/**
	 * Sets the beanName.
	 * @param beanName The beanName to set
	 */
	public void setBeanName(String beanName)
	{
		this.beanName = beanName;
	}

	/**
	 * Sets the bypassEdit.
	 * @param bypassEdit The bypassEdit to set
	 */
	public void setBypassEdit(byte bypassEdit)
	{
		this.bypassEdit = bypassEdit;
	}

	/**
	 * Sets the country.
	 * @param country The country to set
	 */
	public void setCountry(String country)
	{
		this.country = country;
	}

	/**
	 * Sets the dataLength.
	 * @param dataLength The dataLength to set
	 */
	public void setDataLength(int dataLength)
	{
		this.dataLength = dataLength;
	}

	/**
	 * Sets the EZEAID.
	 * @param EZEAID The EZEAID to set
	 */
	public void setEZEAID(String EZEAID)
	{
		this.EZEAID = EZEAID;
	}

	/**
	 * Sets the Session data key.
	 * @param ezeusr The ezeusr to set
	 */
	public void setEzeusr(String ezeusr)
	{
		this.ezeusr = ezeusr;
	}

	/**
	 * Sets the gatewayAccess.
	 * @param gatewayAccess The gatewayAccess to set
	 */
	public void setGatewayAccess(GatewayAccess gatewayAccess)
	{
		this._gatewayAccess = gatewayAccess;
	}

	/**
	 * Sets the inputData.
	 * @param inputData The inputData to set
	 */
	public void setInputData(byte[] inputData)
	{
		this.inputData = inputData;
	}

	/**
	 * Sets the interfaceHashcode.
	 * @param interfaceHashcode The interfaceHashcode to set
	 */
	public void setInterfaceHashcode(int interfaceHashcode)
	{
		this.interfaceHashcode = interfaceHashcode;
	}

	/**
	 * Sets the language.
	 * @param language The language to set
	 */
	public void setLanguage(String language)
	{
		this.language = language;
	}

	/**
	 * Sets the linkage.
	 * @param linkage The linkage to set
	 */
	public void setLinkage(ApplicationLinkage linkage)
	{
		this.linkage = linkage;
	}

	/**
	 * Sets the password.
	 * @param password The password to set
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * Sets the securityKey.
	 * @param securityKey The securityKey to set
	 */
	public void setSecurityKey(int securityKey)
	{
		this.securityKey = securityKey;
	}

	/**
	 * Sets the sessionId.
	 * @param sessionId The sessionId to set
	 */
	public void setSessionId(String sessionId)
	{
		this.sessionId = sessionId;
	}

	/**
	 * Sets the ssm.
	 * @param ssm The ssm to set
	 */
	public void setSsm(byte ssm)
	{
		this.ssm = ssm;
	}

	/**
	 * Sets the userid.
	 * @param userid The userid to set
	 */
	public void setUserid(String userid)
	{
		this.userid = userid;
	}

	/**
	 * Sets the variant.
	 * @param variant The variant to set
	 */
	public void setVariant(String variant)
	{
		this.variant = variant;
	}

	/**
	 * These debug fields are not transient, so serializing a request needs them to be serializable
	 * or null.
	 */
	private boolean debug;
	private VGDebugWebTransUiDriver debugDriver;
	private com.ibm.javart.debug.WebTransaction debugTransaction;
	private  VGUIRecordBean debugCurrBean;

	/**
	 * Sets the debug flag
	 * @param debug
	 */
	public void setDebug ( boolean debug )
	{
		this.debug = debug;
	}
	/**
	 * @return debug flag
	 */
	public boolean isDebug ()
	{
		return this.debug;
	}
	
	/**
	 * @return the dbgDriver
	 */
	public VGDebugWebTransUiDriver getDebugDriver () {
		return debugDriver;
	}

	/**
	 * @param dbgDriver the dbgDriver to set
	 */
	public void setDebugDriver ( VGDebugWebTransUiDriver dbgDriver ) {
		this.debugDriver = dbgDriver;
	}

	/**
	 * @return the debugCurrTransaction
	 */
	public WebTransaction getDebugTransaction () {
		return debugTransaction;
	}

	/**
	 * @param debugTransaction the debugCurrTransaction to set
	 */
	public void setDebugTransaction ( WebTransaction debugTransaction ) {
		this.debugTransaction = debugTransaction;
	}

	/**
	 * @param debugCurrBean
	 */
	public void setDebugCurrBean ( VGUIRecordBean debugCurrBean ) {
		this.debugCurrBean = debugCurrBean;
		
	}

	/**
	 * @return debugCurrBean
	 */
	public VGUIRecordBean getDebugCurrBean () {
		return this.debugCurrBean;
	}
}
