/*
 * Supplies database connections from a proxy data source found through a JNDI initial context that
 * the constructor builds with a fixed initial context factory. Whenever the inherited manager
 * needs a new connection it calls createDbConnection, which hands that context to
 * DbConnection.connectLWI. getDefaultConnection first lets the superclass act, then creates the
 * default connection itself if the default holder is still empty, registering it under "*Default"
 * and making it both default and current.
 */
package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.JndiResolver;
import com.ibm.javart.resources.Program;
import com.ibm.javart.resources.Trace;
import com.ibm.javart.util.JavartUtil;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Properties;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Database manager for use in an OSGi/LWI environment.
 *  
 * A user and password supplied by the application take precedence over
 * the ones configured in the ProxyDS data source.
 */
public class DatabaseManagerLwi extends DatabaseManagerJ2EE {

	private InitialContext initialContext;

	/**
	 * A NamingException while building the context is reported as runtime error EGL0007E with the
	 * exception as its message argument.
	 */
	public DatabaseManagerLwi(Properties props, Program program,
			JndiResolver jndiResolver) throws JavartException {
		super(props, jndiResolver, null);
		Hashtable initProperties = new Hashtable();
		initProperties.put("java.naming.factory.initial",
				"com.ibm.pvc.jndi.provider.java.InitialContextFactory");
		try {
			initialContext = new InitialContext(initProperties);
		} catch (NamingException ne) {
			JavartUtil.throwRuntimeException(
					"EGL0007E", //$NON-NLS-1$
					JavartUtil.errorMessage(program, "EGL0007E", //$NON-NLS-1$
							new Object[] { ne }), program);
		}
	} 

	/**
	 * Application user and password go to connectLWI, which copies the non-empty ones into the
	 * proxy data source's config before connecting.
	 */
	protected DbConnection createDbConnection(String connectionId,
			String user, String password, int disconnectOption, int isolation,
			int commitControl, Program program) throws SQLException,
			NamingException {
		return DbConnection.connectLWI(connectionId, initialContext,
				user, password, disconnectOption, isolation, 
				commitControl, this, program);
	}

	public DbConnection getDefaultConnection(Program program, 
			int disconnectOption, int isolation) throws JavartException {
	
		// The superclass's return value is ignored; only the defaultConnection holder decides
		// whether a connection must still be created here.
		super.getDefaultConnection(program, disconnectOption, isolation);		
		if (defaultConnection.get() == null) {
			// We use trace a lot down here, save some typing
			Trace trace = program._runUnit().getTrace();
			boolean tracing = trace.traceIsOn(128);
			try {
				// A null connection id reaches connectLWI, which turns it into an empty string
				// before asking the proxy data source for its config.
				DbConnection con = 
					createDbConnection(null, null, null, disconnectOption,
							isolation, 0, program);
				((HashMap) connections.get()).put("*Default", con);
				defaultConnection.set(con);
				// With trace flag 128 on, database and driver names and versions are written from
				// the connection's cached metadata.
				if (tracing) {
					DatabaseMetaData md = con.getMetaData();
					trace.put("     Database is " //$NON-NLS-1$
							+ md.getDatabaseProductName()
							+ " " //$NON-NLS-1$
							+ md.getDatabaseProductVersion());
					trace.put("     JDBC driver is " //$NON-NLS-1$
							+ md.getDriverName()
							+ " " //$NON-NLS-1$
							+ md.getDriverVersion());
				}
			} catch (Exception e) {
				// Any failure, not only SQLException, becomes error EGL0505E naming "*Default";
				// SQL failures also set the SQL system variables first.
				if (e instanceof SQLException) {
					Sql.setSqlSysVars(program, (SQLException) e);
					if (tracing) {
						traceSQLException((SQLException) e, trace);
					}
				}
				// A program that handles hard I/O errors gets the handleable form of the error.
				if (program._handleHardIoErrors()) {
					JavartUtil.throwV60HandleableRuntimeException(
							"EGL0505E", //$NON-NLS-1$
							JavartUtil.errorMessage(program,"EGL0505E", //$NON-NLS-1$
									new Object[] { "*Default", e.getMessage() }), //$NON-NLS-1$
							program);
				} else {
					JavartUtil.throwRuntimeException(
							"EGL0505E", //$NON-NLS-1$
							JavartUtil.errorMessage(program,"EGL0505E", //$NON-NLS-1$
									new Object[] { "*Default", e.getMessage() }), //$NON-NLS-1$
							program);
				}
			}
			currentConnection.set(defaultConnection.get());
		}
		return (DbConnection) defaultConnection.get();

	}

}
