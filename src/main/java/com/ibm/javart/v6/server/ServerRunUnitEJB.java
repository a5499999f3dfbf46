package com.ibm.javart.v6.server;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.StartupInfo;
import com.ibm.javart.v6.server.sql.DatabaseManager;
import com.ibm.javart.v6.server.sql.DatabaseManagerEJB;

import java.util.Properties;

import javax.ejb.SessionContext;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class ServerRunUnitEJB extends ServerRunUnit {

    private String ejsNameServer = null; // null defaults to "iiop:///"
    private SessionContext sessionContext = null;
    private boolean rollbackFlag = false;

    /**
     * ServerRunUnitEJB constructor
     * 
     * @param ruName
     *            run unit name
     * @param nameServer
     *            provider URL for the naming service
     */
    public ServerRunUnitEJB(String ruName, String nameServer) throws JavartException {
        // Always a J2EE run unit, so the naming context, not a logon provider, supplies database
        // access.
        super(new StartupInfo().ruName(ruName).isJ2EE(true));
        ejsNameServer = nameServer;
    }

    /**
     * ServerRunUnitEJB.createInitialContext creates the initial naming context, using defaults for the provider URL
     * and the naming factory when they are not set.
	 * 
	 * @throws NamingException
     *             accessing namespace
     */
    protected void createInitialContext() throws NamingException {
        final String PROVIDER_URL = "java.naming.provider.url";
        final String FACTORY_PROP = "java.naming.factory.initial";
        final String FACTORY_PATH = "com.ibm.websphere.naming.WsnInitialContextFactory";
        Properties properties = new Properties();
        String nameServer = ejsNameServer;
        if (nameServer == null)
            nameServer = "iiop:///";
        properties.put(PROVIDER_URL, nameServer);

        String namingFactory = null;
        try {
            // An explicitly set system property wins, and the WebSphere factory is used when the
            // property is absent or unreadable.
            namingFactory = System.getProperty(FACTORY_PROP);
        }
        catch (SecurityException sx) {
		// system properties not readable; fall back to the default factory
        }
        if (namingFactory == null)
            namingFactory = FACTORY_PATH;
        properties.put(FACTORY_PROP, namingFactory);

        // The fields read above are captured now, so a later setNameServer has no effect on a
        // context that already exists.
        initialContext = new InitialContext(properties);
    }

    /**
     * getDatabaseManager Lazy create the database manager.
     * 
     * @return the database manager for this run unit
     */
    public DatabaseManager getDatabaseManager() {
        if (databaseManager == null) {
            // The session context is passed in at creation, so setSessionContext must be called
            // before the first use. Unlike the base class, no JDBC drivers are loaded here.
            databaseManager = new DatabaseManagerEJB(getProperties().getProgramProperties(), getInitialContext(), sessionContext);
            getRecoverableResourceManager().register("JDBC_DBM", databaseManager);
        }
        return databaseManager;
    }

    /**
     * getNameServer returns the EJS name server currently in use.
     * 
     * @return the provider URL, or null if not set
     */
    public String getNameServer() {
        return ejsNameServer;
    }

    /**
     * getRollbackFlag returns true if transaction should be rolled back.
     * 
     * @return boolean
     */
    public boolean getRollbackFlag() {
        // Set by callers to signal that the transaction should be rolled back; nothing in this
        // class reads it.
        return rollbackFlag;
    }

    /**
     * setNameServer sets the provider URL of the name server.
     * 
     * @param providerURL
     *            the provider URL
     */
    public void setNameServer(String providerURL) {
        ejsNameServer = providerURL;
    }

    /**
     * setRollbackFlag sets the rollback flag to true or false.
     * 
     * @param newRollbackFlag
     */
    public void setRollbackFlag(boolean newRollbackFlag) {
        rollbackFlag = newRollbackFlag;
    }

    /**
     * setSessionContext Save the session context, which is passed to the database manager.
     * 
     * @param newSessionContext
     *            the session context
     */
    public void setSessionContext(SessionContext newSessionContext) {
        sessionContext = newSessionContext;
    }
}
