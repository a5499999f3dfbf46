package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 4: an error (an index out of range, text that is not a number) ends
 * the run unit with the runtime's message and return code 1.
 */
public class ErrorEndsRunUnitTest {

	@Test
	public void subscriptOutOfRange() throws Exception {
		// The argument picks which error RuntimeDemo makes.
		DemoRun run = DemoRun.run("subscript");
		// An error ends the run unit with return code 1, which becomes the JVM's exit status.
		assertEquals(run.output, 1, run.exitCode);
		assertTrue(run.output, run.output.contains("EGL0141E Index 5 is out of bounds for the scores array. The array size is 3."));
		assertTrue(run.output, run.output.contains("EGL0002I The error occurred in RuntimeDemo"));
	}

	@Test
	public void badNumericConversion() throws Exception {
		DemoRun run = DemoRun.run("number");
		assertEquals(run.output, 1, run.exitCode);
		// The text "twelve" is not a number, so it cannot be converted.
		assertTrue(run.output, run.output.contains("EGL0102E The twelve value of string type cannot be converted to the number type."));
	}
}
