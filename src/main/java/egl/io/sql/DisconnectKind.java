package egl.io.sql;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of when a database connection is closed: 0 explicitly, 1 after each commit or rollback, 2 after a commit that leaves no holdable cursor open.
 */
public class DisconnectKind {
	/**
	 * The only value defined here. It is a shared item, so setValue on it affects every user.
	 */
	public static final IntValue explicit = value("explicit", 0);

	private DisconnectKind() {
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
