/*
 * Stand-in for com.ibm.websphere.naming.WsnInitialContextFactory, the JNDI client of the maker's
 * application server, a product no registry may serve. Here the name server at the provider URL
 * is the remote JNDI of the EJB container from Maven Central (OpenEJB, ejbd://host:port): the
 * context is that container's client context, with the same environment.
 */
package com.ibm.websphere.naming;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

public class WsnInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable environment) throws NamingException {
		Hashtable env = new Hashtable(environment);
		env.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.client.RemoteInitialContextFactory");
		return new InitialContext(env);
	}
}
