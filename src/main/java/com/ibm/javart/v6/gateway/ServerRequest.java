/*
 * Serializable carrier for one request sent to the server: credentials, session ID, Ezeusr, bean
 * name and data length, a status byte, locale parts and a GatewayAccess. Strings default to empty
 * values rather than null, and the numbers default to zero. The linkage and the input and bean
 * byte arrays are transient: they are not written out and are null after readObject, so they have
 * to be set again after deserialization. The status byte ssm drives isTerminating, where zero
 * means stop.
 */
package com.ibm.javart.v6.gateway;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

public class ServerRequest implements Serializable {


	public static final String COPYRIGHT = "(C) Copyright IBM Corp. 1999, 2000";

	public static final String VERSION = "4.5";

    private String sessionId = "";
	private String userid = "";
	private String password = "";
	private int dataLength = 0;
	private String beanName = "";
	/**
	 * Defaults to 0, so a new request counts as terminating until setSsm stores a nonzero value.
	 */
	private byte ssm = 0;
	private int interfaceHashcode = 0;
	private String EZEAID = "'";
	private byte bypassEdit = 0;
	private int securityKey = 0;

	private String country = "";
	private String language = "";
	private String variant = "";
	private String ezeusr = "";
	private transient ApplicationLinkage linkage = null;
	private transient byte[] inputData = null;
	private transient byte[] beanData = null;
	/**
	 * Not transient, so defaultWriteObject writes the access object along with the request.
	 */
	protected GatewayAccess _gatewayAccess = null;

	public ServerRequest() {}

/**
 * Only the credentials and session ID are set; everything else keeps its default, including ssm 0,
 * so isTerminating returns true.
 */
public ServerRequest(String user, String pass, String session) {

		userid = user;
		password = pass;
		sessionId = session;
	}
	public byte[] getBeanData() {
		return beanData;
		}
	public String getBeanName() {
		return beanName;
		}
	public byte getBypassEdit() {
		return bypassEdit;
		}
	public String getCountry() {
		return country;
		}
	public int getDataLength() {
		return dataLength;
		}
	public String getEZEAID() {
		return EZEAID;
		}
	public String getEzeusr() {
		return ezeusr;
		}

    public GatewayAccess getGatewayAccess() {
    return _gatewayAccess;
    }
	public byte[] getInputData() {
		return inputData;
		}
	public int getInterfaceHashcode() {
		return interfaceHashcode;
		}
	public String getLanguage() {
		return language;
		}
	public  ApplicationLinkage  getLinkage() {
		return linkage;
		}

	public String getPassword() {
		return password;
		}
	public int getSecurityKey() {
		return securityKey;
		}
	public String getSessionId() {
		return sessionId;
		}

	/**
	 SSM indicates whether or not to terminate the iteration;
	SSM == 0 means terminate.
	 */

	public byte getSsm() {
		return ssm;
		}
	public String getUserid() {
		return userid;
		}
	public String getVariant() {
		return variant;
		}
	/**
	 * Derived from ssm: for example, setSsm((byte)1) makes this false and setSsm((byte)0) makes it
	 * true again.
	 */
	public boolean isTerminating() {
		return ssm == 0 ;
		}
	/**
	 * defaultReadObject restores only the non-transient fields. The linkage and both byte arrays
	 * are then null, so they must be supplied again before the request is processed.
	 */
	private void readObject(ObjectInputStream in)
	throws IOException,
		   java.lang.ClassNotFoundException {
		System.out.println("--> ServerRequest.readObject");
		in.defaultReadObject();
		System.out.println("ServerRequest.readObject - initialize transients");
		linkage = null;
		inputData = null;
		beanData = null;

		System.out.println("<-- ServerRequest.readObject");
		}
	/**
	 * The array is stored as given, not copied, so later changes by the caller show up in this
	 * request.
	 */
	public void setBeanData(byte[] newData) {
		beanData = newData;
		}
	public void setBeanName(String newBeanName) {
		beanName = newBeanName;
		}
	public void setBypassEdit(byte newValue) {
		bypassEdit = newValue;
		}
	public void setCountry(String newValue) {
		country = newValue;
		}
	public void setDataLength(int newValue) {
		dataLength = newValue;
		}
	public void setEZEAID(String newValue) {
		EZEAID = newValue;
		}
	public void setEzeusr(String newEzeusr) {
		ezeusr = newEzeusr;
		}


    public void setGatewayAccess( GatewayAccess gatewayAccess ) {
    	_gatewayAccess = gatewayAccess;
        }
	/**
	 * Stored as given without copying, like the bean data; it is transient, so it is lost when the
	 * request is serialized.
	 */
	public void setInputData(byte[] newValue) {
		inputData = newValue;
		}
	public void setInterfaceHashcode(int localHashcode) {
		interfaceHashcode = localHashcode;
		}
	public void setLanguage(String newValue) {
		language = newValue;
		}
	/**
	 * Transient, so the linkage must be set again on each deserialized copy before use.
	 */
	public void setLinkage(ApplicationLinkage connections) {
		this.linkage = connections;
		}

	public void setPassword(String id) {
		password = id;
		}
	public void setSecurityKey(int newSecurityKey) {
		securityKey = newSecurityKey;
		}
	public void setSessionId(String id) {
		sessionId = id;
		}

	/**
	 setSSM (Status Indicator).
	Set to "0" to indicate stop.
	*/

	public void setSsm(byte newValue) {
		ssm = newValue;
		}
	public void setUserid(String id) {
		userid = id;
		}
	public void setVariant(String newValue) {
		variant = newValue;
		}
}
