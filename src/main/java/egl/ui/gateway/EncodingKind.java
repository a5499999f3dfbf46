package egl.ui.gateway;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the dataEncoding field of a UIGatewayRecord: how the data of a UI program is sent
 * to the gateway. Zero is no value, so a record whose encoding is 0 has not been set yet.
 */
public class EncodingKind {
	public static final IntValue NONE = value("NONE", 1);
	public static final IntValue XML = value("XML", 2);
	public static final IntValue JSON = value("JSON", 3);

	private EncodingKind() {
	}

	/**
	 * Each constant is its own item with a fixed code. Codes start at 1 so that 0 still means the
	 * encoding was never set.
	 */
	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
