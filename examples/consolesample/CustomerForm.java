/*
 * Builds a console form of two static labels and two named input fields. The constructor sets the
 * form size first and then creates each field through one of two helpers, which position an
 * EzeConsoleField, set its length, wrap it in a ConsoleFieldRef and register it with add, so the
 * form holds its four fields in the order added.
 */
package consolesample;

import com.ibm.javart.JavartException;
import com.ibm.javart.ref.ConsoleFieldRef;
import com.ibm.javart.resources.Program;

import egl.ui.console.ConsoleForm;
import egl.ui.console.EzeConsoleField;

/**
 * A console form of 4 rows and 40 columns: the labels "Name:" and "City:" and the two input
 * fields name and city (20 characters each) beside them.
 */
public class CustomerForm extends ConsoleForm {
	private static final long serialVersionUID = 70;

	public ConsoleFieldRef nameLabel;
	public ConsoleFieldRef cityLabel;
	public ConsoleFieldRef name;
	public ConsoleFieldRef city;

	public CustomerForm(Program ezeProgram) throws JavartException {
		super(ezeProgram, "customerForm");
		setSize(4, 40);
		nameLabel = label("Name:", 1, 2);
		cityLabel = label("City:", 3, 2);
		// Input fields start at column 10, so a 20-column field ends at column 29, inside the
		// form's 40 columns.
		name = field("name", 1, 10, 20);
		city = field("city", 3, 10, 20);
	}

	private ConsoleFieldRef label(String text, int row, int col) throws JavartException {
		EzeConsoleField field = new EzeConsoleField(null, this);
		field.setPosition(row, col);
		// A label is exactly as long as its text: "Name:" at column 2 takes 5 columns and ends at
		// column 6, before the input field.
		field.setLength(text.length());
		field.setValue(text);
		// Labels carry a null field name and an empty reference name; only input fields are named.
		ConsoleFieldRef ref = new ConsoleFieldRef("", field);
		add(ref);
		return ref;
	}

	private ConsoleFieldRef field(String fieldName, int row, int col, int length) throws JavartException {
		EzeConsoleField field = new EzeConsoleField(fieldName, this);
		field.setPosition(row, col);
		field.setLength(length);
		ConsoleFieldRef ref = new ConsoleFieldRef(fieldName, field);
		add(ref);
		return ref;
	}
}
