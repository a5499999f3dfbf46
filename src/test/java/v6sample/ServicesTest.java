package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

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
		Java run = Java.run(null, null, "v6sample.SVCUSER", "ANN");
		assertTrue(run.out, run.out.contains("GREETING=HELLO ANN #1 COUNT=1"));
		assertTrue(run.out, run.out.contains("REVERSED=1# NNA OLLEH LENGTH=12"));
		assertEquals(run.out, 0, run.status);

		File dir = ListenerTest.startListener("tcpiplistener.properties", null);
		run = Java.run(null, dir, "v6sample.SVCUSER", "BOB", "REMOTE");
		assertTrue(run.out, run.out.contains("GREETING=HELLO BOB #1 COUNT=1"));
		assertTrue(run.out, run.out.contains("REVERSED=1# BOB OLLEH LENGTH=12"));
		assertEquals(run.out, 0, run.status);
	}
}
