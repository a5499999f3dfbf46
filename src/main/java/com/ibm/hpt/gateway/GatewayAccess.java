package com.ibm.hpt.gateway;

import java.io.Serializable;

/**
 * What a gateway user exit sees of the current request and may change: the
 * session, user and connection IDs, the program name, a state object of
 * its own, an error code and message that end the request, and the
 * "my info" data sent to the host audit exit.
 */
public class GatewayAccess implements Serializable {

	private String sessionId = null;
	private String userid = null;
	private String connectionId = null;
	private String programName = null;
	private boolean accessFromGateway = false;
	private GatewaySessionData gatewaySessionData = null;

	private Object userState = null;
	private String errorMsg = null;
	private int errorRC = 0;
	private String myInfo = null;
	private byte[] bmyInfo = null;
	/**
	 * -1 means no my info; 0 means empty data, which the gateway does not take as an audit exit
	 * request.
	 */
	private int myInfoLength = -1;
	private String hostExitName = null;
	private boolean validAuditExitRequest = false;
	private char myInfoDataType = ' ';
	/**
	 * Set by the gateway to the buffer offset of the my info segment; with no record bean it is
	 * 128.
	 */
	private int myInfoIndex = -1;
	/**
	 * Excludes the 128-byte prefix: with no record bean and 10 bytes of my info it is 8 + 10 = 18,
	 * in a 146-byte buffer.
	 */
	private int dataLength = -1;

	public byte[] getbMyInfo() {
		return bmyInfo;
	}

	protected String getConnectionId() {
		return connectionId;
	}

	public int getDataLength() {
		return dataLength;
	}

	public String getErrorMessage() {
		return errorMsg;
	}

	public int getErrorRC() {
		return errorRC;
	}

	public String getHostExitName() {
		return hostExitName;
	}

	public String getMyInfo() {
		return myInfo;
	}

	/**
	 * Returns 'B' for byte data, 'T' for text data, ' ' for none.
	 */
	public char getMyInfoDataType() {
		return myInfoDataType;
	}

	public int getMyInfoIndex() {
		return myInfoIndex;
	}

	/**
	 * Returns the length of the my info data, -1 when there is none.
	 */
	public int getMyInfoLength() {
		// Byte data wins when both forms are set, since neither setter clears the other.
		if (bmyInfo != null)
			myInfoLength = bmyInfo.length;
		else if (myInfo != null)
			myInfoLength = myInfo.length();
		return myInfoLength;
	}

	public String getProgramName() {
		return programName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUserid() {
		return userid;
	}

	public Object getUserState() {
		return userState;
	}

	/**
	 * Returns true if the host audit exit is to be called.
	 */
	public boolean hasAuditExitRequest() {
		return validAuditExitRequest;
	}

	/**
	 * Drops the my info data and the audit exit request.
	 */
	public void resetMyInfo() {
		// The index and data length are kept.
		bmyInfo = null;
		myInfo = null;
		myInfoLength = -1;
		validAuditExitRequest = false;
		myInfoDataType = ' ';
	}

	/**
	 * Marks that the gateway itself sets the IDs and the program name; only
	 * while it is set do their setters take effect.
	 */
	public void setAccessFromGateway(boolean isGateway) {
		accessFromGateway = isGateway;
	}

	public void setAuditExitRequest(boolean hostExit) {
		validAuditExitRequest = hostExit;
	}

	protected void setConnectionId(String connectionId) {
		if (accessFromGateway)
			this.connectionId = connectionId;
	}

	public void setDataLength(int length) {
		dataLength = length;
	}

	public void setErrorMessage(String message) {
		errorMsg = message;
	}

	public void setErrorRC(int rc) {
		errorRC = rc;
	}

	public void setHostExitName(String hostExitName) {
		this.hostExitName = hostExitName;
	}

	/**
	 * A null argument throws NullPointerException.
	 */
	public void setMyInfo(byte[] myInfo) {
		bmyInfo = myInfo;
		myInfoDataType = 'B';
		myInfoLength = myInfo.length;
	}

	public void setMyInfo(String myInfo) {
		this.myInfo = myInfo;
		myInfoDataType = 'T';
		myInfoLength = myInfo.length();
	}

	public void setMyInfoIndex(int myInfoIndex) {
		this.myInfoIndex = myInfoIndex;
	}

	protected void setProgramName(String programName) {
		if (accessFromGateway)
			this.programName = programName;
	}

	protected void setSessionData(GatewaySessionData sessionData) {
		gatewaySessionData = sessionData;
	}

	protected void setSessionId(String sessionId) {
		if (accessFromGateway)
			this.sessionId = sessionId;
	}

	/**
	 * Unlike the other ID setters, this one applies whether or not gateway access is set.
	 */
	protected void setUserid(String id) {
		userid = id;
	}

	public void setUserState(Object userState) {
		this.userState = userState;
	}

	/**
	 * Writes a message to the trace of the session, or to standard output
	 * when no session is known.
	 */
	public void trace(String message) {
		if (gatewaySessionData == null)
			System.out.println(message);
		else
			gatewaySessionData.trace(message);
	}
}
