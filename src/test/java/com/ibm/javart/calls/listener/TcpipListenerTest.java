package com.ibm.javart.calls.listener;

import static org.junit.Assert.assertEquals;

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

import org.junit.Test;

/**
 * A program calls example.CalledProgram through the TCP/IP listener, which runs
 * on a free port of the loopback address as its properties file sets it.
 */
public class TcpipListenerTest {

	/** Plays the part of a generated program with a remote (javaTcpip) call. */
	public static class RemoteCaller extends Program {
		private static final long serialVersionUID = 70;
		public IntValue count = new IntItem("count", -2, "I;");
		public StringValue text = new StringItem("text", -2, "S;");
		String location;
		String port;

		public RemoteCaller(RunUnit ru) throws Exception {
			super("RemoteCaller", "RemoteCaller", ru, false, true);
		}

		public void _start() throws Exception {
			Assign.run(this, count, 20);
			Assign.run(this, text, "hello");
			CallOptions options = new CallOptions("CalledProgram", 0, 0, "example", null, null, null, null, null, null,
				location, 0, 0, port, null, null, 0);
			_runUnit().getCallers().javaTcpip(this).call("CalledProgram", new JavartSerializable[] { count, text }, options, this);
		}
	}

	@Test
	public void remoteCallRunsTheProgramAndReturnsItsParameters() throws Exception {
		int port;
		try (ServerSocket probe = new ServerSocket(0)) {
			port = probe.getLocalPort();
		}
		File props = File.createTempFile("tcpiplistener", ".properties");
		props.deleteOnExit();
		try (FileWriter w = new FileWriter(props)) {
			w.write("tcpiplistener.port=" + port + "\n");
		}
		final TcpipListener listener = new TcpipListener(props.getPath());
		Thread server = new Thread(listener::startServer);
		server.setDaemon(true);
		server.start();
		try {
			RunUnit ru = new RunUnit(new StartupInfo("RemoteCaller", "RemoteCaller.properties", false));
			RemoteCaller caller = new RemoteCaller(ru);
			caller.location = InetAddress.getLoopbackAddress().getHostAddress();
			caller.port = String.valueOf(port);
			for (int i = 0; i < 50 && listener.serverSocket == null; i++) {
				Thread.sleep(100);
			}
			ru.start(caller);
			assertEquals(0, ru.getReturnCode());
			assertEquals(41, caller.count.getValue());
			assertEquals("hello (seen by CalledProgram)", caller.text.getValue());
		} finally {
			listener.serverSocket.close();
		}
	}
}
