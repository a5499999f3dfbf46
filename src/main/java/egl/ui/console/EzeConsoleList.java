package egl.ui.console;

import com.ibm.javart.BooleanItem;
import com.ibm.javart.BooleanValue;
import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.StringArrayRef;

/**
 * Console list widget with a list of string items and a
 * multiple selection flag.
 */
public class EzeConsoleList extends EzeConsoleWidget {
	private static final long serialVersionUID = 70L;

	public StringArrayRef items;

	/**
	 * Multiple selection defaults to the BooleanItem's initial value until it is assigned.
	 */
	public final BooleanValue multipleSelect = new BooleanItem("multipleSelect",
			-2, "0;");

	/**
	 * Event code for a selection change, assigned once when the class
	 * is loaded.
	 */
	public static final IntValue SELECTION_005fCHANGED = new IntItem(
			"SELECTION_CHANGED", -2, "I;");

	static {
		try {
			// The event code is 101; any failure during assignment is swallowed, so the item could
			// keep its default value.
			Assign.run(null, SELECTION_005fCHANGED, 101);
		} catch (JavartException e) {
			// Ignored.
		}
	}

	protected void initProperties() throws JavartException {
		// The parent's properties are set up first, so the items array is added after whatever the
		// superclass adds.
		super.initProperties();
		// The array starts empty and allows up to Integer.MAX_VALUE elements; the 10 is passed as
		// the initial capacity argument.
		items = new StringArrayRef("items", new StringArray("items", ezeProgram,
				0, 10, Integer.MAX_VALUE, -2, "1S;"), "1S;");
		add(items);
	}

	public String signature() {
		return "Tegl/ui/console/EzeConsoleList;";
	}

	public EzeConsoleList(String name, Container parent) throws JavartException {
		super(name, parent);
	}

	public boolean hasBinding() {
		return true;
	}
}
