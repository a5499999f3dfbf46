package com.ibm.javart.services;

import java.io.Serializable;

/**
 * How a service is bound: by its name, and the kind of binding (a runtime
 * service, a web service, a native program, a REST service).
 */
public abstract class Binding implements Serializable
{
	/**
	 * Fixed serialization version. Changing it makes previously serialized bindings unreadable.
	 */
	private static final long serialVersionUID = 70L;

	/**
	 * Values returned by getBindingType.
	 */
	public static final int EGLBINDING = 1;
	public static final int WEBBINDING = 2;
	public static final int NATIVEBINDING = 3;
	public static final int RESTBINDING = 4;

	private String name;

	public Binding( String name )
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public abstract int getBindingType();
}
