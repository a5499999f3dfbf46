package egl.io.sql;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the isolation level of a database connection: the JDBC levels, or -1 to keep the driver's.
 */
public class IsolationLevelKind {
	/**
	 * -1 is not a JDBC level. 4 and 8 equal TRANSACTION_REPEATABLE_READ and
	 * TRANSACTION_SERIALIZABLE in java.sql.Connection.
	 */
	public static final IntValue default_ = value("default", -1);
	public static final IntValue repeatableRead = value("repeatableRead", 4);
	public static final IntValue serializableTransaction = value("serializableTransaction", 8);

	private IsolationLevelKind() {
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
