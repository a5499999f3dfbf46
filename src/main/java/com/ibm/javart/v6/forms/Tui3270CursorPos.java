/*
 * Keeps a cursor on a 3270 terminal emulator in step with the emulator's current field, and moves
 * the cursor by rows with wraparound. When no field is current, a forward step asks the emulator
 * for the next cell and lands on the start of a field there or on the bare cell.
 */
package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.forms.common.GenericCursorPos;
import com.ibm.javart.v6.forms.common.GenericField;

import java.awt.Point;

public class Tui3270CursorPos extends GenericCursorPos {
    private Tui3270TerminalEmulator emulator3270 = null;
    private Tui3270Field field3270 = null;
    
    public Tui3270CursorPos(Tui3270TerminalEmulator emu3270) {
        super(emu3270);
        emulator3270 = emu3270;
    } //constructor
    
	public Tui3270Field get3270Field() {
        return field3270;
    }
    
	public void setCurrentField(GenericField f) {
	    // Fields that are not Tui3270Field are ignored, while null passes through and resets the
	    // current field.
	    if ( f != null && (! (f instanceof Tui3270Field) ) ) return;
	    
	    // The parent class and the emulator are updated only when the field actually changes.
	    if ( field3270 != f ) {
			super.setCurrentField(f);
	        field3270 = (Tui3270Field) f;
		    emulator3270.setCursorField(field3270);
		}
	}
	
    //move cursor up one row
	public void up() throws JavartException {
		int row = visualRow - 1;
		// Rows count from 1, so on a 24-row emulator up from row 1 goes to row 24, and down from
		// row 24 goes back to row 1.
		if (row < 1) 
		    row = emulator3270.getRows();
		setVisualPosition(row, visualCol);
	}
    
    //move cursor down one row
	public void down() throws JavartException {
		int row = visualRow + 1;
		if (row > emulator3270.getRows()) 
		    row = 1;
		setVisualPosition(row, visualCol);
	}
    
    //advance cursor along with "field watermarks"
	public void advanceImplicitPosition( boolean iscursorkey ) throws JavartException {
        if ( field3270 != null ) {
            super.advanceImplicitPosition( iscursorkey );
            return;
        }
    
        Point p = emulator3270.getCellAtDistance( visualRow, visualCol, 1 );
        Tui3270Field f = emulator3270.get3270FieldAt( p.y, p.x );

        if ( f != null )
            setImplicitPosition( f, 0 );
        else
            setVisualPosition( p.y, p.x );
    }
    
    //move cursor back one position
	public void backspace() throws JavartException {
		retreatImplicitPosition();
	}    
}
