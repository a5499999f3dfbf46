/*
 * Replaces the DriverManager connection path with a JNDI lookup through a JndiResolver, for
 * container environments. getDefaultConnection and connect keep the base class's name resolution,
 * reuse and map handling but open new connections through createDbConnection, which subclasses can
 * override. Driver loading is a no-op because the container supplies the driver. Unlike the base
 * class, getDefaultConnection asks the logon provider only after a rejected login and reports
 * every connect failure, SQL or naming, as EGL0505E.
 */
package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.debug.LogonProvider;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Properties;

import javax.naming.NamingException;

/**
 * Extended DatabaseManager for Enterprise environments. Connections use JNDI
 * instead of JDBC DriverManager, and JDBC drivers are not explicitly loaded.
 * 
 */
public class DatabaseManagerJ2EE extends DatabaseManager {
	/**
	 * Passed to DbConnection.connectJNDI for every new connection opened by this manager.
	 */
	protected JndiResolver jndiResolver;

	public DatabaseManagerJ2EE(Properties props, JndiResolver jndiResolver,
			LogonProvider logon) {
		super(props, logon);
		this.jndiResolver = jndiResolver;
	}

	/**
	 * Overrides the base check, so no vgj.jdbc.drivers property is needed and no EGL0009E is
	 * raised.
	 */
	public void loadJdbcDrivers(Program program) {
		/*
		 * Do nothing - we will connect using JNDI
		 */
	}

	/**
	 * Same flow as the base version, except new connections come from createDbConnection and
	 * missing credentials are passed on to it instead of triggering a prompt.
	 */
	public DbConnection getDefaultConnection(Program program, int connFlags,
			int maxRetries) throws JavartException {
		boolean invalidLoginDetected = false;
		int retryCount = -1;
		boolean isPersistent = false;

		if (defaultConnection.get() == null) {
			Trace trace = program._runUnit().getTrace();
			boolean debug = trace.traceIsOn(128);
			if (debug) {
				trace.put(" >>> getDefaultConnection()");
			}
			String dataSourceName = props
					.getProperty("vgj.jdbc.default.database."
							+ program._alias());
			if (dataSourceName == null) {
				dataSourceName = props.getProperty("vgj.jdbc.default.database");
			}
			// dataSourceName may have alias
			if (dataSourceName != null) {
				String alias = "vgj.jdbc.database.".concat(dataSourceName);
				String target = props.getProperty(alias);
				if (target != null)
					dataSourceName = target;
			}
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
			if (open != null && !isClosedConnection(open)) {
				// An open connection to the same data source becomes the default.
				defaultConnection.set(open);
			} else if (dataSourceName != null) {
				do {
					// see if new logon prompt needed
					if ((invalidLoginDetected && logon != null)) {
						// Only a rejected login leads to a prompt here; a null id or password goes
						// to the JNDI connect as is.
						String[] info = logon.getDatabaseLogon(program,
								dataSourceName, id, invalidLoginDetected);
						id = info[0];
						pswd = info[1];
						isPersistent = Boolean.valueOf(info[2]);
						if (debug) {
							trace.put("     from LogonProvider: id(" + id
									+ ").");
						}
						invalidLoginDetected = false;
					}
					try {
						// connect
						DbConnection conn = createDbConnection(dataSourceName,
								id, pswd, connFlags, maxRetries, connType,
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
						break;
					} catch (Exception exc) {
						// retry with a new logon if the login was rejected
						if (logon != null && exc instanceof SQLException) {
							// Only SQLExceptions can be login rejections; a NamingException or
							// other failure goes straight to the error report without retrying.
							invalidLoginDetected = checkInvalidLogin(
									(SQLException) exc, program._dbms());
							if (invalidLoginDetected) {
								retryCount++;
								if (retryCount < 3)
									continue;
							}
						}
						// SQL variables are set and the exception traced only for SQL failures,
						// since other exceptions carry no SQL state.
						if (exc instanceof SQLException) {
							Sql.setSqlSysVars(program, (SQLException) exc);
							if (debug)
								traceSQLException((SQLException) exc, trace);
						}
						// Every failure, including a missing JNDI name, becomes EGL0505E with the
						// data source name and the exception message; there is no separate
						// missing-driver error.
						if (program._handleHardIoErrors())
							JavartUtil.throwV60HandleableRuntimeException(
									"EGL0505E", JavartUtil.errorMessage(
											program, "EGL0505E", new Object[] {
													dataSourceName,
													exc.getMessage() }),
									program);
						else
							JavartUtil.throwRuntimeException("EGL0505E",
									JavartUtil.errorMessage(program, "EGL0505E",
											new Object[] { dataSourceName,
													exc.getMessage() }),
									program);

					}
				} while (invalidLoginDetected && retryCount < 3);
			}
			if (debug) {
				trace.put(" <-- getDefaultConnection()");
			}
		}
		currentConnection.set(defaultConnection.get());
		return (DbConnection) defaultConnection.get();
	}

	/**
	 * Single point where a new connection is opened, shared by getDefaultConnection and connect;
	 * subclasses can change how connections are obtained by overriding it.
	 */
	protected DbConnection createDbConnection(String dataSourceName,
			String id, String password, int connFlags, int maxRetries,
			int connType, Program program) throws SQLException,
			NamingException {
		return (DbConnection.connectJNDI(dataSourceName, jndiResolver, id,
				password, connFlags, maxRetries, connType, this, program));
	}

	/**
	 * Same reuse and map rules as the base connect, but a new connection comes from
	 * createDbConnection, so a failed JNDI lookup surfaces to the caller as NamingException.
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
			// The result replaces any closed entry of the same name in the map and becomes
			// current.
			connection = createDbConnection(dataSourceName, id, pswd,
					connFlags, maxRetries, connType, program);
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

}
