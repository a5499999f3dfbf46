package ejbsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;

import example.DemoRun;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The example callers of the three generations call through session beans, as a user runs them:
 * the container (java ejbsample.EjbHost) in a JVM of its own, then each caller in another, which
 * reaches the container over loopback at the provider URL of its linkage.
 */
public class EjbCallTest {

	private static Process host;
	/**
	 * A StringBuffer because the reader thread appends while the test thread searches it.
	 */
	private static final StringBuffer hostOutput = new StringBuffer();

	@BeforeClass
	public static void startContainer() throws Exception {
		// The container's standard error is merged into its standard output, so one reader sees
		// both streams.
		host = new ProcessBuilder(DemoRun.command(null, EjbHost.class.getName())).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> read(host.getInputStream(), hostOutput));
		// A daemon thread keeps draining the pipe, so the host never blocks on a full buffer, and
		// it does not keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
		// This waits at most 600 × 100 ms = 60 s and stops early if the host dies.
		for (int i = 0; i < 600 && hostOutput.indexOf("EjbHost: the beans are served") < 0 && host.isAlive(); i++) {
			Thread.sleep(100);
		}
		// The port is checked as well, because the callers' linkages reach the container at it.
		assertTrue(hostOutput.toString(), hostOutput.indexOf("EjbHost: the beans are served on port 4201") >= 0);
	}

	@AfterClass
	public static void stopContainer() {
		host.destroy();
	}

	/** C2: a linkage entry of type ejbCall sends the call through EjbCaller to the bean. */
	@Test
	public void currentRuntimeCallsThroughTheSessionBean() throws Exception {
		DemoRun run = DemoRun.java(null, null, "example.EjbCallDemo");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("after call: count=41 text=hello (seen by CalledProgram)"));
		assertTrue(hostOutput.toString(), hostOutput.indexOf("CalledProgram: count=41 text=hello (seen by CalledProgram)") >= 0);
	}

	/** V17: CSOPowerServerEJB finds EjbgreetEJBHome, whose bean runs EJBGREET in its run unit. */
	@Test
	public void v6CallsThroughTheSessionBean() throws Exception {
		DemoRun run = DemoRun.java(null, null, "v6sample.EJBCALL", "BOB");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("EJBCALL: EZERT8=00000000 NAME=HELLO BOB COUNT=2"));
	}

	/** G7: the linkage's providerURL selects the EJB driver; the bean stops at its native call. */
	@Test
	public void vgjReachesTheSessionBeanUpToItsNativeCall() throws Exception {
		DemoRun run = DemoRun.java(null, new File("examples/vgjsample/ejb"), "vgjsample.EJBCALL");
		// Exit status 1 is expected, since the bean cannot load its native library.
		assertEquals(run.output, 1, run.exitCode);
		assertTrue(run.output, run.output.contains("VGJ0350E An error occurred on a call to program GREET. The error code was CSO7955E."));
		assertTrue(hostOutput.toString(), hostOutput.indexOf("UnsatisfiedLinkError: no cso45jav") >= 0);
	}

	private static void read(InputStream in, StringBuffer out) {
		byte[] buffer = new byte[4096];
		try {
			// The loop stops when read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.append(new String(buffer, 0, n));
			}
		} catch (java.io.IOException e) {
			// the process ended
		}
	}
}
