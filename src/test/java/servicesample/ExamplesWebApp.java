package servicesample;

import java.net.InetAddress;

import org.eclipse.jetty.runner.Runner;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The examples' web application (examples/webapp, context /examples) in
 * Jetty's runner as the README starts it (with its JSP engine), in this JVM,
 * on a free port of the loopback address.
 */
public final class ExamplesWebApp extends Runner {

	/** http://127.0.0.1:PORT/examples */
	public final String base;

	public ExamplesWebApp() throws Exception {
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		configure(new String[] { "--host", host, "--port", "0", "--path", "/examples", "examples/webapp" });
		for (Handler context : _contexts.getHandlers()) {
			((WebAppContext) context).setThrowUnavailableOnStartupException(true);
		}
		_server.start();
		base = "http://" + host + ":" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort() + "/examples";
	}

	public void stop() throws Exception {
		_server.stop();
	}
}
