package com.ibm.javart.v6;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

/**
 * Program properties read from a properties file found on the classpath.
 * A missing file is not an error: the program then runs with the default settings only.
 */
public class JavartPropertiesFile extends JavartProperties {

	/** the program settings, backed by the default settings */
	private Properties programProps;

	/** the file the settings were read from, "null" when none was found */
	private String programPropFile = "null";

	/**
	 * Loads the properties file.
	 * @param propFilePath resource name of the file; a leading "/" resolves it from the
	 *        classpath root
	 */
	public JavartPropertiesFile(String propFilePath) {
		Properties defaults = new Properties();
		initDefaultSettings(defaults);
		// Defaults sit behind the loaded values: a file entry hides its default, and remove
		// deletes only the loaded entry, after which the default shows again.
		programProps = new Properties(defaults);
		// A null path or a resource that is not found leaves only the defaults; a name without a
		// leading "/" is resolved relative to this class's package.
		URL url = propFilePath == null ? null : getClass().getResource(propFilePath);
		if (url != null) {
			try {
				InputStream in = url.openStream();
				try {
					programProps.load(in);
				} finally {
					in.close();
				}
				// Set only after a complete load, so after a read failure getInfo still reports
				// "null".
				programPropFile = url.toString();
			} catch (IOException e) {
				// the entries read so far are kept
			}
		}
		// The version check and key conversion see only keys loaded from the file, since get and
		// keySet ignore the defaults layer.
		updatePropertiesToCurrentVersion(programProps);
	}

	public String get(String propName) {
		return programProps.getProperty(propName);
	}

	public String get(String propName, String defVal) {
		return programProps.getProperty(propName, defVal);
	}

	/**
	 * Returns a description naming the file the properties were read from.
	 */
	public String getInfo() {
		return "Program Properties: (" + programPropFile + ")";
	}

	/**
	 * Returns a new Properties object backed by the program settings; changes to it do not
	 * reach the program settings.
	 */
	public Properties getProgramProperties() {
		return new Properties(programProps);
	}

	public String getProgramPropertiesFile() {
		return programPropFile;
	}

	/**
	 * Puts the given property in the program settings. The file is not changed.
	 */
	public void put(String aKey, String aValue) {
		programProps.put(aKey, aValue);
	}

	/**
	 * Removes the given property from the program settings. The file is not changed.
	 */
	public void remove(String aKey) {
		programProps.remove(aKey);
	}
}
