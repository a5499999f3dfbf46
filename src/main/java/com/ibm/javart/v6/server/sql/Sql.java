package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.ChaItem;
import com.ibm.javart.v6.DynamicArray;
import com.ibm.javart.v6.Hex;
import com.ibm.javart.v6.IORecord;
import com.ibm.javart.v6.IntervalDF;
import com.ibm.javart.v6.IntervalYM;
import com.ibm.javart.v6.JavartBlob;
import com.ibm.javart.v6.JavartClob;
import com.ibm.javart.v6.JavartDataItem;
import com.ibm.javart.v6.JavartDate;
import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.JavartInputStreamReader;
import com.ibm.javart.v6.JavartString;
import com.ibm.javart.v6.JavartTime;
import com.ibm.javart.v6.JavartTimestamp;
import com.ibm.javart.v6.JavartUtil;
import com.ibm.javart.v6.NumericItem;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.server.ServerApp;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Random;

import javax.naming.NamingException;

/**
 * Utility methods for EGL-generated Java code.
 */
public class Sql {

	/**
	 * Holds only static members; the private constructor keeps the class from being instantiated.
	 */
	private Sql() {
	}

	// --- SQL I/O operations
	public static final int ADD = 1;
	/**
	 * Operation codes ADD through REPLACE identify the kind of statement that failed to
	 * handleDatabaseError and the parameter setters; operationName turns each back into a word for
	 * messages and traces, showing GET_BY_KEY and GET_BY_POSITION both as GET.
	 */
	public static final int CLOSE = 2;
	public static final int DELETE = 3;
	public static final int EXECUTE = 4;
	public static final int FOREACH = 5;
	public static final int FREESQL = 6;
	public static final int GET_BY_KEY = 7;
	public static final int GET_BY_POSITION = 8;
	public static final int OPEN = 9;
	public static final int PREPARE = 10;
	public static final int REPLACE = 11;

	// --- Type of fetch operation:
	public static final int GET_STRING = 1;
	public static final int GET_STRING_HEX = 2;
	public static final int GET_SHORT = 3;
	public static final int GET_SHORT_HEX = 4;
	public static final int GET_INT = 5;
	public static final int GET_INT_HEX = 6;
	public static final int GET_LONG = 7;
	public static final int GET_LONG_HEX = 8;
	public static final int GET_BYTES = 9;
	public static final int GET_BIGDECIMAL = 10;
	public static final int GET_BIGDECIMAL_HEX = 11;
	public static final int GET_TIME = 12;
	public static final int GET_DATE = 13;
	public static final int GET_TIMESTAMP = 14;
	public static final int GET_INTERVAL = 15;
	public static final int GET_BLOB = 16;
	public static final int GET_CLOB = 17;
	public static final int GET_FLOAT = 18;
	public static final int GET_DOUBLE = 19;

	// --- values for the CONNECT command UOW value:
	public static final int COMMIT_TYPE1 = 1;
	/**
	 * Commit scope codes: connectionService maps the middle character of a three-character
	 * unit-of-work string starting with D onto these, and getConnection opens an implicit default
	 * connection with COMMIT_TYPE2.
	 */
	public static final int COMMIT_TYPE2 = 2;
	public static final int COMMIT_TWOPHASE = 3;

	// --- values for the CONNECT command disconnect option:
	public static final int DISCONNECT_EXPLICIT = 1;
	/**
	 * Disconnect codes, chosen in connectionService from the third character (A, C or E) of a
	 * D-prefixed unit-of-work string.
	 */
	public static final int DISCONNECT_AUTOMATIC = 2;
	public static final int DISCONNECT_CONDITIONAL = 3;

	// --- values for the CONNECT command isolation level:
	public static final int TX_REPEATABLE_READ = 4;
	/**
	 * Isolation codes; their values 1, 2, 4 and 8 equal the java.sql.Connection constants
	 * TRANSACTION_READ_UNCOMMITTED, TRANSACTION_READ_COMMITTED, TRANSACTION_REPEATABLE_READ and
	 * TRANSACTION_SERIALIZABLE.
	 */
	public static final int TX_SERIALIZABLE_TRANSACTION = 8;
	public static final int TX_READ_UNCOMMITTED = 1;
	public static final int TX_READ_COMMITTED = 2;

	// --- values for the CONNECT command commit control option:
	public static final int COMMITCONTROL_NO_AUTO_COMMIT = 10;
	/**
	 * Commit-control codes; every connect overload without a commitControl parameter, and
	 * connectionService, passes COMMITCONTROL_NO_AUTO_COMMIT.
	 */
	public static final int COMMITCONTROL_AUTO_COMMIT = 20;
	public static final int COMMITCONTROL_NO_COMMIT = 30;

	// --- values for the supported DBMS's
	public static final int DBMS_UNKNOWN = -10101;
	/**
	 * DBMS codes compared with app.getDbms() or a caller's dbms argument: DBMS_INFORMIX turns on
	 * generated-key retrieval in add and addArray and selects the SqlIDS load and unload helpers,
	 * and handleResultSetNotFound picks its sqlstate and sqlcode per code, with DBMS_DB2 and
	 * DBMS_UNKNOWN sharing the default pair.
	 */
	public static final int DBMS_DB2 = 1;
	public static final int DBMS_INFORMIX = 2;
	public static final int DBMS_ORACLE = 3;
	public static final int DBMS_SQLSERVER = 4;

	// --- Result set navigation options
	public static final String NEXT = "NEXT";
	/**
	 * Navigation words handed to JavartResultSet.reposition; the single-row get methods, the
	 * getForUpdate variants and the array steps always ask for NEXT.
	 */
	public static final String PREVIOUS = "PREVIOUS";
	public static final String FIRST = "FIRST";
	public static final String LAST = "LAST";
	public static final String CURRENT = "CURRENT";
	public static final String ABSOLUTE = "ABSOLUTE";
	public static final String RELATIVE = "RELATIVE";

	// --- Used to determine statement type in execute
	public static final int EXECUTE_UNKNOWN = -1;
	/**
	 * Statement kinds: prepare passes one to the connection with each prepared statement,
	 * execute2, open1 and getForUpdate1 branch on EXECUTE_CALL, EXECUTE_UPDATE_NEED_KEYS asks the
	 * driver for generated keys, and EXECUTE_UNKNOWN tells prepare to derive the kind with
	 * determineStatementType.
	 */
	public static final int EXECUTE_UPDATE = 1;
	public static final int EXECUTE_CALL = 2;
	public static final int EXECUTE_QUERY = 3;
	public static final int EXECUTE_UPDATE_NEED_KEYS = 4;

	/**
	 * Created on the first call to createCursorName and then reused for every later cursor name,
	 * because the field is static.
	 */
	private static Random random;

	/**
	 * Connect to a database.
	 */
	public static void $eglconnect(ServerApp app, boolean isVAG, JavartString database, int databaseIndex, JavartString userid, int useridIndex, JavartString password, int passwordIndex, int commitScope,
			int disconnectOption, int isolationLevel, int commitControl) throws JavartException {
		// Each JavartString is read at its own element index, and every option, commit control
		// included, goes to connect unchanged.
		connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), commitScope, disconnectOption, isolationLevel, commitControl, app);
	}

	/**
	 * Connect to a database.
	 */
	public static void connect(String database, String userid, String password, int commitScope, int disconnectOption, int isolationLevel, int commitControl, ServerApp app) throws JavartException {
		// Trace state is read once; traceOn then gates every JDBC trace line in this method.
		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> connect to " + database + " user " + userid);
		}

		// Connections are kept by the DatabaseManager reached through the app's server run unit,
		// not by the app itself.
		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();

		// The name is trimmed before the RESET test, so "  reset " also selects the default
		// connection; on that path userid, password and commit control are not used.
		database = database.trim();
		if (database.equalsIgnoreCase("RESET")) {
			DbConnection con;
			try {
				con = dbm.getDefaultConnection(app, commitScope, disconnectOption, isolationLevel);
			} catch (JavartSqlException vgjSqlEx) {
				if (traceOn) {
					trace.put("    X-- connect RESET failed: error connecting" + " to default database");
				}

				// When system library errors are handled, the failure is reported only through the
				// message id in EZERT8, and the early return skips the success code at the end;
				// otherwise the exception propagates.
				if (app.handleSystemLibraryErrors()) {
					app.EZERT8.assign(0, vgjSqlEx.getMessageID());
					return;
				} else {
					throw vgjSqlEx;
				}
			}
			// A null result without an exception means no default connection could be supplied;
			// VGJ0712E is stored or thrown under the same rule as above.
			if (con == null) {
				if (traceOn) {
					trace.put("    X-- connect RESET failed: no default database");
				}
				if (app.handleSystemLibraryErrors()) {
					app.EZERT8.assign(0, "VGJ0712E");
					return;
				}
				throw new JavartSqlException(app, "VGJ0712E", null);
			}
		} else {
			// Blank credentials become null, so a userid of "   " reaches the manager as no userid
			// at all; the password is treated the same way.
			if (userid != null && userid.trim().length() == 0) {
				userid = null;
			}
			if (password != null && password.trim().length() == 0) {
				password = null;
			}
			try {
				dbm.connect(database, userid, password, commitScope, disconnectOption, isolationLevel, commitControl, app);
			} catch (NamingException nx) {
				if (traceOn) {
					trace.put("    X-- connect failed: " + nx);
				}
				if (app.handleSystemLibraryErrors()) {
					app.EZERT8.assign(0, "VGJ0711E");
					return;
				}
				throw new JavartSqlException(app, "VGJ0711E", new Object[] {
						database, nx.getMessage() });
			} catch (SQLException sqlx) {
				if (traceOn) {
					trace.put("    X-- connect failed: " + sqlx);
				}
				if (app.handleSystemLibraryErrors()) {
					// The SQL status variables are filled from the driver error before EZERT8 is
					// set: a null sqlstate becomes "00000" and an error code of 0 becomes -99999,
					// so a failed connect never leaves EZESQCOD at 0.
					String sqlState = sqlx.getSQLState();
					if (sqlState == null) {
						sqlState = "00000";
					}

					int sqlCode = sqlx.getErrorCode();
					if (sqlCode == 0) {
						sqlCode = -99999;
					}

					app.setEzeSqlstate(sqlState);
					app.setEZESQCOD(sqlCode);
					app.setEZESQWN1(" ");
					app.setEZESQRD3(0);
					app.EZERT8.assign(0, "VGJ0711E");
					return;
				}
				throw new JavartSqlException(app, "VGJ0711E", new Object[] {
						database, sqlx.getMessage() });
			}
		}
		// Reached only when no branch above returned or threw; "00000000" in EZERT8 is the success
		// value that connectionService later tests.
		app.EZERT8.assign(0, "00000000");
		if (traceOn) {
			trace.put("    <-- connect");
		}
	}

	/**
	 * Connect to a database.
	 */
	public static void $eglconnect(ServerApp app, boolean isVAG, JavartString database, int databaseIndex, JavartString userid, int useridIndex, JavartString password, int passwordIndex) throws JavartException {
		// Isolation is chosen here: only when isVAG is true and EZESQISL holds 0 is
		// TX_REPEATABLE_READ used; any other case, such as isVAG false whatever EZESQISL holds,
		// gets TX_SERIALIZABLE_TRANSACTION. Commit scope and disconnect default to COMMIT_TYPE1
		// and DISCONNECT_EXPLICIT.
		if (isVAG && (app.EZESQISL.compareTo(0, (long) 0) == 0)) {
			connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), COMMIT_TYPE1, DISCONNECT_EXPLICIT, TX_REPEATABLE_READ,
					COMMITCONTROL_NO_AUTO_COMMIT, app);
		} else {
			connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), COMMIT_TYPE1, DISCONNECT_EXPLICIT, TX_SERIALIZABLE_TRANSACTION,
					COMMITCONTROL_NO_AUTO_COMMIT, app);
		}
	}

	/**
	 * Connect to a database.
	 */
	public static void $eglconnect(ServerApp app, boolean isVAG, JavartString database, int databaseIndex, JavartString userid, int useridIndex, JavartString password, int passwordIndex, int commitScope)
			throws JavartException {
		// Same isolation rule as the shorter overload, keeping the caller's commit scope.
		if (isVAG && (app.EZESQISL.compareTo(0, (long) 0) == 0)) {
			connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), commitScope, DISCONNECT_EXPLICIT, TX_REPEATABLE_READ,
					COMMITCONTROL_NO_AUTO_COMMIT, app);
		} else {
			connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), commitScope, DISCONNECT_EXPLICIT, TX_SERIALIZABLE_TRANSACTION,
					COMMITCONTROL_NO_AUTO_COMMIT, app);
		}
	}

	/**
	 * Connect to a database.
	 */
	public static void $eglconnect(ServerApp app, boolean isVAG, JavartString database, int databaseIndex, JavartString userid, int useridIndex, JavartString password, int passwordIndex, int commitScope,
			int disconnectOption) throws JavartException {
		// Same isolation rule again, now keeping both the commit scope and the disconnect option.
		if (isVAG && (app.EZESQISL.compareTo(0, (long) 0) == 0)) {
			connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), commitScope, disconnectOption, TX_REPEATABLE_READ, COMMITCONTROL_NO_AUTO_COMMIT,
					app);
		} else {
			connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), commitScope, disconnectOption, TX_SERIALIZABLE_TRANSACTION, COMMITCONTROL_NO_AUTO_COMMIT,
					app);
		}
	}

	/**
	 * Connect to a database.
	 */
	public static void $eglconnect(ServerApp app, boolean isVAG, JavartString database, int databaseIndex, JavartString userid, int useridIndex, JavartString password, int passwordIndex, int commitScope,
			int disconnectOption, int isolationLevel) throws JavartException {
		// Isolation comes from the caller, so only commit control is defaulted.
		connect(database.toString(databaseIndex), userid.toString(useridIndex), password.toString(passwordIndex), commitScope, disconnectOption, isolationLevel, COMMITCONTROL_NO_AUTO_COMMIT, app);
	}

	/**
	 * Java-side overload for callers without a commit-control value; it supplies
	 * COMMITCONTROL_NO_AUTO_COMMIT.
	 */
	public static void connect(String database, String userid, String password, int commitScope, int disconnectOption, int isolationLevel, ServerApp app) throws JavartException {
		connect(database, userid, password, commitScope, disconnectOption, isolationLevel, COMMITCONTROL_NO_AUTO_COMMIT, app);
	}

	/**
	 * SQL beginDatabaseTransaction() wrapper
	 * 
	 * @param app
	 * 
	 **/
	public static void $eglbeginDatabaseTransaction(ServerApp app, JavartString databaseAlias, int index) throws JavartException {
		String aliasString = null;
		// The alias is read at its element index; any non-null alias, even a blank one, is looked
		// up by name rather than falling back to the current connection.
		aliasString = databaseAlias.toString(index);
		beginDatabaseTransaction(aliasString, app);

	}

	public static void $eglbeginDatabaseTransaction(ServerApp app) throws JavartException {
		String aliasString = null;
		// A null alias makes beginDatabaseTransaction use the current connection.
		beginDatabaseTransaction(aliasString, app);

	}

	/**
	 * Switches auto-commit off on the named or current connection, so statements run on it
	 * afterwards stay in one JDBC transaction until an explicit commit or rollback.
	 */
	public static void beginDatabaseTransaction(String dbAlias, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> beginDatabaseTransaction " + dbAlias);
		}
		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();
		String databaseAlias = null;
		DbConnection connection = null;
		// Named aliases are trimmed before lookup; null selects the current connection.
		if (dbAlias != null) {
			databaseAlias = dbAlias.trim();
			connection = dbm.getConnection(databaseAlias);
		} else {
			connection = dbm.getCurrentConnection();
		}
		// No connection is an error: VGJ0701E is thrown, or stored in EZERT8 when system library
		// errors are handled.
		if (connection == null) {
			if (traceOn) {
				trace.put("    X-- beginDatabaseTransaction failed: not connected");
			}
			if (!app.handleSystemLibraryErrors()) {
				throw new JavartSqlException(app, "VGJ0701E", null);
			} else {
				app.EZERT8.assign(0, "VGJ0701E");
				return;
			}
		}
		Connection con = connection.getConnection();
		try {
			// setAutoCommit is called only while auto-commit is on, so a transaction already in
			// progress is left as it is.
			if (con.getAutoCommit())
				con.setAutoCommit(false);
			app.EZERT8.assign(0, "00000000");
			if (traceOn) {
				trace.put("    <-- beginDatabaseTransaction");
			}
		} catch (SQLException ex) {
			if (traceOn) {
				trace.put("    X-- beginDatabaseTransaction failed: not connected");
			}
			// A driver failure becomes VGJ0702E; when handled, EZERT8 holds that id instead of the
			// success code and the method ends.
			if (!app.handleSystemLibraryErrors()) {
				throw new JavartSqlException(app, "VGJ0702E", new Object[] { "beginDatabaseTransaction(" + databaseAlias + ")", ex });
			} else {
				app.EZERT8.assign(0, "VGJ0702E");
			}
		}
	}

	/**
	 * EGL DefineDatabaseAlias() wrapper
	 * 
	 * @param app
	 * 
	 **/
	public static void $egldefineDatabaseAlias(ServerApp app, JavartString alias, int aliasIndex, JavartString databaseKeyValuePair, int index) throws JavartException {

		// Both strings are read at their element indexes and passed on as they are.
		defineDatabaseAlias(alias.toString(aliasIndex), databaseKeyValuePair.toString(index), app);
		return;
	}

	/**
	 * Stores the alias and its key-value string in the DatabaseManager as given; nothing is parsed
	 * or checked here and no status variable is set.
	 */
	public static void defineDatabaseAlias(String alias, String databaseKeyValuePair, ServerApp app) throws JavartException {
		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();
		dbm.storeAliasDatabaseKeyValuePair(alias, databaseKeyValuePair);
		return;
	}

	/**
	 * Disconnect from current or specified database, optionally connect to database.
	 */
	public static void connectionService(String userid, String password, String database, ChaItem productItem, int productIndex, ChaItem releaseItem, int releaseIndex, String unitOfWork, ServerApp app) throws JavartException {

		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> connectionService " + database);
		}

		// A missing unit-of-work defaults to "D1E", which the code below turns into COMMIT_TYPE2
		// with DISCONNECT_EXPLICIT.
		if (unitOfWork == null) {
			unitOfWork = "D1E";
		} else {
			unitOfWork = unitOfWork.trim();
		}
		// The database name is trimmed; an empty name with no keyword below does nothing but
		// report success.
		database = database.trim();

		// Keywords are matched case-insensitively and take priority over connecting: DCURRENT
		// disconnects the current database, DALL every database, DISC the named one, and SET makes
		// the named one current.
		if (unitOfWork.equalsIgnoreCase("DCURRENT")) {
			disconnect(null, app);
		} else if (unitOfWork.equalsIgnoreCase("DALL")) {
			disconnectAll(app);
		} else if (unitOfWork.equalsIgnoreCase("DISC")) {
			disconnect(database, app);
		} else if (unitOfWork.equalsIgnoreCase("SET")) {
			setCurrentDatabase(database, app);
		} else if (database.length() > 0) {
			int commit = COMMIT_TYPE1;
			int disc = DISCONNECT_EXPLICIT;
			unitOfWork = unitOfWork.toUpperCase();
			// Only a three-character code starting with D changes the defaults: second character
			// '1' gives COMMIT_TYPE2 and '2' COMMIT_TWOPHASE, third character 'A' or 'C' gives
			// automatic or conditional disconnect. For example "d2a" is upper-cased to "D2A" and
			// yields COMMIT_TWOPHASE with DISCONNECT_AUTOMATIC, while "X1A" keeps COMMIT_TYPE1 and
			// DISCONNECT_EXPLICIT.
			if (unitOfWork.length() == 3 && unitOfWork.charAt(0) == 'D') {
				char commitChar = unitOfWork.charAt(1);
				if (commitChar == '1') {
					commit = COMMIT_TYPE2;
				} else if (commitChar == '2') {
					commit = COMMIT_TWOPHASE;
				}

				char discChar = unitOfWork.charAt(2);
				if (discChar == 'A') {
					disc = DISCONNECT_AUTOMATIC;
				} else if (discChar == 'C') {
					disc = DISCONNECT_CONDITIONAL;
				} else if (discChar == 'E') {
					disc = DISCONNECT_EXPLICIT;
				}
			}
			// EZESQISL equal to 1 selects serializable isolation; every other value gives
			// repeatable read.
			int iso = TX_REPEATABLE_READ;
			if (app.EZESQISL.compareTo(0, (long) 1) == 0) {
				iso = TX_SERIALIZABLE_TRANSACTION;
			}
			connect(database, userid, password, commit, disc, iso, COMMITCONTROL_NO_AUTO_COMMIT, app);
		} else {
			// Nothing to connect and no keyword: the call counts as a success.
			app.EZERT8.assign(0, "00000000");
		}
		// Product and release are queried only when both items are supplied, a current connection
		// exists and the step above left the success code in EZERT8.
		if (productItem != null && releaseItem != null && app.getServerRunUnit().getDatabaseManager().getCurrentConnection() != null
				&& app.EZERT8.compareTo(0, "00000000") == 0) {
			queryCurrentDatabase(productItem, productIndex, releaseItem, releaseIndex, app);
		}

		if (traceOn) {
			trace.put("    <-- connectionService");
		}
	}

	/**
	 * Disconnect from the current or named database.
	 */
	public static void $egldisconnect(ServerApp app, JavartString name, int index) throws JavartException {
		// Reads the name at its element index; disconnect trims it before the lookup.
		disconnect(name.toString(index), app);
	}

	/**
	 * Disconnect from the current database.
	 */
	public static void $egldisconnect(ServerApp app) throws JavartException {
		// No name: the current connection is the one closed.
		disconnect(null, app);
	}

	public static void disconnect(ServerApp app) throws JavartException {
		disconnect(null, app);
	}

	/**
	 * Disconnect from the current or named database.
	 */
	public static void disconnect(String name, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> disconnect " + name);
		}

		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();
		DbConnection con;
		// A null name selects the current connection; otherwise the trimmed name is looked up.
		if (name == null) {
			con = dbm.getCurrentConnection();
		} else {
			con = dbm.getConnection(name.trim());
		}

		// No matching connection is not an error: the method falls through and reports success.
		if (con != null) {
			try {
				con.close();
				// Pruning runs only after close succeeds, so a failed close returns or throws
				// before removeClosedConnections is called.
				dbm.removeClosedConnections();
			} catch (SQLException sqlx) {
				if (traceOn) {
					trace.put("    X-- disconnect failed: " + sqlx);
				}
				if (app.handleSystemLibraryErrors()) {
					app.EZERT8.assign(0, "VGJ0705E");
					return;
				}
				// For the current connection the substituted name is null, because name was never
				// filled in on that path.
				throw new JavartSqlException(app, "VGJ0705E", new Object[] { name, sqlx });
			}
		}
		app.EZERT8.assign(0, "00000000");
		if (traceOn) {
			trace.put("    <-- disconnect");
		}
	}

	/**
	 * Disconnect all databases.
	 */
	public static void $egldisconnectAll(ServerApp app) throws JavartException {
		disconnectAll(app);
	}

	public static void disconnectAll(ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> disconnectAll");
		}

		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();
		try {
			// Every connection is closed by the manager in one call; a failure is reported as
			// VGJ0705E, like a single disconnect.
			dbm.disconnectAll();
		} catch (SQLException sqlx) {
			if (traceOn) {
				trace.put("    X-- disconnectAll failed: " + sqlx);
			}
			if (app.handleSystemLibraryErrors()) {
				app.EZERT8.assign(0, "VGJ0705E");
				return;
			}
			throw new JavartSqlException(app, "VGJ0705E", new Object[] { "disconnectAll()", sqlx });
		}
		app.EZERT8.assign(0, "00000000");
		if (traceOn) {
			trace.put("    <-- disconnectAll");
		}
	}

	/**
	 * Query the name and version of the current database.
	 */
	public static void $eglqueryCurrentDatabase(ServerApp app, ChaItem productItem, int productIndex, ChaItem releaseItem, int releaseIndex) throws JavartException {
		queryCurrentDatabase(productItem, productIndex, releaseItem, releaseIndex, app);
	}

	public static void queryCurrentDatabase(ChaItem productItem, int productIndex, ChaItem releaseItem, int releaseIndex, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> queryCurrentDatabase");
		}

		try {
			// getConnection opens the default connection when none is current, so this query can
			// itself establish a connection.
			DbConnection con = getConnection(app);
			if (con != null) {
				// Product name and version come from the JDBC DatabaseMetaData of that connection
				// and are assigned at the given element indexes.
				DatabaseMetaData metaData = con.getMetaData();
				productItem.assign(productIndex, metaData.getDatabaseProductName());
				releaseItem.assign(releaseIndex, metaData.getDatabaseProductVersion());
				app.EZERT8.assign(0, "00000000");

				if (traceOn) {
					trace.put("    <-- queryCurrentDatabase");
				}
			} else {
				if (traceOn) {
					trace.put("    X-- queryCurrentDatabase failed: not connected");
				}
				if (!app.handleSystemLibraryErrors()) {
					throw new JavartSqlException(app, "VGJ0701E", null);
				}
				app.EZERT8.assign(0, "VGJ0701E");
			}
		} catch (SQLException sqlx) {
			if (traceOn) {
				trace.put("    X-- queryCurrentDatabase failed: " + sqlx);
			}
			// Metadata failures and default-connection failures unwrapped by getConnection both
			// arrive here as SQLException and become VGJ0700E.
			if (!app.handleSystemLibraryErrors()) {
				throw new JavartSqlException(app, "VGJ0700E", new Object[] { sqlx });
			}
			app.EZERT8.assign(0, "VGJ0700E");
		}
	}

	/**
	 * Set the current database.
	 */
	public static void $eglsetCurrentDatabase(ServerApp app, JavartString name, int index) throws JavartException {
		setCurrentDatabase(name.toString(index), app);
	}

	public static void setCurrentDatabase(String name, ServerApp app) throws JavartException {
		// The name is trimmed before both the trace line and the lookup.
		name = name.trim();
		Trace trace = app.getRunUnit().getTrace();
		boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);
		if (traceOn) {
			trace.put("    >>> setCurrentDatabase " + name);
		}

		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();
		// Only an already open connection can be made current; an unknown name gives VGJ0706E,
		// stored or thrown.
		DbConnection con = dbm.getConnection(name);
		if (con != null) {
			dbm.setCurrentConnection(con);
			app.EZERT8.assign(0, "00000000");
			if (traceOn) {
				trace.put("    <-- setCurrentDatabase");
			}
		} else {
			if (traceOn) {
				trace.put("    X-- setCurrentDatabase failed: no such connection");
			}
			if (app.handleSystemLibraryErrors()) {
				app.EZERT8.assign(0, "VGJ0706E");
				return;
			}
			throw new JavartSqlException(app, "VGJ0706E", new Object[] { name });
		}
	}

	public static void add(SqlContainer record, String sql, ServerApp app) throws JavartException {
		// Runs SQL text with no parameter markers through a plain Statement; the affected row
		// count and any warning become the status variables and the record's I/O status becomes
		// OK.
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> add " + record.getName());
		}

		Statement stmt = null;
		try {
			DbConnection connection = getConnection(app);
			// The three flags are hold, scrollable and readOnly, in the order open passes them:
			// here a non-holdable, forward-only, read-only statement.
			stmt = connection.createStatement(false, false, true);
			int rowCount;
			// For DBMS_INFORMIX on a driver with generated-key support, the first column of the
			// first generated-key row is read as an int into ezeSqlerrd element 1; with no key row
			// the value stored is 0.
			if (app.getDbms() == DBMS_INFORMIX && connection.supportsGeneratedKeys()) {
				rowCount = stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
				int serialId = 0;
				ResultSet keys = stmt.getGeneratedKeys();
				if (keys != null && keys.next()) {
					serialId = keys.getInt(1);
					keys.close();
				}
				app.ezeSqlerrd.assign(1, serialId);
			} else {
				rowCount = stmt.executeUpdate(sql);
			}

			stmt.close();

			// The executeUpdate count becomes EZESQRD3, and a warning on the statement becomes
			// EZESQCOD and the sqlstate.
			resetSystemVariables(app, rowCount, stmt, false, false);
			record.setIoStatus(IORecord.IO_STATUS_OK);
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- add");
			}
		} catch (SQLException sqlx) {
			// A failing close is ignored so that the original SQLException is what
			// handleDatabaseError reports.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, ADD, 0, false);
		}
	}

	public static void add(SqlContainer record, String sql, Object[][] hostVariables, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> add " + record.getName());
		}

		PreparedStatement pstmt = null;
		try {
			DbConnection connection = getConnection(app);
			// Key retrieval is decided before the statement is created, and its last argument
			// carries the choice to createPreparedStatement.
			boolean wantKeys = (app.getDbms() == DBMS_INFORMIX && connection.supportsGeneratedKeys());
			pstmt = connection.createPreparedStatement(sql, false, false, true, wantKeys);
			// Each hostVariables row is a value plus a java.sql.Types code, bound in order to
			// markers 1, 2, 3 and so on by setStatementParameters.
			setStatementParameters(pstmt, hostVariables);
			int rowCount = pstmt.executeUpdate();

			if (wantKeys) {
				int serialId = 0;
				ResultSet keys = pstmt.getGeneratedKeys();
				if (keys != null && keys.next()) {
					serialId = keys.getInt(1);
					keys.close();
				}
				app.ezeSqlerrd.assign(1, serialId);
			}

			resetSystemVariables(app, rowCount, pstmt, false, false);
			record.setIoStatus(IORecord.IO_STATUS_OK);
			pstmt.close();

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- add");
			}
		} catch (SQLException sqlx) {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, ADD, 0, false);
		} catch (IllegalArgumentException iax) {
			// An IllegalArgumentException raised while preparing, binding or executing is wrapped
			// as an SQLException with state "00000" and code -99999, so it reaches
			// handleDatabaseError like a driver error.
			SQLException sqlx = new SQLException(iax.getMessage(), "00000", -99999);
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, ADD, 0, false);
		}
	}

	public static void addArray(DynamicArray array, String sql, ServerApp app) throws JavartException {
		// Same flow as add with literal SQL, but the I/O status and any error are recorded on the
		// dynamic array instead of a record.
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> addArray " + array.getName());
		}

		Statement stmt = null;
		try {
			DbConnection connection = getConnection(app);
			stmt = connection.createStatement(false, false, true);
			int rowCount;
			if (app.getDbms() == DBMS_INFORMIX && connection.supportsGeneratedKeys()) {
				rowCount = stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
				int serialId = 0;
				ResultSet keys = stmt.getGeneratedKeys();
				if (keys != null && keys.next()) {
					serialId = keys.getInt(1);
					keys.close();
				}
				app.ezeSqlerrd.assign(1, serialId);
			} else {
				rowCount = stmt.executeUpdate(sql);
			}
			stmt.close();

			resetSystemVariables(app, rowCount, stmt, false, false);
			array.setIoStatus(IORecord.IO_STATUS_OK);

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- addArray");
			}
		} catch (SQLException sqlx) {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, null, array, ADD, 0, false);
		}
	}

	public static void addArray(DynamicArray array, String sql, Object[][] hostVariables, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> addArray " + array.getName());
		}

		PreparedStatement pstmt = null;
		try {
			DbConnection connection = getConnection(app);
			// Same binding and key handling as the host-variable form of add, with the status kept
			// on the array.
			boolean wantKeys = (app.getDbms() == DBMS_INFORMIX && connection.supportsGeneratedKeys());
			pstmt = connection.createPreparedStatement(sql, false, false, true, wantKeys);
			setStatementParameters(pstmt, hostVariables);
			int rowCount = pstmt.executeUpdate();

			if (wantKeys) {
				int serialId = 0;
				ResultSet keys = pstmt.getGeneratedKeys();
				if (keys != null && keys.next()) {
					serialId = keys.getInt(1);
					keys.close();
				}
				app.ezeSqlerrd.assign(1, serialId);
			}

			resetSystemVariables(app, rowCount, pstmt, false, false);
			array.setIoStatus(IORecord.IO_STATUS_OK);
			pstmt.close();
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- addArray");
			}
		} catch (SQLException sqlx) {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, null, array, ADD, 0, false);
		}
	}

	public static void close(SqlContainer record, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> close " + record.getName());
		}

		// The record's current result set id selects the slot; an id of 0 or less means nothing is
		// open and only the status is reset.
		JavartResultSet[] resultSets = app.getResultSets();
		int id = record.getCurrentResultSetId();
		if (id > 0) {
			JavartResultSet resultSet = resultSets[id];
			if (resultSet != null) {
				try {
					// The slot is cleared before close, so even a failing close leaves no
					// reference to the result set in the app's array.
					resultSets[id] = null;
					resultSet.close();
				} catch (SQLException sqlx) {
					// On a close failure the method returns before the record's current id is
					// reset to 0.
					handleDatabaseError(sqlx, app, record, null, CLOSE, 0, false);
					return;
				}
			}
		}

		resetSystemVariables(app, 0, null, false, false);
		record.setIoStatus(IORecord.IO_STATUS_OK);
		record.setCurrentResultSetId(0);
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- close");
		}
	}

	public static void close(int id, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> close " + id);
		}
		// Closes the result set held in slot id for callers that track it by id instead of through
		// a record; a non-positive id or an empty slot only resets the status variables.
		if (id > 0) {
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[id];
			if (resultSet != null) {
				try {
					resultSets[id] = null;
					resultSet.close();
				} catch (SQLException sqlx) {
					handleDatabaseError(sqlx, app, null, null, CLOSE, 0, false);
					return;
				}
			}
		}

		resetSystemVariables(app, 0, null, false, false);
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- close");
		}
	}

	public static void delete(SqlContainer record, int id, String sql, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> delete " + record.getName() + " " + id);
		}

		// Runs delete SQL text, but only while a result set is open at the chosen id.
		JavartResultSet[] resultSets = app.getResultSets();
		// An id of 0 means use the record's current result set; useRecordDefault also tells later
		// code to clear the record's id when that result set is closed.
		boolean useRecordDefault = (id == 0);
		if (useRecordDefault) {
			id = record.getCurrentResultSetId();
		}
		JavartResultSet resultSet = resultSets[id];
		// No open result set at the id goes to handleResultSetNotFound and the SQL is never run.
		if (id <= 0 || resultSet == null) {
			handleResultSetNotFound(record, "DELETE", app);
		} else {
			Statement stmt = null;
			try {
				DbConnection connection = getConnection(app);
				stmt = connection.createStatement(false, false, true);
				int rowCount = stmt.executeUpdate(sql);
				stmt.close();

				// The getForUpdate methods in this class mark their result sets
				// closeOnDeleteReplace, so a row read for update is released after this delete;
				// result sets not marked that way stay open.
				if (resultSet.isCloseOnDeleteReplace()) {
					resultSets[id] = null;
					if (useRecordDefault) {
						record.setCurrentResultSetId(0);
					}
					resultSet.close();
				}

				resetSystemVariables(app, rowCount, stmt, false, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("    <-- delete");
				}
			} catch (SQLException sqlx) {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException closeEx) {
					}
				}
				// Passing id and useRecordDefault lets the error path close this result set and
				// clear the record's id when the error carries the 0x2000 bit.
				handleDatabaseError(sqlx, app, record, null, DELETE, id, useRecordDefault);
			}
		}
	}

	public static void deleteRow(SqlContainer record, int id, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> delete (row) " + record.getName() + " " + id);
		}

		JavartResultSet[] resultSets = app.getResultSets();
		boolean useRecordDefault = (id == 0);
		if (useRecordDefault) {
			id = record.getCurrentResultSetId();
		}
		JavartResultSet resultSet = resultSets[id];
		if (id <= 0 || resultSet == null) {
			handleResultSetNotFound(record, "DELETE", app);
		} else {
			try {
				// Deletes the current row through the JDBC result set itself instead of SQL text,
				// which JDBC allows only on an updatable result set; the rows-processed count is
				// fixed at 1.
				resultSet.deleteRow();
				if (resultSet.isCloseOnDeleteReplace()) {
					resultSets[id] = null;
					if (useRecordDefault) {
						record.setCurrentResultSetId(0);
					}
					resultSet.close();
				}

				resetSystemVariables(app, 1, null, false, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("    <-- delete (row)");
				}
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, record, null, DELETE, id, useRecordDefault);
			}
		}
	}

	public static void execute(JdbcRecord2 record, String sql, int type, ServerApp app) throws JavartException {
		// JdbcRecord2 is handled as a SqlContainer by the general overload.
		execute((SqlContainer) record, sql, type, app);
	}

	public static void execute(SqlContainer record, String sql, int type, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> execute " + ((record != null) ? (record.getName() + " ") : "") + type);
		}

		Statement stmt = null;
		try {
			int rowCount = 0;
			DbConnection connection = getConnection(app);
			boolean forceNRF = false;
			stmt = connection.createStatement(false, false, true);
			boolean hasResultSet = false;
			// Keys are requested only for EXECUTE_UPDATE_NEED_KEYS and only when the connection
			// supports them; the key goes to ezeSqlerrd element 1 as in add.
			if (type == EXECUTE_UPDATE_NEED_KEYS && connection.supportsGeneratedKeys()) {
				// request generated keys (for Informix)
				hasResultSet = stmt.execute(sql, Statement.RETURN_GENERATED_KEYS);
				int serialId = 0;
				ResultSet keys = stmt.getGeneratedKeys();
				if (keys != null && keys.next()) {
					serialId = keys.getInt(1);
					keys.close();
				}
				app.ezeSqlerrd.assign(1, serialId);
			} else {
				hasResultSet = stmt.execute(sql);
			}
			// A returned result set is closed unread: only the side effects count, and rowCount
			// stays 0 in that case.
			if (hasResultSet) {
				ResultSet rs = stmt.getResultSet();
				if (rs != null) {
					rs.close();
				}
			} else {
				rowCount = stmt.getUpdateCount();
				// A zero update count from text that begins with INSERT, UPDATE or DELETE, in any
				// case and after leading blanks, sets forceNRF. For "  delete from t where 1=0"
				// the first six characters upper-case to DELETE, so resetSystemVariables reports
				// sqlcode 100; Math.min guards text shorter than six characters, such as "SET".
				if (rowCount == 0) {
					String checkme = sql.trim();
					checkme = checkme.substring(0, Math.min(6, checkme.length())).toUpperCase();
					if (checkme.equals("INSERT") || checkme.equals("UPDATE") || checkme.equals("DELETE")) {
						forceNRF = true;
					}
				}
			}
			stmt.close();

			resetSystemVariables(app, rowCount, stmt, false, forceNRF);
			if (record != null) {
				// Sqlcode 100 becomes I/O status 4098 on the record instead of OK.
				if (app.EZESQCOD.intValue(0) == 100) {
					record.setIoStatus(4098);
				} else {
					record.setIoStatus(IORecord.IO_STATUS_OK);
				}
			}
		} catch (SQLException sqlx) {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, EXECUTE, 0, false);
			return;
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- execute");
		}
	}

	public static void execute(SqlContainer record, String sql, Object[][] hostVariables, int type, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> execute " + ((record != null) ? (record.getName() + " ") : "") + type);
		}

		PreparedStatement pstmt = null;
		try {
			int rowCount = 0;
			DbConnection connection = getConnection(app);
			// Prepared form of execute: wantKeys is passed when the statement is created, the host
			// variables are bound next, and the keys are read only after the execution result has
			// been dealt with.
			boolean wantKeys = (type == EXECUTE_UPDATE_NEED_KEYS && connection.supportsGeneratedKeys());
			pstmt = connection.createPreparedStatement(sql, false, false, true, wantKeys);
			setStatementParameters(pstmt, hostVariables);
			boolean forceNRF = false;
			boolean hasResultSet = pstmt.execute();
			if (hasResultSet) {
				ResultSet rs = pstmt.getResultSet();
				if (rs != null) {
					rs.close();
				}
			} else {
				rowCount = pstmt.getUpdateCount();
				if (rowCount == 0) {
					String checkme = sql.trim();
					checkme = checkme.substring(0, Math.min(6, checkme.length())).toUpperCase();
					if (checkme.equals("INSERT") || checkme.equals("UPDATE") || checkme.equals("DELETE")) {
						forceNRF = true;
					}
				}
			}
			if (wantKeys) {
				int serialId = 0;
				ResultSet keys = pstmt.getGeneratedKeys();
				if (keys != null && keys.next()) {
					serialId = keys.getInt(1);
					keys.close();
				}
				app.ezeSqlerrd.assign(1, serialId);
			}

			resetSystemVariables(app, rowCount, pstmt, false, forceNRF);
			if (record != null) {
				if (app.EZESQCOD.intValue(0) == 100) {
					record.setIoStatus(4098);
				} else {
					record.setIoStatus(IORecord.IO_STATUS_OK);
				}
			}
			pstmt.close();
		} catch (SQLException sqlx) {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException ignoreMe) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, EXECUTE, 0, false);
			return;
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- execute");
		}
	}

	public static void executeStoredProc1(SqlContainer record, String sql, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> executeStoredProc1 " + ((record != null) ? record.getName() : ""));
		}

		try {
			DbConnection connection = getConnection(app);
			// Prepares the call text into statement slot 0, which executeStoredProc2 executes;
			// parameters and out parameters can be registered against that slot in between with
			// stmtId 0.
			app.getStatements()[0] = connection.prepareCall(0, sql, false, false, true, app);
			resetSystemVariables(app, 0, null, false, false);

			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- executeStoredProc1");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, EXECUTE, 0, false);
		}
	}

	public static void executeStoredProc2(SqlContainer record, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> executeStoredProc2 " + ((record != null) ? record.getName() : ""));
		}

		try {
			// Executes the call prepared in slot 0 by executeStoredProc1; a result set is closed
			// unread, otherwise the update count becomes EZESQRD3.
			JavartPreparedStatement prepStmt = app.getStatements()[0];
			CallableStatement callStmt = (CallableStatement) prepStmt.getStatement();
			boolean hasResultSet = callStmt.execute();
			int rowCount = 0;
			if (hasResultSet) {
				ResultSet rs = callStmt.getResultSet();
				if (rs != null) {
					rs.close();
				}
			} else {
				rowCount = callStmt.getUpdateCount();
			}
			// Output parameters are copied into the program variables after execution and before
			// the status is set.
			if (into != null) {
				into.fetch(callStmt);
			}
			resetSystemVariables(app, rowCount, callStmt, false, false);
			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}
			// The call statement in slot 0 is closed here after a successful run.
			prepStmt.close();
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, EXECUTE, 0, false);
			return;
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- executeStoredProc2");
		}
	}

	public static void execute1(SqlContainer record, int id, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> execute1 " + ((record != null) ? (record.getName() + " ") : "") + id);
		}

		// First phase of a prepared EXECUTE: it only checks that slot id holds a prepared
		// statement. VGJ0709E is thrown directly rather than routed through handleDatabaseError,
		// and no JDBC call is made.
		JavartPreparedStatement[] statements = app.getStatements();
		if (statements[id] == null) {
			String[] sub = { "EXECUTE" };
			throw new JavartSqlException(app, "VGJ0709E", sub);
		}

		resetSystemVariables(app, 0, null, false, false);
		if (record != null) {
			record.setIoStatus(IORecord.IO_STATUS_OK);
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- execute1");
		}
	}

	public static void execute2(SqlContainer record, int id, IntoClause procInto, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> execute2 " + ((record != null) ? (record.getName() + " ") : "") + id);
		}

		try {
			JavartPreparedStatement[] statements = app.getStatements();
			// Runs the statement prepared in slot id with whatever parameters have been bound to
			// it; the statement stays in its slot after the run.
			JavartPreparedStatement javartStatement = statements[id];
			PreparedStatement statement = javartStatement.getStatement();
			int type = javartStatement.getStatementType();
			int rowCount = 0;
			boolean hasResultSet = statement.execute();
			if (hasResultSet) {
				ResultSet rs = statement.getResultSet();
				if (rs != null) {
					rs.close();
				}
			} else {
				rowCount = statement.getUpdateCount();
			}
			// For a CALL with an output clause, out parameters are fetched; otherwise generated
			// keys are read when the statement was prepared to return them.
			if (type == EXECUTE_CALL && procInto != null) {
				procInto.fetch((CallableStatement) statement);
			} else {
				if (javartStatement.wantKeys()) {
					int serialId = 0;
					ResultSet keys = statement.getGeneratedKeys();
					if (keys != null && keys.next()) {
						serialId = keys.getInt(1);
						keys.close();
					}
					app.ezeSqlerrd.assign(1, serialId);
				}
			}
			resetSystemVariables(app, rowCount, statement, false, false);
			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, EXECUTE, 0, false);
			return;
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- execute2");
		}
	}

	public static void freeSql(int id, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> freeSql " + id);
		}

		JavartPreparedStatement[] statements = app.getStatements();
		// Closes the prepared statement at slot id; an empty slot is not an error and still resets
		// the status variables.
		JavartPreparedStatement statement = statements[id];
		if (statement != null) {
			try {
				statement.close();
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, null, null, FREESQL, 0, false);
				return;
			}
		}
		resetSystemVariables(app, 0, null, false, false);
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- freeSql");
		}
	}

	public static void getByPosition(SqlContainer record, int id, IntoClause into, String position, int amount, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> get " + position + " " + ((record != null) ? (record.getName() + " ") : "") + id);
		}

		JavartResultSet[] resultSets = app.getResultSets();
		JavartResultSet resultSet = null;

		// An id of 0 means the record's current result set, so a record must be given in that
		// case.
		if (id == 0) {
			id = record.getCurrentResultSetId();
		}

		if (id > 0) {
			resultSet = resultSets[id];
		}

		if (resultSet != null) {
			try {
				// reposition returns false when no row exists at the requested position; on true,
				// fetch copies the row into the clause and its truncation flag becomes EZESQWN1.
				if (resultSet.reposition(position, amount, app)) {
					boolean trunc = resultSet.fetch(into);
					resetSystemVariables(app, 0, null, trunc, false);

					if (record != null) {
						record.setIoStatus(IORecord.IO_STATUS_OK);
					}
				} else {
					if (trace.traceIsOn(Trace.JDBC_TRACE)) {
						trace.put("      no record found");
					}
					String message = "GET " + position + ": [sqlstate:02000][sqlcode:100]";
					// No row is an exception only outside a try block with NRF treated as an
					// exception, and that check comes before any status is set.
					if (!app.ezeInTryBlock && app.ezeNrfAndEofAreExceptions) {
						String[] sub = { "GET " + position, message };
						throw new JavartSqlException(app, "VGJ0702E", sub);
					}

					if (record != null) {
						record.setIoStatus(4098);
					}

					// A non-scrollable result set is closed and dropped once no row is found and
					// the record's current id is cleared; a scrollable one stays open so other
					// positions can still be read.
					if (!resultSet.isScrollable()) {
						resultSets[id] = null;
						resultSet.close();
						if (record != null) {
							record.setCurrentResultSetId(0);
						}
					}
					// Same status as handleNoRecordFound, sqlcode 100 and sqlstate 02000, but the
					// message names the position, for example "GET NEXT:
					// [sqlstate:02000][sqlcode:100]".
					app.getRunUnit().setErrorMessage(message);
					app.setEZESQCOD(100);
					app.setEzeSqlstate("02000");
					app.setEZESQWN1(" ");
					app.setEZESQRD3(0);
					if (app.ezeInTryBlock) {
						updateCurrentExceptionSQLIO(app, message);
					}
				}
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("    <-- get " + position);
				}
			} catch (SQLException sqlx) {
				// The record's current id is cleared on a hard error only when a record was given.
				handleDatabaseError(sqlx, app, record, null, GET_BY_POSITION, id, (record != null));
			}
		} else {
			handleResultSetNotFound(record, "GET " + position, app);
		}
	}

	public static void get(SqlContainer record, String sql, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> get " + (((record != null) ? (" " + record.getName()) : "")));
		}

		JavartResultSet resultSet = null;
		Statement stmt = null;
		try {
			// Any result set the record still has open is closed first, so a single-row get
			// replaces an earlier open or get-for-update on that record.
			if (record != null) {
				int id = record.getCurrentResultSetId();

				if (id > 0) {
					record.setCurrentResultSetId(0);
					JavartResultSet[] resultSets = app.getResultSets();
					resultSet = resultSets[id];
					if (resultSet != null) {
						resultSets[id] = null;
						resultSet.close();
					}
				}
			}

			DbConnection connection = getConnection(app);
			stmt = connection.createStatement(false, false, true);
			ResultSet newResults = stmt.executeQuery(sql);
			// Wrapper id 0 and no entry in the result set array: this result set lives only for
			// this call.
			resultSet = new JavartResultSet(0, newResults, connection, into);
			// Only the first row is fetched; further rows are ignored and both objects are closed
			// below.
			if (resultSet.reposition(NEXT, 0, app)) {
				boolean trunc = resultSet.fetch(into);
				resetSystemVariables(app, 0, stmt, trunc, false);

				if (record != null) {
					record.setIoStatus(IORecord.IO_STATUS_OK);
				}
			} else {
				// No row: handleNoRecordFound sets sqlcode 100 and I/O status 4098, or throws.
				handleNoRecordFound(record, null, app);
			}
			resultSet.close();
			stmt.close();
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- get");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, 0, false);
		}
	}

	public static void get(SqlContainer record, String sql, Object[][] hostVariables, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> get " + (((record != null) ? (" " + record.getName()) : "")));
		}

		JavartResultSet resultSet = null;
		PreparedStatement pstmt = null;
		try {
			if (record != null) {
				int id = record.getCurrentResultSetId();
				if (id > 0) {
					record.setCurrentResultSetId(0);
					JavartResultSet[] resultSets = app.getResultSets();
					resultSet = resultSets[id];
					if (resultSet != null) {
						resultSets[id] = null;
						resultSet.close();
					}
				}
			}

			DbConnection connection = getConnection(app);
			// Same single-row flow with bound parameters; the statement is non-holdable,
			// forward-only, read-only and asks for no keys.
			pstmt = connection.createPreparedStatement(sql, false, false, true, false);
			setStatementParameters(pstmt, hostVariables);
			ResultSet newResults = pstmt.executeQuery();
			resultSet = new JavartResultSet(0, newResults, connection, into);
			if (resultSet.reposition(NEXT, 0, app)) {
				boolean trunc = resultSet.fetch(into);
				resetSystemVariables(app, 0, pstmt, trunc, false);
				if (record != null) {
					record.setIoStatus(IORecord.IO_STATUS_OK);
				}
			} else {
				handleNoRecordFound(record, null, app);
			}
			resultSet.close();
			pstmt.close();
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- get");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, 0, false);
		}
	}

	public static void get1(SqlContainer record, int id, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> get1 " + id + (((record != null) ? (" " + record.getName()) : "")));
		}

		try {
			// First phase of a prepared GET: the record's open result set is closed, and slot id
			// must already hold a prepared statement or VGJ0709E is thrown.
			if (record != null) {
				int resultId = record.getCurrentResultSetId();
				if (resultId > 0) {
					record.setCurrentResultSetId(0);
					JavartResultSet[] resultSets = app.getResultSets();
					JavartResultSet resultSet = resultSets[resultId];
					if (resultSet != null) {
						resultSets[resultId] = null;
						resultSet.close();
					}
				}
			}

			JavartPreparedStatement[] statements = app.getStatements();
			if (statements[id] == null) {
				String[] sub = { "GET" };
				throw new JavartSqlException(app, "VGJ0709E", sub);
			}

			resetSystemVariables(app, 0, null, false, false);

			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- get1");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, 0, false);
		}
	}

	public static void get2(SqlContainer record, int id, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> get2 " + id + (((record != null) ? (" " + record.getName()) : "")));
		}

		JavartResultSet resultSet = null;
		try {
			JavartPreparedStatement[] statements = app.getStatements();
			// Executes the prepared statement in slot id and fetches only its first row; the
			// wrapper is closed at the end and never stored in the result set array.
			PreparedStatement statement = statements[id].getStatement();
			ResultSet newResults = statement.executeQuery();
			resultSet = new JavartResultSet(0, newResults, statements[id].getConnection(), into);
			// The prepared statement's recorded results are cleared, unlike getForUpdate2 and
			// open2, which register their wrapper with setResults.
			statements[id].setResults(null);
			if (resultSet.reposition(NEXT, 0, app)) {
				boolean trunc = resultSet.fetch(into);
				resetSystemVariables(app, 0, statement, trunc, false);
				if (record != null) {
					record.setIoStatus(IORecord.IO_STATUS_OK);
				}
			} else {
				handleNoRecordFound(record, null, app);
			}
			resultSet.close();
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- get2");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, 0, false);
		}
	}

	public static void getForUpdate(SqlContainer record, int id, String sql, IntoClause into, boolean hasRowId, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();

		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate with id " + id + " " + record.getName());
		}

		JavartResultSet resultSet = null;
		Statement stmt = null;
		try {
			// Slot id and, when different, the record's previous current result set are both
			// closed first, so the record ends with at most one open result set.
			JavartResultSet[] resultSets = app.getResultSets();
			resultSet = resultSets[id];
			if (resultSet != null) {
				resultSets[id] = null;
				resultSet.close();
			}

			int currentId = record.getCurrentResultSetId();
			record.setCurrentResultSetId(0);
			if (currentId > 0 && currentId != id) {
				resultSet = resultSets[currentId];
				if (resultSet != null) {
					resultSets[currentId] = null;
					resultSet.close();
				}
			}

			DbConnection connection = getConnection(app);
			// readOnly is false here, so the statement is not created for read-only results, which
			// deleteRow on this result set needs.
			stmt = connection.createStatement(false, false, false);
			ResultSet newResults = stmt.executeQuery(sql);
			resultSet = new JavartResultSet(id, newResults, connection, into);
			resultSet.setHasRowId(hasRowId);
			// The wrapper is stored in the slot before the fetch, so an SQLException during the
			// fetch lets handleDatabaseError find and close it.
			resultSets[id] = resultSet;
			if (resultSet.reposition(NEXT, 0, app)) {
				boolean trunc = resultSet.fetch(into);
				resetSystemVariables(app, 0, stmt, trunc, false);

				record.setIoStatus(IORecord.IO_STATUS_OK);
				// On success the record points at id and the result set is marked
				// closeOnDeleteReplace, so delete, deleteRow or replace releases it.
				record.setCurrentResultSetId(id);
				resultSet.setCloseOnDeleteReplace(true);
			} else {
				handleNoRecordFound(record, null, app);
				// No row: the slot is cleared and both the result set and its statement are
				// closed.
				resultSets[id] = null;
				resultSet.close();
				stmt.close();
			}
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, id, true);
		}
	}

	public static void getForUpdate1(SqlContainer record, int resultId, int stmtId, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate1 as id " + resultId + " statement " + stmtId + " " + record.getName());
		}

		try {
			// First phase of a prepared get-for-update: the target slot and the record's previous
			// result set are closed as in getForUpdate, then the prepared statement is checked.
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[resultId];
			if (resultSet != null) {
				resultSets[resultId] = null;
				resultSet.close();
			}

			int currentId = record.getCurrentResultSetId();
			record.setCurrentResultSetId(0);
			if (currentId > 0 && currentId != resultId) {
				resultSet = resultSets[currentId];
				if (resultSet != null) {
					resultSets[currentId] = null;
					resultSet.close();
				}
			}

			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			if (prepStmt == null) {
				String[] sub = { "GET" };
				throw new JavartSqlException(app, "VGJ0709E", sub);
			}

			PreparedStatement statement = prepStmt.getStatement();
			// A statement prepared read-only is closed and re-prepared as non-holdable,
			// forward-only and not read-only, keeping its CALL or plain kind; one already
			// updatable is reused as it is.
			if (statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("        getForUpdate1 re-prepare " + stmtId);
				}
				statement.close();
				DbConnection connection = getConnection(app);
				int type = prepStmt.getStatementType();
				if (type == EXECUTE_CALL) {
					connection.rePrepareCall(prepStmt, false, false, false);
				} else {
					connection.rePrepareStatement(prepStmt, false, false, false);
				}
			}
			resetSystemVariables(app, 0, prepStmt.getStatement(), false, false);
			record.setIoStatus(IORecord.IO_STATUS_OK);
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate1");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, 0, false);
		}
	}

	public static void getForUpdateCursor1(SqlContainer record, int resultId, int stmtId, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate1 [cursor] as id " + resultId + " statement " + stmtId + " " + record.getName());
		}

		try {
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[resultId];
			if (resultSet != null) {
				resultSets[resultId] = null;
				resultSet.close();
			}

			int currentId = record.getCurrentResultSetId();
			record.setCurrentResultSetId(0);
			if (currentId > 0 && currentId != resultId) {
				resultSet = resultSets[currentId];
				if (resultSet != null) {
					resultSets[currentId] = null;
					resultSet.close();
				}
			}

			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			if (prepStmt == null) {
				String[] sub = { "GET" };
				throw new JavartSqlException(app, "VGJ0709E", sub);
			}

			// The prepared statement is always closed and re-prepared around a server cursor
			// declaration built from its own SQL text.
			prepStmt.close();

			String sql = prepStmt.getSql();
			String name = createCursorName(app);
			// The text becomes DECLARE <name> CURSOR GLOBAL DYNAMIC FOR <original sql>; the
			// generated name is handed to rePrepare so getForUpdateCursor2 can read it back with
			// getCursorName.
			sql = "DECLARE " + name + " CURSOR GLOBAL DYNAMIC FOR " + sql;
			DbConnection connection = getConnection(app);
			int type = prepStmt.getStatementType();
			if (type == EXECUTE_CALL) {
				connection.rePrepareCall(prepStmt, sql, name);
			} else {
				connection.rePrepareStatement(prepStmt, sql, name);
			}
			statements[stmtId] = prepStmt;

			resetSystemVariables(app, 0, prepStmt.getStatement(), false, false);
			record.setIoStatus(IORecord.IO_STATUS_OK);
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate1 [cursor]");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, 0, false);
		}
	}

	public static void getForUpdate2(SqlContainer record, int resultId, int stmtId, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate2 as id " + resultId + " statement " + stmtId + " " + record.getName());
		}

		JavartResultSet resultSet = null;
		try {
			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			PreparedStatement statement = prepStmt.getStatement();
			// Executes the statement prepared by getForUpdate1 and links the new wrapper to it
			// with setResults; the row-id flag is copied from the prepared statement.
			ResultSet newResults = statement.executeQuery();
			resultSet = new JavartResultSet(resultId, newResults, prepStmt.getConnection(), into);
			JavartResultSet[] resultSets = app.getResultSets();
			prepStmt.setResults(resultSet);
			resultSet.setHasRowId(prepStmt.hasRowId());
			// The wrapper enters the result set array only after a row is found; with no row it is
			// closed and the slot stays as getForUpdate1 left it.
			if (resultSet.reposition("NEXT", 0, app)) {
				boolean trunc = resultSet.fetch(into);
				resetSystemVariables(app, 0, statement, trunc, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				record.setCurrentResultSetId(resultId);
				resultSets[resultId] = resultSet;
				resultSet.setCloseOnDeleteReplace(true);
			} else {
				handleNoRecordFound(record, null, app);
				resultSet.close();
			}
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate2");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, resultId, true);
		}
	}

	public static void getForUpdateCursor2(SqlContainer record, int resultId, int stmtId, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate2 [cursor] as id " + resultId + " statement " + stmtId + " " + record.getName());
		}

		Statement open = null;
		try {
			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			PreparedStatement statement = prepStmt.getStatement();
			// The prepared statement here holds the DECLARE built by getForUpdateCursor1, so
			// executeUpdate declares the cursor, and a separate statement then sends OPEN with the
			// same name.
			statement.executeUpdate();
			String name = prepStmt.getCursorName();
			DbConnection connection = prepStmt.getConnection();
			open = connection.createStatement(false, false, true);
			open.executeUpdate("OPEN " + name);
			open.close();
			JavartResultSet[] resultSets = app.getResultSets();
			// JavartCursor wraps the open named cursor instead of a JDBC result set; it is stored
			// and marked closeOnDeleteReplace only after a row is fetched.
			JavartCursor cursor = new JavartCursor(resultId, name, connection, into);
			cursor.setHasRowId(prepStmt.hasRowId());
			if (cursor.reposition(NEXT, 0, app)) {
				boolean trunc = cursor.fetch(into);
				resetSystemVariables(app, 0, statement, trunc, false);

				record.setIoStatus(IORecord.IO_STATUS_OK);
				record.setCurrentResultSetId(resultId);
				resultSets[resultId] = cursor;
				cursor.setCloseOnDeleteReplace(true);
			} else {
				handleNoRecordFound(record, null, app);
				cursor.close();
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate2 [cursor]");
			}

		} catch (SQLException sqlx) {
			if (open != null) {
				try {
					open.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, resultId, true);
		}
	}

	public static void getForUpdate(SqlContainer record, int id, String sql, Object[][] hostVariables, IntoClause into, boolean hasRowId, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate with id " + id + " " + record.getName());
		}

		JavartResultSet resultSet = null;
		PreparedStatement pstmt = null;
		try {
			JavartResultSet[] resultSets = app.getResultSets();
			resultSet = resultSets[id];
			if (resultSet != null) {
				resultSets[id] = null;
				resultSet.close();
			}

			int currentId = record.getCurrentResultSetId();
			record.setCurrentResultSetId(0);
			if (currentId > 0 && currentId != id) {
				resultSet = resultSets[currentId];
				if (resultSet != null) {
					resultSets[currentId] = null;
					resultSet.close();
				}
			}

			DbConnection connection = getConnection(app);
			// Same get-for-update flow with bound parameters: the statement is non-holdable,
			// forward-only, not read-only, and asks for no keys.
			pstmt = connection.createPreparedStatement(sql, false, false, false, false);
			setStatementParameters(pstmt, hostVariables);
			ResultSet newResults = pstmt.executeQuery();
			resultSet = new JavartResultSet(id, newResults, connection, into);
			resultSet.setHasRowId(hasRowId);
			resultSets[id] = resultSet;
			if (resultSet.reposition(NEXT, 0, app)) {
				boolean trunc = resultSet.fetch(into);
				resetSystemVariables(app, 0, pstmt, trunc, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				record.setCurrentResultSetId(id);
				resultSet.setCloseOnDeleteReplace(true);
			} else {
				handleNoRecordFound(record, null, app);
				resultSets[id] = null;
				resultSet.close();
				pstmt.close();
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, id, true);
		}
	}

	public static void getForUpdateCursor(SqlContainer record, int id, String sql, Object[][] hostVariables, IntoClause into, boolean hasRowId, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getForUpdate [cursor] with id " + id + " " + record.getName());
		}

		PreparedStatement pstmt = null;
		Statement open = null;
		try {
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[id];
			// The old result set in slot id is closed here; the slot itself is overwritten with
			// the new cursor below.
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}

			int currentId = record.getCurrentResultSetId();
			record.setCurrentResultSetId(0);
			if (currentId > 0 && currentId != id) {
				resultSet = resultSets[currentId];
				if (resultSet != null) {
					resultSets[currentId] = null;
					resultSet.close();
				}
			}

			String name = createCursorName(app);
			DbConnection connection = getConnection(app);
			// The caller's SQL is wrapped as DECLARE <name> CURSOR GLOBAL DYNAMIC FOR <sql> with a
			// fresh name from createCursorName, and the host variables are bound to that
			// declaration.
			sql = "DECLARE " + name + " CURSOR GLOBAL DYNAMIC FOR " + sql;
			pstmt = connection.createPreparedStatement(sql, false, false, true, false);
			setStatementParameters(pstmt, hostVariables);
			pstmt.executeUpdate();
			pstmt.close();

			open = connection.createStatement(false, false, true);
			// A second statement opens the declared cursor by name; both statements are closed
			// once the cursor is open.
			open.executeUpdate("OPEN " + name);
			open.close();

			JavartCursor cursor = new JavartCursor(id, name, connection, into);
			cursor.setHasRowId(hasRowId);
			resultSets[id] = cursor;

			if (cursor.reposition(NEXT, 0, app)) {
				boolean trunc = cursor.fetch(into);
				resetSystemVariables(app, 0, pstmt, trunc, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				record.setCurrentResultSetId(id);
				cursor.setCloseOnDeleteReplace(true);
			} else {
				handleNoRecordFound(record, null, app);
				resultSets[id] = null;
				cursor.close();
				pstmt.close();
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getForUpdate [cursor]");
			}
		} catch (SQLException sqlx) {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (open != null) {
				try {
					open.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, GET_BY_KEY, id, true);
		}
	}

	public static void getArray1(DynamicArray array, int id, String sql, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getArray:1 " + array.getName() + ' ' + id);
		}

		// The array is emptied before the query runs, so a failed query leaves it empty.
		array.clear();
		JavartResultSet resultSet = null;
		Statement stmt = null;
		try {
			DbConnection connection = getConnection(app);
			stmt = connection.createStatement(false, false, true);
			ResultSet newResults = stmt.executeQuery(sql);
			// No row is read here: the wrapper, with id 0 and no into clause, is parked in slot
			// id, and rows are then stepped with nextArrayResult and copied with fetchIntoArray on
			// the same id. The statement is not closed because its result set is still in use.
			resultSet = new JavartResultSet(0, newResults, connection, null);

			array.setIoStatus(IORecord.IO_STATUS_OK);
			app.getResultSets()[id] = resultSet;
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getArray:1");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, null, array, GET_BY_KEY, 0, false);
		}
	}

	public static void getArray1(DynamicArray array, int id, String sql, Object[][] hostVariables, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getArray:1 " + array.getName() + ' ' + id);
		}

		array.clear();

		JavartResultSet resultSet = null;
		PreparedStatement pstmt = null;
		try {
			DbConnection connection = getConnection(app);
			pstmt = connection.createPreparedStatement(sql, false, false, true, false);
			setStatementParameters(pstmt, hostVariables);
			ResultSet newResults = pstmt.executeQuery();
			resultSet = new JavartResultSet(0, newResults, connection, null);

			array.setIoStatus(IORecord.IO_STATUS_OK);
			app.getResultSets()[id] = resultSet;
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getArray:1");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			handleDatabaseError(sqlx, app, null, array, GET_BY_KEY, 0, false);
		}
	}

	public static void getArray1(DynamicArray array, int resultId, int stmtId, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getArray:1 as id " + resultId + " statement " + stmtId + " " + array.getName());
		}

		array.clear();

		// Prepared-statement form: slot stmtId must hold a prepared statement, checked before the
		// try so VGJ0709E is thrown directly, and the result set is parked in slot resultId.
		JavartPreparedStatement[] statements = app.getStatements();
		if (statements[stmtId] == null) {
			String[] sub = { "GET" };
			throw new JavartSqlException(app, "VGJ0709E", sub);
		}

		JavartResultSet resultSet = null;
		try {
			PreparedStatement statement = statements[stmtId].getStatement();
			ResultSet newResults = statement.executeQuery();
			resultSet = new JavartResultSet(0, newResults, statements[stmtId].getConnection(), null);

			array.setIoStatus(IORecord.IO_STATUS_OK);
			app.getResultSets()[resultId] = resultSet;
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getArray:1");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, null, array, GET_BY_KEY, 0, false);
		}
	}

	public static boolean nextArrayResult(DynamicArray array, int id, boolean setNrfStatus, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getArray:nextArrayResult " + array.getName() + ' ' + id);
		}

		// Advances the result set parked by getArray1 by one row; an empty slot returns false
		// without touching any status.
		JavartResultSet[] resultSets = app.getResultSets();
		JavartResultSet resultSet = resultSets[id];

		boolean hasMoreResults = false;

		if (resultSet != null) {
			try {
				hasMoreResults = resultSet.reposition(NEXT, 0, app);

				// At the end of the rows, NRF status is set only when setNrfStatus asks for it,
				// and the result set is closed and its slot cleared, so a further call returns
				// false.
				if (!hasMoreResults) {
					if (setNrfStatus) {
						handleNoRecordFound(null, array, app);
					}
					resultSet.close();
					resultSets[id] = null;
				}
			} catch (SQLException sqlx) {
				// On a driver error the result set is closed and dropped before the error is
				// reported, and false is returned.
				try {
					resultSet.close();
					resultSets[id] = null;
				} catch (SQLException sqlx2) {
				}
				handleDatabaseError(sqlx, app, null, array, GET_BY_KEY, 0, false);
				return false;
			}
		}

		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- getArray:nextArrayResult");
		}

		return hasMoreResults;
	}

	public static void fetchIntoArray(DynamicArray array, int id, IntoClause into, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getArray:fetchIntoArray " + array.getName() + ' ' + id);
		}

		// Copies the row on which nextArrayResult left the result set; the slot must still hold
		// that result set, as it is used without a null check.
		JavartResultSet resultSet = app.getResultSets()[id];
		try {
			// The fetch's truncation flag becomes EZESQWN1, while sqlcode and rows processed are
			// reset to 0.
			boolean trunc = resultSet.fetch(into);
			resetSystemVariables(app, 0, null, trunc, false);
			array.setIoStatus(IORecord.IO_STATUS_OK);
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- getArray:fetchIntoArray");
			}
		} catch (SQLException sqlx) {
			try {
				resultSet.close();
				app.getResultSets()[id] = null;
			} catch (SQLException sqlx2) {
			}
			handleDatabaseError(sqlx, app, null, array, GET_BY_KEY, 0, false);
		}
	}

	public static void getArray2(DynamicArray array, int id, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> getArray:2 " + array.getName());
		}

		JavartResultSet[] resultSets = app.getResultSets();
		// Final step of an array get: if the slot still holds a result set it is moved once more,
		// and finding no row there signals end of array with I/O status 4097; either way the slot
		// is cleared and the result set closed.
		JavartResultSet resultSet = resultSets[id];

		if (resultSet != null) {
			try {
				boolean moreResults = resultSet.reposition(NEXT, 0, app);
				if (!moreResults) {
					handleArrayEof(array, app);
				}
				resultSets[id] = null;
				resultSet.close();
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, null, null, GET_BY_KEY, 0, false);
				return;
			}
		} else {
			// Slot already empty, as nextArrayResult leaves it after the last row: end of array is
			// signalled unless the array is already in error.
			if (!array.errIsERR()) {
				handleArrayEof(array, app);
			}
		}

		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- getArray:2");
		}
	}

	/**
	 * Load a table using the default delimiter.
	 */
	public static void $eglloadTable(ServerApp app, int dbms, JavartString filename, int filenameIndex, JavartString insertIntoClause, int insertIntoClauseIndex) throws JavartException {
		// A null delimiter lets loadTable pick the property or "|".
		loadTable(filename.toString(filenameIndex), insertIntoClause.toString(insertIntoClauseIndex), null, dbms, app);
	}

	/**
	 * Load a table from a file of delimited text.
	 * 
	 * @param app
	 *            current service
	 * @param dbmsType
	 *            one of the Sql.DBMS_* values
	 * @param path
	 *            path to a file containing delimited text
	 * @param insertIntoClause
	 *            text beginning with the keyword INSERT INTO and naming the target table (and optionally, target column
	 *            name list)
	 * @param delimiter
	 *            field delimiter; when empty, the vgj.default.databaseDelimiter property or | is used
	 */
	public static void $eglloadTable(ServerApp app, int dbmsType, JavartString path, int pathIndex, JavartString insertIntoClause, int insertIntoClauseIndex, JavartString delimiter, int delimiterIndex)
			throws JavartException {

		loadTable(path.toString(pathIndex), insertIntoClause.toString(insertIntoClauseIndex), delimiter.toString(delimiterIndex), dbmsType, app);
	}

	public static void loadTable(String filename, String insertIntoClause, String delimiter, int dbms, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> loadTable( " + "\"" + filename + "\"," + "\"" + insertIntoClause + "\"," + "\"" + delimiter + "\")");
		}
		try {
			DbConnection connection = getConnection(app);
			Connection conn = connection.getConnection();

			// Delimiter precedence: the argument, then the vgj.default.databaseDelimiter property,
			// then "|"; an empty argument with the property unset ends as "|".
			if (delimiter == null || delimiter.length() == 0) {
				delimiter = app.getProperty("vgj.default.databaseDelimiter");
			}
			if (delimiter == null || delimiter.length() == 0) {
				delimiter = "|";
			}

			// DBMS_INFORMIX uses SqlIDS.loadIDSTable and every other code SqlDBMS.loadDBMSTable,
			// both on the raw JDBC connection.
			if (dbms == DBMS_INFORMIX) {
				SqlIDS.loadIDSTable(filename, insertIntoClause, delimiter, app, conn);
			} else {
				SqlDBMS.loadDBMSTable(filename, insertIntoClause, delimiter, app, conn);
			}
		} catch (SQLException e) {
			// Load failures, including failures to get a connection, are always thrown as VGJ0912E
			// with the driver message; no status variables are set.
			throw new JavartSqlException(app, "VGJ0912E", new String[] { e.getLocalizedMessage() });
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- loadTable");
		}
	}

	/**
	 * Unload a table into a file of delimited text.
	 * 
	 * @param app
	 *            current service
	 * @param dbmsType
	 *            one of the Sql.DBMS_* values
	 * @param path
	 *            path to a file containing delimited text
	 * @param selectStatement
	 *            the select statement used to unload the data
	 * @param delimiter
	 *            field delimiter; when empty, the vgj.default.databaseDelimiter property or | is used
	 * 
	 */
	public static void $eglunloadTable(ServerApp app, int dbmsType, JavartString path, int pathIndex, JavartString selectStatement, int selectStatementIndex, JavartString delimiter, int delimiterIndex)
			throws JavartException {

		unloadTable(path.toString(pathIndex), selectStatement.toString(selectStatementIndex), delimiter.toString(delimiterIndex), dbmsType, app);
	}

	/**
	 * Unload a table using the default delimiter.
	 */
	public static void $eglunloadTable(ServerApp app, int dbms, JavartString filename, int fileNameIndex, JavartString selectStatement, int selectStatementIndex) throws JavartException {
		unloadTable(filename.toString(fileNameIndex), selectStatement.toString(selectStatementIndex), null, dbms, app);
	}

	public static void unloadTable(String filename, String selectStatement, String delimiter, int dbms, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> unloadTable( " + "\"" + filename + "\"," + "\"" + selectStatement + "\"," + "\"" + delimiter + "\")");
		}

		try {
			DbConnection connection = getConnection(app);
			Connection conn = connection.getConnection();

			// Same delimiter precedence as loadTable.
			if (delimiter == null || delimiter.length() == 0) {
				delimiter = app.getProperty("vgj.default.databaseDelimiter");
			}
			if (delimiter == null || delimiter.length() == 0) {
				delimiter = "|";
			}

			// Same split between the SqlIDS and SqlDBMS helpers as for loading; failures are
			// thrown as VGJ0917E.
			if (dbms == DBMS_INFORMIX) {
				SqlIDS.unloadIDSTable(filename, selectStatement, delimiter, app, conn);
			} else {
				SqlDBMS.unloadDBMSTable(filename, selectStatement, delimiter, app, conn);
			}
		} catch (SQLException e) {
			throw new JavartSqlException(app, "VGJ0917E", new String[] { e.getLocalizedMessage() });
		}
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    <-- unloadTable");
		}
	}

	public static void open(int id, SqlContainer record, String sql, IntoClause into, boolean hasRowId, boolean hold, boolean scrollable, boolean readOnly, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open " + id + ((record != null) ? (" " + record.getName()) : ""));
		}

		JavartResultSet resultSet = null;
		Statement stmt = null;
		try {
			// Whatever result set occupies slot id is closed first, so reopening the same id
			// replaces the earlier one.
			JavartResultSet[] resultSets = app.getResultSets();
			resultSet = resultSets[id];
			if (resultSet != null) {
				resultSet.close();
				resultSets[id] = null;
			}
			DbConnection connection = getConnection(app);
			// hold, scrollable and readOnly shape the JDBC statement itself; no row is fetched
			// here, rows are read later through getByPosition on this id.
			stmt = connection.createStatement(hold, scrollable, readOnly);
			ResultSet newResults = stmt.executeQuery(sql);
			resultSet = new JavartResultSet(id, newResults, connection, into);
			resultSet.setHasRowId(hasRowId);
			// The wrapper also records holdability and scrollability; isScrollable and
			// getByPosition's end-of-rows handling read the scrollable flag.
			if (hold) {
				resultSet.setHoldable();
			}
			resultSet.setScrollable(scrollable);
			resultSets[id] = resultSet;
			resetSystemVariables(app, 0, stmt, false, false);

			if (record != null) {
				// The record's current id lets later get, delete and replace calls that pass id 0
				// find this result set.
				record.setCurrentResultSetId(id);
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException closeEx) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, OPEN, id, true);
		}
	}

	public static void open(int id, SqlContainer record, String sql, Object[][] hostVariables, IntoClause into, boolean hasRowId, boolean hold, boolean scrollable, boolean readOnly, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open " + id + (((record != null) ? (" " + record.getName()) : "")));
		}

		JavartResultSet resultSet = null;
		PreparedStatement pstmt = null;
		try {
			JavartResultSet[] resultSets = app.getResultSets();
			resultSet = resultSets[id];
			if (resultSet != null) {
				resultSet.close();
				resultSets[id] = null;
			}

			DbConnection connection = getConnection(app);
			// Same as the text form with bound parameters; the attributes go to
			// createPreparedStatement and keys are never requested.
			pstmt = connection.createPreparedStatement(sql, hold, scrollable, readOnly, false);
			setStatementParameters(pstmt, hostVariables);
			ResultSet newResults = pstmt.executeQuery();
			resultSet = new JavartResultSet(id, newResults, connection, into);
			resultSet.setHasRowId(hasRowId);
			if (hold) {
				resultSet.setHoldable();
			}
			resultSet.setScrollable(scrollable);
			resultSets[id] = resultSet;
			resetSystemVariables(app, 0, pstmt, false, false);

			if (record != null) {
				record.setCurrentResultSetId(id);
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open");
			}
		} catch (SQLException sqlx) {
			if (resultSet != null) {
				try {
					resultSet.close();
				} catch (SQLException sqlx2) {
				}
			}
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, OPEN, id, true);
		}
	}

	public static void openCursor(int id, SqlContainer record, String sql, Object[][] hostVariables, IntoClause into, boolean hasRowId, boolean hold, boolean scrollable, boolean readOnly, ServerApp app)
			throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open [cursor] " + id + (((record != null) ? (" " + record.getName()) : "")));
		}

		PreparedStatement pstmt = null;
		Statement open = null;
		try {
			JavartResultSet[] resultSets = app.getResultSets();
			if (resultSets[id] != null) {
				resultSets[id].close();
				resultSets[id] = null;
			}

			String name = createCursorName(app);

			DbConnection connection = getConnection(app);
			// The declaration follows the flags: " SCROLL" only when scrollable and " DYNAMIC"
			// only when not read-only. With scrollable and readOnly both true, "SELECT a FROM t"
			// becomes "DECLARE <name> CURSOR GLOBAL SCROLL FOR SELECT a FROM t".
			sql = "DECLARE " + name + " CURSOR GLOBAL" + (scrollable ? " SCROLL" : "") + (readOnly ? "" : " DYNAMIC") + " FOR " + sql;
			// The DECLARE itself runs as a plain forward-only, read-only statement; scrolling
			// belongs to the declared cursor, and hold only marks the wrapper below.
			pstmt = connection.createPreparedStatement(sql, false, false, true, false);
			setStatementParameters(pstmt, hostVariables);
			pstmt.executeUpdate();
			pstmt.close();

			open = connection.createStatement(false, false, true);
			// OPEN is sent by name on a separate statement once the declaration has run.
			open.executeUpdate("OPEN " + name);
			open.close();

			JavartCursor cursor = new JavartCursor(id, name, connection, into);
			cursor.setHasRowId(hasRowId);
			if (hold) {
				cursor.setHoldable();
			}
			cursor.setScrollable(scrollable);
			resultSets[id] = cursor;
			resetSystemVariables(app, 0, open, false, false);

			if (record != null) {
				record.setCurrentResultSetId(id);
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open [cursor]");
			}
		} catch (SQLException sqlx) {
			if (pstmt != null) {
				try {
					pstmt.close();
				} catch (SQLException e) {
				}
			}
			if (open != null) {
				try {
					open.close();
				} catch (SQLException e) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, OPEN, id, true);
		}
	}

	public static void open1(int resultId, SqlContainer record, int stmtId, boolean hold, boolean scrollable, boolean readOnly, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open1 " + resultId + " " + stmtId + (((record != null) ? (" " + record.getName()) : "")));
		}

		try {
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[resultId];
			if (resultSet != null) {
				resultSet.close();
				resultSets[resultId] = null;
			}

			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			if (prepStmt == null) {
				String[] sub = { "OPEN" };
				throw new JavartSqlException(app, "VGJ0709E", sub);
			}

			PreparedStatement statement = prepStmt.getStatement();
			DbConnection connection = getConnection(app);
			// First phase of a prepared OPEN: slot stmtId must hold a prepared statement, and it
			// is re-prepared only when its current hold, scroll or read-only attributes differ
			// from those requested.
			if (openStatementNeedsRePrepare(statement, connection.supportsHoldability(), hold, scrollable, readOnly)) {
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("        open1 re-prepare " + stmtId);
				}
				statement.close();
				int type = prepStmt.getStatementType();
				if (type == EXECUTE_CALL) {
					connection.rePrepareCall(prepStmt, hold, scrollable, readOnly);
				} else {
					connection.rePrepareStatement(prepStmt, hold, scrollable, readOnly);
				}
			}
			resetSystemVariables(app, 0, prepStmt.getStatement(), false, false);
			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open1");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, OPEN, resultId, false);
		}
	}

	public static void openCursor1(int resultId, SqlContainer record, int stmtId, boolean hold, boolean scrollable, boolean readOnly, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open1 [cursor]" + resultId + " " + stmtId + (((record != null) ? (" " + record.getName()) : "")));
		}

		try {
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[resultId];
			if (resultSet != null) {
				resultSet.close();
				resultSets[resultId] = null;
			}

			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			if (prepStmt == null) {
				String[] sub = { "OPEN" };
				throw new JavartSqlException(app, "VGJ0709E", sub);
			}

			// Unlike open1, the statement is always closed and re-prepared, wrapped in a DECLARE
			// built the same way as in openCursor and carrying a fresh cursor name.
			prepStmt.close();

			String sql = prepStmt.getSql();
			String name = createCursorName(app);
			sql = "DECLARE " + name + " CURSOR GLOBAL" + (scrollable ? " SCROLL" : "") + (readOnly ? "" : " DYNAMIC") + " FOR " + sql;
			DbConnection connection = getConnection(app);
			int type = prepStmt.getStatementType();
			if (type == EXECUTE_CALL) {
				connection.rePrepareCall(prepStmt, sql, name);
			} else {
				connection.rePrepareStatement(prepStmt, sql, name);
			}
			statements[stmtId] = prepStmt;

			resetSystemVariables(app, 0, prepStmt.getStatement(), false, false);
			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open1 [cursor]");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, OPEN, resultId, false);
		}
	}

	private static boolean openStatementNeedsRePrepare(PreparedStatement statement, boolean supportsHold, boolean hold, boolean scrollable, boolean readOnly) throws SQLException {
		// Holdability is compared only when the connection supports it: hold requested on a
		// statement that closes cursors at commit, or not requested on one that keeps them, needs
		// a re-prepare.
		if (supportsHold && (hold && statement.getResultSetHoldability() == ResultSet.CLOSE_CURSORS_AT_COMMIT || !hold && statement.getResultSetHoldability() != ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
			return true;
		}

		// Concurrency must agree with readOnly: read-only requires CONCUR_READ_ONLY and writable
		// requires any other concurrency.
		if (readOnly && statement.getResultSetConcurrency() != ResultSet.CONCUR_READ_ONLY || !readOnly && statement.getResultSetConcurrency() == ResultSet.CONCUR_READ_ONLY) {
			return true;
		}

		// Type must agree with scrollable. A statement from prepare, which passes false, false,
		// true, is forward-only and read-only, so open1 with scrollable true reaches this test,
		// gets true, and re-prepares it.
		if (scrollable && statement.getResultSetType() == ResultSet.TYPE_FORWARD_ONLY || !scrollable && statement.getResultSetType() != ResultSet.TYPE_FORWARD_ONLY) {
			return true;
		}

		return false;
	}

	public static void open2(int resultId, SqlContainer record, int stmtId, IntoClause defaultInto, IntoClause procInto, boolean hold, boolean scrollable, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open2 " + resultId + " " + stmtId + (((record != null) ? (" " + record.getName()) : "")));
		}

		JavartResultSet results = null;
		try {
			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			// Second phase of a prepared OPEN: executes the statement from slot stmtId and stores
			// the new wrapper in slot resultId, linked to the statement through setResults.
			PreparedStatement statement = prepStmt.getStatement();
			ResultSet newResults = statement.executeQuery();
			// A null result set is turned into an SQLException with state "00000" and code -99999,
			// so it follows the normal error path.
			if (newResults == null) {
				throw new SQLException("No results", "00000", -99999);
			}
			JavartResultSet[] resultSets = app.getResultSets();
			results = new JavartResultSet(resultId, newResults, prepStmt.getConnection(), defaultInto);
			resultSets[resultId] = results;
			prepStmt.setResults(results);
			results.setHasRowId(prepStmt.hasRowId());

			if (hold) {
				results.setHoldable();
			}
			results.setScrollable(scrollable);

			// With an output clause the statement must be a CallableStatement; its out parameters
			// are copied after the result set has been registered.
			if (procInto != null) {
				procInto.fetch((CallableStatement) statement);
			}
			resetSystemVariables(app, 0, statement, false, false);
			if (record != null) {
				record.setCurrentResultSetId(resultId);
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open2");
			}
		} catch (SQLException sqlx) {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, OPEN, resultId, true);
		}
	}

	public static void openCursor2(int resultId, SqlContainer record, int stmtId, IntoClause defaultInto, IntoClause procInto, boolean hold, boolean scrollable, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> open2 [cursor] " + resultId + " " + stmtId + (((record != null) ? (" " + record.getName()) : "")));
		}

		Statement open = null;
		try {
			JavartPreparedStatement[] statements = app.getStatements();
			JavartPreparedStatement prepStmt = statements[stmtId];
			PreparedStatement statement = prepStmt.getStatement();
			DbConnection connection = prepStmt.getConnection();
			// Executes the DECLARE prepared by openCursor1, opens the cursor by the name stored
			// with the statement, and stores a JavartCursor in slot resultId.
			statement.executeUpdate();
			String name = prepStmt.getCursorName();
			open = connection.createStatement(false, false, true);
			open.executeUpdate("OPEN " + name);
			open.close();
			JavartResultSet[] resultSets = app.getResultSets();
			JavartCursor cursor = new JavartCursor(resultId, name, connection, defaultInto);
			cursor.setHasRowId(prepStmt.hasRowId());
			if (hold) {
				cursor.setHoldable();
			}
			cursor.setScrollable(scrollable);
			resultSets[resultId] = cursor;

			if (procInto != null) {
				procInto.fetch((CallableStatement) statement);
			}
			resetSystemVariables(app, 0, statement, false, false);
			if (record != null) {
				record.setCurrentResultSetId(resultId);
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- open2 [cursor]");
			}
		} catch (SQLException sqlx) {
			if (open != null) {
				try {
					open.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, OPEN, resultId, true);
		}
	}

	public static void openStoredProc1(int resultId, SqlContainer record, int stmtId, String sql, boolean hold, boolean scrollable, boolean readOnly, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> openStoredProc1 " + resultId + " " + stmtId + " " + ((record != null) ? record.getName() : ""));
		}

		try {
			// First phase for a procedure whose result set is opened like a cursor: slot resultId
			// is closed and the call is prepared into slot stmtId with the requested attributes.
			JavartResultSet[] resultSets = app.getResultSets();
			JavartResultSet resultSet = resultSets[resultId];
			if (resultSet != null) {
				resultSet.close();
				resultSets[resultId] = null;
			}

			DbConnection connection = getConnection(app);
			app.getStatements()[stmtId] = connection.prepareCall(stmtId, sql, hold, scrollable, readOnly, app);
			resetSystemVariables(app, 0, null, false, false);
			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- openStoredProc1");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, OPEN, 0, false);
		}
	}

	public static void openStoredProc2(int resultId, SqlContainer record, int stmtId, IntoClause intoFromStmt, IntoClause hostVars, boolean hold, boolean scrollable, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> openStoredProc2 " + resultId + " " + stmtId + (((record != null) ? (" " + record.getName()) : "")));
		}

		JavartResultSet results = null;
		try {
			JavartPreparedStatement prepStmt = app.getStatements()[stmtId];
			CallableStatement callStmt = (CallableStatement) prepStmt.getStatement();
			// Runs the call and takes its current result set; a call that returns none becomes a
			// "No results" SQLException.
			callStmt.execute();
			ResultSet newResults = callStmt.getResultSet();
			if (newResults == null) {
				throw new SQLException("No results", "00000", -99999);
			}
			JavartResultSet[] resultSets = app.getResultSets();
			results = new JavartResultSet(resultId, newResults, prepStmt.getConnection(), intoFromStmt);
			resultSets[resultId] = results;
			prepStmt.setResults(results);

			if (hold) {
				results.setHoldable();
			}
			results.setScrollable(scrollable);

			// Out parameters are copied through hostVars after the result set has been stored in
			// its slot.
			if (hostVars != null) {
				hostVars.fetch(callStmt);
			}
			resetSystemVariables(app, 0, callStmt, false, false);

			if (record != null) {
				record.setCurrentResultSetId(resultId);
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}

			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- openStoredProc2");
			}
		} catch (SQLException sqlx) {
			if (results != null) {
				try {
					results.close();
				} catch (SQLException sqlx2) {
				}
			}
			handleDatabaseError(sqlx, app, record, null, OPEN, resultId, true);
		}
	}

	/**
	 * Prepare an SQL statement.
	 */
	public static void prepare(int id, SqlContainer record, String sql, int type, boolean hasRowId, boolean findRowId, boolean processClauses, int dbms, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> prepare " + id + ((record != null) ? (" " + record.getName()) : "") + " " + type);
		}

		JavartPreparedStatement[] statements = app.getStatements();

		try {
			JavartPreparedStatement statement = statements[id];
			// close previous prepared statement - if any
			if (statement != null) {
				statement.close();
			}
			boolean addedRowId = false;
			// findRowId may insert ROWID as the first selected column of a SELECT ... FOR UPDATE
			// OF, and records whether it did.
			if (findRowId) {
				PrepareHelper helper = new PrepareHelper();
				sql = helper.processRowId(sql);
				addedRowId = helper.addedRowId();
			}

			// processClauses resolves WHERE CURRENT OF and strips FOR UPDATE OF; a lookup failure
			// while resolving leaves a nonzero EZESQCOD, and the method then stops without
			// preparing anything.
			if (processClauses) {
				PrepareHelper helper = new PrepareHelper();
				// The WHERE CURRENT OF reference becomes a ROWID comparison for DBMS_ORACLE and
				// DBMS_INFORMIX and a cursor-name reference for every other code.
				sql = helper.processClauses(sql, (dbms == DBMS_ORACLE || dbms == DBMS_INFORMIX), app);
				if (app.EZESQCOD.compareTo(0, (long) 0) != 0) {
					return;
				}
			}

			// The kind is derived only when the caller passed EXECUTE_UNKNOWN; key detection
			// (noKeyInfo false) is enabled only for DBMS_INFORMIX.
			if (type == EXECUTE_UNKNOWN)
				type = determineStatementType(sql, (dbms != DBMS_INFORMIX ? true : false));

			DbConnection connection = getConnection(app);
			// Both branches prepare non-holdable, forward-only, read-only statements, so open1 and
			// getForUpdate1 may later re-prepare them with other attributes.
			if (type == EXECUTE_CALL) {
				statements[id] = connection.prepareCall(id, sql, false, false, true, app);
			} else {
				// want keys only for Informix executes
				statements[id] = connection.prepareStatement(id, sql, type, false, false, true, (type == EXECUTE_UPDATE_NEED_KEYS), app);
			}
			// The row-id flag is set when the caller asked for it or processRowId added the
			// column.
			statements[id].setHasRowId(hasRowId || addedRowId);

			resetSystemVariables(app, 0, null, false, false);
			if (record != null) {
				record.setIoStatus(IORecord.IO_STATUS_OK);
			}
			if (trace.traceIsOn(Trace.JDBC_TRACE)) {
				trace.put("    <-- prepare");
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, PREPARE, 0, false);
		}
	}

	/**
	 * Token scanner for SQL text; sqlChars and token are shared scanning state, each findNextToken
	 * call leaving the lower-cased identifier it found in token for the caller to test right
	 * after. prepare makes a new instance for each use.
	 */
	private static class PrepareHelper {
		private boolean foundSelectForUpdate;
		/**
		 * Set by processRowId and read through addedRowId().
		 */
		private boolean addedRowId;
		private char[] sqlChars;
		private String token;

		PrepareHelper() {
		}

		String processClauses(String str, boolean useRowId, ServerApp app) throws JavartException {
			boolean foundWhereCurrentOf = false;
			boolean foundForUpdateOf = false;
			sqlChars = str.toCharArray();
			token = null;

			int index = 0;
			int whereIndex = 0;
			int resultSetIndex = 0;
			String resultSetId = null;
			int forIndex = 0;

			// Tokens are examined in order: "where current of X" records where the WHERE clause
			// ends and where X ends, and "for update of" records where FOR ends and stops the
			// scan, so a WHERE CURRENT OF after it is not seen.
			for (index = findNextToken(index); index != -1; index = findNextToken(index)) {
				if (token.equals("where")) {
					whereIndex = index;
					index = findNextToken(index);
					if (index != -1 && token.equals("current")) {
						index = findNextToken(index);
						if (index != -1 && token.equals("of")) {
							index = findNextToken(index);
							if (index != -1) {
								resultSetIndex = index;
								resultSetId = token;
								foundWhereCurrentOf = true;
							}
						}
					}
				} else if (token.equals("for")) {
					forIndex = index;
					index = findNextToken(index);
					if (index != -1 && token.equals("update")) {
						index = findNextToken(index);
						if (index != -1 && token.equals("of")) {
							foundForUpdateOf = true;
							break;
						}
					}
				}
				if (index == -1) {
					break;
				}
			}

			if (foundForUpdateOf) {
				// findNextToken returns the index just past the token, so forIndex - 3 is where
				// "for" begins; the FOR UPDATE OF clause and everything after it are cut off.
				str = str.substring(0, forIndex - 3);
			}

			if (foundWhereCurrentOf) {
				// Likewise whereIndex - 5 is where "where" begins. In "DELETE FROM t WHERE CURRENT
				// OF c1", whereIndex is 19 and resultSetIndex 33, so beforeClause is "DELETE FROM
				// t " and afterClause is empty.
				String beforeClause = str.substring(0, whereIndex - 5);
				String afterClause = str.substring(resultSetIndex);
				// The cursor reference, lower-cased by the scanner, is mapped to a result set
				// slot; getRowId or getCursorName then reports a missing result set either by
				// throwing or through EZESQCOD, which prepare checks.
				int id = app.resultSetIndex(resultSetId);
				if (useRowId) {
					return beforeClause + "WHERE ROWID='" + Sql.getRowId(id, PREPARE, app) + '\'' + afterClause;
				}
				return beforeClause + "WHERE CURRENT OF " + Sql.getCursorName(id, PREPARE, app) + afterClause;
			}

			// Neither clause found: EZESQCOD is set to 0 so that prepare's check does not stop on
			// an earlier error.
			app.EZESQCOD.assign(0, (long) 0);

			return str;
		}

		String processRowId(String str) {
			foundSelectForUpdate = false;
			addedRowId = false;
			sqlChars = str.toCharArray();
			token = null;

			int index = 0;
			int selectIndex = 0;

			// Only text whose first token is select is rewritten, and only when "for update of"
			// appears later in it.
			index = findNextToken(index);
			if (index != -1 && token.equals("select")) {
				selectIndex = index;
				for (index = findNextToken(index); index != -1; index = findNextToken(index)) {
					if (token.equals("for")) {
						index = findNextToken(index);
						if (index != -1 && token.equals("update")) {
							index = findNextToken(index);
							if (index != -1 && token.equals("of")) {
								foundSelectForUpdate = true;
								break;
							}
						}
					}
					if (index == -1) {
						break;
					}
				}
			}

			if (foundSelectForUpdate) {
				// The split point comes from divideSelect, starting one character past select. For
				// "SELECT a FROM t FOR UPDATE OF a", selectIndex is 6 and divideSelect returns 7,
				// so the text is split at 6 and the result is "SELECT ROWID,  a FROM t FOR UPDATE
				// OF a".
				int divideIndex = divideSelect(str, selectIndex + 1);
				String beforeFirstCol = str.substring(0, divideIndex - 1);
				String afterFirstCol = str.substring(divideIndex - 1);
				addedRowId = true;
				return beforeFirstCol + " ROWID, " + afterFirstCol;
			} else {
				return str;
			}
		}

		boolean addedRowId() {
			return addedRowId;
		}

		/**
		 * Parse SQL text for the next token. Identifiers (including reserved words) are returned in a lower case form.
		 * All single- and double-quoted strings are skipped.
		 * 
		 * @param position
		 *            the position in the text to begin looking for a token.
		 * @return the index of the first character following the token or -1
		 */
		private int findNextToken(int position) {
			// Text after -- is skipped to the end of the line; a single-quoted string ends at the
			// next quote or line break, and a doubled '' just opens a new string, so its contents
			// are still skipped. The label lets the double-quote branch resume at its closing
			// quote, which the loop increment then steps past.
			scan: for (; position < sqlChars.length; position++) {
				char c = sqlChars[position];

				// comment lines
				if (c == '-' && position + 1 < sqlChars.length && sqlChars[position + 1] == '-') {
					// comment line: skip to next line
					for (position += 2; position < sqlChars.length && sqlChars[position] != '\n' && sqlChars[position] != '\r'; position++)
						;

					// single quoted strings
				} else if (c == '\'') {
					// single quote: skip to next single quote
					for (position++; position < sqlChars.length && sqlChars[position] != '\n' && sqlChars[position] != '\r' && sqlChars[position] != '\''; position++)
						;

					// double quoted strings
				} else if (c == '"') {
					// double quote
					for (position++; !(position >= sqlChars.length || sqlChars[position] == '\n' || sqlChars[position] == '\r');) {
						// skip embedded double quotes
						if (sqlChars[position] == '"') {
							// A doubled "" inside a double-quoted name is an escaped quote and is
							// skipped as two characters; a single " ends the name.
							if (position + 1 < sqlChars.length && sqlChars[position + 1] == '"') {
								position += 2;
								continue;
							}
							// end of quoted string
							continue scan;
						}
						// skip normal character
						position++;
					}

					// identifiers (including reserved words)
				} else if (Character.isJavaIdentifierStart(c)) {
					// Identifiers follow Java identifier rules, so letters, _ and $ start a token
					// and digits may continue it, while numbers and punctuation on their own are
					// skipped. For "Select 'for' x", the first call returns 6 with token select,
					// and the next skips the quoted word and returns 14 with token x.
					int length;
					// probe for last valid identifier part
					for (length = 1; position + length < sqlChars.length && Character.isJavaIdentifierPart(sqlChars[position + length]); length++)
						;
					// build a lowercase identifier
					token = new String(sqlChars, position, length).toLowerCase();
					return position + length;
				}
			}
			// End of text: token is cleared and -1 tells callers to stop.
			token = null;
			return -1;
		}

		private int divideSelect(String str, int location) {
			// Works on a lower-cased copy so the keyword tests ignore case; an ALL, DISTINCT or
			// UNIQUE found at the tested position is stepped over so that ROWID goes after it.
			String lower = str.toLowerCase();
			int insertIndex = location;
			char c = lower.charAt(insertIndex);
			// skip whitespace
			while (insertIndex < lower.length() && Character.isWhitespace(c)) {
				c = lower.charAt(insertIndex);
				insertIndex++;
			}
			if (lower.regionMatches(insertIndex - 1, "all", 0, 3)) {
				insertIndex += 3;
			} else if (lower.regionMatches(insertIndex - 1, "distinct", 0, 8)) {
				insertIndex += 8;
			} else if (lower.regionMatches(insertIndex - 1, "unique", 0, 6)) {
				insertIndex += 6;
			}

			return insertIndex;
		}
	}

	public static void replace(SqlContainer record, int id, String sql, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();

		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> replace " + record.getName() + " " + id);
		}

		// Runs replace SQL text under the same rules as delete: id 0 selects the record's current
		// result set, no open result set is an error, and a closeOnDeleteReplace result set is
		// released after the update.
		JavartResultSet[] resultSets = app.getResultSets();
		boolean useRecordDefault = (id == 0);
		if (useRecordDefault) {
			id = record.getCurrentResultSetId();
		}
		JavartResultSet resultSet = resultSets[id];
		if (id <= 0 || resultSet == null) {
			handleResultSetNotFound(record, "REPLACE", app);
		} else {
			Statement stmt = null;
			try {
				DbConnection connection = getConnection(app);
				stmt = connection.createStatement(false, false, true);
				int rowCount = stmt.executeUpdate(sql);
				stmt.close();

				if (resultSet.isCloseOnDeleteReplace()) {
					resultSets[id] = null;
					if (useRecordDefault) {
						record.setCurrentResultSetId(0);
					}
					resultSet.close();
				}

				resetSystemVariables(app, rowCount, stmt, false, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("    <-- replace");
				}
			} catch (SQLException sqlx) {
				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException closeEx) {
					}
				}
				handleDatabaseError(sqlx, app, record, null, REPLACE, id, useRecordDefault);
			}
		}
	}

	public static void replace(SqlContainer record, int id, String sql, Object[][] hostVariables, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("    >>> replace " + record.getName() + " " + id);
		}

		// Host-variable form of replace, with the same result-set rules.
		JavartResultSet[] resultSets = app.getResultSets();
		boolean useRecordDefault = (id == 0);
		if (useRecordDefault) {
			id = record.getCurrentResultSetId();
		}
		JavartResultSet resultSet = resultSets[id];
		if (id <= 0 || resultSet == null) {
			handleResultSetNotFound(record, "REPLACE", app);
		} else {
			PreparedStatement pstmt = null;
			try {
				DbConnection connection = getConnection(app);
				pstmt = connection.createPreparedStatement(sql, false, false, true, false);
				setStatementParameters(pstmt, hostVariables);
				int rowCount = pstmt.executeUpdate();

				if (resultSet.isCloseOnDeleteReplace()) {
					resultSets[id] = null;
					if (useRecordDefault) {
						record.setCurrentResultSetId(0);
					}
					resultSet.close();
				}
				resetSystemVariables(app, rowCount, pstmt, false, false);
				record.setIoStatus(IORecord.IO_STATUS_OK);
				pstmt.close();
				if (trace.traceIsOn(Trace.JDBC_TRACE)) {
					trace.put("    <-- replace");
				}
			} catch (SQLException sqlx) {
				if (pstmt != null) {
					try {
						pstmt.close();
					} catch (SQLException e) {
					}
				}
				handleDatabaseError(sqlx, app, record, null, REPLACE, id, useRecordDefault);
			}
		}
	}

	/*
	 * **** ***** ***** EGL stored procedure parameter methods ****** **** *****
	 */

	/**
	 * Register returned value as an out parameter
	 */
	public static void registerVariable(int stmtId, int parmIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}
		// Registers an out parameter of the call in slot stmtId with the given java.sql.Types
		// code; as with the set methods, nothing happens once the record or the SQL status shows
		// an error.
		JavartPreparedStatement[] statements = app.getStatements();
		CallableStatement statement = (CallableStatement) statements[stmtId].getStatement();
		try {
			statement.registerOutParameter(parmIndex, sqlType);
		} catch (SQLException sqlx) {
		}
	}

	private static boolean isInError(SqlContainer record, ServerApp app) throws JavartException {
		// With a record, its own error flag decides; without one, any nonzero EZESQCOD. Because
		// handleDatabaseError never leaves EZESQCOD at 0, the first failing binding in a run makes
		// the later calls return at once when no record is given.
		return ((record != null && record.errIsERR()) || ((record == null) && (app.EZESQCOD.compareTo(0, (long) 0) != 0)));
	}

	/*
	 * **** ****** Methods for SQL string conversion ****** ****
	 */

	/**
	 * convert EGL numeric variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as SQL text
	 */
	public static String toSqlString(NumericItem item, int index) throws JavartException {
		// Numbers are inserted into SQL text as the item's own text, without quotes.
		return item.toString(index);
	}

	/**
	 * convert EGL date variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as SQL text
	 */
	public static String toSqlString(JavartDate item, int index) throws JavartException {
		// Dates, times and timestamps use the toString of the value's converted form, also without
		// quotes.
		return item.getDataItemValue(index).toDate().toString();
	}

	/**
	 * convert EGL time variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as SQL text
	 */
	public static String toSqlString(JavartTime item, int index) throws JavartException {
		return item.getDataItemValue(index).toTime().toString();
	}

	/**
	 * convert EGL timestamp variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as SQL text
	 */
	public static String toSqlString(JavartTimestamp item, int index) throws JavartException {
		return item.getDataItemValue(index).toTimestamp().toString();
	}

	/**
	 * convert EGL interval year/month variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as SQL text
	 */
	public static String toSqlString(IntervalYM item, int index) throws JavartException {
		// Intervals use their value's text form.
		return item.getDataItemValue(index).toString();
	}

	/**
	 * convert EGL interval day/fraction variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as SQL text
	 */
	public static String toSqlString(IntervalDF item, int index) throws JavartException {
		return item.getDataItemValue(index).toString();
	}

	/**
	 * convert EGL char variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as a quoted SQL literal
	 */
	public static String toSqlString(ChaItem item, int index) throws JavartException {
		// Character values are clipped, embedded quotes are doubled and the result is wrapped in
		// quotes, so O'Brien becomes 'O''Brien'.
		return '\'' + escapeQuotes(item.toClippedString(index)) + '\'';
	}

	/**
	 * convert EGL string variable to string
	 * 
	 * @param item
	 *            EGL variable
	 * @param index
	 *            element index
	 * @return value of the variable as a quoted SQL literal
	 */
	public static String toSqlString(JavartString item, int index) throws JavartException {
		// Same quoting rule for string items.
		return '\'' + escapeQuotes(item.toClippedString(index)) + '\'';
	}

	private static void setStatementParameters(PreparedStatement pstmt, Object[][] hostVariables) throws SQLException {
		// Each row of hostVariables is {value, Integer java.sql.Types code}; row i binds marker i
		// + 1, and a null value is bound with setNull and that type code.
		for (int i = 0; i < hostVariables.length; i++) {
			Object obj = hostVariables[i][0];
			int type = ((Integer) hostVariables[i][1]).intValue();

			if (obj == null) {
				pstmt.setNull(i + 1, type);
			} else {
				switch (type) {
					// BINARY and BLOB values arrive as byte arrays.
					case Types.BINARY:
						pstmt.setBytes(i + 1, (byte[]) obj);
						break;
					case Types.BLOB:
						pstmt.setBytes(i + 1, (byte[]) obj);
						break;

					case Types.CLOB:
						try {
							// A CLOB arrives as a JavartInputStreamReader whose available() gives
							// the stream length; an IOException is rethrown as an SQLException
							// with code -99999.
							JavartInputStreamReader reader = (JavartInputStreamReader) obj;
							pstmt.setCharacterStream(i + 1, reader, reader.available());
						} catch (IOException e) {
							throw new SQLException("CLOB: " + e.getMessage(), "00000", -99999);
						}
						break;
					case Types.TIME:
						pstmt.setTime(i + 1, (Time) obj);
						break;

					case Types.DATE:
						pstmt.setDate(i + 1, (Date) obj);
						break;

					case Types.TIMESTAMP:
						pstmt.setTimestamp(i + 1, (Timestamp) obj);
						break;

					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.INTEGER:
					case Types.SMALLINT:
					case Types.BIGINT:
					case Types.REAL:
					case Types.DOUBLE:
					default:
						// Numeric and all other types arrive as text and are parsed by type:
						// NUMERIC and DECIMAL as BigDecimal, INTEGER, SMALLINT and BIGINT as whole
						// numbers, REAL and DOUBLE as double. For example INTEGER "42" is bound
						// with setInt as 42.
						String str = (String) obj;
						try {
							switch (type) {
								case Types.NUMERIC:
								case Types.DECIMAL:
									pstmt.setBigDecimal(i + 1, new java.math.BigDecimal((String) obj));
									break;

								case Types.INTEGER:
									pstmt.setInt(i + 1, Integer.parseInt((String) obj));
									break;

								case Types.SMALLINT:
									pstmt.setShort(i + 1, Short.parseShort((String) obj));
									break;

								case Types.BIGINT:
									pstmt.setLong(i + 1, Long.parseLong((String) obj));
									break;

								case Types.REAL:
									// call setFloat() if DBMS needs the specific
									// type
								case Types.DOUBLE:
									pstmt.setDouble(i + 1, Double.parseDouble((String) obj));
									break;

								default:
									pstmt.setString(i + 1, (String) obj);
									break;
							}
						} catch (NumberFormatException nfx) {
							// Text that does not parse, such as INTEGER "4x", is bound as a string
							// instead.
							pstmt.setString(i + 1, str);
						}
						break;
				}
			}
		}
	}

	/**
	 * Escape any single-quote in the variable's value.
	 */
	public static String escapeQuotes(String str) {
		// Text without a quote is returned unchanged; otherwise each quote is copied and followed
		// by a second one. For "it's", the first pass appends "it'" and another quote, then the
		// rest "s" is appended, giving "it''s".
		int index = str.indexOf('\'');
		if (index == -1) {
			return str;
		}
		int strLength = str.length();
		StringBuffer buffer = new StringBuffer(strLength + 3);
		int start = 0;
		do {
			buffer.append(str.substring(start, index + 1));
			start = index + 1;
			buffer.append('\'');
			index = str.indexOf('\'', start);
		} while (index != -1);
		if (start <= strLength) {
			buffer.append(str.substring(start, strLength));
		}
		return buffer.toString();
	}

	/*
	 * **** ***** ****** Methods for foreach methods ****** ***** ****
	 */

	public static boolean isScrollable(SqlContainer record, int id, ServerApp app) {
		// An id of 0 means the record's current result set; an empty slot counts as not
		// scrollable.
		if (id == 0) {
			id = record.getCurrentResultSetId();
		}
		JavartResultSet rs = app.getResultSets()[id];
		return rs != null && rs.isScrollable();
	}

	public static boolean isProcedureCall(int id, ServerApp app) {
		// True only when slot id holds a statement whose kind is EXECUTE_CALL.
		JavartPreparedStatement statement = app.getStatements()[id];
		return statement != null && statement.getStatementType() == EXECUTE_CALL;
	}

	/*
	 * **** ***** ****** Methods for host variable input to database/stored proc ****** ***** ****
	 */

	public static void setBigDecimal(int stmtId, int parmIndex, JavartDataItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		// All set methods share this shape: return early once isInError reports a failure, look up
		// the statement in slot stmtId, bind SQL NULL with sqlType when the item is null,
		// otherwise convert the element and bind it to marker parmIndex; a driver error is
		// recorded against the given operation.
		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The item's big-number form is converted to a BigDecimal before binding.
				BigDecimal value = item.toVGJBigNumber(itemIndex).toBigDecimal();
				statement.setBigDecimal(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setBytes(int stmtId, int parmIndex, ChaItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The character item's bytes are bound as binary data.
				byte[] value = item.toByteArray(itemIndex);
				statement.setBytes(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setInt(int stmtId, int parmIndex, NumericItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// Bound as an int taken from the item's intValue.
				int value = item.intValue(itemIndex);
				statement.setInt(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setIntHex(int stmtId, int parmIndex, Hex item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The hex item's toIntegerString text is parsed as a base-10 int before binding.
				int value = Integer.parseInt(item.toIntegerString(itemIndex));
				statement.setInt(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setLong(int stmtId, int parmIndex, NumericItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				long value = item.longValue(itemIndex);
				statement.setLong(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setFloat(int stmtId, int parmIndex, NumericItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The double value is narrowed to float, which keeps about seven significant
				// digits, so 0.1 is bound as the nearest float value.
				float value = (float) item.doubleValue(itemIndex);
				statement.setFloat(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setDouble(int stmtId, int parmIndex, NumericItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				double value = item.doubleValue(itemIndex);
				statement.setDouble(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setLongHex(int stmtId, int parmIndex, Hex item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// Parsed as a base-10 long from the hex item's integer text.
				long value = Long.parseLong(item.toIntegerString(itemIndex));
				statement.setLong(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setShort(int stmtId, int parmIndex, NumericItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The int is cast to short, which keeps only the low 16 bits: 40000 is bound as
				// -25536.
				int value = (item.intValue(itemIndex));
				statement.setShort(parmIndex, (short) value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setShortHex(int stmtId, int parmIndex, Hex item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// Parsed with Short.parseShort from the hex item's integer text.
				short value = Short.parseShort(item.toIntegerString(itemIndex));
				statement.setShort(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setString(int stmtId, int parmIndex, JavartDataItem item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The clipped string form of the item is bound.
				String value = item.toClippedString(itemIndex);
				statement.setString(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setStringHex(int stmtId, int parmIndex, Hex item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The item's bytes become a String through new String(byte[]), which uses the
				// platform default charset.
				String value = new String(item.toByteArray(itemIndex));
				statement.setString(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	/*
	 * **** ****** Methods for fetch methods ****** ****
	 */

	public static String getCursorName(SqlContainer record, int operation, ServerApp app) throws JavartException {
		JavartResultSet[] resultSets = app.getResultSets();
		JavartResultSet resultSet = null;
		// The record's current result set supplies the cursor name.
		int id = record.getCurrentResultSetId();
		if (id > 0) {
			resultSet = resultSets[id];
		}
		if (resultSet != null) {
			// EZESQCOD is set to 0 before the lookup; prepare relies on that value to tell success
			// from failure after processClauses.
			app.EZESQCOD.assign(0, (long) 0);
			try {
				return resultSet.getCursorName();
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, record, null, operation, id, true);
			}
		} else {
			handleResultSetNotFound(record, operationName(operation), app);
		}
		// Reached only after a failure that was not thrown; the declared result-set name for the
		// id is returned instead.
		return app.resultSetName(id);
	}

	public static String getCursorName(int id, int operation, ServerApp app) throws JavartException {
		JavartResultSet[] resultSets = app.getResultSets();
		JavartResultSet resultSet = null;
		// Same lookup by slot id, with errors reported against no record.
		if (id > 0) {
			resultSet = resultSets[id];
		}
		if (resultSet != null) {
			app.EZESQCOD.assign(0, (long) 0);
			try {
				return resultSet.getCursorName();
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, null, null, operation, id, false);
			}
		} else {
			handleResultSetNotFound(null, operationName(operation), app);
		}
		return app.resultSetName(id);
	}

	public static String getRowId(SqlContainer record, int operation, ServerApp app) throws JavartException {
		JavartResultSet[] resultSets = app.getResultSets();
		JavartResultSet resultSet = null;
		int id = record.getCurrentResultSetId();
		if (id > 0) {
			resultSet = resultSets[id];
		}
		if (resultSet != null) {
			app.EZESQCOD.assign(0, (long) 0);
			try {
				// The current row's ROWID, as text, from the result set wrapper.
				return resultSet.getRowId();
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, record, null, operation, id, true);
			}
		} else {
			handleResultSetNotFound(record, operationName(operation), app);
		}
		// "0" is returned after a failure that was not thrown.
		return "0";
	}

	public static String getRowId(int id, int operation, ServerApp app) throws JavartException {
		JavartResultSet[] resultSets = app.getResultSets();
		JavartResultSet resultSet = null;
		if (id > 0) {
			resultSet = resultSets[id];
		}
		if (resultSet != null) {
			app.EZESQCOD.assign(0, (long) 0);
			try {
				return resultSet.getRowId();
			} catch (SQLException sqlx) {
				handleDatabaseError(sqlx, app, null, null, operation, id, false);
			}
		} else {
			handleResultSetNotFound(null, operationName(operation), app);
		}
		return "0";
	}

	public static void setRowId(int stmtId, int index, int resultId, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		// The ROWID of the current row in result set resultId is bound as a string; if that result
		// set is missing and no exception is thrown, "0" is bound.
		String value = getRowId(resultId, operation, app);
		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			statement.setString(index, value);
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setTime(int stmtId, int parmIndex, JavartTime item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// Converted to java.sql.Time by the item and bound with setTime; setDate and
				// setTimestamp below work the same way with their own types.
				Time value = item.toTime(itemIndex);
				statement.setTime(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setDate(int stmtId, int parmIndex, JavartDate item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				Date value = item.toDate(itemIndex);
				statement.setDate(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setTimestamp(int stmtId, int parmIndex, JavartTimestamp item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				Timestamp value = item.toTimestamp(itemIndex);
				statement.setTimestamp(parmIndex, value);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	/**
	 * handleNoRecordFound
	 */
	private static void handleNoRecordFound(SqlContainer record, DynamicArray array, ServerApp app) throws JavartException {
		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn(Trace.JDBC_TRACE)) {
			trace.put("      no record found");
		}

		String message = "GET: [sqlstate:02000][sqlcode:100]";

		// Outside a try block with NRF treated as an exception, VGJ0702E is thrown before any
		// status changes.
		if (!app.ezeInTryBlock && app.ezeNrfAndEofAreExceptions) {
			String[] sub = { "GET", message };
			throw new JavartSqlException(app, "VGJ0702E", sub);
		}

		// Otherwise the record or array gets I/O status 4098, EZESQCOD 100 and sqlstate 02000 are
		// set, and inside a try block the current exception's SQL information receives the
		// message.
		if (record != null) {
			record.setIoStatus(4098);
		}
		if (array != null) {
			array.setIoStatus(4098);
		}
		app.getRunUnit().setErrorMessage(message);
		app.setEZESQCOD(100);
		app.setEzeSqlstate("02000");
		app.setEZESQWN1(" ");
		app.setEZESQRD3(0);
		if (app.ezeInTryBlock) {
			updateCurrentExceptionSQLIO(app, message);
		}
	}

	/**
	 * resetSystemVariables
	 */
	private static void resetSystemVariables(ServerApp app, int rowsProcessed, Statement stmt, boolean trunc, boolean forceNRF) {
		// Sets the SQL status variables after a successful step; only the first warning on the
		// statement is read, its code and state replacing 0 and "00000", and a missing state stays
		// "00000".
		int sqlCode = 0;
		String sqlState = "00000";
		try {
			if (stmt != null && stmt.getWarnings() != null) {
				SQLWarning warn = stmt.getWarnings();
				sqlCode = warn.getErrorCode();
				sqlState = warn.getSQLState();
				if (sqlState == null) {
					sqlState = "00000";
				}
			}
		} catch (SQLException sqlx) {
			// ignore any exception during warning processing
		}
		// forceNRF turns a zero code into 100 without changing the state: a DELETE that touched no
		// rows ends with EZESQCOD 100, sqlstate "00000" and EZESQRD3 0, while a warning code is
		// kept as it is.
		if (sqlCode == 0 && forceNRF) {
			sqlCode = 100;
		}
		app.setEZESQCOD(sqlCode);
		app.setEzeSqlstate(sqlState);
		// The truncation flag from a fetch shows as "W" in EZESQWN1, otherwise a blank.
		if (trunc) {
			app.setEZESQWN1("W");
		} else {
			app.setEZESQWN1(" ");
		}
		app.setEZESQRD3(rowsProcessed);
	}

	private static void handleArrayEof(DynamicArray array, ServerApp app) {
		// End of an array get: sqlcode 100 and sqlstate 02000 are set and the array gets I/O
		// status 4097; unlike handleNoRecordFound, this never throws and leaves the try-block
		// exception information alone.
		app.getRunUnit().setErrorMessage("GET: [sqlstate:02000][sqlcode:100]");
		app.setEZESQCOD(100);
		app.setEzeSqlstate("02000");
		app.setEZESQWN1(" ");
		app.setEZESQRD3(0);
		array.setIoStatus(4097);
	}

	/**
	 * handleResultSetNotFound
	 */
	private static void handleResultSetNotFound(SqlContainer record, String operationName, ServerApp app) throws JavartException {
		String sqlState;
		int sqlCode;
		// The missing-cursor state and code depend on the DBMS; DBMS_DB2, DBMS_UNKNOWN and any
		// other code share the default pair.
		switch (app.getDbms()) {
			case Sql.DBMS_INFORMIX:
				sqlState = "24000";
				sqlCode = 400;
				break;
			case Sql.DBMS_ORACLE:
				sqlState = "24000";
				sqlCode = 1001;
				break;
			case Sql.DBMS_SQLSERVER:
				sqlState = "34000";
				sqlCode = 16916;
				break;
			default:
				sqlState = "24501";
				sqlCode = 501;
				break;
		}
		Trace trace = app.getRunUnit().getTrace();
		// Any trace category enables this line, not only JDBC tracing.
		if (trace.traceIsOn()) {
			trace.put("    >>> handleResultSetNotFound" + "  operation(" + operationName + ')' + "  sqlState(" + sqlState + ')' + "  sqlCode(" + sqlCode + ')' + "  record(" + ((record != null) ? record.getName() : "null")
					+ ')');
		}
		String[] subs = { operationName };
		// Only inside a try block with EZEFEC nonzero is the error recorded in the status
		// variables, with I/O status 12288 on the record; in every other case VGJ0710E is thrown.
		if (app.ezeInTryBlock && app.getEZEFEC() != 0) {
			String message = operationName + ": " + JavartUtil.buildMessage(app.getRunUnit(), "VGJ0710E", subs) + "[sqlstate:" + sqlState + "]" + "[sqlcode:" + sqlCode + "]";

			app.getRunUnit().setErrorMessage(message);
			app.setEzeSqlstate(sqlState);
			app.setEZESQWN1(" ");
			app.setEZESQRD3(0);
			app.setEZESQCOD(sqlCode);
			if (record != null) {
				record.setIoStatus(12288);
			}
			updateCurrentExceptionSQLIO(app, message);
		} else {
			throw new JavartSqlException(app, "VGJ0710E", subs);
		}
	}

	private static void handleDatabaseError(SQLException sqlException, ServerApp app, SqlContainer record, DynamicArray array, int operation, int resultId, boolean resetRecordResultSet) throws JavartException {
		// Central error path for the SQL operations: it classifies the driver error into an I/O
		// value, closes the affected result set on hard errors, and then either throws VGJ0702E or
		// records the error in the status variables, the record or array, and the try-block
		// exception information.
		int ioErrorValue = 0;
		String sqlState = sqlException.getSQLState();
		if (sqlState == null) {
			sqlState = "00000";
		}
		int sqlCode = sqlException.getErrorCode();
		String sqlWN1 = " ";

		Trace trace = app.getRunUnit().getTrace();
		if (trace.traceIsOn()) {
			trace.put("    >>> handleDatabaseError" + "  operation(" + operationName(operation) + ')' + "  sqlState(" + sqlState + ')' + "  sqlCode(" + sqlCode + ')' + "  record/array("
					+ ((record != null) ? record.getName() : ((array != null) ? array.getName() : "null")) + ')');

			trace.put("        Message <" + sqlException.getMessage() + ">");
			// Chained exceptions are only traced; classification uses the first exception alone.
			for (SQLException next = sqlException.getNextException(); next != null; next = next.getNextException()) {
				trace.put("      Next exception");
				trace.put("        Message <" + next.getMessage() + ">");
				trace.put("        sqlState(" + next.getSQLState() + ") sqlCode (" + next.getErrorCode() + ')');
			}
		}

		// Standard SQLSTATE values decide the I/O value: 02000 (no data) gives 4098, 01004 (string
		// data right truncation) gives 0 with the "W" warning flag, 23505 (unique constraint
		// violation) gives 12304, any other SQLWarning 4096, and everything else 12288.
		if (sqlState.equals("02000")) {
			ioErrorValue = 4098;
		} else if (sqlState.equals("01004")) {
			ioErrorValue = 0;
			sqlWN1 = "W";
		} else if (sqlState.equals("23505")) {
			ioErrorValue = 12304;
		} else if (sqlException instanceof SQLWarning) {
			ioErrorValue = 4096;
		} else {
			ioErrorValue = 12288;
		}

		JavartResultSet[] results = app.getResultSets();
		// The 0x2000 bit is set in 12288 (0x3000) and 12304 (0x3010) but not in 4096 or 4098; for
		// those two the result set at resultId is closed and dropped, and with
		// resetRecordResultSet the record's current id is cleared too.
		if (((ioErrorValue & 0x2000) != 0) && results != null && results[resultId] != null) {
			JavartResultSet resultSet = results[resultId];
			results[resultId] = null;
			if (resetRecordResultSet) {
				record.setCurrentResultSetId(0);
			}
			try {
				resultSet.close();
			} catch (SQLException sqlx2) {
			}
		}

		String message = null;
		// Outside a try block every error, even a truncation warning, is thrown as VGJ0702E;
		// inside one, an error with the 0x2000 bit is thrown when EZEFEC is 0, and the rest is
		// recorded.
		if (!app.ezeInTryBlock && app.ezeNrfAndEofAreExceptions && (ioErrorValue & 2) != 0 || (ioErrorValue & 1) != 0 || !app.ezeInTryBlock
				|| ((ioErrorValue & 0x2000) != 0 && (app.getEZEFEC() == 0))) {
			String operationName = operationName(operation);
			message = operationName + ": " + sqlException.getMessage() + "[sqlstate:" + sqlState + "]" + "[sqlcode:" + sqlCode + "]";
			String[] sub = { operationName, message };
			throw new JavartSqlException(app, "VGJ0702E", sub);
		}

		// A message is stored only for a nonzero I/O value; for truncation it stays null and null
		// is what reaches the try-block update.
		if (ioErrorValue != 0) {
			message = operationName(operation) + ": " + sqlException.getMessage() + "[sqlstate:" + sqlState + "]" + "[sqlcode:" + sqlCode + "]";
			app.getRunUnit().setErrorMessage(message);
		}

		app.setEzeSqlstate(sqlState);
		app.setEZESQWN1(sqlWN1);
		app.setEZESQRD3(0);
		// A zero driver code becomes -99999, so EZESQCOD is never 0 after an error, which
		// isInError depends on. In a try block with EZEFEC 1, sqlstate 23505 with code -1 gives
		// I/O status 12304, closes the result set at resultId and leaves EZESQCOD at -1.
		if (sqlCode == 0) {
			sqlCode = -99999;
		}

		app.setEZESQCOD(sqlCode);
		if (record != null) {
			record.setIoStatus(ioErrorValue);
		} else if (array != null) {
			array.setIoStatus(ioErrorValue);
		}

		if (app.ezeInTryBlock) {
			updateCurrentExceptionSQLIO(app, message);
		}
	}

	/**
	 * operationName
	 */
	private static String operationName(int operation) {
		// Unknown codes map to "?".
		switch (operation) {
			case ADD:
				return "ADD";
			case CLOSE:
				return "CLOSE";
			case DELETE:
				return "DELETE";
			case EXECUTE:
				return "EXECUTE";
			case FOREACH:
				return "FOREACH";
			case FREESQL:
				return "FREESQL";
			case GET_BY_KEY:
				return "GET";
			case GET_BY_POSITION:
				return "GET";
			case OPEN:
				return "OPEN";
			case PREPARE:
				return "PREPARE";
			case REPLACE:
				return "REPLACE";
		}
		return "?";
	}

	/*
	 * **** ****** DatabaseManager interface methods ****** ****
	 */

	/**
	 * Get the current connection, or the default connection when none is current.
	 */
	private static DbConnection getConnection(ServerApp app) throws JavartException, SQLException {
		DatabaseManager dbm = app.getServerRunUnit().getDatabaseManager();
		// The current connection is used when there is one; otherwise a default connection is
		// opened with COMMIT_TYPE2, DISCONNECT_EXPLICIT and isolation -1.
		DbConnection con = dbm.getCurrentConnection();
		if (con == null) {
			try {
				con = dbm.getDefaultConnection(app, COMMIT_TYPE2, DISCONNECT_EXPLICIT, -1);
			} catch (JavartSqlException vgjSqlEx) {
				// A JavartSqlException that wraps an SQLException is unwrapped, so the callers'
				// SQLException handlers report the driver error through handleDatabaseError; any
				// other cause propagates as the JavartSqlException.
				Object info = vgjSqlEx.getAdditionalInfo();
				if (info instanceof SQLException) {
					throw (SQLException) info;
				}
				throw vgjSqlEx;
			}
		}
		// No connection at all is VGJ0712E, thrown as a JavartSqlException that the callers'
		// SQLException catches do not intercept.
		if (con == null) {
			throw new JavartSqlException(app, "VGJ0712E", null);
		}
		return con;
	}

	/**
	 * Determine the type of SQL statement based on the first word of text in sql. Recognized words are select, call, and
	 * insert. Returns one of the EXECUTE_* values.
	 */
	public static int determineStatementType(String sql, boolean noKeyInfo) {
		char[] sqlChars = sql.toCharArray();
		int start;
		// Leading non-letters such as blanks or an opening parenthesis are skipped, and the first
		// run of letters is taken as the first word.
		for (start = 0; start < sqlChars.length && !Character.isLetter(sqlChars[start]); start++)
			;

		int end;
		for (end = start; end < sqlChars.length && Character.isLetter(sqlChars[end]); end++)
			;

		int firstWordLength = end - start;
		// Only four- and six-letter words are examined, so any other length, for example MERGE,
		// gives EXECUTE_UPDATE at once.
		if (firstWordLength != 4 && firstWordLength != 6) {
			return EXECUTE_UPDATE;
		}

		String firstWord = new String(sqlChars, start, firstWordLength).toUpperCase();
		// CALL gives EXECUTE_CALL, so "  call p(?)" is a call. SELECT gives
		// EXECUTE_UPDATE_NEED_KEYS when noKeyInfo is false and INTO appears anywhere in the
		// upper-cased text, otherwise EXECUTE_QUERY.
		if (firstWord.equals("CALL")) {
			return EXECUTE_CALL;
		} else if (firstWord.equals("SELECT")) {
			if (!noKeyInfo && sql.toUpperCase().indexOf("INTO") != -1) {
				return EXECUTE_UPDATE_NEED_KEYS;
			} else {
				return EXECUTE_QUERY;
			}
		}

		// For INSERTed data in Informix tables, we will want key information
		if (!noKeyInfo && firstWord.equals("INSERT")) {
			// INSERT needs keys only when noKeyInfo is false; UPDATE, DELETE and other six-letter
			// words fall through to EXECUTE_UPDATE.
			return EXECUTE_UPDATE_NEED_KEYS;
		}

		return EXECUTE_UPDATE;
	}

	private static void updateCurrentExceptionSQLIO(ServerApp app, String message) {
		// The single place where SQL error text reaches the app's current exception.
		app.updateCurrentExceptionSQL(message);
	}

	/**
	 * Retrieves the maps of shared prepared statements and result sets from the run unit and puts them into this
	 * service's statements and result sets, overwriting the ones locally declared if any already
	 */
	public static void updateRSAndPreparedStatementsFromRununit(ServerApp app) {
		// Shared names are stored upper-cased and looked up upper-cased, so case does not matter.
		JavartPreparedStatement[] prepStmt = app.getStatements();
		// For each statement slot with a declared name ("?" means none), a statement published
		// under the upper-cased name replaces the local one, so services in one run unit share
		// statements; a null map skips this half.
		HashMap prepMap = app.getServerRunUnit().getSharedPreparedStatementNamesMap();
		if (prepMap != null) {
			for (int i = 0; i < prepStmt.length; i++) {
				String name = app.statementName(i);
				if (!name.equals("?")) {
					if (!prepMap.isEmpty() && prepMap.containsKey(name.toUpperCase())) {
						app.setPreparedStatement((JavartPreparedStatement) prepMap.get(name.toUpperCase()), i);
					}
				}
			}
		}

		JavartResultSet[] rs = app.getResultSets();
		// Result sets are shared the same way, keyed by upper-cased result-set name.
		HashMap rsMap = app.getServerRunUnit().getSharedResultSetNamesMap();
		if (rsMap != null) {
			for (int i = 0; i < rs.length; i++) {
				String rsName = app.resultSetName(i);
				if (!rsName.equals("?")) {
					if (!rsMap.isEmpty() && rsMap.containsKey(rsName.toUpperCase())) {
						app.setResultSet((JavartResultSet) rsMap.get(rsName.toUpperCase()), i);
					}
				}
			}
		}
	}

	/**
	 * Populates all the shared statements and result sets into the run unit's maps
	 */
	public static void updateRSAndPreparedStatementsToRununit(ServerApp app) {
		JavartPreparedStatement[] prepStmt = app.getStatements();
		HashMap prepMap = app.getServerRunUnit().getSharedPreparedStatementNamesMap();
		// Every named slot is published, empty ones included as null values; a later pull by a
		// service with the same name therefore copies that null into its own slot.
		for (int i = 0; i < prepStmt.length; i++) {
			String name = app.statementName(i);
			if (!name.equals("?")) {
				prepMap.put(name.toUpperCase(), prepStmt[i]);
			}
		}

		JavartResultSet[] rs = app.getResultSets();
		HashMap rsMap = app.getServerRunUnit().getSharedResultSetNamesMap();
		for (int i = 0; i < rs.length; i++) {
			String rsName = app.resultSetName(i);
			if (!rsName.equals("?")) {
				rsMap.put(rsName.toUpperCase(), rs[i]);
			}
		}
	}

	/*
	 * **** ****** Methods for SQL BLOB/CLOB ****** ****
	 */
	public static void setBlob(int stmtId, int parmIndex, JavartBlob item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The LOB's bytes are bound whole with setBytes.
				int len = (int) item.getLobLength(itemIndex);
				statement.setBytes(parmIndex, item.getDataBytes(itemIndex));
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	public static void setClob(int stmtId, int parmIndex, JavartClob item, int itemIndex, int sqlType, int operation, SqlContainer record, ServerApp app) throws JavartException {
		// Ensure not in error
		if (isInError(record, app)) {
			return;
		}

		JavartPreparedStatement[] statements = app.getStatements();
		PreparedStatement statement = statements[stmtId].getStatement();
		try {
			if (item.isNull(itemIndex)) {
				statement.setNull(parmIndex, sqlType);
			} else {
				// The CLOB is streamed through its reader, with the LOB length narrowed to int as
				// the stream length.
				int len = (int) item.getLobLength(itemIndex);
				Reader reader = item.getDataReader(itemIndex);
				statement.setCharacterStream(parmIndex, reader, len);
			}
		} catch (SQLException sqlx) {
			handleDatabaseError(sqlx, app, record, null, operation, 0, false);
		}
	}

	/*
	 * Create a cursor name of at most 30 characters from random numbers and the service's hash code.
	 */
	private static String createCursorName(ServerApp app) {
		// The generator is created lazily on the first cursor name.
		if (random == null) {
			random = new Random();
		}
		// Absolute values of two random longs and of the app's hash code are joined with the
		// letters W and K after the EGL prefix, then cut to 30 characters; a 19-digit first number
		// already makes 23 characters, leaving at most 7 digits of the hash code and none of the
		// second number.
		String name = "EGL" + Math.abs(random.nextLong()) + 'W' + Math.abs(app.hashCode()) + 'K' + Math.abs(random.nextLong());
		if (name.length() > 30) {
			name = name.substring(0, 30);
		}
		return name;
	}

}
