package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Handler for a rowset cursor; this custom leaf class handles rowset
 * operations.
 */
public class JavartRowsetCursor extends JavartCursor {

	/** The size of the fetched rowset */
	private int fetchedSize;
	
	/** The fetched rowset position for scrolling */
	private int rowsetPosition;
	
	/** Hole management scheme; 0 means no tracking required */
	private int needDeleteHole;
	
	/** A list of booleans, indicating the holes */
	private ArrayList<Boolean> holes;
	
	/** The current location of the cursor */
	private int currentPosition;
	
	/** The current cursor location */
	private int currentCursor;

	/** Size of the current resultset, -1 means it's invalid */
	private int size;
	
	/** Whether the row has hole on it */
	private boolean hasHole;
	
	/** has any row been deleted */
	private boolean hasDeleted;
	
	/** has getLast been called on this result set */
	private boolean hasGetLast;
	
	/** 
	 * Constructor.
	 */
	public JavartRowsetCursor(int id, String cursorName, DbConnection con, IntoClause into, int rowsetSize, int needDeleteHole) {
		super(id, cursorName, con, into);
		// Replaces the 0 set by the base constructor; a positive size puts the cursor in rowset
		// mode.
		this.rowsetSize = rowsetSize;
		// Stays -1 until a forward move under hole tracking finds the end of the data.
		this.size = -1;
		currentPosition = 0;
		currentCursor = 0;
		hasDeleted = false;
		hasGetLast = false;
		this.needDeleteHole = needDeleteHole;
		// The hole list is created only when hole tracking is on.
		if (this.needDeleteHole > 0)
			holes = new ArrayList<Boolean>();
	}
		
	/** 
	 * Carry out FETCH NEXT and keeps track of rowsetPosition.
	 */
	public boolean nextRow(Program program) throws SQLException, JavartException {
		// Runs once per row while a rowset is filled. Inside a positioned rowset the position
		// moves on; otherwise the fetched count grows. E.g. three calls after a successful move
		// give fetchedSize 4.
		boolean rc = doNext(program);
		if (rowsetPosition > 0)
			rowsetPosition++;
		else
			fetchedSize++;
		return rc;
	}
	
	/**
	 * Processes the next value request from the result set. 
	 */
	public boolean next(Program program) throws SQLException, JavartException {
		// First moves to the last fetched row, so the fetch continues after the rowset and not
		// after the row positionAtRowset chose.
		forwardCursor(program);
		boolean rc = doNext(program);
		updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Processes the previous value request from the result set, moving back
	 * by the rows in the rowset.
	 */
	public boolean previous(Program program) throws SQLException, JavartException {
		if (!scrollable)
			throwNotScrollableException(program);
		
		// Starts from the first row of the current rowset, then steps back rowsetSize rows. E.g.
		// rowsetSize 10 with the rowset at row 25 ends on row 15.
		resetCursor(program);
		int len = rowsetSize;
		while (len > 0)
		{
			if (!doPrevious(program))
			{
				// Without hole tracking, a failed previous left the cursor before the first row,
				// so one next puts it on row 1. With tracking, doPrevious already pinned it at row
				// 1.
				if (needDeleteHole == 0)
					doNext(program); // advance the cursor by 1
				break;
			}
			len--;
		} // continue backward

		// else we couldn't reach the row requested
		boolean rc = len < rowsetSize;
		updateRowsetProps(rc);
		return rc;
	}

	/** 
	 * Processes the first value request from the result set.
	 */
	public boolean first(Program program) throws SQLException, JavartException {
		boolean rc = doFirst(program);
		updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Processes the last value request from the data source, positioning at
	 * the first row of the last rowset.
	 */
	public boolean last(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}

		// looking for the first row of the most recent rowset
		// temporarily set position at last row
		if (doLast(program))
		{
			// Steps back rowsetSize-1 rows so that a full rowset ends on the last row. E.g. 23
			// rows and rowsetSize 10 give row 14.
			int len = rowsetSize;
			len--;
			while (len > 0)
			{
				len--;
				if (!doPrevious(program))
				{
					// advance the cursor by 1
					doNext(program);
					break;
				}
			}
			updateRowsetProps(true);
			return true;
		}

		return false;
	}

	/**
	 * Processes the current value request from the result set.
	 */
	public boolean current(Program program) throws SQLException, JavartException
	{
		if (!scrollable)
			throwNotScrollableException(program);

		// Returns to the first row of the rowset, so current refers to the rowset's start.
		resetCursor(program);
		boolean rc = doCurrent(program);
		updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Moves the cursor to an absolute row position. With hole management,
	 * throws an exception if the given pos is zero.
	 */
	public boolean absolute(Program program, int pos) throws SQLException, JavartException
	{
		boolean rc = doAbsolute(program, pos);
		this.updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Moves the cursor to a relative row position.
	 */
	public boolean relative(Program program, int len) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}

		resetCursor(program);
		boolean rc = doRelative(program, len);
		updateRowsetProps(rc);
		return rc;
	}
	
	/**
	 * Deletes the current row in the datasource.
	 */
	public void deleteRow(Program program) throws SQLException, JavartException {
		// Once getLast has turned hole tracking off, a delete closes the cursor instead of
		// recording a hole.
		if (hasGetLast)
		{
			close();
			return;
		}
		
		// if the current row has been deleted report an error occurs
		if (holes.get(currentPosition))
			Sql.failPositioning(program, JavartUtil.errorMessage(program, "EGL0503E", new Object[] {"DELETE" }), 
					"02000", 100);
		else
		{
			// The row is only marked as a hole and the cursor stays put. hasDeleted then stops
			// last or a negative absolute from turning tracking off.
			holes.set(currentPosition, true);
			hasDeleted = true;
		}
	}
	
	/**
	 * Position result set on specified rowset position.
	 */
	public boolean positionAtRowset(Program program, int rowsetOffset)
			throws SQLException, JavartException {

		// The move is relative to the row the cursor is on: rowsetPosition when set, otherwise
		// fetchedSize, the last fetched row. E.g. with 10 rows fetched, offset 3 is relative -7; a
		// later offset 5 is relative 2.
		boolean valid = false;
		if (fetchedSize > 0 && rowsetOffset >= 1)
		{
			valid = doRelative(program, rowsetOffset - (rowsetPosition > 0 ? rowsetPosition : fetchedSize));
		}

		if (valid)
			rowsetPosition = rowsetOffset;
		else {	
			// An invalid offset, or no fetched rows, raises EGL0518E with state 0000 and code
			// -508.
			String sqlState = "0000";
			int sqlCode = -508;
			Sql.failPositioning(program, 
					JavartUtil.errorMessage(program, "EGL0518E", new Object[] { 
							sqlState, String.valueOf(sqlCode) }), 
					sqlState, sqlCode);
		}
		
		return valid;
	}

	/**
	 * Moves the cursor position to the first row of the previously fetched
	 * rowset.
	 */
	private void resetCursor(Program program) throws SQLException, JavartException
	{
		// With nothing fetched there is no rowset to return to. Otherwise 1 minus the position
		// goes to its first row, e.g. position 4 gives relative -3.
		if (fetchedSize < 1)
			return;

		// move back to the first row of the previously fetched rowset
		doRelative(program, 1 - (rowsetPosition > 0 ? rowsetPosition : fetchedSize));
	}

	/**
	 * Moves logical cursor forward to the end of the rowset.
	 */
	private void forwardCursor(Program program) throws SQLException, JavartException
	{
		if (fetchedSize < 1)
			return;

		// only needed when positioned inside the rowset
		if (rowsetPosition > 0)
		{
			// E.g. fetchedSize 10 at position 3 moves relative 7. When rowsetPosition is 0 the
			// cursor is already on the last fetched row.
			doRelative(program, fetchedSize - rowsetPosition);
		}
	}
	
	/**
	 * Return true when the row is not deleted. (for hole management)
	 */
	public boolean hasValue() {
		// Sets hasHole as a side effect; isValidRow clears it again.
		if (needDeleteHole > 0 && holes != null && holes.get(currentPosition))
		{
			hasHole = true;
			return false;
		}
		return true;
	}
	
	/**
	 * Return if the row has hole. (for hole management)
	 */
	public boolean hasHole() {
		return hasHole;
	}
	
	/**
	 * Clears the hole flag and returns whether any row was fetched.
	 */
	public boolean isValidRow() {
		hasHole = false;
		if (fetchedSize > 0)
			return true;
		return false;
	}
	
	/**
	 * Only when rows have been fetched. 
	 */
	public void fetched() throws SQLException {
		// The base fetched step is skipped when no row came back.
		if (fetchedSize > 0) {
			super.fetched();
		}		
	}
	
	/**
	 * Carry out next based on the hole management policy.
	 */
	private boolean doNext(Program program) throws SQLException, JavartException {
		// currentPosition counts from 1 over the holes list. size, once known, is the last
		// reachable position.
		boolean rc = true;
		// for hole management
		if (needDeleteHole > 0)
		{
			// if the size of resultset exists, and currentPosition 
			// is past the last row, stop advancing
			if (size >= 0 && currentPosition > size) {
				// Past the end of the data the counters stay pinned at size and no row is
				// reported.
				currentPosition = size;
				currentCursor = currentPosition;
				rc = false;
			}
			else {
				rc = positionWithHoles(program, currentPosition + 1);	
				// if the next row could not be reached and it's not deleted
				if (!rc && !holes.get(currentPosition + 1)) {
					// record the size of the table, once the final lastrow is reached
					size = currentPosition;
					// The first failed forward move onto a non-hole marks the end. size becomes
					// the last good position, and the slot past it is marked as a hole.
					currentPosition++;
					currentCursor = currentPosition;
					holes.set(currentPosition, true);
				}
			}
		}
		else
			rc = super.next(program);
		return rc;
	}
	
	/**
	 * Move to the previous row based on the hole management policy.
	 */
	private boolean doPrevious(Program program) throws SQLException, JavartException {
		boolean rc = true;
		
		// for hole management
		if (needDeleteHole > 0)
		{
			// stop moving back at the first row
			if (currentPosition - 1 <= 0) {
				// Position 1 is the floor. The counters are pinned there without moving the
				// database cursor.
				currentCursor = 1;
				currentPosition = 1;
				rc = false;
			}
			else
			{
				rc = positionWithHoles(program, currentPosition - 1);
			}
		}
		else
			rc = super.previous(program);
		return rc;
	}
	
	/**
	 * Move to the first row based on the hole management policy.
	 */
	private boolean doFirst(Program program) throws SQLException, JavartException {
		boolean rc = true;
		// for hole management
		if (needDeleteHole > 0)
		{
			rc = positionWithHoles(program, 1);			
		}
		else
			rc = super.first(program);
		
		return rc;
	}
	
	/**
	 * Move to the last row based on the hole management policy.
	 */
	private boolean doLast(Program program) throws SQLException, JavartException {
		boolean rc = true;
		// for hole management
		if (needDeleteHole > 0)
		{
			// if no row has been deleted yet, turn off hole management
			if (!hasDeleted) {
				// Under hole tracking the end of the data is unknown, so last switches tracking
				// off for good. This is allowed only before any delete; afterwards hasGetLast
				// makes deleteRow close the cursor.
				hasGetLast = true;
				needDeleteHole = 0;
				rc = super.last(program);
			}
			else
				rc = false;
		}
		else
			rc = super.last(program);
		
		return rc;
	}
	
	/**
	 * Processes the current value request from the result set. 
	 */
	private boolean doCurrent(Program program) throws SQLException, JavartException
	{
		boolean rc = true;
		if (needDeleteHole > 0)
			rc = positionWithHoles(program, currentPosition);
		else
			rc = super.current(program);
		return rc;
	}
	
	/**
	 * Absolute movement based on the hole management policy.
	 */
	private boolean doAbsolute(Program program, int pos) throws SQLException, JavartException
	{
		boolean rc = true;
		if (needDeleteHole > 0) {
			// throw exception if pos is zero
			if (pos == 0)
			{
				// Position 0 raises EGL0504E.
				rc = false;
				throwGetAbsoluteException(program);
			}
			else if (pos < 0) {
				// if no row has been deleted yet, turn off hole management
				if (!hasDeleted) {
					// Negative positions count from the end, so they take the same one-way switch
					// out of hole tracking as last.
					hasGetLast = true;
					needDeleteHole = 0;
					rc = super.absolute(program, pos);
				}
				else
					rc = false;
			}
			else {
				rc = positionWithHoles(program, pos);
			}
		}
		else
			rc = super.absolute(program, pos);
		return rc;
	}
	
	/**
	 * Relative movement based on the hole management policy.
	 */
	private boolean doRelative(Program program, int len) throws SQLException, JavartException
	{
		boolean rc = true;
		if (needDeleteHole > 0)
		{
			// The target is a logical position. positionWithHoles turns it into a database move
			// that skips the holes.
			rc = positionWithHoles(program, currentPosition + len);		
		}
		else
		{
			rc = super.relative(program, len);
		}
		return rc;
	}
	
	/**
	 * Handles how to position the cursor based on hole management policy.
	 * currentCursor is used to represent the cursor location of dbcursor, while
	 * currentPosition is used to represent the current position in the holes array.
	 */
	private boolean positionWithHoles(Program program, int pos) throws SQLException, JavartException {
		// Targets below 1, or beyond a known size, fail without moving anything.
		boolean rc = true;
		int current = pos;
		
		// if the size exists and pos is not past it, and the pos is positive
		// allow to position at the location
		if (((size >= 0 && current <= size) || size < 0)
				&& current > 0)
		{
			// fill the list of holes with default value
			if (holes.size() <= current)
			{
				// Pads the list with false so that index pos exists. Index 0 never stands for a
				// row.
				for (int i = holes.size(); i <= current; i++)
				{
					holes.add(Boolean.valueOf(false));
				}
			}
			// a hole at the given location needs no cursor movement
			if (holes.get(current))
			{
				// A hole is reached only logically. The database cursor stays on its last real row
				// and currentCursor keeps pointing at it.
				rc = true;
			}
			else {
			// Counts only the non-hole rows between currentCursor and the target, since deleted
			// rows are skipped. E.g. from 2 to 6 with a hole at 4 gives relative 3.
			int distance = current - currentCursor;
			int len = 0;
			
			// if pos requires forward movement
			if (distance >= 1)
			{
				for (int i = 1; i <= distance; i++)
				{
					if (holes == null || !holes.get(currentCursor+i))
						len++;
				}
			}
			// if pos requires backward movement
			if (distance <= -1)
			{
				for (int i = -1; i >= distance; i--)
				{
					if (holes == null || !holes.get(currentCursor+i))
						len--;
				}
			}
			// if the final movement deviates from the previous cursor location
			// do a relative movement and reset the currentCursor
			if (len != 0) 
			{
				// Moves the cursor with a FETCH RELATIVE statement on the named cursor.
				rc = reposition("FETCH RELATIVE "  + len + " FROM " + name);
			}
			else
				rc = true;
			
			if (rc)
				currentCursor = current;
			}
		}
		else
			rc = false;
		
		// set currentPosition based on the result of the move
		if (rc)
			currentPosition = current;
		
		return rc;
	}

	/**
	 * Update rowsetPosition after cursor positioning.
	 */
	private void updateRowsetProps(boolean rc) {
		// After any move the cursor stands on one row. fetchedSize is 1 on success and 0 on
		// failure, and rowsetPosition is 0 until nextRow or positionAtRowset change it.
		fetchedSize = rc ? 1 : 0;
		rowsetPosition = 0;
	}
	
}
