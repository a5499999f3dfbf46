package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import example.DemoRun;

import org.junit.Test;

/**
 * V8 MQ direct calls: the example program run as the README runs it (java v6sample.MQDIRECT
 * MESSAGE...) connects, opens a queue, puts the messages, gets them back in order until none is
 * left (reason 2033), closes and disconnects, through the queues of the MQ stand-in.
 */
public class MQTest {

	@Test
	public void messagesGoThroughTheQueue() throws Exception {
		DemoRun run = DemoRun.java(null, null, "v6sample.MQDIRECT", "HELLO", "SECOND MESSAGE");
		String ok = ": COMPCODE=0 REASON=0 EZERT8=00000000";
		// Both messages come back in the order they were put; the third GET finds the queue empty
		// and ends with reason 2033, which EZERT8 also carries.
		String expected = "CONN" + ok + "\nOPEN" + ok + "\nPUT HELLO" + ok + "\nPUT SECOND MESSAGE" + ok + "\nGET HELLO" + ok
			+ "\nGET SECOND MESSAGE" + ok + "\nGET: COMPCODE=2 REASON=2033 EZERT8=00002033\nCLOSE" + ok + "\nDISC" + ok + "\n";
		// Carriage returns are stripped so the expected text, with bare newlines, also matches
		// output written on Windows.
		assertEquals(expected, run.output.replace("\r", ""));
		assertEquals(0, run.exitCode);
	}

	@Test
	public void messageLongerThanTheBufferIsPutTruncated() throws Exception {
		String message = "A MESSAGE THAT IS LONGER THAN THE FORTY BYTE BUFFER";
		DemoRun run = DemoRun.java(null, null, "v6sample.MQDIRECT", message);
		String ok = ": COMPCODE=0 REASON=0 EZERT8=00000000";
		// The message is 51 characters, so PUT echoes all of it and GET returns only its first 40,
		// ending after "FORTY ".
		assertTrue(run.output, run.output.replace("\r", "").contains("PUT " + message + ok + "\nGET " + message.substring(0, 40) + ok + "\n"));
		assertEquals(run.output, 0, run.exitCode);
	}
}
