/*
 * Cursor position for a 3270 terminal that tracks the current field as a Tui3270Field and tells
 * the emulator each time it changes. Up and down wrap around the screen's rows. Implicit advance
 * follows the current field when one is set; otherwise it steps one cell and snaps onto a field
 * found there.
 */
package com.ibm.javart.forms.tui;

import com.ibm.javart.JavartException;
import com.ibm.javart.forms.common.GenericCursorPos;
import com.ibm.javart.forms.common.GenericEmulator;
import com.ibm.javart.forms.common.GenericField;

import java.awt.Point;

public class Tui3270CursorPos extends GenericCursorPos {
	
	private static final long serialVersionUID = 70L;	
	
	private Tui3270TerminalEmulator emulator3270 = null;
	
	private Tui3270Field field3270 = null;
	
	public Tui3270CursorPos( Tui3270TerminalEmulator emulator )
	{
		super( emulator );
		
		emulator3270 = emulator;
	}

	public Tui3270Field get3270Field()
	{
		return field3270;
	}
	
	@Override
	public void setCurrentField( GenericField field )
	{
		// A non-null field of another type is ignored; null is accepted and clears the current
		// field.
		if( field != null )
			if( !( field instanceof Tui3270Field ) )
				return;
		
		// Returning for the same field keeps the emulator from being told about a change that did
		// not happen.
		if( field3270 == field )
			return;
	
		super.setCurrentField( field );
	
		field3270 = (Tui3270Field)field;
		
		emulator3270.setCursorField( field3270 );
	}
	
	public void up() throws JavartException {		
		Point p = getVisualPosition();
		
		int nrow = visualRow -1;
		// Rows are 1-based and wrap: moving up from row 1 on a 24-row screen lands on row 24.
		if( nrow < 1 )
			nrow = emulator3270.getRows();
		
		setVisualPosition( nrow, visualCol );
		
		// Passes the position from before the move, so the emulator is told about the cell the
		// cursor left.
		emulator.invalidateCursor( p );
	}
	
	public void down() throws JavartException {
		Point p = getVisualPosition();
		
		int nrow = visualRow + 1;
		if( nrow > emulator3270.getRows() )
			nrow = 1;
		
		setVisualPosition( nrow, visualCol );
		
		emulator.invalidateCursor( p );
	}	
	
	public void advanceImplicitPosition(boolean lastActionWasCursor) throws JavartException 
	{
		if(field3270 != null)
		{			
			if(!emulator.isBidiInput())
			{
				super.advanceImplicitPosition(lastActionWasCursor);
			}
			else
			{		
				int lastAction = emulator.checkLastAction();
				lastAction = realAction(lastAction);
				
				// With bidirectional input, a last action carrying the ACTION_LEFT bit moves the
				// position backward instead of forward.
				if((lastAction & GenericEmulator.ACTION_LEFT)!=0)
				{					
					super.retreatImplicitPosition();
				}
				else
				{
					super.advanceImplicitPosition(lastActionWasCursor);
				}
			}
		}
		else
		{			
			// With no current field, the cursor takes the cell one step ahead and moves to offset
			// 0 of any field there, or else just to that cell.
			Point test = emulator3270.getCellAtDistance( visualRow, visualCol, 1 );
		
			Tui3270Field	field = emulator3270.get3270FieldAt( test.y, test.x );
		
			if( field != null )
				setImplicitPosition( field, 0 );
			else
				setVisualPosition( test.y, test.x );
		}
	}
	
	public void backspace() throws JavartException {		
		left();
	}

}
