package com.ibm.javart.services;

/**
 * A service written for this runtime: its service (class) name, alias and the protocol
 * that reaches it.
 */
public class EGLBinding extends Binding
{
	private static final long serialVersionUID = 70L;

	private String serviceName;

	private String alias;

	private Protocol protocol;

	/**
	 * protocol stays null after this constructor; getProtocol returns null until setProtocol or
	 * the four-argument constructor supplies one.
	 */
	public EGLBinding( String name, String serviceName, String alias )
	{
		super( name );
		this.serviceName = serviceName;
		this.alias = alias;
	}

	public EGLBinding( String name, String serviceName, String alias, Protocol protocol )
	{
		this( name, serviceName, alias );
		this.protocol = protocol;
	}

	public String getServiceName()
	{
		return serviceName;
	}

	public String getAlias()
	{
		return alias;
	}

	public Protocol getProtocol()
	{
		return protocol;
	}

	public void setProtocol( Protocol protocol )
	{
		this.protocol = protocol;
	}

	public int getBindingType()
	{
		return EGLBINDING;
	}
}
