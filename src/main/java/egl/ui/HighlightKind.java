/*
 * The highlight codes as static IntValue fields, each an IntItem named after its field and set
 * when the class loads to a code from 0 to 3.
 */
package egl.ui;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the highlight property of a field.
 */
public class HighlightKind {
	public static final IntValue noHighlight = value("noHighlight", 0);
	public static final IntValue blink = value("blink", 1);
	public static final IntValue reverse = value("reverse", 2);
	public static final IntValue underline = value("underline", 3);

	private HighlightKind() {
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
