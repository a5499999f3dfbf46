package servicesample;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The examples' web application (examples/webapp, context /examples) in
 * Jetty, on a free port of the loopback address.
 */
public final class ExamplesWebApp {
	private final Server server;

	/** http://127.0.0.1:PORT/examples */
	public final String base;

	public ExamplesWebApp() throws Exception {
		server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		WebAppContext app = new WebAppContext("examples/webapp", "/examples");
		app.setThrowUnavailableOnStartupException(true);
		server.setHandler(app);
		server.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
			+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/examples";
	}

	public void stop() throws Exception {
		server.stop();
	}
}
