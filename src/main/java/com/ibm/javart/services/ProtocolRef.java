package com.ibm.javart.services;

/**
 * A reference to a protocol defined, by name, elsewhere in the bindings.
 */
public class ProtocolRef extends Protocol
{
	private static final long serialVersionUID = 70L;

	private String ref;

	public ProtocolRef( String name, String ref )
	{
		super( name );
		this.ref = ref;
	}

	/**
	 * The name of the protocol this entry refers to; type 1.
	 */
	public String getRef()
	{
		return ref;
	}

	public int getProtocolType()
	{
		return 1;
	}
}
