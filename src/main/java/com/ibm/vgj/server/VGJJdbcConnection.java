/*
 * Wraps one JDBC connection with auto-commit off, so the caller must commit or roll back each unit
 * of work. The connection is opened either from a DriverManager URL or from a DataSource found by
 * JNDI name. Statement objects are cached in stmtList, and objects with open result sets are
 * tracked in cursorList under a result id. close releases every cached statement before closing
 * the connection. setTrace must be called before addResultSetStatement or
 * removeResultSetStatement, because both dereference trcObj.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJTrace;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class VGJJdbcConnection
{
    private String     dbName    ;
    /**
     * Holds the JDBC URL, or the JNDI name when the DataSource constructor is used.
     */
    private String     jdbcDbName; 
    private String     userID    ;
    private String     userPassword ;
    private String     iUOW      ;
    /**
     * Cached statement objects, keyed by keyStr followed by recKey as built in getStatement. They
     * are closed by removeStatement or removeAllStatements.
     */
    Hashtable          stmtList  ;
    DatabaseMetaData   dbMetaData ;
    Connection         hConnection;
    /**
     * Maps a result id to the statement holding an open result set. removeResultSetStatement
     * closes only the result set, not the statement.
     */
    Hashtable          cursorList;
    /**
     * Stays null until setTrace is called.
     */
    VGJTrace           trcObj = null ;

public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004";

public static final String VERSION = "4.5";


//------------------------------------------------------------------------------

    public  VGJJdbcConnection(String db, String jdbcDb, String id, String uid, String uow) 
                                 throws SQLException 
    {
        dbMetaData = null;
        stmtList = new Hashtable(23);
        // Credentials are passed only when both id and uid are non-null; otherwise the URL-only
        // getConnection is used. The URL and credentials are trimmed first.
        if ((id != null)  && (uid != null)) {
                hConnection =  DriverManager.getConnection(jdbcDb.trim(),id.trim(),uid.trim());
        } else {
                hConnection =  DriverManager.getConnection(jdbcDb.trim());
        }

        dbName     = db;
        jdbcDbName = jdbcDb;
        userID     = id;
        userPassword   = uid;
        iUOW       = uow;
        cursorList   = new Hashtable(7);
        // With auto-commit off, updates stay pending until commit or rollBack.
        hConnection.setAutoCommit(false);
    }

//------------------------------------------------------------------------------

    public  VGJJdbcConnection(String db, InitialContext ctx, String id, String uid, String uow) 
                                 throws Exception 
    {
        dbMetaData = null;
        stmtList = new Hashtable(23);
        //Get from JNDI tree the DATA SOURCE
        hConnection = getDataSourceConnection(db, ctx, id, uid);

        dbName     = db;
        jdbcDbName = db;
        userID     = id;
        userPassword   = uid;
        iUOW       = uow;
        cursorList   = new Hashtable(7);
        hConnection.setAutoCommit(false);
    }

//------------------------------------------------------------------------------
    public  void  addResultSetStatement(String id, VGJJdbcStatementObject ps ) 
    {
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE) ) 
            trcObj.put("     >>> addResultSetStatement( " +  id + " )   count:" + cursorList.size() );
        cursorList.put(id, ps); 
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE) ) 
            trcObj.put("     <--- addResultSetStatement()   count:" + cursorList.size() );
    }

//------------------------------------------------------------------------------
    public void  close() throws SQLException 
    {
        // Statements are closed while their connection is still open.
        removeAllStatements();
        hConnection.close();
    }

//------------------------------------------------------------------------------
    public  void  commit() throws SQLException 
    {
        hConnection.commit();
    }

//------------------------------------------------------------------------------
    public  String  getDatabaseProductName() throws SQLException 
    {
        return (getMetaData()).getDatabaseProductName();
    }

//------------------------------------------------------------------------------
    public  String  getDatabaseReleaseInfo() throws SQLException 
    {
        return (getMetaData()).getDatabaseProductVersion();
    }

//------------------------------------------------------------------------------
    private   Connection   getDataSourceConnection(String JNDI_Name, 
                                                   InitialContext jndi, 
                                                   String id,
                                                   String uid ) throws Exception 
    {
        DataSource ds=null;
        Connection con=null;
        
        try {
             // A bound object that is not a DataSource fails the cast with a ClassCastException.
             ds = (DataSource)jndi.lookup (JNDI_Name);
        } catch (NamingException e) {
            throw e  ;
        }
        
        try {
             // This follows the same rule as the URL constructor: credentials are used only when
             // both are non-null, but here they are not trimmed.
             if ((id != null)  && (uid != null)) {
                con = ds.getConnection(id, uid);
             } else {
                con = ds.getConnection();
             }
        } catch (Exception e) {
            throw e;
        }
        return (con);
    }


//------------------------------------------------------------------------------

    public  DatabaseMetaData  getMetaData() throws SQLException 
    {
        // The metadata is fetched once and reused by both product-name methods.
        if (dbMetaData != null)
            return dbMetaData;
        else
            dbMetaData =  hConnection.getMetaData();
        return dbMetaData;
    }

//------------------------------------------------------------------------------

    public  Object  getResultSetStatement(String resultId) 
    {
        return( cursorList.get(resultId) );
    }

//------------------------------------------------------------------------------

    public  String  getServerName() 
    {
        return  dbName;
    }

//------------------------------------------------------------------------------

    /**
    * Returns the statement object cached under <code>keyStr</code> followed by
    * <code>recKey</code>, creating it on first use. If bit 1 of <code>stmtType</code>
    * is set a plain statement is used, otherwise a prepared statement, which is
    * re-prepared when the SQL text has changed.
    *
    * @param recKey -- appended to keyStr to form the lookup key.
    * @param keyStr -- the key prefix used for looking up the statement object.
    * @param SQLStr -- The SQL clause
    */

    public  VGJJdbcStatementObject  getStatement(int recKey, String keyStr, String SQLStr, int stmtType, int rsType, int rsConcurr, String rsName) throws  SQLException     
    {
        VGJJdbcStatementObject  sobj;
        // The key is the plain concatenation of the two values. For example, keyStr "UPD" and
        // recKey 3 give "UPD3".
        String key = keyStr+recKey;
        sobj = (VGJJdbcStatementObject)stmtList.get(key);
        if (sobj == null) {
            // Bit value 1 selects a plain statement. For example, stmtType 3 gives a plain
            // statement and stmtType 2 a prepared one.
            if ( (stmtType & 1) != 0) {
                sobj = new VGJJdbcStatement         (key, SQLStr, stmtType, hConnection, rsType, rsConcurr, rsName );
            } else {
                sobj = new VGJJdbcPreparedStatement (key, SQLStr, stmtType, hConnection, rsType, rsConcurr, rsName);
            }
            stmtList.put(key, sobj);
       } else {
        // On a cache hit, rsType, rsConcurr and rsName are ignored. A plain statement simply takes
        // the new SQL text, while a prepared statement is re-prepared only when the text differs,
        // so repeated identical SQL reuses it.
        if ((stmtType & 1) != 0) {            
            sobj.setSqlStatement(SQLStr);
        } else {
            if (!SQLStr.equals(sobj.getSqlStatement())) {
                    ((VGJJdbcPreparedStatement)sobj).rePrepStatement( SQLStr);
            }
        }
       }
     return(sobj);
    }
    
//------------------------------------------------------------------------------

    public  void  removeAllStatements() throws SQLException 
    {
              
        // Every cached statement is closed first. cursorList is then only cleared, without a
        // separate closeResultSet per entry.
        Enumeration elements = stmtList.elements();
        while (elements.hasMoreElements()) {
            VGJJdbcStatementObject stmtObj = (VGJJdbcStatementObject)elements.nextElement();
            stmtObj.close();
        }
        stmtList.clear();
        cursorList.clear();
    }
//------------------------------------------------------------------------------
    public  void  removeResultSetStatement(String key) throws SQLException 
    {
        VGJJdbcStatementObject  sobj;
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE) ) 
            trcObj.put("     >>> removeResultSetStatement(" +  key + ")   count:" + cursorList.size() );
        // An unknown key leaves cursorList unchanged; only the trace lines are written.
        sobj = (VGJJdbcStatementObject)cursorList.get(key);
        if (sobj != null) {
            sobj.closeResultSet();
            cursorList.remove(key);
        }
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE) ) 
            trcObj.put("     <--- removeResultSetStatement()   count:" + cursorList.size() );
    }
//------------------------------------------------------------------------------

    public  void  removeStatement(String key) throws SQLException 

    {
        VGJJdbcStatementObject  sobj;
        // An unknown key is ignored.
        sobj = (VGJJdbcStatementObject)stmtList.get(key);
        if (sobj != null) {
            sobj.close();
            stmtList.remove(key);
        }
    }

//------------------------------------------------------------------------------

    public  void  rollBack() throws SQLException 
    {
        hConnection.rollback();
    }

    public  void   setTrace(VGJTrace trcobj) 
    {
        trcObj = trcobj;
    }
}
