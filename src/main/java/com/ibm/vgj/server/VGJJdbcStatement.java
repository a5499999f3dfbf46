/*
 * Wraps a plain JDBC Statement that sends the stored SQL text to the database on each run, with
 * nothing prepared in advance. The inherited fields hold the text, connection, result set and row
 * count, which these methods fill in or clear.
 */
package com.ibm.vgj.server;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

// ***************************************************************************
// This class encapsulates a plain (non-prepared) JDBC statement
// ***************************************************************************
public class VGJJdbcStatement extends VGJJdbcStatementObject {

  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";
  public static final String VERSION = "4.5";

  Statement hStmt ;

  //****************************************************************
  //* Constructor for VGJJdbcStatement
  //****************************************************************
  public VGJJdbcStatement( String     stmtID,
                           String     sqlStmt,
                           int        stmtType,
                           Connection dbConn,
                           int        resultSetType,
                           int        resultSetConcurrency,
                           String     statementType)
                           throws SQLException
  {
    super(  stmtID,
            sqlStmt,
            stmtType,
            dbConn,
            resultSetType,
            resultSetConcurrency,
            statementType);

    // Created once per object and reused by every runQuery and runUpdate call.
    hStmt = dbConn.createStatement();
  }
  //****************************************************************
  //*  Close a database statement
  //****************************************************************
  public void  close()
    throws SQLException
  {
    // Closes the JDBC statement first, then clears the first noOutParm output slots and drops the
    // connection and result set; running it again fails on the closed statement.
    this.hStmt.close();
    for (int i=0 ; i < this.noOutParm; i++){
      this.oParameterList[i] = null;
    }
    this.dbConn = null;
    this.resultSet = null;
    this. noOfAffectedRows = 0;
  }
  //****************************************************************
  //*  Execute the statement as a query to the database
  //****************************************************************
  public void  runQuery()
    throws SQLException
  {

    this.resultSet = this.hStmt.executeQuery(this.sqlStmt);
    // A query reports zero affected rows, so it never carries over the count from an earlier
    // update.
    this.noOfAffectedRows = 0;
  }
  //****************************************************************
  //*  Execute the statement as an update to the database
  //****************************************************************
  public void  runUpdate()
    throws SQLException
  {
    // executeUpdate returns the row count, e.g. 3 for an UPDATE that touches three rows, or 0 for
    // statements that return nothing.
    this.noOfAffectedRows = this.hStmt.executeUpdate(this.sqlStmt);
  }
}
