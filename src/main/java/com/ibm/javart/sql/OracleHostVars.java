package com.ibm.javart.sql;

import com.ibm.javart.CharValue;
import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.sql.PreparedStatement;
import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;

/**
 * Logic for host var actions that use setFixedCHAR() when the connection
 * is an Oracle JDBC connection, and setString() otherwise.
 * 
 */
public class OracleHostVars {
  /**
   * Default constructor.
   */
  private OracleHostVars() {}
  
  /**
   * Performs a direct setFixedCHAR() call on the Oracle prepared statement,
   * or a setString() call when the connection is not an Oracle JDBC connection.
   * @param dbConn The database connection associated with the program's transaction.
   * @param cv The CharValue instance from which the value can be extracted 
   * @param stmt The PreparedStatement on which the call is invoked.
   * @param index The index of the query parameter that holds the char value.
   * @param isNullable true if nullable otherwise false.
   * @param nullStat The SQL type passed to setNull when the value is null.
   * @throws JavartException
   * @throws SQLException
   */
  public static void setCharInSelect(DbConnection dbConn, CharValue cv, java.sql.PreparedStatement stmt, 
      int index, boolean isNullable, int nullStat) throws JavartException, SQLException {
    // A null status of -1 is bound as SQL NULL only when the host variable is nullable; otherwise
    // the value's text is bound even if its status is -1.
    if (isNullable && cv.getNullStatus() == -1) {
      stmt.setNull(index, nullStat);
    } else if (dbConn.isOracleJdbcConnection()) {
      // Only OraclePreparedStatement has setFixedCHAR, so a CachingPreparedStatement wrapper is
      // unwrapped first; casting the wrapper itself would throw ClassCastException.
      OraclePreparedStatement op =
        (stmt instanceof CachingPreparedStatement) ?
            (OraclePreparedStatement) ((CachingPreparedStatement) stmt).unwrap() :
            (OraclePreparedStatement) stmt;
      
      // setFixedCHAR binds the text as fixed CHAR, so it compares with blank-padded CHAR columns
      // the way a CHAR literal would.
      op.setFixedCHAR(index, cv.getValueAsString());
    } else {
      stmt.setString(index, cv.getValueAsString());
    }
  }

  /**
   * Same Oracle or non-Oracle choice for a plain String, with no null-status check; the string is
   * bound as given.
   */
  public static void setCharInSelect(DbConnection dbConn, String cv, java.sql.PreparedStatement stmt, 
      int index) throws JavartException, SQLException {
    if (dbConn.isOracleJdbcConnection()) {
      OraclePreparedStatement op =
        (stmt instanceof CachingPreparedStatement) ?
            (OraclePreparedStatement) ((CachingPreparedStatement) stmt).unwrap() :
            (OraclePreparedStatement) stmt;
      
      op.setFixedCHAR(index, cv);
    } else {
      stmt.setString(index, cv);
    }
  }
  
  /**
   * Performs a direct setFixedCHAR() call on the Oracle prepared statement, 
   * clipping the char value before it is set into the query parameter.
   * A setString() call is used when the connection is not an Oracle JDBC connection.
   * @param dbConn The database connection associated with the program's transaction.
   * @param cv The CharValue instance from which the value can be extracted 
   * @param stmt The PreparedStatement on which the call is invoked.
   * @param index The index of the query parameter that holds the char value.
   * @param isNullable true if nullable otherwise false.
   * @param nullStat The SQL type passed to setNull when the value is null.
   * @param program The program that contains the bindVar
   * @throws JavartException
   * @throws SQLException
   */
  public static void setCharClippedInSelect(DbConnection dbConn, CharValue cv, java.sql.PreparedStatement stmt, 
      int index, boolean isNullable, int nullStat, Program program) throws JavartException, SQLException {
    if (isNullable && cv.getNullStatus() == -1) {
      stmt.setNull(index, nullStat);
    } else {
      // The value is clipped once before the driver choice, so Oracle and non-Oracle statements
      // receive the same string.
      String clippedCharValue = program.egl__core__StrLib.clip(program, cv.getValueAsString()); 
      if (dbConn.isOracleJdbcConnection()) {
        OraclePreparedStatement op =
            (stmt instanceof CachingPreparedStatement) ?
                (OraclePreparedStatement) ((CachingPreparedStatement) stmt).unwrap() :
                (OraclePreparedStatement) stmt;
        
        op.setFixedCHAR(index, clippedCharValue);
      } else {
        stmt.setString(index, clippedCharValue);
      }
    }
  }
}
