/*
 * A Java400 protocol that also carries a current library and reports protocol type 8.
 */
package com.ibm.javart.services;

public class ProtocolJAVA400J2C extends ProtocolJAVA400
{

	private static final long serialVersionUID = 70L;

	private String currentLibrary;

	public ProtocolJAVA400J2C(String name, String interfaceName, String library, String location, String userID, String password, String conversionTable)
	{
		super(name, interfaceName, location, userID, password, conversionTable);
		// The library is kept here and not passed to the superclass constructor.
		currentLibrary = library;
	}

	public int getProtocolType()
	{
		return 8;
	}

	public String getCurrentLibrary()
	{
		return currentLibrary;
	}
}
