package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.arrays.DynamicArray;
import com.ibm.javart.forms.common.KeyObject;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;
import com.ibm.javart.forms.console.RtScreenArray;

import egl.ui.console.OpenuiOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * EGL Console Screen Array Element
 */
public class TextRtScreenArray extends RtScreenArray {

	private static final long serialVersionUID = 70;

	/**
	 * Cumulative array runs to be added to window
	 */
	private ArrayList runs = new ArrayList();

	/**
	 * Construction given all the data
	 * 
	 * @param form
	 *            the parent form
	 * @param name
	 *            the name of this screen array
	 * @param screenArrayFields
	 *            the defined runUnitVariable list of the managing program
	 * @param recordArray
	 *            the Form Array data source for this screen array
	 * @param cmdOptions
	 *            the options for the command to display and control this array
	 * @throws JavartException
	 */
	public TextRtScreenArray(RtConsoleForm form, String name, List screenArrayFields, DynamicArray recordArray,
		OpenuiOptions cmdOptions) throws JavartException {
		super(form, name, screenArrayFields, recordArray, cmdOptions);
	}

	@Override
	protected void materialize() throws JavartException {
		// adjust for a new current row, if necessary
		scrollToShowRow(getCurrentArrayRow());

		if (!needsRebuild())
			return;

		// empty the list of runs for the array for start the rebuilding process
		runs.clear();

		// perform action for each row needing rebuild
		for (int screenRow = 0; screenRow < getNumScreenRows(); screenRow++) {
			if (!rowNeedsRebuild(screenRow)) {
				continue;
			}

			// perform action for each field needing rebuild in this row
			int arrayRow = (screenRow + getFirstVisibleRow());
			boolean isCurrentArrayRow = false;
			// The current row is highlighted only while an open UI command is still running and a
			// select attribute exists.
			if (getOpenuiCmd() != null && !getOpenuiCmd().isTerminated() &&
					arrayRow == getCurrentArrayRow()
					&& getSelectAttr() != null) {
				isCurrentArrayRow = true;
			}

			for (int screenCol = 0; screenCol < getNumScreenCols(); screenCol++) {
				RtConsoleField consFld = getField(screenRow, screenCol);
				consFld.resetAttributes();
				if (isCurrentArrayRow) {
					// The override must be in place before the field materializes, and it is
					// cleared after each field so it does not carry into the next field or other
					// output.
					getConsoleLib().setAttributeOverride(getSelectAttr());
				} else if (getAttr() != null) {
					getConsoleLib().setAttributeOverride(getAttr());
				}

				consFld.initSubfields();
				consFld.materialize(true);
				consFld.refreshValue(true);

				TextRun.mergeTextRuns(runs, consFld.getRuns());

				// turn off and remove the attrs for this field
				getConsoleLib().setAttributeOverride(null);
			}
		}

		// The flags are reset only after every marked row has been rebuilt.
		resetRebuildFlags();
	}

	protected boolean letCurrentFieldHandleKey(KeyObject keyStroke) throws JavartException {
		RtConsoleField currentFld = getCurrentField();
		if (currentFld != null && currentFld.processKeystroke(keyStroke)) {
			int status = currentFld.getInputStatus();
			// The status is read and then reset to 1 before the move, so a 2 or a 3 moves the
			// cursor once. Any other status means the key was taken without moving.
			currentFld.setInputStatus(RtConsoleField.ACTIVE);
			switch (status) {
			case RtConsoleField.NEXT_FIELD:
				nextField();
				break;
			case RtConsoleField.PREV_FIELD:
				prevField();
				break;
			}
			return true;
		} else {
			return false;
		}

	}

	protected void rebuildDisplay() throws JavartException {
		super.rebuildDisplay();
		// add all the runs to our window so they display
		getForm().getWindow().addTextRuns(runs);
	}
}
