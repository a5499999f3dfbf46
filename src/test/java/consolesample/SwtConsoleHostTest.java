package consolesample;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The console example in the SWT window that the host's display type 2 chooses: the form's text
 * widgets, the menu's buttons and the prompt take the same keys as in the Swing window.
 */
public class SwtConsoleHostTest {

	@Test(timeout = 120000)
	public void formMenuAndPromptTakeTheKeysInTheSwtWindow() throws Exception {
		DisplayRun run = new DisplayRun(SwtConsoleHost.class, Files.createTempDirectory("swtconsole").toFile(), null);
		try {
			run.waitForScreen();
			run.type("BOB");
			run.key(KeyEvent.VK_ENTER);
			run.type("ROME");
			run.key(KeyEvent.VK_TAB);
			run.waitForScreen();
			run.key(KeyEvent.VK_ENTER);
			run.waitForScreen();
			run.type("q");
			run.waitForScreen();
			// "n" answers the prompt, unlike the "y" in the Swing test, so the answer can be seen
			// in the output.
			run.type("n");
			assertEquals(run.output(), 0, run.waitFor());
			// SWT can print a session-manager line into the merged output, so that line is removed
			// before comparing.
			assertEquals("name=BOB city=ROME\nkey=n\n", run.output().replaceAll("(?m)^SWT SessionManagerDBus.*\n", ""));
		}
		finally {
			run.end();
		}
	}
}
