package com.ibm.javart.uitrans;

import com.ibm.javart.sql.DbConnection;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.ConfigurationException;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

/**
 * Base class for transaction locks.
 * This class has the shared state and methods for use in communicating between the ui driver held by the UI gateway 
 * and the thread driver running an EGL program.
 */
public abstract class BaseTransactionLock implements Serializable {

  
	/**
	 * Kept fixed so the serialized form stays compatible as long as the fields are unchanged.
	 */
	private static final long serialVersionUID = 70L;
	

    // Transaction lock starts out locked (true); unlockProgram() clears it
    // and unlockGateway() sets it again.
    boolean programLocked = true; 
    // Indicates that the session timed out while waiting for the program result.
    boolean sessionTimeout = false;   

    /**
     * Set by startTransaction only when the program runs in a J2EE container; jndiLookup
     * dereferences it, so lookups need it set first.
     */
    InitialContext ic; // NOTE: This is not serializable
    String jndiName;
    /**
     * Holds either the result or the caught exception, so a failure on the gateway thread reaches
     * the waiting requester, which rethrows it in jndiResult or jndiConnectionResult.
     */
    Object jndiValue; // could be a DataSource lookup result, Connection or exception
    Object context;
    boolean dbConnection;
    String dbUser;
    String dbPassword;

    BaseTransactionLock() {}

    /**
     * Must be called by gateway, from within sync method.
     * 
     * @return gateway locked status
     */
    public boolean isGatewayLocked() {
    	// Both views come from the one programLocked flag, so exactly one side is locked at any
    	// time.
    	return !programLocked;
    }

    /**
     * Must be called by thread program driver, from within sync method.
     * @return program locked status
     */
    public boolean isProgramLocked() {
    	return programLocked;
    }
	
    /**
     * Unlocks Gateway lock by locking the program again.
     */
    public void unlockGateway() {
    	programLocked = true;
    }

    /**
     * Unlocks the program so that the waiting program driver can continue.
     */
    public void unlockProgram() {
    	programLocked = false;
    }

    /**
     * Indicate that a session timeout has occured.
     */
    public void setSessionTimeout() {
    	sessionTimeout = true;
    }

    /**
     * Check if gateway session has timed out.
     * @return session timeout status
     */

    public boolean isSessionTimeout() {
    	return sessionTimeout;
    }

    /**
     * set the data stored in the context, during this transaction.
     */
    public void setContext(final Object context) {
    	this.context = context;
    }

    /**
     * Gets the data stored in the context, during this transaction.
     */
    public Object getContext() {
    	return context;
    }

    /**
     * Prepare for a JNDI lookup.
     * @pre transaction is locked
     */
    void initJndiLookup(String jndiName)
    {
    	this.dbConnection = false;
    	this.jndiName = jndiName;
    }

    /**
     * Prepare for a database connection request.
     * @pre transaction is locked
     */
    void initJndiConnection(String jndiName, String dbUser, String dbPassword)
    {
    	this.dbConnection = true;
    	this.jndiName = jndiName;
    	this.dbUser = dbUser;
    	this.dbPassword = dbPassword;
    }

    /**
     * Tell EGL program driver that JNDI processing is to be performed.
     * @return <code>true</code> if a lookup or connection procedure should be done
     */
    public boolean needJndiLookup()
    {
    	// A non-null jndiName marks a pending request; the result methods clear it so the same
    	// request is not served twice.
    	if (jndiName != null)
    	{
    		return true;
    	}
    	return false;
    }

    /**
     * Perform the lookup operation described by initJndiLookup() or initJndiConnection().
     * @pre transaction is locked
     */
    public void jndiLookup() {
    	try
    	{
    		// Exceptions are stored rather than thrown because this runs on the gateway thread
    		// while the requesting thread waits.
    		jndiValue = ic.lookup(jndiName);
    	}
    	catch (NamingException nx)
    	{
    		jndiValue = nx;
    	}
    	if (dbConnection)
    	{
    		// First attempt at a lookup may have failed.
    		// Retry with the first 14 characters of the name removed.
    		if (jndiValue instanceof NamingException && jndiName.length() >= 14)
    		{
    			// If this retry also fails, the original exception stays in jndiValue.
    			try
    			{
    				jndiValue = ic.lookup(jndiName.substring(14));
    			}
    			catch (NamingException nx)
    			{
    				// drop this exception, use original
    			}
    		}

    		// A DataSource found by the lookup is replaced by an open connection; an SQLException
    		// from opening it is stored for jndiConnectionResult to throw.
    		if (jndiValue instanceof DataSource)
    		{
    			try {
    				jndiValue = DbConnection.getConnection(
    						(DataSource) jndiValue, dbUser, dbPassword);
    			}
    			catch (SQLException sqlx) {
    				jndiValue = sqlx;
    			}
    		}
    		else if (! (jndiValue instanceof NamingException) )
    		{
    			// ConfigurationException is a NamingException, so jndiConnectionResult reports a
    			// wrong bound type as a lookup failure.
    			jndiValue = new ConfigurationException(
    					"The object bound to " + jndiName + " is not a DataSource.");
    		}
    	}
    }

    /**
     * Returns the result of a lookup request or throws the caught exception.
     * jndiName and jndiValue are set to null.
     * @pre transaction is locked
     * @return an object found in JNDI
     * @throws NamingException if the lookup failed
     */
    Object jndiResult() throws NamingException
    {
    	// Fields are cleared before any throw, so the next request starts clean and needJndiLookup
    	// returns false.
    	Object val = jndiValue;
    	jndiValue = null;
    	jndiName = null;
    	if (val instanceof NamingException)
    	{
    		throw (NamingException) val;
    	}
    	return val;
    }

    /**
     * Returns the result of a connection request. jndiValue, jndiName, dbUser, and 
     * dbPassword are set to null.
     * @pre transaction is locked
     * @return the database connection
     * @throws NamingException or SQLException if the lookup failed
     */
    Connection jndiConnectionResult() throws NamingException, SQLException {
      // User and password are cleared even on failure, so they do not stay in the lock after the
      // request.
      Object val = jndiValue;
      jndiValue = null;
      jndiName = null;
      dbUser = null;
      dbPassword = null;
      if (val instanceof NamingException)
      {
        throw (NamingException) val;
      }
      if (val instanceof SQLException)
      {
        throw (SQLException) val;
      }
      return (Connection) val;
    }
}
