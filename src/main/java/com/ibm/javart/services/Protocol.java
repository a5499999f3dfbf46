package com.ibm.javart.services;

import java.io.Serializable;

/**
 * How a service bound with a runtime or native binding is reached.  The type
 * tells which: 1 a reference to a protocol defined by name, 2 local, 3 CICS
 * ECI, 4 CICS SSL, 5 CICS J2C, 6 iSeries (Java400), 7 TCP/IP, 8 iSeries J2C.
 */
public abstract class Protocol implements Serializable
{
	private static final long serialVersionUID = 70L;

	private String name;

	public Protocol( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * One of the type numbers listed on this class; each subclass returns a fixed value.
	 */
	public abstract int getProtocolType();
}
