/*
 * Tracks the cursor in a console field and adds a parked state, in which the cursor sits just past
 * the field's text. park moves the visual row, column and implicit offset to that end spot, then
 * invalidates the old cell and the cursor so both are repainted. isParked checks that the offset
 * still equals that limit and unparks when it does not.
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
	public ConsoleCursorPos(ConsoleEmulator em) {
		super(em);
		this.emulator = em;
		cursorparked=false;
	}
	public ConsoleCursorPos(ConsoleCursorPos newpos) {
		super(newpos);
		this.cursorparked=newpos.cursorparked;
		this.rtField = newpos.rtField;
	}
	public GenericCursorPos copy() {
		return new ConsoleCursorPos(this);
	}
	public void backspace() throws JavartException {
		left();
	}
	public void setCurrentField(GenericField fld) {
		RtConsoleField f = (RtConsoleField)fld;
		// An extended-edit field is swapped for its extended field, so the base class and rtField
		// both point at that one.
		if (f!=null && f.isExtendedEdit())
		{
			fld = ((RtConsoleField)fld).getExtendedField();
		}
		super.setCurrentField(fld);
		rtField = (RtConsoleField)fld;
	}

	public RtConsoleField getConsoleField() {
		return this.rtField;
	}
	public boolean isParked() throws JavartException {
		if (!this.cursorparked) return false;
		boolean reversed = this.getConsoleField().isFieldReversed();
		GenericField fld = getConsoleField();
		// Normal fields: one past the last implicit offset (last offset 9 gives 10). Reversed
		// fields: one before the last line's start offset.
		int limit =reversed?fld.getLineOffset(fld.getNumLines()-1)-1:fld.getLastImplicitOffset()+1;
		if (implicitoffset!=limit)
		{
			// Any move off the limit clears the parked state as a side effect of this query.
			this.unpark();
			return false;
		} else
		return true;
	}

	public void park()
			throws JavartException {
		Point oldvispos = this.getVisualPosition();
		boolean oldcursorwide = this.isWideCursor();
		this.cursorparked=true;
		this.setIsWideCursor(false);
		RtConsoleField fld = getConsoleField();
		int currentline = fld.getNumLines();
		Point posininput =
			fld.isFieldReversed() ? 
				fld.getLinePosition(currentline-1) : 
				fld.getLinePosition(currentline-1);
		this.visualRow = posininput.y;
		// Normal fields park at the end of the last line; reversed fields park one column left of
		// its start.
		this.visualCol = posininput.x + 
			(fld.isFieldReversed()?
				-1 + 0:
				fld.getLineLength(currentline-1));
		implicitoffset = fld.isFieldReversed()?fld.getLineOffset(fld.getCurrentLine())-1:fld.getLastImplicitOffset()+1;
		// force paint of cursor
		emulator.invalidateCells(oldvispos.y, oldvispos.x, oldcursorwide ? 2 : 1);
		emulator.invalidateCursor();
			}
	public void unpark() {
		this.cursorparked=false;
	}
}
