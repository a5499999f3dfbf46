/*
 * The intensity codes as static IntValue fields, each an IntItem named after its field and set
 * when the class loads to a code from 0 to 3.
 */
package egl.ui;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * Values of the intensity property of a field.
 */
public class IntensityKind {
	public static final IntValue normalIntensity = value("normalIntensity", 0);
	public static final IntValue bold = value("bold", 1);
	public static final IntValue dim = value("dim", 2);
	public static final IntValue invisible = value("invisible", 3);

	private IntensityKind() {
	}

	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
