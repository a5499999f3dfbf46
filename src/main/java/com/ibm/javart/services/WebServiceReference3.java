package com.ibm.javart.services;

import com.ibm.javart.JavartException;

/**
 * A reference to a JAX-WS web service: its endpoint, logon, timeout, SOAP
 * level and SOAP headers can be set by the program.
 */
public interface WebServiceReference3 extends ServiceReference
{
	String getEndpoint() throws JavartException;

	/**
	 * Changing the endpoint declares no checked exception here, while reading it may throw.
	 */
	void setEndpoint( String endpoint );

	void setUserID( String userID ) throws JavartException;

	void setPassword( String password ) throws JavartException;

	void setTimeout( int timeout ) throws JavartException;

	/**
	 * Sends a record or dictionary as SOAP header with the next request.
	 */
	void setSOAPRequestHeaders( Object header ) throws JavartException;

	/**
	 * Copies the SOAP header of the last response into a record or dictionary.
	 */
	void getSOAPRequestHeaders( Object header ) throws JavartException;

	/**
	 * The SOAP level is set and read without checked exceptions, unlike the logon and timeout
	 * setters.
	 */
	void setSOAPLevel( String soapLevel );

	String getSOAPLevel();
}
