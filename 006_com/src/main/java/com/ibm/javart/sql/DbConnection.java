package com.ibm.javart.sql;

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
 * Wraps one JDBC Connection for DatabaseManager. It applies the commit control, isolation and
 * disconnect options and tracks statements and holdable result sets.
 */
public class DbConnection {
	private Connection con;
    private DatabaseManager manager;
    private String name;
    private int disconnectOption, isolationLevel;
    
    // Control over auto-commit: 1 = auto-commit each operation, 2 = commit each transaction, 3 = never commit
    private int commitControl;
    
    private ArrayList statements; // the list of statements prepared but not yet closed
    private boolean closingAllStatements;
    private DatabaseMetaData metaData;
    
    private int supportsHoldability; // determined from the metadata: -1 means not yet obtained: 0 means false, 1 means true.
    
    private int supportsGeneratedKeys; // determined from the metadata: values are the same as for supportsHoldability
    
    /**
     * Count of open holdable result sets. It is only changed when holdability is supported, so
     * otherwise it stays 0. Used by disconnect option 2.
     */
    private int holdableResultSets;

	// the following is simply a registration mechanism
	public static String secondaryAuthenticationId;
	
    /**
     * Construct a new DbConnection that is obtained using a URL, an id and a pwd.
     * @param dbName the data source name
     */
    public DbConnection(String dbName, String id, String pwd, 
				  int disconnect, int isolation, int commitControl,
				  DatabaseManager manager, Program p
				  ) throws java.sql.SQLException {
		
		// name keeps dbName as passed, which is the key DatabaseManager stores this connection
		// under. Only the local dbName is rewritten below.
		name = dbName;
		disconnectOption = disconnect;
		isolationLevel = isolation;
		this.manager = manager;
		this.commitControl = commitControl;
		statements = new ArrayList();
		
        // check for an alias entry; multiple lookups.
        Object ds = manager.getAliasMap().get(dbName.toLowerCase());
        if (ds != null) {
            dbName = (String) ds;
        }    
		
		// check for a datasource name
		String temp = manager.props.getProperty("vgj.jdbc.database." + dbName);
		// After alias mapping, vgj.jdbc.database.<name> can map the name further. The result is
		// the URL passed to DriverManager.
		if (temp != null) {
			dbName = temp;
		}
		
		if (id != null && pwd != null) {
		    // decode the password if it has been encrypted
		    if (pwd.startsWith("crypto:")) {
		        TeaEncrypter tea = new TeaEncrypter();
		        // "crypto:" is 7 characters long; the rest, trimmed, is decrypted. Other passwords
		        // pass through unchanged.
		        pwd = tea.decrypt(pwd.substring(7).trim());
		    }
		    con = DriverManager.getConnection(dbName, id, pwd);
        } else {
            // Unless both an id and a password are given, only the URL is used and any single
            // value is ignored.
            con = DriverManager.getConnection(dbName);
		}
		
		// When _dbms() is 4, holdable cursors are treated as unsupported.
		setUpConnection(p._dbms() == 4);	
    }
    
    /**
     * Construct a new DbConnection that is obtained through a JNDI name.
     * 
     * The EJB context passed to the method is assumed to have the necessary JNDI naming providers.
     * @param name the JNDI name
     */
    public DbConnection(String name, 
			  javax.naming.InitialContext ic,
			  String id, String pwd, 
			  int disconnect, 
			  int isolation,
			  int commitControl,
			  DatabaseManager manager,
			  Program p)
    throws javax.naming.NamingException, SQLException {
    
        // As in the other constructor, this.name keeps the name as passed, and only the parameter
        // is rewritten for the lookup.
        this.name = name;
        disconnectOption = disconnect;
    	isolationLevel = isolation;

        this.manager = manager;
        this.commitControl = commitControl;
        statements = new ArrayList();
    	
        // check for an alias name, and adjust the lookup name accordingly.
        Object o = manager.getAliasMap().get(name.toLowerCase());
        if (o != null) {
            name = (String) o;
        }
        
        // add the java:comp/env/ prefix if the name does not have one.
        if (name != null && !name.toLowerCase().startsWith("java:comp/env/")) {
            // Example: "jdbc/Sample" becomes "java:comp/env/jdbc/Sample". The prefix check ignores
            // case.
            name = new StringBuffer("java:comp/env/").append(name).toString();
            }
        
		DataSource ds = (DataSource)ic.lookup(name);
            
		if (id != null && pwd != null){
            // decode the password if it has been encrypted
            if (pwd.startsWith("crypto:")) {
                TeaEncrypter tea = new TeaEncrypter();
                pwd = tea.decrypt(pwd.substring(7).trim());
            }
			try {
				con = ds.getConnection(id, pwd);
			}
		    catch (UnsupportedOperationException e) {
				// A data source that rejects explicit credentials is connected with its own
				// configured ones.
				con = ds.getConnection();
			}
		}
			
		else
			con = ds.getConnection();
	    
		setUpConnection(p._dbms() == 4);
    }
    
    /**
     * Construct a new DbConnection that is obtained through a JNDI name using
     * the WebSphere Proxy DataSource.
     * 
     * The EJB context passed to the method is assumed to have the necessary JNDI naming providers.
     * @param name the JNDI name
     * @param isUsingProxyDS boolean value indicating whether the connection is made using WAS Proxy DS.
     */
    public DbConnection(String name, 
			  javax.naming.InitialContext ic,
			  String id, String pwd, 
			  int disconnect, 
			  int isolation,
			  int commitControl,
			  DatabaseManager manager,
			  Program p, boolean isUsingProxyDS)
    throws javax.naming.NamingException, SQLException {
    
        this.name = name;
        disconnectOption = disconnect;
    	isolationLevel = isolation;

        this.manager = manager;
        this.commitControl = commitControl;
        statements = new ArrayList();
    	

        // The proxy is looked up under a fixed JNDI name. this.name selects the database config
        // within it, or "" is used when name is null or empty.
        IProxyDataSource ds = (IProxyDataSource)ic.lookup("jdbc/ProxyDS");
        //We are getting the config for this, just so we can configure the user & password
        //also.
        if(null==this.name||this.name.length()== 0 )
        {
        	IDatabaseConfig config = ds.getDatabaseConfig("");
        	updateDatabaseConfig(config,id,pwd,isolation,commitControl); 
        	
        	con = ds.getConnection("");
        	  
        }
        else
        {
        	IDatabaseConfig config = ds.getDatabaseConfig(this.name);
        	updateDatabaseConfig(config,id,pwd,isolation,commitControl);
        	con = ds.getConnection(this.name);
        }
			
   	    setUpConnection(p._dbms() == 4);
    }

    /**
     * Only a non-empty id or password replaces the configured one.
     */
    private void updateDatabaseConfig(IDatabaseConfig config,String id, String pwd,int isolation,int commitControl)
    {
    	
    	if(null!=id && id.length()>0)
        {
        	//we have a supplied user name.
        	config.setUser(id);
        }
        if(null!=pwd && pwd.length()>0)
        {
        	//we have a supplied password.
        	// decode the password if it has been encrypted
        	if (pwd.startsWith("crypto:")) {
        		TeaEncrypter tea = new TeaEncrypter();
        		pwd = tea.decrypt(pwd.substring(7).trim());
        	}
        	config.setPassword(pwd);
        }
    }
    private void setUpConnection(boolean cloudscape) throws SQLException {
		
		// commitControl 3 leaves the driver's auto-commit setting as it is.
		if (commitControl == 1) {
		    con.setAutoCommit(true);
		}
		else if (commitControl == 2) {
		    con.setAutoCommit(false);
		}
	    
		// A value of -1 keeps the driver's default isolation. Isolation is never set under
		// commitControl 3.
		if (isolationLevel != -1 && commitControl != 3) {
			con.setTransactionIsolation(isolationLevel);
		}
	    
		// if necessary, set secondary authentication ID
	    if (secondaryAuthenticationId != null)
	    {
	    	Statement stmt = null;
	        try
	        {
	            stmt = con.createStatement();
                // Quotes are doubled so the id stays a single SQL string literal: AB'C is sent as
                // 'AB''C'. Any failure is ignored and the statement closed.
                stmt.execute("SET CURRENT SQLID = '" + secondaryAuthenticationId.replace("'", "''") + '\'');
                stmt.close();
            }
	        catch (SQLException se)
            {
                if (stmt != null) try {stmt.close();} catch (SQLException sqle) {}
            }
            // we do nothing upon receipt of an error from execution of SET CURRENT SQLID
	    }
	    
	    // Cached here for getMetaData() and the lazy capability checks.
	    metaData = con.getMetaData();
	    
		// when set, result sets are never held over transaction boundaries;
		// otherwise holdability is determined later from the metadata.
	    if (cloudscape) {
	        supportsHoldability = 0;
	    }
	    else {
	        supportsHoldability = -1;
	    }
	    
	    supportsGeneratedKeys = -1;
    }



    public Connection getConnection() {
        return con;
    }

    public Statement createStatement(boolean hold, int type, int concur) throws SQLException {
        if (supportsHoldability()) {
            // Without holdability support, the hold flag is ignored and the driver's default
            // applies.
            return con.createStatement(type, concur, hold ? ResultSet.HOLD_CURSORS_OVER_COMMIT : ResultSet.CLOSE_CURSORS_AT_COMMIT);
        }
        else {
            return con.createStatement(type, concur);
        }
    }

    public PreparedStatement prepareStatement(String sql, boolean hold, int type, int concur) throws SQLException {
        if (supportsHoldability()) {
            return con.prepareStatement(sql, type, concur, hold ? ResultSet.HOLD_CURSORS_OVER_COMMIT : ResultSet.CLOSE_CURSORS_AT_COMMIT);
        }
        else {
            return con.prepareStatement(sql, type, concur);
        }
    }

    public CallableStatement prepareCall(String sql, boolean hold, int type, int concur) throws SQLException {
        // the sql statement is always wrapped in curly braces.
        if (supportsHoldability()) {
            // Wraps the call in JDBC escape braces: "call P(?)" becomes "{call P(?)}".
            return con.prepareCall(new StringBuffer("{").append(sql).append('}').toString(), type, concur, hold ? ResultSet.HOLD_CURSORS_OVER_COMMIT : ResultSet.CLOSE_CURSORS_AT_COMMIT);
        }
        else {
            return con.prepareCall(new StringBuffer("{").append(sql).append('}').toString(), type, concur);
        }
    }

    public DatabaseMetaData getMetaData() {
        return metaData;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return name;
    }

    public void closed(JavartPreparedStatement jstmt) {
        // close() is iterating the list at that point, so statements closing then must not remove
        // themselves. The list is cleared afterwards.
        if (!closingAllStatements) {
            statements.remove(jstmt);
        }
    }

    public void close() throws SQLException {
        closingAllStatements = true;
        try {
            Iterator i = statements.iterator(); 
            while (i.hasNext()) {
                JavartPreparedStatement jstmt = (JavartPreparedStatement) i.next();
                jstmt.close();
            }
            statements.clear();
        }
        finally {
            closingAllStatements = false;
        }
        
        try {
            // The manager is told only after a successful close, or if the connection reports
            // closed despite the error. The exception is then rethrown.
            con.close();
            manager.closed(this);
        }
        catch (SQLException e) {
            // if we still have a stale connection, notify the manager that we are closed.
            if (con.isClosed()) {
                manager.closed(this);
            }
            throw e;
        }
    }

    /**
     * Utiltiy method, called by DatabaseManager.commit().
     * @throws SQLException
     */
    public void commit() throws SQLException {
        // Under auto-commit the driver has already committed each statement, so commit() is
        // skipped.
        if (commitControl != 3) {
            if (!con.getAutoCommit()) {
                con.commit();
            }
        }
        
        // For commitControl 1, restores auto-commit if it was turned off during the transaction.
        if (commitControl == 1) {
            if (!con.getAutoCommit()) {
                con.setAutoCommit(true);
            }
        }
        
        // Disconnect option 1 closes after every commit. Option 2 closes only when no holdable
        // result sets remain open.
        if (disconnectOption == 1) {
            close();
        }
        else if (disconnectOption == 2) {
            // if all open result sets are closable by this commit, close the connection
            if (holdableResultSets == 0) {
                close();
            }
        }
        
    }

    /**
     * Utiltiy method, called by DatabaseManager.rollback().
     * @throws SQLException
     */
    public void rollback() throws SQLException {
        if (commitControl != 3) {
            if (!con.getAutoCommit()) {
                con.rollback();
            }
        }
        
        if (commitControl == 1) {
            if (!con.getAutoCommit()) {
                con.setAutoCommit(true);
            }
        }
        
        // Both disconnect options close on rollback, regardless of open holdable result sets.
        if (disconnectOption == 1
                || disconnectOption == 2) {
            close();
        }
    }

    /**
     * @return true if the connection supports holdable cursors.
     */
    public boolean supportsHoldability() {
        // Queried once and cached. Both HOLD_CURSORS_OVER_COMMIT and CLOSE_CURSORS_AT_COMMIT must
        // be supported. A driver lacking the method (AbstractMethodError) or throwing counts as
        // unsupported.
        if (supportsHoldability == -1) {
            supportsHoldability = 0;
            try {
                if (metaData.supportsResultSetHoldability(ResultSet.HOLD_CURSORS_OVER_COMMIT) 
                 && metaData.supportsResultSetHoldability(ResultSet.CLOSE_CURSORS_AT_COMMIT)) {
                    supportsHoldability = 1;
                }
            }
            catch (AbstractMethodError e) {}
            catch (SQLException e) {}
        }
        return (supportsHoldability == 1 ? true : false);
    }

    /**
     * @return true if the driver supports getGeneratedKeys
     */
    public boolean supportsGeneratedKeys() {
        // Same lazy, cached check as supportsHoldability().
        if (supportsGeneratedKeys == -1) {
            supportsGeneratedKeys = 0;
            try {
                if (metaData.supportsGetGeneratedKeys()) {
                    supportsGeneratedKeys = 1;
                }
            }
            catch (AbstractMethodError e) {}
            catch (SQLException e) {}
        }
        return (supportsGeneratedKeys == 1 ? true : false);
    }


    public void addHoldableResultSet() {
        // Only counts when holdability is supported, matching removeHoldableResultSet(), so the
        // tally stays balanced.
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
