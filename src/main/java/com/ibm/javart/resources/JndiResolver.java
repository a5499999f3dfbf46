package com.ibm.javart.resources;

import javax.naming.NamingException;

/**
 * Looks names up in JNDI on behalf of a program (directly, or through the
 * thread of the server that started the program).
 */
public interface JndiResolver
{
	/**
	 * Lookup failures reach the caller as NamingException.
	 */
	Object jndiLookup( String name ) throws NamingException;
}
