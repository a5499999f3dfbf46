package com.ibm.javart.v6.forms;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.MessageTable;
import com.ibm.javart.v6.forms.common.GenericEmulator;
import com.ibm.javart.v6.forms.common.GenericField;
import com.ibm.javart.v6.forms.common.KeyObject;
import com.ibm.javart.v6.forms.common.TextAttributes;
import com.ibm.javart.v6.forms.common.TextRun;
import com.ibm.javart.v6.forms.common.Utility;
import com.ibm.javart.v6.server.ServerApp;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class Tui3270EmulatorAdapter extends GenericEmulator
{

/**
 * The form group that owns this emulator.
 * May be null.
 */
private TuiFormGroup formgroup = null;

/**
 * The index of the floating area in the form group to which
 * this emulator is bound. The default value, 0, specifies that
 * this is not a floating emulator. A negative value yields
 * empty floating area bounds.
 */
private int floatingareanumber = 0;

/**
 * Bounds of the floating area in which this emulator runs.
 * The information is preserved here so that it is available when
 * no form group is given.
 */
private Rectangle floatingAreaBounds = null;

/**
 * The 1-based row position in the floating area.
 */
private int currentFloatingAreaPosition = 1;

/**
 * The message field associated with this 3270 screen, if any.
 */
private Tui3270Field messagefield = null;

/**
 * The current message number and text in the emulator.
 */
private short  msgnum  = -1;
private String message = null;

/**
 * Creates a new emulator of the given geometry.
 *
 * @param app 
 * @param formgroup
 *            the topmost form group.
 * @param faindex
 *            the index of the floating area to which
 *            this emulator is bound; 0 if it is not a floating emulator.
 * @param useddevsize
 * 			  actual number of rows and columns used.
 */
public Tui3270EmulatorAdapter(
	ServerApp app,
	TuiFormGroup formgroup,
	int faindex,
	Dimension useddevsize) {
	super( app, useddevsize.height,useddevsize.width);
	this.formgroup = formgroup;
	this.floatingareanumber = faindex;
	clear();
}

/**
 * Creates a new emulator of the given geometry, bound to the
 * floating area that the form group locates.
 * @param app 
 * @param formgroup
 *            the topmost form group.
 *            Also used to locate the floating area.
 * @param ispa
 *            true if the floating area is being located for a print emulator.
 * @param devsize
 * 			  number of rows and columns of the device.
 * @param minfloatsize
 *            the minimum size of the floating area.
 */
public Tui3270EmulatorAdapter(
	ServerApp app,
	TuiFormGroup formgroup,
	boolean ispa,
	Dimension devsize,
	Dimension minfloatsize)
	{
	this(app, formgroup, formgroup.getFloatingAreaIndex(ispa, devsize, minfloatsize), devsize);
	}

/**
 * Returns the topmost form group with which this emulator instance is associated.
 */
public TuiFormGroup getFormGroup()
{
	return formgroup;
}

public void clear()
{
	super.clear( true );
	setCurrentFloatingAreaPosition( 1 );
}

/**
 * Returns the field at the given device row/column.
 * If there is more than one field at this position, this method
 * returns the one whose form has the highest form stack position;
 * if several share that position, the one added first to the emulator wins.
 *
 * @return null if no field is there.
 */
public GenericField getFieldAt( int row, int col ) throws JavartException
{
	// Ignore any field whose location doesn't match.
	// If there are multiple fields, then pick the desired
	// one based upon the form stack position.
	ArrayList thefields = new ArrayList(); // list of GenericField
	GenericField thefield = null;  // last match
	for ( Iterator iter = fields.iterator(); iter.hasNext(); )
		{
		GenericField field = (GenericField)iter.next();
		if ( field.containsCell( row, col ) )
			{
			thefield = field;
			thefields.add( field );
			}
		}

	// If no match, return null.
	if ( thefield == null )
		return null;

	// If there is just one match, that's the one we want.
	if ( thefields.size() == 1 )
		return thefield;

	// Search forward for the highest match.
	int hiindex = -1;
	// Ties on form stack position keep the earlier match, since only a strictly higher position
	// replaces it; the first match sets the baseline because hiindex starts negative.
	for ( Iterator iter2 = thefields.iterator(); iter2.hasNext(); )
		{
		// This cast assumes every field added to this emulator is a Tui3270Field.
		Tui3270Field field = (Tui3270Field)iter2.next();
		Tui3270Form form = field.get3270Form();
		int zorder = Tui3270Screen.getDisplay().getFormStackPosition( form );
		if ( hiindex < 0 	|| hiindex < zorder )
			{
			thefield = field;
			hiindex = zorder;
			}
		}

	return thefield;
}

/**
 * Returns the 3270 field at the given screen coordinates.
 */
protected Tui3270Field get3270FieldAt( int row, int col )
	throws JavartException
	{
	return (Tui3270Field)getFieldAt( row, col );
	}

/**
 * Adds a field object to the form, placing it in a position that overlaps
 * existing fields only if it is floating.
 *
 * @param field the field object.
 * @param livefield true for a normal field;
 *		false for a field that represents a TUI constant.
 */
public synchronized void addField( Tui3270Field field, boolean livefield )
	throws JavartException
	{
	// Verify that the field location is on the screen.
	int drow = field.getDeviceRow();
	int dcol = field.getDeviceCol();
	// Rows and columns are 1-based. The length limit leaves one cell of the screen free for the
	// field's attribute position.
	if ( drow < 1 || drow > this.getRows()
		|| dcol < 1 || dcol > this.getCols()
		|| field.getLength() > this.getRows() * this.getCols() - 1 )
		{
		// The location is checked before any overlap test, so a field off the screen never reaches
		// the overlap search.
		Utility.shutdown( "VGJ1401E",
			new Object [] {
				field.getTuiField().getIdentifier(),
				Integer.toString( drow ),
				Integer.toString( dcol )} );
		}

	// Verify that there is no overlap,
	// as long as the field is not floating.
	if ( !field.isFloating() )

		{
		ArrayList overlapfields = getOverlapFields( field );
		for ( Iterator iter = overlapfields.iterator(); iter.hasNext(); )
			{
			Tui3270Field overlapfield = (Tui3270Field)iter.next();
			if ( overlapfield.isFloating() == false )
				{
				Utility.shutdown( "VGJ1402E",
					new Object [] {
						field.getTuiField().getIdentifier(),
						overlapfield.getTuiField().getIdentifier()} );
				}
			}
		}

	// Adjust attributes if this is just a constant field.
	if ( livefield == false )
		{
		// Textattributes for a constant are like a skip field
		// that is never modified.
		TextAttributes attr = field.getTextAttributes();
		attr.setRequired( false );
		attr.setSkip( true );
		attr.setModified( false );
		}

	// Add field.
	addField( field );

	// If this field is the message field of its form,
	// then load the text message directly into the field.
	TuiField tfld = field.getTuiField();
	if ( tfld != null )
		if ( tfld == tfld.getTuiForm().getMessageField() )
			{
			String message = loadMessage( field.get3270Form().getMessageNumber() );
			if ( message != null )
				field.setImplicitValue( message );
			}
			
	// Justify the field contents.
	field.justifyContents();

	// Set the text attributes for the field's multibyte characters, if any.
	field.setMultibyteAttributes();

	// Add the text runs from the field contents.
	List fieldruns = field.getRuns();
	// A blank field clears nothing, so runs already on the screen beneath it stay visible.
	if ( fieldruns != null && fieldruns.size() > 0 )	
		{ // The field is not blank, so...
		clearSpace( field );
		// The space is cleared first so that merging cannot leave stale runs inside the field's
		// cells.
		TextRun.mergeTextRuns( fieldruns, this.runs );
		}
	}

/**
 * Given an integer that contains a message number,
 * return the text string that corresponds to that message number
 * in the message table of the server application.
 *
 * @return the message text, null for a number below 1 or 9999,
 * or a formatted error text if the message could not be loaded.
 */
private String loadMessage( int msgnumber ) throws JavartException
	{
	// Numbers below 1 and 9999 yield no message, so the message field keeps its current value.
	if ( msgnumber < 1 || msgnumber == 9999 )
		return null;
	try
		{
		ServerApp sapp = getServerApp();
		return sapp.getMessageTable().getMessage( (short)msgnumber );
		} 
	catch( Exception e )
		{		
		return Messages.getString(
			"Utility.E_LOADING_MESSAGE",
			new Object [] { Integer.toString( msgnumber )} );
		}
	}

/**
 * Given a field on the emulator screen, see if it
 * overlaps other fields.  If so, return a list of such fields.
 */
private ArrayList getOverlapFields( Tui3270Field field )
	{
	ArrayList ofields = new ArrayList(); // list of Fields
	int row = field.getDeviceRow();
	int col = field.getDeviceCol();

	for ( Iterator iter = fields.iterator(); iter.hasNext(); )
		{
		Tui3270Field field2 = (Tui3270Field)iter.next();

		int row2 = field2.getDeviceRow();
		int col2 = field2.getDeviceCol();

		// Overlap is tested from both sides, because a field whose start lies within the other's
		// length overlaps it either way. The field passed in is also in the list if it was already
		// added.
		if ( getDistance( row, col, row2, col2 ) <= field.getLength()
			|| getDistance( row2, col2, row, col ) <= field2.getLength() )
			{
			ofields.add( field2 );
			}
		}
	return ofields;
}

/**
 * Returns the first field that corresponds to the given
 * TuiField (the 0th array member).
 * Always returns the field that was added first, if there
 * happen to be multiple fields for the same TuiField.
 */
public Tui3270Field get3270Field( TuiField field )
	{
	return get3270Field( field, 0 );
	}

/**
 * Returns the field that corresponds to the given TuiField
 * and array index.
 * Always returns the field that was added first, if there
 * happen to be multiple fields for the same TuiField/index.
 */
public Tui3270Field get3270Field( TuiField field, int index )
	{
	for ( Iterator iter = fields.iterator(); iter.hasNext(); )
		{
		Tui3270Field field3270 = (Tui3270Field)iter.next();
		if ( field3270.getTuiField() == field )
			{
			if ( field3270.getFieldIndex() == index )
				return field3270;
			}
		}
	return null;
	}
	
/**
 * Returns the bounding rectangle of the floating area in which this emulator
 * runs.
 */
public Rectangle getFloatingAreaBounds() throws JavartException
	{
	return getFloatingAreaBounds( this.formgroup );
	}
	
/**
 * Returns the bounding rectangle of the floating area in which this emulator
 * runs.
 *
 * @param fg the topmost form group within which the emulator has been located.
 * @return the cached bounds if no form group is given;
 *	an empty rectangle if the floating area number is negative.
 */
public Rectangle getFloatingAreaBounds( TuiFormGroup fg ) throws JavartException
	{
	// Without a form group, only bounds cached by an earlier call can be returned; otherwise the
	// run shuts down.
	if ( fg == null )
		{
		if ( this.floatingAreaBounds != null ) // cached value
			return this.floatingAreaBounds;
		Utility.shutdown( "VGJ1403E", null );
		return null;
		}

	Rectangle rect = new Rectangle( 0, 0, 0, 0 );
	// A negative area number yields an empty rectangle and leaves the cached bounds unchanged.
	if ( this.floatingareanumber < 0 )
		return rect;
	
	// The bounds are cached so that a later call without a form group still has them.
	this.floatingAreaBounds = fg.getFloatingAreaBounds( isPrintEmulator(), floatingareanumber );
	return this.floatingAreaBounds;
	}

/**
 * Retrieves the current position in the floating area.
 *
 * @return a 1-based row number.
 */
public int getCurrentFloatingAreaPosition()
	{
	return this.currentFloatingAreaPosition;
	}

/**
 * Resets the current position in the floating area to a new state.
 *
 * @param pos a 1-based row number.
 */
public void setCurrentFloatingAreaPosition( int pos )
	{
	this.currentFloatingAreaPosition = pos;
	}

/**
 * Advances the current position in the floating area by
 * the given number of rows.
 */
public void advanceCurrentFloatingAreaPosition( int nrows )
	{
	this.currentFloatingAreaPosition += nrows;
	}

/**
 * Removes any floating forms from the display and clears
 * the fields and runs in the emulator itself.
 *
 * @param keeper an optional floating Tui3270Form that should not be closed.
 */
public void clearFloatingArea( Tui3270Form keeper )
	{
	// Remove any floating forms, except for a specific one to keep.
	Tui3270Screen.getDisplay().clearFloatingForms( keeper );

	// Reset to be at the beginning of a new floating area.
	setCurrentFloatingAreaPosition( 1 );

	// Clear out all of the fields and runs.
	clear();
	}

/**
 * Invalidates the cells occupied by the given field.
 */
public void invalidateField( GenericField field )
	{
	invalidateCells( field.getDeviceRow(), field.getDeviceCol(), field.getLength() );
	}

/**
 * Answers true if this is a print emulator; false here.
 */
public boolean isPrintEmulator()
	{
	return false;
	}

/**
 * Gets called when the cursor reaches the end of a field,
 * which is provided as an argument.
 *
 * @param iscursorkey true if a cursor key moved past the field end, in which
 *		case the cursor is placed on the cell after the field;
 * 		false to move to the next input field.
 *
 * @return true if advancing was successful.
 */
public boolean advanceAtEndOfField( GenericField field, boolean iscursorkey ) throws JavartException
	{
	if ( iscursorkey )
		{
		// Position to the cell following the field.
		Point fieldend = field.getLastCell();
		// The cursor lands on the cell after the field, which may wrap to the next row or around
		// the screen.
		fieldend = getCellAtDistance( fieldend, 1 );
		cursorpos.setVisualPosition( fieldend.y, fieldend.x );
		cursorpos.setIsWideCursor( false );
		}
	else	
		{
		// Find the next input field
		nextField( false );
		}
	return true;
	}
	
/**
 * Moves the cursor one cell before the start of the given field,
 * or before the cursor if no field is given.
 */
public void retreatAtStartOfField( GenericField field )
	throws JavartException
	{
	Point refcoord = getVisualCursorPos();
	if ( field != null )
		refcoord = new Point( field.getDeviceCol(), field.getDeviceRow());
		
	// The distance of -1 wraps back across row and screen boundaries as getCellAtDistance defines.
	Point newvcursor = getCellAtDistance( refcoord, -1 );

	if ( field == null ) // Check whether a previous field is involved.
		{
		// When the cursor steps back into a field, it goes to that field's last implicit character
		// rather than to its raw cell.
		GenericField newfield = getFieldAt( newvcursor.y, newvcursor.x );
		if ( newfield != null )
			newvcursor = newfield.getCellForLastImplicitCharacter();
		}
	moveVisualCursor( newvcursor.y, newvcursor.x );
	}

/**
 * Moves the cursor to the next input field,
 * searching from the current field, or from the cursor position
 * if there is no current field.
 *
 * @param istab true if protected fields are skipped;
 *	false if skip fields are skipped.
 */
protected void nextField( boolean istab ) throws JavartException
	{
	// See if the reference field is usable from the current position of the cursor.
	GenericField field = getCurrentField();
	int ii;
	Point followcell = null;
	if ( field == null )
		{
		// Search for the first field after the cursor position.
		Point vispos = cursorpos.getVisualPosition();
		// If no field lies after the cursor, ii ends at fields.size(), and the modulo below wraps
		// the search back to the first field.
		for ( ii = 0; ii < fields.size(); ii++ )
			{
			field = (GenericField)fields.get( ii );
			if ( field.isAfter( vispos.y, vispos.x ) )
				break;
			}			
		}
	else // Search for an input field based on the reference field's array position.
		{
		int ii2 = fields.indexOf( field );
		// The search begins with the field after the current one and wraps at the end of the list.
		ii2 = ( ii2 + 1 ) % fields.size();
		ii = ii2;
		// A distance of 2 skips the attribute cell that follows the field, giving the cell where
		// an adjacent field's data would begin.
		followcell = getCellAtDistance( field.getLastCell(), 2 );
		}
		
	for( int jj = 0; jj < fields.size(); jj++ )
		{
		field = (GenericField)fields.get( ( ii + jj ) % fields.size() );
		TextAttributes attr = field.getTextAttributes();
		// If it's not a field of interest, just continue the loop.
		boolean skipit = istab ? attr.isProtect() : attr.isSkip();
		if ( skipit )
			continue;
			
		// Ignore a protected field unless it starts at the
		// position following the reference field.
		if ( attr.isProtect() && followcell != null )
			if ( followcell.y != field.getDeviceRow() || followcell.x != field.getDeviceCol() )
				field = null;

		// Target the cursor to the found field.
		if ( field != null )
			{
			moveToField( field );
			return;
			}
		}
	}

/**
 * Moves the cursor to the previous field that is neither protected
 * nor skip: the last such field that is not the cursor's field and
 * is not after the cursor position. If there is none, wraps to the
 * last such field. If no such field exists, the cursor does not move.
 */
public void prevField() 
	throws JavartException
	{
	GenericField prevf = null;
	GenericField lastf = null;

	// Search for the prev input field in top-bottom left-right orientation.
	for  ( Iterator iter = fields.iterator(); iter.hasNext(); )
		{
		GenericField field = (GenericField)iter.next();
		TextAttributes attr = field.getTextAttributes();
		if ( attr.isProtect() || attr.isSkip() )
			continue;
		// lastf records the last input field in list order, so the search can wrap when nothing
		// lies before the cursor.
		lastf = field; // in case we wrap
		Point vispos = cursorpos.getVisualPosition();
		// The field holding the cursor is never chosen, so prevField always moves to a different
		// field unless it is the only candidate.
		if ( field == cursorpos.getField() || field.isAfter( vispos.y, vispos.x ) )
			continue;
			
		prevf = field;
		}
	if ( prevf == null )
		prevf = lastf; // wrap
	if ( prevf != null )
		moveToField( prevf );
	}

/**
 * Handles a click at a visual position.
 *
 * @param row 1-based row at which the click occurred.
 * @param col 1-based column at which the click occurred.
 */
public void cellClicked( int row, int col )
	throws JavartException
	{
	detectCell( row, col );
	
	moveVisualCursor( row, col );
	}

/**
 * Marks the clicked-on field (if any) as detected.
 */
protected void detectCell( int row, int col )
	throws JavartException
	{
	Tui3270Field field3270 = get3270FieldAt( row, col );
	if ( field3270 == null )
		return;
			
	TuiField tfield = field3270.getTuiField();
	if ( tfield == null )
		return;
		
	tfield.setIsDetected( field3270.getFieldIndex(), true );	
	}

/**
 * Removes all runs from the buffer that are
 * located inside the field's space.
 * This is used to make room for a field that is being added
 * to the screen.
 */
public synchronized void clearSpace( GenericField field )
	throws JavartException
	{
	// Start one cell before the field.
	Point start = getCellAtDistance(
		field.getDeviceRow(), field.getDeviceCol(), -1 );
	Point end = field.getLastCell();
	clearSpace( start, end );
	}

/**
 * Removes all runs between two cell coordinates.
 */
private void clearSpace( Point start, Point end )
	{
	// start == coordinates of first cell in a field space
	// end == coordinates of last cell in a field space
	
	boolean fieldwrap = false;
	// The space wraps when its start comes after its end, as when a field at row 1, column 1
	// starts its cleared space on the last cell of the screen.
	if (
		( start.y > end.y )
		|| (( start.y == end.y ) && ( start.x > end.x )))

		fieldwrap = true;

	for ( Iterator iter = runs.iterator(); iter.hasNext(); )
		{
		TextRun run = (TextRun)iter.next();
		
		// Does the run overlap the field space?
		if ( fieldwrap == true )
			{ // The space wraps around the end of the screen.
			// For a wrapped space, rows strictly between end.y and start.y lie in the unwrapped
			// gap and are kept; rows after start.y or before end.y lie wholly inside the space.
			if ( run.row < start.y && run.row > end.y)
				continue; // row is outside the space
			if ( run.row > start.y || run.row < end.y )
				{ // row is entirely inside the space
				iter.remove();
				continue;
				}
			}
		else
			{
			// For an unwrapped space, only rows from start.y through end.y can be touched; rows
			// strictly between them are removed whole.
			if ( run.row < start.y || run.row > end.y)
				continue; // row is outside the space
			if ( run.row > start.y && run.row < end.y )
				{ // row is entirely inside the space
				iter.remove();
				continue;			
				}
			}
			
		// A run on the start row.
		if ( run.row == start.y )
			{
			if ( run.row == end.y)
				{
				// A wrapped space on a single row leaves out only the
				// cells between its end and its start.
				if ( fieldwrap == true )
					{
					// On a single wrapped row, a run is kept only if it lies entirely in the gap
					// after end.x and before start.x.
					if (( run.getLastCol() < start.x )
						&& ( run.col > end.x ))
						
						continue;
					iter.remove();
					continue;
					}

				// Keep the run if it ends before the space begins,
				// or begins after the space ends.
				if ( ( run.col > end.x ) || ( run.getLastCol() < start.x ))					
					continue;
					
				}
			else
				if ( run.getLastCol() < start.x )
					continue;
			iter.remove();
			continue;
			}

		// A run on the end row is removed if it starts within the space.
		if ( run.row == end.y )
			{
			// A run that begins on the end row at or before end.x is removed whole, even if it
			// extends past the field.
			if ( run.col <= end.x )
				iter.remove();
			}
		}
	}
	
/**
 * Answers the current field found in the emulator, if any.
 * Short-cut for typecasting the result of <code>getCurrentField</code>.
 */
public Tui3270Field getCurrent3270Field()
	{
	return (Tui3270Field)getCurrentField();
	}

/**
 * Inserts or replaces a typed character in the current field.
 *
 * @return true if the character was processed.
 */
protected boolean charTyped( char ch )
	throws JavartException
	{
	if ( !isCharacterValid( ch ))
		return false;
	
	// Validate the current display position.
	int implicitoff = cursorpos.getImplicitOffset();
	// A negative implicit offset means the cursor is not on an input character position.
	if ( implicitoff < 0 )
		return false;

	// Reject input into a constant field.
	Tui3270Field field = getCurrent3270Field();
	// A non-null field is assumed here, since isCharacterValid already returned false when there
	// is no current field.
	if( field.isConstantField() )
		return false;

	// Insert or overlay a character at the implicit position.
	boolean ok = false;
	String chstring = "" + ch;
	if ( getInsertMode() )
		ok = field.insertChar( chstring, implicitoff );
	else
		ok = field.replaceChar( chstring, implicitoff );
	if ( ok == false )
		{
		// A refused insert or replace, as when the field is full, rings the bell and leaves the
		// field unchanged.
		bell();
		return false;
		}

	// Caches of the field need to be updated.
	updateFieldContents( field );

	// And the dynamic attributes.
	TextAttributes fldattr = field.getTextAttributes();
	fldattr.setModified( true );
		
	// Move the implicit cursor, after marking the field as modified.
	cursorpos.advanceImplicitPosition( false );

	return true;
	}

/**
 * Returns true if the character is valid for input
 * in the current field.
 */
protected boolean isCharacterValid( char ch ) throws JavartException
	{
	Tui3270Field field = getCurrent3270Field();
	if ( field == null )
		return false;
	else
		return field.isCharacterValid( ch );
	}

public void acceptCommand() throws JavartException
{
}

public void abortCommand() throws JavartException
{
}

/**
 * Updates the contents of the given field, optionally refreshing
 * its value from the TuiField first.
 *
 * @param fld the field being updated.
 * @param getTuiValue true to refresh the value from the TuiField.
 */
public void updateFieldContents( Tui3270Field	fld, boolean getTuiValue ) throws JavartException
	{
	// Do not continue if the field is not registered with this emulator.
	if ( !fields.contains( fld ))
		return;

	// Update the value in the form buffer if desired.
	if ( getTuiValue )
		fld.refreshTuiValue( false );

	// Call parent to keep the emulator's data cache and screen runs in sync.
	updateFieldContents( fld );
	}

public void setMessageField(Tui3270Field messageField)
{messagefield=messageField;}

public Tui3270Field getMessageField()
{return messagefield;}

public String getMessage()
{return message;}

public void setMessage(String message)
{this.message=message;}

public short getMsgnum()
{return msgnum;}

public void setMsgnum(short msgnum)
{this.msgnum=msgnum;}

/**
 * Switch on or off emulator error mode.
 *
 * @param onoff true to place (or keep) emulator in error mode;
 *		false to remove (or keep) from error mode.
 */
public void setErrorMode ( boolean onoff )
	throws JavartException
	{
	// Error mode has no effect here; the argument is only marked as used.
	Utility.USED( onoff );
	}

/**
 * Receives a keystroke from an external source and processes it
 * immediately.
 *
 * @param key the keystroke.
*/
public void queueKeystroke( KeyObject key )
	throws JavartException
	{
	// The key is processed at once on the caller's thread rather than placed on a queue.
	processKeystroke( key );
	}

}
