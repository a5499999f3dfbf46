package com.ibm.javart.calls.listener;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartSerializable;
import com.ibm.javart.StringItem;
import com.ibm.javart.StringValue;
import com.ibm.javart.calls.CallOptions;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.StartupInfo;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A program calls another program through the TCP/IP listener, which runs
 * on a free port of the loopback address as its properties file sets it.
 */
public class TcpipListenerTest {

	/** A bidi conversion table (a test resource). */
	private static final String TABLE = "com/ibm/javart/calls/listener/HEB.bct";

	/** "abc ", Hebrew alef, bet, gimel and "12" in logical order, and as shown (visual order). */
	private static final String LOGICAL = "abc \u05d0\u05d1\u05d212";
	/**
	 * Visual order: the Latin text stays, then the number, then the Hebrew reversed.
	 */
	private static final String VISUAL = "abc 12\u05d2\u05d1\u05d0";

	private static TcpipListener listener;

	/** Plays the part of a generated program with a remote (javaTcpip) call. */
	public static class RemoteCaller extends Program {
		private static final long serialVersionUID = 70;
		public IntValue count = new IntItem("count", -2, "I;");
		public StringValue text = new StringItem("text", -2, "S;");
		/**
		 * Package-visible and not final, so a test can change the arguments, callee and table
		 * before the run unit starts.
		 */
		JavartSerializable[] args = { count, text };
		String pkg = "example";
		String callee = "CalledProgram";
		String table;

		public RemoteCaller(RunUnit ru) throws Exception {
			super("RemoteCaller", "RemoteCaller", ru, false, true);
		}

		public void _start() throws Exception {
			Assign.run(this, count, 20);
			Assign.run(this, text, "hello");
			// The call goes to the loopback address on the listener's own port, given as text; a
			// null table means no bidi conversion.
			CallOptions options = new CallOptions(callee, 0, 0, pkg, table, null, null, null, null, null,
				InetAddress.getLoopbackAddress().getHostAddress(), 0, 0, String.valueOf(listener.serverSocket.getLocalPort()),
				null, null, 0);
			_runUnit().getCallers().javaTcpip(this).call(callee, args, options, this);
		}
	}

	/** Called through the listener: keeps the CHAR(10) text it is given. */
	public static class CharReceiver extends Program {
		private static final long serialVersionUID = 70;
		/**
		 * Static, so the test can read what the called program saw after the run unit has ended.
		 */
		static String received;
		public CharValue text = new CharItem("text", -2, 10, false, "C10;");

		public CharReceiver(RunUnit ru) throws Exception {
			super("CharReceiver", "CharReceiver", ru, false, true);
		}

		public JavartSerializable[] _parameters() {
			return new JavartSerializable[] { text };
		}

		public void _start() {
			received = text.getValueAsString();
		}
	}

	@BeforeClass
	public static void startListener() throws Exception {
		int port;
		// Binding port 0 gets a free port; the probe is closed so the listener can bind it.
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		File props = File.createTempFile("tcpiplistener", ".properties");
		props.deleteOnExit();
		try (FileWriter w = new FileWriter(props)) {
			w.write("tcpiplistener.port=" + port + "\n");
		}
		listener = new TcpipListener(props.getPath());
		// A daemon thread does not keep the JVM alive once the tests end.
		Thread server = new Thread(listener::startServer);
		server.setDaemon(true);
		server.start();
		// Waits at most 5 seconds (50 times 100 ms) for the listener to open its socket.
		for (int i = 0; i < 50 && listener.serverSocket == null; i++) {
			Thread.sleep(100);
		}
	}

	@AfterClass
	public static void stopListener() throws Exception {
		listener.serverSocket.close();
	}

	@Test
	public void remoteCallRunsTheProgramAndReturnsItsParameters() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("RemoteCaller", "RemoteCaller.properties", false));
		RemoteCaller caller = new RemoteCaller(ru);
		ru.start(caller);
		assertEquals(0, ru.getReturnCode());
		// Both values come back changed by the called program, so the parameters travelled both
		// ways.
		assertEquals(41, caller.count.getValue());
		assertEquals("hello (seen by CalledProgram)", caller.text.getValue());
	}

	@Test
	public void bidiTableReordersCharParameters() throws Exception {
		RunUnit ru = new RunUnit(new StartupInfo("RemoteCaller", "RemoteCaller.properties", false));
		RemoteCaller caller = new RemoteCaller(ru);
		CharValue text = new CharItem("text", -2, 10, false, "C10;");
		Assign.run(caller, text, LOGICAL);
		caller.args = new JavartSerializable[] { text };
		caller.pkg = "com.ibm.javart.calls.listener";
		caller.callee = "TcpipListenerTest$CharReceiver";
		// The "CSOBIDI " prefix names the bidi table that the call converts with.
		caller.table = "CSOBIDI " + TABLE;
		ru.start(caller);
		assertEquals(0, ru.getReturnCode());
		// The called program sees the text in the table's (visual) order; it comes back logical.
		assertEquals(VISUAL + " ", CharReceiver.received);
		assertEquals(LOGICAL + " ", text.getValueAsString());

		// The table, named with or without its prefix, converts on the other routes too (here sysLib.convert).
		caller._convert(text, "L", TABLE);
		// "L" leaves the field holding the visual text's ISO-8859-8 bytes; "R" turns it back to
		// logical order.
		assertArrayEquals((VISUAL + " ").getBytes("ISO-8859-8"), text.getValue());
		caller._convert(text, "R", "CSOBIDI " + TABLE);
		assertEquals(LOGICAL + " ", text.getValueAsString());
	}
}
