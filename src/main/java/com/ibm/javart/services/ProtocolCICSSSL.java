/*
 * Adds a key store and its password to the gateway settings inherited from the ECI protocol.
 */
package com.ibm.javart.services;

/**
 * A CICS program reached through the CICS Transaction Gateway over SSL.
 */
public class ProtocolCICSSSL extends ProtocolCICSECI
{
	private static final long serialVersionUID = 70L;

	private String ctgKeyStore;
	private String ctgKeyStorePassword;

	public ProtocolCICSSSL( String name, String conversionTable, String ctgLocation, String ctgPort, String location,
		String serverID, String ctgKeyStore, String ctgKeyStorePassword )
	{
		super( name, conversionTable, ctgLocation, ctgPort, location, serverID );
		this.ctgKeyStore = ctgKeyStore;
		this.ctgKeyStorePassword = ctgKeyStorePassword;
	}

	public String getCtgKeyStore()
	{
		return ctgKeyStore;
	}

	public String getCtgKeyStorePassword()
	{
		return ctgKeyStorePassword;
	}

	public int getProtocolType()
	{
		// Overrides the inherited code 3 with 4, so callers can tell the SSL form from plain ECI.
		return 4;
	}
}
