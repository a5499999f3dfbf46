/*
 * Checks that after a failed commit, CSOCicsJ2CDriver does not reuse the connection of that unit
 * of work for its next call. Jndi, installed through the INITIAL_CONTEXT_FACTORY system property,
 * builds a context of dynamic proxies in which the lookup of "CICS" returns a connection factory.
 * Every connection that factory makes hands out an interaction whose execute fails once the
 * connection is closed. It also hands out a local transaction whose commit fails while failCommit
 * is set. The static fields are shared between the proxies and the test, and the property is
 * cleared when the test ends.
 */
package com.ibm.javart.v6.cso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.resource.ResourceException;
import javax.resource.cci.Connection;
import javax.resource.cci.ConnectionFactory;
import javax.resource.cci.Interaction;
import javax.resource.cci.LocalTransaction;

import org.junit.Test;

/**
 * Client unit-of-work calls through the CICS J2C driver, to a connection factory that the JNDI
 * context names "CICS" (a stand-in for the gateway's resource adapter).
 */
public class CSOCicsJ2CDriverTest {

	/**
	 * Incremented on every method call to the factory proxy; the test expects 2 after two calls,
	 * so the second call must have opened a new connection.
	 */
	static int connections;
	/**
	 * Read by each transaction proxy when commit is called; the test sets it only around the first
	 * commit.
	 */
	static boolean failCommit;

	@SuppressWarnings("unchecked")
	static <T> T fake(Class<T> type, java.lang.reflect.InvocationHandler handler) {
		// Every method of the proxy goes to handler, so the handler's return value must fit each
		// method's return type.
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler);
	}

	/** The JNDI context: "CICS" is the connection factory, whose connections fail once closed. */
	public static class Jndi implements InitialContextFactory {
		public Context getInitialContext(Hashtable<?, ?> env) {
			ConnectionFactory cf = fake(ConnectionFactory.class, (p, m, a) -> {
				connections++;
				// A one-element array lets the connection's handler set closed and lets the
				// interaction's handler, which shares it, see the change.
				boolean[] closed = { false };
				LocalTransaction tx = fake(LocalTransaction.class, (p2, m2, a2) -> {
					if (m2.getName().equals("commit") && failCommit)
						throw new ResourceException("commit failed");
					return null;
				});
				Interaction interaction = fake(Interaction.class, (p2, m2, a2) -> {
					if (m2.getName().equals("execute") && closed[0])
						throw new ResourceException("connection is closed");
					// execute answers TRUE while the connection is open; every other interaction
					// method answers null.
					return m2.getName().equals("execute") ? Boolean.TRUE : null;
				});
				return fake(Connection.class, (p2, m2, a2) -> {
					// The OR keeps closed true once close has been called.
					closed[0] |= m2.getName().equals("close");
					return m2.getName().equals("createInteraction") ? interaction
						: m2.getName().equals("getLocalTransaction") ? tx : null;
				});
			});
			return fake(Context.class, (p, m, a) -> {
				if (m.getName().equals("lookup") && "CICS".equals(a[0]))
					return cf;
				// Lookup of any other name throws NameNotFoundException.
				throw new NameNotFoundException(String.valueOf(a[0]));
			});
		}
	}

	@Test
	public void aFailedCommitDoesNotLeaveItsClosedConnectionForTheNextCall() throws Exception {
		// Set before the driver is built, so its JNDI lookups go through Jndi.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, Jndi.class.getName());
		try {
			CSOCicsJ2CDriver driver = new CSOCicsJ2CDriver(null);
			CSOCallOptions options = new CSOCallOptions(CSOCallOptions.CMST_RUNTIME_BIND, CSOCallOptions.CMLUW_CLIENT,
				CSOCallOptions.CMLUW_NONVG, CSOCallOptions.CMPF_COMMDATA, null, "CICS", null, null, null, "PGM");
			driver.call("PGM", new byte[0][], new byte[0][], options);
			failCommit = true;
			try {
				driver.commit();
				fail("the commit failure is not reported");
			} catch (CSOException expected) {
			}
			// Cleared so that the second call's commit succeeds.
			failCommit = false;
			// the next call of the unit of work to that location gets a new connection
			driver.call("PGM", new byte[0][], new byte[0][], options);
			driver.commit();
			assertEquals(2, connections);
		} finally {
			// Cleared in finally so later tests do not get this context factory.
			System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
		}
	}
}
