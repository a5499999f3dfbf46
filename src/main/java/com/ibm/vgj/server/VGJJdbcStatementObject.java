package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJBigNumber;
import com.ibm.vgj.wgs.VGJBigNumberException;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * A JDBC statement of a program, plain or prepared, with its SQL text,
 * its I/O statement type (e.g. "INQ", "SETUPD"), its result set, the items
 * bound to the columns of the result set and the number of rows its last
 * update changed.
 */
public abstract class VGJJdbcStatementObject {

	protected String stmtID;
	protected String sqlStmt;
	protected int stmtType;
	protected Connection dbConn;
	protected int resultSetType;
	protected int resultSetConcurrency;
	protected String statementType;
	protected ResultSet resultSet;
	protected int noOfAffectedRows;
	/**
	 * Counts the leading entries of oParameterList that close() clears. It starts at 0 with an
	 * empty list, so a plain statement clears none.
	 */
	protected int noOutParm;
	protected Object[] oParameterList;
	// The columns bound by bindCol: {Integer column, item, Integer occurrence, Integer SQL type}.
	protected Vector boundColumns = new Vector();
	/**
	 * fetch clears this first, so it describes only the row of the last fetch.
	 */
	protected boolean truncIndicator;

	/**
	 * @param stmtID the key of the statement
	 * @param sqlStmt the SQL text
	 * @param stmtType the statement type flags
	 * @param dbConn the connection
	 * @param resultSetType the result set type
	 * @param resultSetConcurrency the result set concurrency
	 * @param statementType the I/O statement type
	 */
	protected VGJJdbcStatementObject(String stmtID, String sqlStmt, int stmtType, Connection dbConn,
			int resultSetType, int resultSetConcurrency, String statementType) throws SQLException {
		this.stmtID = stmtID;
		this.sqlStmt = sqlStmt;
		this.stmtType = stmtType;
		this.dbConn = dbConn;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.statementType = statementType;
		this.noOutParm = 0;
		this.oParameterList = new Object[0];
	}

	/**
	 * Binds a column of the result set to an occurrence of an item: fetch
	 * puts the column's value of each row into it. A column bound again
	 * takes the new item.
	 * @param colID the column number (from 1)
	 * @param dataItem the item
	 * @param offset the occurrence of the item
	 * @param stdType the SQL type of the column (java.sql.Types)
	 * @param isIn true for a column read into the program
	 */
	public void bindCol(int colID, VGJDataItem dataItem, int offset, int stdType, boolean isIn) {
		// An earlier binding of the same column is removed, so each column has at most one entry.
		// The new entry goes to the end, so fetch fills items in the order of the latest binds.
		for (int i = 0; i < boundColumns.size(); i++) {
			if (((Integer)((Object[])boundColumns.elementAt(i))[0]).intValue() == colID) {
				boundColumns.removeElementAt(i);
				break;
			}
		}
		// The layout must match the casts in fetch: [0] column, [1] item, [2] occurrence, [3] SQL
		// type.
		boundColumns.addElement(new Object[] {new Integer(colID), dataItem, new Integer(offset), new Integer(stdType)});
	}

	/**
	 * Closes the statement.
	 */
	public abstract void close() throws SQLException;

	/**
	 * Closes the result set of the statement, if any.
	 */
	public void closeResultSet() throws SQLException {
		if (resultSet != null) {
			// Setting the field to null lets resultSetExists and fetch see that no result is open,
			// and makes a second call do nothing.
			resultSet.close();
			resultSet = null;
		}
	}

	/**
	 * Moves to the next row of the result set and puts its columns into the
	 * bound items: a null column sets the item null, a text longer than its
	 * item sets the truncation indicator.
	 * @return false if there is no result set or no more row
	 */
	public boolean fetch() throws SQLException, VGJException {
		// This is cleared before the end-of-data check, so a fetch that returns false also reports
		// no truncation.
		truncIndicator = false;
		if (resultSet == null || !resultSet.next())
			return false;
		for (int i = 0; i < boundColumns.size(); i++) {
			Object[] binding = (Object[])boundColumns.elementAt(i);
			int col = ((Integer)binding[0]).intValue();
			VGJDataItem item = (VGJDataItem)binding[1];
			int index = ((Integer)binding[2]).intValue();
			switch (((Integer)binding[3]).intValue()) {
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
				case Types.BIGINT:
					// getLong returns 0 for SQL NULL, so wasNull must be checked right after the
					// read to tell NULL from zero.
					long number = resultSet.getLong(col);
					if (resultSet.wasNull())
						item.setNull(index, true);
					else
						item.assign(index, number);
					break;
				case Types.DECIMAL:
				case Types.NUMERIC:
				// Floating types are also read through getBigDecimal, so every non-integer number
				// reaches the item as a VGJBigNumber.
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					// getBigDecimal returns null for SQL NULL, so no wasNull check is needed here.
					BigDecimal decimal = resultSet.getBigDecimal(col);
					if (decimal == null)
						item.setNull(index, true);
					else {
						try {
							item.assign(index, new VGJBigNumber(decimal));
						}
						catch (VGJBigNumberException e) {
							// SQLSTATE 22003: numeric value out of range.
							throw new SQLException(e.getMessage(), "22003");
						}
					}
					break;
				default:
					// Every other SQL type is read with getString.
					String text = resultSet.getString(col);
					if (text == null)
						item.setNull(index, true);
					else {
						item.assign(index, text);
						// The item still gets the value, and the full text length goes to the null
						// indicator. A 12-character text in an item whose getLength is 10 sets the
						// indicator to 12.
						if (text.length() > item.getLength()) {
							truncIndicator = true;
							item.setNullIndicator(index, (short)text.length());
						}
					}
			}
		}
		return true;
	}

	/**
	 * Returns the cursor name of the result set.
	 */
	public String getCursorName() throws SQLException {
		// This needs an open result set; resultSet is null before runQuery and after
		// closeResultSet.
		return resultSet.getCursorName();
	}

	public int getNoOfAffectedRows() {
		return noOfAffectedRows;
	}

	public String getSqlStatement() {
		return sqlStmt;
	}

	public String getStatementID() {
		return stmtID;
	}

	/**
	 * Returns the I/O statement type, e.g. "SETINQ".
	 */
	public String getStatementType() {
		return statementType;
	}

	/**
	 * Returns true if the last fetch truncated a column.
	 */
	public boolean getTruncIndicator() {
		return truncIndicator;
	}

	/**
	 * Returns true while the statement has an open result set.
	 */
	public boolean resultSetExists() {
		return resultSet != null;
	}

	/**
	 * Runs the statement as a query; the result set is kept.
	 */
	public abstract void runQuery() throws SQLException;

	/**
	 * Runs the statement as an update; the number of changed rows is kept.
	 */
	public abstract void runUpdate() throws SQLException;

	/**
	 * A plain statement sends sqlStmt on every run, so the new text is used by the next runQuery
	 * or runUpdate.
	 */
	public void setSqlStatement(String sqlStmt) {
		this.sqlStmt = sqlStmt;
	}

	// The parameters of a statement; only a prepared statement has any.

	public void setBigDecimal(int index, BigDecimal value) throws SQLException {
		throw noParameters();
	}

	public void setBytes(int index, byte[] value) throws SQLException {
		throw noParameters();
	}

	public void setInt(int index, int value) throws SQLException {
		throw noParameters();
	}

	public void setLong(int index, long value) throws SQLException {
		throw noParameters();
	}

	public void setNull(int index, int sqlType) throws SQLException {
		throw noParameters();
	}

	public void setShort(int index, short value) throws SQLException {
		throw noParameters();
	}

	public void setString(int index, String value) throws SQLException {
		throw noParameters();
	}

	/**
	 * Every parameter setter in this class throws this. Only a subclass that overrides them
	 * accepts parameters.
	 */
	private SQLException noParameters() {
		return new SQLException("Statement " + stmtID + " is not prepared and has no parameters");
	}
}
