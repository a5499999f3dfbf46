package v6sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import example.DemoRun;

import org.junit.Test;

/**
 * V11 forms and record/replay: the example program run as the README runs it, with the folder of
 * its replay settings first on the classpath (java -cp examples/v6sample/replay:... 
 * v6sample.FORMDEMO), converses its text form in a window (on this display, else on an Xvfb
 * display of its own) while the replay types the keystrokes of automation.script: Enter on the
 * empty form (the form comes back with a message), then a name, Tab, a city and Enter.
 */
public class FormTest {

	@Test
	public void formIsConversedWithTheReplayedKeystrokes() throws Exception {
		String display = System.getenv("DISPLAY");
		Process xvfb = null;
		if (display == null) {
			// Display numbers from 200 to 699, taken from the process id, keep runs on one host on
			// different displays.
			display = ":" + (200 + (int) (ProcessHandle.current().pid() % 500));
			xvfb = new ProcessBuilder("Xvfb", display, "-screen", "0", "1024x768x24").start();
			// A fixed 2-second wait for Xvfb to accept clients.
			Thread.sleep(2000);
		}
		try {
			// The replay folder comes first on the classpath so its settings are the ones found.
			DemoRun run = DemoRun.javaOnDisplay(display, null, new File("examples/v6sample/replay"), "v6sample.FORMDEMO");
			assertTrue(run.output, run.output.contains("NAME=ANN CITY=PARIS KEY=ENTER"));
			assertEquals(run.output, 0, run.exitCode);
		} finally {
			// Only an Xvfb this test started is ended.
			if (xvfb != null)
				xvfb.destroy();
		}
	}
}
