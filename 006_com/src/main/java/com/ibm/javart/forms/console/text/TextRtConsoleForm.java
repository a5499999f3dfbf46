package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleLabel;

import egl.ui.console.ConsoleForm;

import java.util.ArrayList;
import java.util.List;

/**
 * EGL runtime console form class
 */
public class TextRtConsoleForm extends RtConsoleForm {

	private static final long serialVersionUID = 70;

	/**
	 * Construction given form definition
	 * 
	 * @param cform
	 *            the form definition
	 * @throws JavartException
	 */
	public TextRtConsoleForm(ConsoleForm cform) throws JavartException {
		super(cform);
	}

	/**
	 * Computes and returns an array list of text runs for all labels &
	 * implicit text runs for fields in this form.
	 * 
	 * @return returnlist the list of text runs
	 * 
	 * @throws JavartException
	 */
	public List getTextRuns() throws JavartException {
		// Label runs come first in the list, followed by the runs of every field, in definition
		// order.
		ArrayList returnlist = new ArrayList();
		RtConsoleLabel label;
		for (int i = 0; i < labels.size(); i++) {
			label = (RtConsoleLabel) labels.get(i);
			returnlist.addAll(label.getTextRuns());
		}

		RtConsoleField field;
		for (int i = 0; i < fields.size(); i++) {
			field = (RtConsoleField) fields.get(i);
			returnlist.addAll(field.getRuns());
		}

		return returnlist;
	}

	/**
	 * Adds a single implicit text run to our window
	 * 
	 * @param run
	 *            the text run to be added
	 */
	public void addTextRun(TextRun run) throws JavartException {
		getWindow().addTextRun(run);
	}

	/**
	 * Adds all text runs in the given list to the window for this form
	 * 
	 * @param runs
	 *            the list of text runs to be added
	 */
	public void addTextRuns(List runs) throws JavartException {
		getWindow().addTextRuns(runs);
	}

	public boolean isShowBrackets() {
		return consoleform.isShowBrackets();
	}

	/**
	 * Without an explicit bracket in the form definition, the default is mirrored for
	 * right-to-left forms: "[" normally, "]" for RTL. getOrientation must not return null here.
	 */
	public String getOpenBracketCharacter() {
		String bracket = consoleform.getOpenBracket();
		if (bracket == null) {
			if (!getOrientation().equalsIgnoreCase("RTL"))
				bracket = "[";
			else
				bracket = "]";
		}
		return bracket;
	}

	/**
	 * Mirror of getOpenBracketCharacter: "]" normally, "[" for RTL, unless the definition names a
	 * bracket.
	 */
	public String getCloseBracketCharacter() {
		String bracket = consoleform.getCloseBracket();
		if (bracket == null) {
			if (!getOrientation().equalsIgnoreCase("RTL"))
				bracket = "]";
			else
				bracket = "[";
		}
		return bracket;
	}

	public void setOrientation(String orientation, boolean doingSubfields) throws JavartException {
		// The form definition gets the new orientation before the superclass, the labels and the
		// array fields are updated.
		consoleform.setOrientation(orientation);
		super.setOrientation(orientation, doingSubfields);

		if (labels != null) {
			for (int i = 0; i < labels.size(); i++)
				((RtConsoleLabel) labels.get(i)).setFormOrientation(orientation, doingSubfields);
		}

		// A form without array fields stops after updating its labels.
		if (getArrayFields() == null)
			return;

		List<GenericField> fields = getArrayFields();

		for (GenericField gf : fields)
			gf.setFormOrientation(orientation, doingSubfields);

	}

}
