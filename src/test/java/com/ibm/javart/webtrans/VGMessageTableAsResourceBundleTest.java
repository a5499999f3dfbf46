package com.ibm.javart.webtrans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.MissingResourceException;

import org.junit.Test;

/**
 * The messages of a web transaction's message table, read from a resource bundle.
 */
public class VGMessageTableAsResourceBundleTest {

	/** A message table as generated: one bundle per language. */
	public static class Messages extends ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "MSG001", "Field {0} must be between {1} and {2}." },
					{ "MSG002", "Enter a customer number." } };
		}
	}

	/**
	 * Locale.GERMAN loads this bundle by the "_de" suffix; keys missing from it are found in the
	 * parent Messages.
	 */
	public static class Messages_de extends ListResourceBundle {
		protected Object[][] getContents() {
			return new Object[][] { { "MSG002", "Kundennummer eingeben." } };
		}
	}

	/**
	 * A nested class's binary name contains "$", and that is the base name ResourceBundle loads
	 * the class by.
	 */
	private static final String TABLE = Messages.class.getName();

	@Test
	public void messagesGetTheirInserts() {
		VGMessageTableAsResourceBundle table = new VGMessageTableAsResourceBundle(TABLE, Locale.ENGLISH);
		// {0}, {1} and {2} are replaced by the inserts in order.
		assertEquals("Field AGE must be between 1 and 99.",
				table.getMessage("MSG001", new Object[] { "AGE", "1", "99" }));
		// without inserts the text comes back as it is stored
		assertEquals("Field {0} must be between {1} and {2}.", table.getMessage("MSG001", null));
	}

	@Test
	public void aNewLocaleReadsTheBundleAgain() {
		VGMessageTableAsResourceBundle table = new VGMessageTableAsResourceBundle(TABLE, Locale.ENGLISH);
		assertEquals("Enter a customer number.", table.getMessage("MSG002", null));
		// Changing the locale makes the table read its bundle again.
		table.setLocale(Locale.GERMAN);
		assertEquals("Kundennummer eingeben.", table.getMessage("MSG002", null));
		// keys missing in the language bundle come from the base bundle
		assertEquals("Field A must be between 1 and 2.", table.getMessage("MSG001", new Object[] { "A", "1", "2" }));
	}

	@Test
	public void anUnknownKeyIsAMissingResource() {
		// A null locale is accepted; only the unknown key fails.
		VGMessageTableAsResourceBundle table = new VGMessageTableAsResourceBundle(TABLE, null);
		try {
			table.getMessage("NOPE", null);
			fail("no message NOPE");
		} catch (MissingResourceException expected) {
		}
	}
}
