package com.ibm.javart.util;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.xml.rpc.server.ServletEndpointContext;
import javax.xml.ws.WebServiceContext;

/**
 * This class helps with J2EE-specific functionality having to do with web services and a few other things.
 */
public class J2eeUtil
{
	private J2eeUtil() {
	}

	/**
	 * Returns an InitialContext, falling back to the WebSphere naming factory if the default one
	 * cannot be created.
	 * 
	 * @throws NamingException
	 */
	final public static InitialContext getInitialContext() throws NamingException {
		try {
			return new InitialContext();
		}
		catch (NamingException ne) {
			Hashtable<String, String> env = new Hashtable<String, String>();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "com.ibm.websphere.naming.WsnInitialContextFactory");
			env.put(Context.PROVIDER_URL, "iiop:///");
			return new InitialContext(env);
		}
	}

	/**
	 * Makes the check for WebServiceContext objects in one place only.
	 */
	public static boolean isWebServiceContext(Object item) {
		// Catching Throwable also turns a linkage error, raised when the JAX-WS type is absent at
		// runtime, into false. A null item gives false as well.
		try {
			return item instanceof WebServiceContext;
		}
		catch (Throwable t) {
		}
		return false;
	}

	/**
	 * Makes the check for ServletEndpointContext objects in one place only.
	 */
	public static boolean isServletEndpointContext(Object item) {
		// Catching Throwable also turns a linkage error, raised when the JAX-RPC type is absent at
		// runtime, into false.
		try {
			return item instanceof ServletEndpointContext;
		}
		catch (Throwable t) {
		}
		return false;
	}

}
