package com.ibm.javart.sql;

import com.ibm.javart.BigNumericValue;
import com.ibm.javart.BigintValue;
import com.ibm.javart.BinDecValue;
import com.ibm.javart.Constants;
import com.ibm.javart.FloatValue;
import com.ibm.javart.IntValue;
import com.ibm.javart.IoObject;
import com.ibm.javart.JavartException;
import com.ibm.javart.NumericDecValue;
import com.ibm.javart.NumericValue;
import com.ibm.javart.SmallNumericValue;
import com.ibm.javart.SmallfloatValue;
import com.ibm.javart.SmallintValue;
import com.ibm.javart.Value;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import egl.io.sql.SQLException_Ex;

import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.HashMap;

/**
 * This class provides utility methods to access a DBMS through JDBC.
 */
public class Sql {
    public static final int DISCONNECT_AUTOMATIC = 1;
    public static final int DISCONNECT_CONDITIONAL = 2;
    public static final int DISCONNECT_EXPLICIT = 3;

    // Access constants - these match
    // the transaction isolation constants in java.sql.Connection.
    public static final int TX_REPEATABLE_READ = 4, TX_SERIALIZABLE_TRANSACTION = 8;
    public static final int TX_READ_UNCOMMITTED = 1, TX_READ_COMMITTED = 2, TX_DEFAULT = -1;

    public static final int COMMITCONTROL_AUTO_COMMIT = 1, COMMITCONTROL_NO_AUTO_COMMIT = 2, COMMITCONTROL_NO_COMMIT = 3;

    public static final int DBMS_DB2 = 1, DBMS_INFORMIX = 2, DBMS_ORACLE = 3, DBMS_SQLSERVER = 4,
            DBMS_DERBY = 5, DBMS_CLOUDSCAPE = 6, DBMS_TERADATA = 7;

    public static final int EXECUTE_UNKNOWN = -1, EXECUTE_UPDATE = 1, EXECUTE_CALL = 2, EXECUTE_QUERY = 3, EXECUTE_UPDATE_NEED_KEYS = 4;

    public static final int ORACLE_CURSOR_TYPE = -10;
    private Sql() {}

    /**
     * Call this at the beginning of all SQL activity.  Traces the operation
     * and returns the DbConnection which the calling code will then use to
     * make JDBC calls.
     */
    public static DbConnection begin(Program program, String traceMsg, IoObject ioObject)
        throws JavartException, SQLException
    {
        RunUnit ru = program._runUnit();
        if ( ru.getTrace().traceIsOn(128) ) {
            // Trace level 128 marks the start and end of each SQL operation.
            ru.getTrace().put(new StringBuffer(">>> ").append(traceMsg).toString());
        }
        DbConnection current = null;
        try {
            DatabaseManager databaseManager = ru.getDatabaseManager(program);
            // Get the connection they're already on
            current = databaseManager.getCurrentConnection();
            // If there wasn't one, use the default connection
            if ( current == null ) {
                // With no current connection a default connection is made with explicit disconnect
                // and the default isolation level.
                current = databaseManager.getDefaultConnection(program, Sql.DISCONNECT_EXPLICIT, TX_DEFAULT);
            }
            // If there is still no connection, it's an error.  All SQL needs one.
            if ( current == null ) {
                JavartUtil.throwRuntimeException("EGL0509E", JavartUtil.errorMessage(program, "EGL0509E"), program);
            }
        } finally {
            // Mark the I/O object as failed if no connection was obtained.
            if ( current == null && ioObject != null ) {
                ioObject.ioStatus(12288);
            }
        }
        return current;
    }

    /**
     * Version of the above method without an I/O object.
     */
    public static DbConnection begin(Program program, String traceMsg)
        throws JavartException, SQLException
    {
        return begin(program, traceMsg, null);
    }

    public static void begin2(Program program, String traceMsg) {
        if ( program._runUnit().getTrace().traceIsOn(128) ) {
            program._runUnit().getTrace().put(new StringBuffer(">>> ").append(traceMsg).toString());
        }
    }

    /**
     * Call this at the end of an SQL operation.  It cleans up the JDBC
     * statement and reports exceptions.
     *
     * This function handles defaults.  Meaning, if there were no warnings,
     * and the JDBC statement is passed as null, we set the variables to what
     * they should be indicating no problem.
     */
    public static void end(Program program, String traceMsg, IoObject ioObject, int numResults, Statement statement,
                            boolean closeStatement, boolean forceException, boolean reportNoData, boolean isEOF)
        throws SQLException_Ex, JavartException
    {
        // Assume OK, no warnings, no EOF.
        int sqlcode = 0, sqlstatus = 0;
        String sqlstate = "00000";
        try {
            // Check the warnings on the statement and set them.
            if ( statement != null && statement.getWarnings() != null ) {
                SQLWarning warnings = statement.getWarnings();
                // Exception:  the Informix warning code 79820 is ignored.
                if ( program._dbms() != DBMS_INFORMIX || warnings.getErrorCode() != 79820 ) {
                    sqlcode = warnings.getErrorCode();
                    sqlstate = warnings.getSQLState();
                    // A warning with no SQL state still reports success as the state.
                    if ( sqlstate == null ) sqlstate = "00000";
                }
            }
        } catch (SQLException se) {
            // Ignore the warnings if they can't be read.
        }
        if ( closeStatement && statement != null ) {
            try {
                statement.close();
            } catch (SQLException se) {
                // If we blew up doing this, do the same thing as any other sql error.
                fail(program, traceMsg, se, ioObject, null, false, 0, false);
            }
        }

        // If no warnings and this is an EOF, set the SQL vars appropriately.
        if ( sqlcode == 0 && isEOF ) {
            sqlcode = 100;
            sqlstate = "02000";
            sqlstatus = 4098;
        }

        program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlstate);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlstate);
        if ( reportNoData ) {
            program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W");
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W");
        } else {
            program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        }
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(numResults);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(numResults);
        if ( ioObject != null ) {
            ioObject.ioStatus(sqlstatus);
        }

        // Throw on any nonzero sqlcode when forceException is set; otherwise
        // a sqlcode of 100 (no data) is not an error.
        if ( (forceException && sqlcode != 0) || (!forceException && sqlcode != 0 && sqlcode != 100) ) {
            throwException(JavartUtil.errorMessage(program, "EGL0502E", new Object[] { traceMsg, sqlstate, String.valueOf(sqlcode) }),
                           "EGL0502E", program, sqlstate, sqlcode);
        }

        if ( program._runUnit().getTrace().traceIsOn(128) ) {
            program._runUnit().getTrace().put(new StringBuffer("<-- ").append(traceMsg).toString());
        }
    }

    /**
     * This method advances to the next result in the context of a GET operation.
     * At the end of the results it closes the result set and, if requested,
     * sets the end-of-data status and optionally throws an exception.
     */
    public static boolean nextArrayResult(Program program, IoObject ioObject,   JavartResultSet javartResultSet,
                                            boolean object, boolean logicalConnection)
        throws SQLException, SQLException_Ex, JavartException
    {
        boolean historyItem = javartResultSet.next(program);
        if ( !historyItem ) {
            // No more results - close the result set.
            javartResultSet.close();
            // Slot 0 of the result set table is cleared once the GET results are used up.
            program._resultSets()[0] = null;

            if ( object ) {
                program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(100);
                program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(100);
                program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("02000");
                program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("02000");
                program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
                program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
                program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
                program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
                // The end-of-data status is set before the optional throw so it stays even when
                // the exception is raised.
                ioObject.ioStatus(4098);
                if ( logicalConnection ) {
                    throwException(JavartUtil.errorMessage(program, "EGL0503E", new Object[]{ "GET"}), "EGL0503E", program, "02000", 100);
                }
            }
        }
        return historyItem;
    }

    /**
     * This method completes the GET operation for an array.
     */
    public static void endGetArray(Program program, IoObject ioObject, boolean object, boolean logicalConnection)
        throws SQLException_Ex, JavartException
    {
        program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

        if (object) {
            // The object case reports status 4097 but sqlcode 100.
            ioObject.ioStatus(4097);
            program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(100);
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(100);
            program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("02000");
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("02000");
            if (logicalConnection) {
                throwException(JavartUtil.errorMessage(program, "EGL0503E", new Object[]{ "GET"}), "EGL0503E", program, "02000", 100);
            }
        } else if ((ioObject.ioStatus() & 2) != 0) {
            // The status already reports no data
            program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(100);
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(100);
            program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("02000");
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("02000");
        } else {
            // No problem
            program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(0);
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(0);
            program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("00000");
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("00000");
        }
        if ( program._runUnit().getTrace().traceIsOn(128) ) {
            program._runUnit().getTrace().put("<-- GET");
        }
    }

    /**
     * Call this instead of 'end' if you get an SQLException while doing SQL.
     * It sets the SQL variables and the I/O status from the exception and
     * always throws.
     */
    public static void fail(Program program, String traceMsg, SQLException ex,
                            IoObject ioObject, Statement statement, boolean closeStatement, int resultSetIdx,
                            boolean resetCurrentResultSet)
        throws SQLException_Ex, JavartException
    {
        String sqlstate = ex.getSQLState();
        if ( sqlstate == null ) sqlstate = "00000";
        int sqlcode = ex.getErrorCode();
        // A driver that reports error code 0 still gets a nonzero sqlcode so that callers see a
        // failure.
        if ( sqlcode == 0 ) {
            sqlcode = -99999;
        }

        boolean reportNoData = false;

        if ( program._runUnit().getTrace().traceIsOn() ) {
            Trace trace = program._runUnit().getTrace();
            String traceStmt = " >>> database error   " + traceMsg +
                "  sqlState(" + sqlstate+ ")" + "  sqlCode(" + sqlcode + ")" +
                "  record/array(" + ((ioObject == null)?"null":ioObject.name())+ ')';
            trace.put(traceStmt);
            trace.put("     Message <" + ex.getMessage() + '>');
            SQLException next = ex.getNextException();
            while ( next != null ) {
                trace.put("   Next exception");
                trace.put("     Message <" + next.getMessage() + '>');
                trace.put("     sqlState(" + next.getSQLState() + ") sqlCode (" + next.getErrorCode() + ')');
                next = next.getNextException();
            }
        }

        int sqlstatus = 0;
        // Status values: 4098 for no data, 4096 for a warning, 12288 for a hard error, 12304 for a
        // duplicate key; the 0x2000 bit is set only for the two error values.
        if ( sqlstate.equals("02000") ) {
            sqlstatus = 4098;
        } else if ( sqlstate.equals("01004") ) {
            // SQL state 01004 sets only the W flag in sqlwarn[2] and leaves the I/O status at 0.
            sqlstatus = 0;
            reportNoData = true;
        // Duplicate key.
        } else if ( sqlstate.equals("23505") ) {
            sqlstatus = 12304;
        } else if ( ex instanceof SQLWarning ) {
            sqlstatus = 4096;
        } else {
            sqlstatus = 12288;
        }

        // On a hard error, reset the current result set and close the given one.
        if ( (sqlstatus & 0x2000) != 0 ) {
            if ( ioObject != null && resetCurrentResultSet ) {
                ioObject.currentResultSetId(0);
            }
            // Index 0 is never closed here, so callers pass 0 when there is no result set to
            // close.
            if ( resultSetIdx != 0 ) {
                JavartResultSet javartResultSet = program._resultSets()[resultSetIdx];
                if ( javartResultSet != null ) {
                    try { javartResultSet.close(); } catch (SQLException cant) {}
                    program._resultSets()[resultSetIdx] = null;
                }
            }
        }

        program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlstate);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlstate);
        if ( reportNoData ) {
            program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W");
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue("W");
        } else {
            program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
            program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        }
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
        if ( ioObject != null ) {
            ioObject.ioStatus(sqlstatus);
        }

        // Close off everything they gave us.
        if ( closeStatement && statement != null ) {
            try { statement.close(); } catch (SQLException cant) {}
        }

        // This always throws, so nothing after a call to fail runs.
        throwException(JavartUtil.errorMessage(program, "EGL0504E", new Object[]{ traceMsg, ex.getMessage(), sqlstate, String.valueOf(sqlcode) }),
            "EGL0504E", program, sqlstate, sqlcode);
    }

    /**
     * Sets the SQL system variables (sqlcode, sqlstate, sqlwarn, sqlerrd) of
     * SysVar and SQLLib from an exception that did not come from a statement
     * (a failed connect), as fail does for a statement.
     */
    public static void setSqlSysVars(Program program, SQLException ex) throws JavartException
    {
        String sqlstate = ex.getSQLState();
        if ( sqlstate == null ) sqlstate = "00000";
        int sqlcode = ex.getErrorCode();
        if ( sqlcode == 0 ) {
            sqlcode = -99999;
        }
        program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlstate);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlstate);
        program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
    }

    /**
     * A move of a rowset cursor that cannot be made (a row already deleted, a
     * row outside the rowset): sets the SQL system variables and throws the
     * message (which begins with its ID) as an SQLException.
     */
    public static void failPositioning(Program program, String message, String sqlstate, int sqlcode)
        throws SQLException_Ex, JavartException
    {
        setSqlSysVars(program, new SQLException(message, sqlstate, sqlcode));
        int blank = message.indexOf(' ');
        throwException(message, blank > 0 ? message.substring(0, blank) : message, program, sqlstate, sqlcode);
    }

    public static void failNoResultSet(Program program, String traceMsg, IoObject ioObject, int resultSetIdx)
        throws SQLException_Ex, JavartException
    {
        String setName = program._resultSetName(resultSetIdx);
        // If we're trying to get a result, and we don't have one...
        int sqlcode = Sql.noResultsCode(program._dbms());
        String sqlState = noResultsState(program._dbms());
        if ( program._runUnit().getTrace().traceIsOn() ) {
            program._runUnit().getTrace().put(
                new StringBuffer(" >>> database error (result set ").append(setName).append(" not found)")
                    .append("  ").append(traceMsg).append("  sqlState(").append(sqlState).append(")")
                    .append("  sqlCode(").append(sqlcode).append(")").append("  record/array(")
                    .append(ioObject == null ? "null" : ioObject.name())
                    .append(')').toString()
            );
        }

        program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);
        program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

        if ( ioObject != null ) {
            ioObject.ioStatus(12288);
        }
        throwException(JavartUtil.errorMessage(program, "EGL0501E", new Object[]{ traceMsg, setName, sqlState, sqlcode+""}),
            "EGL0501E", program, sqlState, sqlcode);
    }

    private static int noResultsCode(int dbms) {
        switch ( dbms ) {
        case DBMS_INFORMIX: return -400;
        case DBMS_ORACLE: return -1001;
        case DBMS_SQLSERVER: return 16916;
        case DBMS_DB2:
        // DB2 and any DBMS not listed share the default code.
        default:
            return -501;
        }
    }

    private static String noResultsState(int dbms) {
        switch ( dbms ) {
        case DBMS_INFORMIX: return "24000";
        case DBMS_ORACLE: return "24000";
        case DBMS_SQLSERVER: return "34000";
        case DBMS_DERBY: return "24000";
        case DBMS_CLOUDSCAPE: return "24000";
        case DBMS_DB2:
        default:
            return "24501";
        }
    }

    public static void failNoPreparedStatement(Program program, String traceMsg, IoObject ioObject, int statementIndex)
        throws JavartException
    {
        String stmtName = program._statementName(statementIndex);
        String sqlstate = "00000";
        // Like fail, there is no driver code here, so -99999 marks the failure.
        int sqlcode = -99999;
        if ( program._runUnit().getTrace().traceIsOn() ) {
            program._runUnit().getTrace().put(
                new StringBuffer(" >>> database error (prepared statement ").append(stmtName).append(" not found)")
                    .append("  ").append(traceMsg).append("  sqlState(").append(sqlstate).append(")")
                    .append("  sqlCode(").append(sqlcode).append(")").append("  record/array(")
                    .append(ioObject == null ? "null" : ioObject.name()).append(')').toString()
            );
        }

        program.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlstate);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlstate);
        program.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(sqlcode);
        program.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(program, 2).setValue(Constants.HUNDRED_BLANK_BYTES);
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 3).setValue(0);

        if ( ioObject != null ) {
            ioObject.ioStatus(12288);
        }
        // Unlike the other failures this raises a runtime exception rather than the SQL exception
        // type.
        JavartUtil.throwRuntimeException("EGL0500E",
            JavartUtil.errorMessage(program, "EGL0500E", new Object[]{ traceMsg, stmtName, sqlstate, sqlcode+""}), program);
    }

    /**
     * This method closes the result set with the given number.  When
     * checkShared is set, the shared result sets are synchronized before
     * and after.
     */
    public static void close(int resultSetNumber, boolean checkShared, Program program)
        throws JavartException
    {
        if ( checkShared ) {
            updateResultsFromGlobalScope(program);
        }
        try {
            begin2(program, "CLOSE");
            JavartResultSet[] resultSets = program._resultSets();
            JavartResultSet javartResultSet = resultSets[resultSetNumber];
            if ( javartResultSet != null ) {
                // The slot is cleared before closing, so a failing close does not leave a stale
                // result set in the table.
                resultSets[resultSetNumber] = null;
                javartResultSet.close();
            }

            // The 'end' method will pick up just fine on an empty form if the statement is null.
            end(program, "CLOSE", null, 0, null, false, false, false, false);
        } catch (SQLException se) {
            fail(program, "CLOSE", se, null, null, false, 0, false);
        }
        if ( checkShared ) {
            updateResultsToGlobalScope(program);
        }
    }

    /**
     * This method closes the current result set of the given I/O object.
     */
    public static void close(IoObject ioObject, boolean checkShared, Program program) throws JavartException {
        if ( checkShared ) {
            updateResultsFromGlobalScope(program);
        }
        try {
            begin2(program, "CLOSE");
            int arrayCurrId = ioObject.currentResultSetId();
            // Nothing to close if the object has no current result set.
            if ( arrayCurrId > 0 ) {
                JavartResultSet[] resultSets = program._resultSets();
                JavartResultSet javartResultSet = resultSets[arrayCurrId];
                if ( javartResultSet != null ) {
                    resultSets[arrayCurrId] = null;
                    javartResultSet.close();
                }
                ioObject.currentResultSetId(0);
            }
            // The 'end' method will pick up just fine on an empty form if the statement is null.
            end(program, "CLOSE", ioObject, 0, null, false, false, false, false);
        } catch (SQLException se) {
            fail(program, "CLOSE", se, ioObject, null, false, 0, false);
        }
        if ( checkShared ) {
            updateResultsToGlobalScope(program);
        }
    }

    public static void freeSql(int statementIdx, boolean checkShared, Program program) throws JavartException {
        if ( checkShared ) {
            updateStatementsFromGlobalScope(program);
        }
        try {
            begin(program, "FREESQL", null);
            // Close the prepared statement, if there is one.
            JavartPreparedStatement javartPreparedStatement = program._preparedStatements()[statementIdx];
            if ( javartPreparedStatement != null ) {
                javartPreparedStatement.close();
                // The slot is cleared only for shared statements; afterwards result sets, not
                // statements, are published, and statements are published at the end.
                if ( checkShared ) {
                    program._preparedStatements()[statementIdx] = null;
                    updateResultsToGlobalScope(program);
                }
            }
        } catch (SQLException se) {
            fail(program, "FREESQL", se, null, null, false, 0, false);
        }
        // end runs after fail would already have thrown, so it is reached only on success.
        end(program, "FREESQL", null, 0, null, false, false, false, false);
        if ( checkShared ) {
            updateStatementsToGlobalScope(program);
        }
    }

    /**
     * This method prepares a statement so that it can later on be executed.
     * <p>
     * The statement type is worked out from the SQL when it isn't given.
     * FOR UPDATE queries may get a ROWID column added, and WHERE CURRENT OF
     * clauses are rewritten for the target DBMS.
     */
    public static JavartPreparedStatement prepare(String sqlStatement, int SUPLocking, int type, boolean recordOverflow,
        int keyGen, IoObject ioObject, DbConnection dbConnection, Program program)
        throws SQLException, SQLException_Ex, JavartException
    {
        SqlTokenizer tokenizer = new SqlTokenizer(sqlStatement);
        int dbmsId = program._dbms();
        int keyGenInsertPos = -1;
        int pos = tokenizer.findNextToken(0);

        // Work out the statement type when the calling code doesn't give one.
        if ( pos != -1 && type == EXECUTE_UNKNOWN ) {
            if ( tokenizer.token.equals("CALL") ) {
                type = EXECUTE_CALL;
            } else if ( tokenizer.token.equals("SELECT") ) {
                // Informix SELECT ... INTO case.
                if(dbmsId == DBMS_INFORMIX && sqlStatement.substring(pos).toUpperCase().indexOf("INTO") != -1){
                    type = EXECUTE_UPDATE_NEED_KEYS;
                    keyGen = 0;
                }else
                    type = EXECUTE_QUERY;
            } else {
                // Informix Insert statement case.
                if (dbmsId == DBMS_INFORMIX && tokenizer.token.equals("INSERT")) {
                    // Informix INSERT is run as an update that asks for generated keys.
                    type = EXECUTE_UPDATE_NEED_KEYS;
                    keyGen = 1;
                } else {
                type = EXECUTE_UPDATE;
            }
            }
        }

        // INSERT, UPDATE and DELETE statements ask for generated keys unless told otherwise.
        if ( pos != -1 && keyGen == -1 && type != EXECUTE_QUERY && type != EXECUTE_CALL ) {
            if ( tokenizer.token.equals("INSERT") || tokenizer.token.equals("UPDATE") || tokenizer.token.equals("DELETE") ) {
                keyGen = 1;
            }
        }

        // Only queries can get a ROWID column; remember where the SELECT keyword ends.
        boolean addRowidToGetterStmt = false;
        int rowidPosition = 0;
        int rowidResultSetIdx = 0;
        // Row overflow handling applies only to queries, so it is switched off for any other type.
        if ( type != EXECUTE_QUERY ) {
            recordOverflow = false;
        } else if ( pos != -1 ) {
            keyGenInsertPos = pos;
        }

        // The FOR UPDATE changes are made before the CURRENT OF changes; they shift
        // the token positions that the CURRENT OF change relies on.
        String forUpdateAppendedText = null;
        int currentOfPosition = 0;
        boolean forUpdate = false;

        if ( type != EXECUTE_CALL ) {
            boolean currentOf = false;
            int whereToken = -1, currentOfToken = -1, forUpdateToken = -1;
            String cursorName = null;
            // Read through the statement looking for WHERE CURRENT OF xxx and FOR UPDATE,
            // counting the parameter markers on the way.
            int varMarkers = 0;
            while ( pos != -1 ) {
                if ( tokenizer.token == SqlTokenizer.QUESTION_MARK ) {
                    varMarkers++;
                } else if ( tokenizer.token.equals("WHERE") ) {
                    whereToken = pos;
                    pos = tokenizer.findNextToken(pos);
                    if ( pos != -1 && tokenizer.token.equals("CURRENT") ) {
                        pos = tokenizer.findNextToken(pos);
                        if ( pos != -1 && tokenizer.token.equals("OF") ) {
                            pos = tokenizer.findNextToken(pos);
                            if ( pos != -1 ) {
                                currentOfToken = pos;
                                cursorName = tokenizer.token;
                                currentOf = true;
                                // The ROWID value will be bound as the parameter that follows the
                                // markers already counted; for example with two '?' before WHERE
                                // CURRENT OF, the ROWID becomes parameter 3.
                                currentOfPosition = varMarkers + 1; // One more than the question marks read in already.
                            }
                        }
                    }
                } else if ( tokenizer.token.equals("FOR") ) {
                    forUpdateToken = pos;
                    pos = tokenizer.findNextToken(pos);
                    if ( pos != -1 && tokenizer.token.equals("UPDATE") ) {
                        forUpdate = true;
                        // Scanning stops at FOR UPDATE, so markers or a WHERE CURRENT OF after it
                        // are not seen.
                        break;
                    }
                }
                if ( pos != -1 ) {
                    pos = tokenizer.findNextToken(pos);
                }
            }

            if ( forUpdate ) {
                if ( recordOverflow ) {
                    addRowidToGetterStmt = true;
                    // keyGenInsertPos is the position just after SELECT; the returned position is
                    // one past the start of the select list, hence the -1 when splitting.
                    int selectListPos = divideSelect(tokenizer, keyGenInsertPos + 1);
                    String beforeSelectList = sqlStatement.substring(0, selectListPos - 1);
                    String selectList = sqlStatement.substring(selectListPos - 1);
                    // Splicing " ROWID, " in before the select list lengthens the statement by 8
                    // characters, so every token position found earlier is shifted by 8 to keep
                    // pointing at the same text.
                    sqlStatement = new StringBuffer(beforeSelectList).append(" ROWID, ").append(selectList).toString();
                    // " ROWID, " is 8 characters long.
                    whereToken += 8;
                    currentOfToken += 8;
                    forUpdateToken += 8;
                }
                // For Informix, the FOR UPDATE clause is split off the statement.
                if ( dbmsId == DBMS_INFORMIX ) {
                    // forUpdateToken is the position just after "FOR", so backing up 3 characters
                    // starts the split at the F of FOR; the text from FOR onward is kept apart and
                    // the statement is cut there.
                    forUpdateAppendedText = sqlStatement.substring(forUpdateToken-3);
                    sqlStatement = sqlStatement.substring(0, forUpdateToken-3);
                }
            }
            if ( currentOf ) {
                // The following 5 is the length of the string "WHERE".
                String beforeWhere = sqlStatement.substring(0, whereToken - 5);
                String afterCursorName = sqlStatement.substring(currentOfToken);
                int resultSetIdx = program._resultSetIndex(cursorName);
                JavartResultSet javartResultSet = null;
                if ( resultSetIdx > 0 ) {
                    javartResultSet = program._resultSets()[resultSetIdx];
                }
                if ( javartResultSet == null ) {
                    failNoResultSet(program, "PREPARE", ioObject, resultSetIdx);
                }

                // For Informix and Oracle, position by ROWID and save away the
                // JavartResultSet index for later.
                if ( dbmsId == DBMS_INFORMIX || dbmsId == DBMS_ORACLE ) {
                    sqlStatement = new StringBuffer(beforeWhere).append("WHERE ROWID = ?").append(afterCursorName).toString();
                    rowidResultSetIdx = resultSetIdx;
                // Otherwise use the JDBC cursor name of the result set.
                } else {
                    sqlStatement = new StringBuffer(beforeWhere).append("WHERE CURRENT OF ").append(javartResultSet.getCursorName()).append(afterCursorName).toString();
                    // Positioning by cursor name needs no extra parameter, so no ROWID position is
                    // recorded.
                    currentOfPosition = 0;
                }
            }
        }
        return new JavartPreparedStatement(sqlStatement, forUpdateAppendedText, SUPLocking, type,
            addRowidToGetterStmt, keyGen==1, currentOfPosition, rowidResultSetIdx, dbConnection, program);
    }

    private static int divideSelect(SqlTokenizer tokenizer, int pos) {
        int next = tokenizer.findNextToken(pos);
        // With no token after SELECT the split position stays where it was.
        if ( tokenizer.token == null ) return pos;
        if ( tokenizer.token.equals("ALL") || tokenizer.token.equals("DISTINCT") || tokenizer.token.equals("UNIQUE") ) {
            // next is the position just after ALL, DISTINCT or UNIQUE, so the ROWID column goes
            // after that keyword rather than before it.
            return next + 1;
        } else {
            return pos;
        }
    }

    /**
     * Splits an SQL statement into upper-cased identifier tokens and '?' markers.
     */
    private static class SqlTokenizer {
        char[] sqlChars;
        String token;

        // Always return this one the same way so that those segments can just say ==.
        final static String QUESTION_MARK = "?";

        SqlTokenizer(String sql) {
            sqlChars = sql.toCharArray();
        }

        /**
         * Finds the next token starting at pos and returns the position just
         * after it, or -1 if there is none.
         */
        int findNextToken(int pos) {
            // Tokens are Java-identifier runs upper-cased, or '?'; any other character, including
            // digits and punctuation, is skipped.
            for ( ; pos<sqlChars.length; pos++ ) {
                char c = sqlChars[pos];
                // Skip -- comments up to the end of the line.
                if ( c == '-' ) {
                    if ( pos + 1< sqlChars.length && sqlChars[pos+1] == '-' ) {
                        pos++;
                        while ( ++pos<sqlChars.length && sqlChars[pos] != '\n' && sqlChars[pos] != '\r' ) {
                            ;
                        }
                        continue;
                    }

                // Skip strings (double sets of single quotes) also.
                } else if ( c == '\'' ) {
                    // A quoted string ends at the next lone quote or at a line end; a doubled
                    // quote is an escaped quote and does not end the string.
                    while ( ++pos<sqlChars.length && sqlChars[pos] != '\n' && sqlChars[pos] != '\r' ) {
                        if ( sqlChars[pos] == '\'' ) {
                            if ( pos+1 < sqlChars.length && sqlChars[pos+1] == '\'' ) {
                                pos++;
                                continue;
                            } else {
                                break;
                            }
                        }
                    }

                } else if ( c == '?' ) {
                    // The shared constant lets callers compare with == instead of equals.
                    token = QUESTION_MARK;
                    return pos+1;
                } else if ( Character.isJavaIdentifierStart(c) ) {
                    int len = 1;
                    while ( pos+len<sqlChars.length && Character.isJavaIdentifierPart(sqlChars[pos+len]) ) {
                        len++;
                    }
                    token = new String(sqlChars, pos, len).toUpperCase();
                    return pos+len;
                }
            }
            token = null;
            return -1;
        }
    }

    /**
     * Rethrows the exception if the parameter at index has mode 2 or 4;
     * otherwise the problem is ignored.
     */
    static public void procGetterProblem(SQLException se, ProcParms parms, int index) throws SQLException {
        int mode = parms.getMode(index);
        if ( mode == ParameterMetaData.parameterModeInOut || mode == ParameterMetaData.parameterModeOut ) {
            throw se;
        }
    }

    /**
     * Same as above, just different exception cases.
     */
    static public void procGetterProblem(IndexOutOfBoundsException je, ProcParms parms, int index) throws SQLException {
        int mode = parms.getMode(index);
        if ( mode == ParameterMetaData.parameterModeInOut || mode == ParameterMetaData.parameterModeOut  ) {
            throw new SQLException();
        }
    }

    public static void throwException(String message, String messageID, Program program, String sqlState, int sqlcode) throws SQLException_Ex, JavartException {
        egl.io.sql.SQLException se = new egl.io.sql.SQLException("SQLException", null, program);
        se.message.setValue(message);
        se.sqlCode.setValue(sqlcode);
        se.sqlState.setValue(sqlState);
        se.messageID.setValue(messageID);
        throw se.exception();
    }

    public static String escapeQuotes(String s) {
        // Each single quote is doubled; for example it's becomes it''s. A string with no quotes is
        // returned as is.
        int idx = s.indexOf('\'');
        if ( idx == -1 ) return s;
        int len = s.length(), prev = 0;
        StringBuffer escapedString = new StringBuffer(len+3);
        do {
            escapedString.append(s.substring(prev, idx+1));
            prev = idx+1;
            escapedString.append('\'');
            idx = s.indexOf('\'', prev);
        } while ( idx != -1 );
        // prev is never greater than len, so the rest of the string after the last quote is always
        // added, even when it is empty.
        if ( prev <= len ) {
            escapedString.append(s.substring(prev, len));
        }
        return escapedString.toString();
    }

    /**
     * Turns a numeric value into sql-string format.
     */
    public static String numericSqlString(Program program, Value value) throws JavartException {
        // The value type codes 7 through 16 pick the matching overload; any other type falls back
        // to its concatenation string.
        switch ( value.getValueType() ) {
        case 7:    return numericSqlString(program, (SmallintValue) value);
        case 8:    return numericSqlString(program, (IntValue) value);
        case 9:    return numericSqlString(program, (BigintValue) value);
        case 10:   return numericSqlString(program, (BinDecValue) value);
        case 11:   return numericSqlString(program, (FloatValue) value);
        case 12:   return numericSqlString(program, (SmallfloatValue) value);
        case 13:   return numericSqlString(program, (SmallNumericValue) value);
        case 14:   return numericSqlString(program, (NumericValue) value);
        case 15:   return numericSqlString(program, (BigNumericValue) value);
        case 16:   return numericSqlString(program, (NumericDecValue) value);
        default:
            // Shouldn't get there.
            return value.toConcatString(program);
        }
    }

    public static String numericSqlString(Program program, BinDecValue value) {
        // Plain string form is used so that decimals are written without exponent notation.
        return JavartUtil.toPlainString(value.getValue());
    }

    public static String numericSqlString(Program program, NumericDecValue value) throws JavartException {
        return JavartUtil.toPlainString(value.getValue(program));
    }

    public static String numericSqlString(Program program, SmallfloatValue value) {
        return Float.toString(value.getValue());
    }

    public static String numericSqlString(Program program, BigintValue value) {
        return Long.toString(value.getValue());
    }

    public static String numericSqlString(Program program, BigNumericValue value) throws JavartException {
        return value.getValue(program).toString();
    }

    public static String numericSqlString(Program program, FloatValue value) {
        return Double.toString( value.getValue());
    }

    public static String numericSqlString(Program program, IntValue value) {
        return Integer.toString(value.getValue());
    }

    public static String numericSqlString(Program program, NumericValue number) throws JavartException {
        return Long.toString(number.getValue(program));
    }

    public static String numericSqlString(Program program, SmallintValue value) {
        return Short.toString(value.getValue());
    }

    public static String numericSqlString(Program program, SmallNumericValue number) throws JavartException {
        return Integer.toString(number.getValue(program));
    }


    public static short hexToShort(byte[] value) {
        switch ( value.length ) {
        // A single byte is read unsigned; two bytes are read big-endian, for example {0x01, 0x02}
        // gives 258. Arrays longer than 2 use only the first two bytes.
        case 1: return (short) (value[0] & 0xff);
        case 2:
        default:
            return (short) ((value[0] << 8) | (value[1] & 0xff));
        }
    }

    public static int hexToInt(byte[] value) {
        switch ( value.length ) {
        // Lengths 1 and 2 are narrowed to short, so a 2-byte value with the high bit set comes out
        // negative; for example {0xFF, 0xFE} gives -2.
        case 1: return (short) (value[0] & 0xff);
        case 2: return (short) ((value[0] << 8) | (value[1] & 0xff));
        // For 3 bytes the first byte is not masked, so its sign carries into the result.
        case 3: return ((value[0] << 16) | ((value[1] & 0xff) << 8) | (value[2] & 0xff));
        // 4
        default:
            return ((value[0] << 24) | ((value[1] & 0xff) << 16) | ((value[2] & 0xff) << 8) | (value[3] & 0xff));
        }
    }

    public static long hexToLong(byte[] value) {
        switch ( value.length ) {
        case 1: return (short) (value[0] & 0xff);
        case 2: return (short) ((value[0] << 8) | (value[1] & 0xff));
        case 3: return ((value[0] << 16) | ((value[1] & 0xff) << 8) | (value[2] & 0xff));
        case 4: return ((value[0] << 24) | ((value[1] & 0xff) << 16) | ((value[2] & 0xff) << 8) | (value[3] & 0xff));
        // From 5 bytes on every byte is masked before the shift, so the value is unsigned in its
        // width; for example five bytes 0x01,0,0,0,0 give 4294967296.
        case 5: return (((long)(value[0] & 0xff) << 32) | ((long)(value[1] & 0xff) << 24) |
                        ((long)(value[2] & 0xff) << 16) | ((long)(value[3] & 0xff) << 8) | (long)(value[4] & 0xff));
        case 6: return (((long)(value[0] & 0xff) << 40) | ((long)(value[1] & 0xff) << 32) |
                        ((long)(value[2] & 0xff) << 24) | ((long)(value[3] & 0xff) << 16) |
                        ((long)(value[4] & 0xff) << 8) | (long)(value[5] & 0xff));
        case 7: return (((long)(value[0] & 0xff) << 48) | ((long)(value[1] & 0xff) << 40) |
                        ((long)(value[2] & 0xff) << 32) | ((long)(value[3] & 0xff) << 24) |
                        ((long)(value[4] & 0xff) << 16) | ((long)(value[5] & 0xff) << 8) |
                        (long)(value[6] & 0xff));
        // 8
        default:
            return (((long)(value[0] & 0xff) << 56) | ((long)(value[1] & 0xff) << 48) |
                    ((long)(value[2] & 0xff) << 40) | ((long)(value[3] & 0xff) << 32) |
                    ((long)(value[4] & 0xff) << 24) | ((long)(value[5] & 0xff) << 16) |
                    ((long)(value[6] & 0xff) << 8) | (long)(value[7] & 0xff));
        }
    }

    // Copy the shared result sets into the program's result set slots.
    public static void updateResultsFromGlobalScope(Program program) {
        JavartResultSet[] resultSets = program._resultSets();
        HashMap sharedResultSets = program._runUnit().getSharedResultSets();
        // An empty shared map leaves every program slot unchanged.
        if ( sharedResultSets.isEmpty() ) return;
        for ( int i=0; i<resultSets.length; i++ ) {
            String resultSetName = program._resultSetName(i);
            // Skip unnamed and internal (EZE) entries.
            if ( !resultSetName.equals("?") && !resultSetName.startsWith("EZE") ) {
                if ( sharedResultSets.containsKey(resultSetName) ) {
                    // Only names already in the shared map replace program slots; other slots keep
                    // their own value.
                    resultSets[i] = (JavartResultSet) sharedResultSets.get(resultSetName);
                }
            }
        }
    }

    // Copy the shared prepared statements into the program's statement slots.
    public static void updateStatementsFromGlobalScope(Program program) {
        JavartPreparedStatement[] statements = program._preparedStatements();
        HashMap shared = program._runUnit().getSharedPreparedStatements();
        if ( shared.isEmpty() ) return;
        for ( int i=0; i<statements.length; i++ ) {
            String stmtName = program._statementName(i);
            // Skip unnamed and internal (EZE) entries.
            if ( !stmtName.equals("?") && !stmtName.startsWith("EZE") ) {
                if ( shared.containsKey(stmtName) ) {
                    statements[i] = (JavartPreparedStatement) shared.get(stmtName);
                }
            }
        }
    }

    // Publish the program's result sets to the shared map.
    public static void updateResultsToGlobalScope(Program program) {
        JavartResultSet[] resultSets = program._resultSets();
        HashMap sharedResultSets = program._runUnit().getSharedResultSets();
        // Skip unnamed and internal (EZE) entries.
        for ( int i=0; i<resultSets.length; i++ ) {
            String resultSetName = program._resultSetName(i);
            if ( !resultSetName.equals("?") && !resultSetName.startsWith("EZE") ) {
                // Null slots are published too, so a closed result set also clears the shared
                // entry.
                sharedResultSets.put(resultSetName, resultSets[i]);
            }
        }
    }

    // Publish the program's prepared statements to the shared map.
    public static void updateStatementsToGlobalScope(Program program) {
        JavartPreparedStatement[] statements = program._preparedStatements();
        HashMap shared = program._runUnit().getSharedPreparedStatements();
        for ( int i=0; i<statements.length; i++ ) {
            String stmtName = program._statementName(i);
            // Skip unnamed and internal (EZE) entries.
            if ( !stmtName.equals("?") && !stmtName.startsWith("EZE") ) {
                shared.put(stmtName, statements[i]);
            }
        }
    }

    // Store the generated key, read as an int, in sqlerrd[2].
    public static void getSerialId(Statement insertStatement, Program program) throws JavartException, SQLException {
        int serialValue = 0;
        ResultSet getinf = insertStatement.getGeneratedKeys();
        if ( getinf != null ) {
            // With no generated key row, sqlerrd[2] is set to 0.
            if ( getinf.next() ) {
                serialValue = getinf.getInt(1);
                getinf.close();
            }
        }
        program.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(program, 2).setValue(serialValue);
        program.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(program, 2).setValue(serialValue);
    }

    // Set the ROWID parameter from the current row of the referenced result set.
    public static void setRowId(JavartPreparedStatement stmt, PreparedStatement jdbcStatement,
        String traceMsg, IoObject ioObject, Program program)
        throws JavartException, SQLException
    {
        JavartResultSet rs = null;
        if ( stmt.getRowidId() != 0 ) {
            rs = program._resultSets()[stmt.getRowidId()];
        }
        // An index of 0 is treated as no referenced result set.
        if ( rs == null ) {
            failNoResultSet(program, traceMsg, ioObject, stmt.getRowidId());
        }
        jdbcStatement.setString(stmt.getRowidVarPosition(), rs.getRowId());
    }
}
