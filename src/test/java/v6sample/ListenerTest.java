package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Properties;

import example.DemoRun;

import org.junit.Test;

import com.ibm.javart.v6.cso.CSOCallOptions;
import com.ibm.javart.v6.cso.CSOException;
import com.ibm.javart.v6.cso.CSOLocalPowerServerProxy;
import com.ibm.javart.v6.cso.CSOParameter;
import com.ibm.javart.v6.cso.listener.CSOTcpipListener;

/**
 * V4 TCP/IP listener: the listener started from its main with the example's properties (on a
 * free port) takes the calls of the example caller (java v6sample.CALLER COUNT CUSTTCP) and runs
 * the called program in its JVM.
 */
public class ListenerTest {

	/**
	 * Starts the listener from its main with the given example properties file, on a free port,
	 * and gives back a folder with the linkage table of CALLER and the binding file of SVCUSER
	 * pointing at that port.
	 */
	static File startListener(String propertiesFile, String javaCommand) throws Exception {
		// The socket is closed before the listener starts so it can bind the port.
		ServerSocket socket = new ServerSocket(0);
		final String port = String.valueOf(socket.getLocalPort());
		socket.close();
		File dir = Files.createTempDirectory("v6listener").toFile();
		Properties props = load(new File("examples/v6sample/" + propertiesFile));
		// The example's port is replaced with the free one.
		props.setProperty("tcpiplistener.port", port);
		if (javaCommand != null)
			props.setProperty("tcpiplistener.java.command", javaCommand);
		final File listenerProps = new File(dir, propertiesFile);
		// The copies go to the temporary folder, so the example files stay unchanged.
		props.store(new FileOutputStream(listenerProps), null);
		Thread listener = new Thread() {
			public void run() {
				CSOTcpipListener.main(new String[] { listenerProps.getPath() });
			}
		};
		// The listener has no stop. A daemon thread never keeps the test JVM alive.
		listener.setDaemon(true);
		listener.start();
		Properties link = load(new File("examples/v6sample/CALLLINK.properties"));
		// For TCPLINK the serverID holds the port.
		link.setProperty("cso.serverLinkage.TCPLINK.serverID", port);
		// Files go under v6sample/ so they shadow the example's copies when this folder leads the
		// caller's classpath.
		new File(dir, "v6sample").mkdir();
		link.store(new FileOutputStream(new File(dir, "v6sample/CALLLINK.properties")), null);
		Properties bind = load(new File("examples/v6sample/SVCBIND.properties"));
		bind.setProperty("egl.service.remoteGreeter.eglBinding.tcpipLocation", "localhost:" + port);
		bind.store(new FileOutputStream(new File(dir, "v6sample/SVCBIND.properties")), null);
		// Waits up to about 10 seconds (100 tries of 100 ms) for the listener to accept.
		for (int i = 0; i < 100; i++) {
			try {
				new java.net.Socket("localhost", Integer.parseInt(port)).close();
				break;
			} catch (java.io.IOException notYet) {
				Thread.sleep(100);
			}
		}
		return dir;
	}

	static Properties load(File file) throws Exception {
		Properties props = new Properties();
		FileInputStream in = new FileInputStream(file);
		props.load(in);
		in.close();
		return props;
	}

	@Test
	public void callerIsServedThroughTheListener() throws Exception {
		File dir = startListener("tcpiplistener.properties", null);
		DemoRun run = DemoRun.java(null, dir, "v6sample.CALLER", "5", "CUSTTCP");
		assertTrue(run.output, run.output.contains("CUSTTCP: " + CallTest.CHANGED));
		assertEquals(run.output, 0, run.exitCode);

		// the called program's return code 8: the listener answers that the call failed
		run = DemoRun.java(null, dir, "v6sample.CALLER", "-1", "CUSTTCP");
		assertTrue(run.output, run.output.contains("CUSTTCP: CSO7840E The server could not run the call; it answered 3."));

		// a program the listener cannot load is told apart from a failed call
		Properties link = load(new File(dir, "v6sample/CALLLINK.properties"));
		// The serverID comes from the stored linkage so the call reaches this listener.
		CSOCallOptions options = new CSOCallOptions(19L, 1L, 0L, 1L, null, "localhost",
			link.getProperty("cso.serverLinkage.TCPLINK.serverID"), "", "", "", null, null, "", "v6sample", null, null);
		try {
			// A program the listener cannot load fails with CSO7161E, not the CSO7840E of a failed
			// call.
			new CSOLocalPowerServerProxy().call("NOSUCH", new CSOParameter[0], options);
			fail();
		} catch (CSOException e) {
			// The message ends with a space.
			assertEquals("CSO7161E The server on system localhost could not run program v6sample.NOSUCH. ", e.getMessage());
		}
	}
}
