/*
 * Provides SQL system-library functions for EGL programs; each function takes the calling Program,
 * whose run unit supplies the trace, the properties and the DatabaseManager that owns every
 * DbConnection. The connection functions look up, open, select or close connections in that
 * manager, and the private getConnection falls back to the default database when no connection is
 * current. loadTable and unloadTable move rows between a delimited file and a table through a
 * StreamStringTokenizer, using an Informix path keyed on driver column type codes or a generic
 * path keyed on java.sql.Types. Failures are reported in two independent ways: if
 * _v60ExceptionBehavior() is true an EGL message ID goes into SysVar.errorCode, and if
 * _throwSysFuncExceptions() is true an exception is also thrown. constructQuery builds a
 * WHERE-clause string from dictionary search values and touches no connection.
 */
package egl.io.sql;

import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.sql.DatabaseManager;
import com.ibm.javart.sql.DbConnection;
import com.ibm.javart.sql.Sql;
import com.informix.jdbc.IfmxResultSetMetaData;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.sql.DatabaseMetaData;
import java.sql.ResultSetMetaData;

/**
 * Every public function receives the calling program explicitly and reads its flags and run unit
 * on each call, so one library instance can serve callers with different exception settings.
 */
public final class SQLLib_Lib extends com.ibm.javart.resources.Program {
	private static final long serialVersionUID = 70L;

	/**
	 * Built in _constructSystemVariables rather than at declaration; SQL outcomes here are written
	 * through caller.egl__io__sql__SQLLib.sqlData and caller.egl__core__SysVar.sqlData, always
	 * both together.
	 */
	public egl.core.SqlData sqlData;

	/**
	 * The default schema (collection) of SQL statements, when set; a host
	 * stored procedure call names it to the host.
	 */
	public com.ibm.javart.StringValue currentSchema = new com.ibm.javart.StringItem("currentSchema", -2, "S;");

	/**
	 * Registers under the name "SQLLib" with the run unit; the two boolean arguments go to the
	 * Program constructor unchanged.
	 */
	public SQLLib_Lib(com.ibm.javart.resources.RunUnit runUnit) throws com.ibm.javart.JavartException {
		super("SQLLib", "SQLLib", runUnit, false, true);
	}

	/**
	 * The flags argument is not read; the only system variable created is the sqlData record.
	 */
	protected void _constructSystemVariables(int flags) throws com.ibm.javart.JavartException {
		sqlData = new egl.core.SqlData("sqlData", null, this, -2, "Tegl/core/sqldata;");
	}

	/**
	 * Connects to a named data source, or with "RESET" switches back to the default database; the
	 * retry values and reserved are read through getValue and passed as plain ints to the
	 * DatabaseManager.
	 */
	public void connect(
		com.ibm.javart.resources.Program caller,
		String dataSource,
		String dbUser,
		String dbPassword,
		com.ibm.javart.IntValue retryCount,
		com.ibm.javart.IntValue retryDelay,
		com.ibm.javart.IntValue reserved) throws com.ibm.javart.JavartException {
		
		Trace trace = caller._runUnit().getTrace();
		// Trace flag 128 is tested once per call, so every trace.put below is gated by this one
		// boolean.
		boolean tracing = trace.traceIsOn(128);
		if (tracing) {
			trace.put(" >>> connect to " + dataSource + " user " + dbUser);
		}
		
		DatabaseManager dbm = caller._runUnit().getDatabaseManager(caller);
		// A null dataSource throws NullPointerException here; after trimming, " reset " and
		// "Reset" both select the RESET branch.
		dataSource = dataSource.trim();
		DbConnection conn = null;

		if (dataSource.equalsIgnoreCase("RESET")) {
			// Connect to the default database
			try {
				// If this throws and the exception is not rethrown, conn stays null, so the
				// following null check also runs and EGL0509E overwrites the message ID recorded
				// in the catch.
				conn = dbm.getDefaultConnection(caller, retryCount.getValue(), retryDelay.getValue());
			} catch (com.ibm.javart.JavartException e) {
				if (tracing) {
					trace.put(" X-- connect RESET failed: error connecting to default database");
				}
				// The two caller flags are independent: errorCode may be set without a throw, and
				// a throw may happen without errorCode being set.
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue(e.getMessageID());
				}
				if (caller._throwSysFuncExceptions()) {
					throw e;
				}
			}
			// Reached both when getDefaultConnection returned null and when it threw without
			// rethrowing.
			if(conn == null) {
				if (tracing) {
					trace.put(" X-- connect RESET failed: no default database");
				}
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue("EGL0509E");
				}
				if (caller._throwSysFuncExceptions()) {
					com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0509E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0509E"), caller);
				}
			}
		} else {
			// A blank or all-space user or password becomes null, so the manager receives null
			// rather than "   ".
			if (dbUser != null && dbUser.trim().length() == 0) {
				dbUser = null;
			}
			if (dbPassword != null && dbPassword.trim().length() == 0) {
				dbPassword = null;
			}

			try {
				// The manager opens the connection; this method keeps no reference to it, and
				// later calls find it through the manager's current or named connections.
				dbm.connect(dataSource, dbUser, dbPassword, retryCount.getValue(), retryDelay.getValue(), reserved.getValue(), caller);
			} catch (javax.naming.NamingException e) {					
				if (tracing) {
					trace.put(" X-- connect failed: " + e);
				}
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue("EGL0505E");
				}
				if (caller._throwSysFuncExceptions()) {
					com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0505E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0505E", new Object[] {dataSource, e.getMessage()}), caller);
				}
			} catch (java.sql.SQLException e) {					
				if (tracing) {
					trace.put(" X-- connect failed: " + e);
				}
				if (caller._v60ExceptionBehavior()) {
					// Driver exceptions may carry no state or code; for example a null SQLState
					// and error code 0 are recorded as sqlstate "00000" and sqlcode -99999, so a
					// failure never leaves a zero sqlcode.
					String sqlState = e.getSQLState();
					if (sqlState == null) {
						sqlState = "00000"; 
					}
					int errorCode = e.getErrorCode();
					if (errorCode==0) {
						errorCode = -99999; 
					}
					// Each sqlca field is written to both sqlData records so that either view
					// shows the same failure; sqlwarn element 2 is blanked and sqlerrd element 3
					// (row count) is zeroed.
					caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(errorCode);
					caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(errorCode);
					caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
					caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);
					caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
					caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
					caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
					caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);

					caller.egl__core__SysVar.errorCode.setValue("EGL0505E");
				}
				if (caller._throwSysFuncExceptions()) {
					// The message text alone decides the ID: a message containing "No suitable
					// driver" raises EGL0506E, any other SQLException raises EGL0505E, both naming
					// the data source.
					if (e.getMessage() != null && e.getMessage().indexOf("No suitable driver") != -1) {
						com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0506E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0506E", new Object[] {dataSource, e.getMessage()}), caller);
					} else {
						com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0505E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0505E", new Object[] {dataSource, e.getMessage()}), caller);
					}
				}
			}
		}
		
		// Runs after both branches unless an earlier step threw.
		if (caller._v60ExceptionBehavior()) {
			caller.egl__core__SysVar.errorCode.setValue("00000000"); 
		} 
		if (tracing) {
			trace.put(" <-- connect");
		}	
	}

	/**
	 * Delegates to the seven-argument connect, passing its last argument in the retryDelay
	 * position and CommitControlKind.noAutoCommit in the reserved position.
	 */
	public void connect(
		com.ibm.javart.resources.Program caller,
		String dataSource,
		String dbUser,
		String dbPassword,
		com.ibm.javart.IntValue retryCount,
		com.ibm.javart.IntValue reserved) throws com.ibm.javart.JavartException {
			
		connect(
			caller, 
			dataSource, 
			dbUser, 
			dbPassword, 
			retryCount, 
			reserved,
			egl.io.sql.CommitControlKind.noAutoCommit);
		
	}
	
	public void connect(
		com.ibm.javart.resources.Program caller,
		String dataSource,
		String dbUser,
		String dbPassword,
		com.ibm.javart.IntValue retryCount) throws com.ibm.javart.JavartException {

		// IsolationLevelKind.default_ applies unless the caller runs in VAG compatibility mode.
		com.ibm.javart.IntValue reserved = egl.io.sql.IsolationLevelKind.default_;
		if (caller._vagCompatibility()) {
			// VGVar.sqlIsolationLevel 0 selects repeatableRead; any other value, such as 1,
			// selects serializableTransaction.
			if (caller.egl__vg__VGVar.sqlIsolationLevel.getValue(caller)==0) {
				reserved = egl.io.sql.IsolationLevelKind.repeatableRead;
			}
			else {
				reserved = egl.io.sql.IsolationLevelKind.serializableTransaction;
			}
		}
		
		// The chosen isolation value goes in the retryDelay position and
		// CommitControlKind.noAutoCommit in the reserved position of the seven-argument connect.
		connect(
			caller, 
			dataSource, 
			dbUser, 
			dbPassword, 
			retryCount, 
			reserved,
			egl.io.sql.CommitControlKind.noAutoCommit);
		
	}
	
	public void connect(
		com.ibm.javart.resources.Program caller,
		String dataSource,
		String dbUser,
		String dbPassword) throws com.ibm.javart.JavartException {

		// Same isolation choice as the five-argument overload: VAG compatibility with level 0
		// gives repeatableRead, otherwise serializableTransaction.
		com.ibm.javart.IntValue reserved = egl.io.sql.IsolationLevelKind.default_;
		if (caller._vagCompatibility()) {
			if (caller.egl__vg__VGVar.sqlIsolationLevel.getValue(caller)==0) {
				reserved = egl.io.sql.IsolationLevelKind.repeatableRead;
			}
			else {
				reserved = egl.io.sql.IsolationLevelKind.serializableTransaction;
			}
		}
		
		// DisconnectKind.explicit fills the retryCount position, the isolation value the
		// retryDelay position and CommitControlKind.noAutoCommit the reserved position.
		connect(
			caller, 
			dataSource, 
			dbUser, 
			dbPassword,
			egl.io.sql.DisconnectKind.explicit,
			reserved,
			egl.io.sql.CommitControlKind.noAutoCommit);
		
	}

	public void beginDatabaseTransaction(
		com.ibm.javart.resources.Program caller) throws com.ibm.javart.JavartException {
		
		// A null data source makes the two-argument form use the current connection, or the
		// default one.
		beginDatabaseTransaction(caller, null);
		
	}

	/**
	 * Starts a transaction by turning off auto-commit on a named connection, or on the current or
	 * default one when dataSource is null.
	 */
	public void beginDatabaseTransaction(
		com.ibm.javart.resources.Program caller,
		String dataSource) throws com.ibm.javart.JavartException {
		
		Trace trace = caller._runUnit().getTrace();
		boolean tracing = trace.traceIsOn(128);
		if (tracing) {
			trace.put(" >>> beginDatabaseTransaction " + dataSource);
		}
		
		java.sql.Connection conn = null;
		DbConnection dbConn = null;
		DatabaseManager dbManager = caller._runUnit().getDatabaseManager(caller);
			
		// A named source is trimmed and looked up only; unlike the null case, no default
		// connection is opened for it.
		if (dataSource != null) {
			dataSource = dataSource.trim();
			dbConn = dbManager.getConnection(dataSource);
		} else {
			// getConnection may open the default database, or throw EGL0509E itself when none
			// exists.
			dbConn = getConnection(caller);
		}
		// When the data source is named but not connected, dbConn is null; if no exception is
		// thrown here, the method returns without starting a transaction.
		if (dbConn == null) {
			// No connection available
			if (tracing) {
				trace.put(" X-- beginDatabaseTransaction failed: not connected");
			}
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("EGL0510E");
			}
			if (caller._throwSysFuncExceptions()) {
				com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0510E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0510E"), caller);
			}
			return;
		}
			
		// The DbConnection wraps a java.sql.Connection, and auto-commit is a JDBC setting on that
		// object.
		conn = dbConn.getConnection();

		// Turn off auto-commit so that a transaction is started
		try {
			// Auto-commit is changed only when on, so a second call while a transaction is open
			// leaves the connection as it is.
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}

			// Success
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("00000000"); 
			}
			if (tracing) { 
				trace.put(" <-- beginDatabaseTransaction");
			}
		} catch (java.sql.SQLException e) {
			// Failure
			if (tracing) {
				trace.put(" X-- beginDatabaseTransaction failed: " + e);
			}
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("EGL0502E");
			}
			// SQL failures raise EGL0502E with the driver message, SQLState and error code as its
			// three inserts.
			if (caller._throwSysFuncExceptions()) {
				com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0502E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0502E", new Object[] {e.getMessage(), e.getSQLState(), Integer.toString(e.getErrorCode())}), caller);
			}
		}
	}
				
	public void defineDatabaseAlias(
		com.ibm.javart.resources.Program caller,
		String alias,
		String dataSource) throws com.ibm.javart.JavartException {
		
		com.ibm.javart.sql.DatabaseManager databaseManager = caller._runUnit().getDatabaseManager(caller);
		// The alias is registered with the DatabaseManager without tracing, errorCode update or
		// error handling of its own.
		databaseManager.addAlias(alias, dataSource);
		
		return;
	}

	public void disconnect(
		com.ibm.javart.resources.Program caller) throws com.ibm.javart.JavartException {

		// A null name makes the two-argument form close the current connection.
		disconnect(caller, null);

	}
	
	/**
	 * Closes one connection and drops it from the manager; the trimmed name selects it, or the
	 * current connection when dataSource is null.
	 */
	public void disconnect(
		com.ibm.javart.resources.Program caller,
		String dataSource) throws com.ibm.javart.JavartException {

		Trace trace = caller._runUnit().getTrace();
		boolean tracing = trace.traceIsOn(128);
		if (tracing) {
			trace.put(" >>> disconnect " + dataSource);
		}

		DatabaseManager dbm = caller._runUnit().getDatabaseManager(caller);
		DbConnection conn;
		// With no current connection, or no connection of that name, nothing is closed and the
		// call still ends with success status.
		if (dataSource == null) {
			conn = dbm.getCurrentConnection();
		} else {
			conn = dbm.getConnection(dataSource.trim());
		}
		if (conn != null) {
			try {
				conn.close();
				// Runs only after close succeeded, so that the manager forgets the now-closed
				// connection.
				dbm.removeClosedConnections();
			} catch (java.sql.SQLException e) {					
				if (tracing) {
					trace.put(" X-- disconnect failed: " + e);
				}
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue("EGL0511E");
				}
				if (caller._throwSysFuncExceptions()) {
					// The message quotes "current" when no name was given, otherwise the argument
					// as passed, untrimmed; for example " db1 " appears as "' db1 '".
					if(dataSource == null) {
						dataSource = "current";
					}
					com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0511E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0511E", new Object[] {"'" + dataSource + "'", e.getMessage()}), caller);
				}
			}
		}

		if (caller._v60ExceptionBehavior()) {
			caller.egl__core__SysVar.errorCode.setValue("00000000"); 
		} 
		if (tracing) {
			trace.put(" <-- disconnect");
		}
	}
	
	public void disconnectAll(
			com.ibm.javart.resources.Program caller) throws com.ibm.javart.JavartException {

			Trace trace = caller._runUnit().getTrace();
			boolean tracing = trace.traceIsOn(128);
			if (tracing) {
				trace.put(" >>> disconnectAll");
			}

			DatabaseManager dbm = caller._runUnit().getDatabaseManager(caller);
			try {
				// The manager closes every connection it holds; one SQLException from it yields
				// EGL0511E with "'all'" as the name insert.
				dbm.disconnectAll();
			} catch (java.sql.SQLException e) {					
				if (tracing) {
					trace.put(" X-- disconnectAll failed: " + e);
				}
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue("EGL0511E");
				}
				if (caller._throwSysFuncExceptions()) {
					com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0511E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0511E", new Object[] {"'all'", e.getMessage()}), caller);
				}
			}

			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("00000000"); 
			} 
			if (tracing) {
				trace.put(" <-- disconnectAll");
			}
		}
	
	/**
	 * Copies the product name and version of the current or default database into the caller's two
	 * character variables.
	 */
	public void queryCurrentDatabase(
		com.ibm.javart.resources.Program caller,
		com.ibm.javart.CharValue name,
		com.ibm.javart.CharValue version) throws com.ibm.javart.JavartException {
		
		Trace trace = caller._runUnit().getTrace();
		boolean tracing = trace.traceIsOn(128);
		if (tracing) { 
			trace.put(" >>> queryCurrentDatabase");
		}
		
		try {
			// May open the default database when none is current; any exception getConnection
			// throws leaves this method unhandled.
			DbConnection conn = getConnection(caller);
			if (conn != null) {
				DatabaseMetaData dbmd = conn.getMetaData();
				// Assign.run converts the Java strings into the caller's CharValue targets.
				com.ibm.javart.operations.Assign.run(caller, name, dbmd.getDatabaseProductName());
				com.ibm.javart.operations.Assign.run(caller, version, dbmd.getDatabaseProductVersion());
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue("00000000"); 
				} 
				if (tracing) { 
					trace.put(" <-- queryCurrentDatabase");
				}
			} else {
				if (tracing) {
					trace.put(" X-- queryCurrentDatabase failed: not connected");
				}
				if (caller._v60ExceptionBehavior()) {
					caller.egl__core__SysVar.errorCode.setValue("EGL0510E");
				}
				if (caller._throwSysFuncExceptions()) {
					com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0510E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0510E"), caller);
				}
			}
		} catch (java.sql.SQLException e) {
			if (tracing) {
				trace.put(" X-- queryCurrentDatabase failed: " + e);
			}
			// A metadata failure is reported as EGL0505E with "current" as the data source insert.
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("EGL0505E");
			}
			if (caller._throwSysFuncExceptions()) {
				com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0505E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0505E", new Object[] {"current", e.getMessage()}), caller);
			}
		}
	}
	
	/**
	 * Returns the current connection, or opens the default database with explicit disconnect and
	 * default isolation; callers include beginDatabaseTransaction, queryCurrentDatabase, loadTable
	 * and unloadTable.
	 */
	private DbConnection getConnection(Program caller) throws com.ibm.javart.JavartException {
		DatabaseManager dbManager = caller._runUnit().getDatabaseManager(caller);

		// Ensure we have a connection to the database
		DbConnection currentConnection = dbManager.getCurrentConnection();
		if (currentConnection == null) {
			currentConnection = dbManager.getDefaultConnection(caller, Sql.DISCONNECT_EXPLICIT, Sql.TX_DEFAULT);
		}
		if (currentConnection == null) {
			// This throw does not check the caller's exception flags, unlike the public functions.
			com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0509E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0509E"), caller);
		}

		return currentConnection;
	}
	
	/**
	 * Makes an already open connection the current one; nothing is opened here.
	 */
	public void setCurrentDatabase(
		com.ibm.javart.resources.Program caller,
		String dataSourceName) throws com.ibm.javart.JavartException {

		// A null name throws NullPointerException; the name is trimmed before tracing and lookup,
		// so " db1 " selects "db1".
		dataSourceName = dataSourceName.trim();
		
		Trace trace = caller._runUnit().getTrace();
		boolean tracing = trace.traceIsOn(128);
		if (tracing) {
			trace.put(" >>> setCurrentDatabase " + dataSourceName);
		}		

		DatabaseManager dbm = caller._runUnit().getDatabaseManager(caller);		
		DbConnection conn = dbm.getConnection(dataSourceName);
		if(conn != null) {
			// Later calls that use the current connection, such as disconnect with no name or
			// getConnection, now act on this one.
			dbm.setCurrentConnection(conn);
		} else {
			if (tracing) {
				trace.put(" X-- setCurrentDatabase failed: no such connection");
			}
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("EGL0512E");
			}
			if (caller._throwSysFuncExceptions()) {
				com.ibm.javart.util.JavartUtil.throwV60HandleableRuntimeException("EGL0512E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0512E", new Object[] {dataSourceName}), caller);
			}
		}

		if (caller._v60ExceptionBehavior()) {
			caller.egl__core__SysVar.errorCode.setValue("00000000"); 
		} 
		if (tracing) {
			trace.put(" <-- setCurrentDatabase");
		}
	}
	
	/**
	 * Loads the rows of a delimited file into a table. Informix connections insert the rows
	 * as one batch; other databases insert them one at a time.
	 */	
	public void loadTable(
		com.ibm.javart.resources.Program caller,
		String fileName,
		String tableDef) throws com.ibm.javart.JavartException {
		
		// A null delimiter makes the four-argument form use the property value or "|".
		loadTable(caller, fileName, tableDef, null);

	}
	
	/**
	 * Resolves the connection and delimiter, then hands the work to the Informix or generic
	 * loader; all failures from either loader are reported here.
	 */
	public void loadTable(
			com.ibm.javart.resources.Program caller,
			String fileName,
			String tableDef,
			String delimiter) throws com.ibm.javart.JavartException {
			
		Trace trace = caller._runUnit().getTrace();
		boolean tracing = trace.traceIsOn(128);
		if (tracing) { 
			trace.put(" >>> loadTable( '" + fileName + "', '" + tableDef + "', '" + delimiter + "' )");
		}
			
		// Get the database connection
		DbConnection dbConn = getConnection(caller);
		
		// Set the default delimiter
		if (delimiter == null || delimiter.length() == 0) {
			// An empty or null delimiter argument falls back first to the run unit property
			// vgj.default.databaseDelimiter, then to "|"; only its first character is used later,
			// so "||" acts like "|".
			delimiter = caller._runUnit().getProperties().get("vgj.default.databaseDelimiter");
			if (delimiter == null || delimiter.length() == 0) {
				delimiter = "|";
			}
		}
		
		// Execute the query
		try {
			
			// Informix connections use driver-specific handling
			if (caller._dbms() == Sql.DBMS_INFORMIX) {
				// The branch depends on the caller's DBMS setting, not on the class of the
				// connection; the Informix loader casts the statement to Informix driver types.
				loadTableInformix(caller, fileName, tableDef, delimiter, dbConn.getConnection());
			} else {
				loadTableGeneric(caller, fileName, tableDef, delimiter, dbConn.getConnection());
			}

		} catch (java.sql.SQLException e) {
			// Same defaults as connect: a null SQLState becomes "00000" and error code 0 becomes
			// -99999.
			String sqlState = e.getSQLState();
			if (sqlState == null) {
				sqlState = "00000"; 
			}
			int errorCode = e.getErrorCode();
			if (errorCode==0) {
				errorCode = -99999; 
			}
			if (tracing) {
				trace.put(" X-- loadTable failed  sqlState(" + sqlState + ')' + "  sqlCode(" + errorCode + ')');
				trace.put("     Message <" + e.getMessage() + ">");
				java.sql.SQLException nextE = e.getNextException();
				while (nextE != null) {
					trace.put("   Next exception");
					trace.put("     Message <" + nextE.getMessage() + ">");
					trace.put("     sqlState(" + nextE.getSQLState() + ") sqlCode (" + nextE.getErrorCode() + ')');
					nextE = nextE.getNextException();
				}
			}
			// sqlerrd element 3 is zeroed because the loader's row count is not written when it
			// fails.
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(errorCode);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(errorCode);
				caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);
				caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
				caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);

				caller.egl__core__SysVar.errorCode.setValue("EGL0513E");
			}
			if (caller._throwSysFuncExceptions()) {
				String message = com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0513E", new Object[] {"loadTable", e.getMessage()});
				// This unqualified SQLException is the EGL exception record of this package, not
				// java.sql.SQLException, which is written out in full everywhere else here.
				SQLException sqlException = new SQLException("SQLException", null, caller);
				sqlException.message.setValue(message);
				sqlException.sqlCode.setValue(errorCode);
				sqlException.sqlState.setValue(sqlState);
				sqlException.messageID.setValue("EGL0513E");
				// Thrown from inside a catch block, so the following catch for Exception does not
				// intercept it.
				throw sqlException.exception();
			}

		} catch (Exception e) {
			// Non-SQL failures land here, for example a missing file, a NumberFormatException from
			// a numeric column or an IllegalArgumentException from a date value, all as EGL0514E.
			if (tracing) {
				trace.put(" X-- loadTable failed: " + e);
			}
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("EGL0514E");
			}
			if (caller._throwSysFuncExceptions()) {
				com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0514E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0514E", new Object[] {"loadTable", e.getMessage()}), caller);
			}
		}
		
		if (tracing) { 
			trace.put(" <-- loadTable");
		}
	}

	/**
	 * Load a data set into the table by using batched Informix inserts.
	 */
	private void loadTableInformix(
		com.ibm.javart.resources.Program caller,
		String fileName,
		String tableDef,
		String delimiter,
		java.sql.Connection conn) throws java.sql.SQLException, Exception {
		
		// Get the table name for the INTO clause
		String tableDefLC = tableDef.toLowerCase();
		// tableDef is expected in the form "insert into name (columns)"; the lowercase copy only
		// finds "into", while the name is cut from the original text so its case is kept.
		String INTO = "into";
		int tableIdIndex = tableDefLC.indexOf(INTO);
		int C = tableDef.indexOf("(");
		int P = tableDef.lastIndexOf(")");
		String tableName;
		if (C != -1) {
			// Example: "insert into orders (id, qty)" has "into" at 7 and "(" at 19, so the name
			// is substring(11, 19).trim(), giving "orders".
			tableName = tableDef.substring(tableIdIndex + INTO.length(),C).trim();
		} else {
			tableName = tableDef.substring(tableIdIndex + INTO.length()).trim();
		}
		
		// Get the column list, if any
		String columnList = null;
		if (C != -1) {
			// Text between the first "(" and the last ")"; for the example above it is "id, qty".
			columnList = tableDef.substring(C + 1, P).trim();
		}
		
		// Build the SQL statement
		java.sql.Statement stmt = conn.createStatement();
		// The query runs only for its column metadata; without a column list every column of the
		// table is selected.
		java.sql.ResultSet rs = stmt.executeQuery("select " + (columnList != null ? columnList : "*") + " from " + tableName);
		java.sql.ResultSetMetaData rsmd = rs.getMetaData();
		// Column names come from the metadata, not from tableDef; two columns id and qty give
		// "insert into orders (id,qty) values (?,?)".
		StringBuffer buf = new StringBuffer("insert into " + tableName + " (");
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			buf.append(rsmd.getColumnName(i));
			if (i < rsmd.getColumnCount()) {
				buf.append(",");
			}
		}
		buf.append(") values (");
		for (int i = 1; i <= rsmd.getColumnCount(); i++) {
			buf.append("?");
			if (i < rsmd.getColumnCount()) {
				buf.append(",");
			}
		}
		buf.append(")");
		// The select's result set can be closed at once because column types are read later from
		// the prepared insert's metadata.
		rs.close();
		stmt.close();
		java.sql.PreparedStatement pstmt = conn.prepareStatement(buf.toString());

		// Open the input stream

		java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(fileName));
		// Get the directory containing the file, to specify as the base path for opening
		// inputstream binaries
		File f = new File(fileName);
		// Example: "data/orders.unl" gives "data" plus the separator; a bare file name has no
		// parent and gives "".
		String tmpdir = f.getParent();
		if (tmpdir != null) {
			tmpdir += java.io.File.separator;
		} else {
			tmpdir = "";
		}
		// The tokenizer reads from the same reader, so the mark/reset calls below must stay in
		// step with it.
		StreamStringTokenizer tokenizer = new StreamStringTokenizer(in, null, tmpdir, delimiter.charAt(0));

		String e = null;
		byte[] buffer = null;
		// Marks before each row so that the one-character end-of-file probe can be undone.
		in.mark(1);
		// The Informix casts need the Informix JDBC driver; with another driver they throw
		// ClassCastException, which loadTable reports as EGL0514E.
		com.informix.jdbc.IfmxPreparedStatement ifxPStmt = (com.informix.jdbc.IfmxPreparedStatement) pstmt;
		com.informix.jdbc.IfmxResultSetMetaData ifxMetaData;
		ifxMetaData = (com.informix.jdbc.IfmxResultSetMetaData) pstmt.getMetaData();
		// read() returns -1 only at end of file; otherwise reset() puts the character back before
		// the tokenizer reads the row.
		while (in.read() != -1) {
			// We are creating a batch, NOT executing
			in.reset();
			for (int i = 1; i <= ifxMetaData.getColumnCount(); i++) {
				// Informix column type codes
				int type = ifxMetaData.getIfxColumnType(i);
				// Columns for which ifx_type_impexp returns true are bound as strings with driver
				// type 46, whatever their own type code.
				if (ifx_type_impexp(ifxMetaData,i)) {
					ifxPStmt.setString(i, tokenizer.nextString(), 46);
				} else {
					switch (type) {
					// Type code 11 is bound from raw bytes rather than a string.
					case 11 :
						buffer = tokenizer.nextBytes();
						ifxPStmt.setBytes(i, buffer);
						break;
					// Codes 7, 10 and 14 share one string binding with driver type 13.
					case 7 :
					case 10 :
					case 14 :
						e = tokenizer.nextString();
						ifxPStmt.setString(i, e, 13);
						break;
					// Only code 12 binds SQL NULL for an absent token here; other string codes
					// pass the token, null or not, straight to setString.
					case 12 :
						e = tokenizer.nextString();
						if (e==null) {
							ifxPStmt.setNull(i, type);
						}
						else {
							ifxPStmt.setString(i, e);
						}
						break;
					default :
						ifxPStmt.setString(i, tokenizer.nextString());
						break;
					}
				}
			}
			// Verify that the extra column was indeed from the trailing record delimiter
			e = tokenizer.nextString();
			// Example with three columns and "|": "a|b|c|" leaves only the empty trailing token,
			// while "a|b|c|d|" leaves "d" and fails the load with code -846; the trim makes a
			// token of spaces count as empty.
			if (e != null && e.trim().length() > 0) {
				// Too many columns on line
				throw new java.sql.SQLException("", "00000", -846);
			}
			// Moves the tokenizer past the rest of the line before the next row starts.
			tokenizer.nextLine();
			// The row is only queued here; nothing reaches the table until executeBatch after the
			// whole file has been read.
			pstmt.addBatch();
			// Re-marks at the start of the next line for the next end-of-file probe.
			in.mark(1);
		}

		// Execute the batch
		int[] rowCounts = ifxPStmt.executeBatch();
		
		// Clean up
		pstmt.close();
		in.close();
		
		// Successful
		caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(0);
		// Success values go to both sqlData records, matching the failure path in loadTable.
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(0);
		caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("00000");
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("00000");
		caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
		// Only positive counts are summed, so negative JDBC codes such as SUCCESS_NO_INFO (-2) add
		// nothing; {1, 1, -2} gives 2.
		int rc = 0;
		for (int i = 0; i < rowCounts.length; i++) {
			if (rowCounts[i] > 0) {
				rc += rowCounts[i];
			}
		}
		// sqlerrd element 3 receives the number of rows inserted.
		caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(rc);
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(rc);
		// errorCode is reset only under _v60ExceptionBehavior, while sqlca is set regardless.
		if (caller._v60ExceptionBehavior()) {
			caller.egl__core__SysVar.errorCode.setValue("00000000"); 
		}
	}
	
	/**
	 * Decides from Informix metadata which columns get driver type 46 for load and unload;
	 * metadata from any other driver gives false for every column.
	 */
	private static boolean ifx_type_impexp (ResultSetMetaData rsmd, int col)
	throws java.sql.SQLException {
		// This instanceof test keeps the cast below from failing on non-Informix metadata.
		if (rsmd instanceof IfmxResultSetMetaData) {
			com.informix.jdbc.IfmxResultSetMetaData ifxrsmd = (com.informix.jdbc.IfmxResultSetMetaData)rsmd;
			switch (ifxrsmd.getIfxColumnType(col)) {
				case 19 :
				case 20 :
				case 21 :
				case 22 :
					return true;
				case 40 :
					// Code 40 qualifies unless its extended id is 1.
					if (ifxrsmd.getColumnExtendedId(col)!=1){   
						return true;
					}
					break;
				case 41 :
					// Code 41 qualifies unless its extended id is 5; other codes, including 40 or
					// 41 with those ids, fall through to false.
					if (ifxrsmd.getColumnExtendedId(col)!=5){   
						return true;
					}
					break;
			}
		}
		return false;
	}
	
	/**
	 * Loads the file one row at a time through executeUpdate, choosing each binding from the
	 * java.sql.Types code of the column.
	 */
	private void loadTableGeneric(
			com.ibm.javart.resources.Program caller,
			String fileName,
			String tableDef,
			String delimiter,
			java.sql.Connection conn) throws java.sql.SQLException, Exception {
			
			// Get the table name for the INTO clause
			String tableDefLC = tableDef.toLowerCase();
			// Table name and column list are parsed exactly as in loadTableInformix; "insert into
			// orders (id, qty)" gives "orders" and "id, qty".
			String INTO = "into";
			int tableIdIndex = tableDefLC.indexOf(INTO);
			int C = tableDef.indexOf("(");
			int P = tableDef.lastIndexOf(")");
			String tableName;
			if (C != -1) {
				tableName = tableDef.substring(tableIdIndex + INTO.length(),C).trim();
			} else {
				tableName = tableDef.substring(tableIdIndex + INTO.length()).trim();
			}
			
			// Get the column list, if any
			String columnList = null;
			if (C != -1) {
				columnList = tableDef.substring(C + 1, P).trim();
			}
			
			// Build the SQL statement
			java.sql.Statement stmt = conn.createStatement();
			// The result set stays open until after the row loop because its metadata drives every
			// column binding.
			java.sql.ResultSet rs = stmt.executeQuery("select " + (columnList != null ? columnList : "*") + " from " + tableName);
			java.sql.ResultSetMetaData rsmd = rs.getMetaData();
			StringBuffer buf = new StringBuffer("insert into " + tableName + " (");
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				buf.append(rsmd.getColumnName(i));
				if (i < rsmd.getColumnCount()) {
					buf.append(",");
				}
			}
			buf.append(") values (");
			for (int i = 1; i <= rsmd.getColumnCount(); i++) {
				buf.append("?");
				if (i < rsmd.getColumnCount()) {
					buf.append(",");
				}
			}
			buf.append(")");
			// Unlike the Informix path, the insert is prepared while the select's result set is
			// still open.
			java.sql.PreparedStatement pstmt = conn.prepareStatement(buf.toString());

			// Open the input stream
	
			java.io.BufferedReader in = new java.io.BufferedReader(new java.io.FileReader(fileName));
			// Get the directory containing the file, to specify as the base path for opening
			// inputstream binaries
			File f = new File(fileName);
			String tmpdir = f.getParent();
			if (tmpdir != null) {
				tmpdir += java.io.File.separator;
			} else {
				tmpdir = "";
			}
			// Only the first delimiter character reaches the tokenizer.
			StreamStringTokenizer tokenizer = new StreamStringTokenizer(in, null, tmpdir, delimiter.charAt(0));

			String e = null;
			byte[] buffer = null;
			Object[] ret = null;
			// Holds the readers and input streams bound for the current row; they stay open until
			// executeUpdate has read them.
			java.util.List iter = new java.util.ArrayList();
			int countTotal = 0;
			// Same one-character end-of-file probe as the Informix loader: mark, read, then reset.
			in.mark(1);
			while (in.read() != -1) {
				// We are going to execute the statement
				in.reset();
				
				// If we have stream DataTypes, need to close them first
				if (!iter.isEmpty()) {
					// Streams of the previous row are closed only now, after its executeUpdate
					// finished with them.
					java.util.Iterator iterator=iter.iterator();
					while(iterator.hasNext()) {
						Object obj = iterator.next();
						if (obj instanceof java.io.Reader) {
							((java.io.Reader) obj).close();
						} else {
							((java.io.InputStream) obj).close();
						}
					}
					// Cleared so the list never holds streams from more than one row.
					iter.clear();
				}
				
				// Go through each column for this record
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					// Types come from the select's metadata; a column whose code has no case of
					// its own uses the string default.
					int type = rsmd.getColumnType(i);
					switch (type) {
					// A null from nextBytes binds SQL NULL, and so does every null token in this
					// switch.
					case java.sql.Types.BINARY :
					case java.sql.Types.VARBINARY :
						buffer = tokenizer.nextBytes();
						if (buffer==null) {
							pstmt.setNull(i, type);
						}
						else {	
							pstmt.setBytes(i, buffer);
						}
						break;
					case java.sql.Types.BIT :
					case java.sql.Types.BOOLEAN :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							// Boolean(String) is true only for "true" in any case; "TRUE" gives
							// true, while "1" or "yes" give false.
							pstmt.setBoolean(i, (new Boolean(e)).booleanValue());
						}
						break;
					case java.sql.Types.TINYINT :
						buffer = tokenizer.nextBytes();
						if (buffer==null) {
							pstmt.setNull(i, type);
						}
						else {
							// Only the first byte of the token is bound; a longer byte sequence is
							// cut to one.
							pstmt.setByte(i, buffer[0]);
						}
						break;
					case java.sql.Types.SMALLINT :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							// Numeric tokens are parsed with the Java wrapper types; "12a" throws
							// NumberFormatException, which loadTable reports as EGL0514E.
							pstmt.setShort(i, (new Short(e)).shortValue());
						}
						break;
					case java.sql.Types.INTEGER :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setInt(i, (new Integer(e)).intValue());
						}
						break;
					case java.sql.Types.BIGINT :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setLong(i, (new Long(e)).longValue());
						}
						break;
					case java.sql.Types.REAL :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setFloat(i, (new Float(e)).floatValue());
						}
						break;
					case java.sql.Types.FLOAT :
					case java.sql.Types.DOUBLE :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setDouble(i, (new Double(e)).doubleValue());
						}
						break;
					// BigDecimal accepts both plain and exponent text, so "1E+3" and "1000" load
					// the same value.
					case java.sql.Types.DECIMAL :
					case java.sql.Types.NUMERIC :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setBigDecimal(i, new java.math.BigDecimal(e));
						}
						break;
					case java.sql.Types.CHAR :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setString(i, e);
						}
						break;
					case java.sql.Types.VARCHAR :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setString(i, e);
						}
						break;
					case java.sql.Types.LONGVARCHAR :
						// For long and large-object columns the tokenizer returns a stream and its
						// length in a two-element array.
						Object[] retData = tokenizer.nextReader();
						if (retData == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setCharacterStream(i, (Reader)retData[0], ((Integer)retData[1]).intValue());
							// Recorded so the stream is closed after this row's update rather than
							// left open.
							iter.add(retData[0]);
						}
						break;
					case java.sql.Types.LONGVARBINARY :
						Object[] retBinaryData = tokenizer.nextInputStream();
						if (retBinaryData == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setBinaryStream(i, (InputStream)retBinaryData[0], ((Integer)retBinaryData[1]).intValue());
							iter.add(retBinaryData[0]);
						}
						break;
					// Date.valueOf needs yyyy-mm-dd, Time.valueOf hh:mm:ss and Timestamp.valueOf
					// yyyy-mm-dd hh:mm:ss[.f]; other text throws IllegalArgumentException,
					// reported as EGL0514E.
					case java.sql.Types.DATE :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setDate(i, java.sql.Date.valueOf(e));
						}
						break;
					case java.sql.Types.TIME :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setTime(i, java.sql.Time.valueOf(e));
						}
						break;
					case java.sql.Types.TIMESTAMP :
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setTimestamp(i, java.sql.Timestamp.valueOf(e));
						}
						break;
					// BLOB columns are fed from a binary stream, like LONGVARBINARY.
					case java.sql.Types.BLOB :
						Object[] retBlobData = tokenizer.nextInputStream();
						if (retBlobData == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setBinaryStream(i, (InputStream)retBlobData[0], ((Integer)retBlobData[1]).intValue());
							iter.add(retBlobData[0]);
						}
						break;
					case java.sql.Types.CLOB :
						Object[] retClobData = tokenizer.nextReader();
						if (retClobData == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setCharacterStream(i, (Reader)retClobData[0], ((Integer)retClobData[1]).intValue());
							iter.add(retClobData[0]);
						}
						break;
					// These codes have no special handling and share the string default.
					case java.sql.Types.ARRAY :
					case java.sql.Types.DISTINCT :
					case java.sql.Types.NULL :
					case java.sql.Types.OTHER :
					case java.sql.Types.REF :
					case java.sql.Types.STRUCT :
					case java.sql.Types.JAVA_OBJECT :
					default :
						// default to string...
						e = tokenizer.nextString();
						if (e == null) {
							pstmt.setNull(i, type);
						} else {
							pstmt.setString(i, e);
						}
					}
				}
				// Verify that the extra column was indeed from the trailing record delimiter
				e = tokenizer.nextString();
				// Same too-many-columns check as the Informix loader, failing with code -846.
				if (e != null && e.trim().length() > 0) {
					// Too many columns on line
					throw new java.sql.SQLException("", "00000", -846);
				}
				tokenizer.nextLine();
				// Each row is inserted right away, so rows before a failing line are already in
				// the table unless the connection is in a transaction that is rolled back.
				countTotal += pstmt.executeUpdate();
				// Marks the start of the next line for the end-of-file probe.
				in.mark(1);
			}
			
			// Close any streams
			if (!iter.isEmpty()) {
				// Closes the streams of the last row, which no later iteration reaches.
				java.util.Iterator iterator=iter.iterator();
				while(iterator.hasNext()) {
					Object obj = iterator.next();
					if (obj instanceof java.io.Reader) {
						((java.io.Reader) obj).close();
					} else {
						((java.io.InputStream) obj).close();
					}
				}
				iter.clear();
			}

			// Clean up
			rs.close();
			// The select's statement and result set were held open for their metadata and are
			// closed only now.
			stmt.close();
			pstmt.close();
			in.close();
			
			// Successful
			caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(0);
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(0);
			caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("00000");
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("00000");
			caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
			// sqlerrd element 3 receives the sum of executeUpdate counts for every row.
			caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(countTotal);
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(countTotal);
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("00000000"); 
			}
		}
		
	public void unloadTable(
		com.ibm.javart.resources.Program caller,
		String fileName,
		String selectStmt) throws com.ibm.javart.JavartException {
		
		// A null delimiter makes the four-argument form use the property value or "|".
		unloadTable(caller, fileName, selectStmt, null);
		
	}

	/**
	 * Writes the rows of an arbitrary select statement to a delimited file, with the same
	 * delimiter defaults and error reporting as loadTable.
	 */
	public void unloadTable(
		com.ibm.javart.resources.Program caller,
		String fileName,
		String selectStmt,
		String delimiter) throws com.ibm.javart.JavartException {

		Trace trace = caller._runUnit().getTrace();
		boolean tracing = trace.traceIsOn(128);
		// The trace shows the delimiter as passed, before any default is applied.
		if (tracing)  
			{ trace.put(" >>> unloadTable( '" + fileName + "', '" + selectStmt + "', '" + delimiter + "' )");
 
		}
		
		// Get the database connection
		DbConnection dbConn = getConnection(caller);
		
		// Set the default delimiter
		if (delimiter == null || delimiter.length() == 0) {
			// Same fallback as loadTable: the vgj.default.databaseDelimiter property, then "|".
			delimiter = caller._runUnit().getProperties().get("vgj.default.databaseDelimiter");
			if (delimiter == null || delimiter.length() == 0) {
				delimiter = "|";
			}
		}
		
		// Execute the query
		try {

			// Informix connections use driver-specific handling
			if (caller._dbms() == Sql.DBMS_INFORMIX) {
				// As in loadTable, the caller's DBMS setting chooses the path.
				unloadTableInformix(caller, fileName, selectStmt, delimiter, dbConn.getConnection());
			} else {
				unloadTableGeneric(caller, fileName, selectStmt, delimiter, dbConn.getConnection());
			}
			
		} catch (java.sql.SQLException e) {
			// A null SQLState becomes "00000" and error code 0 becomes -99999, as in the other SQL
			// failure paths.
			String sqlState = e.getSQLState();
			if (sqlState == null) {
				sqlState = "00000"; 
			}
			int errorCode = e.getErrorCode();
			if (errorCode==0) {
				errorCode = -99999; 
			}
			if (tracing) {
				trace.put(" X-- unloadTable failed  sqlState(" + sqlState + ')' + "  sqlCode(" + errorCode + ')');
				trace.put("     Message <" + e.getMessage() + ">");
				java.sql.SQLException nextE = e.getNextException();
				while (nextE != null) {
					trace.put("   Next exception");
					trace.put("     Message <" + nextE.getMessage() + ">");
					trace.put("     sqlState(" + nextE.getSQLState() + ") sqlCode (" + nextE.getErrorCode() + ')');
					nextE = nextE.getNextException();
				}
			}
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(errorCode);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(errorCode);
				caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue(sqlState);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue(sqlState);
				caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
				caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
				caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);

				caller.egl__core__SysVar.errorCode.setValue("EGL0513E");
			}
			if (caller._throwSysFuncExceptions()) {
				String message = com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0513E", new Object[] {"unloadTable", e.getMessage()});
				
				SQLException sqlException = new SQLException("SQLException", null, caller);
				sqlException.message.setValue(message);
				sqlException.sqlCode.setValue(errorCode);
				sqlException.sqlState.setValue(sqlState);
				sqlException.messageID.setValue("EGL0513E");
				// Thrown inside the catch, so the Exception catch below does not handle it.
				throw sqlException.exception();
			}

		} catch (Exception e) {
			// File and other non-SQL failures are reported as EGL0514E naming unloadTable.
			if (tracing) {
				trace.put(" X-- unloadTable failed: " + e);
			}
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("EGL0514E");
			}
			if (caller._throwSysFuncExceptions()) {
				com.ibm.javart.util.JavartUtil.throwRuntimeException("EGL0514E", com.ibm.javart.util.JavartUtil.errorMessage(caller, "EGL0514E", new Object[] {"unloadTable", e.getMessage()}), caller);
			}
		}
		
		if (tracing) { 
			trace.put(" <-- unloadTable");
		}
	}

	/**
	 * Exports rows through the Informix driver, asking it to return selected column types as type
	 * 46 so they are written in the driver's own text form.
	 */
	private void unloadTableInformix(
		com.ibm.javart.resources.Program caller,
		String fileName,
		String selectStmt,
		String delimiter,
		java.sql.Connection conn) throws java.sql.SQLException, Exception {
		
		// Execute the statement
		java.sql.PreparedStatement pstmt = conn.prepareStatement(selectStmt);
		// Requires the Informix JDBC driver; another driver makes this cast throw
		// ClassCastException.
		com.informix.jdbc.IfmxPreparedStatement ips = (com.informix.jdbc.IfmxPreparedStatement) pstmt;
		ResultSetMetaData rsmd = pstmt.getMetaData();
		com.informix.jdbc.IfmxResultSetMetaData metaData = (com.informix.jdbc.IfmxResultSetMetaData) rsmd;
		// Bind types must be set before executeQuery so the driver returns those columns in the
		// chosen form.
		for (int i = 1; i <= metaData.getColumnCount(); i++) {
			if (ifx_type_impexp(metaData,i)) {
				ips.setBindColIfxType(i, 46);
			} 
		}
		// The query runs before the output file is opened, so a failing select leaves the file
		// untouched.
		com.informix.jdbc.IfmxResultSet ifxRS = ips.executeQuery();
			
		// Open the output stream
		java.io.BufferedWriter out = new java.io.BufferedWriter(new java.io.FileWriter(fileName));
		// Get the directory containing the file, to specify as the base path for opening
		// inputstream binaries
		File f = new File(fileName);
		String tmpdir = f.getParent();
		if (tmpdir != null) {
			tmpdir += java.io.File.separator;
		} else {
			tmpdir = "";
		}
		// No reader is given because the tokenizer only writes here.
		StreamStringTokenizer tokenizer = new StreamStringTokenizer(null, out, tmpdir, delimiter.charAt(0));
		String e = null;
		// Each row becomes one line: one token per column, then the line ending from nextLine.
		while (ifxRS.next()) {
			for (int i = 1; i <= metaData.getColumnCount(); i++) {
				// Informix column type codes
				int type = metaData.getIfxColumnType(i);
				// Columns that got type 46 above keep their own code here and are written by the
				// default branch through getString.
				switch (type) {
					case 11 :
						tokenizer.nextBytes(ifxRS.getBytes(i));
						break;
					case 7 :
					case 10 :
					case 14 :
						// Codes 7, 10 and 14 use the driver's unload string rather than getString.
						e = ifxRS.getUnloadString(i);
						tokenizer.nextString(e);
						break;
					default :
						tokenizer.nextString(ifxRS.getString(i));
						break;
				}
			}
			// The delimiter is passed again so that the end of the row can be written with it.
			tokenizer.nextLine(delimiter);
		}
		
		// Clean up and close the file
		out.close();
		// The file is closed first, so its contents are complete even if closing the result set or
		// statement fails.
		ifxRS.close();
		ips.close();
		
		// Successful
		caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(0);
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(0);
		caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("00000");
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("00000");
		caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
		// No row count is recorded on unload; sqlerrd element 3 is set to 0 even after rows were
		// written.
		caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
		caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
		if (caller._v60ExceptionBehavior()) {
			caller.egl__core__SysVar.errorCode.setValue("00000000"); 
		}
	}	

	/**
	 * Exports rows with the standard JDBC getters, converting each value to text or bytes by its
	 * java.sql.Types code.
	 */
	private void unloadTableGeneric(
			com.ibm.javart.resources.Program caller,
			String fileName,
			String selectStmt,
			String delimiter,
			java.sql.Connection conn) throws java.sql.SQLException, Exception {
			
			// Execute the statement
			java.sql.PreparedStatement pstmt = conn.prepareStatement(selectStmt);
			// Column types are read from the statement's metadata before the query runs.
			java.sql.ResultSetMetaData rsmd = pstmt.getMetaData();
			java.sql.ResultSet rs = pstmt.executeQuery();
				
			// Open the output stream
			java.io.BufferedWriter out = new java.io.BufferedWriter(new java.io.FileWriter(fileName));
			// Get the directory containing the file, to specify as the base path for opening
			// inputstream binaries
			File f = new File(fileName);
			String tmpdir = f.getParent();
			if (tmpdir != null) {
				tmpdir += java.io.File.separator;
			} else {
				tmpdir = "";
			}
			// Only the first delimiter character reaches the tokenizer.
			StreamStringTokenizer tokenizer = new StreamStringTokenizer(null, out, tmpdir, delimiter.charAt(0));
			byte buffer = 0x00;
			
			while (rs.next()) {
				for (int i = 1; i <= rsmd.getColumnCount(); i++) {
					// Conversions here match what loadTableGeneric parses, so an unloaded file can
					// be loaded back.
					int type = rsmd.getColumnType(i);
					switch (type) {
					case java.sql.Types.BINARY :
					case java.sql.Types.VARBINARY :
						tokenizer.nextBytes(rs.getBytes(i));
						break;
					// Columns of type NULL are written from getString like text columns.
					case java.sql.Types.NULL :
						tokenizer.nextString(rs.getString(i));
						break;
					// Primitive getters return 0 or false for SQL NULL, so wasNull decides between
					// a null token and the value.
					case java.sql.Types.TINYINT :
						buffer = rs.getByte(i);
						if (rs.wasNull()) {
							tokenizer.nextBytes(null);
						} else {
							byte[] value = new byte[1];
							value[0] = buffer;
							tokenizer.nextBytes(value);
						}
						break;
					case java.sql.Types.BIGINT :
						// Example: the value 42 is written as "42" and a NULL value as a null
						// token.
						long l = rs.getLong(i);
						if (rs.wasNull()) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString((new Long(l)).toString());
						}
						break;
					case java.sql.Types.DECIMAL :
					case java.sql.Types.NUMERIC :
						// Object getters return null for SQL NULL, so no wasNull call is needed.
						java.math.BigDecimal d = rs.getBigDecimal(i);
						if (d == null) {
							tokenizer.nextString(null);
						} else {
							// JavartUtil.toPlainString is used in place of BigDecimal.toString,
							// which prints values such as 1E+3 in exponent form.
							tokenizer.nextString(com.ibm.javart.util.JavartUtil.toPlainString(d));
						}
						break;
					case java.sql.Types.INTEGER :		
						int j = rs.getInt(i);
						if (rs.wasNull()) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString((new Integer(j)).toString());
						}
						break;
					case java.sql.Types.BIT :
					case java.sql.Types.BOOLEAN :
						// Written as "true" or "false", which the loader parses back to the same
						// value.
						boolean b = rs.getBoolean(i);
						if (rs.wasNull()) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString((new Boolean(b)).toString());
						}
						break;
					case java.sql.Types.SMALLINT :
						short s = rs.getShort(i);
						if (rs.wasNull()) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString((new Short(s)).toString());
						}
						break;
					case java.sql.Types.REAL :
						// Float and Double toString may use exponent form, for example 12345678.0
						// becomes "1.2345678E7"; the loader's parsers accept that form.
						float flt = rs.getFloat(i);
						if (rs.wasNull()) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString((new Float(flt)).toString());
						}
						break;
					case java.sql.Types.FLOAT :
					case java.sql.Types.DOUBLE :
						double dbl = rs.getDouble(i);
						if (rs.wasNull()) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString((new Double(dbl)).toString());
						}
						break;
					case java.sql.Types.CHAR :
					case java.sql.Types.VARCHAR :
						tokenizer.nextString(rs.getString(i));
						break;
					case java.sql.Types.LONGVARCHAR :
						// Long text and binary values go to the tokenizer as streams, which may be
						// null for SQL NULL.
						tokenizer.nextReader(rs.getCharacterStream(i));
						break;
					case java.sql.Types.LONGVARBINARY :
						tokenizer.nextInputStream(rs.getBinaryStream(i));
						break;
					case java.sql.Types.DATE :
						// Date, Time and Timestamp toString give the same yyyy-mm-dd and hh:mm:ss
						// forms that valueOf reads on load.
						java.sql.Date date = rs.getDate(i);
						if (date == null) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString(date.toString());
						}
						break;
					case java.sql.Types.TIME :
						java.sql.Time time = rs.getTime(i);
						if (time == null) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString(time.toString());
						}
						break;
					case java.sql.Types.TIMESTAMP :
						java.sql.Timestamp ts = rs.getTimestamp(i);
						if (ts == null) {
							tokenizer.nextString(null);
						} else {
							tokenizer.nextString(ts.toString());
						}
						break;
					case java.sql.Types.BLOB :
						// Large objects are read through their streams; a null Blob or Clob is
						// passed on as a null stream.
						java.sql.Blob blobCol = rs.getBlob(i);
						if (blobCol == null) {
							tokenizer.nextInputStream(null);
						} else {
							tokenizer.nextInputStream(blobCol.getBinaryStream());
						}
						break;
					case java.sql.Types.CLOB :
						java.sql.Clob clobCol = rs.getClob(i);
						if (clobCol == null) {
							tokenizer.nextReader(null);
						} else {
							tokenizer.nextReader(clobCol.getCharacterStream());
						}
						break;
					// Any other type falls back to getString.
					default :
						// default to string...
						tokenizer.nextString(rs.getString(i));
					}
				}
				// Ends the row, using the delimiter as for the rows of the Informix path.
				tokenizer.nextLine(delimiter);
			}
			
			// Clean up and close the file
			out.close();
			// The output file is closed before the result set and statement.
			rs.close();
			pstmt.close();
			
			// Successful
			caller.egl__core__SysVar.sqlData.sqlca__sqlcode.setValue(0);
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlcode.setValue(0);
			caller.egl__core__SysVar.sqlData.sqlca__sqlstate.setValue("00000");
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlstate.setValue("00000");
			caller.egl__core__SysVar.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlwarn.getElement(caller, 2).setValue(com.ibm.javart.Constants.HUNDRED_BLANK_BYTES);
			// As on the Informix path, no row count is recorded.
			caller.egl__core__SysVar.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
			caller.egl__io__sql__SQLLib.sqlData.sqlca__sqlerrd.getElement(caller, 3).setValue(0);
			if (caller._v60ExceptionBehavior()) {
				caller.egl__core__SysVar.errorCode.setValue("00000000"); 
			}
		}	

	/**
	 * Builds a WHERE-clause body from a dictionary of search strings; each search string is paired
	 * with a column from columnNames and an entry of userEntry at the same index.
	 */
	public com.ibm.javart.StringValue constructQuery(com.ibm.javart.resources.Program caller, String[] userEntry, com.ibm.javart.Container columnNames, com.ibm.javart.ref.DictionaryRef searchValueDict, com.ibm.javart.BooleanValue ignoreCaseBool) throws java.lang.Exception {
		
		// Copies the container's fields into an array so they can be matched by position or by
		// name.
		com.ibm.javart.Value[] containerKeys = new com.ibm.javart.Value[columnNames.size()]; 
		for (int i = 0; i < columnNames.size(); i++) {
			containerKeys[i] = (com.ibm.javart.Value) columnNames.content(i);
		}
		
		StringBuffer whereClause = new StringBuffer();
		// A new result holder is created on each call, so returned values are never shared between
		// calls.
		com.ibm.javart.StringValue qbe = new com.ibm.javart.StringItem("constructQuery", -2, "S;"); 
		
		// Keys and values are read as parallel EGL arrays, indexed from 1, so entry i of the loop
		// uses element i+1.
		com.ibm.javart.arrays.StringArray keyArray = searchValueDict.checkedValue(caller).getKeys(caller).checkedValue(caller);		
		com.ibm.javart.arrays.ReferenceArray valueArray = searchValueDict.checkedValue(caller).getValues(caller).checkedValue(caller);

		for(int i = 0; i < keyArray.size(); i++) {
			// Only string values take part; entries of any other type are skipped.
			Object value = valueArray.getElement(caller, i+1).valueObject();
			String userCriteria = null;
			
			if(value instanceof com.ibm.javart.StringValue) {
				com.ibm.javart.Value containerKey = null;
				
				// Matching by name finds the first field whose name equals the key ignoring case,
				// and takes the userEntry element at that field's index.
				if(ignoreCaseBool.getValue()) {
					String key = keyArray.getElement(caller, i+1).toConcatString(caller);	
											
					// The loop stops at the first match because containerKey is no longer null.
					for(int j = 0; containerKey == null && j < containerKeys.length; j++) {
						if(containerKeys[j].name().equalsIgnoreCase(key)) {
							containerKey = containerKeys[j];
							userCriteria = userEntry[j];							
						}
					}
				} else if(i < containerKeys.length) {
					// Positional matching pairs dictionary entry i with field i; entries past the
					// last field are skipped.
					containerKey = containerKeys[i];
					userCriteria = userEntry[i];							
				}
				
				if(containerKey != null) {
					StringBuilder tempWhereClause = new StringBuilder();
					// Utility.queryByExample turns the trimmed search text into a condition in
					// tempWhereClause, using the column's value type and the matching userEntry
					// element.
					if(!com.ibm.javart.forms.common.Utility.queryByExample(((com.ibm.javart.StringValue)value).getValue().trim(), userCriteria, containerKey.getValueType(),  null, tempWhereClause)) {
						// One rejected search value makes the whole result an empty string, with
						// no partial clause.
						qbe.setValue("");
						return qbe;
					}
					// An empty fragment adds nothing; non-empty fragments are joined, so fragments
					// A and B give "A AND B".
					if(tempWhereClause.length() != 0) {
						if(whereClause.length() > 0) {
							whereClause.append(" AND ");
						}
						whereClause.append(tempWhereClause);
					}
				}
			}
		}
		
		// With no conditions the result is " 1=1", which matches every row.
		if(whereClause.length() == 0) {
			whereClause.append(" 1=1");
		}
		// The StringBuffer text is copied into the EGL string value that is returned.
		qbe.setValue(whereClause.toString());
		
		return qbe;
	}

	
}
