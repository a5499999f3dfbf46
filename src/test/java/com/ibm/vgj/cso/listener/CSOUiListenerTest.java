package com.ibm.vgj.cso.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.vgj.cso.CSOCallOptions;
import com.ibm.vgj.cso.CSOException;
import com.ibm.vgj.cso.CSOJavaTcpipDriver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.DemoRun;
import vgjsample.WELCOME;

/**
 * The listener started from its main with a properties file that names a
 * free port; a program calls the example server program vgjsample.GREET
 * (NAME CHA(20), COUNT BIN(9)) through it with the TCP/IP driver over
 * loopback.
 */
public class CSOUiListenerTest
{
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	private static int port;

	@BeforeClass
	public static void startListener() throws Exception
	{
		// Port 0 takes a free port from the system; the socket is closed so the listener can bind
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		final File props = folder.newFile("uilistener.properties");
		try (FileWriter w = new FileWriter(props)) {
			w.write("uilistener.port=" + port + "\nuilistener.trace.flag=1\n"
				+ "uilistener.trace.file=" + new File(folder.getRoot(), "uilistener.out").getPath().replace('\\', '/') + "\n");
		}
		Thread listener = new Thread(() -> CSOUiListener.main(new String[] {props.getPath()}));
		// As a daemon, the serving thread does not keep the JVM alive after the tests.
		listener.setDaemon(true);
		listener.start();
		// Wait until the listener accepts connections (the empty probe
		// request is reported in the trace file).
		for (int i = 0; i < 100; i++) {
			// 100 tries at 50 ms wait about 5 s; if none connects, setup still returns and the
			// calls fail later.
			try (Socket probe = new Socket("localhost", port)) {
				return;
			}
			catch (IOException notYet) {
				Thread.sleep(50);
			}
		}
	}

	/**
	 * GREET runs in the listener and its changed parameters come back.
	 */
	@Test
	public void callsTheProgramThroughTheListener() throws Exception
	{
		// NAME CHA(20) is 20 UTF-16BE chars (40 bytes); COUNT BIN(9) is 4 big-endian bytes holding
		// 41.
		byte[][] args = {String.format("%-20s", "WORLD").getBytes("UTF-16BE"), new byte[] {0, 0, 0, 41}};
		// The call writes the changed parameters back into args.
		new CSOJavaTcpipDriver().call("GREET", args, null, options());
		assertEquals(String.format("%-20s", "HELLO WORLD"), new String(args[0], "UTF-16BE"));
		// GREET adds 1 to COUNT; 42 fits in the low byte.
		assertEquals(42, args[1][3]);
	}

	/**
	 * The main program vgjsample.WELCOME calls GREET through the listener
	 * with the linkage of its table WELCOME.lkg.
	 */
	@Test
	public void mainProgramCallsThroughItsLinkageTable() throws Exception
	{
		File tables = folder.newFolder();
		try (FileWriter w = new FileWriter(new File(tables, "WELCOME.lkg"))) {
			// SERVERID carries the listener's port, and PACKAGE names the package that GREET is
			// loaded from.
			w.write("/* GREET in the listener */\n:CALLLINK APPLNAME=GREET REMOTECOMTYPE=TCPIP REMOTEAPPTYPE=VGJAVA\n"
				+ "  LOCATION=localhost SERVERID=" + port + " PACKAGE=vgjsample CONTABLE=CSOJAVA.\n");
		}
		DemoRun run = DemoRun.java(null, tables, WELCOME.class.getName(), "BOB");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("WELCOME: GREET returned NAME=HELLO BOB COUNT=1"));
	}

	/**
	 * A program that cannot be loaded is answered with the load-failed
	 * status, and the listener goes on serving.
	 */
	@Test
	public void unknownProgramFailsTheCallOnly() throws Exception
	{
		// The buffers have GREET's parameter sizes, 40 and 4 bytes.
		byte[][] args = {new byte[40], new byte[4]};
		try {
			new CSOJavaTcpipDriver().call("NOSUCHPGM", args, null, options());
			fail();
		}
		catch (CSOException e) {
			assertEquals("CSO7836E", e.getMessageID());
		}
		// A successful call afterwards shows the listener kept serving.
		callsTheProgramThroughTheListener();
	}

	/**
	 * A gateway's request to start a web transaction ("CSOTCPUI" 1 with its
	 * address, callback port, key and package) is answered OK, and the
	 * transaction connects back to the gateway with "CSOTCPUI" 3 and the key.
	 */
	@Test
	public void gatewayRequestIsAnsweredAndCalledBackWithItsKey() throws Exception
	{
		InetAddress loopback = InetAddress.getLoopbackAddress();
		byte[] ip = loopback.getAddress();
		try (ServerSocket gateway = new ServerSocket(0, 1, loopback);
			Socket request = new Socket(loopback, port)) {
			DataOutputStream out = new DataOutputStream(request.getOutputStream());
			// Request: 8-byte id, type byte 1, each IPv4 byte as a 2-byte short, the 2-byte
			// callback port, the 4-byte key, then the package name's length and bytes.
			out.write("CSOTCPUI".getBytes("US-ASCII"));
			out.write(1);
			for (int i = 0; i < 4; i++)
				out.writeShort(ip[i] & 0xFF);
			out.writeShort(gateway.getLocalPort());
			out.writeInt(12345);
			out.writeInt(9);
			out.write("vgjsample".getBytes("US-ASCII"));
			out.flush();
			DataInputStream in = new DataInputStream(request.getInputStream());
			// These two bytes are the listener's OK answer.
			assertEquals(16, in.readByte());
			assertEquals(4, in.readByte());

			// Without this timeout, a callback that never comes would hang the test.
			gateway.setSoTimeout(10000);
			try (Socket callback = gateway.accept()) {
				DataInputStream back = new DataInputStream(callback.getInputStream());
				// The callback starts with the 8-byte id and type byte 3, then the key.
				byte[] id = new byte[9];
				back.readFully(id);
				assertEquals("CSOTCPUI", new String(id, 0, 8, "US-ASCII"));
				assertEquals(3, id[8]);
				assertEquals(12345, back.readInt());
			}
		}
	}

	private static CSOCallOptions options()
	{
		// The TCP/IP type, localhost, the listener's port as the server id, and vgjsample as the
		// package.
		return new CSOCallOptions(CSOCallOptions.CMST_TCPIP, 0, 0, 0, null, "localhost",
			String.valueOf(port), null, null, "GREET", null, null, null, "vgjsample");
	}
}
