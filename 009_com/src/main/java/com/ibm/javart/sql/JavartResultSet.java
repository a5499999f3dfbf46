package com.ibm.javart.sql;

import com.ibm.javart.EglException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Handler for a result set; this class is inherited by a class that
 * supports a rowset.
 * 
 */
public class JavartResultSet {

	/** The result set id */
	protected int id;

	/** Internal driver result set */
	protected ResultSet results;

	/** The into substitution clause to automatically use when storing a row */
	protected IntoClause defaultInto;

	/** Database connection that owns this result set */
	protected DbConnection con;
	
	
	/** Statement used to make the result set */
	private Statement maker;
	
	/** JavartPreparedStatement that is using the results */
	protected JavartPreparedStatement javartStatement;
	
	/** Whether to close results when any row is deleted through them */
	private boolean closeOnDeleteReplace;

	/** If the result set is holdable */
	private boolean holdable;

	/** If the result set is scrollable */
	protected boolean scrollable;

	/** If the result set is updatable */
	protected boolean updatable;

	/** The default result set rowset offset */
	private int offset;

	/** The number of rows to retrieve */
	protected int rowsetSize;

	/**
	 * Creates a new result set.
	 * 
	 * @param id
	 *            the result set id
	 * @param results
	 *            the database result set
	 * @param into
	 *            the default into clause
	 */
	public JavartResultSet(int id, ResultSet results, DbConnection con,
			IntoClause into, Statement maker) {
		// rowsetSize starts at 0, which marks a single-row result set; rowset subclasses overwrite
		// it after this constructor returns.
		this.id = id;
		this.results = results;
		this.con = con;
		this.maker = maker;
		rowsetSize = 0;
		// Goes through the setter so a non-null into clause is also pointed back at this result
		// set.
		setDefaultIntoClause(into);
	}

	/**
	 * Returns the internal driver result set
	 */
	public ResultSet getResultSet() {
		return results;
	}

	/**
	 * No-op for single-row result sets
	 */
	public void fetched() throws SQLException {
	}

	/**
	 * This is the row-by-row fetch path. Here it is the same as next; rowset subclasses override
	 * it to count the rows of a fetched rowset.
	 */
	public boolean nextRow(Program program) throws SQLException, JavartException {		
		return next(program);
		
	}
	/**
	 * Processes the next value request from the data source
	 */
	public boolean next(Program program) throws SQLException, JavartException {		
		return results.next();
	}

	/**
	 * Processes the previous value request from the data source
	 */
	public boolean previous(Program program) throws SQLException, JavartException {
		// Backward and positioned moves need a scrollable set. The check raises EGL0508E, naming
		// the result set, before the driver is touched.
		if (!scrollable) {
			throwNotScrollableException(program);
		}

		return results.previous();
	}

	/**
	 * Processes the first value request from the data source
	 */
	public boolean first(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}

		return results.first();
	}

	/**
	 * Processes the last value request from the data source
	 */
	public boolean last(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}

		return results.last();
	}

	/**
	 * Processes the current value request from the data source
	 */
	public boolean current(Program program) throws SQLException, JavartException {
		if (!scrollable)
			throwNotScrollableException(program);

		// A scrollable set has no current row while it is before the first or after the last row.
		if (results.isBeforeFirst() || results.isAfterLast())
			return false;
		else
			return true;
	}

	/**
	 * Moves the cursor to an absolute row position
	 */
	public boolean absolute(Program program, int row) throws SQLException,
			JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}

		return absolute1(row);
	}

	/**
	 * Moves the cursor to an absolute row position, without checking 
	 * scrollability.
	 */
	protected boolean absolute1(int row) throws SQLException
	{
		// Remembers the position so a failed move can be undone. getRow returns 0 both before the
		// first and after the last row, so isBeforeFirst tells the two apart.
		boolean beforeFirst = false;
		int current = results.getRow();
		if (current == 0)
			beforeFirst = results.isBeforeFirst();
		
		// Row 0 is reported as not found, with SQLSTATE 02000 and code 100, before the cursor
		// moves.
		if (row == 0) {
			throw new SQLException("Invalid Parameter: row 0",
					"02000", 100);
		}	
		
		boolean rc = results.absolute(row);
		
		// A failed JDBC absolute leaves the cursor outside the rows, so it is put back. E.g. on
		// row 5, a move to row 50 of 20 returns false and the cursor is back on row 5.
		if (!rc) // on failure restore the previous position
		{
			if (current != 0)
				results.absolute(current);
			else if (beforeFirst)
				results.beforeFirst();
			else
				results.afterLast();
		}
		
		return rc;
	}

	/**
	 * Moves the cursor to a relative row position
	 */
	public boolean relative(Program program, int row) throws SQLException,
			JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}
		
		return relative1(row);
	}

	/**
	 * Moves the cursor to a relative row position, without checking 
	 * scrollability.
	 */
	protected boolean relative1(int row) throws SQLException
	{
		boolean rc = true;

		boolean beforeFirst = false;
		int current = results.getRow();
		if (current == 0) {
			beforeFirst = results.isBeforeFirst();
			// if beforeFirst and row is positive, adjust the positioning
			if (beforeFirst && row > 0)
			{
				// From before the first row, relative(n) is split into next() plus relative(n-1).
				// So relative(3) still lands on row 3.
				rc = results.next(); // positioning as first row
				row--;
			}
			// if afterLast and row is negative, adjust the positioning
			else if (results.isAfterLast() && row < 0)
			{
				// After the last row this mirrors the case above. E.g. relative(-2) becomes
				// previous() onto the last row plus relative(-1).
				rc = results.previous(); // positioning as last row
				row++;
			}
		}
		
		// If the edge step already failed, as on an empty set, the relative move is skipped and
		// the position is restored below.
		if (rc)
			rc = results.relative(row);
		
		if (!rc) // on failure restore the previous position
		{
			if (current != 0)
				results.absolute(current);
			else if (beforeFirst)
				results.beforeFirst();
			else
				results.afterLast();
		}
		
		return rc;
	}

	/**
	 * Deletes the current row in the data source
	 */
	public void deleteRow(Program program) throws SQLException, JavartException {
		// Plain driver delete; this class keeps no record of deleted rows.
		results.deleteRow();
	}
	
	/**
	 * Position result set on specified rowset position.
	 */
	public boolean positionAtRowset(Program program, int rowsetOffset)
			throws SQLException, JavartException {

		// A single-row result set has only one position, so every offset is accepted and the
		// cursor does not move.
		return true;
	}

	/**
	 * Throws an exception when the result set is not scrollable
	 */
	protected void throwNotScrollableException(Program program) throws JavartException {
		// The message names the result set by the program's name for this id, not by the number.
		String resultSetID = program._resultSetName(id);
		JavartUtil.throwRuntimeException("EGL0508E", JavartUtil
				.errorMessage(program, "EGL0508E", new Object[] {
						resultSetID }), program);
	}

	/**
	 * Closes the data source and another resources
	 */
	public int close() throws SQLException {
		// Close the result set
		results.close();
		// Close the statement if necessary
		if (maker != null)
			maker.close();
		// Reset the owning prepared statement, if necessary		
		if (javartStatement != null) {
			// Clears the statement's link to this result set before dropping ours.
			javartStatement.setResults(null);
			javartStatement = null;
		}
		
		// If this was holdable result set update the statistics
		if(holdable)
			con.removeHoldableResultSet();
		return id;
	}

	/**
	 * Informs the result set what prepared statement is using the results.
	 */
	public void setJavartStatement(JavartPreparedStatement stmt) {
		// Links both ways: the statement is given this result set too. A null argument clears only
		// this side.
		javartStatement = stmt;
		if (javartStatement != null)
			javartStatement.setResults(this);
	}

	public boolean closeOnDeleteReplace() {
		return closeOnDeleteReplace;
	}

	public void setCloseOnDeleteReplace(boolean closeOnDeleteReplace) {
		this.closeOnDeleteReplace = closeOnDeleteReplace;
	}
	
	/**
	 * Returns the cursor name 
	 */
	public String getCursorName() throws SQLException {
		return results.getCursorName();
	}
	
	/**
	 * Return the rowid of the active row, read from the first column.
	 */
	public String getRowId() throws SQLException {
		// The rowid must be the first column of the select list.
		return results.getString(1);
	}
	
	/**
	 * Return whether the result set is holdable.
	 */
	public boolean isHoldable() {
		return holdable;
	}
	
	/**
	 * Return whether the result set is scrollable.
	 */
	public boolean isScrollable() {
		return scrollable;
	}
	
	/**
	 * Return whether the result set is updatable.
	 */
	public boolean isUpdatable() {
		return updatable;
	}
	
	/**
	 * Mark the result set as holdable and register it with the connection.
	 */
	public void setHoldable() {
		// Pairs with the single decrement in close; the connection count stays right only if this
		// runs once per result set.
		holdable = true;
		con.addHoldableResultSet();
	}
	
	/**
	 * Mark the result set as scrollable.
	 */
	public void setScrollable() {
		scrollable = true;
	}
	
	/**
	 * Mark the result set as updatable.
	 */
	public void setUpdatable() {
		updatable = true;
	}
	
	/**
	 * Returns the default result set rowset offset
	 */
	public int getOffset() {
		return offset;
	}

	/**
	 * Sets the default result set rowset offset
	 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Returns the default into substitution clause
	 */
	public IntoClause defaultIntoClause() {
		return defaultInto;
	}

	/**
	 * Sets the default into substitution clause
	 */
	public void setDefaultIntoClause(IntoClause intoClause) {
		defaultInto = intoClause;
		// Null is allowed and leaves no default into clause.
		if (defaultInto != null)
			defaultInto.setResultSet(this);
	}
	
	/**
	 * Returns the rowset size of this result set, 0 means not in rowset mode.
	 * Set to 0 by default.
	 */
	public int getRowsetSize() {
		return rowsetSize;
	}
	
	/**
	 * Sets the rowset size of this result set.
	 * Set to 0 by default.
	 */
	public void setRowsetSize(int rowsetSize) {
		this.rowsetSize = rowsetSize;
	}
	
	/**
	 * Always return true.
	 */
	public boolean hasValue() {
		// Without hole tracking every row has a value.
		return true;
	}
	
	/**
	 * Always return true.
	 */
	public boolean isValidRow() {
		return true;
	}
	
	/**
	 * Always return false.
	 */
	public boolean hasHole() {
		return false;
	}
	
	/**
	 * Throw exception for absoluteGet when the specified pos is zero. 
	 */
	protected void throwGetAbsoluteException(Program program)
			throws JavartException, EglException {
		// Builds an EGL SQLException with message EGL0504E, state 02000 and code 100, and throws
		// it as a Java exception.
		String rawMessage = JavartUtil.errorMessage(program, "EGL0504E",
				new Object[] { "GET ABSOLUTE", "Invalid Parameter", "02000",
						String.valueOf(100) });
		egl.io.sql.SQLException rui = new egl.io.sql.SQLException("SQLException", null, program);
		rui.message.setValue(rawMessage);
		rui.sqlCode.setValue(100);
		rui.sqlState.setValue("02000");
		rui.messageID.setValue("EGL0504E");
		throw rui.exception();
	}
}
