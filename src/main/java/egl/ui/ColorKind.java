/*
 * The color codes as static IntValue fields, each an IntItem named after its field and set when
 * the class loads to a fixed code, from 0 for defaultColor up to 10 for none.
 */
package egl.ui;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the color property of a field or window.
 */
public class ColorKind {
	public static final IntValue defaultColor = value("defaultColor", 0);
	public static final IntValue black = value("black", 1);
	public static final IntValue blue = value("blue", 2);
	public static final IntValue green = value("green", 3);
	public static final IntValue magenta = value("magenta", 4);
	public static final IntValue red = value("red", 5);
	public static final IntValue cyan = value("cyan", 6);
	public static final IntValue yellow = value("yellow", 7);
	public static final IntValue white = value("white", 8);
	public static final IntValue unspecified = value("unspecified", 9);
	public static final IntValue none = value("none", 10);

	private ColorKind() {
	}

	/**
	 * Makes a new item on each call, so no two fields share one item.
	 */
	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
