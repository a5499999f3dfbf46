package example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 3: a program transfers to another program with a record; the program
 * transferred to gets the record and its return code ends the run unit.
 */
public class TransferTest {

	@Test
	public void transferredProgramGetsTheRecordAndEndsTheRunUnit() throws Exception {
		DemoRun run = DemoRun.run("transfer");
		assertTrue(run.output, run.output.contains("TransferredProgram: received sequence=7 message=sent by RuntimeDemo"));
		// The transferred program's return code, 7, becomes the JVM's exit status.
		assertEquals(run.output, 7, run.exitCode);
	}
}
