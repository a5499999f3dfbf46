package com.ibm.javart.services;

/**
 * Web service proxies whose endpoint address can be read and changed at run time.
 */
public interface WebServiceReference extends ServiceReference {
	public String getEndpoint();

	public void setEndpoint(String endpoint); 
}
