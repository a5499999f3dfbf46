/*
 * Supplies console display text as a resource bundle, mapping each lookup key to its string.
 */
package com.ibm.javart.v6.forms.console;

import java.util.ListResourceBundle;

public class ConsoleStrings extends ListResourceBundle {

	private static final Object[][] contents = {
				{ "OkKey", "OK" },
				{ "CancelKey", "Cancel" } ,
				{ "STR_ELIPSIS", " ... " } ,
				{ "STR_SELECT", "SELECT" }
	};

	/**
	 * ListResourceBundle calls this to build its key lookup table.
	 */
	protected Object[][] getContents() {
		return contents;
	}
}
