package textformsample;

import static org.junit.Assert.assertEquals;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import consolesample.DisplayRun;

/**
 * The text-form example on the Swing 3270 terminal, in an empty working directory: the program
 * converses its form until PF3 and reads the event key of each converse; PF5 prints the print
 * form, which goes to the file of the resource association (customers.txt).
 */
public class TextFormDemoTest {

	/**
	 * The timeout stops a screen that never appears from hanging the build.
	 */
	@Test(timeout = 120000)
	public void formIsConversedAndTheEventKeyRead() throws Exception {
		// An empty temporary directory keeps files of earlier runs out of the test.
		DisplayRun run = new DisplayRun(TextFormDemo.class, Files.createTempDirectory("textform").toFile(), null);
		try {
			run.waitForScreen();
			run.type("ANN");
			run.key(KeyEvent.VK_TAB);
			run.type("PARIS");
			run.key(KeyEvent.VK_ENTER);
			// The form must be conversed again before PF3, or the key arrives between converses.
			run.waitForScreen();
			run.key(KeyEvent.VK_F3);
			assertEquals(run.output(), 0, run.waitFor());
			assertEquals("ENTER name=ANN city=PARIS\nPF3\n", run.output());
		}
		finally {
			// The terminal is closed even when an assertion fails.
			run.end();
		}
	}

	@Test(timeout = 120000)
	public void printFormGoesToTheFileOfTheResourceAssociation() throws Exception {
		File dir = Files.createTempDirectory("printform").toFile();
		DisplayRun run = new DisplayRun(TextFormDemo.class, dir, null);
		try {
			run.waitForScreen();
			run.type("BOB");
			run.key(KeyEvent.VK_TAB);
			run.type("ROME");
			run.key(KeyEvent.VK_F5);
			run.waitForScreen();
			run.key(KeyEvent.VK_F3);
			assertEquals(run.output(), 0, run.waitFor());
			assertEquals("PF5 name=BOB city=ROME\nPF3\n", run.output());
		}
		finally {
			run.end();
		}
		// each field after the attribute position it is placed at; a form feed ends the page
		assertEquals(" CUSTOMER RECORD\n\n Name:  BOB\n City:  ROME\f\n",
			new String(Files.readAllBytes(new File(dir, "customers.txt").toPath()), "ISO-8859-1").replace("\r", ""));
	}
}
