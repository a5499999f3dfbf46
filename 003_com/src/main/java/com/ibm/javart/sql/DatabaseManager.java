package com.ibm.javart.sql;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * Holds the active database connections of a run unit and tracks the current
 * and default connections.
 *
 * RecoverableResource: commit, rollback and exit are applied to every open connection.
 */
public class DatabaseManager implements RecoverableResource {
	/**
	 * The connection that SQL statements act on. It becomes null after closed() or
	 * disconnectAll(), and getDefaultConnection() resets it to the default.
	 */
	protected DbConnection currentConnection;
	/**
	 * Set only by getDefaultConnection(). closed() clears it, so the next getDefaultConnection()
	 * call connects again.
	 */
	protected DbConnection defaultConnection;
	/**
	 * Keys are the resolved data source names, after mapping through "vgj.jdbc.database.<name>".
	 * Lookups must use that same resolved name.
	 */
	protected HashMap connections; // String dataSource -> DbConnection
	protected Properties props;

	// supplies user id and password when they are not configured
	protected DatabaseLogonProvider logon;

	// Track connections that were disconnected during commit or rollback.
	// A performance improvement when switching out a minority of disconnected connections.
	private ArrayList closedConnections;

	/**
	 * Keys are lower-cased by addAlias(), so lookups must lower-case the database name too.
	 */
	private HashMap aliases;

	public DatabaseManager(Properties p, DatabaseLogonProvider log) {
		props = p;
		logon = log;
		connections = new HashMap();
		aliases = new HashMap();
	}

	/**
	 * Close all open connections and reset the current and default connections.
	 */
	public void disconnectAll() throws SQLException {
		// An SQLException from any close() propagates at once. The later connections are then not
		// closed, and the map and fields below keep their values.
		for (Iterator iter = connections.values().iterator(); iter.hasNext();) {
			DbConnection con = (DbConnection) iter.next();
			con.close();
		}	
		connections.clear();
		// The map is now empty, so there is nothing for removeClosedConnections() to remove.
		closedConnections = null;
		currentConnection = null;
		defaultConnection = null;
	}

	/**
	 * Load all the JDBC drivers identified by the Javart configuration parameter
	 * @param p
	 * @throws ClassNotFoundException
	 * @throws LinkageError
	 * @throws JavartException
	 */
	public void loadJdbcDrivers(Program p)
		throws ClassNotFoundException, LinkageError, JavartException {

		// This stays false unless at least one driver name is loaded. A missing property, or one
		// with only separators such as ";;", gives no tokens and ends in EGL0009E.
		boolean isLoaded = false;

		String allDrivers = props.getProperty("vgj.jdbc.drivers");
		if (allDrivers != null) {
			StringTokenizer st = new StringTokenizer(allDrivers, ";");
			while (st.hasMoreTokens()) {
				String driver = st.nextToken();
				// Initializing the class runs the driver's static initializer, which is where JDBC
				// drivers register with DriverManager. A ClassNotFoundException skips the
				// remaining names.
				Class.forName(driver, true, DebugSupport.classLoader); // initializes also
				isLoaded = true;
			}
		}

		if (!isLoaded) {
			String message = JavartUtil.errorMessage(p, "EGL0009E", new Object[]{"vgj.jdbc.drivers"});
			JavartUtil.throwRuntimeException("EGL0009E", message, p);

		}
	}

	/**
	 * The closed connection is only queued here, not removed from the map. commit() and rollback()
	 * iterate connections.values(), and removing an entry during that loop would make the HashMap
	 * iterator throw ConcurrentModificationException.
	 */
	public void closed(DbConnection con) {
		if (con == defaultConnection) {
			defaultConnection = null;
		}
		if (con == currentConnection) {
			currentConnection = null;
		}

		if (closedConnections == null) {
			closedConnections = new ArrayList();
		}
		closedConnections.add(con);
	}

	// get, set

	public DbConnection getCurrentConnection() {
		return currentConnection;
	}

	public void setCurrentConnection(DbConnection c) {
		currentConnection = c;
	}

	/**
	 * Native engine logic; to be overridden for managed services.
	 */
	public void commit(RunUnit ru) throws JavartException {
		Trace trace = ru.getTrace();
		boolean on = trace.traceIsOn(128);
		if (on) {
			trace.put(" >>> DatabaseManager.commit()");
		}
		try {
			// The first SQLException stops the loop. Later connections are then not committed, and
			// removeClosedConnections() is skipped until the next successful commit or rollback.
			for (Iterator iter = connections.values().iterator(); iter.hasNext();) {
				DbConnection dbc = (DbConnection) iter.next();
				dbc.commit();
			}
			// now that it's over, drop any connections that were closed
			removeClosedConnections();

			if (on) {
				trace.put(" <-- DatabaseManager.commit()");
			}
		} catch (SQLException sqlex) {
			if (on) {
				trace.put(" X-- DatabaseManager.commit()");
			}
			// Any SQLException is reported as EGL0099E, carrying the exception text.
			String str = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{sqlex.toString()});
			JavartUtil.throwRuntimeException("EGL0099E", str, ru.activeProgram());
		}
	}

	/**
	 * Native engine logic; to be overridden for managed services.
	 */
	public void rollback(RunUnit ru) throws JavartException {
		Trace trace = ru.getTrace();
		boolean on = trace.traceIsOn(128);
		if (on) {
			trace.put(" >>> DatabaseManager.rollback()");
		}
		try {
			// Same rule as commit(): one failure stops the loop and leaves closed connections
			// queued.
			for (Iterator iter = connections.values().iterator(); iter.hasNext();) {
				DbConnection dbc = (DbConnection) iter.next();
				dbc.rollback();
			}
			// now that it's over, drop any connections that were closed
			removeClosedConnections();

			if (on) {
				trace.put(" <-- DatabaseManager.rollback()");
			}
		} catch (SQLException sqlex) {
			if (on) {
				trace.put(" X-- DatabaseManager.rollback()");
			}
			String str = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{sqlex.toString()});
			JavartUtil.throwRuntimeException("EGL0099E", str, ru.activeProgram());
		}
	}

	public void exit(RunUnit ru) throws JavartException {
		Trace trace = ru.getTrace();
		boolean on = trace.traceIsOn(128);
		if (on) {
			trace.put(" >>> DatabaseManager.exit()");
		}
		try {
			// Every connection is closed and both the current and default connections are cleared.
			disconnectAll();

			if (on) {
				trace.put(" <-- DatabaseManager.exit()");
			}
		} catch (SQLException sqlex) {
			if (on) {
				trace.put(" X-- DatabaseManager.exit()");
			}
			String str = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{sqlex.toString()});
			JavartUtil.throwRuntimeException("EGL0099E", str, ru.activeProgram());
		}
	}
	
	// nothing to do in native
	public void transferCleanup(RunUnit ru, boolean succeeded) throws JavartException {
		
	}

	/**
	 * after a commit or rollback, if any database connections were closed 
	 * then remove them.
	 */
	public void removeClosedConnections() {
		if (closedConnections != null) {
			// performance improvement: if all were closed, then remove them all.
			int cnt = closedConnections.size();
			// Equal counts mean all are closed only when every queued connection is still in the
			// map. Example: 3 open and 3 closed clears the map, while 3 open and 1 closed removes
			// just that one by name.
			if (cnt != connections.size() || !connections.values().containsAll(closedConnections)) {
				for (int ndx = 0; ndx < cnt; ndx++) {
					DbConnection con = (DbConnection) closedConnections.get(ndx);
					// getName() must match the key the connection was stored under, or the entry
					// stays in the map; a newer connection under that name stays too.
					if (connections.get(con.getName()) == con) {
						connections.remove(con.getName());
					}
				}
			} else {
				connections.clear();
			}
			// next time around 
			closedConnections = null;
		} 
	}

	protected boolean isClosedConnection(DbConnection con) {
		return closedConnections != null && closedConnections.contains(con);
	}
	
	/**
	 * If any connection has attached to that datasource, then return the connection, else return null.
	 */
	public DbConnection getConnection(String dataSource) {
		// A logical name is mapped through "vgj.jdbc.database.<name>", and an unmapped name is
		// used as is. Example: with vgj.jdbc.database.SALES=jdbc/sales, the name "SALES" looks up
		// "jdbc/sales".
		String connTag = new StringBuffer("vgj.jdbc.database.").append(dataSource).toString();
		String ds = props.getProperty(connTag);
		if (ds == null) {
			ds = dataSource;
		}
		return (DbConnection) connections.get(ds);
	}

	/**
	 * If there is no default connection yet, look up the default dataSource
	 * and connect to it using the default id/password (or the LogonProvider).
	 * The default connection becomes the current connection.
	 * 
	 * JDBC connections by DataSource only. 
	 * HashMap (String)dataSource -> DbConnection object
	 */
	public DbConnection getDefaultConnection(Program p, int isolationLevel, int scrollable)
		throws JavartException {

		// Only the first call, or the first after the default was closed, connects. When no
		// default database is configured, nothing connects and null is returned without an
		// exception.
		if (defaultConnection == null) {
			Trace trace = p._runUnit().getTrace();
			boolean on = trace.traceIsOn(128);
			if (on) {
				trace.put(" >>> getDefaultConnection()");
			}
			// Lookup order: the per-program "vgj.jdbc.default.database.<alias>" first, then the
			// global default, then the name mapping.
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
	        // The match is case-insensitive: AUTOCOMMIT gives 1, NOCOMMIT gives 3, and any other
	        // value or an absent property keeps 2.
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

			if (dataSource != null) {
				// if either is null, or both are null, then try the LogonProvider
				// if either is still null, then the jdbc connection must fail.
				if (user == null || pwrd == null) {
					// The LogonProvider is asked only when the user or password is missing, and
					// its two-element result replaces both. Without a provider, the nulls go to
					// the driver.
					if (logon != null) {
						String[] cred = logon.getLogon(p, dataSource, user);
						user = cred[0];
						pwrd = cred[1];
						if (on) {
							StringBuffer sb = new StringBuffer("     from LogonProvider: id(");
							sb.append(user).append(").");
							trace.put(sb.toString());
						}
					}
				}
				try {
					// The connection is stored under the resolved name, so a later connect() to
					// the same database reuses it; an open one already there is reused here too.
					DbConnection dbc = (DbConnection) connections.get(dataSource);
					if (dbc == null || isClosedConnection(dbc)) {
						dbc =
						DbConnection.connectDriverManager(
							dataSource,
							user,
							pwrd,
							isolationLevel,
							scrollable,
							mode,
							this,
							p);
						// cache in hashtable
						connections.put(dataSource, dbc);
					}
					// this is the default connection
					defaultConnection = dbc;

					if (on) {
						DatabaseMetaData dbmd = dbc.getMetaData();
						StringBuffer sb = new StringBuffer("     Database is ");
						sb.append(dbmd.getDatabaseProductName()).append(" ").append(dbmd.getDatabaseProductVersion());
						trace.put(sb.toString());
						sb = new StringBuffer("     JDBC driver is ");
						sb.append(dbmd.getDriverName()).append(" ").append(dbmd.getDriverVersion());
						trace.put(sb.toString());
					}
				} catch (SQLException e) {
					String excmsg = e.getMessage();
					// A missing driver is recognised only by the DriverManager message text and
					// reported as EGL0506E. All other failures are reported as EGL0505E.
					if (excmsg != null && excmsg.indexOf("No suitable driver") != -1) {
						String str = JavartUtil.errorMessage(p, "EGL0506E", new Object[]{dataSource, e.getMessage()});
						JavartUtil.throwV60HandleableRuntimeException("EGL0506E", str, p);
						
					} else {
						if (on) { 
							traceSQLException(e, trace);
						}
						String str = JavartUtil.errorMessage(p, "EGL0505E", new Object[]{dataSource, e.getMessage()});
						JavartUtil.throwV60HandleableRuntimeException("EGL0505E", str, p);
					}
				}
			}
			if(on) {
					trace.put(" <-- getDefaultConnection()");
			}
		}
		// 'current' must equal 'default'		
		currentConnection = defaultConnection;
		// This is null when no default database is configured.
		return currentConnection;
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
		String ds = props.getProperty(connTag);
		if (ds == null) {
			ds = dataSource;
		}

		// When the resolved name is already connected, that connection is reused. The user,
		// password, isolation, scrollable and mode arguments are then ignored.
		DbConnection dbc = (DbConnection) connections.get(ds);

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

			// this is a jdbc connection
			dbc =
				DbConnection.connectDriverManager(
					ds,
					user,
					pwrd,
					isolationLevel,
					scrollable,
					mode,
					this,
					p);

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

	/**
	 * Wrap an existing JDBC connection as an EGL DbConnection and make it
	 * the current connection.
	 */
	public void addConnection(Connection connection, String dataSource, int mode, RunUnit ru)
	throws JavartException {
		try {
			// An existing entry under the same dataSource is replaced, and the replaced
			// DbConnection is not closed here. The default connection is not changed.
			DbConnection dbc = new DbConnection(connection, dataSource, mode, this);
			// cache in hashtable
			connections.put(dataSource, dbc);
			// subsequent SQL statements act on this connection
			currentConnection = dbc;
		} catch (SQLException sqle) {
			String str = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{sqle.toString()});
			throw new JavartException("EGL0099E", str);
		}
	}

	/**
	 * dynamic access of databases aliases
	 */
	public HashMap getAliasMap() {
		// This returns the live map, so changes made by callers affect this manager.
		return aliases;
	}

	public void addAlias(String databaseName, String databaseAlias) {
		// A null databaseName throws NullPointerException.
		aliases.put(databaseName.toLowerCase(), databaseAlias);
	}

	protected void traceSQLException(SQLException sqle, Trace trace) {
		StringBuffer sb = new StringBuffer(" >>> database error   ");
		sb
			.append("sqlState(").append(sqle.getSQLState()).append(")")
			.append("  sqlCode(").append(sqle.getErrorCode()).append(')');
		trace.put(sb.toString());

		sb = new StringBuffer("     Message <");
		sb.append(sqle.getMessage()).append('>');
		trace.put(sb.toString());

		// Walks the whole getNextException() chain so that every chained error reaches the trace.
		for (SQLException next = sqle.getNextException(); next != null; next = next.getNextException()) {
			trace.put("   Next exception");
			sb = new StringBuffer("     Message <");
			sb.append(next.getMessage()).append('>');
			trace.put(sb.toString());
			sb = new StringBuffer("     ");
			sb.append("sqlState(").append(next.getSQLState()).append(") sqlCode (");
			sb.append(next.getErrorCode()).append(')');
			trace.put(sb.toString());
		}
	
	}

}
