package egl.ui;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the align property of a form field: how the text is placed in the field.
 */
public class AlignKind {
	public static final IntValue left = value("left", 1);
	public static final IntValue center = value("center", 2);
	public static final IntValue right = value("right", 3);
	public static final IntValue none = value("none", 4);

	private AlignKind() {
	}

	/**
	 * Each call builds its own named integer item. The codes here run from 1 to 4, with no 0.
	 */
	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
