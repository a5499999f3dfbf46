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

public class TextRtConsoleField extends RtConsoleField
{
	private static final long serialVersionUID = 70L;

	/**
	 * Null while the superclass constructor runs, since it is assigned only after super returns.
	 */
	TextRtConsoleForm trtform;	// cast of rtform

	public TextRtConsoleField(RtConsoleForm rtform, EzeConsoleField consolefield) throws JavartException
	{
		super(rtform, consolefield);
		trtform = (TextRtConsoleForm)rtform;

		extendedField = newInstance(this);
	}

	public TextRtConsoleField(RtConsoleField rtconsolefield)
	{
		super(rtconsolefield);
	}

	public TextRtConsoleField(EzeConsoleField consolefield, EzeWindow window)
	{
		super(consolefield, window);
	}

	/**
	 * Adds bracket text runs around each line of the field.
	 */
	protected void addFieldBrackets() throws JavartException {
		// Old runs are cleared first so repeated calls do not stack brackets.
		bracketruns.clear();

		if (trtform == null || !trtform.isShowBrackets()) {	// note: trtform may be null if invoked from superclass ctors 
			return;
		}

		if (bracketattr == null)
		{
			// Brackets copy the field attributes but are never masked or underlined.
			bracketattr = getTextAttributes().copy();
			bracketattr.setIsMasked(false);
			bracketattr.setUnderline(false);
		}

		for (int i = 0; i < getNumLines(); i++) {
			// left bracket
			Point p = new Point(getLinePosition(i));
			p.x--;	// move one position to the left
			// The left bracket sits one column before the line and is dropped if that falls left
			// of the window's first column.
			if (p.x >= getWindow().getCol()) {

				String openBracket = trtform.getOpenBracketCharacter();
				bracketruns.add(new TextRun(p.y, p.x, 1,
						openBracket, openBracket, bracketattr));
			}

			// right bracket
			p = new Point(getLinePosition(i));
			p.x = p.x + getLineLength(i);
			// The right bracket sits just past the line end; with window column 1 and 80 columns,
			// it is drawn only up to column 80.
			if (p.x <= getWindow().getCol() + getWindow().getCols() - 1) {

				String closeBracket = trtform.getCloseBracketCharacter();
				bracketruns.add(new TextRun(p.y, p.x, 1,
						closeBracket, closeBracket, bracketattr));
			}

		}
	}

	public void materialize(PresentationAttributes attr, boolean label_only) throws JavartException
	{
		super.materialize(attr, label_only);

		// rtform may still be null when invoked from superclass ctors
		boolean inputFieldCommand = !(rtform != null && rtform.isDisplaying())
		&&	getConsoleEmulator().isInputFieldCommand();

		// The extended field draws only during an input field command.
		if (inputFieldCommand && isExtendedDisplay())
		{
			extendedField.materialize();
		}

		// Brackets are only added outside input field commands and for non-array fields.
		if (!inputFieldCommand && !isArrayField())
		{
			addFieldBrackets();
		}

		if (rtform != null)
		{
			resetLayout();

			TextRtConsoleForm trtform = (TextRtConsoleForm)rtform;
			trtform.addTextRuns(bracketruns);
			trtform.addTextRuns(getRuns(label_only));

			// Suppress text past the last field string position
			int last_ii_offset = getLayout().getLastImplicitOffset();
			// The value is cut after the last offset the layout shows; with offset 9 and a
			// 15-character value, it keeps 10 characters.
			if (!isExtendedEdit()
			&&	last_ii_offset < implicitValue.length()-1)
			{
				implicitValue.setLength(last_ii_offset+1);
			}
		}

		// Label-only drawing also sends the runs to the emulator directly.
		if (label_only)
		{
			emulator.addTextRuns(bracketruns);
			emulator.addTextRuns(getRuns(label_only));
		}
	}

	// reshapes the field and redraws it when the orientation changes
	public void setFormOrientation(String orientation, boolean runHandlers)
	{
		// The strings are compared by value, and logical-value fields never
		// reshape.
		boolean orientationChanged = !Objects.equals(formOrientation, orientation)
		&&	!isLogicalValue;

		formOrientation = orientation;

		if (orientationChanged)
		{
			reshape(formOrientation);

			if (runHandlers) {
				doSwapping();
			}
			try {
				addFieldBrackets();
				materialize(null, true);
			} catch (JavartException e) {
			}
		}
	}	// setFormOrientation
}
