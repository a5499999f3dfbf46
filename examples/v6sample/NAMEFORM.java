package v6sample;

import com.ibm.javart.v6.App;
import com.ibm.javart.v6.Cha;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.format.EGLChaItemFormat;
import com.ibm.javart.v6.forms.TextForm;
import com.ibm.javart.v6.forms.TuiField;
import com.ibm.javart.v6.forms.TuiPresentationProperties;

/**
 * Text form NAMEFORM of the form group V6FORMS, in the form the generator gives a text form of the
 * v6 runtime: a fixed form of 24 rows and 80 columns whose variable fields are the items of the
 * form record (NAME CHA(20), CITY CHA(20), MSG CHA(60)) and whose constant fields are its labels.
 *
 *   row 2:  "Name:" NAME      row 3:  "City:" CITY      row 24: MSG (the message field)
 */
public class NAMEFORM extends TextForm {

	public Cha NAME;
	public Cha CITY;
	public Cha MSG;

	public TuiField ezeNAME;
	public TuiField ezeCITY;
	public TuiField ezeMSG;

	public NAMEFORM(App app) throws JavartException {
		// The 100 matches the items below: NAME at 0, CITY at 20 and MSG at 40, with lengths 20,
		// 20 and 60.
		super("NAMEFORM", app, 3, 100);
		setFormGroupClassName("v6sample.V6FORMS");
		setPosition(1, 1);
		setSize(24, 80);
		NAME = new Cha("NAME", app, this, 1, 1, 20, 0, 0, 20);
		CITY = new Cha("CITY", app, this, 1, 1, 20, 0, 20, 20);
		MSG = new Cha("MSG", app, this, 1, 1, 60, 0, 40, 60);
		constant(2, 2, "Name:");
		constant(3, 2, "City:");
		constant(22, 2, "Enter: done   PF3: leave");
		// Variable fields start at column 8, after the 5-character labels at column 2 of the same
		// row.
		ezeNAME = variable("NAME", NAME, 2, 8, 20, TuiPresentationProperties.PROTECT_NO);
		// The cursor starts in NAME when the form is shown.
		ezeNAME.setInitialCursor(true);
		ezeCITY = variable("CITY", CITY, 3, 8, 20, TuiPresentationProperties.PROTECT_NO);
		// PROTECT_SKIP keeps the user from typing into the bottom row, and setMessageField makes
		// it the form's message field.
		ezeMSG = variable("MSG", MSG, 24, 2, 60, TuiPresentationProperties.PROTECT_SKIP);
		setMessageField(ezeMSG);
	}

	private void constant(int row, int col, String text) throws JavartException {
		TuiField field = new TuiField(this);
		field.setPosition(row, col);
		field.setCurrentValue(0, text);
		field.setIsComplete();
		addField(field);
	}

	/**
	 * Binds a form field to an item of the form record, so the item's value is shown in the field
	 * and what is typed goes into the item.
	 */
	private TuiField variable(String name, Cha item, int row, int col, int length, int protect) throws JavartException {
		EGLChaItemFormat format = new EGLChaItemFormat(item);
		format.initializeInputs(1);
		TuiField field = new TuiField(this, name, item, format);
		field.setPosition(row, col);
		field.setLength(length);
		field.setProtect(0, protect);
		// the value the field shows until the program assigns its item
		field.setCurrentValue(0, "");
		field.setIsComplete();
		addField(field);
		return field;
	}
}
