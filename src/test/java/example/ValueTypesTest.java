package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Jobs 1 and 5: a main program runs to its end, with assignment, arithmetic,
 * comparison, concatenation and conversion across value types (string, int,
 * decimal, float, char, boolean) and the results printed after the greeting
 * of its properties file (job 6); the run unit ends the JVM with the
 * program's return code (sysVar.returnCode, set from the command line here).
 */
public class ValueTypesTest {

	@Test
	public void resultsArePrinted() throws Exception {
		// The "5" sets sysVar.returnCode, so the JVM exits with 5.
		DemoRun run = DemoRun.run("values", "5");
		assertEquals(run.output, 5, run.exitCode);
		assertTrue(run.output, run.output.contains("RuntimeDemo started"));
		assertTrue(run.output, run.output.contains("count=12 price=19.99 ratio=19.99 total=239.00"));
		// code is a char of 8, so "12" is padded with six blanks.
		assertTrue(run.output, run.output.contains("expensive=true code=[12      ]"));
		assertTrue(run.output, run.output.contains("total 239.00 for 12"));
	}
}
