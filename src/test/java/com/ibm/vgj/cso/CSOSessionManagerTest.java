package com.ibm.vgj.cso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.DemoRun;
import vgjsample.WELCOME;

/**
 * The session manager run as a user runs it without its window:
 * java com.ibm.vgj.cso.CSOSessionManager --nogui --traceLevel=15 (and a log
 * file in a temporary folder). It binds its remote power server in the RMI
 * registry of the local host (creating the registry on the default port).
 * The main program vgjsample.WELCOME, with examples/vgjsample/rmi/WELCOME.properties
 * (vgj.powerserver.location=localhost), calls GREET through it: the manager
 * opens a session, runs the call, and commits and closes the session when
 * WELCOME transfers.
 */
public class CSOSessionManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 60000)
	public void mainProgramCallsThroughTheSessionManager() throws Exception
	{
		Process manager = new ProcessBuilder(DemoRun.command(null, CSOSessionManager.class.getName(), "--nogui",
			"--traceLevel=15", "--logFile=" + new File(folder.getRoot(), "CSOJava.log").getPath()))
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(manager.getInputStream()));
			String line = out.readLine();
			while (line != null && !line.contains("started successfully"))
				line = out.readLine();
			assertNotNull("the session manager did not start", line);
			DemoRun run = DemoRun.java(null, new File("examples/vgjsample/rmi"), WELCOME.class.getName(), "CAROL");
			assertTrue(run.output, run.output.contains("WELCOME: GREET returned NAME=HELLO CAROL COUNT=1"));
			assertTrue(run.output, run.output.contains("FAREWELL: working storage NAME=HELLO CAROL COUNT=2"));
			assertEquals(run.output, 0, run.exitCode);
			StringBuilder trace = new StringBuilder();
			while (!trace.toString().contains("CLOSE performed") && (line = out.readLine()) != null)
				trace.append(line).append('\n');
			assertTrue(trace.toString(), trace.toString().contains("New session created"));
			assertTrue(trace.toString(), trace.toString().contains("CALL performed"));
			assertTrue(trace.toString(), trace.toString().contains("COMMIT performed"));
		}
		finally {
			manager.destroy();
			manager.waitFor();
		}
	}

	/**
	 * A session the manager opens for a client serves its requests on a thread of its own; closing
	 * the session ends that thread, and closing it again (as the remote close and deleteSession
	 * do) still returns.
	 */
	@Test(timeout = 60000)
	public void closingASessionEndsItsServiceThread() throws Exception
	{
		CSOSession session = new CSOSession(new CSOTraceEventDispatcher());
		Field field = CSOSession.class.getDeclaredField("_serviceThread");
		field.setAccessible(true);
		Thread serviceThread = (Thread)field.get(session);
		session.close();
		session.close();
		serviceThread.join(10000);
		assertFalse(serviceThread.isAlive());
	}

	/**
	 * A listener of a session (a session view) that fails while the session commits: the commit
	 * ends with a CSOException instead of waiting forever, and the session serves the next request.
	 */
	@Test(timeout = 60000)
	public void aFailingListenerEndsTheRequestWithAnError() throws Exception
	{
		CSOSession session = new CSOSession(new CSOTraceEventDispatcher());
		PropertyChangeListener failing = event -> {
			throw new IllegalStateException("view failed");
		};
		session.addPropertyChangeListener(failing);
		try {
			session.commit();
			fail("the commit did not fail");
		}
		catch (CSOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("view failed"));
		}
		session.removePropertyChangeListener(failing);
		session.close();
		assertEquals(CSOSession.STATE_CLOSED, session.getState());
	}
}
