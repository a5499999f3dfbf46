/*
 * Moves a JDBC ResultSet on behalf of a Program and keeps with it the connection, the Statement
 * that made it, an optional Javart statement and the default INTO clause. Scrolling moves check
 * the scrollable flag before touching the cursor and raise EGL0508E when it is off. absolute1 and
 * relative1 put the cursor back where it started when a move fails. setHoldable and close add to
 * and take from the connection's holdable count, so the two calls pair up. The rowset methods
 * (positionAtRowset, hasValue, isValidRow, hasHole, fetched) give fixed answers here for one row
 * at a time.
 */
package com.ibm.javart.sql;

import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

// Wraps a JDBC ResultSet for use by generated code, adding scrolling
// checks, holdability tracking and a default INTO clause.
public class JavartResultSet 
{
	/**
	 * Returned by close and passed to prog._resultSetName to name this result set in error
	 * messages.
	 */
	protected int id;
	protected ResultSet results;
	protected IntoClause defaultInto;
	protected DbConnection con;
	protected JavartPreparedStatement javartStatement;
	private boolean closeOnDeleteReplace;
	private boolean holdable;
	protected boolean scrollable;
	protected boolean updatable;
	private int offset;
	/**
	 * Statement that produced the results; may be null, and close shuts it together with the
	 * result set.
	 */
	private Statement maker;
	/**
	 * Rows per fetch; 0 here, and the rowset subclasses set their own value.
	 */
	protected int rowsetSize;

	// Remember the result set, statement, and target variable.
	public JavartResultSet(int id, ResultSet results, DbConnection con, IntoClause defaultInto, Statement maker) {
		this.id = id;
		this.results = results;
		this.con = con;
		this.maker = maker;
		this.rowsetSize = 0;
		// Goes through the setter so that the INTO clause gets a link back to this result set.
		this.setDefaultIntoClause(defaultInto);
	}

	// Return the wrapped result set.
	public ResultSet getResultSet() {
		return results;
	}

	// Does nothing by default; subclasses may override it.
	public void fetched() throws SQLException {
	}

	// These methods delegate to the wrapped result set. The scrolling
	// ones first require the result set to be scrollable.
	public boolean nextRow(Program prog) throws SQLException, JavartException {
		return this.next(prog);
	}

	public boolean next(Program prog) throws SQLException, JavartException {
		return results.next();
	}

	public boolean previous(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		return results.previous();
	}

	public boolean first(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		return results.first();
	}

	public boolean last(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		return results.last();
	}

	/**
	 * Does not move the cursor; it reports whether it is on a row, false when before the first or
	 * after the last.
	 */
	public boolean current(Program prog) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		if(results.isBeforeFirst() || results.isAfterLast()) {
			return false;
		} else {
			return true;
		}
	}
	
	public boolean absolute(Program prog, int place) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		return absolute1(place);
	}

	protected boolean absolute1(int place) throws SQLException {
		boolean ok = false;
		boolean beforeFirst = false;
		
		// Row number 0 means there is no current row, so remember whether that is before the first
		// row, so that a failed move can return there.
		int startRow = results.getRow();
		if (startRow == 0) {
			beforeFirst = results.isBeforeFirst();
		}

		if (place == 0) {
			// Row 0 is rejected as an invalid position, before the cursor moves.
			throw new SQLException("Invalid Parameter: row 0", "02000", 100);
		}
		// Example: on row 3 of 5, absolute(9) returns false and the cursor is put back on row 3.
		ok = results.absolute(place);
		
		if (!ok) {
			if (startRow != 0) {
				// Restore the original position.
				results.absolute(startRow);
			} else {
				if (beforeFirst) {
					results.beforeFirst();
				} else {
					// No row and not before the first means after the last row, which also covers
					// an empty result set, where isBeforeFirst is false.
					results.afterLast();
				}
			}
		}

		return ok;
	}

	public boolean relative(Program prog, int amount) throws SQLException, JavartException {
		if(!scrollable)
			throwNotScrollableException(prog);
		return relative1(amount);
	}

	protected boolean relative1(int amount) throws SQLException {

		boolean ok = true;
		boolean beforeFirst = false;
		
		// A relative move from outside the rows takes its first step with next or previous, so
		// that relative is only sent from a real row. The net move stays the same: before the
		// first row, relative(3) becomes next() to row 1, then relative(2) to row 3.
		int startRow = results.getRow();
		if (startRow == 0) {
			beforeFirst = results.isBeforeFirst();
			if (beforeFirst && amount > 0) {
				ok = results.next();
				--amount;
			} else if (results.isAfterLast() && amount < 0) {
				ok = results.previous();
				++amount;
			}
		} 
		
		// If that first step failed, as on an empty result set, relative is skipped and the start
		// position is restored.
		if (ok) {
			ok = results.relative(amount);
		}
		
		if (!ok) {
			if (startRow != 0) {
				// Restore the original position.
				results.absolute(startRow);
			} else {
				if (beforeFirst) {
					results.beforeFirst();
				} else {
					results.afterLast();
				}
			}
		}		

		return ok;
	}
	
	public void deleteRow(Program prog) throws SQLException, JavartException {
		results.deleteRow();
	}
	
	// Always succeeds for a plain result set.
	public boolean positionAtRowset(Program prog, int rowIndex) throws SQLException, JavartException {
		return true;
	}

	/**
	 * Builds the EGL0508E message from this result set's name and raises it as a runtime error.
	 */
	protected void throwNotScrollableException(Program prog) throws JavartException {
	 	String message = JavartUtil.errorMessage(prog, "EGL0508E", new Object[]{prog._resultSetName(id)});
	 	JavartUtil.throwRuntimeException("EGL0508E", message, prog);
	}

	/**
	 * Closes the JDBC result set first, then the producing statement, then unlinks the Javart
	 * statement and releases the holdable count. It returns id so the caller knows which result
	 * set closed.
	 */
	public int close() throws SQLException {
		results.close();

		// Close the statement that made this result set, if any, and detach the Javart statement.
		if(this.maker != null) {
			this.maker.close();
		}
		if(this.javartStatement != null) {
			// Clears the back link that setJavartStatement made.
			this.javartStatement.setResults(null);
			this.javartStatement = null;
		}
		if(this.holdable) {
			con.removeHoldableResultSet();
		}
		return id;
	}
		

	// Remember the Javart wrapper for the given statement and link it back to this result set.
	public void setJavartStatement(JavartPreparedStatement statement) {
		this.javartStatement = statement;
		if(this.javartStatement != null)
			this.javartStatement.setResults(this);
	}

	public boolean closeOnDeleteReplace() {
		return closeOnDeleteReplace;
	}

	public void setCloseOnDeleteReplace(boolean close) {
		closeOnDeleteReplace = close;
	}

	// Get and return the cursor name
	public String getCursorName() throws SQLException {
		return results.getCursorName();
	}
	
	/**
	 * The row id is read as a string from column 1 of the current row.
	 */
	public String getRowId() throws SQLException
	{
		return this.results.getString(1);
	}
	
	public boolean isHoldable() {
		return holdable;
	}

	public boolean isScrollable() {
		return scrollable;
	}

	public boolean isUpdatable() {
		return updatable;
	}

	/**
	 * Each call adds one to the connection's holdable count, and close takes one away.
	 */
	public void setHoldable() {
		this.holdable = true;
		con.addHoldableResultSet();
	}

	public void setScrollable() {
		this.scrollable = true;
	}

	public void setUpdatable() {
		this.updatable = true;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public IntoClause defaultIntoClause() {
		return defaultInto;
	}

	public void setDefaultIntoClause(IntoClause into) {
		this.defaultInto = into;
		if (defaultInto != null) {
			this.defaultInto.setResultSet(this);
		}
	}

	public int getRowsetSize() {
		return rowsetSize;
	}

	public void setRowsetSize(int rowsetSize) {
		this.rowsetSize = rowsetSize;
	}

	public boolean hasValue() {
		return true;
	}

	public boolean isValidRow() {
		return true;
	}

	public boolean hasHole() {
		return false;
	}

	/**
	 * Raises an egl.io.sql.SQLException carrying EGL0504E for GET ABSOLUTE with an invalid
	 * parameter, SQL code 100 and state 02000, by throwing the exception it wraps. Subclasses use
	 * it for position 0.
	 */
	protected void throwGetAbsoluteException(Program prog) throws JavartException, EglException {
		String sqlCode = String.valueOf(100);
		String sqlState = "02000";
		String messageID = "EGL0504E";
		String message = JavartUtil.errorMessage(prog, messageID, new Object[]{"GET ABSOLUTE", "Invalid Parameter", sqlState, sqlCode});
		egl.io.sql.SQLException ex = new egl.io.sql.SQLException("SQLException", null, prog);
		ex.message.setValue(message);
		ex.sqlCode.setValue(100);
		ex.sqlState.setValue(sqlState);
		ex.messageID.setValue(messageID);
		throw ex.exception();
	}
}
