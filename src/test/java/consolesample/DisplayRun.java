package consolesample;

import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeTrue;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import example.DemoRun;

/**
 * A UI example run as a user runs it, on the display that DISPLAY names (Xvfb in CI): the program
 * is started in a child JVM, and keys are typed on the display as a keyboard types them.
 */
public class DisplayRun {

	/**
	 * Only the top-left 800 by 600 pixels are captured, so the window has to appear inside that
	 * area.
	 */
	private static final Rectangle AREA = new Rectangle(0, 0, 800, 600);

	private final Process process;
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private final Thread reader;
	private final Robot robot;
	private BufferedImage screen;

	/** Starts a main class in a working directory, with a folder (or null) before the build's class path. */
	public DisplayRun(Class main, File dir, File classpathFirst) throws Exception {
		// Without a display the test is skipped, not failed.
		assumeTrue("a display is needed (DISPLAY)", System.getenv("DISPLAY") != null && !GraphicsEnvironment.isHeadless());
		robot = new Robot();
		// Each robot event is followed by a 40 ms pause, so the child can keep up with the keys.
		robot.setAutoDelay(40);
		// This capture is taken before the child starts. It is the baseline the first
		// waitForScreen must see change.
		screen = robot.createScreenCapture(AREA);
		// Standard error is merged into the output, so one reader drains both streams and output()
		// shows both.
		process = new ProcessBuilder(DemoRun.command(classpathFirst, main.getName())).directory(dir).redirectErrorStream(true).start();
		final InputStream in = process.getInputStream();
		reader = new Thread() {
			public void run() {
				byte[] buffer = new byte[4096];
				try {
					for (int n; (n = in.read(buffer)) > 0;) {
						// Synchronized because output() reads the buffer from the test thread.
						synchronized (output) {
							output.write(buffer, 0, n);
						}
					}
				}
				catch (Exception e) {
					// the program ended
				}
			}
		};
		// A daemon thread, so a blocked read cannot keep the test JVM alive.
		reader.setDaemon(true);
		reader.start();
	}

	/**
	 * Waits until the screen has changed and then stayed the same for one and a half seconds:
	 * the program's window is up and waits for keys.
	 */
	public void waitForScreen() throws Exception {
		BufferedImage before = screen;
		boolean changed = false;
		// Captures are 200 ms apart, so 8 unchanged captures in a row (1600 ms) are needed to
		// reach 1500.
		for (long still = 0; still < 1500; Thread.sleep(200)) {
			assertFalse("the program ended: " + output(), !process.isAlive());
			BufferedImage now = robot.createScreenCapture(AREA);
			if (same(now, screen)) {
				still += 200;
			}
			else {
				still = 0;
			}
			changed |= !same(now, before);
			screen = now;
			// Until the screen differs from the one at entry, stillness does not count. This stops
			// a wait right after a key from ending on the old screen.
			if (!changed) {
				still = 0;
			}
		}
	}

	/** Equal but for a few pixels (a blinking cursor). */
	private static boolean same(BufferedImage a, BufferedImage b) {
		int[] pa = a.getRGB(0, 0, a.getWidth(), a.getHeight(), null, 0, a.getWidth());
		int[] pb = b.getRGB(0, 0, b.getWidth(), b.getHeight(), null, 0, b.getWidth());
		int differ = 0;
		for (int i = 0; i < pa.length; i++) {
			if (pa[i] != pb[i]) {
				differ++;
			}
		}
		// Fewer than 300 of the 480000 pixels may differ.
		return differ < 300;
	}

	/** The last picture of the screen taken by waitForScreen. */
	public BufferedImage screen() {
		return screen;
	}

	/** Types text: letters, digits and spaces. */
	public void type(String text) {
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isUpperCase(c)) {
				// Shift is held down with the key for an upper-case letter. Other shifted
				// characters are not handled.
				key(KeyEvent.VK_SHIFT, KeyEvent.getExtendedKeyCodeForChar(c));
			}
			else {
				key(KeyEvent.getExtendedKeyCodeForChar(c));
			}
		}
	}

	/** Presses keys together (modifiers first) and lets them go. */
	public void key(int... codes) {
		for (int i = 0; i < codes.length; i++) {
			robot.keyPress(codes[i]);
		}
		// Keys are released in reverse order, so the modifiers come up last.
		for (int i = codes.length - 1; i >= 0; i--) {
			robot.keyRelease(codes[i]);
		}
	}

	/** Waits for the program to end and for its output to be read (up to ten seconds more); its exit status. */
	public int waitFor() throws Exception {
		if (!process.waitFor(60, java.util.concurrent.TimeUnit.SECONDS)) {
			// After 60 seconds the child is destroyed, and the waitFor below returns the status of
			// the killed process.
			process.destroy();
		}
		int status = process.waitFor();
		// The join lets the reader finish copying what the program wrote before it ended.
		reader.join(10000);
		return status;
	}

	public String output() {
		synchronized (output) {
			// Carriage returns are removed so that output with CRLF line ends matches "\n".
			return output.toString().replace("\r", "");
		}
	}

	public void end() {
		process.destroy();
	}
}
