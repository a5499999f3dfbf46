/*
 * Holds the CICS Transaction Gateway settings that a runtime or native binding uses. The values
 * are set once in the constructor and read through getters. Each is kept as the given string,
 * which is null when the binding file leaves it out.
 */
package com.ibm.javart.services;

/**
 * A CICS program reached through the CICS Transaction Gateway (ECI).
 */
public class ProtocolCICSECI extends Protocol
{
	private static final long serialVersionUID = 70L;

	private String conversionTable;
	private String ctgLocation;
	private String ctgPort;
	private String location;
	private String serverID;

	public ProtocolCICSECI( String name, String conversionTable, String ctgLocation, String ctgPort, String location,
		String serverID )
	{
		super( name );
		this.conversionTable = conversionTable;
		this.ctgLocation = ctgLocation;
		this.ctgPort = ctgPort;
		this.location = location;
		this.serverID = serverID;
	}

	public String getConversionTable()
	{
		return conversionTable;
	}

	public String getCtgLocation()
	{
		return ctgLocation;
	}

	public String getCtgPort()
	{
		return ctgPort;
	}

	/**
	 * The CICS system.
	 */
	public String getLocation()
	{
		return location;
	}

	/**
	 * The transaction that runs the program.
	 */
	public String getServerID()
	{
		return serverID;
	}

	public int getProtocolType()
	{
		// This is code 3 of the Protocol numbering; the SSL subclass overrides it.
		return 3;
	}
}
