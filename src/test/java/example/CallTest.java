package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 2: a program calls another program of the run unit; the parameters
 * it passes come back with the changes the called program made.
 */
public class CallTest {

	@Test
	public void parametersComeBackChanged() throws Exception {
		DemoRun run = DemoRun.run("call");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("CalledProgram: count=41 text=hello (seen by CalledProgram)"));
		assertTrue(run.output, run.output.contains("after call: count=41 text=hello (seen by CalledProgram)"));
	}
}
