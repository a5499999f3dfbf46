package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * This subclass of DatabaseManagerJ2EE provides for DB connections in a J2EE environment.
 *  
 * This is the LW-i version.
 */
public class DatabaseManagerLwi extends DatabaseManagerJ2EE
{
	/**
	 * Builds its own JNDI context from the fixed initial context factory instead of taking one
	 * from the caller.
	 */
	public DatabaseManagerLwi( Properties props, Program program ) throws JavartException {
		// The null context passed up is replaced below before any connection is created.
		super(props,null);
		try {
			Hashtable h = new Hashtable();
			h.put("java.naming.factory.initial",
			"com.ibm.pvc.jndi.provider.java.InitialContextFactory");
			this.initialContext = new InitialContext(h);
		} catch (NamingException e) {

			JavartUtil.throwRuntimeException("EGL0007E", JavartUtil.errorMessage(program, "EGL0007E", new Object[] { e }),program);
		}

	}
		
	/**
	 * Creates the connection for a data source using the LW-i form of DbConnection.
	 */
	protected DbConnection createDbConnection(String dataSource, String userid, String password, int connectTimeout, int statementTimeout, int commitControl, Program program)
		throws SQLException, NamingException
	{
		// The trailing true selects the LW-i form of DbConnection.
		return new DbConnection(dataSource, initialContext, userid, password, connectTimeout, 
				statementTimeout, commitControl, this, program, true);
	}	
	
	/**
	 * Get a DbConnection to the default database.
	 * When no data source is configured, a connection is created without a
	 * data source name and registered as *Default.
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
		// The J2EE lookup runs first. A fallback is made only when it leaves no default, that is
		// when no data source property is set.
		super.getDefaultConnection(program, connectTimeout, statementTimeout);
		
		if(defaultConnection == null)
		{			
			final Trace trace = program._runUnit().getTrace();
			
			boolean traceIsOn = trace.traceIsOn(128);
		
			try {
				// There is no data source name, user or password, and commit control is 0 rather
				// than one of the values 1 to 3 used above.
				DbConnection theDb = createDbConnection(null, null, null, connectTimeout, statementTimeout, 0, program);
				// Registered as *Default because there is no data source name to key it by.
				connections.put("*Default", theDb);
				defaultConnection = theDb;

				if (traceIsOn)
				{
					DatabaseMetaData metaData = theDb.getMetaData();
					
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
			
			// The error names *Default, since no data source was configured.
			JavartUtil.throwV60HandleableRuntimeException("EGL0505E",
					JavartUtil.errorMessage( program, "EGL0505E", new Object[] { "*Default", e.getMessage() } ),
					program);
			}
		}
			
		currentConnection = defaultConnection;
		
		return defaultConnection;
	}
	
	

}
