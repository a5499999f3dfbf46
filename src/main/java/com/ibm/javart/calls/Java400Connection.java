/*
 * Wraps one host connection for a system entry. The connection is obtained lazily by
 * getAS400Connection and released by close or returnConnection2Pool. Without a session ID it comes
 * from one static AS400ConnectionPool shared by all instances, and closing returns it there. With
 * a session ID a new AS400 is created and signed on, and closing disconnects its services. The
 * first instance built creates the pool and registers a shutdown hook that clears
 * Java400Connections and closes the pool.
 */
package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400ConnectionPool;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionPoolException;
import com.ibm.as400.access.ExtendedIllegalStateException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * This is a wrapper class for AS400 where if connections are pooled we can just return the connection to the pool.
 */
public class Java400Connection implements IJava400Connection {
	private String name; // system connection entry name
	/**
	 * Shared by every instance; stays null until the first constructor runs.
	 */
	private static AS400ConnectionPool connectionPool;
	private AS400 connection;
	private Java400Caller.SystemEntry entry;
	private String sessionId;

	static void addShutdownHook() {
   	    // Runs at JVM exit: cached connections are cleared before the pool is closed.
   	    Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				Java400Connections.clearConnections();
				if (connectionPool != null)
					connectionPool.close();
			}
	    });
	}
	
	public Java400Connection(Java400Caller.SystemEntry entry, String entryName, String sessionId) {
		this.name = entryName;
		this.entry = entry;
		this.sessionId = sessionId;
		// The pool and its shutdown hook are created together, so the hook is registered once per
		// pool created here.
		if (connectionPool == null) {
			connectionPool = new AS400ConnectionPool();
			addShutdownHook();
		}
	}
	private AS400 createNewConnection(Program prog) throws JavartException {
		AS400 c = null;
		try {
			try {
				// No session ID means a pooled connection. A session ID means a dedicated AS400
				// that is signed on at once. The stored password is decrypted in both cases.
				if ( sessionId == null ) {
					c = connectionPool.getConnection(entry.location, entry.user, CallerUtil.decrypt(entry.pwd));
				}
				else {
					c = new AS400 (entry.location, entry.user, CallerUtil.decrypt(entry.pwd));
		            c.validateSignon();     
				}
			} catch (ConnectionPoolException e) {
				// rethrow the underlying cause so the handlers below can classify it
				throw e.getException();
			}
		} catch (UnknownHostException e) {
				// An unknown host becomes EGL0087E naming the location.
				throw new JavartException("EGL0087E", JavartUtil.errorMessage(prog, "EGL0087E", new Object[] { entry.location }));
		} catch (AS400SecurityException e) {
				Java400Caller.createException(e, entry.options, prog);
		} catch (ExtendedIllegalStateException e) {
			// Return code 4 gives EGL0088E with the location and message; any other illegal-state
			// code gives EGL0089E.
			if ( e.getReturnCode() == 4 )
				throw new JavartException("EGL0088E", JavartUtil.errorMessage(prog, "EGL0088E", new Object[] { entry.location, e.getMessage() }));
			throw new JavartException("EGL0089E", JavartUtil.errorMessage(prog, "EGL0089E", new Object[] { e.getClass().toString(), e.getMessage(), name, entry.location }));
		} catch (Exception e) {
			// Other exceptions from the com.ibm.as400.access package give EGL0089E with class,
			// message, entry name and location; anything else gives EGL0099E.
			if ( e.getClass().toString().startsWith("class com.ibm.as400.access") )
				throw new JavartException("EGL0089E", JavartUtil.errorMessage(prog, "EGL0089E", new Object[] { e.getClass().toString(), e.getMessage(), name, entry.location }));
			throw new JavartException("EGL0099E", JavartUtil.errorMessage(prog, "EGL0099E", new Object[] { e }));
		}
		return c;
	}
	
	public AS400 getAS400Connection(Program prog) throws JavartException{
		// The connection is created and its sign-on validated once; later calls return the same
		// object until close clears the field.
		if (connection == null) {
			connection = createNewConnection(prog);
			validateSignon(prog, this.name, connection);
		}
		return connection;
	}
	public void returnConnection2Pool(Program prog) throws JavartException{
		// Only pooled connections are released here; a session connection stays open until close
		// is called.
		if ( sessionId == null )
			close(prog);
	}
	/**
	 * Both branches null the field, so the next getAS400Connection builds a new connection.
	 */
	public void close(Program prog) throws JavartException{
		if ( sessionId == null ) {
			if (connection != null) {
				connectionPool.returnConnectionToPool(connection);
				connection = null;
			}
		}
		else {
			if (connection != null) {
				connection.disconnectAllServices();
				connection = null;
			}
		}
	}
    /**
     * Static so the J2C wrapper can reuse it; I/O and security failures both become EGL0153E under
     * the entry name.
     */
    static void validateSignon( Program prog, String name, AS400 conn) throws JavartException{
        try {
        	conn.validateSignon();
        }
        catch ( IOException exc ) {
            CallerUtil.callError( name, "EGL0153E",  new Object [] { exc }, prog);
        }
        catch ( AS400SecurityException exc ) {
            CallerUtil.callError( name, "EGL0153E",  new Object [] { exc }, prog);
        }

    }
}
