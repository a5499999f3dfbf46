/*
 * The layout is built in the constructor from two helpers: constant places fixed text, and
 * variable places a field bound to one of the form's CharValue items, which holds that field's
 * value.
 */
package textformsample;

import com.ibm.javart.CharItem;
import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import egl.ui.text.TextForm;
import egl.ui.text.TuiField;
import egl.ui.text.TuiFormGroup;

/**
 * A 24x80 text form: a title, the variable fields name and city (20 characters each) with their
 * labels, a message field and the line that names the keys.
 */
public class CustomerMap extends TextForm {
	private static final long serialVersionUID = 70;

	public CharValue name = new CharItem("name", -2, 20, true, "C20;");
	public CharValue city = new CharItem("city", -2, 20, true, "C20;");
	public CharValue message = new CharItem("message", -2, 60, true, "C60;");

	public CustomerMap(Program ezeProgram, TuiFormGroup group) throws JavartException {
		super(ezeProgram, "CustomerMap");
		setSize(24, 80);
		setPosition(1, 1);
		// The eight-character title at column 36 fills columns 36 to 43 of the 80.
		constant("CUSTOMER", 1, 36);
		constant("Name:", 4, 5);
		variable("name", name, 4, 12, 20);
		constant("City:", 6, 5);
		variable("city", city, 6, 12, 20);
		// At row 22, column 2, the field is 60 wide, the same length as the message item, so texts
		// of up to 60 characters fit.
		setMessageField(variable("message", message, 22, 2, 60));
		constant("Enter=Read  PF5=Print  PF3=Exit", 24, 2);
		setFormGroup(group);
	}

	/**
	 * It has no name and no item, so its text is set directly as the field's current value; like
	 * every field here, it is added to the form before being marked complete.
	 */
	private TuiField constant(String text, int row, int col) throws JavartException {
		TuiField field = new TuiField("", this, null);
		field.setPosition(row, col);
		field.setCurrentValue(0, text);
		addField(field);
		field.setIsComplete();
		return field;
	}

	private TuiField variable(String fieldName, CharValue item, int row, int col, int length) throws JavartException {
		TuiField field = new TuiField(fieldName, this, item);
		field.setPosition(row, col);
		field.setLength(length);
		addField(field);
		field.setIsComplete();
		return field;
	}
}
