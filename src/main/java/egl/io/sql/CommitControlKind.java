package egl.io.sql;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the commit control of a database connection (2: the program commits; 1 would be autocommit, 3 no commits by the runtime).
 */
public class CommitControlKind {
	/**
	 * The only value defined here. It is a shared item, so setValue on it affects every user.
	 */
	public static final IntValue noAutoCommit = value("noAutoCommit", 2);

	private CommitControlKind() {
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
