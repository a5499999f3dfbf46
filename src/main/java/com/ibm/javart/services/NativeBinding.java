package com.ibm.javart.services;

/**
 * A native (host) program called as a service, through a protocol.
 */
public class NativeBinding extends Binding
{
	private static final long serialVersionUID = 70L;

	/** Whether the program was generated as a service. */
	private boolean service;

	private Protocol protocol;

	public NativeBinding( String name, boolean service, Protocol protocol )
	{
		super( name );
		this.service = service;
		this.protocol = protocol;
	}

	public boolean isService()
	{
		return service;
	}

	public Protocol getProtocol()
	{
		return protocol;
	}

	/**
	 * Always NATIVEBINDING; the protocol given at construction tells how the program is reached.
	 */
	public int getBindingType()
	{
		return NATIVEBINDING;
	}
}
