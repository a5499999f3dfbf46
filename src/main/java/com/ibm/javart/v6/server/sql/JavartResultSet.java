/*
 * Wraps a JDBC ResultSet for the runtime. It moves the cursor by named position, copies rows into
 * an IntoClause, and closes the result set together with any plain Statement that produced it.
 * Callers set its flags for scrollability, holdability, row-id presence and close on delete or
 * replace. When closed, it unlinks from the owning statement wrapper and updates the connection's
 * holdable count.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class JavartResultSet {
    
    /**
     * This result set's slot in the server's result-set table; close returns it.
     */
    int                   id;
    private ResultSet     results;
    IntoClause            defaultInto;
    DbConnection          con;
    JavartPreparedStatement statement;
    private boolean       closeOnDeleteReplace;
    private boolean       holdable;
    private boolean       scrollable;
    private boolean       hasRowId;
    
    public JavartResultSet(int id, ResultSet results, DbConnection con, IntoClause defaultInto) {
        this.id = id;
        this.results = results;
        this.con = con;
        this.defaultInto = defaultInto;
    }
    
    /**
     * Positions are matched by reference against the literals below. NEXT needs no scrollability;
     * the others require setScrollable(true) and throw VGJ0713E otherwise. An unknown position
     * returns false without moving.
     */
    public boolean reposition(String position, int amount, ServerApp server)
        throws SQLException, JavartSqlException {
        
        if (position == "NEXT") {
            return results.next();
        } else if (!scrollable) {
            throw new JavartSqlException(server, "VGJ0713E", new Object[] {server.resultSetName(id)});
        } else if (position == "PREVIOUS") {
            return results.previous();
        } else if (position == "FIRST") {
            return results.first();
        } else if (position == "LAST") {
            return results.last();
        } else if (position == "CURRENT") {
            // CURRENT does not move the cursor; it only reports whether the cursor is on a row.
            return !(results.isBeforeFirst() || results.isAfterLast());
        } else if (position == "ABSOLUTE") {
            boolean rc, beforeFirst = false;
            
            // if the last row was 0, then the cursor may be positioned
            // before the first or after the last row
            int startRow = results.getRow();
            if (startRow == 0) {
                beforeFirst = results.isBeforeFirst();
            }
            
            // row 0 is rejected before the attempt
            if (amount == 0) {
                // In JDBC, absolute(0) would move before the first row and return false, so row 0
                // is refused outright while the position is still unchanged.
                throw new SQLException("Invalid Parameter: row 0", "00000", -99999);
            }
            
            // try the requested operation
            rc = results.absolute(amount);
            
            // if absolute didn't work, restore the position to what it was before
            if (!rc) {
                // getRow is 0 both before the first row and after the last, so the flag saved
                // above picks which end to return to. For example, a failed absolute(50) on 10
                // rows from row 3 goes back to row 3.
                if (startRow != 0) {
                    results.absolute(startRow);
                } else if (beforeFirst) {
                    results.beforeFirst();
                } else {
                    results.afterLast();
                }
            }
            
            return rc;
        } else if (position == "RELATIVE") {
            boolean rc = true, beforeFirst = false;
            
            // if the last row was 0, then the cursor may be positioned
            // before the first or after the last row
            int startRow = results.getRow();
            if (startRow == 0) {
                beforeFirst = results.isBeforeFirst();
                
                // step onto a row first when outside the rows, and count
                // that step against the requested amount
                if (beforeFirst && amount > 0) {
                    rc = results.next();                    
                    // For example, from before the first row with amount 3, next lands on row 1
                    // and relative(2) then reaches row 3, the same row absolute(3) gives.
                    amount--;
                } else if (results.isAfterLast() && amount < 0) {
                    rc = results.previous();
                    amount++;
                }
            }
            
            // If the single step failed, the result set has no rows, so relative is skipped and
            // the old position is restored.
            if (rc) {                
                rc = results.relative(amount);
            }
            
            // if relative didn't work, restore the position to what it was before
            if (!rc) {
                if (startRow != 0) {
                    results.absolute(startRow);
                } else if (beforeFirst) {
                    results.beforeFirst();
                } else {
                    results.afterLast();
                }
            }
            
            return rc;
        } else {
            return false;
        }
    }
    
    public boolean fetch(IntoClause into)
        throws SQLException, JavartException {
        
        if (into != null) {
            return into.fetch(results, hasRowId);
        } else if (defaultInto != null) {
            return defaultInto.fetch(results, hasRowId);
        } else {
            return false;
        }
    }
    
    public int close()
        throws SQLException {
        
        // Closes the JDBC result set and, if a plain Statement produced it, that statement as
        // well.
        closeResources(results);

        if (statement != null) {
            // Clears the wrapper's link so it no longer hands out this closed result set.
            statement.setResults(null);
        }

        if (holdable) {
            con.removeHoldableResultSet();
        }
        
        return id;
    }

    /**
     * Only non-prepared statements are closed here; prepared ones belong to a
     * JavartPreparedStatement, which closes them itself and may run them again.
     */
    void closeResources(ResultSet rs)
        throws SQLException {

        Statement maker = null;
        try {
            maker = rs.getStatement();
        } catch (SQLException sqlx) {
            // If getStatement throws its own error, ignore it. The statement
            // will be null and we don't close it.
        }
        rs.close();
        if (maker != null && !(maker instanceof PreparedStatement)) {
            maker.close();
        }
    }
    
    void setStatement(JavartPreparedStatement statement) {
        this.statement = statement;
    }
    
    public boolean isCloseOnDeleteReplace() {
        return closeOnDeleteReplace;
    }
    
    public void setCloseOnDeleteReplace(boolean close) {
        this.closeOnDeleteReplace = close;
    }
    
    public void deleteRow()
        throws SQLException {
        
        results.deleteRow();
    }
    
    public String getCursorName()
        throws SQLException {
        
        return results.getCursorName();
    }
    
    public String getRowId()
        throws SQLException {
        
        // always get the first column
        return results.getString(1);
    }
    
    public void setHasRowId(boolean hrid) {
        this.hasRowId = hrid;
    }
    
    public boolean hasRowId() {
        return this.hasRowId;
    }
    
    public boolean isHoldable() {
        return holdable;
    }
    
    public boolean isScrollable() {
        return scrollable;
    }
    
    /**
     * Each call adds one to the connection's holdable count and close takes one away, so this
     * should be called at most once per result set.
     */
    public void setHoldable() {
        this.holdable = true;
        con.addHoldableResultSet();
    }
    
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }
    
}
