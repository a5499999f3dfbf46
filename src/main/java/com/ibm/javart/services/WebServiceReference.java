package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;

/**
 * Web service proxies whose endpoint address can be read and changed at run time.
 */
public interface WebServiceReference extends ServiceReference {
	public String getEndpoint();

	public void setEndpoint(String endpoint); 

	/** The user of HTTP authentication for later calls. */
	public void setUserID(String userID) throws JavartException;

	/** The password of HTTP authentication for later calls. */
	public void setPassword(String password) throws JavartException;

	/** The parameters (and their kinds) of an operation of the service. */
	public MethodParameter[] parameters(String operationName) throws JavartException;
}
