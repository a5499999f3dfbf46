package com.ibm.javart.services;

import com.ibm.javart.JavartException;
import com.ibm.javart.calls.MethodParameter;

/**
 * A reference to a web (or REST) service: its endpoint, logon and timeout can
 * be changed by the program.
 */
public interface WebServiceReference2 extends ServiceReference
{
	/**
	 * Unlike WebServiceReference, reading and changing the endpoint here may throw
	 * JavartException.
	 */
	String getEndpoint() throws JavartException;

	/**
	 * A failure to change the address is reported as JavartException.
	 */
	void setEndpoint( String endpoint ) throws JavartException;

	void setUserID( String userID ) throws JavartException;

	void setPassword( String password ) throws JavartException;

	/**
	 * @param timeout  in milliseconds
	 */
	void setTimeout( int timeout ) throws JavartException;

	/**
	 * The parameters of a function, as the service declares them.
	 */
	MethodParameter[] parameters( String functionName ) throws JavartException;
}
