/*
 * The layout is built through two private helpers that work like the screen form's, but they
 * return nothing because no field is kept afterwards.
 */
package textformsample;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.text.PrintForm;
import egl.ui.text.TuiField;
import egl.ui.text.TuiFormGroup;

/**
 * A print form of 4 lines: a title and the name and city of a customer.
 */
public class CustomerPrint extends PrintForm {
	private static final long serialVersionUID = 70;

	public CharValue name = new CharItem("name", -2, 20, true, "C20;");
	public CharValue city = new CharItem("city", -2, 20, true, "C20;");

	public CustomerPrint(Program ezeProgram, TuiFormGroup group) throws JavartException {
		super(ezeProgram, "CustomerPrint");
		// Four lines of 40 columns: rows 1, 3 and 4 are used, and row 2 stays blank.
		setSize(4, 40);
		setPosition(1, 1);
		constant("CUSTOMER RECORD", 1, 1);
		constant("Name:", 3, 1);
		// Name: fills columns 1 to 5 of row 3; this 20-character field starts at column 8 and ends
		// at column 27, inside the 40-column width.
		variable("name", name, 3, 8, 20);
		constant("City:", 4, 1);
		variable("city", city, 4, 8, 20);
		setFormGroup(group);
	}

	private void constant(String text, int row, int col) throws JavartException {
		TuiField field = new TuiField("", this, null);
		field.setPosition(row, col);
		field.setCurrentValue(0, text);
		addField(field);
		field.setIsComplete();
	}

	private void variable(String fieldName, CharValue item, int row, int col, int length) throws JavartException {
		TuiField field = new TuiField(fieldName, this, item);
		field.setPosition(row, col);
		field.setLength(length);
		addField(field);
		field.setIsComplete();
	}
}
