/*
 * Opens connections through JNDI instead of the JDBC driver manager. The overrides of
 * getDefaultConnection and connect keep the base class's property lookup, cache reuse and
 * current-connection handling, but hand the actual open to createDbConnection, which subclasses
 * replace to change where data sources are looked up. Driver loading is skipped, and default
 * credentials come only from properties because no logon provider is consulted.
 */
package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;

public class DatabaseManagerJ2EE extends DatabaseManager {

	/**
	 * Passed to DbConnection.connectJNDI by createDbConnection; a subclass that overrides
	 * createDbConnection may not use it.
	 */
	protected JndiResolver jndiResolver;

	public DatabaseManagerJ2EE(Properties p, JndiResolver jr) {
		// The inherited logon provider is null, and this class's getDefaultConnection never
		// consults it, so a missing user id or password reaches createDbConnection as null.
		super(p, null);
		jndiResolver = jr;
	}

	/**
	 * No drivers are loaded, so the base class's EGL0009E error for an unset vgj.jdbc.drivers
	 * property never arises here.
	 */
	public void loadJdbcDrivers(Program p) {
		return;
	}

	/**
	 * If there is no default connection yet, look up the default dataSource
	 * and connect to it through createDbConnection.
	 * The default connection becomes the current connection.
	 * 
	 * HashMap (String)dataSource -> DbConnection object
	 */
	public DbConnection getDefaultConnection(Program p, int isolationLevel, int scrollable)
		throws JavartException {

		if (defaultConnection == null) {
			Trace trace = p._runUnit().getTrace();
			boolean on = trace.traceIsOn(128);
			if (on) {
				trace.put(" >>> getDefaultConnection()");
			}
			// A per-program vgj.jdbc.default.database.<alias> property wins over the general
			// default, and vgj.jdbc.database.<name> may then map that name to another data source.
			// Example: alias PGM1 naming SAMPLE, with vgj.jdbc.database.SAMPLE set to jdbc/ds1,
			// resolves to jdbc/ds1.
			String dataSource = props.getProperty(new StringBuffer("vgj.jdbc.default.database.").append(p._alias()).toString());
			if (dataSource == null) {
				dataSource = props.getProperty("vgj.jdbc.default.database");
			}

			if (dataSource != null) {
				StringBuffer sb = new StringBuffer("vgj.jdbc.database.");
				sb.append(dataSource);
				String tmp = props.getProperty(sb.toString());
				if (tmp != null) {
					dataSource = tmp;
				}
			}

			String user = props.getProperty("vgj.jdbc.default.database.user.id");
			String pwrd = props.getProperty("vgj.jdbc.default.database.user.password");

			// commit mode of the connection
			int mode = 2;
			// Mode stays 2 unless the property is AUTOCOMMIT (1) or NOCOMMIT (3), compared without
			// regard to case; any other text leaves 2.
			String tmpMode = props.getProperty("vgj.jdbc.default.database.commitControl");
			if (tmpMode != null) {
				if (tmpMode.equalsIgnoreCase("AUTOCOMMIT")) {
					mode = 1;
				} else if (tmpMode.equalsIgnoreCase("NOCOMMIT")) {
					mode = 3;
				}
			}

			if (on) {
				StringBuffer sb = new StringBuffer("     dataSource(");
				sb.append(dataSource).append(")   ").append("id(").append(user).append(").");
				trace.put(sb.toString());
			}

			// With no default data source configured, nothing is opened, defaultConnection stays
			// null and null becomes the current connection; the Lwi subclass relies on this to
			// fall back.
			if (dataSource != null) {

				try {
					// An open connection already cached under the same resolved name, for example
					// from an earlier connect(), is reused; one queued as closed is replaced by a
					// new open.
					DbConnection dbc = (DbConnection) connections.get(dataSource);
					if (dbc == null || isClosedConnection(dbc)) {
						dbc = createDbConnection(dataSource, user, pwrd, isolationLevel, scrollable, mode, p);
						// cache in hashtable
						connections.put(dataSource, dbc);
					}
					// this is the default connection
					defaultConnection = dbc;

					if (on) {
						DatabaseMetaData dbmd = dbc.getMetaData();
						StringBuffer sb = new StringBuffer("     Database is ");
						sb.append(dbmd.getDatabaseProductName()).append(" ").append(
							dbmd.getDatabaseProductVersion());
						trace.put(sb.toString());
						sb = new StringBuffer("     JDBC driver is ");
						sb.append(dbmd.getDriverName()).append(" ").append(dbmd.getDriverVersion());
						trace.put(sb.toString());
					}
				} catch (Exception e) {
					// Any failure, including a NamingException from the lookup, becomes a
					// handleable EGL0505E error; only SQLExceptions get the detailed trace, and
					// there is no separate no-suitable-driver case as in the base class.
					if (on && e instanceof SQLException) {
						traceSQLException((SQLException) e, trace);
					}
					String str = JavartUtil.errorMessage(p, "EGL0505E", new Object[]{dataSource, e.getMessage()});
					JavartUtil.throwV60HandleableRuntimeException("EGL0505E", str, p);	
				}
			}
			if(on) {
					trace.put(" <-- getDefaultConnection()");
			}
		}
		// 'current' must equal 'default'		
		currentConnection = defaultConnection;
		// The result is null when no default data source is configured; otherwise each call also
		// switches current back from any connection chosen by connect().
		return currentConnection;
	}

	protected DbConnection createDbConnection(
		String dataSource,
		String user,
		String pwrd,
		int isolationLevel,
		int scrollable,
		int mode,
		Program p)
		throws SQLException, NamingException {

		// Opens through the JNDI resolver; connect and getDefaultConnection both go through this
		// method, so overriding it changes both.
		return DbConnection.connectJNDI(dataSource, jndiResolver, user, pwrd, isolationLevel, scrollable, mode, this, p);
	}

	/**
	 * (string)database,(string)user,(string)password,(int)isolation,(int)scrollable
	 * Connect to the named dataSource and treat it as the current connection.
	 * Special case: what if we're already connected to the named dataSource?
	 * 					Then treat it as the current connection.
	 */
	public DbConnection connect(
		String dataSource,
		String user,
		String pwrd,
		int isolationLevel,
		int scrollable,
		int mode,
		Program p)
		throws SQLException, NamingException {
			
		Trace trace = p._runUnit().getTrace();
		boolean on = trace.traceIsOn(128);
		if (on) {
			trace.put(" >>> connect()");
		}

		// resolve the configured dataSource for this database name
		String connTag = new StringBuffer("vgj.jdbc.database.").append(dataSource).toString();
		// Same name mapping as getConnection: vgj.jdbc.database.<name> gives the data source,
		// otherwise the name is used as given, and the cache key is the resolved name.
		String ds = props.getProperty(connTag);
		if (ds == null) {
			ds = dataSource;
		}

		DbConnection dbc = (DbConnection) connections.get(ds);

		// A cached connection closed during a commit or rollback but not yet removed counts as
		// absent, so a new one replaces it under the same key.
		if (dbc != null && !isClosedConnection(dbc)) {
			if (on) {
				trace.put("    already connected");
			}
			// set current to this one
			currentConnection = dbc;

		} else {
			if (on) {
				StringBuffer sb = new StringBuffer("     ");
				sb.append("database(").append(dataSource).append(")   ");
				sb.append("dataSource(").append(ds).append(")   ");
				sb.append("id(").append(user).append(")");
				trace.put(sb.toString());
			}

			// Exceptions from the open reach the caller unchanged, unlike getDefaultConnection,
			// which turns them into EGL0505E; on failure the map and the current connection keep
			// their previous values.
			dbc = createDbConnection(ds, user, pwrd, isolationLevel, scrollable, mode, p);

			// cache in hashtable
			connections.put(ds, dbc);

			// subsequent SQL statements act on this connection
			currentConnection = dbc;

			if (on) {
				DatabaseMetaData dbmd = dbc.getMetaData();
				StringBuffer sb = new StringBuffer("     Database is ");
				sb.append(dbmd.getDatabaseProductName()).append(" ").append(dbmd.getDatabaseProductVersion());
				trace.put(sb.toString());
				sb = new StringBuffer("     JDBC driver is ");
				sb.append(dbmd.getDriverName()).append(" ").append(dbmd.getDriverVersion());
				trace.put(sb.toString());
			}
		}

		if (on) {
			trace.put(" <-- connect()");
		}
		return dbc;
	}

}
