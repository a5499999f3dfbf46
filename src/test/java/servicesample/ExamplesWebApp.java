package servicesample;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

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
		// Port 0 lets the system pick a free port. configure builds the server without starting
		// it, so the contexts can still be changed below.
		configure(new String[] { "--host", host, "--port", "0", "--path", "/examples", "examples/webapp" });
		// A web application that fails to deploy now makes start throw, and the constructor fails,
		// instead of serving an unavailable context. The cast holds because the only path given is
		// a web application.
		for (Handler context : _contexts.getHandlers()) {
			((WebAppContext) context).setThrowUnavailableOnStartupException(true);
		}
		_server.start();
		// The chosen port is known only after start. The first connector is the one --host and
		// --port set up.
		base = "http://" + host + ":" + ((ServerConnector) _server.getConnectors()[0]).getLocalPort() + "/examples";
	}

	/**
	 * Posts a body to a path of the application with request headers (name, value, ...; a null
	 * value sends none), and waits up to 30 seconds for the answer, which must have status 200.
	 * The connection, whose answer {@link #text} reads.
	 */
	public HttpURLConnection post(String path, String body, String... headers) throws Exception {
		HttpURLConnection call = send(path, body, headers);
		assertEquals(200, call.getResponseCode());
		return call;
	}

	/** Posts as {@link #post} does, whatever the answer's status. */
	public HttpURLConnection send(String path, String body, String... headers) throws Exception {
		HttpURLConnection call = (HttpURLConnection) new URL(base + path).openConnection();
		call.setRequestMethod("POST");
		call.setDoOutput(true);
		call.setReadTimeout(30000);
		// Headers come in name, value pairs. An odd count throws on the missing value.
		for (int i = 0; i < headers.length; i += 2) {
			if (headers[i + 1] != null) {
				call.setRequestProperty(headers[i], headers[i + 1]);
			}
		}
		// Closing the stream ends the body. The request completes when the response is first read.
		try (OutputStream out = call.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return call;
	}

	/** The answer of a call, as UTF-8 text. */
	public static String text(HttpURLConnection call) throws Exception {
		// For statuses of 400 and up, getInputStream throws, so this reads only successful
		// answers.
		try (InputStream in = call.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	public void stop() throws Exception {
		_server.stop();
	}
}
