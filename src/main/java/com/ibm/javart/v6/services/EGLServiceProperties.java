/*
 * Holds one service's binding settings as string properties in the inherited ServiceProperties
 * store, filled either from a Properties table of prefixed keys or from explicit constructor
 * arguments. Every value is stored as an empty string where the source gives null. The TCP/IP
 * server and port are derived lazily from the location property and cached in two fields. update
 * replaces the settings and clears that cache, so the next getter call parses the location again.
 */
package com.ibm.javart.v6.services;

import java.util.Properties;

public class EGLServiceProperties extends ServiceProperties {
	
	/**
	 * Cache filled by parseTcpipLocation; null means not yet parsed.
	 */
	private String tcpipServer = null;
	private String tcpipPort = null;
	
	public static final String COMMTYPE = "commType";
	public static final String SERVICENAME = "serviceName";
	public static final String SERVICEPACKAGE = "servicePackage";
	public static final String SERVICEALIAS = "serviceAlias";
	public static final String TCPIPLOCATION = "tcpipLocation";
	
	public static final String LOCAL = "LOCAL";
	public static final String TCPIP = "TCPIP";
	
	public static final String BINDING = "eglBinding";
	
	private static final String DEFAULT_TCPIP_SERVER = "localhost";
	private static final String DEFAULT_TCPIP_PORT = "2695";
	
	public EGLServiceProperties(Properties serviceBindingProps, String serviceVariable) throws ServiceBindingException {
		
		// Keys have the form egl.service.<serviceVariable>.eglBinding.<property>
		String propKey = "egl.service.";
		propKey += serviceVariable;
		propKey += ".";
		propKey += BINDING;
		propKey += ".";

		// For serviceVariable "svc", this reads "egl.service.svc.eglBinding.commType". SERVICENAME
		// is not read from the table, unlike in the five-argument constructor.
		String value = serviceBindingProps.getProperty(propKey + COMMTYPE);
		setProperty(COMMTYPE, value == null ? "" : value);

		value = serviceBindingProps.getProperty(propKey + SERVICEPACKAGE);
		setProperty(SERVICEPACKAGE, value == null ? "" :value);

		value = serviceBindingProps.getProperty(propKey + SERVICEALIAS);
		setProperty(SERVICEALIAS, value == null ? "" :value);
		
		value = serviceBindingProps.getProperty(propKey + TCPIPLOCATION);
		setProperty(TCPIPLOCATION, value == null ? "" :value);
			
	}
	
	/**
	 * True when any of the four binding keys exists, even with an empty value. The key prefix must
	 * stay identical to the one built in the constructor.
	 */
	public static boolean contains(Properties serviceBindingProps, String serviceVariable) throws ServiceBindingException {
		String propKey = "egl.service.";
		propKey += serviceVariable;
		propKey += ".";
		propKey += BINDING;
		propKey += ".";

		return serviceBindingProps.containsKey( propKey + COMMTYPE )
		|| serviceBindingProps.containsKey( propKey + SERVICEPACKAGE )
		|| serviceBindingProps.containsKey( propKey + SERVICEALIAS )
		|| serviceBindingProps.containsKey( propKey + TCPIPLOCATION );
	}
	
	public EGLServiceProperties(String commType, String serviceName, String servicePackage, String serviceAlias, String tcpipLocation) {
		setProperty(COMMTYPE, commType == null ? "" : commType);
		setProperty(SERVICENAME, serviceName == null ? "" : serviceName);
		setProperty(SERVICEPACKAGE, servicePackage == null ? "" : servicePackage);
		setProperty(SERVICEALIAS, serviceAlias == null ? "" : serviceAlias);
		setProperty(TCPIPLOCATION, tcpipLocation == null ? "" : tcpipLocation);
	}
	
	public boolean isEGLServiceProperties() {
		return true;
	}
	
	public boolean isEGLServiceLocal() {
		// The comparison ignores case, so "local" matches. An empty or unknown commType makes both
		// this and isEGLServiceTCPIP false.
		return LOCAL.equalsIgnoreCase(getProperty(COMMTYPE));
	}
	
	public boolean isEGLServiceTCPIP() {
		return TCPIP.equalsIgnoreCase(getProperty(COMMTYPE));
	}
	
	/**
	 * SERVICENAME is not copied. The cached server and port are cleared, so a changed location
	 * is parsed again on next use.
	 */
	public void update( ServiceProperties newProps ) throws ServiceBindingException {
		String value = newProps.getProperty(COMMTYPE);
		setProperty(COMMTYPE, value == null ? "" : value);
		
		value = newProps.getProperty(SERVICEPACKAGE);
		setProperty(SERVICEPACKAGE, value == null ? "" : value);
		
		value = newProps.getProperty(SERVICEALIAS);
		setProperty(SERVICEALIAS, value == null ? "" : value);
		
		value = newProps.getProperty(TCPIPLOCATION);
		setProperty(TCPIPLOCATION, value == null ? "" : value);
		tcpipServer = null;
		tcpipPort = null;

	}
	
	public String getTcpipServer() {
		// One parse fills both cached fields, so the other getter reuses the result.
		if (tcpipServer == null) parseTcpipLocation();
		return tcpipServer;
	}
	
	public String getTcpipPort() {
		if (tcpipPort == null) parseTcpipLocation();
		return tcpipPort;
	}
	
	/**
	 * Examples: "host:8080" gives host and 8080; "host" gives host and 2695; ":8080" gives
	 * localhost and 8080; "host:" gives host and 2695; an empty location gives localhost and 2695.
	 */
	public void parseTcpipLocation() {
		String tcpipLocation = getProperty(TCPIPLOCATION);
		if (tcpipLocation != null && tcpipLocation.length() > 0) {
			int colonIndex = tcpipLocation.indexOf(':');
			if (colonIndex > -1) {
				if (colonIndex > 0) {
					tcpipServer = tcpipLocation.substring(0, colonIndex);
				}
				if (tcpipLocation.length() > colonIndex + 1) {
					tcpipPort = tcpipLocation.substring(colonIndex + 1, tcpipLocation.length());
				}
			}
			else {
				tcpipServer = tcpipLocation;
			}
		}
		// Defaults fill any part left unset, so both fields are non-null afterwards and the
		// getters skip parsing until update clears them.
		if (tcpipServer == null || tcpipServer.length() == 0) tcpipServer = DEFAULT_TCPIP_SERVER;
		if (tcpipPort == null || tcpipPort.length() == 0) tcpipPort = DEFAULT_TCPIP_PORT;
	}
}
