package soapsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import servicesample.ExamplesWebApp;

/**
 * The examples' web application in Jetty on a free loopback port: the SOAP
 * service soapsample.Greeter published through JAX-WS (EGLJAXWSServlet, Axis2)
 * and Axis 1, called by the example program SoapDemo through each kind of
 * webBinding, and by a browser through the proxy.
 */
public class SoapServicesTest {

	private static ExamplesWebApp app;

	private static String base;

	@BeforeClass
	public static void startWebApplication() throws Exception {
		app = new ExamplesWebApp();
		base = app.base;
	}

	@AfterClass
	public static void stopWebApplication() throws Exception {
		app.stop();
	}

	@Test
	public void jaxwsBindingCallsTheServiceThroughAxis2() throws Exception {
		assertEquals("JAX-WS: Hello Ann, count 2", runSoapDemo("jaxws"));
	}

	@Test
	public void axisBindingCallsTheServiceThroughAxis1() throws Exception {
		assertEquals("Axis 1: Hello Bob, count 11", runSoapDemo("axis"));
	}

	@Test
	public void browserSoapCallThroughTheProxy() throws Exception {
		String call = "{\"wsdl\" : \"soapsample/Greeter.wsdl\", \"port\" : \"GreeterAxisPort\", \"endpoint\" : \"" + base
			+ "/axis/services/Greeter\", \"method\" : \"%s\", \"params\" : [\"Cy\", 4]}";
		// the inout count and the return value, in parameter order
		assertTrue(proxy(String.format(call, "greet")).contains("\"body\":\"{\\\"result\\\":[5,\\\"Hello Cy\\\"]}\""));
		// an operation the WSDL does not have
		assertTrue(proxy(String.format(call, "wave")).contains("EGL1630E"));
	}

	/** Runs SoapDemo against the web application and returns what it wrote. */
	private static String runSoapDemo(String mode) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream written = new ByteArrayOutputStream();
		System.setOut(new PrintStream(written, true, "UTF-8"));
		try {
			StartupInfo info = new StartupInfo("SoapDemo", "", false);
			info.setArgs(new String[] { mode, base });
			RunUnit ru = new RunUnit(info);
			ru.start(new SoapDemo(ru));
		} finally {
			System.setOut(out);
		}
		return written.toString("UTF-8").trim();
	}

	/** Posts a SOAP call, as a browser sends it, to the proxy; returns the proxy's response. */
	private static String proxy(String body) throws Exception {
		String request = "{\"uri\" : \"" + base + "/axis/services/Greeter\", \"method\" : \"POST\", \"headers\" : {\"EGLSOAP\" : "
			+ "\"soapsample/Greeter.wsdl\"}, \"body\" : \"" + body.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		HttpURLConnection connection = (HttpURLConnection) new URL(base + "/___proxy").openConnection();
		connection.setRequestMethod("POST");
		connection.setRequestProperty("EGLSOAP", "soapsample/Greeter.wsdl");
		connection.setDoOutput(true);
		try (OutputStream os = connection.getOutputStream()) {
			os.write(request.getBytes("UTF-8"));
		}
		assertEquals(200, connection.getResponseCode());
		try (InputStream in = connection.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
