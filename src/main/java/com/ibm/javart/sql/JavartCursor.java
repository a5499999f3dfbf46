package com.ibm.javart.sql;

import com.ibm.javart.JavartException;
import com.ibm.javart.resources.Program;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A Javart implementation of ResultSet for a named SQL cursor.
 * <p>
 * Every positioning operation runs a FETCH statement for the cursor on a
 * separate Statement; all but next() require the cursor to be scrollable.
 */
public class JavartCursor extends JavartResultSet {
    
    protected String name;
    private ResultSet repositionResults;
    private Statement repositionStatement;
    
    /**
     * Construct a new JavartCursor.
     * @param id the caller's id
     * @param name the qualified name of the cursor
     * @param con the current DbConnection
     * @param into the IntoClause for use with the ResultSet
     */
    public JavartCursor(int id, String name, DbConnection con, IntoClause into) {
        // No result set is passed in; rows come from the FETCH results opened by reposition().
        super(id, null, con, into, null);
        this.name = name;
    }

    /**
     * Expects a positioning call to have opened repositionResults. They are closed once the row
     * has been consumed.
     */
    @Override
    public void fetched() throws SQLException {
        // close the results of the last repositioning operation
        repositionResults.close();
        repositionResults = null;
    }

    @Override
    public boolean next(Program caller) throws SQLException, JavartException {
        // next() works on forward-only cursors, while the other moves check scrollable first.
        return reposition("FETCH NEXT FROM " + name);        
    }

    @Override
    public boolean previous(Program caller) throws SQLException, JavartException {
        if (!scrollable) {
            throwNotScrollableException(caller);
        }
        return reposition("FETCH PRIOR FROM " + name);
    }

    @Override
    public boolean first(Program caller) throws SQLException, JavartException {
        if (!scrollable) {
            throwNotScrollableException(caller);
        }
        return reposition("FETCH FIRST FROM " + name);
    }

    @Override
    public boolean last(Program caller) throws SQLException, JavartException {
        if (!scrollable) {
            throwNotScrollableException(caller);
        }
        return reposition("FETCH LAST FROM " + name);
    }

    @Override
    public boolean current(Program caller) throws SQLException, JavartException {
        if (!scrollable) {
            throwNotScrollableException(caller);
        }
        // RELATIVE 0 fetches again the row the cursor is on.
        return reposition("FETCH RELATIVE 0 FROM " + name);
    }

    @Override
    public boolean absolute(Program caller, int row) throws SQLException, JavartException {
        if (!scrollable) {
            throwNotScrollableException(caller);
        }
        // Example: row 5 on cursor C1 gives "FETCH ABSOLUTE 5 FROM C1". row is passed through as
        // is, negative values included.
        return reposition(new StringBuffer("FETCH ABSOLUTE ")
                        .append(row) 
                        .append(" FROM ")
                        .append(name)
                        .toString());
    }

    @Override
    public boolean relative(Program caller, int row) throws SQLException, JavartException {
        if (!scrollable) {
            throwNotScrollableException(caller);
        }
        return reposition(new StringBuffer("FETCH RELATIVE ")
                        .append(row) 
                        .append(" FROM ")
                        .append(name)
                        .toString());
    }

    /**
     * Runs a FETCH statement and moves to its first row.
     * @param repositionStatementText the FETCH statement to run
     * @return true if a row was fetched
     * @throws SQLException
     */
    protected boolean reposition(String repositionStatementText) throws SQLException {
        // The FETCH runs on its own statement, created once and reused. Each call replaces
        // repositionResults.
        if (repositionStatement == null)  {
            // obtain a second statement for repositioning the cursor
            repositionStatement = con.getConnection().createStatement();
        }
        repositionResults = repositionStatement.executeQuery(repositionStatementText);
        return repositionResults.next();
    }

    public int close() throws SQLException {
        
        if (javartStatement != null) {
            javartStatement.setResults(null);
            javartStatement = null;
        }
        
        if (repositionResults != null) {
            repositionResults.close();
            repositionResults = null;
        }

        // A statement is needed even if the cursor was never positioned, to issue CLOSE and
        // DEALLOCATE.
        if (repositionStatement == null)  {
            repositionStatement = con.getConnection().createStatement();
        }
        
        // close and deallocate the cursor
        repositionStatement.executeUpdate("CLOSE " + name);
        // The cursor is closed before it is deallocated. The statement is then closed and cleared,
        // so a later reposition creates a new one.
        repositionStatement.executeUpdate("DEALLOCATE GLOBAL " + name);
        repositionStatement.close();
        repositionStatement = null;
               
        // Releases this cursor's share of DbConnection's holdable result set count.
        if (isHoldable()) {
            con.removeHoldableResultSet();
        }

        return id;
    }

    /**
     * Returns the results of the latest FETCH, or null after fetched() or close().
     */
    public ResultSet getResultSet() {
        return repositionResults;
    }
    
    public String getCursorName() throws SQLException {
        return name;
    }
}
