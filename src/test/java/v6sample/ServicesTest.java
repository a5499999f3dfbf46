package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import example.DemoRun;

import org.junit.Test;

/**
 * V7 services and Java interop: the example program run as the README runs it (java
 * v6sample.SVCUSER NAME [REMOTE]) calls the service GREETSVC through a service variable bound by
 * the binding file, in its own run unit (LOCAL) and through the TCP/IP listener (TCPIP), and works
 * on the answer with Java objects.
 */
public class ServicesTest {

	@Test
	public void serviceIsCalledLocallyAndThroughTheListener() throws Exception {
		DemoRun run = DemoRun.java(null, null, "v6sample.SVCUSER", "ANN");
		assertTrue(run.output, run.output.contains("GREETING=HELLO ANN #1 COUNT=1"));
		// "HELLO ANN #1" reversed is "1# NNA OLLEH", which is 12 characters.
		assertTrue(run.output, run.output.contains("REVERSED=1# NNA OLLEH LENGTH=12"));
		assertEquals(run.output, 0, run.exitCode);

		// The REMOTE argument sends the call through the listener, whose folder the second run is
		// started with.
		File dir = ListenerTest.startListener("tcpiplistener.properties", null);
		run = DemoRun.java(null, dir, "v6sample.SVCUSER", "BOB", "REMOTE");
		// Count and sequence are 1 again, as in the local run.
		assertTrue(run.output, run.output.contains("GREETING=HELLO BOB #1 COUNT=1"));
		assertTrue(run.output, run.output.contains("REVERSED=1# BOB OLLEH LENGTH=12"));
		assertEquals(run.output, 0, run.exitCode);
	}
}
