package com.ibm.vgj.server;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A JDBC statement of a program, plain or prepared, with its SQL text,
 * its result set and the number of rows its last update changed.
 */
public abstract class VGJJdbcStatementObject {

	protected String stmtID;
	protected String sqlStmt;
	protected int stmtType;
	protected Connection dbConn;
	protected int resultSetType;
	protected int resultSetConcurrency;
	protected String cursorName;
	protected ResultSet resultSet;
	protected int noOfAffectedRows;
	protected int noOutParm;
	protected Object[] oParameterList;

	/**
	 * @param stmtID the key of the statement
	 * @param sqlStmt the SQL text
	 * @param stmtType the statement type flags
	 * @param dbConn the connection
	 * @param resultSetType the result set type
	 * @param resultSetConcurrency the result set concurrency
	 * @param cursorName the cursor name
	 */
	protected VGJJdbcStatementObject(String stmtID, String sqlStmt, int stmtType, Connection dbConn,
			int resultSetType, int resultSetConcurrency, String cursorName) throws SQLException {
		this.stmtID = stmtID;
		this.sqlStmt = sqlStmt;
		this.stmtType = stmtType;
		this.dbConn = dbConn;
		this.resultSetType = resultSetType;
		this.resultSetConcurrency = resultSetConcurrency;
		this.cursorName = cursorName;
		this.noOutParm = 0;
		this.oParameterList = new Object[0];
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
			resultSet.close();
			resultSet = null;
		}
	}

	public String getSqlStatement() {
		return sqlStmt;
	}

	/**
	 * Runs the statement as a query; the result set is kept.
	 */
	public abstract void runQuery() throws SQLException;

	/**
	 * Runs the statement as an update; the number of changed rows is kept.
	 */
	public abstract void runUpdate() throws SQLException;

	public void setSqlStatement(String sqlStmt) {
		this.sqlStmt = sqlStmt;
	}
}
