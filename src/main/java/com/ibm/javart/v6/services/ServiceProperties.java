/*
 * Abstract base for a service's binding settings, held as a Properties map; both kind tests answer
 * false here, and each subclass must supply update to merge settings from another instance.
 */
package com.ibm.javart.v6.services;

import java.util.Properties;

public abstract class ServiceProperties extends Properties {

	public static final String PREFIX = "egl.service.";
	
	public ServiceProperties()
	{
	
	}
	public ServiceProperties(Properties serviceBindingProps, String serviceVariable) throws ServiceBindingException
	{
		
	}
	public boolean isWebServiceProperties()
	{
		return false;
	}

	public boolean isEGLServiceProperties()
	{
		return false;
	}

	public abstract void update(ServiceProperties serviceProperties) throws ServiceBindingException;
}
