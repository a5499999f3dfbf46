package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JavartCursor is a subclass of JavartResultSet for a named cursor that is
 * positioned by issuing FETCH statements.
 */
public class JavartCursor extends JavartResultSet {
	
	/**
	 * Statement used to issue the FETCH, CLOSE and DEALLOCATE commands
	 * for the cursor.
	 */
	private Statement repositionStatement;
	/**
	 * Holds the results of the latest FETCH. It is null once fetched() or close() has run.
	 */
	private ResultSet repositionResults;
	private String name;
	
	/**
	 * Create a cursor with the given name on the connection.
	 * 
	 * @param rsId
	 * @param name
	 * @param con
	 * @param into
	 */
	public JavartCursor(int rsId, String name, DbConnection con, IntoClause into) {
		// Cursors aren't prepared on their own behalf, unlike result sets 
		super(rsId, null, con, into, null);
		this.name = name;
	}
	
	 /**
	  * Call this only after a fetch, while the results are still open.
	  */
	 public void fetched() throws SQLException {
		 repositionResults.close();
		 repositionResults = null;
	 }
	 

	/**
	 * Fetch the next row of the cursor.
	 * @return true if successful, false if end of file
	 */
	public boolean next(Program program) throws SQLException {
		// Each move is sent as a FETCH on a plain statement instead of moving a JDBC result set.
		// The return is true when the FETCH produced a row.
		return reposition("FETCH NEXT FROM " + name);
	}
	
	public boolean previous(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			// The scroll check runs before any FETCH is sent.
			throwNotScrollableException(program);
		}
		return reposition("FETCH PRIOR FROM " + name);
	}

	public boolean first(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}
		return reposition("FETCH FIRST FROM " + name);
	}

	public boolean last(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}
		return reposition("FETCH LAST FROM " + name);
	}
	
	public boolean current(Program program) throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}
		// A relative move of 0 reads the current row again.
		return reposition("FETCH RELATIVE 0 FROM " + name);
	}
	
	/*
	 * Get a row by its absolute/relative position
	 */
	public boolean absolute(Program program, int position) 
			throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}
		// For example, position 5 sends "FETCH ABSOLUTE 5 FROM " plus the cursor name.
		return reposition("FETCH ABSOLUTE " + position + " FROM " + name);
	}
	
	public boolean relative(Program program, int offset)
			throws SQLException, JavartException {
		if (!scrollable) {
			throwNotScrollableException(program);
		}
		return reposition("FETCH RELATIVE " + offset + " FROM " + name);
	}
	
	private boolean reposition(String command) throws SQLException {
		if (repositionStatement == null) {
			// Created lazily and reused by every FETCH until close().
			repositionStatement = con.getConnection().createStatement();
		}
		 repositionResults = 
				repositionStatement.executeQuery(command);
		return repositionResults.next();
	}
	
	/**
	 * Close the cursor and its statement, so that opening it will perform
	 * a fresh query. 
	 * @throws SQLException
	 */
	public int close() throws SQLException {
		// Make sure the application doesn't still hold the internal result set
		// (which is closing because its statement is closing). 
		if (javartStatement != null) {
			javartStatement.setResults(null);
			javartStatement = null;
		}
		// Close any open result set before executing the updates
		if (repositionResults != null) {
			// CLOSE and DEALLOCATE run on the same statement, so any open FETCH results are closed
			// first.
			repositionResults.close();
			repositionResults	 = null;		
		}
		
		if (repositionStatement == null) {
			repositionStatement = con.getConnection().createStatement();
		}

		// This is a cursor statement, which JDBC sees as an update
		repositionStatement.executeUpdate("CLOSE " + name);
		repositionStatement.executeUpdate("DEALLOCATE GLOBAL " + name);
		repositionStatement.close();
		// Cleared so the next FETCH or close() creates a new statement.
		repositionStatement = null;
		
		// Decrement the connection's holdable result set count
		if (isHoldable()) {
			con.removeHoldableResultSet();
		}
		// The id lets the caller free this cursor's slot in the program's result set table.
		return id;
	}

	public ResultSet getResultSet() {
		return repositionResults;
	}

	public String getCursorName() throws SQLException {
		return name;
	}
	
}
