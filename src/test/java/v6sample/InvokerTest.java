package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import example.DemoRun;

import org.junit.Test;

/**
 * V5 Invoker: with a java.command in its properties (examples/v6sample/invoker.properties) the
 * listener runs each called program through com.ibm.javart.v6.server.Invoker in a JVM of its
 * own, which takes the parameters on its standard input and gives them back on its standard
 * output.
 */
public class InvokerTest {

	@Test
	public void calledProgramRunsInAJvmOfItsOwn() throws Exception {
		// This JVM's own command line is the java.command, so each invoked JVM gets the same
		// classpath.
		File dir = ListenerTest.startListener("invoker.properties", String.join(" ", DemoRun.command(null)));
		DemoRun run = DemoRun.java(null, dir, "v6sample.CALLER", "5", "CUSTTCP");
		assertTrue(run.output, run.output.contains("CUSTTCP: " + CallTest.CHANGED));
		assertEquals(run.output, 0, run.exitCode);

		// the called program's return code 8: the Invoker writes nothing back, the call fails
		run = DemoRun.java(null, dir, "v6sample.CALLER", "-1", "CUSTTCP");
		// Through the Invoker the listener answers 3, not the 8 of the direct route.
		assertTrue(run.output, run.output.contains("CUSTTCP: CSO7840E The server could not run the call; it answered 3."));
	}
}
