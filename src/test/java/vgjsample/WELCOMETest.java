package vgjsample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;

import example.DemoRun;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The main program WELCOME run as a user runs it: it calls GREET through
 * its linkage and transfers to FAREWELL with its working storage.
 */
public class WELCOMETest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * DIRECT linkage from the properties file that -Dvgj.properties.file
	 * names: GREET runs in the same JVM and FAREWELL gets the working storage
	 * as GREET left it.
	 */
	@Test
	public void callsGreetAndTransfersItsWorkingStorage() throws Exception {
		// The properties file gives GREET DIRECT linkage, so GREET runs in the same JVM.
		DemoRun run = DemoRun.java(null, folder.getRoot(),
			"-Dvgj.properties.file=vgjsample/direct/WELCOME.properties", WELCOME.class.getName(), "ANN");
		assertTrue(run.output, run.output.contains("WELCOME: GREET returned NAME=HELLO ANN COUNT=1"));
		assertTrue(run.output, run.output.contains("FAREWELL: working storage NAME=HELLO ANN COUNT=2"));
		assertEquals(run.output, 0, run.exitCode);
	}

	/**
	 * A call that fails ends the run unit with return code 1 and the
	 * runtime's messages.
	 */
	@Test
	public void failedCallEndsTheRunUnitWithItsMessages() throws Exception {
		// A free port is taken and closed again, so nothing listens there and the TCPIP call to
		// GREET cannot connect.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// No -Dvgj.properties.file is given this time, so the run picks up this WELCOME.properties
		// from the folder it is started in.
		try (FileWriter w = new FileWriter(new File(folder.getRoot(), "WELCOME.properties"))) {
			w.write("cso.serverLinkage.GREET.remotecomtype=TCPIP\ncso.serverLinkage.GREET.remoteapptype=VGJAVA\n"
				+ "cso.serverLinkage.GREET.location=localhost\ncso.serverLinkage.GREET.serverid=" + port + "\n"
				+ "cso.serverLinkage.GREET.contable=CSOJAVA\n");
		}
		DemoRun run = DemoRun.java(null, folder.getRoot(), WELCOME.class.getName());
		assertTrue(run.output, run.output.contains("VGJ0350E An error occurred on a call to program GREET. The error code was CSO"));
		assertTrue(run.output, run.output.contains("VGJ0004I The error occurred in WELCOME, function WELCOME."));
		// The failed call ends the run unit before the transfer to FAREWELL.
		assertTrue(run.output, !run.output.contains("FAREWELL"));
		// A failed call gives exit status 1.
		assertEquals(run.output, 1, run.exitCode);
	}
}
