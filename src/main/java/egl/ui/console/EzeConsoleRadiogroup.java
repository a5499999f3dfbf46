package egl.ui.console;

import com.ibm.javart.Container;
import com.ibm.javart.IntItem;
import com.ibm.javart.IntValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.StringArray;
import com.ibm.javart.operations.Assign;
import com.ibm.javart.ref.StringArrayRef;

// Console radio group widget with a list of string items.
public class EzeConsoleRadiogroup extends EzeConsoleWidget {
	private static final long serialVersionUID = 70L;

	public StringArrayRef items;

	/**
	 * Event code for a selection change, assigned once when the class
	 * is loaded.
	 */
	public final static IntValue SELECTION_005fCHANGED = new IntItem(
			"SELECTION_CHANGED", -2, "I;");

	static {
		try {
			// This is the same code, 101, that the console list uses for its selection change
			// event.
			Assign.run(null, SELECTION_005fCHANGED, 101);
		} catch (JavartException e) {
			// Ignored.
		}
	}

	protected void initProperties() throws JavartException {
		super.initProperties();
		// The array starts empty with no fixed upper bound; it is created at each property
		// initialization, so any earlier reference is replaced.
		items = new StringArrayRef("items", new StringArray("items", ezeProgram,
				0, 10, Integer.MAX_VALUE, -2, "1S;"), "1S;");
		add(items);
	}

	public String signature() {
		return "Tegl/ui/console/EzeConsoleRadiogroup;";
	}

	public EzeConsoleRadiogroup(String name, Container parent)
			throws JavartException {
		super(name, parent);
	}

	public boolean hasBinding() {
		return true;
	}
}
