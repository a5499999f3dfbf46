/*
 * Holds one lazily opened AS400 connection for a system entry. When sessionId is null the
 * connection is borrowed from the shared Java400ConnectionPool, and close returns it to the pool.
 * Otherwise a dedicated AS400 object is built, and close disconnects all its services.
 * getAS400Connection creates the connection on first use and caches it. close and
 * returnConnection2Pool clear the cache, so the next call opens a fresh connection;
 * returnConnection2Pool has no effect on a session connection.
 */
package com.ibm.javart.calls;

import com.ibm.as400.access.AS400;
import com.ibm.as400.access.AS400SecurityException;
import com.ibm.as400.access.ConnectionPoolException;
import com.ibm.as400.access.ExtendedIllegalStateException;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;
import com.ibm.javart.util.JavartUtil;

import java.io.IOException;
import java.net.UnknownHostException;

public class Java400Connection implements IJava400Connection
{
  private String name;  
  private AS400 connection;
  private Java400Caller.SystemEntry entry;
  private String sessionId = null;

  public Java400Connection(Java400Caller.SystemEntry systemEntry, String targetName, String name)
  {
	  // The target name goes into the name field, which is used in error messages, while the name
	  // parameter becomes the session ID that selects pooled or dedicated mode.
	  this.name = targetName;
	  entry = systemEntry;
	  sessionId = name;
  }

  private AS400 createNewConnection(Program caller)
  throws JavartException
  {
    AS400 temp_connection = null;
    try 
	{
	try
	{
	if (sessionId == null)	  
       temp_connection =
           Java400ConnectionPool.getAS400ConnectionPool().getConnection(entry.location, entry.user, CallerUtil.decrypt(entry.pwd));
	else
	{
		// A dedicated connection has GUI prompting turned off and its signon checked immediately,
		// so bad credentials fail here.
		temp_connection = new AS400(entry.location, entry.user, CallerUtil.decrypt(entry.pwd));
		temp_connection.setGuiAvailable(false);
		temp_connection.validateSignon();
	}
    } catch(ConnectionPoolException e) {
      // The pool's wrapped cause is rethrown so that the outer handlers below map it like a direct
      // failure.
      throw e.getException();
    }
    } catch (UnknownHostException e) {
      throw new JavartException("EGL0087E", JavartUtil.errorMessage(caller, "EGL0087E", new Object[] {entry.location}));
    } catch (AS400SecurityException e) {
      Java400Caller.createException(e, entry.options, caller);
    } catch (ExtendedIllegalStateException e) {
      // return code 4: a required property is not set
      if (e.getReturnCode() == 4)
         throw new JavartException("EGL0088E", JavartUtil.errorMessage(caller, "EGL0088E", new Object[] {entry.location, e.getMessage()}));
      else {
         throw new JavartException("EGL0089E", JavartUtil.errorMessage(caller, "EGL0089E", new Object[] {e.getClass().toString(), e.getMessage(), name, entry.location}));
      }
    } catch (Exception e) {
      // Exceptions from the AS400 toolbox package are reported with EGL0089E, including the target
      // and location; any other exception becomes EGL0099E.
      if (e.getClass().toString().startsWith("class com.ibm.as400.access"))
        throw new JavartException("EGL0089E", JavartUtil.errorMessage(caller, "EGL0089E", new Object[] {e.getClass().toString(), e.getMessage(), name, entry.location}));
      else
        throw new JavartException("EGL0099E", JavartUtil.errorMessage(caller, "EGL0099E", new Object[] {e}));
    }
    return temp_connection;
  }
  
  public AS400 getAS400Connection(Program caller) throws JavartException {
	
    // Creation and the extra signon check run only while nothing is cached.
    if (connection == null) {
      connection = createNewConnection(caller);
      // call validateSignon so that we force a connect
      validateSignon(caller, name, connection);
    }
    
    return connection;
  }

  public void returnConnection2Pool(Program caller)
  throws JavartException
  {
    if (sessionId == null)
       close(caller);
  }
  
  public void close(Program caller) throws JavartException{
  	if (sessionId == null) 
  	{
	    if (connection != null) {
			Java400ConnectionPool.getAS400ConnectionPool().returnConnectionToPool(connection);
			connection = null;
	    }
  	} else {
  		if (connection != null)
  		{
  			connection.disconnectAllServices();
  			connection = null;
  		}
  	}
  }
  
  /**
   * Forces a connection attempt; I/O and security failures are both reported as EGL0153E against
   * the given callee name.
   */
  static void validateSignon(Program caller, String calleeName, AS400 connection) 
  throws JavartException {
    try {
      connection.validateSignon();
    } catch (IOException e) {
      CallerUtil.callError(calleeName, "EGL0153E", new Object[]{e}, caller);
    } catch (AS400SecurityException e) {
      CallerUtil.callError(calleeName, "EGL0153E", new Object[]{e}, caller);
    }   
  }
}
