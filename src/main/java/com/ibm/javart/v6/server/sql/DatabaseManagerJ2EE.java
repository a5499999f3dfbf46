/*
 * Builds database connections by handing a JNDI InitialContext to DbConnection, instead of loading
 * JDBC drivers or asking a logon provider. getDefaultConnection and connect repeat the base
 * class's property lookups. Both share the inherited connections map, keyed by data source, with
 * defaultConnection and currentConnection. Any entry reported through closed() is treated as
 * absent and is replaced on the next request for that data source.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.Trace;
import com.ibm.javart.v6.server.ServerApp;

import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Database manager whose connections are created with an InitialContext.
 */
public class DatabaseManagerJ2EE extends DatabaseManager
{
    /**
     * Passed into every DbConnection this manager creates; connection lookup relies on it.
     */
    private InitialContext initialContext;

    public DatabaseManagerJ2EE(Properties props,InitialContext ic)
    {
        // No logon provider, so user and password come only from the properties or from connect's
        // caller and may be null.
        super(props, null);
        initialContext = ic;
    }

    // Do nothing -- no JDBC drivers are loaded here
    public void loadJdbcDrivers()
    {
    }

    /**
     * Creates the default connection once and caches it until closed() or disconnectAll() clears
     * defaultConnection; every call also makes it the current connection.
     */
    public DbConnection getDefaultConnection(ServerApp server, int commitScope, int disconnectOption, int isolationLevel)
    throws JavartSqlException
    {
        if (defaultConnection == null)
        {
            Trace trace = server.getRunUnit().getTrace();
            if (trace.traceIsOn(Trace.JDBC_TRACE))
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
                // Example: program PAY with vgj.jdbc.default.database.PAY=SALES and
                // vgj.jdbc.database.SALES=jdbc/sales gives dataSource jdbc/sales; without the
                // second property it stays SALES.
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
				// The match ignores case; a missing or unrecognised value keeps no-auto-commit.
				if (commitControlValue.equalsIgnoreCase("AUTOCOMMIT"))
					commitControl = Sql.COMMITCONTROL_AUTO_COMMIT;
				else if (commitControlValue.equalsIgnoreCase("NOCOMMIT"))
					commitControl = Sql.COMMITCONTROL_NO_COMMIT;
			}
            
            // Get the user/pwd
            String user = props.getProperty("vgj.jdbc.default.database.user.id");
            String password = props.getProperty("vgj.jdbc.default.database.user.password");
            if (trace.traceIsOn(Trace.JDBC_TRACE))
            {
                StringBuffer buf = new StringBuffer();
        		buf.append("        dataSource(");
        		buf.append(dataSource);
        		buf.append(")   id(");
        		buf.append(user);
        		buf.append(").");
        		trace.put(buf.toString());
            }

            // With no data source configured, no connection is made and null is returned; the next
            // call repeats the lookup.
            if (dataSource != null)
            {
                try
                {
                    DbConnection con = (DbConnection)connections.get(dataSource);
                    // An open entry is reused even if user or options differ; a closed one is
                    // rebuilt.
                    if (con == null || isClosed(con))
                        con = new
                        DbConnection(dataSource,
                            initialContext,
                            user,
                            password,
                            commitScope,
                            disconnectOption,
                            isolationLevel,
                            commitControl,
                            this);
                    connections.put(dataSource, con);
                    defaultConnection = con;
                }
                catch (NamingException nx)
                {
                    String[] subs = {dataSource, nx.getMessage()};
                    // The naming failure is reported by its message only; unlike the SQLException
                    // branch, no cause is attached.
                    throw new JavartSqlException(server, "VGJ0711E", subs);
                }
                catch (SQLException sqlx)
                {
                    String[] subs = {dataSource, sqlx.getMessage()};
                    throw new JavartSqlException(server, "VGJ0711E", subs, sqlx);
                }
            }

            if (trace.traceIsOn(Trace.JDBC_TRACE))
                trace.put("    <-- getDefaultConnection()");
        }
        // Runs even when no lookup happened, so a cached default always becomes current again.
        currentConnection = defaultConnection;
        return defaultConnection;
    }

    /**
     * Makes the named database current, creating its connection only when none is open; failures
     * propagate to the caller.
     */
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
		// Example: connect("SALES") with no vgj.jdbc.database.SALES property uses SALES itself as
		// the key.
		if (dataSource == null)
			dataSource = database;

        DbConnection con = (DbConnection)connections.get(dataSource);
        // An already open connection is reused as is; the userid, password and options passed here
        // are ignored.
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

            con = new DbConnection(dataSource, 
                initialContext, 
                userid, 
                password, 
                commitScope, 
                disconnectOption, 
                isolationLevel, 
                commitControl,
                this);
            // The map and current connection change only after the constructor succeeds; the
            // replaced closed entry is then skipped by removeClosedConnections because it no
            // longer matches.
            connections.put(dataSource, con);
            currentConnection = con;
        }

        if (traceOn)
            trace.put("    <-- connect()");

        return con;
    }
}
