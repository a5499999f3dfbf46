package com.ibm.javart.calls.listener;

import com.ibm.javart.util.J2eeUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ListenerProperties implements Serializable {
	
	private static final long serialVersionUID = 70;
	
	Properties properties;
	
	private String prefix;
	
	private String propFile;

	public static final String PORT = ".port";
	public static final String JAVA_COMMAND = ".java.command";
	public static final String TRACE_FLAG = ".trace.flag";
	public static final String TRACE_FILE = ".trace.file";
	
	ListenerProperties(String prefix) throws ListenerException {
		this.prefix = prefix;
		this.properties = new Properties();					
		
		InitialContext context;
		try {
			context = J2eeUtil.getInitialContext();
		}
		catch (NamingException ne) {
			Object[] substVars = {ne.toString()};
			throw new ListenerException("EGL0007E", substVars);
		}
		
		Integer intProp;
		String propValue;
		
		try {
			intProp = (Integer) context.lookup("java:comp/env/" + prefix + PORT);
			this.properties.put(prefix + PORT, intProp.toString());
		}
		catch (NamingException ne) {
			Object[] substVars = {prefix + PORT};
			throw new ListenerException("EGL0009E", substVars);
		}
		
		try {
			intProp = (Integer) context.lookup("java:comp/env/" + prefix + TRACE_FLAG);
			this.properties.put(prefix + TRACE_FLAG, intProp.toString());
			
			if (this.getTraceFlag()) {
				propValue = (String) context.lookup("java:comp/env/" + prefix + TRACE_FILE);
				this.properties.put(prefix + TRACE_FILE, propValue);
			}
		}
		catch (NamingException ne) {
			// A naming exception here means there were no trace environment entries, which is OK.
			// The defaults are used instead.
		}
	}
	
	// Loads the properties from a file
	ListenerProperties(String propsFileName, String prefix) throws Exception {
		this.prefix = prefix;			
		InputStream inStream = new FileInputStream(propsFileName);		
		this.properties = new Properties();
		this.properties.load(inStream);
		inStream.close();
		this.propFile = propsFileName;		
	}
	
	String getJavaCommand() {
		//1. Try to look up the property
		String rtnStr = this.properties.getProperty(prefix + JAVA_COMMAND);
		//2. If the property was found, and it was set to something other than NONE, then return it 
		if (rtnStr != null && !rtnStr.equalsIgnoreCase("NONE")) {
			return rtnStr;
		}
		else {
		//3. The property wasn't set or it was set to NONE:  return a null 
			return null;
		}
	}
	
	int getPort() {
		int port = -1;
		try {
			String portAsString = this.properties.getProperty(prefix + PORT, "-1");		
			port = Integer.parseInt(portAsString); 
		} catch (NumberFormatException e) {
		}
		return port;
	}
	
	String getPrefix() {
		return this.prefix;
	}
	
	String getPropertiesFileName() {
		return this.propFile;
	}
	
	String getTraceFileName() {
		// If there is no trace file property, default to PREFIX.out
		return this.properties.getProperty(prefix + TRACE_FILE, prefix + ".out");		
	}
		
	boolean getTraceFlag() {
		// If there is no trace flag property, default to off
		boolean rtnFlag = true;
		String rtnFlagAsString = this.properties.getProperty(prefix + TRACE_FLAG);
		if (rtnFlagAsString == null || rtnFlagAsString.equals("0")) {
			rtnFlag = false;
		}
	return rtnFlag;
	}
}
