package egl.ui;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the protect property of a text-form field; they are the TuiPresentationProperties PROTECT_* codes.
 */
public class ProtectKind {
	/**
	 * The codes start at 1, and no constant here holds 0. Each constant is a separate named
	 * integer item.
	 */
	public static final IntValue protect = value("protect", 1);
	public static final IntValue noProtect = value("noProtect", 2);
	public static final IntValue skipProtect = value("skipProtect", 3);

	private ProtectKind() {
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
