package com.ibm.javart.v6.gateway;

import java.io.Serializable;

/**
 * This class has 3 main functions:
 * 1. maintain gateway standard access data for access inside UIRecords
 *      userid, programName
 *
 * 2. maintain "internal" session/application information 
 *      sessionID, connectionId, accessFromGateway, sessionData
 *
 * 3. provide methods to change internal session/application information
 *      setConnectionId, setProgramName, setSessionId, setSessionData and setUserid
 *      are limited to the Gateway code.
 */
public class GatewayAccessData implements Serializable {

public String sessionId = null;  // HTTP session ID

public String userid = null;
public String connectionId = null;
public String programName = null;       // refer to program name of current execution
public boolean accessFromGateway = false;      // flag for access from Gateway
protected GatewaySessionData gatewaySessionData = null;  // once set, we can then call methods on GatewaySessionData

/**
 * Obtain access from gateway indicator
 */
public boolean getAccessFromGateway() {
    return accessFromGateway;
}

/**
 * Obtain connection id
 */
protected String getConnectionId() {
    return connectionId;
}

/**
 * Obtain program name
 */
public String getProgramName() {
    return programName;
}

/**
 * Obtain GatewaySessionData
 */
public GatewaySessionData getSessionData() {
    return gatewaySessionData;
}

/**
 * Obtain session id for HTTP session
 */
public String getSessionId() {
    return sessionId;
}

/**
 * Obtain user id
 */
public String getUserid() {
    return userid;
}

/**
 * Mark access from gateway
 */
public void setAccessFromGateway(boolean isGateway) {
    accessFromGateway = isGateway;
}

/**
 * Set connection id; only applied when accessed from the gateway
 */
protected void setConnectionId(String connectionId) {
    // The gateway flag gates this setter, so setAccessFromGateway(true) must come first or the
    // connection id silently stays as it was.
    if (getAccessFromGateway()) {
        this.connectionId = connectionId;
    }
}

/**
 * Set program name; only applied when accessed from the gateway
 */
protected void setProgramName(String programName) {
    // Same gate as the connection id; until the flag is set, getProgramName keeps returning the
    // earlier value.
    if (getAccessFromGateway()) {
        this.programName = programName;
    }
}

/**
 * Set the gateway session data
 */
protected void setSessionData(GatewaySessionData sessionData) {
    // Unlike the other setters this one is not gated by the gateway flag, so session data can be
    // attached at any time.
    this.gatewaySessionData = sessionData;
}

/**
 * Set session id for HTTP session; only applied when accessed from the gateway
 */
protected void setSessionId(String sessionId) {
    // Same gate; the session id is left untouched unless the gateway flag is already true.
    if (getAccessFromGateway()) {
        this.sessionId = sessionId;
    }
}

/**
 * Set user id
 */
protected void setUserid(String id) {
    this.userid = id;
}

/**
 * Output trace message
 */
public void trace(String message) {
    // Without session data the message goes straight to standard output with no timestamp or id
    // prefix.
    if (getSessionData() == null) System.out.println(message);
    else getSessionData().trace(message);
}

}
