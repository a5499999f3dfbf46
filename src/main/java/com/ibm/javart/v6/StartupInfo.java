package com.ibm.javart.v6;

/**
 * Holds what a run unit needs to start: its name, whether it runs under J2EE, and where its
 * properties come from. Each setter returns this object, so a caller builds one in a single
 * expression, e.g. <code>new StartupInfo().ruName("PAYROLL").isJ2EE(true)</code>.
 */
public class StartupInfo {

	/** the run unit name */
	private String ruName = null;

	/** the path of the properties file, relative to the classpath root */
	private String propertyFilePath = null;

	/** properties supplied by the caller; they take precedence over any file */
	private JavartProperties properties = null;

	/** is the run unit J2EE enabled */
	private boolean isJ2EE = false;

	/**
	 * All fields start unset: name, path and properties are null and isJ2EE is false.
	 */
	public StartupInfo() {
	}

	public String ruName() {
		return ruName;
	}

	public StartupInfo ruName(String name) {
		ruName = name;
		return this;
	}

	public String propertyFilePath() {
		return propertyFilePath;
	}

	public StartupInfo propertyFilePath(String path) {
		propertyFilePath = path;
		return this;
	}

	public JavartProperties properties() {
		return properties;
	}

	/**
	 * Setting properties leaves propertyFilePath in place, so both can be held at once.
	 */
	public StartupInfo properties(JavartProperties props) {
		properties = props;
		return this;
	}

	public boolean isJ2EE() {
		return isJ2EE;
	}

	public StartupInfo isJ2EE(boolean j2ee) {
		isJ2EE = j2ee;
		return this;
	}
}
