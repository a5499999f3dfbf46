/*
 * Wraps one program SQL statement and prepares its JDBC statement lazily on the connection. The
 * three getStatement overloads and getCursorStatement all share one statement field, so at most
 * one prepared form exists at a time. Switching forms closes the old statement and drops its
 * cached procedure parameters. close releases the statement and any attached result set, then
 * unregisters the wrapper from the connection and from the program's prepared-statement array.
 */
package com.ibm.javart.sql;

import com.ibm.javart.resources.Program;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Wraps the JDBC prepared statement for an SQL statement of a program.
 */

public class JavartPreparedStatement {
	
	private PreparedStatement statement; 
	private String sql; 
	private String forUpdateClause;
	private int id;
	private DbConnection con;
	private JavartResultSet results;
	private int type;
	private Program program;
	private boolean hasRowId;
	private boolean wantKeys;
	private boolean isInsUpdDel; 
	private int rowidVarPosition;
	private int rowidId;
	private String declareCursorSql;
	private String cursorName;
	private ProcParms procParms;

	public JavartPreparedStatement(String sql, String forUpdateClause, int id, int type, 
			boolean hasRowId, boolean isInsUpdDel,
			int rowidVarPosition, int rowidId, 
			DbConnection con, Program program) {
		
		this.sql = sql;
		this.forUpdateClause = forUpdateClause;
		this.id = id;
		this.type = type;
		this.hasRowId = hasRowId;
		this.isInsUpdDel = isInsUpdDel;
		this.rowidVarPosition = rowidVarPosition;
		this.rowidId = rowidId;
		this.con = con;
		this.program = program;
		// Decided once at construction: true only when the type asks for keys and the driver
		// reports generated-key support.
		wantKeys = (type == Sql.EXECUTE_UPDATE_NEED_KEYS && con.supportsGeneratedKeys());
	}
	
	public PreparedStatement getStatement() throws SQLException {		
		// A statement left in cursor mode holds DECLARE text, so it is discarded with any results
		// before the plain SQL is prepared.
		if (cursorName != null) {
			closeInternal();
		} 
		if (statement == null) {
			if (type == Sql.EXECUTE_CALL) {
			    // Calls use JDBC escape syntax, so "call p(?)" is prepared as "{call p(?)}".
			    statement = con.getConnection().prepareCall('{' + sql + '}');				
			} else if (wantKeys) {
			    statement = con.getConnection().prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
			} else {
				statement = con.getConnection().prepareStatement(sql);
			}
		}
		return statement;
	}
	
	public PreparedStatement getStatement(boolean forUpdate) throws SQLException {		
		if (cursorName != null) {
			closeInternal();
		}
		// Re-prepares only when update access is asked for but the statement is read-only; an
		// updatable statement is reused for read-only requests.
		if (statement == null || forUpdate && statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
			if (statement != null) {
				// Statement is open but not the right concurrency
				statement.close();
				// Cached procedure parameters were bound to the closed statement.
				procParms = null;
			}
			String finalSQL = sql;	
			int concurr;
			if (forUpdate) {
				concurr = ResultSet.CONCUR_UPDATABLE;
				if (forUpdateClause != null) {
					finalSQL += forUpdateClause;
				}
			} else {
				concurr = ResultSet.CONCUR_READ_ONLY;
			}
			if (type == Sql.EXECUTE_CALL) {
			    statement = con.getConnection().prepareCall('{' + finalSQL + '}', ResultSet.TYPE_FORWARD_ONLY, concurr);				
			} else {
				statement = con.getConnection().prepareStatement(finalSQL, ResultSet.TYPE_FORWARD_ONLY, concurr);
			}
		}
		return statement;
	}
	
	
	public PreparedStatement getStatement(boolean holdCursors, boolean scrollable, boolean forUpdate) throws SQLException {
		
		if (cursorName != null) {
			closeInternal();
		}
		if (statement == null || needsRePrepare(holdCursors, scrollable, forUpdate)) {
			if (statement != null) {
				// Statement is open but doesn't have the right attributes
				statement.close();
				procParms = null;
			}
			String finalSQL = sql;	
			int concurrency;
			int scrollability;
			if (forUpdate) {
				concurrency = ResultSet.CONCUR_UPDATABLE;			
				// A scrollable updatable statement is scroll-sensitive and gets no for-update
				// clause; only the forward-only updatable form appends it.
				if (scrollable) {
					scrollability = ResultSet.TYPE_SCROLL_SENSITIVE;
				} else {
					scrollability = ResultSet.TYPE_FORWARD_ONLY;
					if (forUpdateClause != null) {
						finalSQL += forUpdateClause;	
					}
				}
			} else {
				concurrency = ResultSet.CONCUR_READ_ONLY;
				if (scrollable) {
					scrollability = ResultSet.TYPE_SCROLL_INSENSITIVE;
				} else {
					scrollability = ResultSet.TYPE_FORWARD_ONLY;
				}
			}
			
			if (type == Sql.EXECUTE_CALL) {
				// DbConnection adds the holdability argument only when the driver supports
				// holdability.
				statement = con.prepareCall(finalSQL, holdCursors, scrollability, concurrency);
			} else {
				statement = con.prepareStatement(finalSQL, holdCursors, scrollability, concurrency);
			}
		}
		return statement;
	}

	/**
	 * Compares every requested attribute with the existing statement. Holdability is checked only
	 * when supported, because otherwise statements are created without it. For example, a
	 * forward-only read-only statement asked for as scrollable fails the type check and returns
	 * true.
	 */
	private boolean needsRePrepare(boolean holdCursors, boolean scrollable,
			boolean forUpdate) throws SQLException {
		if (con.supportsHoldability()) {
			if ((holdCursors && statement.getResultSetHoldability() == ResultSet.CLOSE_CURSORS_AT_COMMIT) ||
					(!holdCursors && statement.getResultSetHoldability() != ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
				return true;				
			}
		}
		if ((forUpdate && statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) ||
				(!forUpdate && statement.getResultSetConcurrency() != ResultSet.CONCUR_READ_ONLY)) {
			return true;
		}
		
		if ((scrollable && statement.getResultSetType() == ResultSet.TYPE_FORWARD_ONLY) ||
				(!scrollable && statement.getResultSetType() != ResultSet.TYPE_FORWARD_ONLY)) {
			return true;
		}
		return false;
	}
	
	public PreparedStatement getCursorStatement(boolean holdCursors, boolean scrollable, String cursorName) throws SQLException {

		// If it's not already declared and opened, create a DECLARE statement
		if (!cursorName.equals(this.cursorName)) {
			// Reuses the prepared DECLARE when the same cursor name is requested again. A
			// different name closes the previous statement, because each wrapper holds only one.
			if (statement != null) {
				// Statement must be some other cursor name. Can only have one per prepared statement
				statement.close();
				procParms = null;
			} 
			this.cursorName = cursorName;
			// Cursor C1, scrollable, gives "DECLARE C1 CURSOR GLOBAL SCROLL DYNAMIC FOR " plus the
			// SQL; GLOBAL matches the DEALLOCATE GLOBAL issued when JavartCursor closes.
			declareCursorSql = "DECLARE " + this.cursorName + 
				" CURSOR GLOBAL" +
				(scrollable ? " SCROLL" : "") +
				" DYNAMIC FOR " + sql; 	
			statement = con.getConnection().prepareStatement(declareCursorSql);
		}
		return statement;
	}
	
	public void close() throws SQLException {
		closeInternal();
		con.closed(this);
		// Clears this statement's slot at its id so the program no longer reaches the closed
		// wrapper.
		program._preparedStatements()[id] = null;
	}
	
	private void closeInternal() throws SQLException {
		// Clearing the cursor name first makes the next getCursorStatement declare again, even
		// with the same name.
		cursorName = null;
		declareCursorSql = null;
		if (results != null) {
			// The result set's close returns its id, which is used to clear that slot in the
			// program's result-set array.
			int rsId = results.close();
			program._resultSets()[rsId] = null;
		}
		if (statement != null) {
			statement.close();
			statement = null;
		}
		
		procParms = null;
	}
	
	public void setResults(JavartResultSet rs) {
		this.results = rs;
	}

	public boolean hasRowId() {
		return hasRowId;
	}
	
	public boolean isInsUpdDel() {
		return isInsUpdDel;
	}

	public int getRowidId() {
		return rowidId;
	}

	public int getRowidVarPosition() {
		return rowidVarPosition;
	}

	public int getStatementType() {
		return type;
	}

	public boolean wantKeys() {
		return wantKeys;
	}
	
	public boolean statementPrepared() {
		if (statement != null) {
			return true;
		}
		return false;
	}

	public ProcParms getProcParms(int parms) {
		if (procParms == null) {
			// Built once from the current statement cast to CallableStatement and reused until
			// that statement is closed or re-prepared; parms matters only on the first call.
			procParms = new ProcParms(program, (CallableStatement) statement, parms);
		}
		return procParms;
	}
}
