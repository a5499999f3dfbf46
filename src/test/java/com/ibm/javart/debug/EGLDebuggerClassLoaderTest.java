package com.ibm.javart.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The debugger's class loader gets its locations from the debug engine over
 * the debugger sockets: the runtime connects to the engine's port
 * (com.ibm.debug.egl.port), sends the ports of its command and event sockets,
 * the engine connects to both, and the runtime asks for the jar locations on
 * the event socket.  The test plays the engine on a free port.
 */
public class EGLDebuggerClassLoaderTest {

	@Test
	public void classLoaderReadsLocationsFromTheDebugEngine() throws Exception {
		File dir = Files.createTempDirectory("debugloc").toFile();
		try (FileWriter w = new FileWriter(new File(dir, "part.txt"))) {
			w.write("from the engine's location");
		}
		try (ServerSocket engine = new ServerSocket(0)) {
			// The runtime finds the engine through this property; finally clears it so later tests
			// do not connect here.
			System.setProperty("com.ibm.debug.egl.port", String.valueOf(engine.getLocalPort()));
			// The constructor blocks while it talks to the engine, so it runs on its own thread
			// while the test plays the engine.
			FutureTask<EGLDebuggerClassLoader> runtime = new FutureTask<EGLDebuggerClassLoader>(new Callable<EGLDebuggerClassLoader>() {
				public EGLDebuggerClassLoader call() throws Exception {
					return new EGLDebuggerClassLoader(getClass().getClassLoader());
				}
			});
			new Thread(runtime).start();

			Socket listener = engine.accept();
			DataInputStream ports = new DataInputStream(listener.getInputStream());
			// The runtime sends two ints: the command port, then the event port.
			int commandPort = ports.readInt();
			int eventPort = ports.readInt();
			try (Socket command = new Socket(listener.getInetAddress(), commandPort);
				Socket event = new Socket(listener.getInetAddress(), eventPort)) {
				DataInputStream in = new DataInputStream(event.getInputStream());
				DataOutputStream out = new DataOutputStream(event.getOutputStream());
				// On the event socket the runtime asks for the jar locations; the answer is their
				// count, then each one in modified UTF-8.
				assertEquals(BasicEventStream.GET_JAR_LOCATIONS, in.readInt());
				out.writeInt(1);
				out.writeUTF(dir.getPath());
				out.flush();
				// The runtime then sends TERMINATED and 0 and waits for a one-byte reply before
				// the constructor returns.
				assertEquals(BasicEventStream.TERMINATED, in.readInt());
				assertEquals(0, in.readInt());
				out.writeByte(1);
				out.flush();

				// The limit makes a stalled handshake fail the test instead of hanging it.
				EGLDebuggerClassLoader loader = runtime.get(30, TimeUnit.SECONDS);
				// The resource is found only through the location the engine sent.
				URL part = loader.findResource("part.txt");
				assertNotNull(part);
				try (InputStream text = part.openStream()) {
					assertEquals("from the engine's location", new String(text.readAllBytes(), "UTF-8"));
				}
			}
			listener.close();
		} finally {
			System.clearProperty("com.ibm.debug.egl.port");
		}
	}
}
