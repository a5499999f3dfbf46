package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DemoRun;

import org.junit.Test;

/**
 * V6 client/server calls: the example caller run as the README runs it (java v6sample.CALLER
 * COUNT NAME...) calls CUSTCALC through the linkage table of its properties, in a run unit of its
 * own (DISTINCT) and in its own run unit (DIRECT, through a prefix entry), and gets the
 * parameters back changed.
 */
public class CallTest {

	/**
	 * This is what each route gives back for count 5. ListenerTest and InvokerTest share it.
	 */
	static final String CHANGED = "EZERT8=00000000 NAME=HELLO ANN COUNT=6 AMOUNT=25.00 NOTE=DONE CITY=<PARIS> ZIP=75002";

	@Test
	public void parametersComeBackChangedOnEachRoute() throws Exception {
		// Count 5, then each program name, called in turn.
		DemoRun run = DemoRun.java(null, null, "v6sample.CALLER", "5", "CUSTDIST", "CUSTDIRECT", "CUSTDIRX");
		assertTrue(run.output, run.output.contains("CUSTDIST: " + CHANGED));
		assertTrue(run.output, run.output.contains("CUSTDIRECT: " + CHANGED));
		assertTrue(run.output, run.output.contains("CUSTDIRX: " + CHANGED));
		assertEquals(run.output, 0, run.exitCode);
	}

	/** A called program that ends with a return code other than 0 fails the call (REPLY: EZERT8). */
	@Test
	public void returnCodeOfTheCalledProgramAndUnknownNamesAreErrors() throws Exception {
		DemoRun run = DemoRun.java(null, null, "v6sample.CALLER", "-1", "CUSTDIST", "NOSUCH");
		// Count -1 makes the called program end with a nonzero return code. Its parameters come
		// back unchanged.
		assertTrue(run.output, run.output.contains("CUSTDIST: EZERT8=CSO7840E NAME=ANN COUNT=-1"));
		assertTrue(run.output, run.output.contains("CUSTDIST: CSO7840E The server could not run the call; it answered 8."));
		assertTrue(run.output, run.output.contains("NOSUCH: CSO7000E Program NOSUCH was not found in linkage table CALLLINK."));
		// Exit code 4 once any call failed. The run with only successful calls exits 0.
		assertEquals(run.output, 4, run.exitCode);
	}
}
