/*
 * Wraps one JDBC connection for the runtime, opened through either DriverManager or a JNDI
 * DataSource, and records whether the driver supports holdable cursors and generated keys. The
 * statement factories use those flags to pick which JDBC overload to call. Every wrapper made by
 * prepareStatement or prepareCall is tracked so that close can close them all. commit and rollback
 * apply the commit-control mode and may then close the connection according to the disconnect
 * option. On commit, conditional disconnect waits until the count of open holdable result sets,
 * kept up to date by JavartResultSet, drops to zero.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.server.ServerApp;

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

public class DbConnection {
    
    private Connection       connection;
    private DatabaseManager  manager;
    /**
     * Holds the name exactly as passed in. The constructors resolve aliases and URLs into their
     * local parameter only, so getName keeps returning this original name.
     */
    private String           name;
    /**
     * commit and rollback compare this against Sql.DISCONNECT_AUTOMATIC and
     * Sql.DISCONNECT_CONDITIONAL; any other value keeps the connection open after a unit of work.
     */
    private int              disconnectOption;
    /**
     * -1 leaves the driver's default isolation in place; any other value is passed to
     * setTransactionIsolation unless commit control is COMMITCONTROL_NO_COMMIT.
     */
    private int              isolationLevel;
    /**
     * True only while close walks the statement list, so the closed callback from each wrapper
     * does not remove entries from the list under the iterator.
     */
    private boolean          closingAllStatements;
    /**
     * Holds the JavartPreparedStatement wrappers created here and not yet closed; prepareStatement
     * and prepareCall add to it, closed and close remove from it.
     */
    private ArrayList        statements;
    /**
     * Filled lazily by getMetaData and reused after that.
     */
    private DatabaseMetaData metaData;
    private boolean          supportsHoldability;
    private boolean          supportsGeneratedKeys;
    /**
     * Counts open holdable result sets. It only changes when the driver supports holdability, so
     * otherwise it stays 0 and conditional disconnect never has to wait.
     */
    private int              holdableResultSets;

    /**
     * Shared by every connection in the process: when it is non-null, each new connection runs SET
     * CURRENT SQLID with this value during setup.
     */
    public static String     secondaryAuthenticationId;
    /**
     * setUpConnection, commit and rollback compare this against the Sql.COMMITCONTROL_* constants.
     */
    private int              commitControl;
    
    /**
     * Opens a connection through DriverManager. The name is first mapped through the manager's
     * alias map using its lower-cased form, then looked up as property vgj.jdbc.database.<name>.
     * If that property exists, its value is the JDBC URL; otherwise the name itself is the URL.
     * For example, "Sales" aliased to "db1", with vgj.jdbc.database.db1 set, connects to that
     * property's URL, while getName still returns "Sales".
     */
    public DbConnection(String name, String user, String password, int commitType, int disconnectOption, int isolationLevel, int commitControl, DatabaseManager manager)
        throws SQLException {
        
        this.name = name;
        this.disconnectOption = disconnectOption;
        this.isolationLevel = isolationLevel;
        this.manager = manager;
        this.commitControl = commitControl;
        statements = new ArrayList();
        
        // look for the connection in the alias map
        String actualName = (String)manager.getAliasMap().get(name.toLowerCase());
        if (actualName != null) {
            name = actualName;
        }
        
        String key = new StringBuffer().append("vgj.jdbc.database.").append(name).toString();
        
        // Get and use database string if found
        String dataSource = manager.props.getProperty(key);
        
        if (dataSource != null) {
            name = dataSource;
        }
        
        // Credentials are passed only when both are non-null; if only one is given, the URL-only
        // overload is used instead.
        if (user != null && password != null) {
            connection = DriverManager.getConnection(name, user,
                                                     password);
        } else {
            connection = DriverManager.getConnection(name);            
        }
        
        // Must run after the connection exists, because it applies the commit mode and isolation
        // and sets the capability flags the statement factories rely on.
        setUpConnection();
        
    }
    
    /**
     * Opens a connection from a DataSource found through the given naming context, after the same
     * alias mapping as the DriverManager constructor.
     */
    public DbConnection(String name, InitialContext ic, String user, String password, int commitType, int disconnectOption, int isolationLevel, int commitControl, DatabaseManager manager)
        throws NamingException, SQLException {
        
        this.name = name;
        this.disconnectOption = disconnectOption;
        this.isolationLevel = isolationLevel;
        this.manager = manager;
        this.commitControl = commitControl;
        statements = new ArrayList();
        
        // look for the connection in the alias map
        String actualName = (String)manager.getAliasMap().get(name.toLowerCase());
        if (actualName != null) {
            name = actualName;
        }
        
        String indirectPrefix = "java:comp/env/";
        
        // The prefix test ignores case, so a name that already starts with java:comp/env/ in any
        // case is left as is; for example, jdbc/app becomes java:comp/env/jdbc/app.
        if (name != null && !name.toLowerCase().startsWith(indirectPrefix)) {
            name = new StringBuffer().append(indirectPrefix).append(name).toString();
        }
        
        // A NamingException from the lookup, or a ClassCastException if the bound object is not a
        // DataSource, reaches the caller before any connection is opened.
        DataSource dataSource = (DataSource)ic.lookup(name);
        
        // use the credentials only if both are given
        if (user != null && password != null) {
            connection = dataSource.getConnection(user, password);
        } else {
            connection = dataSource.getConnection();
        }
        
        setUpConnection();
    }

    /**
     * Applies the per-connection settings and probes driver capabilities; each constructor calls
     * it once, right after opening the connection.
     */
    private void setUpConnection()
        throws SQLException {
        
        // Set auto-commit according to the commit control
        if (commitControl == Sql.COMMITCONTROL_AUTO_COMMIT) {
            connection.setAutoCommit(true);
        }
        else if (commitControl == Sql.COMMITCONTROL_NO_AUTO_COMMIT) {
            // Commit-control values other than these two leave the driver's default auto-commit
            // unchanged.
            connection.setAutoCommit(false);
        }
        
        // Set isolation level if it was specifically requested (i.e. it wasn't -1)
        // and if the EGL user wants control
        if (isolationLevel != -1 && commitControl != Sql.COMMITCONTROL_NO_COMMIT) {
            connection.setTransactionIsolation(isolationLevel);
        }
        
        // Set current secondary authentication id
        Statement stmt = null;
        if (secondaryAuthenticationId != null) {
            try {
                stmt = connection.createStatement();
                // Single quotes in the id are doubled so it stays one SQL string literal; for
                // example, O'Neil is sent as 'O''Neil'.
                stmt.execute(new StringBuffer().append("SET CURRENT SQLID = '").append(secondaryAuthenticationId.replace("'", "''")).append("'").toString());
                // This close runs only on success; on failure the catch closes the statement and
                // drops the error, so setup continues without the SQLID.
                stmt.close();
            } catch (SQLException sqlx) {
                // A failure of this statement is ignored.
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException sqlx2) {
                        // Ignored.
                    }
                }
            }
        }
        
        // Check whether we can do holdable result sets.
        supportsHoldability = false;
        // Goes through getMetaData so the cached field is filled for later callers; this local
        // variable shadows that field.
        DatabaseMetaData metaData = getMetaData();
        try {
            // Both holdability modes must be available, because the factories choose one or the
            // other for each statement depending on the hold flag.
            if (metaData.supportsResultSetHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT)
                    && metaData.supportsResultSetHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
                supportsHoldability = true;
            }
        } catch (AbstractMethodError ame) {
            // old driver
        }
        
        // Check whether we can do getGeneratedKeys
        supportsGeneratedKeys = false;
        try {
            if (metaData.supportsGetGeneratedKeys()) {
                supportsGeneratedKeys = true;
            }
        } catch (AbstractMethodError ame) {
            // old driver
        }
    }

    /**
     * Builds a plain Statement. Read-only scrolling gets scroll-insensitive results, updatable
     * scrolling gets scroll-sensitive results, and no scrolling is forward-only. The hold flag
     * takes effect only when the driver supports holdability; otherwise it is dropped and the
     * driver default applies.
     */
    public Statement createStatement(boolean hold, boolean scroll, boolean readOnly)
        throws SQLException {
        
        int concurrency, scrollability;
        if (readOnly) {
            concurrency = ResultSet.CONCUR_READ_ONLY;
            scrollability = scroll ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        } else {
            concurrency = ResultSet.CONCUR_UPDATABLE;
            scrollability = scroll ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        }
                
        if (supportsHoldability) {
            int holdability = hold
                              ? ResultSet.HOLD_CURSORS_OVER_COMMIT
                              : ResultSet.CLOSE_CURSORS_AT_COMMIT;
            return connection.createStatement(scrollability,
                                              concurrency, holdability);
        }
            return connection.createStatement(scrollability,
                                              concurrency);
        
    }
    
    /**
     * Uses the same type and concurrency mapping as createStatement, except that a request for
     * generated keys wins when the driver supports them. That overload takes no type, concurrency
     * or holdability, so hold, scroll and readOnly are not applied on that path.
     */
    public PreparedStatement createPreparedStatement(String sql, boolean hold, boolean scroll, boolean readOnly, boolean wantKeys)
        throws SQLException {
        
        int concurrency, scrollability;
        if (readOnly) {
            concurrency = ResultSet.CONCUR_READ_ONLY;
            scrollability = scroll ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        } else {
            concurrency = ResultSet.CONCUR_UPDATABLE;
            scrollability = scroll ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        }
        
        if (wantKeys && supportsGeneratedKeys) {            
            return connection.prepareStatement(sql,
                                               Statement.RETURN_GENERATED_KEYS);
        } else if (supportsHoldability) {
            int holdability = hold
                              ? ResultSet.HOLD_CURSORS_OVER_COMMIT
                              : ResultSet.CLOSE_CURSORS_AT_COMMIT;
            return connection.prepareStatement(sql,
                                               scrollability,
                                               concurrency, holdability);
        } else {
            return connection.prepareStatement(sql,
                                               scrollability,
                                               concurrency);
        }
    }
    
    /**
     * Wraps a new JDBC prepared statement and records it in the statement list so close can reach
     * it. The id is the caller's slot, which the wrapper clears in the server's statement table
     * when it is closed.
     */
    public JavartPreparedStatement prepareStatement(int id, String sql, int type, boolean hold, boolean scroll, boolean readOnly, boolean wantKeys, ServerApp server)
        throws SQLException {
        
        JavartPreparedStatement stmt = new JavartPreparedStatement(id, createPreparedStatement(sql, hold, scroll, readOnly, wantKeys), sql, type, this, server, wantKeys);
        statements.add(stmt);
        return stmt;
    }
    
    /**
     * Swaps the JDBC statement inside an existing wrapper for one built with new cursor options,
     * keeping the wrapper's id and list entry. Because getSql returns the declare-cursor SQL once
     * it has been set, that text is what gets prepared again.
     */
    public void rePrepareStatement(JavartPreparedStatement prepStmt, boolean hold, boolean scrollable, boolean readOnly)
        throws SQLException {
        
        int concurrency, scrollability;
        if (readOnly) {
            concurrency = ResultSet.CONCUR_READ_ONLY;
            scrollability = scrollable ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        } else {
            concurrency = ResultSet.CONCUR_UPDATABLE;
            scrollability = scrollable ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        }
        
        PreparedStatement stmt;
        if (supportsHoldability) {
            int holdability = hold
                              ? ResultSet.HOLD_CURSORS_OVER_COMMIT
                              : ResultSet.CLOSE_CURSORS_AT_COMMIT;
            stmt = connection.prepareStatement(prepStmt.getSql(),
                                               scrollability,
                                               concurrency, holdability);
        } else {
            stmt = connection.prepareStatement(prepStmt.getSql(),
                                               scrollability,
                                               concurrency);
        }
        prepStmt.setStatement(stmt);
        
    }
    
    /**
     * Used for a declared cursor: prepares the given SQL, then stores it with the cursor name on
     * the wrapper, so later getSql and getCursorName calls return them.
     */
    public void rePrepareStatement(JavartPreparedStatement prepStmt, String sql, String cursorName)
        throws SQLException {
        
        // the declare cursor statement is forward-only and read-only
        PreparedStatement stmt = connection.prepareStatement(sql,
                                                             ResultSet.TYPE_FORWARD_ONLY,
                                                             ResultSet.CONCUR_READ_ONLY);
        
        prepStmt.setCursorStatement(stmt, sql, cursorName);
    }
    
    /**
     * Prepares a stored-procedure call. The SQL is wrapped in braces to form a JDBC escape, so
     * "call p(?)" is sent as "{call p(?)}".
     */
    public JavartPreparedStatement prepareCall(int id, String sql, boolean hold, boolean scroll, boolean readOnly, ServerApp server)
        throws SQLException {
        
        int concurrency, scrollability;
        if (readOnly) {
            concurrency = ResultSet.CONCUR_READ_ONLY;
            scrollability = scroll ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        } else {
            concurrency = ResultSet.CONCUR_UPDATABLE;
            scrollability = scroll ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        }
        
        PreparedStatement callStmt;
        if (supportsHoldability) {
            int holdability = hold
                              ? ResultSet.HOLD_CURSORS_OVER_COMMIT
                              : ResultSet.CLOSE_CURSORS_AT_COMMIT;
            callStmt = connection.prepareCall(new StringBuffer().append('{').append(sql).append('}').toString(),
                                              scrollability,
                                              concurrency, holdability);
        } else {
            callStmt = connection.prepareCall(new StringBuffer().append('{').append(sql).append('}').toString(),
                                              scrollability,
                                              concurrency);
        }
        // The type is fixed at 2 rather than -1, so getStatementType returns it without parsing
        // the SQL; wantKeys is always false for calls.
        JavartPreparedStatement stmt = new JavartPreparedStatement(id, callStmt, sql, 2, this, server, false);
        statements.add(stmt);
        
        return stmt;
    }
    
    /**
     * Call counterpart of rePrepareStatement; it wraps the wrapper's current SQL, declare-cursor
     * text included, in braces.
     */
    public void rePrepareCall(JavartPreparedStatement prepStmt, boolean hold, boolean scrollable, boolean readOnly)
        throws SQLException {
        
        int concurrency, scrollability;
        if (readOnly) {
            concurrency = ResultSet.CONCUR_READ_ONLY;
            scrollability = scrollable ? ResultSet.TYPE_SCROLL_INSENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        } else {
            concurrency = ResultSet.CONCUR_UPDATABLE;
            scrollability = scrollable ? ResultSet.TYPE_SCROLL_SENSITIVE : ResultSet.TYPE_FORWARD_ONLY;
        }
        
        PreparedStatement stmt;
        if (supportsHoldability) {
            int holdability = hold
                              ? ResultSet.HOLD_CURSORS_OVER_COMMIT
                              : ResultSet.CLOSE_CURSORS_AT_COMMIT;
            stmt = connection.prepareCall(new StringBuffer().append('{').append(prepStmt.getSql()).append('}').toString(), scrollability,
                                          concurrency, holdability);
        } else {
            stmt = connection.prepareCall(new StringBuffer().append('{').append(prepStmt.getSql()).append('}').toString(), scrollability,
                                          concurrency);
        }
        prepStmt.setStatement(stmt);
    }
    
    /**
     * Call counterpart of the cursor form of rePrepareStatement; the brace-wrapped text is
     * prepared, but the wrapper stores the unwrapped SQL.
     */
    public void rePrepareCall(JavartPreparedStatement prepStmt, String sql, String cursorName)
        throws SQLException {
        
        // the declare cursor statement is forward-only and read-only
        PreparedStatement stmt = connection.prepareCall(new StringBuffer().append('{').append(sql).append('}').toString(),
                                                        ResultSet.TYPE_FORWARD_ONLY,
                                                        ResultSet.CONCUR_READ_ONLY);
        prepStmt.setCursorStatement(stmt, sql, cursorName);
    }
    
    public DatabaseMetaData getMetaData()
        throws SQLException {
        
        // Fetched once per connection and reused; setUpConnection is the first caller.
        if (metaData == null)
            metaData = connection.getMetaData();
        return metaData;
    }
    
    public String getName() {
        
        return name;
    }
    
    /**
     * Callback from JavartPreparedStatement.close. Removal is skipped during close so the list is
     * not changed under its iterator; close clears the list afterwards.
     */
    public void closed(JavartPreparedStatement stmt) {
        
        if (!closingAllStatements)
            statements.remove(stmt);
    }
    
    /**
     * Closes every tracked wrapper first, which also closes their result sets, then closes the
     * JDBC connection and tells the manager so it can drop this connection.
     */
    public void close()
        throws SQLException {
        
        closingAllStatements = true;
        try {
            Iterator stmts = statements.iterator();
            while (stmts.hasNext()) {
                JavartPreparedStatement stmt = (JavartPreparedStatement)stmts.next();
                stmt.close();
            }
            statements.clear();
        } finally {
            // If a wrapper's close throws, the exception leaves before the list is cleared and
            // before the connection is closed; the flag is still reset so later callbacks work
            // normally.
            closingAllStatements = false;
        }
        
        try {
            
            connection.close();
            manager.closed(this);
        } catch (SQLException sqlx) {
            
            // There was a failure in close. Remove the connection from the session if it was actually closed and re-throw.
            if (connection.isClosed())
                manager.closed(this);
            throw sqlx;
        }
    }
    
    /**
     * Ends the unit of work. Nothing is committed when commit control is COMMITCONTROL_NO_COMMIT
     * or when auto-commit is on, since the driver has then committed each statement itself.
     */
    public void commit()
        throws SQLException {
        
        // Only commit if the user wants it (i.e. not autocommit)
        if ( (commitControl != Sql.COMMITCONTROL_NO_COMMIT) && !connection.getAutoCommit()) {
            connection.commit();
        }
        
        // Restore auto-commit if it was requested
        if ( (commitControl == Sql.COMMITCONTROL_AUTO_COMMIT) && !connection.getAutoCommit()) {
            // If auto-commit was turned off since setup, switching it back on here restores the
            // mode chosen at setup.
            connection.setAutoCommit(true);
        }
        
        // With option 3, do not close while holdable result sets are open
        if (disconnectOption == Sql.DISCONNECT_AUTOMATIC) {
            close();
        } else if (disconnectOption == Sql.DISCONNECT_CONDITIONAL
                   && holdableResultSets == 0) {
            // With holdableResultSets at 1 the connection stays open; once that result set closes
            // and the count drops to 0, the next commit closes the connection.
            close();
        }
        
    }
    
    /**
     * Follows the same steps as commit but rolls back. Unlike commit, conditional disconnect
     * closes the connection here even when holdable result sets are open.
     */
    public void rollback()
        throws SQLException {
        
        // Only rollback if the user wants it (i.e. not autocommit)
        if ( (commitControl != Sql.COMMITCONTROL_NO_COMMIT) && !connection.getAutoCommit()) {
            connection.rollback();
        }
        
        // Restore auto-commit if it was requested
        if ( (commitControl == Sql.COMMITCONTROL_AUTO_COMMIT) && !connection.getAutoCommit()) {
            connection.setAutoCommit(true);
        }
        
        if (disconnectOption == Sql.DISCONNECT_AUTOMATIC
            || disconnectOption == Sql.DISCONNECT_CONDITIONAL) {
            close();
        }
    }
    
    public Connection getConnection() {
        
        return connection;
    }
    
    /**
     * Called when a result set is marked holdable. The call does nothing when the driver lacks
     * holdability, since the factories then create no holdable cursors.
     */
    public void addHoldableResultSet() {
        if (supportsHoldability) {
            holdableResultSets++;
        }
    }

    /**
     * Called when a holdable result set closes; it is skipped under the same condition as
     * addHoldableResultSet, so the count stays balanced.
     */
    public void removeHoldableResultSet() {
        if (supportsHoldability) {
            holdableResultSets--;
        }
    }

    public boolean supportsHoldability() {
        return supportsHoldability;
    }

    public boolean supportsGeneratedKeys() {
        return supportsGeneratedKeys;
    }

}
