package com.ibm.javart.services;

/**
 * A service reached over TCP/IP through a listener.
 */
public class ProtocolTCPIP extends Protocol
{
	private static final long serialVersionUID = 70L;

	private String location;

	private String serverID;

	public ProtocolTCPIP( String name, String location, String serverID )
	{
		super( name );
		this.location = location;
		this.serverID = serverID;
	}

	public String getLocation()
	{
		return location;
	}

	/**
	 * The port of the listener.
	 */
	public String getServerID()
	{
		// The port is kept as a String.
		return serverID;
	}

	/**
	 * Type 7.
	 */
	public int getProtocolType()
	{
		return 7;
	}
}
