package com.ibm.javart.v6.cso.listener;

import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOUtil;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Holds the listener settings, loaded either from a properties file or
 * from the J2EE naming environment.
 *
 */
public class ListenerProperties {

	private String prefix;
	private String propFile;
	Properties properties;
	public final static String PORT = ".port";
	public final static String JAVA_COMMAND = ".java.command";
	public final static String TRACE_FLAG = ".trace.flag";
	public final static String TRACE_FILE = ".trace.file";

	/**
	 * Package-level cstor that accepts a prefix -- used only in J2EE environment.
	 *
	 */
	ListenerProperties(String prefix) throws CSOException {
		this.prefix = prefix;
		properties = new Properties();
		InitialContext initialContext;
		try {
			initialContext = CSOUtil.getInitialContext();
		} catch (NamingException nx) {
			String [] subs = {nx.toString()};
			CSOException.throwException("CSO7979E", subs);
			return;
		}
		Integer portNumber;
		try {
			// For example, prefix "tcpiplistener" looks up "java:comp/env/tcpiplistener.port". The
			// entry must be an Integer.
			portNumber =
				(Integer) initialContext.lookup(
					"java:comp/env/" + prefix + PORT);
			// Values are stored as strings so the getters parse them the same way as values loaded
			// from a file.
			properties.put(
				prefix + PORT,
				portNumber.toString());
		} catch (NamingException nx) {
			String [] subs = {prefix + PORT};
			// A missing port entry reports the same CSO7977E message that Listener uses for an
			// unusable port.
			CSOException.throwException("CSO7977E", subs);
		}
		// A missing trace flag or file entry is ignored. Tracing then stays off, or the file name
		// falls back to prefix + ".out".
		try {
			Integer traceFlag =
				(Integer) initialContext.lookup(
					"java:comp/env/" + prefix + TRACE_FLAG);
			properties.put(
				prefix + TRACE_FLAG,
				traceFlag.toString()
			);
			// getTraceFlag reads the flag just stored, so the file name is looked up only when
			// tracing is on.
			if (getTraceFlag()) {
				String traceFileName =
					(String) initialContext.lookup(
						"java:comp/env/" + prefix + TRACE_FILE);
					properties.put(
						prefix + TRACE_FILE,
						traceFileName
			);
			}
		} catch (NamingException nx) {
		} 
	}

	/**
	 * Loads the properties from the given file; any failure is
	 * rethrown as a CSOException.
	 */
	ListenerProperties(
		String propFileName,
		String prefix)
		throws CSOException {
		this.prefix = prefix;
	
		// NOW, retrieve properties from file
		try {
				InputStream propStream =
					new FileInputStream(propFileName);
				properties = new Properties();
				properties.load(propStream);
				propStream.close();
				propFile = propFileName;
		} catch (Exception ex) {	
			// Every failure, such as a missing file or a read error, surfaces as a CSOException.
			CSOException.throwException(ex);
		}
	}
	
	
	/**
	 * Returns the Java command, or null if it is absent or "NONE".
	 *
	 */
	String getJavaCommand() {
		String setting =
			properties.getProperty(
				prefix + JAVA_COMMAND);
		// "NONE" in any letter case means no command.
		if (setting == null || setting.equalsIgnoreCase("NONE"))
			return null;
		return setting;
	}

	/**
	 * Returns an integer representing a port number, or -1 if none.
	 *
	 */
	int getPort() {
		try {
			return Integer
				.parseInt(
					properties.getProperty(
						prefix + PORT,
						"-1"));
		} catch (NumberFormatException nfx) {
			return -1;
		}
	}
	
	/**
	 * Returns a non-null string containing the cstor prefix.
	 * 
	 *  <returns> If CSOTcpipListener, "tcpiplistener"
	 *  */
	String getPrefix() {
		return prefix;
	}

	/**
	 * Returns the name of the properties file, or null if the properties
	 * were not loaded from a file.
	 *  */
	String getPropertiesFileName() {
		return propFile;
	}
	
	/**
	 * Returns a non-null string containing a filename.  If no such preference
	 * exists, the default will be the prefix + ".out".
	 * 
	 *  <return> Non-null filename
	 *  */
	String getTraceFileName() {			
		return properties.getProperty(
			prefix + TRACE_FILE,
			prefix + ".out");
	}

	/**
	 * Returns a true if the trace property is non-zero and non-null.
	 *
	 * <return> true only if trace flag is present and non-zero.
	 */
	boolean getTraceFlag() {
		String setting =
			properties.getProperty(
				prefix + TRACE_FLAG);
		// Any value other than exactly "0" turns tracing on, including "false" or " 0".
		if (setting == null || setting.equals("0"))
			return false;
		return true;
	}
}
