/*
 * Drives a named server-side cursor with SQL FETCH statements instead of JDBC result-set
 * navigation. reposition runs a FETCH through a read-only helper statement and keeps the one-row
 * result it returns. fetch copies that row into an IntoClause and closes it. close sends CLOSE and
 * DEALLOCATE GLOBAL for the cursor name.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JavartCursor extends JavartResultSet {
    
    private String    name;
    /**
     * Holds the result of the latest FETCH. reposition sets it and each fetch clears it, so every
     * fetch needs a reposition before it.
     */
    private ResultSet repositionResults;
    /**
     * A plain read-only statement, created on first use and reused for every FETCH until close
     * closes it.
     */
    private Statement repositionStatement;
    
    public JavartCursor(int id, String name, DbConnection con, IntoClause defaultInto) {
        
        // No JDBC result set is passed, so the inherited results field stays null; rows come from
        // repositionResults instead.
        super(id, null, con, defaultInto);
        this.name = name;
    }
    
    public boolean reposition(String position, int amount, ServerApp server)
        throws SQLException, JavartSqlException {
        
        String fetchStmt = null;
        // Positions are compared by reference, so callers must pass these same string literals.
        // NEXT works on any cursor; every other position needs the scrollable flag.
        if (position == "NEXT") {
            fetchStmt = new StringBuffer().append("FETCH NEXT FROM ").append(name).toString();
        } else if (!isScrollable()) {
            throw new JavartSqlException(server, "VGJ0713E", new Object[] {server.resultSetName(id)});
        } else if (position == "PREVIOUS") {
            fetchStmt = new StringBuffer().append("FETCH PRIOR FROM ").append(name).toString();
        } else if (position == "FIRST") {
            fetchStmt = new StringBuffer().append("FETCH FIRST FROM ").append(name).toString();
        } else if (position == "LAST") {
            fetchStmt = new StringBuffer().append("FETCH LAST FROM ").append(name).toString();
        } else if (position == "CURRENT") {
            fetchStmt = new StringBuffer().append("FETCH RELATIVE 0 FROM ").append(name).toString();
        } else if (position == "ABSOLUTE") {
            // For example, ABSOLUTE with amount 5 on cursor C1 sends FETCH ABSOLUTE 5 FROM C1.
            fetchStmt = new StringBuffer().append("FETCH ABSOLUTE ").append(amount).append(" FROM ").append(name).toString();
        } else if (position == "RELATIVE") {
            fetchStmt = new StringBuffer().append("FETCH RELATIVE ").append(amount).append(" FROM ").append(name).toString();
        }
        
        if (repositionStatement == null) {
            repositionStatement = con.createStatement(false, false, true);
        }
        repositionResults = repositionStatement.executeQuery(fetchStmt);
        // Returns true when the FETCH found a row; that row stays unread until fetch is called.
        return repositionResults.next();
    }
    
    /**
     * Reads the row left by reposition into the given clause, or into the default clause when the
     * given one is null. With neither clause it returns false and leaves the row in place.
     */
    public boolean fetch(IntoClause into)
        throws SQLException, JavartException {
        
        boolean result = false;
        if (into != null) {
            result = into.fetch(repositionResults, hasRowId());
            closeResources(repositionResults);
            repositionResults = null;
        } else if (defaultInto != null) {
            result = defaultInto.fetch(repositionResults, hasRowId());
            closeResources(repositionResults);
            repositionResults = null;
        }
        return result;
    }

    public int close()
        throws SQLException {
        
        // Detaches this cursor from its owning statement wrapper so the wrapper no longer points
        // at it.
        if (statement != null) {
            statement.setResults(null);
        }
        // Created here when needed, because close may run without any earlier reposition.
        if (repositionStatement == null) {
            repositionStatement = con.createStatement(false, false, true);
        }
        repositionStatement.executeUpdate(new StringBuffer().append("CLOSE ").append(name).toString());
        repositionStatement.executeUpdate(new StringBuffer().append("DEALLOCATE GLOBAL ").append(name).toString());
        repositionStatement.close();
        repositionStatement = null;
        
        if (isHoldable()) {
            con.removeHoldableResultSet();
        }

        // Returns the id so the caller can clear this entry in the server's result-set table.
        return id;
    }
    
    public String getCursorName()
        throws SQLException {
        
        return name;
    }
    
}
