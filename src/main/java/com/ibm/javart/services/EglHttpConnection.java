package com.ibm.javart.services;

import com.ibm.javart.resources.Program;

/**
 * A service reached over HTTP: it gives the program that calls it and the
 * timeout of its requests.
 */
public abstract class EglHttpConnection
{
	/** The timeout of a request in milliseconds; 0 for none. */
	protected int httpTimeout;

	/**
	 * The program that calls the service.
	 */
	protected abstract Program program();

	/**
	 * Nothing here assigns httpTimeout, so it stays 0 unless a subclass sets it.
	 */
	public int getHttpTimeout()
	{
		return httpTimeout;
	}
}
