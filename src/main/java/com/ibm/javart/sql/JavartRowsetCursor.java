/*
 * Reads a cursor one rowset at a time. Every positioning call (next, previous, first, last,
 * current, absolute, relative) lands on the first row of a rowset and resets the rowset counters.
 * nextRow then fills in the rest of the rows, and positionAtRowset moves among the rows already
 * fetched. resetCursor and forwardCursor use those counters to go back to the rowset's first row,
 * or forward to its last fetched row, before the next move. When needDeleteHole is above zero,
 * rows passed to deleteRow become holes in the list holes. positionWithHoles then turns a logical
 * position into a FETCH RELATIVE that counts only rows that are not holes, and any move that needs
 * the cursor's end switches hole tracking off.
 */
package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.sql.SQLException;
import java.util.ArrayList;

// A cursor that fetches rows in rowsets and can track deleted rows as holes.
public class JavartRowsetCursor extends JavartCursor {
	/**
	 * Rows in the current rowset: set to 1 or 0 by each positioning call, then raised by one for
	 * each nextRow while rowsetPosition is 0.
	 */
	private int fetchedSize;
	/**
	 * 1-based row within the rowset that positionAtRowset moved to; 0 when it has not been used
	 * since the last positioning call.
	 */
	private int rowsetPosition;
	// Greater than zero when rows removed by deleteRow are tracked as holes.
	private int needDeleteHole;
	// Marks which row positions have been deleted.
	private ArrayList<Boolean> holes;
	
	/**
	 * Logical 1-based position over all rows, holes included; it is the index into holes, and
	 * index 0 is never a row.
	 */
	private int currentPosition;
	// Row the database cursor is actually on, used to compute relative moves.
	private int currentCursor;
	// Whether a row has been deleted.
	private boolean hasDeleted;
	// Set once positioning at the end switched to plain cursor handling.
	private boolean hasGetLast;
	// Remembered size of the result set, -1 while unknown.
	private int size = -1;
	/**
	 * Set by hasValue when the current position is a hole, and cleared by isValidRow.
	 */
	private boolean hasHole;

	public JavartRowsetCursor(int id, String name, DbConnection con,
			IntoClause defaultInto, int rowsetSize, int needDeleteHole) {

		super(id, name, con, defaultInto);
		this.rowsetSize = rowsetSize;
		this.currentPosition = 0;
		this.currentCursor = 0;
		this.hasDeleted = false;
		this.hasGetLast = false;
		this.needDeleteHole = needDeleteHole;
		if (this.needDeleteHole > 0) {
			// holes is only created here, so it stays null if hole tracking is off at
			// construction.
			holes = new ArrayList<Boolean>();
		}
	}

	public boolean nextRow(Program prog) throws SQLException,
			JavartException {
		// After positionAtRowset the index within the rowset moves forward with the cursor;
		// otherwise the fetched count grows.
		boolean result = doNext(prog);
		if (this.rowsetPosition > 0) {
			this.rowsetPosition++;
		} else {
			this.fetchedSize++;
		}
		return result;
	}

	public boolean next(Program prog) throws SQLException, JavartException { 
		// Moving to the rowset's last fetched row first makes the next rowset follow the rows
		// already fetched, not the row positionAtRowset chose.
		forwardCursor(prog);
		boolean result = doNext(prog);
		updateRowsetProps(result);
		return result;
	}

	public boolean previous(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		resetCursor(prog);
		// Starting from the rowset's first row, steps back up to rowsetSize rows and succeeds if
		// at least one step worked. Example: rowsetSize 3 and a rowset that starts at row 5 give a
		// rowset starting at row 2.
		int i = rowsetSize;
		while(i > 0) {
			if(!doPrevious(prog)) {
				// In hole mode a failed doPrevious stays on position 1 without moving the database
				// cursor, so there is nothing to undo.
				if (needDeleteHole == 0) {
					// Revert the previous() that failed.
					doNext(prog);
				}
				break;
			}
			i--;
		}
		boolean result = i < rowsetSize;
		updateRowsetProps(result);
		return result;
	}

	public boolean first(Program prog) throws SQLException, JavartException {
		boolean result = doFirst(prog);
		updateRowsetProps(result);
		return result;
	}

	public boolean last(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		if(doLast(prog)) {
			// Runs rowsetSize - 1 times, so the last row closes the rowset. Example: rowsetSize 3
			// over 10 rows goes to row 10, then 9, then 8, giving rows 8 to 10.
			for(int i=(rowsetSize - 1); i-- > 0; ) {
				if(!doPrevious(prog)) {
					// Revert the previous() that failed.
					doNext(prog);
					break;
				}
			}
			updateRowsetProps(true);
			return true;
		} else {
			return false;
		}
	}

	public boolean current(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		resetCursor(prog);
		boolean result = doCurrent(prog);
		updateRowsetProps(result);
		return result;
	}

	public boolean absolute(Program prog, int place) throws SQLException, JavartException {
		boolean result = doAbsolute(prog, place);
		updateRowsetProps(result);
		return result;
	}

	public boolean relative(Program prog, int amount) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		resetCursor(prog);
		boolean result = doRelative(prog, amount);
		
		updateRowsetProps(result);
		return result;

	}

	public void deleteRow(Program prog) throws SQLException, JavartException {
		// Once hole tracking has been switched off by a move to the end, a delete closes the
		// cursor instead of marking a hole.
		if (hasGetLast) {
			close();
			return;			
		}
		// A position that is already a hole cannot be deleted again and fails with EGL0503E, state
		// 02000 and code 100; otherwise the position is only marked, and hasDeleted blocks later
		// moves to the end.
		if (holes.get(currentPosition)) {
			String message = JavartUtil.errorMessage(prog, "EGL0503E", new Object[]{"DELETE"});
			Sql.failPositioning(prog, message, "02000", 100);
			
		} else {
			holes.set(currentPosition, true);			
			hasDeleted = true;			
		}
	}
	
	public boolean positionAtRowset(Program prog, int rowIndex) throws SQLException, JavartException {
		boolean result = false;
		if (fetchedSize > 0 && rowIndex >= 1) {
			// Moves by the distance from the current index in the rowset, which is rowsetPosition
			// if set and otherwise fetchedSize, the last row fetched. Example: 5 fetched and
			// rowIndex 2 gives a move of -3.
			result = doRelative(prog, rowIndex - ((rowsetPosition > 0)?rowsetPosition:fetchedSize));
		}
		if (result) {
			this.rowsetPosition = rowIndex;
		} else {
			// Reached when nothing was fetched, rowIndex is below 1 or the move failed; it reports
			// EGL0518E with state 0000 and code -508.
			String sqlState = "0000";
			int sqlCode = -508;
			String message = JavartUtil.errorMessage(prog, "EGL0518E", new Object[]{sqlState, String.valueOf(sqlCode)});
			Sql.failPositioning(prog, message, sqlState, sqlCode);
		}
		return result;
	}
	
	private void resetCursor(Program prog) throws SQLException, JavartException {
		if (fetchedSize < 1) {
			return;
		}
		// Example: 5 rows fetched and the cursor on the fifth gives a move of -4 to the first;
		// after positionAtRowset(3) the move is -2.
		doRelative(prog, 1 - ((rowsetPosition > 0)?rowsetPosition:fetchedSize) );
	}

	private void forwardCursor(Program prog) throws SQLException, JavartException { 
		if (fetchedSize < 1 || rowsetPosition <= 0) {
			return;
		} 
		// Example: fetchedSize 5 and rowsetPosition 2 give a move of 3, back to the last fetched
		// row.
		doRelative(prog, fetchedSize - rowsetPosition);
	}	

	public boolean hasValue() {			
		// A hole sets hasHole and answers false, so hasHole reflects the hasValue calls made since
		// the last isValidRow.
		if (needDeleteHole > 0 && holes != null && holes.get(currentPosition)) {
			hasHole = true;
			return false;
		}
		return true;
	}
	
	public boolean hasHole() {
		return hasHole;
	}
	
	public boolean isValidRow() {
		hasHole = false;
		if (fetchedSize > 0) {
			return true;
		} 
		return false;
	}
	
	/**
	 * With nothing fetched in this rowset, the superclass hook is skipped.
	 */
	public void fetched() throws SQLException  {
		if (fetchedSize > 0) {
			super.fetched(); 
		}
	}
	
	private boolean doNext(Program prog) throws SQLException, JavartException {
		boolean result;	
		if (needDeleteHole > 0) {
			// Once the size is known, a position past it means the end was already reached, so no
			// fetch is tried.
			if (size >= 0 && currentPosition > size) {
				// Already past the end; settle on the known size.
				currentPosition = size;
				currentCursor = currentPosition;				
				return false; 
			}
			result = positionWithHoles(prog, currentPosition + 1);
			// The end is found by a failed move. Example with 4 rows: on position 4, next fails,
			// so size becomes 4 and position 5 is marked as a hole for hasValue.
			if (!result && !holes.get(currentPosition+1)) {
				// The end was reached: remember the size and mark the position past the end as a hole.
				size = currentPosition;
				currentPosition++;
				currentCursor = currentPosition;
				holes.set(currentPosition, true);					
			}
		} else {
			result = super.next(prog);	
		}
		return result;
	}
	
	private boolean doPrevious(Program prog) throws SQLException, JavartException {
		if (needDeleteHole > 0) {
			// Position 1 is the floor: only the counters are set, and the database cursor is not
			// moved.
			if (currentPosition - 1 <= 0) {
				currentCursor = 1;
				currentPosition = 1;
				return false;
			}
			return positionWithHoles(prog, currentPosition - 1);
		}
		return super.previous(prog);
	}

	private boolean doFirst(Program prog) throws SQLException, JavartException {
		if (needDeleteHole > 0) {
			return positionWithHoles(prog, 1);
		}
		return super.first(prog);	
	}

	private boolean doLast(Program prog) throws SQLException, JavartException {
		if (needDeleteHole > 0) {
			// Only possible while no row has been deleted.
			if (!hasDeleted) {
				// Makes a later deleteRow close the cursor, since holes are no longer tracked.
				hasGetLast = true;
				// Stop tracking holes and fall back to plain cursor handling.
				needDeleteHole = 0;
				return super.last(prog);
			} else {
				return false;
			}
		}
		return super.last(prog);	
	}
	
	private boolean doCurrent(Program prog) throws SQLException, JavartException {
		boolean result;							
		if (needDeleteHole > 0) {
			result = positionWithHoles(prog, currentPosition);
		} else {
			result = super.current(prog);		
		}		
		return result;
	}
	
	private boolean doAbsolute(Program prog, int place) throws SQLException, JavartException {
		boolean result;							
		if (needDeleteHole > 0) {
			// Position 0 raises the GET ABSOLUTE error. Negative positions count from an end that
			// hole mode does not know, so they are handled like doLast.
			if (place == 0) {
				throwGetAbsoluteException(prog);
			} else if (place < 0) {
				if (!hasDeleted) {
					hasGetLast = true;
					// Stop tracking holes and fall back to plain cursor handling.
					needDeleteHole = 0;
					return super.absolute(prog, place);
				} else {
					return false;
				}
			}
			result = positionWithHoles(prog, place);
		} else {
			result = super.absolute(prog, place);		
		}		
		return result;
	}			
	
	private boolean doRelative(Program prog, int amount) throws SQLException, JavartException {	
		boolean result;							
		if (needDeleteHole > 0) {
			result = positionWithHoles(prog, currentPosition + amount);
		} else {
			result = super.relative(prog, amount);		
		}		
		return result;
	}
	
	private boolean positionWithHoles(Program prog, int place) throws SQLException, JavartException {
		
		// Reads as (size known and place > size) or place <= 0.
		if(size >= 0 && place > size || place <= 0) {
			return false;
		}
				
		boolean result = false;

		
		// Positions are 1-based and bounded by size only once it is known. The list is padded with
		// false up to place, so the lookups below stay in range.
		if (holes.size() <= place) {
			for (int i = holes.size(); i <= place; i++) {
				holes.add(false);				
			}
		}	
		
		// Moving onto a hole does not move the database cursor; only currentPosition changes, and
		// currentCursor still names the row the database cursor is on.
		if (holes.get(place)) {
			result = true;
			
		} else {	
			// Count only rows that are not holes when moving the database cursor.
			int steps = place - currentCursor;
			int amounts = 0;
			if(steps >= 1) {
				for(int i = 1; i <= steps; i++) {
					if(holes == null || !holes.get(currentCursor + i)) {
						amounts++;
					}
				}	
			}
			if(steps <= -1) {
				for(int i = -1; i >= steps; i--) {
					if(holes == null || !holes.get(currentCursor + i)) {
						amounts--;
					}
				}
			}
			if (amounts != 0) {
				// Success depends on the result of reposition; on failure neither currentCursor
				// nor currentPosition changes.
				result = reposition("FETCH RELATIVE " + amounts + " FROM " + name);
			} else {
				result = true;
			}
			if (result) {
				currentCursor = place;
			}	
			
		}
		if (result) {
			currentPosition = place;
		}
		
		return result;
	}
	
	private void updateRowsetProps(boolean result) {
		// After a positioning call the rowset holds just the row reached, or none, and
		// positionAtRowset state is cleared.
		this.fetchedSize = (result) ?  1 : 0;
		this.rowsetPosition = 0;
	}
}
