package com.ibm.javart.resources;

import java.io.Serializable;

/**
 * The information a run unit is started with: its name, the properties file
 * of the first program, whether it runs in a J2EE server (properties come
 * from java:comp/env) or on the lightweight infrastructure, and the
 * arguments of the command line.
 */
public class StartupInfo implements Serializable
{
	private static final long serialVersionUID = 70L;

	/** The name of the run unit. */
	private String ruName;

	/** The path of the properties file; null or "" means none was named. */
	private String propertiesFile;

	/** Whether the run unit runs in a J2EE environment. */
	private boolean isJ2EE;

	/** Whether the run unit runs on the lightweight infrastructure. */
	private boolean isLwi;

	/** The arguments from the command line, or null. */
	private String[] args;

	public StartupInfo( String ruName, String propertiesFile, boolean isJ2EE )
	{
		// This form always starts a run unit outside the lightweight infrastructure.
		this( ruName, propertiesFile, isJ2EE, false );
	}

	public StartupInfo( String ruName, String propertiesFile, boolean isJ2EE, boolean isLwi )
	{
		this.ruName = ruName;
		// RunUnit ignores this file in J2EE, where properties come from the JNDI context.
		// Otherwise the JVM property vgj.properties.file replaces it.
		this.propertiesFile = propertiesFile;
		this.isJ2EE = isJ2EE;
		this.isLwi = isLwi;
	}

	public String getRuName()
	{
		return ruName;
	}

	public String getPropertiesFile()
	{
		return propertiesFile;
	}

	public boolean isJ2EE()
	{
		return isJ2EE;
	}

	public boolean isLwi()
	{
		return isLwi;
	}

	public String[] getArgs()
	{
		return args;
	}

	/**
	 * The constructors never set args, so they stay null until this is called.
	 */
	public void setArgs( String[] args )
	{
		this.args = args;
	}
}
