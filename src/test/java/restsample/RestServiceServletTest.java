package restsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.javart.services.RestServiceServlet;
import com.ibm.javart.util.JavartUtil;
import com.ibm.javart.util.ThreadPool;
import com.ibm.javart.util.ThreadResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The REST service servlet in a servlet container (Jetty) on a free loopback
 * port: a JSON-RPC call, as a client's service proxy sends it, runs a function
 * of the service its URI mapping names.
 */
public class RestServiceServletTest {

	private Server server;

	private String base;

	@Before
	public void startServlet() throws Exception {
		server = new Server(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/app");
		ServletHolder holder = new ServletHolder(new RestServiceServlet());
		holder.setInitParameter("urixml", "restsample/restservices.xml");
		context.addServlet(holder, "/restservices/*");
		// the proxy (no urixml)
		context.addServlet(new ServletHolder(new RestServiceServlet()), "/restservices/___proxy");
		server.setHandler(context);
		server.start();
		base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
			+ ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app/restservices/";
	}

	@After
	public void stopServlet() throws Exception {
		server.stop();
	}

	@Test
	public void jsonRpcCallRunsTheMappedServiceFunction() throws Exception {
		HttpURLConnection call = post(base + "Greeter", "{\"bindingName\" : \"greeter\", \"method\" : \"greet\", \"params\" : [\"Ann\", 2]}");
		assertEquals(200, call.getResponseCode());
		// the inout count and the return value, in parameter order
		assertEquals("{\"result\":[3,\"Hello Ann\"]}", read(call.getInputStream()));
	}

	@Test
	public void failuresComeBackAsJsonRpcErrors() throws Exception {
		// no service at that path
		assertEquals("EGL1543E", errorOf(post(base + "Nobody", "{\"method\" : \"greet\", \"params\" : []}")));
		// no such function in the service
		assertEquals("EGL1619E", errorOf(post(base + "Greeter", "{\"method\" : \"wave\", \"params\" : []}")));
		// a body that is not JSON
		assertEquals("EGL1546E", errorOf(post(base + "Greeter", "{\"method\" : ")));
	}

	@Test
	public void proxyReportsAFailedReadThatEndedAtOnce() throws Exception {
		// a pool that runs each task at once: the read of the answer has ended before the proxy looks
		Field field = JavartUtil.class.getDeclaredField("threadPool");
		field.setAccessible(true);
		Object pool = field.get(null);
		field.set(null, new ThreadPool() {
			public void execute(Runnable r) {
				r.run();
			}

			public ThreadResult submit(Runnable r) {
				r.run();
				return () -> {};
			}
		});
		try {
			String answer = read(post(base + "___proxy", "{\"uri\" : \"" + base + "Nobody\", \"method\" : \"POST\", \"headers\" : {}, "
				+ "\"body\" : \"{\\\"method\\\" : \\\"greet\\\", \\\"params\\\" : []}\"}").getInputStream());
			// the service's error is the body, not an empty one
			assertTrue(answer, answer.contains("\"body\":\"{\\\"error\\\"") && answer.contains("EGL1543E"));
		} finally {
			field.set(null, pool);
		}
	}

	/** The message ID of the JSON-RPC error of a failed call (status 500). */
	private static String errorOf(HttpURLConnection call) throws Exception {
		assertEquals(500, call.getResponseCode());
		String error = URLDecoder.decode(call.getHeaderField("JSONRPCError"), "UTF-8");
		Matcher id = Pattern.compile("[A-Z]{3}[0-9]{4}E").matcher(error);
		assertTrue(error, id.find());
		return id.group();
	}

	private static HttpURLConnection post(String url, String body) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body.getBytes("UTF-8"));
		}
		return connection;
	}

	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		return out.toString("UTF-8");
	}
}
