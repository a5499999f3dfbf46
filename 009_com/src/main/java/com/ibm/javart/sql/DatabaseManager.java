/*
 * Manages the JDBC connections of a run unit separately for each thread, keyed by a resolved data
 * source name, and takes part in the run unit's commit, rollback and exit as a
 * RecoverableResource. A name is resolved through the property "vgj.jdbc.database.<name>", falling
 * back to the name itself. connect and getDefaultConnection reuse an open entry or build one
 * through DbConnection.connectDriverManager, store it and make it current. A connection reported
 * through closed() is queued and stays in the map until the next commit or rollback purges it, so
 * lookups that reuse entries first check isClosedConnection. The properties and the alias map are
 * shared by all threads.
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
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.NamingException;

/**
 * This class is used to encapsulate the data specific to database
 * handling.
 */

public class DatabaseManager implements RecoverableResource
{
    /**
     * This is here to ensure that if a new hash table is needed
     * it is initialized atomically.
     */
    static class ConnectionsMap extends ThreadLocal<HashMap<String, DbConnection>>
    {
    	/**
    	 * Each thread gets its own empty map on its first get(), so one thread never sees or
    	 * commits another thread's connections.
    	 */
    	@Override
    	protected synchronized HashMap<String, DbConnection> initialValue() 
    	{
    		return new HashMap<String, DbConnection>();
    	}
    };
    
    /**
     * The current connection, held per thread
     */
    protected ThreadLocal<DbConnection> currentConnection = new ThreadLocal<DbConnection>();

    /**
     * The default connection, held per thread
     */
    protected ThreadLocal<DbConnection> defaultConnection = new ThreadLocal<DbConnection>();

    /**
     * The native connections, indexed by data source name, held per thread
     */
    protected ConnectionsMap connections = new ConnectionsMap();

    /**
     * Properties defined at startup or set using setProperties()
     */
    protected Properties props;

    // connections closed since the last commit or rollback, per thread
    private ThreadLocal<ArrayList<DbConnection>> closedConnections = new ThreadLocal<ArrayList<DbConnection>>();

    /**
     * A map of all defined database aliases.
     */
    private HashMap aliases;

    /**
     * Create an DatabaseManager
     */
    public DatabaseManager(Properties props)
    {
        // Every lookup reads this field when it runs, so properties replaced later through
        // setProperties affect only later calls; the alias map is shared across threads, not held
        // per thread.
        this.props = props;
        aliases = new HashMap();
    }

    /**
     * Replace the properties.
     */
    public void setProperties(Properties props)
    {
        this.props = props;
    }

    /**
     * Close all Connections, and clear the reference
     */
    public void disconnectAll() throws SQLException
    {
        // Only the calling thread's connections are closed. If a close throws SQLException the
        // loop stops there, and the map, the pending list and the current and default connections
        // are left as they were.
        HashMap<String, DbConnection> map = connections.get();
        for(DbConnection c : map.values())
        {
        	c.close();
        }
        map.clear();
        // Pending closed connections are dropped because the cleared map no longer holds anything
        // for removeClosedConnections to remove.
        closedConnections.set(null);
        currentConnection.set(null);
        defaultConnection.set(null);
    }

    /**
     * Load the jdbc drivers listed in vgj.jdbc.drivers.
     * Fails if no driver is listed.
     */
    public void loadJdbcDrivers(Program program) throws ClassNotFoundException, LinkageError, JavartException
    {
        // Set by the first driver class loaded. A value such as "a.Driver;b.Driver" loads two
        // classes, while an absent property or one holding only separators yields no tokens and
        // raises EGL0009E.
        boolean connectionExists = false;
        String s = this.props.getProperty("vgj.jdbc.drivers");
        if(s != null)
        {
            StringTokenizer st = new StringTokenizer(s, ";");
            while(st.hasMoreTokens())
            {
            	// Loading with initialization runs the driver's static initializer, which is how
            	// JDBC drivers register with DriverManager; a bad name throws
            	// ClassNotFoundException after the earlier names were already loaded.
            	Class.forName(st.nextToken(), true, DebugSupport.classLoader);
                connectionExists = true;
            }
        }
        if(connectionExists == false)
        {
            String message = JavartUtil.errorMessage(program, "EGL0009E", new Object[] {
                    "vgj.jdbc.drivers"
            });
            JavartUtil.throwRuntimeException("EGL0009E", message, program);
        }
    }


    /**
     * Invoked to notify DatabaseManager that the connection is closed, so
     * it can remove it from the list of connections
     */
    public void closed(DbConnection connection)
    {
        // Compared by identity, so a later getDefaultConnection or connect sets up a fresh default
        // or current connection. The closed connection itself stays in the connections map until
        // removeClosedConnections runs.
        if( connection == defaultConnection.get())
        {
        	defaultConnection.set(null);
        }
        if( connection == currentConnection.get())
        {
        	currentConnection.set(null);
        }
        // The list is created lazily; null means nothing was closed since the last commit or
        // rollback. Closing the same connection twice adds it twice.
        ArrayList list = closedConnections.get();
        if(list == null)
        {
        	list = new ArrayList<DbConnection>();
        	closedConnections.set(list);
        }
        
        list.add(connection);
    }

    /**
     * Get the current db connection
     */
    public DbConnection getCurrentConnection()
    {
        return currentConnection.get();
    }

    /**
     * Set the current db connection
     * @param connection the new current connection
     */
    public void setCurrentConnection( DbConnection connection)
    {
    	currentConnection.set(connection);
    }

    /**
     * Commit any open transactions
     */
    @Override
    public void commit( RunUnit ru) throws JavartException
    {
        Trace trace = ru.getTrace();
        // Entry, exit and failure trace lines are written only when trace level 128 is on.
        boolean traceIsOn = trace.traceIsOn(128);
        if(traceIsOn)
        {
            trace.put(" >>> DatabaseManager.commit()");
        }
        try
        {
            // Every connection in the thread's map is committed, including ones closed since the
            // last commit, because they are removed only after all commits succeed. If one commit
            // throws, the later ones are skipped and the pending closed list is kept.
            for(DbConnection c : connections.get().values())
            {
            	c.commit();
            }
            removeClosedConnections();
            if(traceIsOn)
            {
                trace.put(" <-- DatabaseManager.commit()");
            }
        }
        catch( SQLException e)
        {
            if(traceIsOn)
            {
                trace.put(" X-- DatabaseManager.commit()");
            }
            // The SQLException is turned into a runtime error with code EGL0099E, raised for the
            // run unit's active program.
            String message = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]
            {
                e.toString()
            });
            JavartUtil.throwRuntimeException("EGL0099E", message, ru.activeProgram());
        }
    }

    /**
     * Rollback any open transactions
     */
    @Override
    public void rollback(RunUnit ru) throws JavartException
    {
        Trace trace = ru.getTrace();
        boolean traceIsOn = trace.traceIsOn(128);
        if(traceIsOn)
        {
            trace.put(" >>> DatabaseManager.rollback()");
        }
        try
        {
            // Rolls back the same set of connections as commit, in map order, and stops at the
            // first SQLException, leaving the closed list in place.
            for(DbConnection c : connections.get().values())
            {
            	c.rollback();
            }
            removeClosedConnections();
            if(traceIsOn)
            {
                trace.put(" <-- DatabaseManager.rollback()");
            }
        }
        catch( SQLException e)
        {
            if(traceIsOn)
            {
                trace.put(" X-- DatabaseManager.rollback()");
            }
            String message = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]
            {
                e.toString()
            });
            JavartUtil.throwRuntimeException("EGL0099E", message, ru.activeProgram());
        }
    }

    /**
     * Close all open db connections
     */
    @Override
    public void exit(RunUnit ru) throws JavartException
    {
        Trace trace = ru.getTrace();
        boolean traceIsOn = trace.traceIsOn(128);
        if(traceIsOn)
        {
            trace.put(" >>> DatabaseManager.exit()");
        }
        try
        {
            // Closes and forgets every connection of the calling thread; failures are reported as
            // EGL0099E the same way as in commit.
            disconnectAll();
            if(traceIsOn)
            {
                trace.put(" <-- DatabaseManager.exit()");
            }
        }
        catch(SQLException e)
        {
            if(traceIsOn)
            {
                trace.put(" X-- DatabaseManager.exit()");
            }
            String message = JavartUtil.errorMessage(ru, "EGL0099E", new Object[]
            {
                e.toString()
            });
            JavartUtil.throwRuntimeException("EGL0099E", message, ru.activeProgram());
        }
    }

    /**
     * Nothing needs to be cleaned up on transfer
     */
    @Override
    public void transferCleanup(RunUnit ru, boolean removeFromResources) throws JavartException
    {
    }

    /**
     * Purges queued closed connections from the thread's map. Example: map {A, B} and list [A]
     * take the per-item path and remove only A; map {A, B} and list [A, B] have equal sizes and
     * full containment, so the map is cleared.
     */
    public void removeClosedConnections()
    {
    	ArrayList list = closedConnections.get();
        if(list != null)
        {
        	HashMap map = connections.get();
        	int listSize = list.size();
        	// when every connection has been closed the whole map is cleared
        	if( listSize != map.size() || !map.values().containsAll(list) )
        	{
        		for(int i = 0; i < listSize; i++)
        		{
        			// Entries are removed by the connection's own name, which must match the key
        			// it was stored under, unless a newer connection now holds that name.
        			if(map.get(((DbConnection) list.get(i)).getName()) == list.get(i))
        				map.remove(((DbConnection) list.get(i)).getName());
        		}
        	}
        	else
        	{
        		map.clear();
        	}
        	// Reset so each queued connection is processed only once.
        	closedConnections.set(null);
        }
    }

    protected boolean isClosedConnection(DbConnection connection)
    {
        // A linear scan of the pending list; false whenever nothing was closed since the last
        // commit or rollback.
        return closedConnections.get() != null && closedConnections.get().contains(connection);
    }

    /**
     * Get a Connection for the given name and properties
     */
    public DbConnection getConnection(String dataSource)
    {
        // If the property "vgj.jdbc.database.X" holds "Y", the entry keyed "Y" is returned,
        // otherwise the entry keyed "X". Returns null when there is none; it neither checks the
        // closed list nor changes the current connection.
        String dataSourceKey = "vgj.jdbc.database." + dataSource;
        String ds = props.getProperty(dataSourceKey);
        if(ds == null)
        {
        	ds = dataSource;
        }
		DbConnection con = connections.get().get(ds);
        return con;
    }

    /**
     * Get the default Connection.
     */
    public DbConnection getDefaultConnection( Program program, int selectPoolSize, int updatePoolSize )
        throws JavartException
    {
        DbConnection dbConn = null;
        Trace trace = null;
        boolean checkInvalid = false;
        int counter = -1;
        boolean saveLogon = false;

        // Once this thread has a default connection, the whole setup is skipped, but the current
        // connection is still reset to the default at the end.
        dbConn = defaultConnection.get();
        if(dbConn == null)
        {
            trace = program._runUnit().getTrace();
            boolean traceIsOn = trace.traceIsOn(128);
            if(traceIsOn)
            {
                trace.put(" >>> getDefaultConnection()");
            }

            // A program-specific "vgj.jdbc.default.database.<alias>" takes precedence over the
            // global default name.
            String defDataSource = props.getProperty("vgj.jdbc.default.database." + program._alias());
            if(defDataSource == null)
            {
                defDataSource = props.getProperty("vgj.jdbc.default.database");
            }

            if(defDataSource != null)
            {
                // The default name is resolved through the same "vgj.jdbc.database." mapping as
                // connect, so both use the same map key and can share one connection.
                String dataSourceKey = "vgj.jdbc.database." + defDataSource;
                String ds = props.getProperty(dataSourceKey);
                if(ds != null)
                {
                	defDataSource = ds;
                }
            }

            // Commit control defaults to 2; the property maps AUTOCOMMIT to 1 and NOCOMMIT to 3
            // regardless of case, and any other value keeps 2.
            int commitControl = 2;
            String propValue = props.getProperty("vgj.jdbc.default.database.commitControl");
            if(propValue != null)
            {
                if(propValue.equalsIgnoreCase("AUTOCOMMIT"))
                {
                	commitControl = 1;
                }
                else if(propValue.equalsIgnoreCase("NOCOMMIT"))
                {
                	commitControl = 3;
                }
            }

            String id = props.getProperty("vgj.jdbc.default.database.user.id");
            String password = props.getProperty("vgj.jdbc.default.database.user.password");

            LogonProvider logonProvider = program._runUnit().getLogonProvider();
            if(logonProvider != null)
            {
                // Saved logon information, when present, replaces both the user id and the
                // password taken from the properties.
                String[] logonInfo = logonProvider.getSavedDatabaseLogonInfo(program, defDataSource);
                if(logonInfo != null)
                {
                    id = logonInfo[0];
                    password = logonInfo[1];

                }
            }

            if(traceIsOn)
            {
                trace.put("     dataSource(" + defDataSource + ")   " + "id(" + id + ").");
            }

            // With no default data source configured, nothing connects, and the method returns
            // whatever defaultConnection holds, which is null. An open connection to the same
            // data source becomes the default.
            dbConn = defDataSource == null ? null : connections.get().get(defDataSource);
            // An entry that was closed but not yet purged is not reused; the code below connects
            // again and replaces it under the same key.
            if(dbConn != null && !isClosedConnection(dbConn))
            {
                defaultConnection.set(dbConn);
            }
            else if(defDataSource != null)
            {
                // counter starts at -1 and rises on each rejected login. Retries go on while it is
                // below 2, so three rejected attempts in a row end in an error: attempts one and
                // two give counter 0 and 1 and retry, attempt three gives 2 and falls through.
                do
                {
                    // ask the logon provider when credentials are missing or were rejected
                    if((id == null || password == null || checkInvalid) && logonProvider != null)
                    {
                        // The reply holds the user id, the password and a boolean string deciding
                        // whether the logon is saved after a successful connect; checkInvalid
                        // tells the provider the previous attempt was rejected.
                        String[] logonInfo = logonProvider.getDatabaseLogon(program, defDataSource, id, checkInvalid);
                        id = logonInfo[0];
                        password = logonInfo[1];
                        saveLogon = Boolean.valueOf(logonInfo[2]).booleanValue();

                        if(traceIsOn)
                        {
                            trace.put("     from LogonProvider: id(" + id + ").");
                        }
                        checkInvalid = false;
                    }
 
                    try
                    {
                        dbConn = DbConnection.connectDriverManager( defDataSource, id, password, 
                        		selectPoolSize, updatePoolSize, commitControl, this, program);

                        // The connection is stored under the resolved name, so a later connect()
                        // for the same data source reuses it. This put replaces any closed entry
                        // with that key, and removeClosedConnections then leaves the new one
                        // alone.
                        connections.get().put(defDataSource, dbConn);
                        defaultConnection.set(dbConn);
                        // Credentials are saved only after the connection succeeded and only when
                        // the provider asked for it.
                        if(logonProvider != null && saveLogon)
                        {
                            logonProvider.saveDatabaseLogon(program, defDataSource, id, password);
                        }

                        if(traceIsOn)
                        {
                            DatabaseMetaData metaData = dbConn.getMetaData();
                            trace.put("     Database is " + metaData.getDatabaseProductName()
                                    + " " + metaData.getDatabaseProductVersion());
                            trace.put("     JDBC driver is " + metaData.getDriverName() + " "
                                    + metaData.getDriverVersion());
                        }
                    }
                    catch(SQLException e)
                    {
                        // A rejected login is retried only when a logon provider can supply new
                        // credentials; without one, every SQLException goes straight to error
                        // reporting.
                        if(logonProvider != null && checkInvalidLogin(e, program._dbms()))
                        {
                            checkInvalid = true;
                            counter += 1;
                        }

                        if(checkInvalid && counter < 2)
                        {
                            continue;
                        }

                        // no driver was found for the data source
                        if(e.getMessage() != null && e.getMessage().indexOf("No suitable driver") != -1)
                        {
                            String message = JavartUtil.errorMessage(program, "EGL0506E", new Object[]
                                    {
                                    defDataSource, e.getMessage()
                                    });
                            // The program decides whether the failure is raised as a handleable
                            // V60 error or as a plain runtime error; the same choice is made for
                            // EGL0505E below.
                            if(program._handleHardIoErrors())
                                JavartUtil.throwV60HandleableRuntimeException("EGL0506E", message, program);
                            else
                                JavartUtil.throwRuntimeException("EGL0506E", message, program);
                        }
                        else
                        {
                            if(traceIsOn)
                            {
                            	traceSQLException(e, trace);
                            }
    
            				// Before EGL0505E is raised, the exception is handed to
            				// Sql.setSqlSysVars along with the program.
            				Sql.setSqlSysVars( program, e );                
    
                            String message = JavartUtil.errorMessage(program, "EGL0505E", new Object[]
                                    {
                                    defDataSource, e.getMessage()
                                    });
                            if(program._handleHardIoErrors())
                                JavartUtil.throwV60HandleableRuntimeException("EGL0505E", message, program);
                            else
                                JavartUtil.throwRuntimeException("EGL0505E", message, program);

                        }
                    }
                } while(checkInvalid && counter < 2);
            }
            if(traceIsOn)
            {
                trace.put(" <-- getDefaultConnection()");
            }
        }
        // Every path ends here, so the current connection becomes the default connection, or null
        // when none is configured or could be set up.
        dbConn = defaultConnection.get();
        currentConnection.set(dbConn);

        return dbConn;
    }

    /**
     * Connect to a jdbc database, reusing an existing connection
     * to the same data source.
     */
    public DbConnection connect(String database,
                             String userId,
                             String password, 
                             int selectPoolSize,
                             int updatePoolSize,
                             int commitIsolation,
                             Program program) throws SQLException, NamingException
    {
        String dataSource = null;
        DbConnection dbConn = null;
        String dataSourceKey = "vgj.jdbc.database." + database;
        Trace trace = program._runUnit().getTrace();
        boolean traceIsOn = trace.traceIsOn(128);
        if(traceIsOn)
        {
            trace.put(" >>> connect()");
        }
        // Resolved the same way as in getConnection and getDefaultConnection, so all three agree
        // on map keys.
        dataSource = props.getProperty(dataSourceKey);
        if(dataSource == null)
        {
        	dataSource = database;
        }
		dbConn = connections.get().get(dataSource);
        // An open entry is reused as is; the user id, password and pool sizes passed in are then
        // ignored.
        if(dbConn != null && !isClosedConnection(dbConn))
        {
            if(traceIsOn)
            {
                trace.put("    already connected");
            }
            currentConnection.set( dbConn);
        }
        else
        {
            if(traceIsOn)
            {
                trace.put("     database(" + database + ")   " + "dataSource(" + dataSource
                        + ")   " + "id(" + userId + ")");
            }

            // Unlike getDefaultConnection, there is no logon prompting or retry, and SQLException
            // and NamingException reach the caller unconverted.
            dbConn = DbConnection.connectDriverManager( dataSource, userId, password, selectPoolSize, updatePoolSize, commitIsolation, this, program);
            connections.get().put(dataSource, dbConn);
            currentConnection.set( dbConn);

            if(traceIsOn)
            {
                DatabaseMetaData metaData = dbConn.getMetaData();
                trace.put("     Database is " + metaData.getDatabaseProductName() + " " + metaData.getDatabaseProductVersion());
                trace.put("     JDBC driver is " + metaData.getDriverName() + " " + metaData.getDriverVersion());
            }
        }
        if(traceIsOn)
        {
            trace.put(" <-- connect()");
        }
        return dbConn;
    }

    /**
     * Register a connection that was created elsewhere and make it current.
     */
    public void addConnection(java.sql.Connection conn, String database,
    		int commitIsolation, RunUnit runUnit) throws JavartException
    {
        try 
        {
            // The key is the given name as is, not resolved through "vgj.jdbc.database."; any
            // existing entry under that key is replaced without being closed.
            DbConnection dbConn = new DbConnection(conn, database,commitIsolation, this);
            connections.get().put(database , dbConn);
            currentConnection.set(dbConn);
        }
        catch(SQLException e)
        {
    		throw new JavartException("EGL0099E", JavartUtil.errorMessage(
    				runUnit, "EGL0099E", new Object[] {
    					e.toString()
    				}));
        }
    }


    /**
     * Return the alias map
     */
    public HashMap getAliasMap()
    {
    	// Returns the live map shared by all threads, so changes made through it affect every
    	// caller.
    	return aliases;
    }

    /**
     * Record an alias
     */
    public void addAlias(String alias, String database)
    {
        // Keys are stored lowercased, so lookups must lowercase too; adding the same alias in
        // another case replaces the earlier database.
        aliases.put(alias.toLowerCase(), database);
    }

	/**
	 * This method traces SQLExceptions
	 */
	protected void traceSQLException( SQLException e, Trace trace)
	{
	    // Writes the error and then walks the getNextException chain until it ends, so every
	    // chained driver error is traced.
	    trace.put (" >>> database error   sqlState(" + e.getSQLState() + ")" 
	    		+ "  sqlCode(" + e.getErrorCode() + ')');
	
	    trace.put("     Message <" + e.getMessage() + '>');
	
	    SQLException newE = e.getNextException();
	    while(newE != null)
	    {
	        trace.put("   Next exception");
	        trace.put("     Message <" + newE.getMessage() + '>');
	        trace.put("     sqlState(" + newE.getSQLState() + ") sqlCode (" + newE.getErrorCode() + ')');
	        newE = newE.getNextException();
	    }
	}

    /**
     * See if the login failed.
     *
     * "28000" is the SQLState for invalid credentials, an error code is not needed. 
	 */
    protected boolean checkInvalidLogin(SQLException e, int dbms)
    {
        // Check the SQLSTATE first, then the vendor-specific error codes
        if("28000".equals(e.getSQLState()))
        	return true;

        // Vendor error codes are compared only for the listed dbms values; for any other value,
        // only SQLState 28000 counts as a failed login.
        int errorCode = e.getErrorCode(); 

        switch(dbms)
        {
			case 2:
				if (errorCode == -951) return true;

				break;

			case 3:
				if (errorCode == 1017 || errorCode == 17443 || errorCode == 17068) return true;
				break;

			case 1:
				if (errorCode == -4461) return true;
				
				String message = e.getMessage();
				if (message != null) {
					if ((message.indexOf("authorization failure") != -1)
							|| (message.indexOf("length, 0, is not allowed") != -1) 
							|| ( message.indexOf("null userid not supported") != -1 )) {
						return true;
					}     		
				}
				break;	      	   

			case 4:
				if (errorCode == 18456 || errorCode == 18452 ) return true;
				break;

			default:
				return false;
        }
        return false;
    }

    /**
     * Returns the entries of the connections HashMap as a Map of a data
     * source name (String) and a JDBC connection (Connection)
     * @return the entries of the connections HashMap as a Map of data source names and JDBC connections
     */
    public Map<String, Connection> connectionsMap()
    {
		Map<String, Connection> mapCons = new HashMap<String, Connection>();
		
		// A new map is built on each call from the thread's current entries, so changing it does
		// not affect the manager.
		for ( Map.Entry<String, DbConnection> curKey : connections.get().entrySet() ) 
		{
			mapCons.put ( curKey.getKey(), curKey.getValue().getConnection() );
		}
		return mapCons;
    }
}
