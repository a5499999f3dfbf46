package ejbsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
	private static final StringBuffer hostOutput = new StringBuffer();

	@BeforeClass
	public static void startContainer() throws Exception {
		host = new ProcessBuilder(java(null, EjbHost.class.getName())).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> read(host.getInputStream(), hostOutput));
		reader.setDaemon(true);
		reader.start();
		for (int i = 0; i < 600 && hostOutput.indexOf("EjbHost: the beans are served") < 0 && host.isAlive(); i++) {
			Thread.sleep(100);
		}
		assertTrue(hostOutput.toString(), hostOutput.indexOf("EjbHost: the beans are served on port 4201") >= 0);
	}

	@AfterClass
	public static void stopContainer() {
		host.destroy();
	}

	/** C2: a linkage entry of type ejbCall sends the call through EjbCaller to the bean. */
	@Test
	public void currentRuntimeCallsThroughTheSessionBean() throws Exception {
		String[] run = run(null, "example.EjbCallDemo");
		assertEquals(run[1], "0", run[0]);
		assertTrue(run[1], run[1].contains("after call: count=41 text=hello (seen by CalledProgram)"));
		assertTrue(hostOutput.toString(), hostOutput.indexOf("CalledProgram: count=41 text=hello (seen by CalledProgram)") >= 0);
	}

	/** V17: CSOPowerServerEJB finds EjbgreetEJBHome, whose bean runs EJBGREET in its run unit. */
	@Test
	public void v6CallsThroughTheSessionBean() throws Exception {
		String[] run = run(null, "v6sample.EJBCALL", "BOB");
		assertEquals(run[1], "0", run[0]);
		assertTrue(run[1], run[1].contains("EJBCALL: EZERT8=00000000 NAME=HELLO BOB COUNT=2"));
	}

	/** G7: the linkage's providerURL selects the EJB driver; the bean stops at its native call. */
	@Test
	public void vgjReachesTheSessionBeanUpToItsNativeCall() throws Exception {
		String[] run = run("examples/vgjsample/ejb", "vgjsample.EJBCALL");
		assertEquals(run[1], "1", run[0]);
		assertTrue(run[1], run[1].contains("VGJ0350E An error occurred on a call to program GREET. The error code was CSO7955E."));
		assertTrue(hostOutput.toString(), hostOutput.indexOf("UnsatisfiedLinkError: no cso45jav") >= 0);
	}

	private static List<String> java(String classpathFirst, String... mainAndArgs) {
		String cp = System.getProperty("java.class.path");
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		cmd.add("-cp");
		cmd.add(classpathFirst == null ? cp : classpathFirst + File.pathSeparator + cp);
		cmd.addAll(Arrays.asList(mainAndArgs));
		return cmd;
	}

	private static String[] run(String classpathFirst, String... mainAndArgs) throws Exception {
		Process p = new ProcessBuilder(java(classpathFirst, mainAndArgs)).redirectErrorStream(true).start();
		StringBuffer out = new StringBuffer();
		read(p.getInputStream(), out);
		return new String[] { String.valueOf(p.waitFor()), out.toString() };
	}

	private static void read(InputStream in, StringBuffer out) {
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0;) {
				out.append(new String(buffer, 0, n));
			}
		} catch (java.io.IOException e) {
			// the process ended
		}
	}
}
