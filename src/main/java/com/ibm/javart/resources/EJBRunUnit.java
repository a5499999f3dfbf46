package com.ibm.javart.resources;

import com.ibm.javart.JavartException;
import com.ibm.javart.sql.DatabaseManager;
import com.ibm.javart.sql.DatabaseManagerEJB;
import com.ibm.javart.util.JavartUtil;

import java.util.Properties;

import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Run unit with support for ejb access.
 * Binds to the name server given to the constructor.
 */
public class EJBRunUnit extends RunUnit {
	private static final long serialVersionUID = 70;
	
	private String ejsNameServer;
	private SessionContext sessionContext;
	
/**
 * @param programName String  - name of the program to start
 * @param ejsNameServer String  - server for initialContext; null => defaults to "iiop:///"
 */
	public EJBRunUnit(String programName, String ejsNameServer) throws JavartException {
		// The run unit is started for the given program with no further startup properties.
		super(new StartupInfo(programName, null, true));
		this.ejsNameServer = ejsNameServer;
	}
	

	/**
	 * Create and initialize the initial context.
	 */
	protected void	createInitialContext() throws NamingException {
		// set up the naming environment
		String factory;
		Properties properties = new Properties();
		String nameServer = ejsNameServer;
		if (nameServer == null) {
			nameServer = "iiop:///";
		}
		properties.put(Context.PROVIDER_URL, nameServer);

		// Reading system properties can be denied; that case is treated the same as the property
		// being unset.
		try {
			factory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
		} catch (SecurityException e) {
			factory = null;
		}
		if (factory == null) {

			// WebSphere factory by default
			factory = "com.ibm.websphere.naming.WsnInitialContextFactory";
		}
		properties.put(Context.INITIAL_CONTEXT_FACTORY, factory);

		initialContext = new InitialContext(properties);
	}
	
	/**
	 * Get the database manager for this run unit.
	 * Registers the DatabaseManager as a resource of this run unit.
	 */
	public DatabaseManager getDatabaseManager(Program pgm) throws JavartException {
		// Created lazily on first use and then reused for the life of the run unit.
		if (databaseManager == null) {
			databaseManager = new DatabaseManagerEJB(getProperties().getProperties(), getJndiResolver());
			try {
				databaseManager.loadJdbcDrivers(pgm);
			} catch (Throwable t) {
				// Any failure to load drivers, Errors included, is reported as an EGL0146E runtime
				// exception that wraps message EGL0507E.
				JavartUtil.throwRuntimeException("EGL0146E", JavartUtil.errorMessage(pgm, "EGL0507E", new Object[]{t}), pgm);
			}
			
			// Registered only once, when first created.
			registerResource(databaseManager);
		}
		
		return databaseManager;
	}
	
	public String getNameServer() {
		return ejsNameServer;
	}
	
	public void setNameServer(String nameServer) {
		this.ejsNameServer = nameServer;
	}
	
	public void setSessionContext(SessionContext sessionContext) {
		this.sessionContext = sessionContext;
	}
	public SessionContext getSessionContext() {
		return this.sessionContext;
	}
	

}
