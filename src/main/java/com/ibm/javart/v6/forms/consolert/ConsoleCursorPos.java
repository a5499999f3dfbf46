package com.ibm.javart.v6.forms.consolert;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericCursorPos;
import com.ibm.javart.v6.forms.common.GenericField;

import java.awt.Point;

public class ConsoleCursorPos extends GenericCursorPos
{
	private RtConsoleField rtField;//runtime field the cursor is currently in
	private boolean cursorparked;//whether the cursor position is parked

	public ConsoleCursorPos(ConsoleEmulator emulator)
	{
		super(emulator);
		this.emulator = emulator;
		this.cursorparked = false;
	}

	/**
	 * Copies the parked flag and the field reference, so the copy shares the same RtConsoleField.
	 */
	public ConsoleCursorPos(ConsoleCursorPos other)
	{
		super(other);
		this.cursorparked = other.cursorparked;
		this.rtField = other.rtField;
	}

	public GenericCursorPos copy()
	{
		return new ConsoleCursorPos(this);
	}

	public void backspace() throws JavartException
	{
		left();
	}

	/**
	 * For an extended-edit field the cursor tracks the extended field instead of the field passed
	 * in.
	 */
	public void setCurrentField(GenericField field)
	{
		RtConsoleField consolefield = (RtConsoleField)field;
		if(consolefield.isExtendedEdit())
		{
			RtConsoleField renefield = consolefield.getExtendedField();
			super.setCurrentField(renefield);
			this.rtField = renefield;
			return;
		}		

		super.setCurrentField(field);
		this.rtField = (RtConsoleField)field;
	}	

	public RtConsoleField getConsoleField()
	{
		return rtField;
	}

	//if the cursor is no longer just past the end of the field, unpark and return false
	public boolean isParked() throws JavartException
	{
		if(cursorparked == false)
			return false;
		//if the park cursor is no longer at the end of the field, unpark it
		if(implicitoffset != getConsoleField().getLastImplicitOffset()+1)
		{
			this.unpark();
			return false;
		}
		return true;
	}
	
	//position this cursor just past the end of the last line of the current field
	public void park() throws JavartException
	{		
		Point oldpos = getVisualPosition();
		boolean oldwide = isWideCursor();
		
		cursorparked = true;
		setIsWideCursor(false);
		RtConsoleField parkfield = getConsoleField();
		int lasthunk = parkfield.getNumLines()-1;
		Point p = parkfield.getLinePosition(lasthunk);
		visualRow = p.y;
		visualCol = p.x+parkfield.getLineLength(lasthunk);
		implicitoffset = parkfield.getLastImplicitOffset()+1;

		// The old position is read before it changes, so the cell the cursor left is repainted at
		// the old width.
		emulator.invalidateCells(oldpos.y,oldpos.x,(oldwide ? 2 : 1));//mark the cell we left at the end
		emulator.invalidateCursor();
	}

	public void unpark()
	{
		cursorparked = false;
	}
}
