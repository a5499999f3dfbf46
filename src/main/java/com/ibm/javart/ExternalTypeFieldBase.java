package com.ibm.javart;

import java.io.Serializable;

/**
 * A field of an external type (a Java object) as the program sees it: the
 * field's name and type signature, and get and set for its value.
 */
public abstract class ExternalTypeFieldBase implements Storage, Serializable
{
	/**
	 * Pinned so serialized instances stay readable when the class changes.
	 */
	private static final long serialVersionUID = 70;

	/**
	 * The name of the field in the program.
	 */
	private String name;

	/**
	 * The type signature of the field.
	 */
	private String signature;

	/**
	 * The name and signature are stored as given and never change afterwards; there is no setter
	 * for either.
	 */
	public ExternalTypeFieldBase( String name, String signature )
	{
		this.name = name;
		this.signature = signature;
	}

	public String name()
	{
		return name;
	}

	public String signature()
	{
		return signature;
	}

	/**
	 * Object.clone makes a shallow copy, so the copy shares the name and signature strings with
	 * this field.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}

	/**
	 * @return the value of the field.
	 */
	public abstract Object get();

	/**
	 * Sets the value of the field.
	 */
	public abstract void set( Object value );
}
