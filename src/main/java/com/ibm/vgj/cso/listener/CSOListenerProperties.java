package com.ibm.vgj.cso.listener;

import com.ibm.vgj.cso.CSOException;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * Holds the settings of a listener, read from a properties file.  Each
 * key is the listener's prefix followed by the setting name, e.g.
 * <code>uilistener.port</code>.
 */
public class CSOListenerProperties
{
	/**
	 * Each key is the prefix followed by one of these suffixes, e.g. prefix "uilistener" and PORT
	 * give "uilistener.port".
	 */
	public final static String PORT = ".port";
	public final static String JAVA_COMMAND = ".java.command";
	public final static String TRACE_FLAG = ".trace.flag";
	public final static String TRACE_FILE = ".trace.file";

	private String prefix;
	private String propFile;
	Properties properties;

	/**
	 * Loads the properties from the given file; any failure is
	 * rethrown as a CSOException.
	 * @param propFileName name of the properties file
	 * @param prefix the prefix of the keys
	 */
	CSOListenerProperties(String propFileName, String prefix)
		throws CSOException
	{
		this.prefix = prefix;
		try
		{
			InputStream propStream = new FileInputStream(propFileName);
			properties = new Properties();
			properties.load(propStream);
			propStream.close();
			// propFile is set only after the file has loaded.
			propFile = propFileName;
		}
		catch (Exception ex)
		{
			CSOException.throwException(ex);
		}
	}

	/**
	 * Returns the command that starts a Java VM for a call in another
	 * process, or null if it is absent or "NONE" (calls run in a thread).
	 */
	String getJavaCommand()
	{
		String setting = properties.getProperty(prefix + JAVA_COMMAND);
		// The check for NONE ignores case; any other value, including an empty one, is returned as
		// the command.
		if (setting == null || setting.equalsIgnoreCase("NONE"))
			return null;
		return setting;
	}

	/**
	 * Returns the port number, or -1 if none or not a number.
	 */
	int getPort()
	{
		try
		{
			// A missing key falls back to "-1", which parses to -1; blanks around the value are
			// trimmed, so " 8080 " gives 8080.
			return Integer.parseInt(properties.getProperty(prefix + PORT, "-1").trim());
		}
		catch (NumberFormatException nfx)
		{
			return -1;
		}
	}

	/**
	 * Returns the prefix of the keys.
	 */
	String getPrefix()
	{
		return prefix;
	}

	/**
	 * Returns the name of the properties file.
	 */
	String getPropertiesFileName()
	{
		return propFile;
	}

	/**
	 * Returns the trace file name; the default is the prefix + ".out".
	 */
	String getTraceFileName()
	{
		return properties.getProperty(prefix + TRACE_FILE, prefix + ".out");
	}

	/**
	 * Returns true only if the trace flag is present and not "0".
	 */
	boolean getTraceFlag()
	{
		String setting = properties.getProperty(prefix + TRACE_FLAG);
		// Only a value of exactly "0" after trimming turns tracing off; "false" or "no" turn it
		// on.
		if (setting == null || setting.trim().equals("0"))
			return false;
		return true;
	}
}
