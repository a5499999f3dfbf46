package egl.ui;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the sign property of a numeric field: where the sign of the number is shown.
 */
public class SignKind {
	public static final IntValue none = value("none", 0);
	public static final IntValue leading = value("leading", 1);
	public static final IntValue trailing = value("trailing", 2);
	public static final IntValue parens = value("parens", 3);

	private SignKind() {
	}

	/**
	 * Each constant is its own named integer item. The codes run from 0 to 3, and none is 0.
	 */
	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
