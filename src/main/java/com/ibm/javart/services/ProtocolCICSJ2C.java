package com.ibm.javart.services;

/**
 * A CICS program reached through a J2C connection factory (its JNDI name is
 * the location).
 */
public class ProtocolCICSJ2C extends Protocol
{
	private static final long serialVersionUID = 70L;

	private String conversionTable;
	private String location;

	public ProtocolCICSJ2C( String name, String conversionTable, String location )
	{
		super( name );
		this.conversionTable = conversionTable;
		this.location = location;
	}

	public String getConversionTable()
	{
		return conversionTable;
	}

	public String getLocation()
	{
		return location;
	}

	/**
	 * Type 5. Unlike the gateway protocols there is no host or port; the location alone names the
	 * connection factory.
	 */
	public int getProtocolType()
	{
		return 5;
	}
}
