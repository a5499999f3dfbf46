package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DemoRun;

import org.junit.Test;

/**
 * The example main program run as a user runs it (java v6sample.PAYCALC [hours]): it runs on
 * the v6 run unit, which ends with the program's return code as the exit status.
 */
public class PAYCALCTest {

	@Test
	public void endsWithTheProgramsReturnCode() throws Exception {
		DemoRun run = DemoRun.java(null, null, PAYCALC.class.getName(), "50");
		assertTrue(run.output, run.output.contains("PAY=1075.00 return code 4"));
		// With 50 hours the program ends with return code 4, and the run unit passes that on as a
		// nonzero exit status.
		assertEquals(run.output, 4, run.exitCode);
	}
}
