/*
 * Stand-in for com.ibm.ejs.ns.jndi.CNInitialContextFactory, the JNDI client of an older version
 * of the maker's application server, a product no registry may serve. As the newer one's
 * stand-in (com.ibm.websphere.naming.WsnInitialContextFactory), it gives the client context of
 * the EJB container from Maven Central (OpenEJB) at the provider URL.
 */
package com.ibm.ejs.ns.jndi;

public class CNInitialContextFactory extends com.ibm.websphere.naming.WsnInitialContextFactory {
}
