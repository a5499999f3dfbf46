package ejbsample;

import java.net.InetAddress;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;

/**
 * Starts the EJB container (OpenEJB from Maven Central, embedded in this JVM) with the session
 * beans of the three generations, and its remote JNDI (the ejbd protocol) on the loopback
 * address, then serves until the JVM is stopped:
 * <pre>
 *	java ejbsample.EjbHost [port]       (from the project's root; port 4201 by default)
 * </pre>
 * examples/ejbsample/openejb.xml names the folder of the beans, each in a folder of its own
 * with its META-INF/ejb-jar.xml; every bean is bound in JNDI under its ejb-name, the name its
 * callers look up.
 */
public class EjbHost {

	public static void main(String[] args) throws Exception {
		// The port stays a string and is passed on unchecked; without an argument it is 4201.
		String port = args.length > 0 ? args[0] : "4201";
		Properties p = new Properties();
		p.put(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		p.put("openejb.configuration", "examples/ejbsample/openejb.xml");
		// With classpath scanning off, only the beans in the folder openejb.xml names are
		// deployed.
		p.put("openejb.deployments.classpath", "false");
		// Binds each bean under its ejb-name alone, e.g. CalledProgramEJB, the name callers look
		// up.
		p.put("openejb.jndiname.format", "{ejbName}");
		// Lets the embedded container serve remote callers over ejbd.
		p.put("openejb.embedded.remotable", "true");
		// Only the loopback address listens, so callers must run on this machine.
		p.put("ejbd.bind", InetAddress.getLoopbackAddress().getHostAddress());
		p.put("ejbd.port", port);
		// The ejbds and admin services are off; ejbd is the only one left.
		p.put("ejbds.disabled", "true");
		p.put("admin.disabled", "true");
		// The context itself is not kept; creating it starts the container with the properties
		// above.
		new InitialContext(p);
		// The run units of the beans make their naming contexts with the factory this system
		// property names, the container's own; java: names are the container's too (before the
		// web server's, which a jar on the classpath names), so that java:comp/env is the
		// environment of the bean that runs.
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.OpenEJBInitialContextFactory");
		System.setProperty(Context.URL_PKG_PREFIXES, "org.apache.openejb.core.ivm.naming");
		System.out.println("EjbHost: the beans are served on port " + port);
		// Joining the current thread never returns, which keeps the JVM and the server up until
		// stopped.
		Thread.currentThread().join();
	}
}
