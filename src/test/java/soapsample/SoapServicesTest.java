package soapsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DemoRun;

import java.net.HttpURLConnection;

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

	/**
	 * One web application is shared by every test in the class, started once.
	 */
	private static ExamplesWebApp app;

	@BeforeClass
	public static void startWebApplication() throws Exception {
		app = new ExamplesWebApp();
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
	public void jaxwsServiceAnswersACountThatIsNoNumberWithAFault() throws Exception {
		// This uses send, not post, because the fault comes with status 500 and post would fail
		// its assertion.
		HttpURLConnection call = app.send("/services/GreeterPort",
			"<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>"
				+ "<greet><name>Ann</name><count>abc</count></greet></soapenv:Body></soapenv:Envelope>",
			"Content-Type", "text/xml; charset=UTF-8");
		assertEquals(500, call.getResponseCode());
		// On a 500 answer the body is only on the error stream.
		String fault = new String(call.getErrorStream().readAllBytes(), "UTF-8");
		assertTrue(fault, fault.contains("<faultcode>soapenv:Server.eglException</faultcode><faultstring>EGL0102E "));
	}

	@Test
	public void axisBindingCallsTheServiceThroughAxis1() throws Exception {
		assertEquals("Axis 1: Hello Bob, count 11", runSoapDemo("axis"));
	}

	@Test
	public void browserSoapCallThroughTheProxy() throws Exception {
		// %s is the operation. The params follow the WSDL's parameter order.
		String call = "{\"wsdl\" : \"soapsample/Greeter.wsdl\", \"port\" : \"GreeterAxisPort\", \"endpoint\" : \"" + app.base
			+ "/axis/services/Greeter\", \"method\" : \"%s\", \"params\" : [\"Cy\", 4]}";
		// the inout count and the return value, in parameter order
		assertTrue(proxy(String.format(call, "greet")).contains("\"body\":\"{\\\"result\\\":[5,\\\"Hello Cy\\\"]}\""));
		// an operation the WSDL does not have
		assertTrue(proxy(String.format(call, "wave")).contains("EGL1630E"));
	}

	/** Runs SoapDemo against the web application and returns what it wrote. */
	private static String runSoapDemo(String mode) throws Exception {
		// trim drops the trailing line separator, so the expected text carries none.
		return DemoRun.inThisJvm(SoapDemo.class, "", mode, app.base).output.trim();
	}

	/** Posts a SOAP call, as a browser sends it, to the proxy; returns the proxy's response. */
	private static String proxy(String body) throws Exception {
		String request = "{\"uri\" : \"" + app.base + "/axis/services/Greeter\", \"method\" : \"POST\", \"headers\" : {\"EGLSOAP\" : "
			+ "\"soapsample/Greeter.wsdl\"}, \"body\" : \"" + body.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
		// The EGLSOAP header goes both inside the forwarded request and on the post to the proxy.
		return ExamplesWebApp.text(app.post("/___proxy", request, "EGLSOAP", "soapsample/Greeter.wsdl"));
	}
}
