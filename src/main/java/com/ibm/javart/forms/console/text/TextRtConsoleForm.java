/*
 * Text-mode runtime console form. It gathers display text runs from its labels and then its
 * fields, and sends runs to the form's window for drawing. It supplies the bracket characters that
 * fields draw around their lines. It also passes orientation changes on to its array fields.
 */
package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericField;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtConsoleLabel;

import egl.ui.console.ConsoleForm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	Encapsulates a runtime console form
 */
public class TextRtConsoleForm extends RtConsoleForm
{
	private static final long serialVersionUID = 70L;

	public TextRtConsoleForm(ConsoleForm consoleform) throws JavartException {
		super(consoleform);
	}

	public List getTextRuns() throws JavartException {
		ArrayList list = new ArrayList();
		// Label runs go into the list before field runs.
		for (Iterator ii = labels.iterator(); ii.hasNext();) {
			RtConsoleLabel rtlabel = (RtConsoleLabel)ii.next();
			
			list.addAll(rtlabel.getTextRuns());
		}
		for (Iterator ii = fields.iterator(); ii.hasNext();) {
			 RtConsoleField field = (RtConsoleField)ii.next();
			list.addAll(field.getRuns());
		}
		
		return list;
	}

	public void addTextRun(TextRun textrun) throws JavartException
	{
		getWindow().addTextRun(textrun);
	}

	public void addTextRuns(List list) throws JavartException {
		getWindow().addTextRuns(list);
	}
	
	public boolean isShowBrackets() {
		return consoleform.isShowBrackets();
	}

	public String getOpenBracketCharacter() {

		String openBracket = consoleform.getOpenBracket();
		// With no bracket configured, the default depends on orientation: "[" for non-RTL and "]"
		// for RTL, so the pair mirrors.
		if (openBracket == null) {
			if (!getOrientation().equalsIgnoreCase("RTL")) {
				openBracket = "[";
			} else {
				openBracket = "]";
			}
		}
		return openBracket;
	}
	
	public String getCloseBracketCharacter() {
		
		String closeBracket = consoleform.getCloseBracket();
		if (closeBracket == null) {
			if (!getOrientation().equalsIgnoreCase("RTL")) {
				closeBracket = "]";
			} else {
				closeBracket = "[";
			}
		}
		return closeBracket;
	}

	public void setOrientation(String orientation, boolean saveSwapInfo) throws JavartException {

		// The orientation is stored on the console form first, so later calls to
		// getOpenBracketCharacter and getCloseBracketCharacter see it.
		consoleform.setOrientation(orientation);
		super.setOrientation(orientation, saveSwapInfo);

		// A null array-field list means there are no array fields to update.
		if (getArrayFields() == null) {
			return;
		}
		for (Iterator i = getArrayFields().iterator(); i.hasNext(); ) {
			GenericField field = (GenericField)i.next();
			// Each array field gets saveSwapInfo as its second argument.
			field.setFormOrientation(orientation, saveSwapInfo);
		}
	}

}
