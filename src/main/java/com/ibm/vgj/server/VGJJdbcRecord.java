/*
 * Carries out a generated SQL record's IO verbs over JDBC by driving statement objects that live
 * on the current database connection. The generated code first calls setStatementAttribute to pick
 * the connection and obtain a statement. If no connection is current, that call opens the default
 * one. The generated code then sets or binds values and calls one verb such as add, inq, setInq,
 * setUpd, update, scan, replace, delete or sqlExec. Cursor verbs register their statement on the
 * connection under this record's ID, and scan, getCursorName and close look it up again there.
 * Verbs that run record their outcome in the record's IO status and in the application's EZESQCOD,
 * EZESQSTA and EZESQWN1 items.
 */
package com.ibm.vgj.server;

import com.ibm.vgj.wgs.VGJApp;
import com.ibm.vgj.wgs.VGJChaItem;
import com.ibm.vgj.wgs.VGJDataItem;
import com.ibm.vgj.wgs.VGJException;
import com.ibm.vgj.wgs.VGJNumericItem;
import com.ibm.vgj.wgs.VGJSqlRecord;
import com.ibm.vgj.wgs.VGJTrace;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Vector;

/**
 * SQL record that runs the generated IO operations through JDBC.
 * The generated IO logic is just a sequence of method calls on this class.
 */
public class VGJJdbcRecord extends VGJSqlRecord {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";
  public static final String VERSION = "4.5";

  String sqlStmt;

  /**
   * While true, close, getCursorName and setStatementAttribute re-read the current connection from
   * the database manager instead of reusing jConn; it starts out true.
   */
  boolean currentConnectionNeedsRefresh = true;

  /**
   * Filled on first use by getJdbcDBM and reused afterwards.
   */
  VGJJdbcDatabaseObject jdbcDBM = null;

  // jdbc connection object
  VGJJdbcConnection jConn;

  // statement most recently obtained for this record
  VGJJdbcStatementObject jStmt;

  // result set statement obtained from jConn by the ID of this record,
  // used for DELETE/REPLACE
  VGJJdbcStatementObject rsStmt;

  // ID mapping for this record
  int recdID;
  /**
   * Decimal text of recdID. It keys this record's open cursor on the connection and is the suffix
   * of its statement IDs: recdID 4711 gives "4711", and prepared ID "S1" becomes "S14711".
   */
  String szRecdID;

  /**
   * Taken from the run unit in the constructor; every method checks traceIsOn(JDBC_TRACE) before
   * building a trace line.
   */
  VGJTrace trcObj = null;

  // IDs of the statements obtained for this record, removed from the
  // connection on close
  Vector stmtList;

  //****************************************************************
  //*  CONSTRUCTOR ...
  //****************************************************************
  protected VGJJdbcRecord(String nameArg,
                          VGJApp      applArg,
                          int         idArg   ,
                          int         occurrArg             )
  {
    super(nameArg,applArg,idArg,occurrArg);
    // The hash code serves as this record's ID for the statements and cursors it keeps on the
    // shared connection.
    this.recdID    = this.hashCode();
    this.szRecdID = Integer.toString(recdID);
    // Starts with room for 7 IDs and grows as setStatementAttribute adds more.
    this.stmtList = new Vector(7);

    // The application must be a VGJServerApp, or this cast fails; the trace comes from its server
    // run unit.
    VGJServerApp sApp = (VGJServerApp)applArg;
    trcObj  = sApp.getServerRunUnit().getTrace();
  }
  //****************************************************************
  //*  ADD -- insert a row into sql database  ...
  //****************************************************************
  public void add()
    throws VGJException {
      // Both are set by a successful setStatementAttribute (jStmt also by scan). Without them the
      // verb returns at once and leaves the IO status unchanged.
      if ( ((jConn == null) || (jStmt == null)) ) return;

      //****************************************************************
      // Execute Statement
      //****************************************************************
      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> add() ");
      try {
        jStmt.runUpdate();
        // On success the status items are cleared and EZESQRD3 gets the affected-row count.
        resetIOFlags(jStmt);
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- add() ");

      } catch (SQLException e) {
        // SQL errors become status values; the handler throws only for hard errors when EZEFEC is
        // 0.
        handleDatabaseIOError(e,"ADD");
      }
  }
  // ****************************************************************
  // Bind a database table column to a VGJ server field
  // ****************************************************************
  public void bindCol(int      colID  ,
                      VGJDataItem   dataItem,
                      int      offset ,
                      int      stdType,
                      boolean  isIn   )
  {
    // Binding is skipped without notice when no statement has been set up.
    if ( (jConn != null) && (jStmt != null) ) {
     if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
       trcObj.put("    >>> bindCol( " + colID + " ) ");
     }
     jStmt.bindCol(colID, dataItem, offset, stdType,isIn);
    }
  }
  //****************************************************************
  //* CLOSE : Removes this record's statements from the connection
  //****************************************************************
  public void close()
  throws VGJException
  {
    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> close() ");

    // Refresh the current connection
    if (currentConnectionNeedsRefresh) {
      // close fetches the connection itself, so it can run even if no verb ran on this record.
      jConn       = this.getJdbcDBM().getCurrentConnection();
    }

    if (jConn == null) {
      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("        No connection exists!");

    }else{
      try {
        // Removes every statement ID that setStatementAttribute recorded for this record.
        for (int i=0;i<stmtList.size();i++){
          String id = (String)stmtList.elementAt(i);
          jConn.removeStatement(id);
        }
        // The no-argument reset is used because no single statement's row count applies here.
        resetIOFlags();
       if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- close() ");

      } catch (SQLException e) {
        handleDatabaseIOError(e,"CLOSE");
      }
    }
  }
  //****************************************************************
  //* DELETE
  //****************************************************************
  public void delete()
    throws VGJException {

      if ( ((jConn == null) || (jStmt == null)) ) return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> delete() ");
      try {
        // Runs the positioned statement. rsStmt below is the cursor found by the last
        // getCursorName call, so that call must come first.
        jStmt.runUpdate();
        resetIOFlags(jStmt);

        // drop the result set statement once an UPDATE cursor has been used
        if (rsStmt.getStatementType().equals("UPDATE") ){
          // After this, getCursorName finds no cursor, so another DELETE or REPLACE needs a fresh
          // UPDATE fetch.
          jConn.removeResultSetStatement(szRecdID);
        }
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- delete() ");

      } catch (SQLException e) {
        handleDatabaseIOError(e,"DELETE");
      }
  }
  // ****************************************************************
  // Return the database cursor name to be used for DELETE or REPLACE
  // ****************************************************************
  public String getCursorName(String stmtID )
  throws VGJException
  {
    String psID = null;
    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
      trcObj.put("    >>> getCursorName( " + stmtID + " ) ");
    }

    // Refresh the current connection
    if (currentConnectionNeedsRefresh) {
      jConn       = this.getJdbcDBM().getCurrentConnection();
    }

    if (jConn == null) {
      // A cursor name needs a live connection, so no connection is an error even when EZEFEC is
      // set.
      throw new  VGJSqlNoDatabaseConnectionException(this,"VGJ0701E",null,null);
    }

    // Looks up the cursor registered under this record's ID by setInq, setUpd or update.
    rsStmt = (VGJJdbcStatementObject)jConn.getResultSetStatement(szRecdID);
    if (rsStmt == null) {
      String[] args = {"DELETE/REPLACE"};
      throw new  VGJSqlIOSequenceErrorException(this,"VGJ0707E",args,null);
    }

    try {
     if (stmtID != null) {
       // The cursor must belong to the named statement, whose ID is the prepared ID plus this
       // record's ID as built in setStatementAttribute. A null stmtID skips this check.
       if (!rsStmt.getStatementID().equals( stmtID + szRecdID)){
        String[] args = {"DELETE/REPLACE"};
        throw new  VGJSqlIOSequenceErrorException(this,"VGJ0707E",args,null);
       }
     }
     // A registered statement whose result set no longer exists also counts as an IO sequence
     // error.
     if (!rsStmt.resultSetExists()) {
       String[] args = {"DELETE/REPLACE"};
       throw new  VGJSqlIOSequenceErrorException(this,"VGJ0707E",args,null);
     }
     return  rsStmt.getCursorName();

    } catch (SQLException e){
      String[] args = {"DELETE/REPLACE",e.getMessage()};
      // A driver error while reading cursor details is reported as a setup error that carries the
      // driver message.
      throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //* Get access to the local database manager object ....
  //****************************************************************
  public VGJJdbcDatabaseObject getJdbcDBM()
  {
    // Resolved once through the server run unit and cached in jdbcDBM.
    if (jdbcDBM == null) {
      VGJServerApp sa = (VGJServerApp)getApp();
      VGJServerRunUnit sru = sa.getServerRunUnit();
      jdbcDBM = sru.getJdbcDBM();
    }
    return jdbcDBM;
  }
  //****************************************************************
  //* Sets the IO status and EZESQCOD, EZESQSTA, EZESQWN1 from the
  //* SQLException raised by a database operation
  //****************************************************************
  public void handleDatabaseIOError( SQLException e, String op)
    throws VGJException {

    // operation failed unless the SQL state says otherwise
    int          newStatus = 12288;
    VGJServerApp app       = (VGJServerApp)this.getApp();
    String sqlState        = e.getSQLState();
    int    errorCode       = e.getErrorCode();
    String warn            = " ";

    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
      trcObj.put("    >>> handleDatabaseIOError()" +
                 "   operation(" + op + ")" +
                 "   sqlState(" + sqlState + ")"
                 );
      trcObj.put("        Message< " + e.getMessage() +" >");
    }

    // SQLSTATE 02000 is the standard no-data state. It maps to 4098, the same status that the
    // not-found branches of inq, scan and update set.
    if ("02000".equals(sqlState))  {
      newStatus = 4098 ;
    } else if ("01004".equals(sqlState)) {  // Truncated string
      // Truncation is not a failure: the status stays OK and only EZESQWN1 is flagged.
      newStatus = IO_STATUS_OK ;
      warn      = "W";
    } else if ("23505".equals(sqlState)) {  // Dup Key
      newStatus = 12312 ;
    } else if (e instanceof SQLWarning) {
      // Any other warning gets IO_STATUS_ERR, while any other exception keeps the initial 12288.
      newStatus = IO_STATUS_ERR ;
    }
     setIOStatus(newStatus);

    // If error is severe and no exception handling, then throw exception
    if (errIsHRD() && app.getEZEFEC() == 0) {
      // When the exception is thrown here, the EZESQ items below keep their earlier values.
      String[] args = {op,e.getMessage()};
      throw new  VGJSqlDatabaseIOErrorException(this,"VGJ0702E",args,null);
    }

    // Set generated variables EZESQCOD,EZESQSTA,EZESQWN1
    app.setEZESQCOD(errorCode) ;
    // A driver that gives no SQLSTATE is reported as "00000". For example, state "23505" with
    // error code 7 yields status 12312, EZESQCOD 7 and EZESQSTA "23505".
    app.setEZESQSTA(sqlState == null ? "00000" : sqlState) ;
    app.setEZESQWN1(warn) ;
  }

  //****************************************************************
  //* INQ
  //****************************************************************
  public void inq()
    throws VGJException {

      if ( ((jConn == null) || (jStmt == null)) ) return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE))trcObj.put("    >>> inq() ");
      try {
        // Drops any open cursor of this record first; INQ itself never registers one, so a replace
        // or delete after it fails in getCursorName.
        jConn.removeResultSetStatement(szRecdID);
        jStmt.runQuery();
        // Only the first row is read into the bound items, and the result set is then closed.
        if (jStmt.fetch())    {
          jStmt.closeResultSet();
          resetIOFlags(jStmt);
          if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE))trcObj.put("    <-- inq() ");

        } else {  // No record found ....
          if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE))
             trcObj.put("    <-- inq() : No record found ... ! ");
          // An empty result raises no SQLException, so the not-found status and SQL items are set
          // here by hand.
          setIOStatus(4098 ) ;
          VGJServerApp app   = (VGJServerApp)this.getApp();
          app.setEZESQCOD(100) ;
          app.setEZESQSTA("02000") ;
          app.setEZESQWN1(" ") ;
        }
      } catch (SQLException e) {
        handleDatabaseIOError(e,"INQ");
      }
  }
  //****************************************************************
  //* REPLACE
  //****************************************************************
  public void replace()
    throws VGJException {
      if ( ((jConn == null) || (jStmt == null)) )  return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE))trcObj.put("    >>> replace() ");
      try {
        // As in delete, rsStmt must come from an earlier getCursorName call.
        jStmt.runUpdate();
        resetIOFlags(jStmt);

        if (rsStmt.getStatementType().equals("UPDATE") ){
          // An UPDATE cursor serves one replace or delete and is then dropped.
          jConn.removeResultSetStatement(szRecdID);
        }
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- replace() ");

      } catch (SQLException e) {
        handleDatabaseIOError(e,"REPLACE");
      }
  }
  // ****************************************************************
  // Reset the IO status and the generated SQL status items
  // ****************************************************************
  public void resetIOFlags()
  {
    // Clears status and SQL items for verbs with no row count to report; EZESQRD3 is not touched.
    VGJServerApp app   = (VGJServerApp)this.getApp();
    setIOStatus(IO_STATUS_OK);
    app.setEZESQCOD(0) ;
    app.setEZESQSTA("00000") ;
    app.setEZESQWN1(" ") ;
  }
  /**
   * Success reset after running a statement. EZESQWN1 gets "W" when the statement flagged
   * truncation, and EZESQRD3 gets the affected-row count of the record's jStmt field.
   */
  public void resetIOFlags(VGJJdbcStatementObject jStmt)
  {
    VGJServerApp app   = (VGJServerApp)this.getApp();

    setIOStatus(IO_STATUS_OK);
    app.setEZESQCOD(0) ;
    app.setEZESQSTA("00000") ;
    if (jStmt.getTruncIndicator()) {
      app.setEZESQWN1("W") ;
    } else {
      app.setEZESQWN1(" ") ;
    }
    app.setEZESQRD3(this.jStmt.getNoOfAffectedRows()) ;
  }
  //****************************************************************
  //* SCAN
  //****************************************************************
  public void scan()
    throws VGJException {
      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)){
        trcObj.put("    >>> scan()  record: "
                     + getName() + "." + szRecdID);
      }
      try {
        // Refresh the current connection
        jConn = getJdbcDBM().getCurrentConnection();
        // Unlike the other verbs, scan reads the current connection on every call, whatever
        // currentConnectionNeedsRefresh holds.
        if (jConn == null) {
          throw new  VGJSqlNoDatabaseConnectionException(this,"VGJ0701E",null,null);
        }

        // Replaces jStmt with this record's registered cursor, so later set and bind calls act on
        // it until setStatementAttribute runs again.
        jStmt = (VGJJdbcStatementObject)jConn.getResultSetStatement(szRecdID);
        String stype = (jStmt == null) ? null : jStmt.getStatementType();
        // Only cursors opened by SETINQ or SETUPD can be scanned; no cursor or any other statement
        // type is a sequence error.
        if ( jStmt == null ||
             !(stype.equals("SETINQ") || stype.equals("SETUPD")) ) {
          String[] args = {"SCAN"};
          throw new  VGJSqlIOSequenceErrorException(this,"VGJ0707E",args,null);
        }
        // Each call fetches the next row into the bound items; at end of data the result set is
        // closed and the not-found status is set.
        if (jStmt.fetch())    {
          resetIOFlags(jStmt);

        } else {  // No record found ....
          if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE))trcObj.put("    >>> No record found ... ! ");
          jStmt.closeResultSet();
          setIOStatus(4098 ) ;
          VGJServerApp app   = (VGJServerApp)this.getApp();
          app.setEZESQCOD(100) ;
          app.setEZESQSTA("02000") ;
          app.setEZESQWN1(" ") ;
        }
      } catch (SQLException e) {
        handleDatabaseIOError(e,"SCAN");
      }
  }
  //****************************************************************
  //* Set a java.math.BigDecimal inside of the JDBC statement object
  //****************************************************************
  public void setBigDecimal(int         colID ,
                            VGJDataItem dataItem,
                            int         offset ,
                            int         stdType )
    throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;

    // The value is converted before the null check, so a null item still goes through
    // toBigDecimal.
    BigDecimal bd = dataItem.toVGJBigNumber(offset).toBigDecimal();
    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
      trcObj.put("    >>> setBigDecimal( "+colID+ "," + "value" + " ) ");
    }
    try {
      if (dataItem.isNull() ) {
        // A null item is sent as SQL NULL of stdType instead of its value.
        jStmt.setNull(colID,  stdType);
      } else {
        jStmt.setBigDecimal( colID, bd);
      }
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       // Set-up failures always throw, unlike verb failures, which go through
       // handleDatabaseIOError.
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //*****************************************************************************
  //* Set an array of bytes inside of the JDBC statement object
  //******************************************************************************
  public void setBytes(int         colID ,
                       VGJDataItem dataItem,
                       int         offset ,
                       int         stdType )
    throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;
    // The item must be a VGJChaItem. The double cast compiles for any item, but any other type
    // fails here at run time.
    VGJChaItem cdi  =  (VGJChaItem)(Object)dataItem;
    byte[] bytes = cdi.toByteArray(offset);

    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
     trcObj.put("    >>> setBytes( "+colID+ "," + bytes + " ) ");
    }
    try {
      if (dataItem.isNull() ) {
        jStmt.setNull(colID,  stdType);
      } else {
        jStmt.setBytes(colID, bytes);
      }
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //* SETINQ
  //****************************************************************
  public void setInq()
    throws VGJException {
      if ( ((jConn == null) || (jStmt == null)) ) return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> setInq() ");
      try {
        // Closes any earlier cursor of this record, runs the query without fetching, and registers
        // the statement so scan and getCursorName can find it.
        jConn.removeResultSetStatement(szRecdID);
        jStmt.runQuery();
        jConn.addResultSetStatement(szRecdID,jStmt);
        resetIOFlags();
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- setInq() ");

      } catch (SQLException e) {
        handleDatabaseIOError(e,"SETINQ");
      }
  }
  //****************************************************************
  //* Set an integer inside of the JDBC statement object
  //****************************************************************
  public void setInt(int colID, VGJDataItem dataItem, int offset, int stdType)
    throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;

    // The item must be a VGJNumericItem, or this cast fails; the value is read even when the item
    // is null.
    int val = ((VGJNumericItem)(Object)dataItem).intValue(offset);

    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
     trcObj.put("    >>> setInt( "+colID+","+val+" ) ");
    }
    try {
      if (dataItem.isNull()) {
        jStmt.setNull(colID,stdType);
      } else {
        jStmt.setInt(colID, val);
      }
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //* Set a long inside of the JDBC statement object
  //****************************************************************
  public void setLong(int colID, VGJDataItem dataItem, int offset, int stdType)
    throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;

    // The same VGJNumericItem requirement applies, with the value read as a long.
    long val = ((VGJNumericItem)(Object)dataItem).longValue(offset);

    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
     trcObj.put("    >>> setLong( "+colID+","+val+" ) ");
    }
    try {
      if (dataItem.isNull()) {
        jStmt.setNull(colID,stdType);
      } else {
        jStmt.setLong(colID, val);
      }
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //* Set a NULL value in the specified prepared statement
  //****************************************************************
  public void setNull(int colID, int stdType)
  throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;
    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
     trcObj.put("    >>> setNull( "+colID+","+stdType+" ) ");
    }
    try {
      // Unlike the other setters, this one takes no item and sends NULL unconditionally.
      jStmt.setNull(colID, stdType);
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //* Set a Short inside of the JDBC statement object
  //****************************************************************
  public void setShort(int colID, VGJDataItem dataItem, int offset, int stdType)
    throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;

    int val = ((VGJNumericItem)(Object)dataItem).intValue(offset);

    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
     trcObj.put("    >>> setShort( "+colID+","+val+" ) ");
    }
    try {
      if (dataItem.isNull()) {
        jStmt.setNull(colID,stdType);
      } else {
        jStmt.setShort(colID, (short)val);
      }
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //*  Set an attribute for the specified statement
  //****************************************************************
  public void  setStatementAttribute(String prepStmtID,
                                     String sqlStmt   ,
                                     int    IOSubtype  ,
                                     int    IOStmtType ,
                                     int    chosenHold ,
                                     String sqlFileName
                                     )
    throws VGJException
  {
    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
      trcObj.put("    >>> setStatementAttribute( " + prepStmtID
                 + " )  record: " + getName() + "." + szRecdID);
    }
    // While refreshing, the record follows whichever connection is current, and the default
    // connection is opened on first use when none is.
    if (currentConnectionNeedsRefresh) {
      jConn       = this.getJdbcDBM().getCurrentConnection();

      // Open the default connection if needed (first reference for this program)
      if (jConn == null) { // program has not connected to a database yet ...
        try {
          jConn = this.getJdbcDBM().getDefaultConnection();
          if (jConn == null) {
            throw new  VGJSqlNoDatabaseConnectionException(this,"VGJ0701E",null,null);
          }
        } catch (Exception e) {
          VGJServerApp app = (VGJServerApp)this.getApp();
          // With EZEFEC at 0, a connection failure aborts with VGJ0700E. Otherwise the failure is
          // recorded in EZESQCOD and the method goes on with jConn null, so this record's later
          // verbs do nothing.
          if (app.getEZEFEC() == 0) {
            String[] args = {e.getMessage()};
            throw new  VGJSqlDatabaseConnectionErrorException(this,"VGJ0700E",args,null);
          } else {
            // -99999 is used when the exception is not an SQLException or carries error code 0.
            // For example, code 0 gives -99999, while code -204 stays -204.
            int errCode = -99999;
            if (e instanceof SQLException) {
              errCode = ((SQLException)e).getErrorCode();
              if (errCode == 0) {
                errCode = -99999;
              }
              app.setEZESQCOD(errCode) ;
            } else {
              app.setEZESQCOD(-99999) ;
            }
            if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
              trcObj.put("    <-- setStatementAttribute() fails: " + e.toString());
            }
          }
        }
      }  // end - if connect does not exist
    } // refresh if
    try {
      if (jConn != null) {
        // Asks the connection for the statement keyed by this record's ID and prepStmtID, passing
        // the SQL text, IO kinds, hold choice and file name.
        jStmt = this.jConn.getStatement(this.recdID,
                                                     prepStmtID ,
                                                     sqlStmt    ,
                                                     IOSubtype  ,
                                                     IOStmtType ,
                                                     chosenHold ,
                                                     sqlFileName
                                                     );
         // Same ID form that getCursorName checks: prepStmtID "S1" with recdID 4711 gives
         // "S14711".
         String stmtID = prepStmtID + recdID;
         // remember the statement so close() can remove it from the connection
         if (!stmtList.contains(stmtID)) {
           // The contains check keeps a repeated set-up of the same statement from being listed
           // twice.
           stmtList.addElement(stmtID);
        }
      }

    } catch (SQLException e) {
      VGJServerApp app = (VGJServerApp)this.getApp();
      // Statement set-up failures follow the same EZEFEC rule, reported with sqlFileName; error
      // code 0 again becomes -99999.
      if (app.getEZEFEC() == 0) {
        String[] args = {sqlFileName,e.getMessage()};
        throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
      } else {
        int errCode = e.getErrorCode();
        if (errCode == 0) {
          errCode = -99999;
        }
        app.setEZESQCOD(errCode) ;
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
          trcObj.put("    <-- setStatementAttribute() fails: " + e.toString());
        }
      }
    }
  }

  //****************************************************************
  //* Set a String inside of the JDBC statement object
  //****************************************************************
  public void setString(int colID, VGJDataItem dataItem, int offset, int stdType)
    throws VGJException
  {
    if ((jConn == null) || (jStmt == null)) return;

    // Leading and trailing blanks are trimmed, so "  AB  " is sent as "AB".
    String oStr = dataItem.toString(offset).trim();

    if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) {
     trcObj.put("    >>> setString( "+colID+","+oStr+" ) ");
    }
    try {
      if (dataItem.isNull()) {
        jStmt.setNull(colID,stdType);
      } else {
        jStmt.setString(colID, oStr);
      }
    } catch (SQLException e) {
       String[] args = {jStmt.getStatementType(),e.getMessage()};
       throw new  VGJSqlIOSetupErrorException(this,"VGJ0703E",args,null);
    }
  }
  //****************************************************************
  //* SETUPD
  //****************************************************************
  public void setUpd()
    throws VGJException {
      if ( ((jConn == null) || (jStmt == null)) ) return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> setUpd() ");
      try {
        // Same steps as setInq: drop any old cursor, run the query and register the statement for
        // scan and cursor lookups.
        jConn.removeResultSetStatement(szRecdID);
        jStmt.runQuery();
        resetIOFlags();
        jConn.addResultSetStatement(szRecdID,jStmt);

        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- setUpd() ");

      } catch (SQLException e) {
        handleDatabaseIOError(e,"SETUPD");
      }
  }
  //****************************************************************
  //* SQLEXEC
  //****************************************************************
  public void sqlExec()
    throws VGJException {
      if ( ((jConn == null) || (jStmt == null)) ) return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> sqlExec() ");
      try {
        jStmt.runUpdate();
        resetIOFlags(jStmt);
        // After trimming, text starting with "update " in any letter case counts, e.g. "  Update
        // EMP set X=1". If it touched zero rows, EZESQCOD becomes 100 while the IO status stays
        // OK.
        if (jStmt.getSqlStatement().trim().regionMatches(true, 0, "update ", 0, 7)) {
          if (jStmt.getNoOfAffectedRows()  == 0) {
            setIOFlagsTo100();
          }
        }
        if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- sqlExec() ");

      } catch (SQLException e) {
        handleDatabaseIOError(e,"SQLEXEC");
      }
  }
  // ****************************************************************
  // set EZESQCOD to 100 (eof) and EZESQSTA to 98765
  // ****************************************************************
  public void setIOFlagsTo100()
  {
    // Only EZESQCOD and EZESQSTA change; the IO status and EZESQWN1 keep what resetIOFlags set.
    VGJServerApp app   = (VGJServerApp)this.getApp();
    app.setEZESQCOD(100) ;
    app.setEZESQSTA("98765") ;
  }
  //****************************************************************
  //* UPDATE
  //****************************************************************
  public void update()
    throws VGJException {
      if ( ((jConn == null) || (jStmt == null)) ) return;

      if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> update() ");
      try {
        // Runs the query and fetches its first row into the bound items. The statement is
        // registered as this record's cursor for a later replace or delete only when a row exists.
        jConn.removeResultSetStatement(szRecdID);
        jStmt.runQuery();
        if (!jStmt.fetch())    {
          if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    >>> No record found ... ! ");
          setIOStatus(4098);
          VGJServerApp app   = (VGJServerApp)this.getApp();
          app.setEZESQCOD(100) ;
          app.setEZESQSTA("02000") ;
          app.setEZESQWN1(" ") ;
          // No cursor is registered on this path, so a replace or delete that follows fails in
          // getCursorName.
          return;
        } else {
          resetIOFlags(jStmt);
          jConn.addResultSetStatement(szRecdID,jStmt);
          if (trcObj.traceIsOn(VGJTrace.JDBC_TRACE)) trcObj.put("    <-- update() ");
        }
      } catch (SQLException e) {
        handleDatabaseIOError(e,"UPDATE");
      }
  }

}
