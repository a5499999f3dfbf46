package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 1: a main program runs to its end, and the run unit ends the JVM
 * with the program's return code (sysVar.returnCode, set from the command
 * line here).
 */
public class RunToEndTest {

	@Test
	public void endsWithTheProgramsReturnCode() throws Exception {
		DemoRun run = DemoRun.run("values", "5");
		assertEquals(run.output, 5, run.exitCode);
		assertTrue(run.output, run.output.contains("total 239.00 for 12"));

		assertEquals(0, DemoRun.run("values").exitCode);
	}
}
