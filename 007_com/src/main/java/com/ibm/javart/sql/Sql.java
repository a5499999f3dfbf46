package com.ibm.javart.sql;

import com.ibm.javart.Constants;
import com.ibm.javart.IoObject;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.io.sql.SQLException_Ex;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.HashMap;

/**
 * Performs the work common to handling of SQL statements. This class cannot
 * be instantiated.
 */

public class Sql {
	public static final int DISCONNECT_AUTOMATIC = 1;
	public static final int DISCONNECT_CONDITIONAL = 2;
	public static final int DISCONNECT_EXPLICIT = 3;
	public static final int TX_REPEATABLE_READ = 4;
	public static final int TX_SERIALIZABLE_TRANSACTION = 8;
	public static final int TX_READ_UNCOMMITTED = 1;
	public static final int TX_READ_COMMITTED = 2;
	public static final int TX_DEFAULT = -1;
	public static final int COMMITCONTROL_AUTO_COMMIT = 1;
	public static final int COMMITCONTROL_NO_AUTO_COMMIT = 2;
	public static final int COMMITCONTROL_NO_COMMIT = 3;
	public static final int DBMS_DB2 = 1;
	public static final int DBMS_INFORMIX = 2;
	public static final int DBMS_ORACLE = 3;
	public static final int DBMS_SQLSERVER = 4;
	public static final int DBMS_DERBY = 5;
	public static final int DBMS_CLOUDSCAPE = 6;
	public static final int EXECUTE_UNKNOWN = -1;
	public static final int EXECUTE_UPDATE = 1;
	public static final int EXECUTE_CALL = 2;
	public static final int EXECUTE_QUERY = 3;
	public static final int EXECUTE_UPDATE_NEED_KEYS = 4;
	public static final int ORACLE_CURSOR_TYPE = -10;
	
	private Sql() {
	}

	/**
	 * Begin an SQL statement, returning the connection to be used.
	 */
	public static DbConnection begin(Program program, String operation) throws JavartException, SQLException {
		// Trace level 128 brackets each statement: ">>> op" here and "<-- op" in end or
		// endGetArray.
		final RunUnit runUnit = program._runUnit();
		if (runUnit.getTrace().traceIsOn(128)) {
			runUnit.getTrace().put(new StringBuffer(">>> ").append(operation).toString());
		}
		final DatabaseManager dbm = runUnit.getDatabaseManager(program);
		DbConnection connection = dbm.getCurrentConnection();
		if (connection == null) {
			// no current connection, fall back to the default one
			connection = dbm.getDefaultConnection(program, 3, -1);
		}
		if (connection == null) {
			JavartUtil.throwRuntimeException("EGL0509E", //$NON-NLS-1$
				JavartUtil.errorMessage(program, "EGL0509E"), program); //$NON-NLS-1$
		}
		return connection;
	}

	/**
	 * Same as begin, for operations that need no connection, such as CLOSE, where the result set
	 * already holds its own.
	 */
	public static void begin2(Program program, String operation) {
		if (program._runUnit().getTrace().traceIsOn(128)) {
			program._runUnit().getTrace().put(new StringBuffer(">>> ").append(operation).toString());
		}
	}

	/**
	 * Ends a SQL statement, cleaning up and setting up sql warning/error info.
	 * As an option, this method will close the statement.
	 *
	 * @param statement
	 *            the SQL statement being executed
	 * @param rowCount
	 *            the number of rows from an update
	 * @param closeStatement
	 *            whether the statement needs to be closed
	 * @param strictNotFound
	 *            whether data not found is also treated as an error
	 * @param hasWarning
	 *            if true, then the statement has success, but a warning value.
	 * @param noColumns
	 *            If true, then the statement has success, but no data was found.
	 */
	public static void end(Program program, String operation, IoObject record,
			int rowCount, Statement statement, boolean closeStatement,
			boolean strictNotFound, boolean hasWarning, boolean noColumns)
		throws SQLException_Ex, JavartException {

		// These defaults mean success. They stay unless the statement carries a warning or
		// noColumns turns them into not found.
		int sqlcode = 0;
		String sqlstate = "00000"; //$NON-NLS-1$
		int ioStatus = 0;
		// Warnings must be read before the statement is closed below, because JDBC does not allow
		// getWarnings on a closed statement. A failure while reading them is ignored and the
		// success values stay.
		try {
			if (statement != null && statement.getWarnings() != null) {
				final SQLWarning warning = statement.getWarnings();
				// Informix warning 79820 is ignored
				if (program._dbms() != Sql.DBMS_INFORMIX
					|| warning.getErrorCode() != 79820) {
					// Only the first warning in the chain is copied into the sqlca.
					sqlcode = warning.getErrorCode();
					sqlstate = warning.getSQLState();
					// Some drivers report no SQLSTATE, so "00000" keeps the field from being null.
					if (sqlstate == null) {
						sqlstate = "00000"; //$NON-NLS-1$
					}
				}
			}
		} catch (SQLException se) {}

		
		if (closeStatement && statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {
				// A failed close is reported through fail, which always throws, so the sqlca code
				// below is skipped in that case.
				fail(program, operation, e, record, null, false, 0, false);
			}
		}

		// A warning code takes precedence. Not found is reported only when no warning was set,
		// with sqlcode 100 and sqlstate "02000".
		if (sqlcode == 0 && noColumns) {
			sqlcode = 100;
			sqlstate = "02000"; //$NON-NLS-1$
			ioStatus = 4098; // it's not an error to have
							// no data found
		}
		// Every sqlca field is written to both SysVar and SQLLib so the two views always agree.
		// Each later pair follows the same rule.
		program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlcode);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlcode);
		program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlstate);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlstate);

		// Element 2 of sqlwarn is "W" for a warning. Otherwise it is reset to blanks so an earlier
		// warning is not left behind.
		if (hasWarning) {
			program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W"); //$NON-NLS-1$
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W"); //$NON-NLS-1$
		} else {
			program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
				Constants.HUNDRED_BLANK_BYTES);
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
				Constants.HUNDRED_BLANK_BYTES);
		}

		// sqlerrd 2 contains serial key
		// sqlerrd 3 contains count of rows changed
		program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(rowCount);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(rowCount);

		// The record status is set before the throw below, so it is current even when the
		// statement fails.
		if (record != null) {
			record.ioStatus(ioStatus);
		}

		// When strictNotFound is true, any nonzero code is an error, including 100. When it is
		// false, 100 (not found) is still a normal result. For example, sqlcode 100 throws
		// EGL0502E only in strict mode.
		if (strictNotFound && sqlcode != 0
			|| !strictNotFound && sqlcode != 0 && sqlcode != 100) {
			final String msg = JavartUtil.errorMessage(program, "EGL0502E", new Object[] { operation, //$NON-NLS-1$
				sqlstate, String.valueOf(sqlcode) });
			throwException(msg, "EGL0502E", program, sqlstate, sqlcode); //$NON-NLS-1$
		}

		// The closing trace line is written only when no exception was thrown.
		if (program._runUnit().getTrace().traceIsOn(128)) {
			program._runUnit().getTrace().put(new StringBuffer("<-- ").append(operation).toString());
		}
	}

	/**
	 * Advances an array result set. When it is exhausted, the result set is
	 * closed and, optionally, the Sqlca variables are set to data not found.
	 */
	public static boolean nextArrayResult(
		Program program,
		IoObject record,
		JavartResultSet results,
		boolean needNoData,
		boolean fromMoveNext)
		throws SQLException, SQLException_Ex, JavartException {

		// On exhaustion the result set is closed and slot 0 is cleared, so a later use finds no
		// open set instead of a closed one.
		boolean success = results.next(program);
		if (!success) {
			results.close();
			program._resultSets()[0] = null;
			// If needNoData is true, record must not be null, because its status is set here.
			if (needNoData) {
				program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(100);
				program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(100);
				program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("02000"); //$NON-NLS-1$
				program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("02000"); //$NON-NLS-1$
		
				program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
					Constants.HUNDRED_BLANK_BYTES);
				program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
					Constants.HUNDRED_BLANK_BYTES);
		
				program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
				program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
				record.ioStatus(4098);
				// When called from a move-next, reaching the end is an error (EGL0503E). Otherwise
				// it is reported only through the sqlca and status 4098.
				if (fromMoveNext) {
					String msg = JavartUtil.errorMessage(program, "EGL0503E",
						new Object[] { "GET" });
					throwException(msg, "EGL0503E", program, "02000", 100);
				}
			}
		}
		return success;
	}

	/**
	 * Ends the current GET operation on an array, setting Sqlca values
	 */
	public static void endGetArray(
		Program program,
		IoObject record,
		boolean needNoData,
		boolean fromMoveNext)
		throws SQLException_Ex, JavartException {

		// The warning flag and row count are always reset, whatever the outcome.
		program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
			Constants.HUNDRED_BLANK_BYTES);

		program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

		if (needNoData) {
			// 4097 differs from the 4098 set by nextArrayResult. Both are passed as they stand.
			record.ioStatus(4097);
			program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(100);
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(100);
			program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("02000"); //$NON-NLS-1$
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("02000"); //$NON-NLS-1$

			if (fromMoveNext) {
				String msg = JavartUtil.errorMessage(program, "EGL0503E",
					new Object[] { "GET" });
				throwException(msg, "EGL0503E", program, "02000", 100);
			}
		} else if ((record.ioStatus() & 2) != 0) {
			// the record's status already reports data not found
			program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(100);
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(100);
			program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("02000"); //$NON-NLS-1$
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("02000"); //$NON-NLS-1$
		} else {
			program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(0);
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(0);
			program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("00000"); //$NON-NLS-1$
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("00000"); //$NON-NLS-1$
		}
		if (program._runUnit().getTrace().traceIsOn(128)) {
			program._runUnit().getTrace().put("<-- GET"); //$NON-NLS-1$
		}
	}

	/**
	 * Clean up after an SQL error, setting sqlstate / ioStatus, closing the
	 * current result set on hard errors, and throwing an SQLException.
	 */
	public static void fail(Program program, String operation,
			SQLException exception, IoObject record, Statement statement,
			boolean closeStatement, int currentRsId, boolean clearCurrentResultSet)
		throws SQLException_Ex, JavartException {
		// A null SQLSTATE becomes "00000". An error code of 0 becomes -99999, so a failure never
		// reads as sqlcode 0 (success).
		String sqlState = exception.getSQLState();
		if (sqlState == null) {
			sqlState = "00000"; //$NON-NLS-1$
		}
		int sqlCode = exception.getErrorCode();
		if (sqlCode == 0) {
			sqlCode = -99999;
		}

		if (program._runUnit().getTrace().traceIsOn()) {
			Trace trace = program._runUnit().getTrace();

			StringBuffer buf = new StringBuffer(" >>> database error   "); //$NON-NLS-1$
			buf.append(operation);
			buf.append("  "); //$NON-NLS-1$
			buf.append("sqlState("); //$NON-NLS-1$
			buf.append(sqlState);
			buf.append(")"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append("sqlCode("); //$NON-NLS-1$
			buf.append(sqlCode);
			buf.append(")"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append("record/array("); //$NON-NLS-1$
			if (record != null) {
				buf.append(record.name());
			} else {
				buf.append("null"); //$NON-NLS-1$
			}
			buf.append(')');
			trace.put(buf.toString());
			buf = new StringBuffer("     Message <"); //$NON-NLS-1$
			buf.append(exception.getMessage());
			buf.append('>');
			trace.put(buf.toString());

			// The trace walks the whole chain of next exceptions, while the sqlca holds only the
			// first exception's state and code.
			SQLException nextEx = exception.getNextException();
			while (nextEx != null) {
				trace.put("   Next exception"); //$NON-NLS-1$
				buf = new StringBuffer("     Message <"); //$NON-NLS-1$
				buf.append(nextEx.getMessage());
				buf.append('>');
				trace.put(buf.toString());

				buf = new StringBuffer("     sqlState("); //$NON-NLS-1$
				buf.append(nextEx.getSQLState());
				buf.append(") sqlCode ("); //$NON-NLS-1$
				buf.append(nextEx.getErrorCode());
				buf.append(')');
				trace.put(buf.toString());

				nextEx = nextEx.getNextException();
			}
		}

		boolean hasWarning = false;

		// The status comes from the SQLSTATE: "02000" is not found, "01004" is truncation (only a
		// warning flag), and "23505" gets its own status. Any other SQLWarning is 4096, and
		// everything else is 12288.
		int iostat = 0;
		if (sqlState.equals("02000")) { //$NON-NLS-1$
			iostat = 4098;
		} else if (sqlState.equals("01004")) { // data truncated //$NON-NLS-1$
			iostat = 0;
			hasWarning = true;
		} else if (sqlState.equals("23505")) { //$NON-NLS-1$
			iostat = 12304;
		} else if (exception instanceof SQLWarning) {
			iostat = 4096;
		} else {
			iostat = 12288;
		}

		// close the current result set on a hard error
		if ((iostat & 0x2000) != 0) {
			if (record != null && clearCurrentResultSet) {
				record.currentResultSetId(0);
			}
			if (currentRsId != 0) {
				JavartResultSet results = program._resultSets()[currentRsId];
				if (results != null) {
					try {
						// A failure to close is ignored, because the original exception is the one
						// reported.
						results.close();
					} catch (SQLException e) {}
					// The slot is cleared even if close failed, so the cursor cannot be reused.
					program._resultSets()[currentRsId] = null; // don't save
																// cursor info
				}
			}
		}

		program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlCode);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlCode);
		program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);

		if (hasWarning) {
			program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W"); //$NON-NLS-1$
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W"); //$NON-NLS-1$
		} else {
			program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
				Constants.HUNDRED_BLANK_BYTES);
			program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
				Constants.HUNDRED_BLANK_BYTES);
		}

		program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

		if (record != null) {
			record.ioStatus(iostat);
		}

		if (closeStatement && statement != null) {
			try {
				statement.close();
			} catch (SQLException e) {}
		}

		// This method always ends by throwing, even for not found and warning states. Callers that
		// treat those as normal must not route them here.
		final String msg = JavartUtil.errorMessage(program, "EGL0504E", new Object[] { operation, //$NON-NLS-1$
			exception.getMessage(), sqlState, String.valueOf(sqlCode) });
		throwException(msg, "EGL0504E", program, sqlState, sqlCode); //$NON-NLS-1$
	}

	/**
	 * Hard stop error when a result set doesn't exist
	 */
	public static void failNoResultSet(Program program, String operation,
			IoObject record, int targetRsId)
		throws SQLException_Ex, JavartException {

		// The sqlcode and sqlstate for a missing cursor depend on the DBMS. See noResultsCode and
		// noResultsState.
		final String setName = program._resultSetName(targetRsId);
		int sqlCode = noResultsCode(program._dbms());
		String sqlState = noResultsState(program._dbms());

		if (program._runUnit().getTrace().traceIsOn()) {
			Trace trace = program._runUnit().getTrace();

			StringBuffer buf = new StringBuffer(" >>> database error (result set "); //$NON-NLS-1$
			buf.append(setName);
			buf.append(" not found)"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append(operation);
			buf.append("  "); //$NON-NLS-1$
			buf.append("sqlState("); //$NON-NLS-1$
			buf.append(sqlState);
			buf.append(")"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append("sqlCode("); //$NON-NLS-1$
			buf.append(sqlCode);
			buf.append(")"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append("record/array("); //$NON-NLS-1$
			if (record != null) {
				buf.append(record.name());
			} else {
				buf.append("null"); //$NON-NLS-1$
			}
			buf.append(')');
			trace.put(buf.toString());
		}

		program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);

		program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlCode);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlCode);

		program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
			Constants.HUNDRED_BLANK_BYTES);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
			Constants.HUNDRED_BLANK_BYTES);

		program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

		if (record != null) {
			// 12288 is the same hard error status that fail uses for unrecognized errors.
			record.ioStatus(12288);
		}

		final String msg = JavartUtil.errorMessage(program, "EGL0501E", new Object[] { operation, //$NON-NLS-1$
			setName, sqlState, String.valueOf(sqlCode) });
		throwException(msg, "EGL0501E", program, sqlState, sqlCode); //$NON-NLS-1$
	}

	/**
	 * DBMS values not listed here, including DB2, Derby and Cloudscape, get -501.
	 */
	private static int noResultsCode(int dbms) {
		int sqlCode = -501;
		switch (dbms) {
			case DBMS_SQLSERVER :
				sqlCode = 16916;
				break;
			case DBMS_ORACLE :
				sqlCode = -1001;
				break;
			case DBMS_INFORMIX :
				sqlCode = -400;
				break;
		}
		return sqlCode;
	}

	/**
	 * DBMS values not listed here, such as DB2, get "24501".
	 */
	private static String noResultsState(int dbms) {
		String sqlState = "24501"; //$NON-NLS-1$
		switch (dbms) {
			case DBMS_SQLSERVER :
				sqlState = "34000"; //$NON-NLS-1$
				break;
			case DBMS_INFORMIX :
			case DBMS_ORACLE :
			case DBMS_DERBY :
			case DBMS_CLOUDSCAPE :
				sqlState = "24000"; //$NON-NLS-1$
				break;
		}
		return sqlState;
	}

	/**
	 * Hard stop error when a statement doesn't exist
	 */
	public static void failNoPreparedStatement(Program program,
			String operation, IoObject record, int targetId)
		throws JavartException {

		final String targetName = program._statementName(targetId);
		// No database state applies here, so the sqlstate stays "00000" and the code uses the same
		// -99999 that fail uses.
		final String sqlState = "00000"; //$NON-NLS-1$
		final int sqlCode = -99999;

		if (program._runUnit().getTrace().traceIsOn()) {
			Trace trace = program._runUnit().getTrace();

			StringBuffer buf = new StringBuffer(" >>> database error (prepared statement "); //$NON-NLS-1$
			buf.append(targetName);
			buf.append(" not found)"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append(operation);
			buf.append("  "); //$NON-NLS-1$
			buf.append("sqlState("); //$NON-NLS-1$
			buf.append(sqlState);
			buf.append(")"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append("sqlCode("); //$NON-NLS-1$
			buf.append(sqlCode);
			buf.append(")"); //$NON-NLS-1$
			buf.append("  "); //$NON-NLS-1$
			buf.append("record/array("); //$NON-NLS-1$
			if (record != null) {
				buf.append(record.name());
			} else {
				buf.append("null"); //$NON-NLS-1$
			}
			buf.append(')');
			trace.put(buf.toString());
		}

		program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);

		program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlCode);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlCode);

		program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
			Constants.HUNDRED_BLANK_BYTES);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(
			Constants.HUNDRED_BLANK_BYTES);

		program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

		if (record != null) {
			record.ioStatus(12288);
		}

		final String msg = JavartUtil.errorMessage(program, "EGL0500E", new Object[] { operation, //$NON-NLS-1$
			targetName, sqlState, String.valueOf(sqlCode) });
		// Unlike failNoResultSet, this throws a runtime exception rather than an SQL exception. It
		// also ends the method on every path.
		JavartUtil.throwRuntimeException("EGL0500E", msg, program); //$NON-NLS-1$
	}

	/**
	 * Close a result set identified by its id
	 *
	 * @param qualifiedNameId
	 *            id of the SQL statement that produced the result set
	 */
	public static void close(int qualifiedNameId, boolean shared,
			Program program) throws JavartException {
		// For shared use, the run unit's table is pulled in first so the close sees the set opened
		// by another program, and it is pushed back afterwards so the others see the cleared slot.
		if (shared) {
			updateResultsFromGlobalScope(program);
		}
		try {
			begin2(program, "CLOSE"); //$NON-NLS-1$
			JavartResultSet results;
			JavartResultSet[] ctrs = program._resultSets();
			results = ctrs[qualifiedNameId];
			if (results != null) {
				// The slot is cleared before close, so it is empty even if close throws.
				ctrs[qualifiedNameId] = null;
				results.close();
			}
			end(program, "CLOSE", null, 0, null, false, false, false, false); //$NON-NLS-1$
		} catch (SQLException e) {
			fail(program, "CLOSE", e, null, null, false, 0, false); //$NON-NLS-1$
		}
		if (shared) {
			updateResultsToGlobalScope(program);
		}
	}

	/**
	 * Close the current result set handled by Sql; use of the IoObject
	 * identifies which sequential result set is being closed
	 */
	public static void close(IoObject record, boolean shared, Program program)
		throws JavartException {
		if (shared) {
			updateResultsFromGlobalScope(program);
		}
		try {
			begin2(program, "CLOSE"); //$NON-NLS-1$
			int aRsId = record.currentResultSetId();
			// An id of 0 means the record has no open result set, and the close then just resets
			// the sqlca.
			if (aRsId > 0) {
				JavartResultSet results;
				JavartResultSet[] ctrs = program._resultSets();
				results = ctrs[aRsId];
				if (results != null) {
					ctrs[aRsId] = null;
					results.close();
				}
				record.currentResultSetId(0);
			}
			end(program, "CLOSE", record, 0, null, false, false, false, false); //$NON-NLS-1$
		} catch (SQLException e) {
			fail(program, "CLOSE", e, record, null, false, 0, false); //$NON-NLS-1$
		}
		if (shared) {
			updateResultsToGlobalScope(program);
		}
	}

	/**
	 * Free a statement
	 *
	 * @param sqlNameId
	 *            id of the SQL statement
	 */
	public static void freeSql(int sqlNameId, boolean shared,
			Program program) throws JavartException {

		if (shared) {
			updateStatementsFromGlobalScope(program);
		}

		try {
			// begin is used only for its trace and connection check, and the connection it returns
			// is not used.
			begin(program, "FREESQL");

			JavartPreparedStatement stmt = program._preparedStatements()[sqlNameId];
			if (stmt != null) {
				stmt.close();
				// The slot is cleared only when shared, so the cleared entry is what the global
				// push below writes out.
				if (shared) {
					program._preparedStatements()[sqlNameId] = null;
					updateResultsToGlobalScope(program);
				}
			}
		} catch (SQLException e) {
			fail(program, "FREESQL", e, null, null, false, 0, false);
		}
		// end is reached only if no exception occurred, because fail always throws.
		end(program, "FREESQL", null, 0, null, false, false, false, false);

		if (shared) {
			updateStatementsToGlobalScope(program);
		}
	}

	/**
	 * Prepare a statement and return the result
	 *
	 * @param qualifiedNameId
	 *            id of the SQL statement
	 */
	public static JavartPreparedStatement prepare(
		String stmtText,
		int qualifiedNameId,
		int execType,
		boolean addRowId,
		int asKeyValue,
		IoObject record,
		DbConnection connection,
		Program program)
		throws SQLException, SQLException_Ex, JavartException {

		SqlTokenizer tokenizer = new SqlTokenizer(stmtText);
		final int dbms = program._dbms();

		// end of the SELECT keyword of a query
		int varIndex = -1;
		boolean rowIdAdded = false;
		int rowIdVarIndex = 0;
		int rowIdRsId = 0;
		int paramCount = 0;
		boolean hasCursor = false;
		int whereIndex = -1;
		int cursorIndex = -1;
		String cursorName = null;
		boolean forUpdate = false;
		int forIndex = -1;

		String header = stmtText;
		String trailer = null;

		// figure out how the prepared statement will be interpreted

		int wordStart = tokenizer.findNextToken(0);
		// An unknown type is decided from the first word: CALL, SELECT, or anything else. With
		// Informix, a SELECT containing INTO anywhere after the first word, and any INSERT, need
		// generated keys.
		if (wordStart != -1 && execType == Sql.EXECUTE_UNKNOWN) {
			if (tokenizer.token.equals("CALL")) {
				execType = Sql.EXECUTE_CALL;
			} else if (tokenizer.token.equals("SELECT")) {
				// tell if prepare into
				if (dbms == Sql.DBMS_INFORMIX
					&& stmtText.substring(wordStart).toUpperCase().indexOf("INTO") != -1) {
					execType = Sql.EXECUTE_UPDATE_NEED_KEYS;

					asKeyValue = 0;

				} else {
					execType = Sql.EXECUTE_QUERY;
				}
			} else {
				if (dbms == Sql.DBMS_INFORMIX
					&& tokenizer.token.equals("INSERT")) {
					execType = Sql.EXECUTE_UPDATE_NEED_KEYS;
					asKeyValue = 1;
				} else {
					execType = Sql.EXECUTE_UPDATE;
				}
			}
		}

		// The value -1 means undecided. INSERT, UPDATE and DELETE that are neither queries nor
		// calls then request keys (1).
		if (wordStart != -1 && asKeyValue == -1) {

			if (execType != Sql.EXECUTE_QUERY && execType != Sql.EXECUTE_CALL
				&& (tokenizer.token.equals("INSERT")
					|| tokenizer.token.equals("UPDATE") || tokenizer.token.equals("DELETE"))) {
				asKeyValue = 1;
			}
		}

		// only a query can get a ROWID column
		if (execType == Sql.EXECUTE_QUERY) {
			if (wordStart != -1) {
				// varIndex is the index just past the SELECT keyword, because findNextToken
				// returns the end of the word.
				varIndex = wordStart;
			}
		} else {
			// Only a query can have ROWID added, so addRowId is forced off for every other type.
			addRowId = false;
		}
		// figure out if...
		// 1 - there is a for update
		// 2 - there is a current of
		// 3 - there are host variables
		for (int current = wordStart; current != -1; current = tokenizer.findNextToken(current)) {
			if (tokenizer.token == SqlTokenizer.QUESTION_MARK) {
				// count the host variables
				paramCount++;
			} else if (tokenizer.token.equals("WHERE")) {
				whereIndex = current;
				current = tokenizer.findNextToken(current);
				if (current != -1 && tokenizer.token.equals("CURRENT")) {
					current = tokenizer.findNextToken(current);
					if (current != -1 && tokenizer.token.equals("OF")) {
						current = tokenizer.findNextToken(current);
						if (current != -1) {
							cursorIndex = current;
							cursorName = tokenizer.token;
							hasCursor = true;

							// position of the ? that may replace the
							// CURRENT OF clause
							rowIdVarIndex = paramCount + 1;
						}
					}
				}
			} else if (tokenizer.token.equals("FOR")) {
				forIndex = current;
				current = tokenizer.findNextToken(current);
				if (current != -1 && tokenizer.token.equals("UPDATE")) {
					forUpdate = true;
					break;
				}
			}
			if (current == -1) {
				break;
			}
		}

		if (forUpdate) {
			if (addRowId) {
				rowIdAdded = true;
				// ROWID is inserted just before the column list. After "SELECT DISTINCT a", it
				// goes after DISTINCT.
				int columnStart = divideSelect(tokenizer, varIndex + 1);
				header = stmtText.substring(0, columnStart - 1) +
					" ROWID, " + stmtText.substring(columnStart - 1);
				// update the where index, cursor index, and for index by ROWID length
				whereIndex += 8;
				cursorIndex += 8;
				forIndex += 8;
			}

			if (dbms == Sql.DBMS_INFORMIX) {
				// split off FOR UPDATE
				trailer = header.substring(forIndex - 3);
				header = header.substring(0, forIndex - 3);
			}
		}

		if (hasCursor) {
			// whereIndex is the end of WHERE, so whereIndex - 5 is where WHERE starts. The footer
			// starts just after the cursor name.
			String header2 = header.substring(0, whereIndex - 5);
			String footer = header.substring(cursorIndex);
			JavartResultSet results = null;
			int rsId = program._resultSetIndex(cursorName);
			if (rsId > 0) {
				results = program._resultSets()[rsId];
			}
			if (results == null) {
				// failNoResultSet always throws, so results is not null past this point.
				failNoResultSet(program, "PREPARE", record, rsId);
			}
			if (dbms != Sql.DBMS_INFORMIX && dbms != Sql.DBMS_ORACLE) {
				// use the cursor to designate the row
				header = header2 + "WHERE CURRENT OF " + results.getCursorName()
					+ footer;
				rowIdVarIndex = 0;
			} else {
				// the row is designated by the ROWID of the cursor's result set
				header = header2 + "WHERE ROWID = ?" + footer;
				rowIdRsId = rsId;
			}
		}

		// create the PreparedStatement

		return new JavartPreparedStatement(header, trailer, qualifiedNameId,
				execType, rowIdAdded, asKeyValue == 1,
				rowIdVarIndex, rowIdRsId, connection, program);
	}

	/**
	 * After an ALL, DISTINCT or UNIQUE keyword in a select clause, returns the index after that option word, else returns the initial index
	 * @param tokenizer the Sql Tokenizer
	 * @param current the index just after the SELECT keyword
	 * @return the current index, possibly the index that is after the ALL, DISTINCT or UNIQUE keyword
	 */
	private static int divideSelect(SqlTokenizer tokenizer, int current) {
		// When no token is left, token is null and the original index is kept.
		int varIndex = tokenizer.findNextToken(current);
		if (tokenizer.token == null) {
			return current;
		}

		if (tokenizer.token.equals("ALL") || tokenizer.token.equals("DISTINCT")
			|| tokenizer.token.equals("UNIQUE")) {
			// bump past the word, indicating that the true column name list
			// starts here
			return varIndex + 1;
		}
		// else indicate that the top of the select clause is at that index
		// anyway
		return current;
	}

	/**
	 * Finds words and host variables within a SQL statement, with comments
	 * and quoted strings skipped, and with words uppercased
	 */
	private static class SqlTokenizer {
		/**
		 * Indices returned by findNextToken point into this array, so they match positions in the
		 * original statement text.
		 */
		char[] sqlChars;

		/**
		 * The current token: an uppercased word, "?" for a host variable, or
		 * null when the end of the statement was reached
		 */
		String token;

		static final String QUESTION_MARK = "?";

		SqlTokenizer(String stmtText) {
			sqlChars = stmtText.toCharArray();
		}

		/**
		 * Finds the next token in the SQL statement, after the previous token
		 * found, returning the new index and setting the state of this object
		 */
		int findNextToken(int current) {
			int len = sqlChars.length;
			while (current < len) {
				final char c = sqlChars[current];
				// A "--" comment runs to the end of the line and yields no tokens.
				if (c == '-' && current + 1 < len
					&& sqlChars[current + 1] == '-') {
					// found a comment
					// scoot inside the comment, then slide until a line
					// delimiter
					current += 2;
					while (current < len && sqlChars[current] != '\n'
						&& sqlChars[current] != '\r') {
						current++;
					}
					// now, falling thru has the desired result
				} else if (c == '\'') {
					// found a string literal
					// scoot inside the quoted string up to its closing quote
					// or the end of the line; a doubled quote belongs to it
					current++;
					while (current < len && sqlChars[current] != '\n'
						&& sqlChars[current] != '\r') {
						if (sqlChars[current] == '\'') {
							if (current + 1 < len && sqlChars[current + 1] == '\'') {
								// skip past a duplicate quote
								current += 2;
								continue;
							}
							break;
						}
						current++;
					}
					// falling thru steps past the closing quote
				} else if (c == '?') {
					// The index returned is just past the token, so passing it back continues the
					// scan.
					token = QUESTION_MARK;
					return current + 1;
				} else if (Character.isJavaIdentifierStart(c)) {
					// identifiers may start with $ or _ , for example
					int lenWord = 1;
					while (current + lenWord < len
						&& Character.isJavaIdentifierPart(sqlChars[current + lenWord])) {
						// have found another word character
						lenWord++;
					}
					// Words are uppercased, so keyword tests match whatever case the statement
					// uses.
					token = new String(sqlChars, current, lenWord).toUpperCase();
					return current + lenWord;
				}
				current++;
			}
			// token is null at the end, and -1 tells callers to stop.
			token = null;
			return -1;
		}

	}

	public static void procGetterProblem(SQLException e1, ProcParms params,
			int j) throws SQLException {
		int mode = params.getMode(j);
		// Getter errors are rethrown only for parameter modes 2 and 4. For other modes the value
		// is skipped.
		if (mode == 2
			|| mode == 4)
			throw e1;
		// for other parameter modes the error is ignored
	}

	private static void throwException(String message, String appCode, Program program, String sqlState, int sqlCode)
		throws SQLException_Ex, JavartException {
		// Every SQL failure reaches the caller as this EGL exception, carrying the message,
		// sqlcode, sqlstate and message id.
		final egl.io.sql.SQLException ex = new egl.io.sql.SQLException("SQLException", null, program);
		ex.message.setValue(message);
		ex.sqlCode.setValue(sqlCode);
		ex.sqlState.setValue(sqlState);
		ex.messageID.setValue(appCode);
		throw ex.exception();
	}

	/**
	 * Doubles each single quote: "it's" becomes "it''s". A string with no quote is returned as the
	 * same object. A null argument throws NullPointerException.
	 */
	public static String escapeQuotes(String s) {
		// test for common case - short circuit
		int index = s.indexOf('\'');
		if (index == -1) {
			return s;
		}
		// work through the string
		final int length = s.length();
		// The capacity of length + 3 is only a starting size, and the buffer grows as needed.
		StringBuffer sb = new StringBuffer(length + 3);
		int start = 0;
		for (;;) {
			// append everything up to and including the quote
			sb.append(s.substring(start, index + 1));
			start = index + 1;
			// double the quote
			sb.append('\'');
			// find the next quote
			index = s.indexOf('\'', start);
			if (index == -1) {
				break;
			}
		}
		// start is always at most length, so the rest after the last quote is always appended,
		// even when it is empty.
		if (start <= length) {
			sb.append(s.substring(start, length));
		}
		return sb.toString();
	}

	/**
	 * Get a short from big-endian bytes.
	 */
	public static short hexToShort(byte[] value) {
		short hv = 0;

		// An empty array throws ArrayIndexOutOfBoundsException. Only the first two bytes of a
		// longer array are used.
		switch (value.length) {
			case 1 :
				// integer is unsigned; no sign extension
				hv = (short) ((0x00FF) & value[0]);
				break;
			default :
				// The first byte keeps its sign: {0x01, 0x02} gives 258, and {0xFF, 0xFE} gives
				// -2.
				hv = (short) ((value[0] << 8) | ((0x00FF) & value[1]));
				break;
		}
		return hv;
	}

	/**
	 * Get an int from big-endian bytes.
	 */
	public static int hexToInt(byte[] value) {
		int hv = 0;

		switch (value.length) {
			case 1 :
				// integer is unsigned; no sign extension
				hv = (short) (0x00FF & value[0]);
				break;
			case 2 :
				hv = (short) ((value[0] << 8) | ((0x00FF) & value[1]));
				break;
			case 3 :
				// The first byte is shifted without a mask, so its sign carries into the result:
				// {0xFF, 0x00, 0x01} gives -65535.
				hv = (value[0] << 16)
					| ((0x00FF & value[1]) << 8) | ((0x00FF & value[2]));
				break;
			default :
				// Four or more bytes use only the first four. For example, {0x00, 0x00, 0x01,
				// 0x00} gives 256.
				hv = (value[0] << 24)
					| ((0x00FF & value[1]) << 16)
					| ((0x00FF & value[2]) << 8) | ((0x00FF & value[3]));
				break;
		}
		return hv;
	}

	/**
	 * Get a long from big-endian bytes.
	 */
	public static long hexToLong(byte[] value) {
		long hv = 0;

		switch (value.length) {
			case 1 :
				// integer is unsigned; no sign extension
				hv = (short) (0x00FF & value[0]);
				break;
			case 2 :
				hv = (short) ((value[0] << 8) | ((0x00FF) & value[1]));
				break;
			case 3 :
				hv = (value[0] << 16)
					| ((0x00FF & value[1]) << 8) | ((0x00FF & value[2]));
				break;
			case 4 :
				hv = (value[0] << 24)
					| ((0x00FF & value[1]) << 16)
					| ((0x00FF & value[2]) << 8) | ((0x00FF & value[3]));
				break;
			case 5 :
				// From five bytes on, every byte is masked, so 5 to 7 bytes are always
				// non-negative. With 8 bytes, the top bit of the first byte sets the sign.
				hv = ((0x00FFL & value[0]) << 32)
					| ((0x00FFL & value[1]) << 24)
					| ((0x00FFL & value[2]) << 16)
					| ((0x00FFL & value[3]) << 8) | ((0x00FFL & value[4]));
				break;
			case 6 :
				hv = ((0x00FFL & value[0]) << 40)
					| ((0x00FFL & value[1]) << 32)
					| ((0x00FFL & value[2]) << 24)
					| ((0x00FFL & value[3]) << 16)
					| ((0x00FFL & value[4]) << 8) | ((0x00FFL & value[5]));
				break;
			case 7 :
				hv = ((0x00FFL & value[0]) << 48)
					| ((0x00FFL & value[1]) << 40)
					| ((0x00FFL & value[2]) << 32)
					| ((0x00FFL & value[3]) << 24)
					| ((0x00FFL & value[4]) << 16)
					| ((0x00FFL & value[5]) << 8) | ((0x00FFL & value[6]));
				break;
			default :
				// Arrays longer than 8 bytes use only the first 8.
				hv = ((0x00FFL & value[0]) << 56)
					| ((0x00FFL & value[1]) << 48)
					| ((0x00FFL & value[2]) << 40)
					| ((0x00FFL & value[3]) << 32)
					| ((0x00FFL & value[4]) << 24)
					| ((0x00FFL & value[5]) << 16)
					| ((0x00FFL & value[6]) << 8) | ((0x00FFL & value[7]));
				break;
		}
		return hv;
	}

	// ***********************************************
	// sharing of result sets and statements in the run unit
	// ***********************************************

	public static void updateResultsFromGlobalScope(Program program) {
		JavartResultSet[] ctrs = program._resultSets();
		HashMap hm = program._runUnit().getSharedResultSets();
		// Only names already in the run unit's table replace local slots. Other slots keep their
		// local value.
		if (!hm.isEmpty()) {
			for (int i = 0; i < ctrs.length; i++) {
				final String rsName = program._resultSetName(i);
				// names "?" and names beginning with "EZE" are not shared
				if (!rsName.equals("?") && !rsName.startsWith("EZE")) {
					if (hm.containsKey(rsName)) {
						ctrs[i] = (JavartResultSet) hm.get(rsName);
					}
				}
			}
		}
	}

	public static void updateStatementsFromGlobalScope(Program program) {
		JavartPreparedStatement[] pss = program._preparedStatements();
		HashMap hm = program._runUnit().getSharedPreparedStatements();
		if (!hm.isEmpty()) {
			for (int i = 0; i < pss.length; i++) {
				final String psName = program._statementName(i);
				// names "?" and names beginning with "EZE" are not shared
				if (!psName.equals("?") && !psName.startsWith("EZE")) {
					if (hm.containsKey(psName)) {
						pss[i] = (JavartPreparedStatement) hm.get(psName);
					}
				}
			}
		}
	}

	public static void updateResultsToGlobalScope(Program program) {
		JavartResultSet[] ctrs = program._resultSets();
		HashMap hm = program._runUnit().getSharedResultSets();
		for (int i = 0; i < ctrs.length; i++) {
			final String rsName = program._resultSetName(i);
			// names "?" and names beginning with "EZE" are not shared
			if (!rsName.equals("?") && !rsName.startsWith("EZE")) {
				// Null slots are also written, so a set closed here appears closed to other
				// programs too.
				hm.put(rsName, ctrs[i]);
			}
		}
	}

	public static void updateStatementsToGlobalScope(Program program) {
		JavartPreparedStatement[] pss = program._preparedStatements();
		HashMap hm = program._runUnit().getSharedPreparedStatements();
		for (int i = 0; i < pss.length; i++) {
			final String psName = program._statementName(i);
			// names "?" and names beginning with "EZE" are not shared
			if (!psName.equals("?") && !psName.startsWith("EZE")) {
				hm.put(psName, pss[i]);
			}
		}
	}

	public static void getSerialId(Statement stmt, Program program)
			throws JavartException, SQLException {
		// the first generated key, if any, is stored in sqlerrd 2
		int serialKey = 0;
		// Only the first column of the first generated row is stored. With no generated row,
		// sqlerrd 2 is reset to 0, so an earlier key is not left behind.
		ResultSet results = stmt.getGeneratedKeys();

		if (results != null && results.next()) {
			serialKey = results.getInt(1);
			results.close();
		}

		program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 2).setValue(serialKey);
		program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 2).setValue(serialKey);
	}

	public static void setRowId(JavartPreparedStatement stmt,
			PreparedStatement pstmt, String operation, IoObject record, Program program)
		throws JavartException, SQLException {

		JavartResultSet rowIdOwner = null;
		if (stmt.getRowidId() != 0) {
			rowIdOwner = program._resultSets()[stmt.getRowidId()];
		}
		// A rowid id of 0 or an empty slot leads to failNoResultSet, which always throws, so
		// rowIdOwner is not null afterwards.
		if (rowIdOwner == null) {
			failNoResultSet(program, operation, record, stmt.getRowidId());
		}

		// The cursor's current ROWID fills the ? that prepare put in place of CURRENT OF.
		pstmt.setString(stmt.getRowidVarPosition(),
			rowIdOwner.getRowId());
	}
}
