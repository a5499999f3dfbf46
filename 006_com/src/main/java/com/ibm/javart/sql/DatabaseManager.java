package com.ibm.javart.sql;

import com.ibm.javart.DebugSupport;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.RecoverableResource;
import com.ibm.javart.resources.RunUnit;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * The DatabaseManager manages DbConnections.
 */
public class DatabaseManager implements RecoverableResource 
{
    /**
     * The current DbConnection.
     */
    protected DbConnection currentConnection;
    
    
    /**
     * The default DbConnection, for use when no other has been used as of yet.
     */
    protected DbConnection defaultConnection;

    
    /**
     * The collection of DbConnections of which this DatabaseManager is aware.
     */
    protected HashMap connections;

    /**
     * The properties used to obtain logon information.
     */
    protected Properties props;

    /**
     * Callback asked for a logon when the default database properties lack an id or a password. It
     * may be null, in which case no callback is made.
     */
    protected DatabaseLogonProvider logon;
    
    /**
     * A list of closed connections that should be removed from the collection 
     * at the next commit or rollback.
     */
    private ArrayList closedConnections;
    
    // to map an alias (lowest case version) to a data source name
    private HashMap aliases;
    
    /**
     * @param props the Properties that configure the available JDBC drivers and Data Sources.
     */
    public DatabaseManager(Properties props, DatabaseLogonProvider logon) {
        this.props = props;
        this.logon = logon;
        connections = new HashMap();
        // Keys are lower-cased by addAlias(), and DbConnection lower-cases names before looking
        // them up.
        aliases = new HashMap();
    }

    /**
     * Closes all DbConnections managed by this object, clearing it as well.
     * @throws SQLException if errors occur.
     */
    public void disconnectAll() throws SQLException {
        // Each close() calls back closed(), which only records the connection in
        // closedConnections, so the map is not changed while it is iterated here.
        for (Iterator i = connections.values().iterator(); i.hasNext(); ) {
            ((DbConnection) i.next()).close();
        }
        
        // The map is emptied directly, so the closed list built up by the loop above is dropped
        // instead of being processed.
        connections.clear();
        closedConnections = null;
        currentConnection = null;
        defaultConnection = null;
    }

    /**
     * Loads each class named in vgj.jdbc.drivers, a semicolon-separated list. Throws EGL0009E if
     * the property is absent or yields no names. StringTokenizer skips empty tokens, so ";;"
     * counts as none.
     */
    public void loadJdbcDrivers(Program p) 
    throws ClassNotFoundException, LinkageError, JavartException {
        
        boolean foundOne = false;
        // get the vgj.jdbc property, retrieve the list of drivers and load
        // each class so as to enable its registration with DriverManager.
        String drivers = props.getProperty("vgj.jdbc.drivers");
        if (drivers != null) {
            StringTokenizer st = new StringTokenizer(drivers, ";");
            while (st.hasMoreTokens()) {
                // Initializing the class (second argument true) runs its static initializer, which
                // is where JDBC drivers register with DriverManager. The class is loaded through
                // DebugSupport.classLoader.
                Class.forName(st.nextToken(), true, DebugSupport.classLoader);
                foundOne = true;
            }
        }
        
        if (!foundOne) {
            String msg = JavartUtil.errorMessage(p, "EGL0009E", new Object[] {"vgj.jdbc.drivers"});
            JavartUtil.throwRuntimeException("EGL0009E", msg, p);
        }
    }

    /**
     * Receives notification that a DbConnection has been closed.
     * @param con the DbConnection that was closed
     */
    public void closed(DbConnection con) {
        // Called from DbConnection.close(). Clearing these fields makes the next
        // getDefaultConnection() build a new default connection instead of returning a closed one.
        if (con == defaultConnection) {
            defaultConnection = null;
        }
        if (con == currentConnection) {
            currentConnection = null;
        }
        // The list is created lazily and reset to null after each removal pass. Removal is
        // deferred because commit() and rollback() are iterating the connections map when
        // connections close themselves.
        if (closedConnections == null) {
            closedConnections = new ArrayList();
        }
        
        // schedule removal of the connection from the collection at next opportunity
        closedConnections.add(con);
    }

    public DbConnection getCurrentConnection() {
        return currentConnection;
    }

    /**
     * Set the current DbConnection.
     * @param con the DbConnection to make current
     */
    public void setCurrentConnection(DbConnection con) {
        currentConnection = con;
    }


    /**
     * A notification from the RunUnit that it has committed the current transaction.
     * @throws JavartException if an error occurs.
     */
    public void commit(RunUnit ru) throws JavartException 
    {
    	// Commits every connection, then removes those that closed during the pass. Any
    	// SQLException is rethrown as EGL0099E, and connections after the failing one are not
    	// committed.
    	Trace trace = ru.getTrace();
    	boolean tracing = trace.traceIsOn(128);
    	if (tracing)
    	{
    	    trace.put(" >>> DatabaseManager.commit()");
    	}
    	
    	try
        {
            Iterator it = connections.values().iterator();
            while (it.hasNext())
            {
                DbConnection cn = (DbConnection) it.next();
                cn.commit();
            }
            // This must come after the loop, because removing inside it would modify the map being
            // iterated.
            removeClosedConnections();
            if (tracing)
            {
                trace.put(" <-- DatabaseManager.commit()");
            }
        }
        catch (SQLException e)
        {
            if (tracing)
            {
                trace.put(" X-- DatabaseManager.commit()");
            }
            String msg = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{e.toString()});
            JavartUtil.throwRuntimeException("EGL0099E", msg, ru.activeProgram());
        }
    }

    /**
     * A notification from the RunUnit that it has rolled back the current transaction.
     * @throws JavartException if an error occurs.
     */
    public void rollback(RunUnit ru) throws JavartException 
    {
        // Same as commit(). Connections with disconnect option 1 or 2 close themselves here and
        // are removed afterwards.
        Trace trace = ru.getTrace();
        boolean tracing = trace.traceIsOn(128);
        if (tracing)
        {
            trace.put(" >>> DatabaseManager.rollback()");
        }
        
        try
        {
            Iterator it = connections.values().iterator();
            while (it.hasNext())
            {
                DbConnection cn = (DbConnection) it.next();
                cn.rollback();
            }
            removeClosedConnections();
            if (tracing)
            {
                trace.put(" <-- DatabaseManager.rollback()");
            }
        }
        catch (SQLException e)
        {
            if (tracing)
            {
                trace.put(" X-- DatabaseManager.rollback()");
            }
            String msg = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{e.toString()});
            JavartUtil.throwRuntimeException("EGL0099E", msg, ru.activeProgram());
        }
    }

    /**
     * Nothing is done on transfer, and connections are kept.
     */
    public void transferCleanup(RunUnit ru, boolean recoverable) throws JavartException
    {}

    /**
     * Closes all connections at run unit exit. An SQLException from any close becomes EGL0099E; in
     * that case the remaining connections stay open and the map is not cleared.
     */
    public void exit(RunUnit ru) throws JavartException 
    {
        Trace trace = ru.getTrace();
        boolean tracing = trace.traceIsOn(128);
        if (tracing)
        {
            trace.put(" >>> DatabaseManager.exit()");
        }
        
        try
        {
            disconnectAll();
        
            if (tracing)
            {
                trace.put(" <-- DatabaseManager.exit()");
            }
        }
        catch (SQLException e)
        {
            if (tracing)
            {
                trace.put(" X-- DatabaseManager.exit()");
            }
            String msg = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]{e.toString()});
            JavartUtil.throwRuntimeException("EGL0099E", msg, ru.activeProgram());
        }
    }

    /**
     * Removes all closed connections from the collection of connections.
     */
    public void removeClosedConnections() {
        if (closedConnections != null) {
            // When the closed list holds every connection in the map, the map is cleared in one
            // step. Otherwise each closed connection is removed by getName(), which is the key it
            // was stored under, unless a newer connection now holds that key.
            int count = closedConnections.size();
            if (count != connections.size() || !connections.values().containsAll(closedConnections)) {
                for (int i = 0; i < count; i++) {
                    DbConnection con = (DbConnection) closedConnections.get(i);
                    if (connections.get(con.getName()) == con) {
                        connections.remove(con.getName());
                    }
                }
            }
            else {
                connections.clear();
            }

            closedConnections = null;
        }
    }

    protected boolean isClosedConnection(DbConnection con) {
        return closedConnections != null && closedConnections.contains(con);
    }
    
    /**
     * Returns the connection for a database name or a data source name, or null if it is not
     * connected. Example: with vgj.jdbc.database.SAMPLE=jdbc:x:sample, both "SAMPLE" and
     * "jdbc:x:sample" find the same entry.
     */
    public DbConnection getConnection(String name) {
    	// Allow the property to be either a database name or a fully-qualified data source name.
        String ds = props.getProperty(new StringBuffer("vgj.jdbc.database.").append(name).toString()); 
        if (ds == null) {
            ds = name;
        }
        
        return (DbConnection) connections.get(ds);
    }
    
    /**
     * Returns the cached default connection and makes it current. Otherwise resolves the data
     * source from properties, connects, and caches the result. Returns null, and clears the
     * current connection, when no default database is configured.
     */
    public DbConnection getDefaultConnection(Program p, int disconnect, int isolation) throws JavartException {
        if (defaultConnection != null) {
            currentConnection = defaultConnection;
            return defaultConnection;
        }
        
        Trace trace = p._runUnit().getTrace();
        boolean tracing = trace.traceIsOn(128);
        if (tracing) {
            trace.put(" >>> getDefaultConnection()");
        }
                
        // look for a default database specific to this program's alias
        String dataSource = props.getProperty(new StringBuffer("vgj.jdbc.default.database.")
                                             .append(p._alias())
                                             .toString());
        // The program-specific property wins over the general one. Example: for alias PGM1,
        // vgj.jdbc.default.database.PGM1 is tried before vgj.jdbc.default.database.
        if (dataSource == null) {
            dataSource = props.getProperty("vgj.jdbc.default.database"); //$NON-NLS-1$
        }
        
        if (dataSource != null) {
            // Look for the alias as a database name
            StringBuffer sb = new StringBuffer("vgj.jdbc.database.");
            sb.append(dataSource);
            String ds = props.getProperty(sb.toString());
            // Example: default database SAMPLE with vgj.jdbc.database.SAMPLE=jdbc:x:sample gives
            // the data source jdbc:x:sample. Without that property, SAMPLE is used as is.
            if (ds != null) {
                dataSource = ds;
            }
        }

        // determine the setting for commitControl: 1 = auto-commit, 2 = commit, 3 = no commit
        int commitControl = 2;
        String cc = props.getProperty("vgj.jdbc.default.database.commitControl");
        if (cc != null) {
            if (cc.equalsIgnoreCase("AUTOCOMMIT")) {
                commitControl = 1;
            } else if (cc.equalsIgnoreCase("NOCOMMIT")) {
                commitControl = 3;
            } else {
                // Any other value means 2.
                commitControl = 2;
            }
        }
        
        String id = props.getProperty("vgj.jdbc.default.database.user.id"); //$NON-NLS-1$
        String pwd = props.getProperty("vgj.jdbc.default.database.user.password"); //$NON-NLS-1$
        
        if (tracing) {
            trace.put(new StringBuffer("     dataSource(")
                    .append(dataSource)
                    .append(")   ")
                    .append("id(")
                    .append(id)
                    .append(").")
                    .toString());
        }
        
        if (dataSource != null) {
            // if id or pwd is null, attempt to get from a callback
            if ((id == null || pwd == null) && logon != null) {
                String[] logons = logon.getLogon(p, dataSource, id);
                id = logons[0];
                pwd = logons[1];
                
                if (tracing) {
                    trace.put(new StringBuffer("     from LogonProvider: id(")
                            .append(id)
                            .append(").")
                            .toString());
                }               
            }

            try {
                DbConnection con = (DbConnection) connections.get(dataSource);
                if (con == null || isClosedConnection(con)) {
                    con = new DbConnection(dataSource,
                        id,
                        pwd,
                        disconnect,
                        isolation,
                        commitControl,
                        this,
                        p);
                    // Keyed by the resolved data source, so connect() and getConnection() find it
                    // under the same name.
                    connections.put(dataSource, con);
                }
                defaultConnection = con;
                
                if (tracing) {
                    DatabaseMetaData dmd = con.getMetaData();
                    trace.put(new StringBuffer("     Database is ")
                            .append(dmd.getDatabaseProductName())
                            .append(" ")
                            .append(dmd.getDatabaseProductVersion())
                            .toString());
                    
                    trace.put(new StringBuffer("     JDBC driver is ")
                            .append(dmd.getDriverName())
                            .append(" ")
                            .append(dmd.getDriverVersion())
                            .toString());
                }
            }
            catch (SQLException e) {
            	// DriverManager reports "No suitable driver" when no registered driver accepts the
            	// URL. That case is raised as EGL0506E. Everything else is raised as EGL0505E,
            	// with the full exception chain traced.
            	if (e.getMessage() != null && e.getMessage().indexOf("No suitable driver") != -1)
            	{
            	    JavartUtil.throwV60HandleableRuntimeException("EGL0506E",
            		        JavartUtil.errorMessage(p, "EGL0506E", new Object[] {dataSource, e.getMessage()}),
    						p);
            	}
            	
            	else
            	{
                    if (tracing) {
                        traceSQLException(e, trace);
                    }   
                
                    JavartUtil.throwV60HandleableRuntimeException("EGL0505E",
                        JavartUtil.errorMessage(p, "EGL0505E", new Object[] {dataSource, e.getMessage()}),
						p);
            	}
            }
        }
        
        if (tracing) {
            trace.put(" <-- getDefaultConnection()");
        }
        
        // This is null when dataSource was null, so the current connection is cleared too.
        currentConnection = defaultConnection;
        return defaultConnection;
    }
    
    /**
     * Connects to a database name or data source name, or reuses an existing connection to the
     * same resolved data source. When reusing, id, pwd and the options are ignored. Either way the
     * connection becomes current. SQLException and NamingException propagate unwrapped.
     */
    public DbConnection connect(
            String dbName,
            String id,
            String pwd,
            int disconnect,
            int isolation,
            int commitControl,
            Program caller) throws SQLException, NamingException {
        Trace trace = caller._runUnit().getTrace();
        boolean tracing = trace.traceIsOn(128);
        if (tracing) {
            trace.put(" >>> connect()");
        }
        
        // Allow the property to be either a database name or a fully-qualified data source name.
        String prop_name = "vgj.jdbc.database." + dbName; 
        String dataSource = props.getProperty(prop_name); 
        if (dataSource == null) {
            dataSource = dbName;
        }
        
        DbConnection con = (DbConnection) connections.get(dataSource);
        if (con != null && !isClosedConnection(con)) {
            // already connected
            if (tracing) {
                trace.put("    already connected");
            }
            currentConnection = con;
        }
        else {  
            if (tracing) {
                trace.put(new StringBuffer("     database(")
                                .append(dbName)
                                .append(")   dataSource(")
                                .append(dataSource)
                                .append(")   id(")
                                .append(id)
                                .append(")")
                                .toString());
            }
            
            con = new DbConnection(dataSource, id, pwd, disconnect, isolation, commitControl, this, caller);
            connections.put(dataSource, con);
            currentConnection = con;
            
            if (tracing) {
                DatabaseMetaData dmd = con.getMetaData();
                trace.put(new StringBuffer("     Database is ")
                        .append(dmd.getDatabaseProductName())
                        .append(" ")
                        .append(dmd.getDatabaseProductVersion())
                        .toString());
                
                trace.put(new StringBuffer("     JDBC driver is ")
                        .append(dmd.getDriverName())
                        .append(" ")
                        .append(dmd.getDriverVersion())
                        .toString());
            }
        }
        
        if (tracing) {
            trace.put(" <-- connect()");
        }
        
        return con;
    }
    
    
    /**
     * @return Returns the aliases.
     */
    public HashMap getAliasMap() {
        return aliases;
    }
    
    /**
     * Place an alias name in the alias map, using the name as a key
     * to look up the associated JDNI/data source name.
     * @param name - the alias
     * @param jndi_name - the JNDI name or data source name
     */
    public void addAlias(String name, String jndi_name) {
        // Keys are lower-cased here and lower-cased again before lookup, so aliases match
        // regardless of case.
        aliases.put(name.toLowerCase(), jndi_name);
    }

    /**
     * Write basic error information to the trace buffer.
     * @param e - the SQLException to be displayed in the trace
     * @param trace - the Trace object used by this thread
     */
    protected void traceSQLException(SQLException e, Trace trace) {
        // Traces the state, code and message of e, then the same for each exception chained
        // through getNextException().
        trace.put(new StringBuffer(" >>> database error   sqlState(")
                .append(e.getSQLState())
                .append(")")
                .append("  sqlCode(")
                .append(e.getErrorCode())
                .append(")")
                .toString());
        
        trace.put(new StringBuffer("     Message <")
                .append(e.getMessage()).append(">")
                .toString());
        
        SQLException nextEx = e.getNextException();
        while (nextEx != null) {
            trace.put("   Next exception");
            trace.put(new StringBuffer("     Message <")
                    .append(nextEx.getMessage()).append(">")
                    .toString());
            
            trace.put(new StringBuffer("     sqlState(")
                    .append(nextEx.getSQLState())
                    .append(") sqlCode (")
                    .append(nextEx.getErrorCode())
                    .append(")")
                    .toString());
            
            nextEx = nextEx.getNextException();
        }
    }

}
