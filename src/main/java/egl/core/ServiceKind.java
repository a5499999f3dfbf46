package egl.core;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the kind of a service: where a service invocation went (the
 * source of a ServiceInvocationException).
 */
public class ServiceKind {
	/**
	 * EGL (1) is the default source of a new ServiceInvocationException, and it is the only value
	 * reported as "EGL".
	 */
	public static final IntValue EGL = value("EGL", 1);
	public static final IntValue WEB = value("WEB", 2);
	public static final IntValue NATIVE = value("NATIVE", 3);
	public static final IntValue REST = value("REST", 4);

	private ServiceKind() {
	}

	/**
	 * Each constant is its own IntItem shared by every caller, and callers compare against it with
	 * getValue().
	 */
	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
