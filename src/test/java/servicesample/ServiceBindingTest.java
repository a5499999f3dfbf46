package servicesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.javart.JavartException;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.MethodParameter;
import com.ibm.javart.calls.ServiceTcpipCaller;
import com.ibm.javart.calls.listener.TcpipListener;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;
import com.ibm.javart.services.RestProxy;
import com.ibm.javart.util.ItemFactory;

import egl.core.ServiceLib_Lib;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import example.DemoRun;

import org.junit.Test;

/**
 * S1, S2: ServiceDemo binds restsample.Greeter through its binding file and
 * calls it locally, over TCP/IP (a TcpipListener, started as its own
 * program, on a free loopback port) and
 * as a REST service (the examples' web application in Jetty), where a path
 * the servlet does not map ends the run unit with the servlet's EGL1543E; a
 * key the binding file does not hold ends the run unit with EGL1607E.
 */
public class ServiceBindingTest {

	@Test
	public void localAndTcpipBindings() throws Exception {
		assertEquals("greeterLocal: Hello local (count 2)\n", ServiceDemoRun.run("local").output);

		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		File props = File.createTempFile("tcpiplistener", ".properties");
		props.deleteOnExit();
		try (FileWriter w = new FileWriter(props)) {
			w.write("tcpiplistener.port=" + port + "\n");
		}
		// the listener as its README command starts it
		Process listener = new ProcessBuilder(DemoRun.command(null, TcpipListener.class.getName(), props.getPath()))
			.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			String host = InetAddress.getLoopbackAddress().getHostAddress();
			for (int i = 0; i < 100; i++) {
				try (Socket probe = new Socket(host, port)) {
					break;
				} catch (IOException notYet) {
					Thread.sleep(100);
				}
			}
			DemoRun run = ServiceDemoRun.run("tcpip", host + ":" + port);
			assertEquals(run.output, "greeterTcpip: Hello tcpip (count 2)\n", run.output);
		} finally {
			listener.destroy();
		}
	}

	@Test
	public void restBindingToTheExamplesWebApp() throws Exception {
		ExamplesWebApp app = new ExamplesWebApp();
		try {
			DemoRun run = ServiceDemoRun.run("rest", app.base + "/restservices/Greeter");
			assertEquals(run.output, "greeterRest: Hello rest (count 2)\n", run.output);
			// the servlet's error comes in its JSONRPCError header and ends the run unit with its message
			run = ServiceDemoRun.run("rest", app.base + "/restservices/Nothing");
			assertEquals(run.output, 1, run.exitCode);
			assertTrue(run.output, run.output.startsWith("EGL1543E No REST-RPC service was found."));
		} finally {
			app.stop();
		}
	}

	/** A function whose last parameter is an out parameter: the TCP/IP call's reply parameters are found. */
	@Test
	public void outParameterLastOverTcpip() {
		MethodParameter[] parms = { new MethodParameter(new StringItem("name", -2, "S;"), MethodParameter.IN),
			new MethodParameter(new StringItem("greeting", -2, "S;"), MethodParameter.OUT) };
		ServiceTcpipCaller.getInOutOutReturnParams(parms);
	}

	/** Each REST call sends the Content-Type of its own request format when none was set. */
	@Test
	public void restContentTypeFollowsEachCallsFormat() throws Exception {
		RunUnit runUnit = new RunUnit(new StartupInfo("ServiceBindingTest", "", false));
		Program program = new Program("ServiceBindingTest", "ServiceBindingTest", runUnit, false, false);
		ServiceLib_Lib serviceLib = (ServiceLib_Lib) runUnit.loadLibrary("egl.core.ServiceLib_Lib");
		RestProxy proxy = (RestProxy) serviceLib.bindService(program, ItemFactory.createString(program, "key", false, "greeterRest"), "servicesample/servicedemo").value();
		String[] sent = new String[2];
		for (int format = 1; format <= 2; format++) {
			try {
				// nothing listens on port 1: the call fails after its request is made
				proxy.ezeInvoke("http://127.0.0.1:1/x", "GET", format, 0, -1, -1, null, new Object[0]);
			} catch (JavartException expected) {
			}
			sent[format - 1] = ((StringValue) proxy.getCurrentRequest().headers.checkedValue(program).lookup("Content-Type", program).valueObject()).getValue();
		}
		assertEquals("application/xml; charset=UTF-8", sent[0]);
		assertEquals("application/json; charset=UTF-8", sent[1]);
	}

	@Test
	public void unknownBindingKey() throws Exception {
		DemoRun run = ServiceDemoRun.run("unknown");
		assertEquals(run.output, 1, run.exitCode);
		assertTrue(run.output, run.output.startsWith("EGL1607E Service binding:'greeternowhere' does not exist"));
	}
}
