package egl.ui.jsf;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the scope property of a JSF handler: where its bean is kept between requests.
 */
public class ScopeKind {
	/**
	 * typeOf matches only the numbers 1 to 3; typeOf(0) or typeOf(4) returns null.
	 */
	public static final IntValue request = value("request", 1);
	public static final IntValue session = value("session", 2);
	public static final IntValue application = value("application", 3);

	private ScopeKind() {
	}

	/**
	 * Returns the constant whose value is kind, or null when no constant has that value.
	 */
	public static IntValue typeOf(int kind) {
		// Each constant is a settable item, so these tests use its current value, not a fixed
		// number.
		if (kind == request.getValue()) {
			return request;
		}
		if (kind == session.getValue()) {
			return session;
		}
		if (kind == application.getValue()) {
			return application;
		}
		return null;
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
