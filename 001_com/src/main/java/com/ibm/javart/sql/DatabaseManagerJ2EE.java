package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This subclass of DatabaseManager provides for DB connections in a J2EE environment.
 * 
 * <code>loadJdbcDrivers()</code> does nothing here; connections are created with
 * the JNDI initial context.
 * 
 * <code>getDefaultConnection(Program program, int connectTimeout, int statementTimeout)</code>
 * uses the data source named by the property vgj.jdbc.default.database.(program alias)
 * or vgj.jdbc.default.database, which may in turn be mapped by vgj.jdbc.database.(name).
 * 
 * <code>connect()</code> uses the data source named by vgj.jdbc.database.(EGL database name),
 * or the database name itself when that property is not set.
 */
public class DatabaseManagerJ2EE extends DatabaseManager
{
	/**
	 * The JNDI initial context
	 */
	protected InitialContext initialContext;
	
	/**
	 * Create a DatabaseManager
	 * 
	 * @param props    system properties.  
	 * @param initialContext   the JNDI initial context.
     */
	public DatabaseManagerJ2EE(Properties props, InitialContext initialContext) {
		// The JNDI context given here is kept in initialContext and passed to every DbConnection
		// this class creates.
		super(props, null);
		
		this.initialContext = initialContext;
	}
	
	/**
	 * Does nothing. Subclasses should override this if necessary.
	 */
	public void loadJdbcDrivers(Program program)
	{
	}
	
	/**
	 * Get a DbConnection to the default database.
	 * 
	 * @param program the running program.
	 * @param connectTimeout passed on to the new connection.
	 * @param statementTimeout passed on to the new connection.
	 * 
	 * @return a DbConnection to the default database.
	 * @throws JavartException 
	 */
	public DbConnection getDefaultConnection(Program program, int connectTimeout, int statementTimeout) throws JavartException
	{
		// The default is resolved only once. Later calls just make it current again. If no data
		// source is configured it stays null, so each call repeats the property lookup and returns
		// null.
		if(defaultConnection==null)
		{
			final Trace trace = program._runUnit().getTrace();
			boolean traceIsOn = trace.traceIsOn(128);
		
			if (traceIsOn) trace.put(" >>> getDefaultConnection()");
		
			// A per-program setting wins over the global one. For alias PGM1,
			// vgj.jdbc.default.database.PGM1 is checked before vgj.jdbc.default.database.
			String dataSource = props.getProperty("vgj.jdbc.default.database." + program._alias());
			
			if(dataSource == null)
			{
				dataSource = props.getProperty("vgj.jdbc.default.database");
			}
			
			// The chosen name may itself be mapped: with vgj.jdbc.database.X=jdbc/Y, X becomes
			// jdbc/Y. An unmapped name is used as it is.
			if(dataSource != null)
			{
				StringBuffer key = new StringBuffer("vgj.jdbc.database.");
				
				key.append(dataSource);
				
				String tmpDataSource = props.getProperty(key.toString());
				
				if(tmpDataSource != null)
					dataSource = tmpDataSource;
			}
			
			// 2 unless the property asks for AUTOCOMMIT (1) or NOCOMMIT (3)
			int commitControl = 2;
			String commitControlString = props.getProperty("vgj.jdbc.default.database.commitControl");
			
			// The comparison ignores case. Any other value leaves commit control at 2.
			if (commitControlString != null)
			{
				if (commitControlString.equalsIgnoreCase("AUTOCOMMIT"))
					commitControl = 1;
				else if (commitControlString.equalsIgnoreCase("NOCOMMIT"))
					commitControl = 3;
			}
			
			String userid = props.getProperty("vgj.jdbc.default.database.user.id");
			String password = props.getProperty("vgj.jdbc.default.database.user.password");
			
			if (traceIsOn)
				trace.put("     dataSource(" + dataSource + ")   id(" + userid + ").");
		
			// With no data source configured nothing is created and no error is raised; the caller
			// gets null.
			if (dataSource != null)
			{
				try {
					// An open connection already registered under the data source name is reused.
					DbConnection dbConnection = (DbConnection)connections.get(dataSource);
					if (dbConnection == null || isClosedConnection(dbConnection))
					{
						dbConnection = createDbConnection(dataSource, userid, password, connectTimeout, statementTimeout, commitControl, program);
						// The connection is registered under the data source name, so a later
						// connect() that resolves to the same name reuses it.
						connections.put(dataSource, dbConnection);
					}
					defaultConnection = dbConnection;
					
					if (traceIsOn)
					{
						DatabaseMetaData metaData = dbConnection.getMetaData();
						
						trace.put("     Database is " + metaData.getDatabaseProductName()
							+ " " + metaData.getDatabaseProductVersion());
							
						trace.put("     JDBC driver is " + metaData.getDriverName() 
							+ " " + metaData.getDriverVersion());
					}
				} catch (Exception e) {
					if (traceIsOn) 
					{
						if(e instanceof SQLException)
						{
							traceSQLException(((SQLException) e), trace);
						}
					}
					
					// Any failure is reported as EGL0505E with the data source name. Only
					// SQLExceptions are traced first.
					JavartUtil.throwV60HandleableRuntimeException("EGL0505E",
							JavartUtil.errorMessage( program, "EGL0505E", new Object[] { dataSource, e.getMessage() } ),
							program);
				}
			}
			if (traceIsOn) trace.put(" <-- getDefaultConnection()");
		}
		
		// This also runs when the default already exists, so asking for the default switches back
		// to it after connect() made another connection current.
		currentConnection = defaultConnection;
		
		return defaultConnection;
	}
	
	/**
	 * Creates the connection for a data source; subclasses may override this.
	 */
	protected DbConnection createDbConnection(String dataSource, String userid, String password, int connectTimeout, int statementTimeout, int commitControl, Program program)
		throws SQLException, NamingException
	{
		// This is the hook subclasses override to build a different form of DbConnection.
		return new DbConnection(dataSource, initialContext, userid, password, connectTimeout, statementTimeout, commitControl, this, program);
	}
		
	/**
	 * Resolves the EGL database name to a data source, reuses or creates its connection, and makes
	 * it current. On reuse, userid, password, timeouts and commitControl are ignored.
	 */
	public DbConnection connect(String databaseName, String userid, String password, int connectTimeout, int statementTimeout, int commitControl, Program program) 
		throws SQLException, NamingException
	{
		final Trace trace = program._runUnit().getTrace();
		boolean traceIsOn = trace.traceIsOn(128);
	
		if (traceIsOn) trace.put(" >>> connect()");
		
		StringBuffer key = new StringBuffer("vgj.jdbc.database.");
		
		key.append(databaseName);
		
		String dataSource = props.getProperty(key.toString());
		
		if(dataSource == null)
		{
			dataSource = databaseName;
		}
					
		// The cache key is the resolved data source, so two EGL names mapped to the same data
		// source share one connection.
		DbConnection dbConnection = (DbConnection)connections.get(dataSource);
		
		if (dbConnection != null && !isClosedConnection(dbConnection)) 
			
		{
			if (traceIsOn) trace.put("    already connected");
			
			currentConnection = dbConnection;
		}
		else 
		{
			if (traceIsOn)
				trace.put("     database(" + databaseName + ")   dataSource(" + dataSource + ")   id(" + userid + ")"); 
							
			// Unlike getDefaultConnection, failures here propagate to the caller as SQLException
			// or NamingException.
			dbConnection = createDbConnection(dataSource, userid, password, connectTimeout, statementTimeout, commitControl, program);
			connections.put(dataSource, dbConnection);
			
			currentConnection = dbConnection;
			
			if (traceIsOn)
			{
				DatabaseMetaData metaData = dbConnection.getMetaData();
				
				trace.put("     Database is " + metaData.getDatabaseProductName()
					+ " " + metaData.getDatabaseProductVersion());
					
				trace.put("     JDBC driver is " + metaData.getDriverName() 
					+ " " + metaData.getDriverVersion());
			}
		}
	
		if (traceIsOn) trace.put(" <-- connect()");
		
		return dbConnection;
	}
	
}
