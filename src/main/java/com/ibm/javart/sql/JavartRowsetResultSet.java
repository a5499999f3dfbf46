/*
 * Gives a scrollable JDBC ResultSet the same rowset handling as the rowset cursor, but moves the
 * result set itself through relative1 and absolute1. Positions are JDBC row numbers. getSize looks
 * up the last row once and stores its number plus one, so position 0 is before the first row and
 * size is after the last. With needDeleteHole above zero, deleteRow deletes the row and marks it
 * in a boolean array, and positionWithHoles leaves out marked positions when it turns a target
 * into a relative move. Without it, a scrollable result set still marks deleted rows by row number
 * so that hasValue can report them.
 */
package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JavartRowsetResultSet extends JavartResultSet {
	/**
	 * Rows in the current rowset: 1 or 0 after a positioning call, then one more for each nextRow
	 * while rowsetPosition is 0.
	 */
	private int fetchedSize;
	/**
	 * 1-based row within the rowset chosen by positionAtRowset; 0 when it has not been used since
	 * the last positioning call.
	 */
	private int rowsetPosition;
	// Greater than zero when rows removed by deleteRow are tracked as holes.
	private int needDeleteHole;
	// Marks which row positions have been deleted.
	private boolean[] holes; 
	
	/**
	 * Logical position, equal to a JDBC row number, used as the index into holes.
	 */
	private int currentPosition;
	// Row the underlying result set is actually on, used to compute relative moves.
	private int currentCursor;
	// Remembered size of the result set, -1 while unknown.
	private int size;
	private boolean hasHole;

	public JavartRowsetResultSet(int id, ResultSet results, DbConnection con, IntoClause defaultInto, Statement maker, int rowsetSize, int needDeleteHole) {
		super(id, results, con, defaultInto, maker);
		this.rowsetSize = rowsetSize;	
		this.needDeleteHole = needDeleteHole;
		// The array is made lazily by deleteRow, once getSize can size it.
		this.holes = null;
		this.currentPosition = 0;
		this.currentCursor = 0;
		this.size = -1;
		this.hasHole = false;
	}

	public boolean nextRow(Program prog) throws SQLException {
		// After positionAtRowset the rowset index moves forward; otherwise the fetched count
		// grows.
		boolean result = doNext();
		if (this.rowsetPosition > 0) {
			++this.rowsetPosition;
		} else {
			++this.fetchedSize;
		}
		return result;		
	}

	public boolean next(Program prog) throws SQLException, JavartException { 
		forwardCursor(prog);
		boolean result = doNext();
		updateRowsetProps(result);
		return result;
	}

	public boolean previous(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		resetCursor(prog);
		// A failed doPrevious in either mode leaves the cursor before the first row, which is why
		// doNext is called to return to row 1.
		int i = rowsetSize;
		while(i > 0) {
			if(!doPrevious()) {
				// Revert the previous() that failed.
				doNext();
				break;
			}
			i--;
		}
		boolean result = i < rowsetSize;
		updateRowsetProps(result);
		return result;
	}

	public boolean first(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		boolean result = doFirst();
		updateRowsetProps(result);
		return result;
	}

	public boolean last(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		if(doLast()) {
			// Step back to the start of the last rowset.
			int i;
			for(i=(rowsetSize - 1); i > 0 && doPrevious(); i--) {
			}
			// Stepping back stops at the first failed previous(), and a step forward undoes it.
			if (i > 0) {
				doNext();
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
		// Public moves pass true so that the scrollable check applies; the internal moves in
		// resetCursor, forwardCursor and positionAtRowset pass false.
		boolean result = doCurrent(prog, true);
		updateRowsetProps(result);
		return result;
	}

	public boolean absolute(Program prog, int place) throws SQLException, JavartException {
		boolean result = doAbsolute(prog, place, true);
		updateRowsetProps(result);
		return result;
	}

	public boolean relative(Program prog, int amount) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		resetCursor(prog);
		boolean result = doRelative(prog, amount, true);
		
		updateRowsetProps(result);
		return result;

	}
	
	public boolean positionAtRowset(Program prog, int rowIndex) throws SQLException, JavartException {
		boolean result = false;
		if (fetchedSize > 0 && rowIndex >= 1) {
			result = doRelative(prog, rowIndex - ((rowsetPosition > 0)?rowsetPosition:fetchedSize), false);
		}
		if (result) {
			this.rowsetPosition = rowIndex;
		} else {
			String sqlState = "0000";
			int sqlCode = -508;
			String message = JavartUtil.errorMessage(prog, "EGL0518E", new Object[]{sqlState, String.valueOf(sqlCode)});
			Sql.failPositioning(prog, message, sqlState, sqlCode);
		}
		return result;
	}	
	
	public void deleteRow(Program prog) throws SQLException, JavartException {
		if (needDeleteHole > 0) {
			if (holes == null) {
				// One slot per position from 0 to the last row number; getSize may move the result
				// set while measuring it but puts it back.
				holes = new boolean[getSize()];
			}
			if (holes[currentPosition]) {
				String message = JavartUtil.errorMessage(prog, "EGL0503E", new Object[]{"DELETE"});
				Sql.failPositioning(prog, message, "02000", 100);
			} else {
				this.results.deleteRow();			
				holes[currentPosition] = true;				
				// In mode 3, currentCursor walks back to the nearest position at or below it that
				// is not marked, so later relative counts start from a row that was not deleted.
				if (needDeleteHole == 3) {
					while (holes[currentCursor]) {
						currentCursor--;
					}
				}
			}
		} else {
			if (scrollable) {
				if (holes == null) {
					holes = new boolean[getSize()];
				}
				// Marks by the current JDBC row number, read before deleteRow runs.
				holes[results.getRow()] = true;
			}
			this.results.deleteRow();
		}
	}
	
	public boolean hasValue() {			
		if (needDeleteHole > 0 && holes != null && holes[currentPosition]) {
			hasHole = true;
			return false;
		} else {
			try {
				// Without hole mode, a deleted row is found by the row the result set is on now; a
				// failed getRow leaves the row counted as present.
				if (needDeleteHole == 0 && holes != null && holes[results.getRow()]) {
					hasHole = true;
					return false;
				}
			} catch (SQLException e) {
				// Treat the row as present when its number cannot be read.
			}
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
	
	private boolean doNext() throws SQLException {
		boolean result;
		if (this.needDeleteHole > 0) {
			// Example: 3 rows give size 4; on position 3, next computes 4 >= 4, so the cursor goes
			// after the last row and both positions become 4.
			if (this.currentPosition + 1 >= getSize()) {
				results.afterLast();
				currentCursor = getSize();
				currentPosition = currentCursor;
				result = false;
			} else {
				result = positionWithHoles(this.currentPosition + 1);
			}							
			
		} else {			
			result = results.next();
		}
		return result;
	}
	
	private boolean doPrevious() throws SQLException {
		boolean result;
		if (this.needDeleteHole > 0) {
			// From row 1, previous goes before the first row and both positions become 0.
			if (this.currentPosition == 1) {
				results.beforeFirst();
				currentCursor = 0;
				currentPosition = 0;
				result = false;
			} else {
				result = positionWithHoles(this.currentPosition - 1);
			}			
		} else {
			result = results.previous();
		}
		return result;
	}

	private boolean doFirst() throws SQLException {
		if (this.needDeleteHole > 0) {
			return positionWithHoles(1);
		}
		return results.first();	
	}

	private boolean doLast() throws SQLException {
		if (this.needDeleteHole > 0) {
			// size - 1 is the last row number.
			return positionWithHoles(getSize() - 1);
		}
		return results.last();	
	}
	
	private boolean doCurrent(Program prog, boolean checkScroll) throws SQLException, JavartException {
		boolean result;							
		if (this.needDeleteHole > 0) {
			result = positionWithHoles(this.currentPosition);			
		} else if(checkScroll) {
			result = super.current(prog);	
		} else {
			if(results.isBeforeFirst() || results.isAfterLast()) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}
	
	private boolean doAbsolute(Program prog, int place, boolean checkScroll) throws SQLException, JavartException {
		boolean result;							
		if (this.needDeleteHole > 0) {
			if (place < 0) {
				// Negative positions count back from the end. Example: 5 rows give size 6, so -1
				// becomes 5 and -2 becomes 4.
				place = getSize() + place;
			} else if (place == 0) {
				throwGetAbsoluteException(prog);
			}
			result = positionWithHoles(place);
		} else if(checkScroll) {
			result = super.absolute(prog, place);	
		} else {
			result = absolute1(place);				
		}		
		return result;
	}			
	
	private boolean doRelative(Program prog, int amount, boolean checkScroll) throws SQLException, JavartException {	
		boolean result;							
		if (this.needDeleteHole > 0) {
			result = positionWithHoles(this.currentPosition + amount);
		} else if(checkScroll) {
			result = super.relative(prog, amount);		
		} else {
			result = relative1(amount);					
		}				
		return result;
	}

	private boolean positionWithHoles(int place) throws SQLException {
		
		// Valid positions are 0 to size - 1, with 0 before the first row; this range check alone
		// decides success.
		if (place < 0 || place >= getSize()) {
			return false; 
		}
		
		// A marked target moves only currentPosition, so currentCursor keeps the row the result
		// set is on.
		if (holes == null || !holes[place]) {
			
			// Count only rows that are not holes when moving the result set.
			int steps = place - currentCursor;
			int amounts = 0;

			if(steps >= 1) {
				for(int i = 1; i <= steps; i++) {
					if(holes == null || !holes[currentCursor + i]) {
						amounts++;
					}
				}	
			}
			if(steps <= -1) {
				for(int i = -1; i >= steps; i--) {
					if(holes == null || !holes[currentCursor + i]) {
						amounts--;
					}
				}
			}
			if (amounts != 0) {						
				relative1(amounts);
			}
			currentCursor = place;				
		}
		currentPosition = place;
		return true;
	}
	
	private void resetCursor(Program prog) throws SQLException, JavartException {
		if (fetchedSize < 1) {
			return;
		}
		doRelative(prog, 1 - ((rowsetPosition > 0)?rowsetPosition:fetchedSize), false);
	}
	
	private void forwardCursor(Program prog) throws SQLException, JavartException {
		if (fetchedSize < 1 || rowsetPosition <= 0) {
			return;
		} 
		doRelative(prog, fetchedSize - rowsetPosition, false);		
	}	
	
	/**
	 * Measured once and cached. Example: 7 rows end on row 7, so size is 8; an empty result set
	 * has getRow 0, so size is 1.
	 */
	private int getSize() throws SQLException {
		if (size >= 0) {
			return size;
		}
		int currentRow = results.getRow();  
		results.last();
		size = results.getRow() + 1;
		
		if (currentRow == 0) {
			results.beforeFirst();
		} else {
			results.absolute(currentRow);
		}
		return size;
	}	
	/**
	 * A positioning call leaves only the row reached, or none, in the rowset and clears
	 * positionAtRowset state.
	 */
	private void updateRowsetProps(boolean result) {
		this.fetchedSize = (result) ?  1 : 0;
		this.rowsetPosition = 0;
	}
}
