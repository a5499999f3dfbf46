package com.ibm.vgj.cso;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The session manager run as a user runs it without its window:
 * java com.ibm.vgj.cso.CSOSessionManager --nogui --traceLevel=15 (and a log
 * file in a temporary folder). It binds
 * its remote power server in the RMI registry of the local host (creating
 * the registry on the default port); a client opens a session through
 * CSORemotePowerServerProxy, commits and closes it, and the manager's trace
 * shows each request.
 */
public class CSOSessionManagerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 60000)
	public void clientOpensCommitsAndClosesASession() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process manager = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
			CSOSessionManager.class.getName(), "--nogui", "--traceLevel=15",
			"--logFile=" + new File(folder.getRoot(), "CSOJava.log").getPath())
			.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(manager.getInputStream()));
			String line = out.readLine();
			while (line != null && !line.contains("started successfully"))
				line = out.readLine();
			assertNotNull("the session manager did not start", line);
			CSORemotePowerServerProxy client = new CSORemotePowerServerProxy("localhost");
			client.commit();
			client.close();
			StringBuilder trace = new StringBuilder();
			while (!trace.toString().contains("CLOSE performed") && (line = out.readLine()) != null)
				trace.append(line).append('\n');
			assertTrue(trace.toString(), trace.toString().contains("New session created"));
			assertTrue(trace.toString(), trace.toString().contains("COMMIT performed"));
		}
		finally {
			manager.destroy();
			manager.waitFor();
		}
	}
}
