package consolesample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.MenuItemRef;

import egl.ui.console.EzeMenu;
import egl.ui.console.EzeMenuItem;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The console example in its Swing window: a name is typed and Enter goes to the city, Tab after
 * the city accepts the form, Enter runs the menu's first item, q its Quit item, and y answers the
 * prompt. The window's border is drawn on the screen.
 */
public class ConsoleDemoTest {

	@Test(timeout = 120000)
	public void formMenuAndPromptTakeTheKeys() throws Exception {
		DisplayRun run = new DisplayRun(ConsoleDemo.class, Files.createTempDirectory("console").toFile(), null);
		try {
			run.waitForScreen();
			assertTrue("no border on the screen", hasLine(run.screen()));
			run.type("ANN");
			run.key(KeyEvent.VK_ENTER);
			run.type("PARIS");
			run.key(KeyEvent.VK_TAB);
			run.waitForScreen();
			run.key(KeyEvent.VK_ENTER);
			run.waitForScreen();
			run.type("q");
			run.waitForScreen();
			run.type("y");
			assertEquals(run.output(), 0, run.waitFor());
			assertEquals("name=ANN city=PARIS\nkey=y\n", run.output());
		}
		finally {
			run.end();
		}
	}

	@Test
	public void menuItemsAddedWhenTheArrayIsCreatedStay() throws Exception {
		EzeMenu menu = new EzeMenu("menu", null) {
			public void initializeMenuItems() {
				try {
					addItem(new MenuItemRef("show", new EzeMenuItem("show", null)));
				} catch (JavartException e) {
					throw new IllegalStateException(e);
				}
			}
		};
		assertEquals(1, menu.getItems().size());
	}

	/** A horizontal line of 200 light pixels: the top or bottom of a border. */
	static boolean hasLine(BufferedImage image) {
		for (int y = 0; y < image.getHeight(); y++) {
			int length = 0;
			for (int x = 0; x < image.getWidth(); x++) {
				length = (image.getRGB(x, y) & 0x808080) == 0x808080 ? length + 1 : 0;
				if (length >= 200) {
					return true;
				}
			}
		}
		return false;
	}
}
