/*
 * Holds a REST binding's name and base URL; when read from a binding file, the URL is the baseURI
 * attribute, or null.
 */
package com.ibm.javart.services;

/**
 * A REST service: its base URL.
 */
public class RestBinding extends Binding
{
	private static final long serialVersionUID = 70L;

	private String baseUrl;

	public RestBinding( String name, String baseUrl )
	{
		super( name );
		this.baseUrl = baseUrl;
	}

	public String getBaseUrl()
	{
		return baseUrl;
	}

	public int getBindingType()
	{
		return RESTBINDING;
	}
}
