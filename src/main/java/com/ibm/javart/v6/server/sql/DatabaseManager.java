package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.RecoverableResource;
import com.ibm.javart.v6.RecoverableResourceAccessException;
import com.ibm.javart.v6.RunUnit;
import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.server.DatabaseLogonProvider;
import com.ibm.javart.v6.server.ServerApp;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * Tracks one connection per data source name, plus the default and current connection, and commits
 * or rolls back all of them together.
 */
public class DatabaseManager implements RecoverableResource
{
    protected DbConnection currentConnection;
    protected DbConnection defaultConnection;
    protected HashMap connections;
    protected Properties props;
    protected DatabaseLogonProvider logon;

    // Closed connections are tracked in this list and removed from the
    // connections map after commit/rollback
    private ArrayList closedConnections;
    
    //alias map, stores aliases for SQL aliasing
    private HashMap aliasMap = new HashMap();

    public DatabaseManager(Properties props, DatabaseLogonProvider logon)
    {
        this.props = props;
        this.logon = logon;
        connections = new HashMap();
    }

    public void commit(RunUnit ru) throws RecoverableResourceAccessException
    {
        try
        {
            // Every registered connection is committed, including closed ones still in the map;
            // the first SQLException stops the loop and leaves later connections uncommitted.
            Iterator cons = connections.values().iterator();
            while (cons.hasNext())
            {
                DbConnection con = (DbConnection)cons.next();
                con.commit();
            }
            // Closed connections leave the map only after the unit of work ends.
            removeClosedConnections();
        }
        catch (SQLException sqlx)
        {
            throw new RecoverableResourceAccessException(ru, sqlx);
        }
    }

    public void rollBack(RunUnit ru) throws RecoverableResourceAccessException
    {
        try
        {
            // As in commit, the first failure stops the loop.
            Iterator cons = connections.values().iterator();
            while (cons.hasNext())
            {
                DbConnection con = (DbConnection)cons.next();
                con.rollback();
            }
            removeClosedConnections();
        }
        catch (SQLException sqlx)
        {
            throw new RecoverableResourceAccessException(ru, sqlx);
        }
    }

    public void removeClosedConnections()
    {
        if (closedConnections != null)
        {
            for (int i=0; i<closedConnections.size(); i++)
            {
                DbConnection con = (DbConnection)closedConnections.get(i);
                // Removal is by connection name, so this assumes the name equals the data source
                // key it was stored under, and skips a key that now holds a newer connection.
                if (connections.get(con.getName()) == con)
                    connections.remove(con.getName());
            }
            closedConnections = null;
        }
    }

    public void exitCleanup(RunUnit ru) throws SQLException
    {
        disconnectAll();
    }

    public void transferCleanup(int opt, RunUnit ru)
    {
        // The connections and current connections are retained
    }

    public void disconnectAll() throws SQLException
    {
        // A close failure throws before the map and fields are cleared, leaving the manager state
        // unchanged.
        Iterator cons = connections.values().iterator();
        while (cons.hasNext()) 
        {
            DbConnection con = (DbConnection)cons.next();
            con.close();
        }
        connections.clear();
        closedConnections = null;
        currentConnection = null;
        defaultConnection = null;
    }

    /** Load JDBC drivers (if any) specified in the properties, and throw an
     *  exception if any of the drivers cannot be loaded.
     *  <p>The properties should contain an entry of the form:</p>
     * <pre>
     * vgj.jdbc.drivers=driver1class;driver2class;etc</pre>
     * @throws ClassNotFoundException if an entry in vgj.jdbc.drivers
     *  does not name a class that can be found.
     * @throws LinkageError if an error occurs linking in one of the
     *  JDBC driver classes.
     */
    public void loadJdbcDrivers()
    throws ClassNotFoundException, LinkageError
    {
        // Load any JDBC drivers specified in the properties
        String drvList = props.getProperty("vgj.jdbc.drivers");
        // No property means no drivers are loaded; empty tokens between semicolons are skipped by
        // StringTokenizer.
        if (drvList != null)
        {
            StringTokenizer parser = new StringTokenizer(drvList, ";");
            while (parser.hasMoreTokens())
            {
               String driver = parser.nextToken();
               Class.forName(driver); // throws ClassNotFoundException
            }
        }
    }

    /**
     * Called when a connection closes; it is forgotten as default or current at once, while map
     * removal waits for commit or rollback.
     */
    public void closed(DbConnection con)
    {
        if (con == defaultConnection)
            defaultConnection = null;
        if (con == currentConnection)
            currentConnection = null;
        if (closedConnections == null)
           closedConnections = new ArrayList();
        closedConnections.add(con);
    }

    protected boolean isClosed(DbConnection con)
    {
        return closedConnections != null && closedConnections.contains(con);
    }

    public DbConnection getCurrentConnection()
    {
        return currentConnection;
    }

    public void setCurrentConnection(DbConnection con)
    {
        currentConnection = con;
    }

    /**
     * Returns the open connection for the given database name.
     * @param name name of the database, mapped through vgj.jdbc.database.[name]
     * @return the connection, or null if there is none
     */
    public DbConnection getConnection(String name)
    {
		// Map the name to a data source through the properties,
		// falling back to the name itself.
		String   key = "vgj.jdbc.database." + name;
		String dataSource = props.getProperty(key);
		// A name without a mapping property is used as the data source directly.
		if (dataSource == null)
			dataSource = name;
		
        return (DbConnection)connections.get(dataSource);
    }
    
    public DbConnection getDefaultConnection(ServerApp server, int commitScope, int disconnectOption, int isolationLevel)
    throws JavartSqlException
    {
        // The default is built once and reused until it is closed or disconnectAll runs.
        if (defaultConnection == null)
        {
		    Trace trace = server.getRunUnit().getTrace();
		    boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);

            if (traceOn)
                trace.put("    >>> getDefaultConnection()");

            // For a program, look up vgj.jdbc.default.database.[name]
            // to get the logical name of the default database
            String dataSource = props.getProperty("vgj.jdbc.default.database." + server.getName());
            
            // If vgj.jdbc.default.database.[name] was not found,
            // look up vgj.jdbc.default.database to get the default database for all programs
            if (dataSource == null)
                dataSource = props.getProperty("vgj.jdbc.default.database");
            
            // Map the default database name (logical name) to the datasource value
            if (dataSource != null)
            {
                StringBuffer jdbcDatabase = new StringBuffer("vgj.jdbc.database.");
                jdbcDatabase.append(dataSource);
                String jdbcDataSource = props.getProperty(jdbcDatabase.toString());
                if (jdbcDataSource != null)
                    dataSource = jdbcDataSource;
            }
            
            // Get the commit control option
            int commitControl = Sql.COMMITCONTROL_NO_AUTO_COMMIT;
			String commitControlValue = 
			    props.getProperty("vgj.jdbc.default.database.commitControl");
			if (commitControlValue != null)
			{
				if (commitControlValue.equalsIgnoreCase("AUTOCOMMIT"))
					commitControl = Sql.COMMITCONTROL_AUTO_COMMIT;
				else if (commitControlValue.equalsIgnoreCase("NOCOMMIT"))
					commitControl = Sql.COMMITCONTROL_NO_COMMIT;
			}
            
            // Get the user/pwd
            String user = props.getProperty("vgj.jdbc.default.database.user.id");
            String password = props.getProperty("vgj.jdbc.default.database.user.password");
            // Only the user id is traced, never the password.
            if (traceOn)
            {
                StringBuffer buf = new StringBuffer();
        		buf.append("        dataSource(");
        		buf.append(dataSource);
        		buf.append(")   id(");
        		buf.append(user);
        		buf.append(").");
        		trace.put(buf.toString());
            }

            if (dataSource != null)
            {
            	// If user/pwd not in the properties, query the logon provider
				if ((user == null || password == null) && logon != null) 
				{
				    String[] info = logon.getLogon(server, dataSource);
				    user = info[0];
				    password = info[1];
					if (traceOn)
					{
                        StringBuffer buf = new StringBuffer();
                        buf.append("        from LogonProvider: id(");
		    			buf.append(user);
		    			buf.append(").");
		    			trace.put(buf.toString());
					}
				}
                try
                {
                    DbConnection con = (DbConnection)connections.get(dataSource);
                    if (con == null || isClosed(con))
                        con = new
                        DbConnection(dataSource,
                            user,
                            password,
                            commitScope,
                            disconnectOption,
                            isolationLevel,
                            commitControl,
                            this);
                    // Stored under the data source key so connect for the same database reuses it;
                    // an existing open entry with that key is reused, a closed one is replaced.
                    connections.put(dataSource, con);
                    defaultConnection = con;
                }
                catch (SQLException sqlx)
                {
                    String[] subs = {dataSource, sqlx.getMessage()};
                    throw new JavartSqlException(server, "VGJ0711E", subs, sqlx);
                }
            }

            if (traceOn)
                trace.put("    <-- getDefaultConnection()");
        }
        // When no data source is configured this sets the current connection to null and returns
        // null.
        currentConnection = defaultConnection;
        return defaultConnection;
    }

    public DbConnection connect(String database,
        String userid,
        String password,
        int commitScope,
        int disconnectOption,
        int isolationLevel,
        int commitControl,
        ServerApp server)
    throws SQLException, NamingException
    {
       Trace trace = server.getRunUnit().getTrace();
    	boolean traceOn = trace.traceIsOn(Trace.JDBC_TRACE);

       if (traceOn)
       {
            trace.put("    >>> connect()");
       }
        
		// Map the database name to a data source through the properties,
		// falling back to the name itself.
		String   key = "vgj.jdbc.database." + database;
		String dataSource = props.getProperty(key);
		if (dataSource == null)
			dataSource = database;

        // An existing open connection is reused and the new user, password and options are ignored.
        DbConnection con = (DbConnection)connections.get(dataSource);
        if (con != null && !isClosed(con))
        {
            if (traceOn)
            {
                trace.put("       already connected");
            }
            currentConnection = con;
        }
        else
        {
			if (traceOn)
			{
                StringBuffer buf = new StringBuffer();
                buf.append("        database(");
                buf.append(database);
                buf.append(")   dataSource(");
				buf.append(dataSource);
				buf.append(")   id(");
				buf.append(userid);
				buf.append(")");
	            trace.put(buf.toString());
			}

            con = new DbConnection(dataSource, userid, password,
                commitScope, disconnectOption, isolationLevel, commitControl,
                this);
            connections.put(dataSource, con);
            currentConnection = con;
        }

        if (traceOn)
            trace.put("    <-- connect()");

        return con;
    }
    

    /**
     * Getter
     * @return HashMap of aliases keyed to database names
     */
    public HashMap getAliasMap()
    {
    	return aliasMap;
    }
    
	/**
	 * Store an alias keyed to a databaseName
	 * @param alias alias by VGJ
	 * @param databaseName real database name
	 */
	public void storeAliasDatabaseKeyValuePair( String alias, String databaseName )
	{
		//store as lower, fold case for easy find
		aliasMap.put( alias.toLowerCase(), databaseName );
	}
}
