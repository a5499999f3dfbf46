package consolesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Record and replay of the console example through automation.properties: a run in record mode
 * writes the keys typed and a snapshot of the screen (Ctrl+S) to its scenario folder; a run in
 * replay mode types the same keys itself and finds the screen equal to the snapshot.
 */
public class RecordReplayTest {

	private static void properties(File dir, String runmode) throws Exception {
		// Forward slashes are used because backslashes are escapes in a properties file.
		// ISO-8859-1 is the encoding Properties.load reads.
		Files.write(new File(dir, "automation.properties").toPath(), ("automation.runmode=" + runmode + "\n"
			+ "automation.scriptdir=" + dir.getPath().replace("\\", "/") + "\nautomation.scenario=console\n"
			+ "automation.logfile=automation.log\n").getBytes("ISO-8859-1"));
	}

	@Test(timeout = 180000)
	public void aRecordedSessionReplaysWithTheSameScreenAndResult() throws Exception {
		File dir = Files.createTempDirectory("recordreplay").toFile();
		properties(dir, "record");
		// The directory that holds automation.properties is both the working directory and the
		// first class path entry.
		DisplayRun run = new DisplayRun(ConsoleDemo.class, dir, dir);
		try {
			run.waitForScreen();
			run.type("ANN");
			run.key(KeyEvent.VK_TAB);
			run.type("PARIS");
			run.key(KeyEvent.VK_ENTER);
			run.waitForScreen();
			run.key(KeyEvent.VK_ENTER);
			run.waitForScreen();
			// Ctrl+S takes the snapshot while the menu is shown. It is the first one, so the
			// script names eglsnapshot001.txt.
			run.key(KeyEvent.VK_CONTROL, KeyEvent.VK_S);
			run.type("q");
			run.waitForScreen();
			run.type("y");
			assertEquals(run.output(), 0, run.waitFor());
		}
		finally {
			run.end();
		}
		File scenario = new File(dir, "console");
		String script = new String(Files.readAllBytes(new File(scenario, "automation.script").toPath()), "ISO-8859-1");
		assertTrue(script, script.contains("<snapshot eglsnapshot001.txt>"));

		// The same file is overwritten in replay mode, which points at the same scenario folder.
		properties(dir, "replay");
		DisplayRun replay = new DisplayRun(ConsoleDemo.class, dir, dir);
		try {
			// No keys are typed here: replay types the recorded keys itself, so the test only
			// waits.
			assertEquals(replay.output(), 0, replay.waitFor());
			assertEquals("name=ANN city=PARIS\nkey=y\n", replay.output());
		}
		finally {
			replay.end();
		}
		String log = new String(Files.readAllBytes(new File(scenario, "automation.log").toPath()), "ISO-8859-1");
		// The log must show that the snapshot comparison took place and that it did not fail.
		assertTrue(log, log.contains("Comparing display to snapshot 'eglsnapshot001.txt'") && !log.contains("COMPARE FAILED"));
	}
}
