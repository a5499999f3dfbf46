package com.ibm.javart.services;

import com.ibm.javart.JavartException;

/**
 * A reference to a JAX-WS web service as the service library handles it:
 * endpoint, logon, timeout and SOAP headers (as records or dictionaries, or
 * as XML text).
 */
public interface JAXWSReference extends ServiceReference
{
	/**
	 * Logon is set through separate setters for user ID and password. Neither has a getter here,
	 * and neither does the timeout.
	 */
	String getEndpoint() throws JavartException;

	void setEndpoint( String endpoint ) throws JavartException;

	void setUserID( String userID ) throws JavartException;

	void setPassword( String password ) throws JavartException;

	/**
	 * The interface does not fix the timeout's unit.
	 */
	void setTimeout( int timeout ) throws JavartException;

	/**
	 * Sends a record or dictionary as SOAP header with the next request.
	 */
	void setSOAPRequestHeaders( Object header ) throws JavartException;

	/**
	 * Sends XML text as SOAP header with the next request.
	 */
	void setSOAPRequestHeaders( String header ) throws JavartException;

	/**
	 * Copies the SOAP header of the last response into a record or dictionary.
	 */
	void getSOAPResponseHeaders( Object header ) throws JavartException;

	/**
	 * Returns the SOAP header of the last response as XML text.
	 */
	String getSOAPResponseHeaders() throws JavartException;
}
