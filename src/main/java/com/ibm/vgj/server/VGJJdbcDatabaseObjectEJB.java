/*
 * Variant of the JDBC connection table for use inside an EJB session bean, where connections are
 * obtained through a JNDI InitialContext instead of loaded drivers. connect and
 * getDefaultConnection pass the data source name and a fresh InitialContext to VGJJdbcConnection,
 * and store the result in the inherited table and current and default fields. rollBack only marks
 * the session's transaction for rollback, while commit, disconnect and setConnect are inherited
 * unchanged. getInitialContext needs the session context given to the constructor, because it
 * reads the naming factory from the session environment.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJRecoverableResourceAccessException;
import com.ibm.vgj.wgs.VGJTrace;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.Properties;

import javax.ejb.SessionContext;
import javax.naming.Context;
import javax.naming.InitialContext;

//=========================================================================
// This class is used for database handles when the JDBC interface is used.
//
public class VGJJdbcDatabaseObjectEJB extends VGJJdbcDatabaseObject
{

  public static final String VERSION   = "4.5";
  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";

  /**
   * Key looked up in the session bean's environment to find the naming factory class name.
   */
  private static final String INITIAL_NAMING_FACTORY_SYSPROP    = "javax.naming.Context.INITIAL_CONTEXT_FACTORY";

  private InitialContext sessionBeanInitialContext = null;
  private SessionContext ejsSessionContext         = null;
  /**
   * Name server given to the constructor; may be null.
   */
  private String         ejsNameServer             = null;


  //============================================================
  // Constructor
  //============================================================
  public VGJJdbcDatabaseObjectEJB( Properties jdbcINI , String ejsNameServer , SessionContext ejsSessionContext)
  {
      // The superclass stores the configuration and creates the empty table; setTrace must still
      // be called before connect or getDefaultConnection.
      super(jdbcINI);
      this.ejsNameServer = ejsNameServer;
      this.ejsSessionContext = ejsSessionContext;
  }

  //===========================================================
  // Connect to a new database or enable an existing connection.
  //===========================================================
  public void connect( String dbName,
            String userId,
            String password,
            String transLevel )
           throws Exception
  {

    VGJJdbcConnection connObj = null;
    InitialContext initialContext = null;

    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> connect()  " );

    connObj =
      (VGJJdbcConnection)connList.get( dbName );;

    if ( connObj == null )
    {
      String jdbcName;
      StringBuffer temp  = new StringBuffer( "vgj.jdbc.database." );
      temp.append( dbName );

      // The logical name is mapped through vgj.jdbc.database.<name> as in the superclass, but the
      // result is passed on as a data source name together with a JNDI context.
      jdbcName = jdbcINI.getProperty( temp.toString() );

      if ( jdbcName == null )
        jdbcName = dbName;

      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
        trcObj.put( "        EJS data source name (" +dbName+  ")" +
          "  jdbcName(" +jdbcName+ ")" +
          "  id(" +userId+ ")." );

      try {
        // A new InitialContext is created for each new connection; if getInitialContext throws,
        // nothing is stored and currConn keeps its previous value.
        initialContext = this.getInitialContext(ejsNameServer);

        connObj = new VGJJdbcConnection( jdbcName,
                         initialContext,
                         userId,
                         password,
                         transLevel );
        currConn = connObj;

        // Stored under the logical name, so connecting again with the same name reuses this
        // connection.
        connList.put( dbName, connObj );
        connObj.setTrace( trcObj );
      }catch( Exception e){
          throw e ;
      }
    }
    else
    {
     // An existing entry is only made current again.
     currConn = connObj;
      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
       trcObj.put( "        Server(" +dbName+ ")  already connected." );
    }

  }

  //============================================================
  // Disconnect from all databases
  //============================================================
  public void disconnectAll()
                    throws SQLException
  {
    VGJJdbcConnection currElem;
    // Closes all connections, then clears the table and both references; a SQLException from close
    // stops the loop and leaves the table intact.
    Enumeration   elements =  connList.elements();

    while( elements.hasMoreElements() )
    {
      currElem = (VGJJdbcConnection)elements.nextElement();
      currElem.close();
    }

    connList.clear();

    currConn = null;
    dftConn  = null;

  }

  //===========================================================
  // Get the default connection, creating it from the default
  // data source and user id if needed.
  //===========================================================
  public VGJJdbcConnection getDefaultConnection()
                  throws Exception
  {
    InitialContext initialContext = null;

    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> getDefaultConnection()  " );

    if ( dftConn == null )
    {
      // Unlike the superclass, the default name is not mapped through vgj.jdbc.database.<name>; it
      // is used directly as the data source name and table key.
      String dftDSN = jdbcINI.getProperty("vgj.jdbc.default.database");

      String dftID = jdbcINI.getProperty("vgj.jdbc.default.database.user.id");
      String dftPW = jdbcINI.getProperty("vgj.jdbc.default.database.user.password");

      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
        trcObj.put( "        data source(" +dftDSN+ ")   "
                 +"id(" +dftID+ ")." );
      if ( dftDSN != null ) {
        try {
          initialContext = this.getInitialContext(ejsNameServer);
          // The transaction level is passed as null here, where the superclass passes "R".
          VGJJdbcConnection connObj = new VGJJdbcConnection( dftDSN, initialContext,
                         dftID, dftPW, null );
          connList.put( dftDSN, connObj );
          dftConn = connObj;
          connObj.setTrace( trcObj );
        } catch( Exception e){
            throw e ;
        }
      }
    }
    // When no default data source is configured, dftConn stays null, so currConn becomes null and
    // null is returned.
    currConn = dftConn;
    return dftConn;
  }

  //============================================================
  // Loading JDBC drivers is not needed on the EJS server side.
  //============================================================
  public void loadJdbcDrivers()
               throws NoSuchElementException,
                    ClassNotFoundException
  {
  }


  //============================================================
  // Mark the session's transaction for rollback.
  //============================================================
  public void rollBack()
                    throws VGJRecoverableResourceAccessException
  {
      // Individual connections are not rolled back; the container rolls back the session's
      // transaction, and nothing happens when no session context was given.
      if (ejsSessionContext != null){
          ejsSessionContext.setRollbackOnly();
      }
  }

  //============================================================
  // Helper function to obtain the InitialContext
  //============================================================
  private InitialContext getInitialContext(String ejsNameServer)
                throws Exception
  {
      InitialContext initialContext = null;
      Properties properties = null;

      try
      {
          properties = new Properties();

          String nameServer = ejsNameServer ;

          if (nameServer == null){

              nameServer = "iiop://";
          }

          // Reading the environment requires a non-null session context; when the key is absent a
          // fixed default factory class name is used.
          String i2mthodsPackages = (String)ejsSessionContext.getEnvironment().get(INITIAL_NAMING_FACTORY_SYSPROP);
          if (i2mthodsPackages == null)
              i2mthodsPackages = "com.ibm.ejs.ns.jndi.CNInitialContextFactory";

          // Only the factory class is set in the properties passed to the InitialContext.
          properties.put(Context.INITIAL_CONTEXT_FACTORY, i2mthodsPackages);
          initialContext = new InitialContext(properties);
      }
      catch(Exception e)
      {
      throw e;
      }

    return initialContext;
  }


}
