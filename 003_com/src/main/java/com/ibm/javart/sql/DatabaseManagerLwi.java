/*
 * Opens connections through a platform JNDI context built once in the constructor, and adds a
 * fallback default. When the inherited lookup leaves no default connection, a connection is made
 * with no name or credentials and cached under *Default. A failure to build the context becomes an
 * EGL0007E error during construction.
 */
package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class DatabaseManagerLwi extends DatabaseManagerJ2EE {
	
	/**
	 * Built once by the constructor and used by every createDbConnection call instead of the
	 * inherited resolver.
	 */
	private InitialContext initialContext;

	public DatabaseManagerLwi(Properties p, Program parent, JndiResolver res)
		throws JavartException {
			
		super(p, res);
			
		try {
			Hashtable env = new Hashtable();
			// JNDI provider for JDBC connections
			env.put("java.naming.factory.initial", "com.ibm.pvc.jndi.provider.java.InitialContextFactory");
			initialContext = new InitialContext(env);
		} catch (NamingException ne) {
			String str = JavartUtil.errorMessage(parent, "EGL0007E", new Object[]{ne});
			JavartUtil.throwRuntimeException("EGL0007E", str, parent);	
		}

	}

	protected DbConnection createDbConnection(
		String dataSource,
		String user,
		String pwrd,
		int isolationLevel,
		int scrollable,
		int mode,
		Program p)
		throws SQLException, NamingException {

		// getDefaultConnection passes null for the name, user and password here when no default
		// data source is configured.
		return DbConnection.connectLWI(dataSource, initialContext, user, pwrd, isolationLevel, scrollable, mode, this, p);
	}

	public DbConnection getDefaultConnection(Program p, int isolationLevel, int scrollable)
	throws JavartException {

		// The inherited lookup sets defaultConnection when a default data source is configured;
		// its return value is ignored because defaultConnection is read directly below.
		super.getDefaultConnection(p, isolationLevel, scrollable);
		
		// Reached when defaultConnection is still null after the inherited lookup, such as when no
		// default data source property is set.
		if (defaultConnection == null  )  {
				
			Trace trace = p._runUnit().getTrace();
			boolean on = trace.traceIsOn(128);
			// fall back to the platform's default jdbc connection
			try {
				// Mode 0 is not among the values the commitControl property produces (1, 2 or 3),
				// and no credentials are passed.
				DbConnection dbc = createDbConnection(null, null, null, isolationLevel, scrollable, 0, p);
				connections.put("*Default", dbc);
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
			} catch (Exception e) {
				if (on && e instanceof SQLException) {
					traceSQLException((SQLException) e, trace);
				}
				String str = JavartUtil.errorMessage(p, "EGL0505E", new Object[]{"*Default", e.getMessage()});
				JavartUtil.throwV60HandleableRuntimeException("EGL0505E", str, p);	
			}
			// set current connection based on default database
			currentConnection = defaultConnection;
		}
		// The inherited call has already set current to default, and the fallback branch sets it
		// again, so both references match here too.
		return defaultConnection;
	}

}
