/*
 * Tracks the console cursor inside a field and adds a parked state where the cursor sits just past
 * the field's last cell, or just before it for reversed fields. park moves the cursor there and
 * marks it; isParked confirms that the offset still matches and unparks otherwise.
 */
package com.ibm.javart.forms.console;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericCursorPos;
import com.ibm.javart.forms.common.GenericField;

import java.awt.Point;

public class ConsoleCursorPos extends GenericCursorPos {

	private static final long serialVersionUID = 70L;

	private RtConsoleField rtField;
	private boolean cursorparked;

	public ConsoleCursorPos(ConsoleEmulator emulator) {
		super(emulator);
		this.emulator = emulator;
		cursorparked = false;
	}

	public ConsoleCursorPos(ConsoleCursorPos other) {
		super(other);
		this.cursorparked = other.cursorparked;
		this.rtField = other.rtField;
	}

	public GenericCursorPos copy() {
		return new ConsoleCursorPos(this);
	}

	public void backspace() throws JavartException {
		left();
	}

	public void setCurrentField(GenericField field) {
		RtConsoleField rtfield = (RtConsoleField)field;
		// In extended edit the cursor follows the extended field instead; any field that is not an
		// RtConsoleField fails the cast.
		if (rtfield != null && rtfield.isExtendedEdit())
			field = rtfield.getExtendedField();
		super.setCurrentField(field);
		rtField = (RtConsoleField)field;
	}

	public RtConsoleField getConsoleField() {
		return rtField;
	}

	public boolean isParked() throws JavartException {

		if (!cursorparked) return false;
		
		boolean isFieldReversed = getConsoleField().isFieldReversed();
		RtConsoleField fld = getConsoleField();
		int parkPos = !isFieldReversed ? fld.getLastImplicitOffset() + 1 : fld.getLineOffset(fld.getNumLines() - 1) - 1;
		// If the offset has moved off the park position since park, the parked flag is cleared.
		if (implicitoffset != parkPos)
		{
			unpark();
			return false;
		}
		
		return true;
	}

	public void park() throws JavartException {
		Point oldcursor = getVisualPosition();
		boolean waswide = isWideCursor();
		cursorparked = true;
		setIsWideCursor(false);

		// offset is last position on last line...
		RtConsoleField fld = getConsoleField();
		int numlines = fld.getNumLines();
		Point linepos = fld.getLinePosition(numlines - 1);
		visualRow = linepos.y;
		// For a last line starting at column 10 with length 5, the cursor goes to column 15; a
		// reversed field puts it at column 9.
		visualCol = linepos.x + (!fld.isFieldReversed() ? fld.getLineLength(numlines - 1) : -1);
		implicitoffset = !fld.isFieldReversed() ? fld.getLastImplicitOffset() + 1 : fld.getLineOffset(fld
				.getCurrentLine()) - 1;
		// The old cursor cells, two when the cursor was wide, are redrawn so it doesn't stay on
		// screen.
		emulator.invalidateCells(oldcursor.y, oldcursor.x, waswide ? 2 : 1);
		emulator.invalidateCursor();
	}

	public void unpark() {
		cursorparked = false;
	}

}
