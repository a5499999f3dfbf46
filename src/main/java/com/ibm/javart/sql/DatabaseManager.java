/*
 * Keeps per-thread JDBC connections for a run unit and drives their connect, commit, rollback and
 * close handling. Each thread has its own map of DbConnection objects keyed by resolved data
 * source name, plus a current connection, a default connection and a queue of connections reported
 * closed. getDefaultConnection and connect resolve names through the vgj.jdbc.* properties and
 * either reuse a map entry or open a new one. commit and rollback walk the map and then purge
 * queued closed entries; exit closes everything. The alias map is one per manager, not per thread.
 */
package com.ibm.javart.sql;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.debug.LogonProvider;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * Manager for database connections.
 * 
 */
public class DatabaseManager implements RecoverableResource {
	/**
	 * Connection most recently connected, added or chosen as default on this thread; DbConnection
	 * work without an explicit name presumably targets it.
	 */
	protected ThreadLocal currentConnection = new ThreadLocal();
	/**
	 * Connection opened or adopted by getDefaultConnection; while it is non-null, later calls skip
	 * all lookup and just return it.
	 */
	protected ThreadLocal defaultConnection = new ThreadLocal();
	/**
	 * Per-thread map of database connections, keyed by data source name.
	 */
	protected ThreadLocal connections = new ThreadLocal() {
		// Gives each thread its own empty map on its first get, so no connection is ever seen by
		// two threads through this field.
		protected synchronized Object initialValue() {
			return new HashMap();
		}
	};
	protected Properties props;
	protected LogonProvider logon;
	/**
	 * Null until closed() queues the first connection on this thread; removeClosedConnections and
	 * disconnectAll reset it to null.
	 */
	private ThreadLocal closedConnections = new ThreadLocal();

	/**
	 * One map for the whole manager, shared by every thread, unlike the thread-local fields.
	 */
	private HashMap aliases;

	public DatabaseManager(Properties props, LogonProvider logon) {
		this.props = props;
		this.logon = logon;
		aliases = new HashMap();
	}

	/**
	 * Only later lookups see the new properties; connections already in the map keep the names
	 * they were stored under.
	 */
	public void setProperties(Properties props) {
		this.props = props;
	}

	/**
	 * Closes every connection in this thread's map, then resets the map, the closed queue and both
	 * current and default, so the next getDefaultConnection starts from scratch.
	 */
	public void disconnectAll() throws SQLException {
		Collection c = ((HashMap) connections.get()).values();
		for (Iterator i = c.iterator(); i.hasNext();) {
			DbConnection dbConn = (DbConnection) i.next();
			dbConn.close();
		}
		((HashMap) connections.get()).clear();
		closedConnections.set(null);
		currentConnection.set(null);
		defaultConnection.set(null);
	}

	public void loadJdbcDrivers(Program program) throws ClassNotFoundException,
			LinkageError, JavartException {
		boolean loaded = false;
		// Value is a semicolon-separated list of driver class names, e.g. "a.Driver;b.Driver"
		// loads and initialises two classes through DebugSupport.classLoader.
		String drivers = props.getProperty("vgj.jdbc.drivers");
		if (drivers != null) {
			StringTokenizer stringTokenizer = new StringTokenizer(drivers, ";");
			while (stringTokenizer.hasMoreTokens()) {
				Class.forName(stringTokenizer.nextToken(), true,
						DebugSupport.classLoader);
				loaded = true;
			}
		}
		// Reached when the property is missing or holds only separators such as ";;", which yield
		// no tokens.
		if (!loaded) {
			// drivers property is required
			JavartUtil.throwRuntimeException("EGL0009E", JavartUtil
					.errorMessage(program, "EGL0009E",
							new Object[] { "vgj.jdbc.drivers" }), program);
		}
	}

	/**
	 * Queues a closed connection for later removal from the map instead of removing it now, and
	 * drops it as default or current so neither field points at it.
	 */
	public void closed(DbConnection dbConn) {

		if (dbConn == (DbConnection) defaultConnection.get()) {
			defaultConnection.set(null);
		}
		if (dbConn == (DbConnection) currentConnection.get())
			currentConnection.set(null);
		// The list is created lazily; a connection closed twice is queued twice.
		if (closedConnections.get() == null)
			closedConnections.set(new ArrayList());
		((ArrayList) closedConnections.get()).add(dbConn);
	}

	public DbConnection getCurrentConnection() {
		return (DbConnection) currentConnection.get();
	}

	public void setCurrentConnection(DbConnection dbConnection) {
		currentConnection.set(dbConnection);
	}

	/**
	 * Commits each connection in the map in iteration order; a failing commit stops the loop,
	 * leaves later connections uncommitted and skips the purge of closed entries.
	 */
	public void commit(RunUnit ru) throws JavartException {
		Trace trace = ru.getTrace();
		boolean debug = trace.traceIsOn(128);
		if (debug) {
			trace.put(" >>> DatabaseManager.commit()");
		}
		try {
			Collection c = ((HashMap) connections.get()).values();
			for (Iterator i = c.iterator(); i.hasNext();) {
				DbConnection dbConn = (DbConnection) i.next();
				dbConn.commit();
			}
			// Purging after the commits means a connection closed during the unit of work is still
			// committed before it leaves the map.
			removeClosedConnections();
			if (debug) {
				trace.put(" <-- DatabaseManager.commit()");
			}
		} catch (SQLException exc) {
			if (debug) {
				trace.put(" X-- DatabaseManager.commit()");
			}
			// Every SQLException, whatever its state, becomes the single error EGL0099E carrying
			// the exception text.
			JavartUtil.throwRuntimeException("EGL0099E", JavartUtil
					.errorMessage(ru, "EGL0099E", new Object[] { exc
							.toString() }), ru.activeProgram());
		}
	}

	public void rollback(RunUnit ru) throws JavartException {
		Trace trace = ru.getTrace();
		boolean debug = trace.traceIsOn(128);
		if (debug) {
			trace.put(" >>> DatabaseManager.rollback()");
		}
		try {
			Collection c = ((HashMap) connections.get()).values();
			for (Iterator i = c.iterator(); i.hasNext();) {
				DbConnection dbConn = (DbConnection) i.next();
				dbConn.rollback();
			}
			removeClosedConnections();
			if (debug) {
				trace.put(" <-- DatabaseManager.rollback()");
			}
		} catch (SQLException exc) {
			if (debug) {
				trace.put(" X-- DatabaseManager.rollback()");
			}
			JavartUtil.throwRuntimeException("EGL0099E", JavartUtil
					.errorMessage(ru, "EGL0099E", new Object[] { exc
							.toString() }), ru.activeProgram());
		}
	}

	/**
	 * Ends the run unit's database use by closing all of this thread's connections; any close
	 * failure is reported as EGL0099E.
	 */
	public void exit(RunUnit ru) throws JavartException {
		Trace trace = ru.getTrace();
		boolean debug = trace.traceIsOn(128);
		if (debug) {
			trace.put(" >>> DatabaseManager.exit()");
		}
		try {
			disconnectAll();
			if (debug) {
				trace.put(" <-- DatabaseManager.exit()");
			}
		} catch (SQLException exc) {
			if (debug) {
				trace.put(" X-- DatabaseManager.exit()");
			}
			JavartUtil.throwRuntimeException("EGL0099E", JavartUtil
					.errorMessage(ru, "EGL0099E", new Object[] { exc
							.toString() }), ru.activeProgram());
		}
	}

	/**
	 * Cleans up DB connection resources for a run unit that is about to start
	 * or which has just completed. Nothing needs to be done here.
	 * 
	 * @param ru
	 *            the active RunUnit
	 * @param aboutToStart
	 *            true if <i>ru</i> has not yet started and false if <i>ru</i>
	 *            recently ended
	 * @throws JavartException
	 */
	public void transferCleanup(RunUnit ru, boolean aboutToStart)
			throws JavartException {
	}

	/**
	 * Drops queued closed connections from the map by name, unless a newer connection now holds
	 * that name. When the closed ones are every connection in the map, it is cleared outright.
	 */
	public void removeClosedConnections() {
		if (closedConnections.get() != null) {
			// Example: map {A, B}, queue [A] gives 1 != 2, so only A is removed by name; map {A},
			// queue [A] matches in size and content, so the map is cleared.
			int closes = ((ArrayList) closedConnections.get()).size();
			if (closes != ((HashMap) connections.get()).size()
					|| !((HashMap) connections.get()).values().containsAll((ArrayList) closedConnections.get())) {
				for (int i = 0; i < closes; i++) {
					DbConnection dbConn = (DbConnection) ((ArrayList) closedConnections
							.get()).get(i);
					// Identity check: if a newer connection was stored under the same name after
					// the old one closed, the map entry is a different object and stays.
					if (((HashMap) connections.get()).get(dbConn.getName()) == dbConn)
						((HashMap) connections.get()).remove(dbConn.getName());
				}
			} else {
				((HashMap) connections.get()).clear();
			}
			// The queue is emptied either way, so each closed connection is handled once.
			closedConnections.set(null);
		}
	}

	/**
	 * Queue membership uses equals through ArrayList.contains; a closed connection still in the
	 * map is treated as unusable by connect and getDefaultConnection.
	 */
	protected boolean isClosedConnection(DbConnection dbConn) {
		return closedConnections.get() != null
				&& ((ArrayList) closedConnections.get()).contains(dbConn);
	}

	public DbConnection getConnection(String name) {
		// Names map through vgj.jdbc.database.<name>; with no such property the name is used as
		// the key itself. Returns null when nothing is stored, and does not check the closed
		// queue.
		String key = "vgj.jdbc.database." + name;
		String target = props.getProperty(key);
		if (target == null)
			target = name;
		DbConnection dbConn = (DbConnection) ((HashMap) connections.get())
				.get(target);
		return dbConn;
	}

	/**
	 * Returns this thread's default connection, building it on first use from the default-database
	 * properties and the logon provider, and also makes it current. Returns null when no default
	 * data source is configured.
	 */
	public DbConnection getDefaultConnection(Program program, int connFlags,
			int maxRetries) throws JavartException {

		boolean invalidLoginDetected = false;
		// Counts rejected logins from -1, so the fourth rejection reaches 3 and ends the retries:
		// at most four connect attempts after the first prompt.
		int retryCount = -1;
		boolean isPersistent = false;

		if (defaultConnection.get() == null) {
			Trace trace = program._runUnit().getTrace();
			boolean debug = trace.traceIsOn(128);
			if (debug) {
				trace.put(" >>> getDefaultConnection()");
			}
			// A program-specific default, keyed by the program alias, wins over the general
			// default.
			String dataSourceName = props
					.getProperty("vgj.jdbc.default.database."
							+ program._alias());
			if (dataSourceName == null) {
				dataSourceName = props.getProperty("vgj.jdbc.default.database");
			}
			// dataSourceName may have alias
			if (dataSourceName != null) {
				// The default name can itself be an alias resolved through
				// vgj.jdbc.database.<name>, the same mapping connect uses.
				String alias = "vgj.jdbc.database.".concat(dataSourceName);
				String target = props.getProperty(alias);
				if (target != null)
					dataSourceName = target;
			}
			// Values other than AUTOCOMMIT or NOCOMMIT, ignoring case, keep type 2.
			int connType = 2; // implicit default
			String connTypeStr = props
					.getProperty("vgj.jdbc.default.database.commitControl");
			if (connTypeStr != null) {
				if (connTypeStr.equalsIgnoreCase("AUTOCOMMIT")) {
					connType = 1;
				} else if (connTypeStr.equalsIgnoreCase("NOCOMMIT")) {
					connType = 3;
				}
			}
			String id = props.getProperty("vgj.jdbc.default.database.user.id");
			String pswd = props
					.getProperty("vgj.jdbc.default.database.user.password");

			// Saved logon info for the data source replaces the property credentials when the
			// provider returns any.
			if (logon != null) {
				String[] info = logon.getSavedDatabaseLogonInfo(program,
						dataSourceName);
				if (info != null) {
					id = info[0];
					pswd = info[1];
				}
			}
			if (debug) {
				trace.put("     dataSource(" + dataSourceName + ")   " + "id("
						+ id + ").");
			}

			DbConnection open = dataSourceName == null ? null
					: (DbConnection) ((HashMap) connections.get()).get(dataSourceName);
			// An entry that is queued as closed is not reused; a new connection replaces it in the
			// map under the same name.
			if (open != null && !isClosedConnection(open)) {
				// An open connection to the same data source becomes the default.
				defaultConnection.set(open);
			} else if (dataSourceName != null) {
				do {
					// see if new logon prompt needed
					if (((id == null || pswd == null) && logon != null)
							|| (invalidLoginDetected && logon != null)) {
						// Prompts when either credential is still missing or the last attempt was
						// rejected; the flag is cleared here so a new rejection must set it again.
						String[] info = logon.getDatabaseLogon(program,
								dataSourceName, id, invalidLoginDetected);
						id = info[0];
						pswd = info[1];
						// A third element reading true asks for the entered credentials to be
						// saved, which happens only after a successful connect.
						isPersistent = Boolean.valueOf(info[2]);
						if (debug) {
							trace.put("     from LogonProvider: id(" + id
									+ ").");
						}
						invalidLoginDetected = false;
					}
					try {
						// connect
						DbConnection conn = DbConnection
								.connectDriverManager(dataSourceName, id, pswd,
										connFlags, maxRetries, connType, this,
										program);
						((HashMap) connections.get())
								.put(dataSourceName, conn);
						defaultConnection.set(conn);
						if (logon != null && isPersistent)
							logon.saveDatabaseLogon(program, dataSourceName, id,
									pswd);
						if (debug) {
							DatabaseMetaData dbmd = conn.getMetaData();
							trace.put("     Database is "
									+ dbmd.getDatabaseProductName() + " "
									+ dbmd.getDatabaseProductVersion());
							trace.put("     JDBC driver is "
									+ dbmd.getDriverName() + " "
									+ dbmd.getDriverVersion());
						}
						// Leaves the retry loop; without it the loop would end only when the login
						// flag is false.
						break;
					} catch (SQLException exc) {
						// retry with a new logon if the login was rejected
						if (logon != null) {
							// Only rejected logins are retried, and only when a logon provider
							// exists to supply new credentials; continue jumps to the loop
							// condition, which is true while retries remain.
							invalidLoginDetected = checkInvalidLogin(exc,
									program._dbms());
							if (invalidLoginDetected) {
								retryCount++;
								if (retryCount < 3)
									continue;
							}
						}
						// A message containing "No suitable driver" is reported as EGL0506E rather
						// than the general connect error EGL0505E.
						if (exc.getMessage() != null
								&& exc.getMessage().indexOf(
										"No suitable driver") != -1) {
							if (program._handleHardIoErrors())
								JavartUtil.throwV60HandleableRuntimeException(
										"EGL0506E", JavartUtil.errorMessage(
												program, "EGL0506E",
												new Object[] { dataSourceName,
														exc.getMessage() }),
										program);
							else
								JavartUtil.throwRuntimeException("EGL0506E",
										JavartUtil.errorMessage(program,
												"EGL0506E", new Object[] {
														dataSourceName,
														exc.getMessage() }),
										program);
						} else {
							if (debug)
								traceSQLException(exc, trace);
							// Copies the exception's SQL state and code into the program's SQL
							// variables before reporting the failure.
							Sql.setSqlSysVars(program, exc);
							if (program._handleHardIoErrors())
								JavartUtil.throwV60HandleableRuntimeException(
										"EGL0505E", JavartUtil.errorMessage(
												program, "EGL0505E",
												new Object[] { dataSourceName,
														exc.getMessage() }),
										program);
							else
								JavartUtil.throwRuntimeException("EGL0505E",
										JavartUtil.errorMessage(program,
												"EGL0505E", new Object[] {
														dataSourceName,
														exc.getMessage() }),
										program);
						}
					}
				} while (invalidLoginDetected && retryCount < 3);
			}

			if (debug) {
				trace.put(" <-- getDefaultConnection()");
			}
		}
		// Runs on every call, so asking for the default also switches the current connection back
		// to it.
		currentConnection.set(defaultConnection.get());
		return (DbConnection) defaultConnection.get();
	}

	/**
	 * Makes the named database current, reusing this thread's open connection when there is one
	 * and otherwise opening one through the JDBC DriverManager path; SQL and naming errors reach
	 * the caller unwrapped.
	 */
	public DbConnection connect(String database, String id, String pswd,
			int connFlags, int maxRetries, int connType, Program program)
			throws SQLException, NamingException {
		DbConnection connection = null;
		Trace trace = program._runUnit().getTrace();
		boolean debug = trace.traceIsOn(128);
		if (debug) {
			trace.put(" >>> connect()");
		}
		String key = "vgj.jdbc.database." + database;
		String dataSourceName = props.getProperty(key);
		// if datasource name not found use database name as dataSource
		// name.
		if (dataSourceName == null) {
			dataSourceName = database;
		}
		connection = (DbConnection) ((HashMap) connections.get())
				.get(dataSourceName);
		// Reuse skips the id and password entirely, so differing credentials do not open a second
		// connection to the same data source.
		if (connection != null && !isClosedConnection(connection)) {
			if (debug) {
				trace.put("    already connected");
			}
			currentConnection.set(connection);
		} else {
			if (debug) {
				trace.put("     database(" + database + ")   dataSource("
						+ dataSourceName + ")   id(" + id + ")");
			}
			// The new connection replaces any closed entry of the same name in the map.
			connection = DbConnection.connectDriverManager(dataSourceName, id,
					pswd, connFlags, maxRetries, connType, this, program);
			((HashMap) connections.get()).put(dataSourceName, connection);
			currentConnection.set(connection);
			if (debug) {
				DatabaseMetaData dbmd = connection.getMetaData();
				trace.put("     Database is " + dbmd.getDatabaseProductName()
						+ " " + dbmd.getDatabaseProductVersion());
				trace.put("     JDBC driver is " + dbmd.getDriverName() + " "
						+ dbmd.getDriverVersion());
			}
		}
		if (debug) {
			trace.put(" <-- connect()");
		}
		return connection;
	}

	/**
	 * Wraps a JDBC connection obtained elsewhere, stores it under the given name as is, without
	 * property lookup, and makes it current; an entry already under that name is replaced without
	 * being closed.
	 */
	public void addConnection(Connection jdbcConn, String connectionName,
			int commitControl, RunUnit ru) throws JavartException {
		DbConnection dbConn;
		try {
			dbConn = new DbConnection(jdbcConn, connectionName, commitControl,
					this);
			((HashMap) connections.get()).put(connectionName, dbConn);
			currentConnection.set(dbConn);
		} catch (SQLException exc) {
			throw new JavartException("EGL0099E", JavartUtil.errorMessage(ru,
					"EGL0099E", new Object[] { exc.toString() }));
		}

	}

	/**
	 * Returns the live map, so changes by the caller affect this manager for all threads.
	 */
	public HashMap getAliasMap() {
		return aliases;
	}

	public void addAlias(String alias, String dataSourceName) {

		// Keys are lower-cased, e.g. "PayDB" is stored as "paydb"; the data source name is kept as
		// given.
		aliases.put(alias.toLowerCase(), dataSourceName);
	}

	/**
	 * Writes the state, code and message of the exception and of each chained next exception,
	 * following getNextException until null.
	 */
	protected void traceSQLException(SQLException sqlexc, Trace trace) {
		trace.put(" >>> database error   sqlState(" + sqlexc.getSQLState()
				+ ")" + "  sqlCode(" + sqlexc.getErrorCode() + ')');
		trace.put("     Message <" + sqlexc.getMessage() + '>');
		SQLException next = sqlexc.getNextException();
		while (next != null) {
			trace.put("   Next exception");
			trace.put("     Message <" + next.getMessage() + '>');
			trace.put("     sqlState(" + next.getSQLState() + ") sqlCode ("
					+ next.getErrorCode() + ')');
			next = next.getNextException();
		}
	}

	/**
	 * Decides whether a connect failure means rejected credentials, which getDefaultConnection
	 * uses to prompt again; SQL state 28000 counts for any DBMS.
	 */
	protected boolean checkInvalidLogin(SQLException exc, int dbms) {
		boolean invalid = false;
		// SQLState 28000 identifies an invalid login
		if ("28000".equals(exc.getSQLState()))
			invalid = true;
		else {
			// Otherwise the vendor error code is checked against known login-failure codes for the
			// program's DBMS; any other DBMS gives false.
			int sqlCode = exc.getErrorCode();
			switch (dbms) {
			case Sql.DBMS_INFORMIX:
				if (sqlCode == -951)
					invalid = true;
				break;

			case Sql.DBMS_SQLSERVER:
				if (sqlCode == 18456 || sqlCode == 18452)
					invalid = true;
				break;
			case Sql.DBMS_ORACLE:
				if (sqlCode == 1017 || sqlCode == 17443 || sqlCode == 17068)
					invalid = true;
				break;
			case Sql.DBMS_DB2:
				if (sqlCode == -4461)
					invalid = true;
				else {
					// Some DB2 login failures are recognised only by text in the message.
					String msg = exc.getMessage();
					if (msg != null
							&& (msg.indexOf("authorization failure") != -1
									|| msg
											.indexOf("length, 0, is not allowed") != -1 || msg
									.indexOf("null userid not supported") != -1))
						invalid = true;
				}
				break;

			}
		}
		return invalid;
	}

	/**
	 * The JDBC connections of this thread, by data source name (a new map of
	 * the connections at the time of the call).
	 */
	public Map<String, Connection> connectionsMap() {
		Map<String, Connection> mapCons = new HashMap<String, Connection>();
		for (Iterator i = ((HashMap) connections.get()).entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			// Each value is the underlying JDBC connection of the DbConnection at that key.
			mapCons.put((String) entry.getKey(), ((DbConnection) entry.getValue()).getConnection());
		}
		return mapCons;
	}
}
