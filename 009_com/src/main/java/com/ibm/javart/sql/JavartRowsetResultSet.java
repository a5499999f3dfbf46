package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Handler for a rowset result set; this custom subclass handles rowset
 * operations.
 * 
 */
public class JavartRowsetResultSet extends JavartResultSet {

	/** The size of the fetched rowset */
	private int fetchedSize;
	
	/** The fetched rowset position for scrolling */
	private int rowsetPosition;
	
	/** Hole management scheme; 0 means no tracking required, 3 moves the
	 * cursor back past deleted rows on delete
	 */
	private int needDeleteHole;
	
	/** An array of booleans, indicating the holes; initialized on first deleteRow */
	private boolean[] holes;
	
	/** The current location of the cursor */
	private int currentPosition;
	
	/** The current cursor location */
	private int currentCursor;

	/** Size of the current resultset, -1 means it's invalid */
	private int size;
	
	/** Whether the row has hole on it */
	private boolean hasHole;
	
	/** 
	 * Constructor.
	 */
	public JavartRowsetResultSet(int id, ResultSet results, DbConnection con, IntoClause into, Statement maker, int rowsetSize, int needDeleteHole) {
		super(id, results, con, into, maker);
		this.rowsetSize = rowsetSize;
		// Scheme 0 tracks nothing; scheme 3 also walks currentCursor back past deleted rows in
		// deleteRow.
		this.needDeleteHole = needDeleteHole;
		// Stays null until the first delete, so every read checks for null.
		holes = null;
		currentPosition = 0;
		currentCursor = 0;
		size = -1;
		hasHole = false;
	}
	
	/** 
	 * Carry out FETCH NEXT and keeps track of rowsetPosition.
	 */
	public boolean nextRow(Program program) throws SQLException {
		// Same counting as in the cursor class. E.g. three calls after a successful move give
		// fetchedSize 4.
		boolean rc = doNext();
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
		forwardCursor(program);
		boolean rc = doNext();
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
		
		resetCursor(program);
		int len = rowsetSize;
		while (len > 0)
		{
			if (!doPrevious())
			{
				// The failed step left the cursor before the first row, with or without tracking,
				// so next returns it to row 1.
				doNext();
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
		if (!scrollable)
			throwNotScrollableException(program);

		boolean rc = doFirst();
		updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Processes the last value request from the data source, positioning at
	 * the first row of the last rowset.
	 */
	public boolean last(Program program) throws SQLException, JavartException {
		if (!scrollable)
			throwNotScrollableException(program);		

		// looking for the first row of the most recent rowset
		// temporarily set position at last row
		if (doLast())
		{
			// E.g. with 23 rows and rowsetSize 10, the cursor moves from row 23 back to row 14.
			int len = rowsetSize - 1;
			while (len-- > 0)
				if (!doPrevious())
				{
					// The failed step left the cursor before the first row; next returns it to row 1.
					doNext();
					break;
				}
			updateRowsetProps(true);
			return true;
		}

		return false;
	}

	/**
	 * Processes the current value request from the result set.
	 */
	public boolean current(Program program) throws SQLException, JavartException {
		if (!scrollable)
			throwNotScrollableException(program);

		resetCursor(program);
		boolean rc = doCurrent(program, true);
		updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Moves the cursor to an absolute row position. With hole management,
	 * throws an exception if the given pos is zero.
	 */
	public boolean absolute(Program program, int pos) throws SQLException, JavartException {
		boolean rc = doAbsolute(program, pos, true);
		updateRowsetProps(rc);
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
		boolean rc = doRelative(program, len, true);
		updateRowsetProps(rc);
		return rc;
	}

	/**
	 * Position result set on specified rowset position.
	 */
	public boolean positionAtRowset(Program program, int rowsetOffset)
			throws SQLException, JavartException {

		boolean valid = false;
		if (fetchedSize > 0 && rowsetOffset >= 1)
		{
			// Passing false uses absolute1/relative1 directly, without the scrollability check,
			// for moves inside the fetched rowset.
			valid = doRelative(program, rowsetOffset - (rowsetPosition > 0 ? rowsetPosition : fetchedSize), false);
		}

		if (valid)
			rowsetPosition = rowsetOffset;
		else {	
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
	 * Deletes the current row in the datasource.
	 */
	public void deleteRow(Program program) throws SQLException, JavartException {
		// track holes if required
		if (needDeleteHole > 0)
		{
			// The length is getSize(), the row count plus one, so row numbers from 1 index it
			// directly.
			if (holes == null)
				holes = new boolean[getSize()];
			
			// if the current row has been deleted report an error occurs
			if (holes[currentPosition])
				Sql.failPositioning(program, JavartUtil.errorMessage(program, "EGL0503E", new Object[] {"DELETE" }), 
						"02000", 100);
			else
			{
				// The driver delete runs first; if it throws, no hole is recorded.
				results.deleteRow();
				holes[currentPosition] = true;
				// if scheme 3 is in use, move currentCursor back to the previous non-deleted position 
				if (needDeleteHole == 3)
				{
					// Scheme 3: currentCursor walks back over the run of deleted rows ending at
					// it. E.g. holes at 4 and 5 with the cursor at 5 leave it at 3.
					while (holes[currentCursor])
						currentCursor--;
				}
			}
		}
		else
		{
			if (scrollable) {
				if (holes == null)
					holes = new boolean[getSize()];
				// Without tracking, a scrollable set records the deleted row by its JDBC row
				// number, read before the delete, so hasValue can flag it later.
				holes[results.getRow()] = true;
			}
			results.deleteRow();
		}
	}
	
	/**
	 * Return true when the row is not deleted
	 */
	public boolean hasValue() {
		if (needDeleteHole > 0 && holes != null && holes[currentPosition])
		{
			hasHole = true;
			return false;
		}
		else {
			try {
				// Untracked sets look up the hole by the driver's row number, tracked sets by
				// currentPosition.
				if (needDeleteHole == 0 && holes != null && holes[results.getRow()])
				{
					hasHole = true;
					return false;
				}
				else
					return true;
			} catch (SQLException e) {
				// If the driver cannot report the row number, the row counts as present.
				return true;
			}
		}
	}
	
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
	 * Carry out next based on the hole management policy
	 */
	private boolean doNext() throws SQLException {
		boolean rc = true;
		// for hole management
		if (needDeleteHole > 0)
		{
			// getSize()-1 is the last row number. E.g. with 20 rows getSize is 21, and a move past
			// row 20 goes after the last row with currentPosition 21.
			if (currentPosition + 1 >= getSize()) {
				results.afterLast();
				currentPosition = getSize();
				currentCursor = currentPosition;
				rc = false;
			}
			else 
				rc = positionWithHoles(currentPosition + 1);			
		}
		else
			rc = results.next();
		return rc;
	}
	
	/**
	 * Move to the previous row based on the hole management policy
	 */
	private boolean doPrevious() throws SQLException {
		boolean rc = true;
		
		// for hole management
		if (needDeleteHole > 0)
		{
			// From row 1 the cursor goes before the first row, at position 0.
			if (currentPosition == 1) {
				results.beforeFirst();
				currentPosition = 0;
				currentCursor = currentPosition;
				rc = false;
			}
			else 
				rc = positionWithHoles(currentPosition - 1);
		}
		else
			rc = results.previous();
		return rc;
	}
	
	/**
	 * Move to the first row based on the hole management policy
	 */
	private boolean doFirst() throws SQLException {
		boolean rc = true;
		// for hole management
		if (needDeleteHole > 0)
		{
			rc = positionWithHoles(1);			
		}
		else
			rc = results.first();
		
		return rc;
	}
	
	/**
	 * Move to the last row based on the hole management policy 
	 */
	private boolean doLast() throws SQLException {
		boolean rc = true;
		// for hole management
		if (needDeleteHole > 0)
		{
			rc = positionWithHoles(getSize() - 1);			
		}
		else
			rc = results.last();
		
		return rc;
	}
	
	/**
	 * Processes the current value request from the result set. 
	 */
	private boolean doCurrent(Program program, boolean ifx) throws SQLException, JavartException
	{
		boolean rc = true;
		if (needDeleteHole > 0)
			rc = positionWithHoles(currentPosition);
		else if (ifx)
		{
			rc = super.current(program);
		}
		else
		{
			// Used where the scrollability check is skipped: true unless the cursor is before the
			// first or after the last row.
			if (results.isBeforeFirst() || results.isAfterLast())
				rc = false;
		}
		return rc;
	}
	
	/**
	 * Absolute movement based on the hole management policy
	 */
	private boolean doAbsolute(Program program, int pos, boolean ifx) throws SQLException, JavartException
	{
		boolean rc = true;
		if (needDeleteHole > 0) {
			// Negative positions count back from getSize. E.g. with 20 rows, -1 gives 20, the last
			// row.
			if (pos < 0)
				pos = getSize() + pos;
			else if (pos == 0)
			{
				throwGetAbsoluteException(program);
			}
			rc = positionWithHoles(pos);
		}
		else if (ifx)
		{
			rc = super.absolute(program, pos);
		}
		else
			rc = absolute1(pos);
		return rc;
	}
	
	/**
	 * Relative movement based on the hole management policy
	 */
	private boolean doRelative(Program program, int len, boolean ifx) throws SQLException, JavartException
	{
		boolean rc = true;
		if (needDeleteHole > 0)
		{
			rc = positionWithHoles(currentPosition + len);		
		}
		else if (ifx)
		{
			rc = super.relative(program, len);
		}
		else
		{
			rc = relative1(len);
		}
		return rc;
	}
	
	/**
	 * Handle how to reposition the cursor based on hole management scheme.
	 * currentCursor is used to represent the cursor location of dbcursor, while
	 * currentPosition is used to represent the current position in the holes array.
	 */
	private boolean positionWithHoles(int pos) throws SQLException {
		boolean rc = true;
		int len = 0;
		int current = pos;
		
		// if holes hasn't been initialized or 
		// current pos isn't set as a hole, move cursor by len
		if (current < 0 || current >= getSize()) {
			// Valid targets run from 0 up to the last row number.
			rc = false;
		}
		else if (holes == null || !holes[current]) {
			// Counts only non-hole rows on the way. With no holes array, len equals distance.
			int distance = current - currentCursor;
			
			// if pos requires forward movement
			if (distance >= 1)
			{
				for (int i = 1; i <= distance; i++)
				{
					if (holes == null || !holes[currentCursor+i])
						len++;
				}
			}
			// if pos requires backward movement
			if (distance <= -1)
			{
				for (int i = -1; i >= distance; i--)
				{
					if (holes == null || !holes[currentCursor+i])
						len--;
				}
			}
			// if the final movement deviates from the previous cursor location
			// do a relative movement and reset the currentCursor
			if (len != 0) 
			{
				relative1(len);
			}
			
			// The counters take the target whatever relative1 returns.
			currentCursor = current;
		}
		
		// set currentPosition based on the result of the move
		if (rc)
			currentPosition = current;
		
		return rc;
	}
	
	/**
	 * Move back to the first row of the previously fetched rowset.
	 */
	private void resetCursor(Program program) throws SQLException, JavartException
	{
		if (fetchedSize < 1)
			return;

		// move back to the first row of the previously fetched rowset
		doRelative(program, 1 - (rowsetPosition > 0 ? rowsetPosition : fetchedSize), false);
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
			doRelative(program, fetchedSize - rowsetPosition, false);
		}
	}
	
	/**
	 * Return the size of the resultset.
	 */
	private int getSize() throws SQLException
	{
		// Computed once and cached: one past the last row number, so an empty set gives 1. The
		// driver position is restored after the move to the last row.
		if (size >= 0)
			return size;
		
		int current = results.getRow();
		results.last();
		size = results.getRow() + 1;
		if (current == 0)
			results.beforeFirst();
		else
			results.absolute(current);
		
		return size;
	}
	
	/**
	 * Update rowsetPosition after cursor positioning.
	 */
	private void updateRowsetProps(boolean rc) {
		// A successful move counts as a one-row rowset at position 0 until nextRow or
		// positionAtRowset change it.
		fetchedSize = rc ? 1 : 0;
		rowsetPosition = 0;
	}
}
