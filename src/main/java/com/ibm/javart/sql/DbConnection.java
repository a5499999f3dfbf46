package com.ibm.javart.sql;

import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.security.TeaEncrypter;
import com.ibm.lwi.database.datasources.proxy.IDatabaseConfig;
import com.ibm.lwi.database.datasources.proxy.IProxyDataSource;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * DbConnection represents a single connection to a database.
 */
public class DbConnection {
	
	private Connection connection;
	private DatabaseManager manager;
	private String name;
	private int disconnectOption;
	private int isolationLevel;
	private int commitControl;
	private ArrayList statements;
	private boolean closingAllStatements;
	private DatabaseMetaData metaData;
	private int supportsHoldability;
	private int supportsGeneratedKeys;
	private int holdableResultSets;
	public static String secondaryAuthenticationId;
	
	/**
	 * Create a database connection using the connection id as a DriverManager
	 * URL (possibly replaced by an alias or by a vgj.jdbc.database property).
	 * 
	 * @param connectionId the database connection ID
	 * @param username application-supplied user ID, may be blank if not needed for the connection.
	 * @param password application-supplied password, may be blank if not needed for the connection.
	 * @param disconnectOption the SqlDataCode for the DISCONNECT
	 * @param isolation the JDBC isolation level for the connection
	 * @param program the program requesting the connection
	 * @return the connection
	 * @throws SQLException if getConnection fails
	 */
	
	public static DbConnection connectDriverManager(String connectionId, 
			String username, String password, int disconnectOption, int isolation, 
			int commitControl, DatabaseManager manager, Program program) 
		throws SQLException {
		
		String url = connectionId;
		// Alias keys are looked up with the lowercased id, so "MyDb" and "MYDB" find the same
		// alias.
		Object aliasUrl = manager.getAliasMap().get(connectionId.toLowerCase());
		if (aliasUrl != null) {
			url = (String) aliasUrl;
		}
		
		// Applied after the alias, so the property is keyed by the aliased URL: alias "jdbc:x" is
		// looked up as "vgj.jdbc.database.jdbc:x".
		String propertyName = "vgj.jdbc.database." + url;
		String propertyURL = manager.props.getProperty(propertyName);
		if (propertyURL != null) {
			url = propertyURL;
		}

		Connection con;
		// Credentials are used only when both are non-null; otherwise the URL alone must carry
		// them.
		if (username != null && password != null) {
			if (password.startsWith("crypto:")) {
				// "crypto:" is 7 characters, so "crypto: abc" decrypts "abc" after the trim.
				password = new TeaEncrypter().decrypt(password.substring(7).trim());
			}
			con = DriverManager.getConnection(url, username, password);
		} else {
			con = DriverManager.getConnection(url);
		}
		if (program._cachePreparedStatements()) {
			con = new CachingConnection(con, 100, program._runUnit().getTrace());
		}

		// The stored name is the caller's id, not the resolved URL.
		return new DbConnection(con, connectionId, disconnectOption, isolation, commitControl, manager, program._dbms() == Sql.DBMS_SQLSERVER);		
	}
	
	/**
	 * Opens a connection of a data source, with the user ID and password when both are given
	 * (a "crypto:" password is decrypted), as connectJNDI does.
	 */
	public static Connection getConnection(DataSource ds, String username, String password) throws SQLException {
		if (username != null && password != null) {
			if (password.startsWith("crypto:")) {
				password = new TeaEncrypter().decrypt(password.substring(7).trim());
			}
			try {
				return ds.getConnection(username, password);
			} catch (UnsupportedOperationException x) {
				// the driver does not take a user ID: the data source's own
				return ds.getConnection();
			}
		}
		return ds.getConnection();
	}

	/**
	 * Create a DbConnection using a connector from JNDI.
	 * 
	 * @param connectionId the database connection ID
	 * @param username application-supplied user ID, may be blank if not needed for the connection.
	 * @param password application-supplied password, may be blank if not needed for the connection.
	 * @param disconnectOption the SqlDataCode for the DISCONNECT
	 * @param isolation the JDBC isolation level for the connection
	 * @param program the program requesting the connection
	 * @return the connection
	 * @throws SQLException if getConnection fails
	 * @throws NamingException if lookup of the connection id in JNDI context fails 
	 */
	
	public static DbConnection connectJNDI(String connectionId, JndiResolver jndiResolver,
			String username, String password, int disconnectOption, int isolation, 
			int commitControl, DatabaseManager manager, Program program) 
		throws NamingException, SQLException {
		
		String jndiId = connectionId;
		Object aliasJndi = manager.getAliasMap().get(connectionId.toLowerCase());
		if (aliasJndi != null) {
			jndiId = (String) aliasJndi;
		}

		// Relative names are put under the component environment: "jdbc/Db" becomes
		// "java:comp/env/jdbc/Db". Already-prefixed names are left as they are.
		if (!jndiId.startsWith("java:comp/env/")) {
			jndiId = "java:comp/env/" + jndiId;
		}
		DataSource ds = (DataSource) jndiResolver.jndiLookup(jndiId);
		Connection con;
		
		if (username != null && password != null) {
			if (password.startsWith("crypto:")) {
				password = new TeaEncrypter().decrypt(password.substring(7).trim());
			}						
			try {
				// Two ways of supplying the user ID - use the one the user asked for if both specified.
				con = ds.getConnection(username, password);
			} catch (UnsupportedOperationException x) {
				// If the driver doesn't like the user ID and password, use the ones set up in the data source 
				con = ds.getConnection();							
			}
		} else {
			con = ds.getConnection();
		}
		if (program._cachePreparedStatements()) {
			con = new CachingConnection(con, 100, program._runUnit().getTrace());
		}

		return new DbConnection(con, connectionId, disconnectOption, isolation, commitControl, manager, program._dbms() == Sql.DBMS_SQLSERVER);
	}

	public static DbConnection connectLWI(String connectionId,
			InitialContext initialContext, String user, String password,
			int disconnectOption, int isolationLevel, int commitControl,
			DatabaseManager manager, Program program) 
		throws NamingException, SQLException {
		
	    // Every LWI connection goes through the single "jdbc/ProxyDS" entry; the connection id
	    // picks the configuration inside it.
	    IProxyDataSource proxyDS = (IProxyDataSource) initialContext.lookup("jdbc/ProxyDS");
	    if (connectionId == null) {
	    	// The proxy data source is always given a non-null id.
	    	connectionId = ""; //$NON-NLS-1$
	    }
	    IDatabaseConfig config = proxyDS.getDatabaseConfig(connectionId);
	    // Must come before getConnection so the application's credentials apply to this
	    // connection.
	    updateDatabaseConfig(config, user, password);
		Connection con = proxyDS.getConnection(connectionId);
		if (program._cachePreparedStatements()) {
			con = new CachingConnection(con, 100, program._runUnit().getTrace());
		}
		
		return new DbConnection(con, connectionId, disconnectOption, isolationLevel, commitControl, manager, program._dbms() == Sql.DBMS_SQLSERVER);
	}

	/**
	 * Only non-empty values overwrite the data source's settings, so a null or blank user or
	 * password keeps the configured one.
	 */
	private static void updateDatabaseConfig(IDatabaseConfig config,
			String user, String password) {
	    if (user != null && user.length() > 0) {
	    	config.setUser(user);
	    }
	    if (password != null && password.length() > 0) {
	    	if (password.startsWith("crypto:")) {
	    		password = new TeaEncrypter().decrypt(password.substring(7).trim());
	    	}
	    	config.setPassword(password);
	    }	
	}

	/**
	 * Use an already-set-up connection.
	 * 
	 * @param con
	 * @param connectionId
	 * @param disconnectOption
	 * @param manager manager of this connection and all resources associated with it (as currently structured,
	 * 		almost redundant with confinement of connection and resources to runUnit)
	 * @throws SQLException if there is any error reading the connection metadata
	 */
	// TODO share code with constructor
	public DbConnection(Connection con, String connectionId, int disconnectOption,
			DatabaseManager manager)
		throws SQLException {
		this.name = connectionId;
		this.disconnectOption = disconnectOption;
		// Isolation and commit control are read from the existing connection and never applied to
		// it.
		isolationLevel = con.getTransactionIsolation();
		this.manager = manager;
		try {
			// Autocommit on maps to 1 and off to 2, the same codes setUpConnection uses.
			commitControl = con.getAutoCommit() ? 
					Sql.COMMITCONTROL_AUTO_COMMIT :
			    Sql.COMMITCONTROL_NO_AUTO_COMMIT;
		} catch (SQLException sqlXN) {
			// The driver won't tell us, so commit control is unknown
			commitControl = Sql.COMMITCONTROL_NO_COMMIT; 
		}
		statements = new ArrayList();
		connection = con;
		metaData = connection.getMetaData();
		// -1 means not yet known; supportsHoldability() and supportsGeneratedKeys() ask the
		// metadata on first use.
		supportsHoldability = -1;
		supportsGeneratedKeys = -1;
	}
	
	/**
	 * Wrap a newly obtained connection and apply the requested commit control
	 * and isolation level to it.
	 * 
	 * @param con
	 * @param connectionId
	 * @param disconnectOption
	 * @param isolation
	 * @param commitControl
	 * @param manager
	 * @throws SQLException
	 */
	private DbConnection(Connection con, String connectionId, int disconnectOption, 
			int isolation, int commitControl, DatabaseManager manager, boolean dbms4) 
		throws SQLException {
		
		connection = con;
		name = connectionId;
		this.disconnectOption = disconnectOption;
		this.isolationLevel = isolation;
		this.commitControl = commitControl;
		this.manager = manager;
		statements = new ArrayList();
		setUpConnection(dbms4);
	}
	
	/**
	 * Apply commit control, isolation level and secondary authentication id
	 * to the connection and read its metadata.
	 * @throws SQLException 
	 */
	private void setUpConnection(boolean dbms4) throws SQLException {

		// 1 turns autocommit on and 2 turns it off. Any other value leaves the driver's setting
		// unchanged.
		if (commitControl == Sql.COMMITCONTROL_AUTO_COMMIT) {
			connection.setAutoCommit(true);
		} else if (commitControl == Sql.COMMITCONTROL_NO_AUTO_COMMIT) {
			connection.setAutoCommit(false);
		} 
		// -1 keeps the driver's isolation. With commit control 3 the isolation is never set.
		if (isolationLevel != Sql.TX_DEFAULT &&
			    commitControl != Sql.COMMITCONTROL_NO_COMMIT) {
			connection.setTransactionIsolation(isolationLevel);
		}
		
		// If a secondary authentication id is set, we have to perform
		// SET CURRENT SQLID = 'xxx'.
		
		if (secondaryAuthenticationId != null) {
			Statement stmt = null;
			try {
				stmt = connection.createStatement();
				// Single quotes are doubled for the SQL literal: O'Neil becomes 'O''Neil'.
				stmt.execute("SET CURRENT SQLID = " + "'" + secondaryAuthenticationId.replace("'", "''") + "'");
				stmt.close();
			} catch (SQLException x) {
				// lots of reasons why we can't do this, not worth the trouble to figure out which to report here.
				if (stmt != null) {
					try { stmt.close(); } catch (SQLException ignore) {}
				}
			}
		}
		metaData = connection.getMetaData();
		// For dbms 4, holdability is fixed as unsupported, so statements are created without a
		// holdability argument and the metadata is never asked.
		if (dbms4) { 
			supportsHoldability = 0;
		} else {
		    supportsHoldability = -1;
		}
		supportsGeneratedKeys = -1;
	}

	/**
	 * Get underlying JDBC connection.
	 */
	public Connection getConnection() {
		return connection;
	}

	/**
	 * Create a statement. It will have the holdability and scrollability of the
	 * cursor that uses it.
	 * 
	 * @throws SQLException
	 */
	public Statement createStatement(boolean holdCursors, int resultSetIn,
			int concurrencyIn) throws SQLException {

		// The three-argument form is used only when the driver supports both holdability modes.
		if (supportsHoldability()) {
			return connection.createStatement(resultSetIn, concurrencyIn,
					((holdCursors) ? ResultSet.HOLD_CURSORS_OVER_COMMIT
							: ResultSet.CLOSE_CURSORS_AT_COMMIT));
		} else {
			return connection.createStatement(resultSetIn, concurrencyIn);
		}
	}

	/**
	 * Create a prepared statement
	 * 
	 */
	public PreparedStatement prepareStatement(String string,
			boolean holdCursors, int resultSetIn, int concurrencyIn)
			throws SQLException {

		if (supportsHoldability()) {
			return connection.prepareStatement(string, resultSetIn,
					concurrencyIn,
					((holdCursors) ? ResultSet.HOLD_CURSORS_OVER_COMMIT
							: ResultSet.CLOSE_CURSORS_AT_COMMIT));
		} else {
			return connection.prepareStatement(string, resultSetIn,
					concurrencyIn);
		}
	}

	/**
	 * Create a prepared call
	 */
	public CallableStatement prepareCall(String string, boolean holdCursors,
			int resultSetIn, int concurrencyIn) throws SQLException {

		if (supportsHoldability()) {
			// The braces are JDBC escape syntax: "call P(?)" is prepared as "{call P(?)}".
			return connection.prepareCall('{' + string + '}', resultSetIn,
					concurrencyIn,
					((holdCursors) ? ResultSet.HOLD_CURSORS_OVER_COMMIT
							: ResultSet.CLOSE_CURSORS_AT_COMMIT));
		} else {
			return connection.prepareCall('{' + string + '}', resultSetIn,
					concurrencyIn);
		}
	}

	/**
	 * Get metadata for the connection.
	 */
	public DatabaseMetaData getMetaData() {
		// Metadata is read once when the connection is set up and cached.
		return metaData;
	}

	/**
	 * Whether this is a connection of the Oracle JDBC driver (OracleHostVars
	 * then binds CHAR values with setFixedCHAR).
	 */
	public boolean isOracleJdbcConnection() {
		try {
			return metaData != null && metaData.getDriverName().startsWith("Oracle");
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Get the connection id.
	 */
	public String getName() {
		return name;
	}

	/**
	 * A JavartPreparedStatement will call this method when it closes.
	 * 
	 * @param rms
	 *            the Sql statement closing
	 */
	public void closed(JavartPreparedStatement rms) {
		// While close() iterates the list, each statement's callback must not remove itself, or
		// the iterator would fail.
		if (!closingAllStatements) {
			statements.remove(rms);	
		}
	}

	/**
	 * Close all statements of the connection, then the connection itself.
	 */
	public void close() throws SQLException {
		closingAllStatements = true;
		try {
			for (Iterator i = statements.iterator(); i.hasNext();) {
				((JavartPreparedStatement) i.next()).close();
			}
			statements.clear();
		} finally {
		    closingAllStatements = false;
		}
		try {
			// With option 4 the JDBC connection is left open, but the manager is still told this
			// wrapper is closed.
			if (disconnectOption != 4) {
				connection.close();
			}		

			// Tell the database manager that we're closed, so that it doesn't point to
			// us as "default" any more.
			manager.closed(this);
		} catch (SQLException sqlXN) {
			// If the close fails for some reason, remove ourselves from the databasemanager
			// anyway, since the connection object may in fact be closed.
			if (connection.isClosed()) {
				manager.closed(this);
			}
			throw sqlXN;
		}
	}

	/**
	 * Commit the current transaction for the connection.
	 * 
	 * @throws SQLException
	 *             if commit fails
	 */
	public void commit() throws SQLException {
		// Nothing is committed under autocommit, or under commit control 3.
		if (commitControl != Sql.COMMITCONTROL_NO_COMMIT && 
				!connection.getAutoCommit()) {
			connection.commit();
		}
		// With commit control 1, autocommit is turned back on if something turned it off.
		if (commitControl == Sql.COMMITCONTROL_AUTO_COMMIT &&
				!connection.getAutoCommit()) {
			connection.setAutoCommit(true);
		}
		// Option 1 closes after every commit. Option 2 closes only when no holdable result sets
		// remain open.
		if (disconnectOption == Sql.DISCONNECT_AUTOMATIC) {
			close();
		} else if (disconnectOption == Sql.DISCONNECT_CONDITIONAL
				&& holdableResultSets == 0) {
			close();
		}
	}

	/**
	 * Rollback the current transaction for the connection.
	 * 
	 * @throws SQLException
	 *             if the Java rollback fails
	 */
	public void rollback() throws SQLException {
		if (commitControl != Sql.COMMITCONTROL_NO_COMMIT && 
				!connection.getAutoCommit()) {
			connection.rollback();
		}
		if (commitControl == Sql.COMMITCONTROL_AUTO_COMMIT && 
				!connection.getAutoCommit()) {
			connection.setAutoCommit(true);
		}

		// Unlike commit, option 2 closes here whatever the holdable result set count.
		if (disconnectOption == Sql.DISCONNECT_AUTOMATIC
				|| disconnectOption == Sql.DISCONNECT_CONDITIONAL) {
			close();
		}

	}

	/**
	 * Does this driver support holdable result sets?
	 */
	public boolean supportsHoldability() {
		// Tri-state cache: -1 unknown, 0 no, 1 yes. It is set to 0 before asking, so a failed
		// query counts as unsupported and is not retried.
		if (supportsHoldability == -1) {
			supportsHoldability = 0;
			try {
				if (metaData.supportsResultSetHoldability(ResultSet
						.HOLD_CURSORS_OVER_COMMIT)
						&& metaData
								.supportsResultSetHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
					
					supportsHoldability = 1;
				}
			} catch (AbstractMethodError methX) {
			} catch (SQLException sqlX) {
			}
		}
		return (supportsHoldability == 1);
	}

	/**
	 * Does this driver support generated keys?
	 */
	public boolean supportsGeneratedKeys() {
		if (supportsGeneratedKeys == -1) {
			supportsGeneratedKeys = 0;
			try {
				if (metaData.supportsGetGeneratedKeys()) {
					supportsGeneratedKeys = 1;
				}
			} catch (AbstractMethodError methX) {
			} catch (SQLException sqlX) {
			}
		}
		return (supportsGeneratedKeys == 1);
	}

	
	/**
	 * Counted only when holdability is supported; commit() uses the count for disconnect option 2.
	 */
	public void addHoldableResultSet() {
		if (supportsHoldability()) {
			holdableResultSets++;
		}
	}

	public void removeHoldableResultSet() {
		if (supportsHoldability()) {
			holdableResultSets--;
		}
	}

}
