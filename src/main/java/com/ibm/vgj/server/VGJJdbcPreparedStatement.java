package com.ibm.vgj.server;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

//========================================================================
// This class is used as an interface to JDBC prepared statements.
//
public class VGJJdbcPreparedStatement extends VGJJdbcStatementObject {


  public static final String VERSION   = "4.5";
  public static final String COPYRIGHT = "(C) Copyright IBM Corp. 2000";

  PreparedStatement    hStmt;

  //==============================================================
  // Constructor
  //==============================================================
  public VGJJdbcPreparedStatement( String    stmtID,
                                   String    sqlStmt,
                          int       stmtType,
                                   Connection  dbConn,
                                   int       resultSetType,
                                   int     resultSetConcurrency,
                                   String       statementType  )
                       throws SQLException
  {
    super( stmtID, sqlStmt, stmtType, dbConn, resultSetType, resultSetConcurrency,statementType );
    // The statement is prepared without resultSetType or concurrency, so the JDBC defaults apply
    // to it.
    hStmt   = dbConn.prepareStatement( sqlStmt );
  }

  //===============================================================
  // Close an VA prepared statement
  //===============================================================
  public void close()
      throws SQLException
  {
    // The JDBC statement is closed first. If that throws, the output parameters and references
    // below are kept.
    hStmt.close();

    // Only the first noOutParm entries are cleared.
    for ( int i = 0; i < noOutParm; i++ )
      oParameterList[i] = null;

    dbConn    = null;
    resultSet = null;
  }


  //==============================================================
  // Prepare a different sql statement
  //==============================================================
  public void rePrepStatement( String sqlStmt )
                     throws SQLException
  {
      // The old statement is closed before the new one replaces it.
      hStmt.close();
      hStmt = dbConn.prepareStatement(sqlStmt);
    this.sqlStmt = sqlStmt;
  }

  //==============================================================
  // Execute a sql query
  //==============================================================
  public void runQuery()
                    throws SQLException
  {
    // The result set replaces any earlier one held by this object.
    resultSet = hStmt.executeQuery();
  }

  //==============================================================
  // Execute a sql update
  //==============================================================
  public void runUpdate()
                    throws SQLException
  {
    // For a statement that returns nothing, this is the count the driver reports, often 0.
    noOfAffectedRows = hStmt.executeUpdate();
  }

  //==============================================================
  // Set Big Decimal Parameter Values for  input host variables
  //==============================================================
  public void setBigDecimal(int index,BigDecimal value)
         throws SQLException
   {
      // Parameter indexes start at 1, as JDBC requires.
      hStmt.setBigDecimal ( index, value );
   }

    //==============================================================
  // Set byte[] Parameter Values for input host variables
  //==============================================================
  public void setBytes(int index,byte[] value)
         throws SQLException
   {
      hStmt.setBytes ( index, value );
   }

   //==============================================================
  // Set Integer Parameter Values for  input host variables
  //==============================================================
  public void setInt (int index,int value)
         throws SQLException
   {
      hStmt.setInt ( index, value );
   }

    //==============================================================
  // Set Long Interger Parameter Values for  input host variables
  //==============================================================
  public void setLong(int index,long value)
         throws SQLException
   {
      hStmt.setLong ( index, value );
   }

    //==============================================================
  // Set Null Parameter Values for input host variables
  //==============================================================
  public void setNull(int index,int sqlType)
         throws SQLException
   {
      // sqlType is a java.sql.Types code for the column being set to null.
      hStmt.setNull ( index, sqlType );
   }

    //==============================================================
  // Set Short Interger Parameter Values for  input host variables
  //==============================================================
  public void setShort(int index,short value)
         throws SQLException
   {
      hStmt.setShort ( index, value );
   }

    //==============================================================
  // Set String Data Parameter Values for  input host variables
  //==============================================================
  public void setString (int index,String value)
         throws SQLException
   {
      hStmt.setString( index, value );
   }

}
