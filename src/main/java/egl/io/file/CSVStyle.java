package egl.io.file;

import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;

/**
 * The styles of a CSV file: quoted (a field with a delimiter, quote or line
 * end is enclosed in the text qualifier, whose own occurrences are doubled)
 * or escaped (such characters are preceded by the escape character). A CSV
 * record holds one of these objects; CsvRecord compares by identity.
 */
public class CSVStyle {
	/**
	 * These are shared items. Calling setValue on one changes the value every holder sees.
	 */
	public static final IntValue quoted = value("quoted", 1);

	public static final IntValue escaped = value("escaped", 2);

	private CSVStyle() {
	}

	/**
	 * Wraps the constant in a named int item, using the same -2 null status and "I;" signature as
	 * the other items here.
	 */
	private static IntValue value(String name, int value) {
		IntItem item = new IntItem(name, -2, "I;");
		item.setValue(value);
		return item;
	}
}
