/*
 * Manages a set of JDBC connections for a program, keyed by the name each was opened under, and
 * tracks which one is current and which is the default. connect and getDefaultConnection create
 * connections on first use and make them current, and setConnect switches among existing ones. The
 * disconnect methods close connections and clear any current or default reference that pointed at
 * them. commit and rollBack, required as a recoverable resource, apply to each connection in the
 * table. setTrace must be called before connect, disconnect, disconnectCurrent,
 * getDefaultConnection, exitCleanup or transferCleanup, since each of these calls the trace object
 * without a null check.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJRecoverableResource;
import com.ibm.vgj.wgs.VGJRecoverableResourceAccessException;
import com.ibm.vgj.wgs.VGJTrace;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;

//=========================================================================
// This class is used for database handles when the JDBC interface is used.
//
public class VGJJdbcDatabaseObject implements VGJRecoverableResource
{

  public static final String VERSION   = "4.5";
  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";

  /**
   * Maps a name to its VGJJdbcConnection; for connections made by connect the key is the logical
   * name, for the default connection it is the resolved data source name.
   */
  Hashtable    connList;
  /**
   * Connection used for the next statements; set by connect, setConnect and getDefaultConnection,
   * and cleared when that connection is disconnected.
   */
  VGJJdbcConnection   currConn = null;
  /**
   * Lazily created default connection; reset to null when disconnected so the next
   * getDefaultConnection builds a new one.
   */
  VGJJdbcConnection   dftConn  = null;
  /**
   * Configuration read for name mapping, default connection settings and driver class names;
   * exitCleanup sets it to null, after which any method reading it fails.
   */
  Properties     jdbcINI;
  /**
   * Null until setTrace is called.
   */
  VGJTrace       trcObj = null;


  //============================================================
  // Constructor
  //============================================================
  public VGJJdbcDatabaseObject( Properties jdbcINI )
  {
    this.jdbcINI = jdbcINI;
    // Starts with capacity 7; the table grows as more connections are opened.
    connList     = new Hashtable( 7 );
  }

  //============================================================
  // Commit the transaction.
  //============================================================
  public void commit()
                    throws VGJRecoverableResourceAccessException
  {
    try
    {
      // Commits connections one by one; a SQLException from any connection stops the loop, so
      // connections later in the enumeration are not committed, and the error is wrapped for the
      // caller.
      Enumeration      elements = connList.elements();
      VGJJdbcConnection currElem;

      while( elements.hasMoreElements() )
      {
        currElem = (VGJJdbcConnection)elements.nextElement();
        currElem.commit();
      }
    }
    catch ( SQLException error )
    {
      throw new VGJRecoverableResourceAccessException( error );
    }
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
    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> connect()  " );

    // A name already in the table is reused without checking whether userId, password or
    // transLevel differ.
    VGJJdbcConnection connObj =
      (VGJJdbcConnection)connList.get( dbName );;

    if ( connObj == null )
    {
      String jdbcName;
      StringBuffer temp  = new StringBuffer( "vgj.jdbc.database." );
      temp.append( dbName );

      // The logical name is mapped through the property vgj.jdbc.database.<name>; for example,
      // with vgj.jdbc.database.PAYROLL=PAYDB, connecting to PAYROLL opens PAYDB.
      jdbcName = jdbcINI.getProperty( temp.toString() );

      // Without a mapping the logical name itself is used as the JDBC name.
      if ( jdbcName == null )
        jdbcName = dbName;

      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
        trcObj.put( "        logicalName(" +dbName+  ")" +
          "  jdbcName(" +jdbcName+ ")" +
          "  id(" +userId+ ")." );

      connObj = new VGJJdbcConnection( dbName,
                 jdbcName,
                 userId,
                 password,
                 transLevel );
      currConn = connObj;

      // Keyed by the logical name, not the mapped JDBC name, so a later connect or setConnect with
      // the same logical name finds this connection.
      connList.put( dbName, connObj );
      // The connection gets the same trace object, so it traces under the same settings.
      connObj.setTrace( trcObj );
    }
    else
    {
     // Connecting to a name that is already open only makes it current again.
     currConn = connObj;
      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
       trcObj.put( "        Server(" +dbName+ ")  already connected." );
    }

  }

  //=============================================================
  // Check if this connection exists.
  //=============================================================
  public boolean connectionExist( String dbName,
                String userId,
                String password)
  {
    VGJJdbcConnection connObj =
      (VGJJdbcConnection)connList.get( dbName );;

    // The result depends only on whether dbName is a key in the table.
    if(connObj == null)
    {
      return false ;
    }
    else
    {
      return true;
    }
  }


  //============================================================
  // Check if a current connection exists.
  //============================================================
  public boolean currentConnectionExist( )
  {
    // True whenever currConn is set, including when it refers to the default connection.
    if(currConn != null)
    {
      return true ;
    }
    else
    {
      return false;
    }
  }

  //============================================================
  // Disconnect the database
  //============================================================
  public void disconnect( String dbName )
    throws SQLException
  {
    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> disconnect( " +dbName+ " ) " );

    VGJJdbcConnection connObj =
      (VGJJdbcConnection)connList.get( dbName );;

    if ( connObj != null )
    {
      // The connection is closed before the table and references are updated, so if close throws,
      // the entry stays in the table and remains current or default.
      connObj.close();

      if ( connObj == dftConn)
        dftConn = null;

      if ( connObj == currConn)
        currConn = null;

      // Removing the key lets a later connect with the same name open a new connection.
      connList.remove( dbName );
    }
    else
    {
      // An unknown name is not an error; it is only traced.
      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
        trcObj.put( "    --- Disconnect ignored. Database name not found !!!" );
    }

  }

  //============================================================
  // Disconnect from all databases
  //============================================================
  public void disconnectAll()
                    throws SQLException
  {
    VGJJdbcConnection currElem;
    // Closes every connection, then empties the table and drops both references; if any close
    // throws, the loop stops and the table and references are left as they were.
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

  //============================================================
  // Disconnect the current database
  //============================================================
  public void disconnectCurrent()
                  throws SQLException
  {
    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> disconnectCurrent() " );

    if ( currConn != null )
    {
      // The connection's server name is used as the table key; for connections made by connect
      // that is the logical name passed to it, and for the default connection it is the resolved
      // data source name it was stored under.
      disconnect( currConn.getServerName() );
    }
    else
    {
      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
        trcObj.put( "    --- No current database connection ! " );
    }

  }

  //============================================================
  // Exit cleanup
  // Close all connections and release the configuration and trace.
  //============================================================
  public void exitCleanup()
       throws SQLException
  {

    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> exitCleanup() for DatabaseObject.  " );

    // Connections are closed before the configuration and trace are released; if disconnectAll
    // throws, neither is released.
    disconnectAll();
    jdbcINI = null;

    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    <-- exitCleanup() for DatabaseObject.  " );
    // After this, setTrace must be called again before any method that traces.
    trcObj = null;
  }

  //===========================================================
  // Get the connection that is currently being used.
  //===========================================================
  public VGJJdbcConnection getCurrentConnection()
  {
    return currConn;
  }

  //===========================================================
  // Get the default connection, creating it from the default
  // database and user id if needed.
  //===========================================================
  public VGJJdbcConnection getDefaultConnection()
                  throws Exception
  {
    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
      trcObj.put( "    >>> getDefaultConnection()  " );

    // The default connection is built only once; later calls return the same object until it is
    // disconnected.
    if ( dftConn == null )
    {
      // The default name goes through the same vgj.jdbc.database.<name> mapping as connect; e.g.
      // vgj.jdbc.default.database=SALES with vgj.jdbc.database.SALES=SALESDB gives SALESDB, used
      // as server name, JDBC name and table key.
      String dftDSN = jdbcINI.getProperty("vgj.jdbc.default.database");

      if ( dftDSN != null )
      {
        StringBuffer temp  = new StringBuffer( "vgj.jdbc.database." );
        temp.append( dftDSN );

        String dsn = jdbcINI.getProperty(temp.toString());
        if ( dsn != null )
          dftDSN = dsn;
      }

      String dftID = jdbcINI.getProperty("vgj.jdbc.default.database.user.id");
      String dftPW = jdbcINI.getProperty("vgj.jdbc.default.database.user.password");

      if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) )
        trcObj.put( "        dsn(" +dftDSN+ ")   "
                 +"id(" +dftID+ ")." );
      // With no default database configured nothing is created, so currConn is set to null and
      // null is returned.
      if ( dftDSN != null ) {
        VGJJdbcConnection connObj = new VGJJdbcConnection( dftDSN, dftDSN,
                       dftID, dftPW, "R" );
        connList.put( dftDSN, connObj );
        dftConn = connObj;
        connObj.setTrace( trcObj );
      }
    }
    currConn = dftConn;
    return dftConn;
  }

  //============================================================
  // Load all JDBC Drivers. These are specified in the JDBC ini
  // file using vgj.jdbc.drivers= jdbcDriver1;jdbcDriver2
  //============================================================
  public void loadJdbcDrivers()
               throws NoSuchElementException,
                    ClassNotFoundException
  {
    // The property holds driver class names separated by semicolons; it must be present, since a
    // null string makes the StringTokenizer constructor throw.
    String drvList  = jdbcINI.getProperty( "vgj.jdbc.drivers" );
    StringTokenizer tokens = new StringTokenizer( drvList, ";" );

    while( tokens.hasMoreTokens() )
    {
     // Empty entries, as in "a;;b", are skipped by StringTokenizer.
     String nextToken = tokens.nextToken();
     // Loading each class runs its static initializer, which is how JDBC drivers register with
     // DriverManager; an unknown name throws ClassNotFoundException and stops loading the rest.
     Class.forName( nextToken );
    }
  }


  //============================================================
  // Rollback to the last commit point.
  //============================================================
  public void rollBack()
                    throws VGJRecoverableResourceAccessException
  {
    try
    {
      // Same loop as commit: the first SQLException stops rolling back the remaining connections
      // and is wrapped for the caller.
      Enumeration      elements = connList.elements();
      VGJJdbcConnection currElem;

      while( elements.hasMoreElements() )
      {
        currElem = (VGJJdbcConnection)elements.nextElement();
        currElem.rollBack();
      }
    }
    catch ( SQLException error )
    {
      throw new VGJRecoverableResourceAccessException( error );
    }
  }

  //================================================================
  // Change to an existing database or userid.
  //================================================================
  public void setConnect( String dbName,
              String userId,
              String password )
  {
    VGJJdbcConnection connObj =
      (VGJJdbcConnection)connList.get( dbName );;

    // An unknown name leaves the current connection unchanged and reports nothing, so callers
    // cannot tell the switch did not happen.
    if ( connObj != null )
    {
      //
      // NOTE: The userid and password are set when the connection is created.
      //       Changing them on an existing connection is not supported.
      //
      currConn = connObj;
    }

  }

  //================================================================
  // Specify which VGJTrace object to use
  //================================================================
  public void setTrace( VGJTrace trcObj )
  {
    // The same object is handed to each connection created afterwards.
    this.trcObj = trcObj;
  }

  //================================================================
  // Clean up this transfer
  //================================================================
  public void transferCleanup(int transferCode)
    throws SQLException
  {

    // Removes every connection's statements through removeAllStatements while the connections stay
    // open and stay in the table.
    Enumeration   elements =  connList.elements();
    VGJJdbcConnection clsConn;

    while( elements.hasMoreElements() )
    {
        clsConn = (VGJJdbcConnection)elements.nextElement();
        clsConn.removeAllStatements();

    }

    if ( trcObj.traceIsOn( VGJTrace.JDBC_TRACE ) ){
      trcObj.put( "    >>> transferCleanup() for DatabaseObject." );
      trcObj.put( "    <-- transferCleanup() for DatabaseObject." );
    }
  }
}
