package com.ibm.javart.forms.console.text;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.TextRun;
import com.ibm.javart.forms.console.RtConsoleField;
import com.ibm.javart.forms.console.RtConsoleForm;

import egl.ui.console.EzeConsoleField;
import egl.ui.console.EzeWindow;
import egl.ui.console.PresentationAttributes;

import java.awt.Point;
import java.util.Objects;

/**
 * EGL Runtime Console Form Field
 */
public class TextRtConsoleField extends RtConsoleField {


	private static final long serialVersionUID = 70;

	TextRtConsoleForm trtform;

	/**
	 * Construction given parent form and field definition
	 * 
	 * @param form
	 *            the parent form
	 * @param fld
	 *            the field definition
	 * @throws JavartException
	 */
	public TextRtConsoleField(RtConsoleForm form, EzeConsoleField fld) throws JavartException {
		super(form, fld);
		// The form must be a TextRtConsoleForm or this cast fails. The other two constructors
		// leave trtform null, so such fields never get brackets.
		trtform = (TextRtConsoleForm) form;
		extendedField = RtConsoleField.newInstance(this);
	}

	/**
	 * Copy construction
	 * 
	 * @param source
	 *            source field for copy
	 */
	public TextRtConsoleField(RtConsoleField source) {
		super(source);
	}

	/**
	 * Construction given a field definition independent of a form, and a side
	 * window
	 * 
	 * @param fld
	 *            the field definition
	 * @param parent
	 *            the parent open UI window
	 */
	public TextRtConsoleField(EzeConsoleField fld, EzeWindow parent) {
		super(fld, parent);
	}

	/**
	 * Rebuilds the bracket runs from scratch on every call so repeated calls do not pile up runs.
	 * The list is left empty when there is no text form or the form hides brackets.
	 */
	protected void addFieldBrackets() throws JavartException {

		bracketruns.clear();
		if ((trtform == null) || (trtform.isShowBrackets() == false)) {
			return;
		}

		// try to share the attrs with other bracket runs
		if (bracketattr == null) {
			// Created once and then reused by every bracket run of this field. Masking and
			// underline are turned off so the bracket character is drawn plainly, whatever the
			// field text uses.
			bracketattr = getTextAttributes().copy();
			bracketattr.setIsMasked(false);
			bracketattr.setUnderline(false);
		}

		Point pos;
		for (int i = 0; i < getNumLines(); i++) {
			pos = new Point(getLinePosition(i));
			// The left bracket goes in the column just before the line. It is skipped when that
			// column falls left of the window, e.g. a line starting at the window's first column.
			pos.x--;
			String bracket;

			// ADD LEFT BRACKET
			if (pos.x >= getWindow().getCol()) {
				bracket = trtform.getOpenBracketCharacter();
				bracketruns.add(new TextRun(pos.y, pos.x, 1, bracket, bracket, bracketattr));
			}

			// ADD RIGHT BRACKET
			pos = new Point(getLinePosition(i));
			// The right bracket goes in the column just after the line: a line at column 10 of
			// length 5 gets it at column 15. It is added only if that column is within the
			// window's last column, col + cols - 1.
			pos.x += getLineLength(i);
			if (pos.x <= getWindow().getCol() + getWindow().getCols() - 1) {
				bracket = trtform.getCloseBracketCharacter();
				bracketruns.add(new TextRun(pos.y, pos.x, 1, bracket, bracket, bracketattr));
			}
		}
	}

	public void materialize(PresentationAttributes attrs, boolean reshape) throws JavartException {
		// This will create the value runs for this field
		super.materialize(attrs, reshape);

		// The field counts as input only while an input command is running and its form, if any,
		// is not just being displayed.
		boolean isInputField = ((rtform == null || !rtform.isDisplaying()) && getConsoleEmulator().isInputFieldCommand());

		if (isInputField && isExtendedDisplay()) {
			extendedField.materialize();
		}

		// Input fields and array fields keep whatever bracket runs they already hold; only other
		// fields rebuild them.
		if (!isInputField && (!isArrayField())) {
			addFieldBrackets();
		}

		// if we are materializing a form, then add the runcollectiion to the
		// form
		// if we are filling in buffer, then don't draw and return
		if (rtform != null) {
			// The layout is reset before the runs are collected so they reflect the current value.
			resetLayout();
			// This local shadows the field of the same name and also requires rtform to be a
			// TextRtConsoleForm.
			TextRtConsoleForm trtform = (TextRtConsoleForm) rtform;
			trtform.addTextRuns(bracketruns);
			trtform.addTextRuns(getRuns(reshape));
			int endOffset = getLayout().getLastImplicitOffset();
			// drop implicit text past the end of the layout
			if (!isExtendedEdit()) {
				// Implicit text the layout could not place is cut off. For example, if the last
				// laid-out offset is 9 and the value has 15 characters, it is shortened to 10.
				// Extended-edit fields keep their full value.
				if (endOffset < implicitValue.length() - 1) {
					implicitValue.setLength(endOffset + 1);
				}
			}

		}

		if (reshape) {
			emulator.addTextRuns(bracketruns);
			emulator.addTextRuns(getRuns(reshape));
		}

	}

	// Needs to handle bidi orientation
	public void setFormOrientation(String value, boolean doSymSwap) {
		// The orientations are compared by value. Fields with a logical
		// value are never reshaped, but the new orientation is still stored.
		boolean changed = (!Objects.equals(this.formOrientation, value) && (!isLogicalValue));
		this.formOrientation = value;

		// if orientation has changed, call reshape
		if (changed) {
			// A reversed field flips the form direction: an "RTL" form reshapes a reversed field
			// as "LTR".
			boolean isReverseLTRorRTL = this.formOrientation.equalsIgnoreCase("RTL");
			if (isFieldReversed())
				isReverseLTRorRTL = !isReverseLTRorRTL;

			reshape(isReverseLTRorRTL ? "RTL" : "LTR");
			if (doSymSwap)
				doSwapping();
			// This method declares no checked exceptions, so a JavartException from the redraw is
			// dropped here and the orientation change still stands.
			try {
				addFieldBrackets();
				materialize(null, true);
			} catch (JavartException je) {
			}

		}
	}

}
