package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 5: assignment, arithmetic, comparison, concatenation and conversion
 * across value types (string, int, decimal, float, char, boolean), with
 * the results printed.
 */
public class ValueTypesTest {

	@Test
	public void resultsArePrinted() throws Exception {
		DemoRun run = DemoRun.run("values");
		assertEquals(run.output, 0, run.exitCode);
		assertTrue(run.output, run.output.contains("count=12 price=19.99 ratio=19.99 total=239.00"));
		assertTrue(run.output, run.output.contains("expensive=true code=[12      ]"));
		assertTrue(run.output, run.output.contains("total 239.00 for 12"));
	}
}
