/*
 * Holds the settings for calling an iSeries program: library, system, logon and conversion table,
 * all fixed at construction and exposed by getters.
 */
package com.ibm.javart.services;

/**
 * A program on an iSeries system reached through the Java toolbox.
 */
public class ProtocolJAVA400 extends Protocol
{
	private static final long serialVersionUID = 70L;

	private String library;
	private String location;
	private String userID;
	private String password;
	private String conversionTable;

	public ProtocolJAVA400( String name, String library, String location, String userID, String password,
		String conversionTable )
	{
		super( name );
		this.library = library;
		this.location = location;
		this.userID = userID;
		this.password = password;
		this.conversionTable = conversionTable;
	}

	/**
	 * The library of the program.
	 */
	public String getLibrary()
	{
		return library;
	}

	/**
	 * The system.
	 */
	public String getLocation()
	{
		return location;
	}

	public String getUserID()
	{
		return userID;
	}

	public String getPassword()
	{
		return password;
	}

	public String getConversionTable()
	{
		return conversionTable;
	}

	public int getProtocolType()
	{
		// This is code 6 of the Protocol numbering; BindXMLParser builds this class only for
		// protocol.java400 and reads no currentLibrary for it.
		return 6;
	}
}
