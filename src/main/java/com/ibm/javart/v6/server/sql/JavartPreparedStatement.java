/*
 * Wraps one JDBC PreparedStatement together with its runtime id, SQL text and owning DbConnection,
 * and links to the result set currently open on it. DbConnection creates these wrappers and may
 * swap the JDBC statement through setStatement or setCursorStatement. close releases the result
 * set and the statement, clears both server table slots and reports back to DbConnection.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.server.ServerApp;

import java.sql.PreparedStatement;
import java.sql.SQLException;

public class JavartPreparedStatement {
    
    private PreparedStatement statement;
    private int               id;
    private String            sql;
    private DbConnection      con;
    private JavartResultSet   results;
    /**
     * -1 means the type is not yet known; getStatementType then derives it once from the SQL.
     */
    private int               type;
    private ServerApp         server;
    private boolean           hasRowId;
    private boolean           wantKeys;
    private String            cursorName;
    private String            declareCursorSql;
    
    public JavartPreparedStatement(int id, PreparedStatement statement, String sql, int type, DbConnection con, ServerApp server, boolean wantKeys) {
        
        this.id = id;
        this.statement = statement;
        this.sql = sql;
        this.type = type;
        this.con = con;
        this.server = server;
        // True only if the connection also supports generated keys, so callers can rely on it
        // without asking the driver again.
        this.wantKeys = wantKeys && con.supportsGeneratedKeys();
    }
    
    public void close()
        throws SQLException {
        
        cursorName = null;
        declareCursorSql = null;

        // Close any associated resultset - also remove from sid table.
        if (results != null) {
            // The result set's close returns its id, which is used to clear its slot in the
            // server's result-set table.
            int resultId = results.close();
            JavartResultSet[] allResults = server.getResultSets();
            allResults[resultId] = null;
        }
        statement.close();
        // Runs after the statement is closed; during DbConnection.close this call does not remove
        // the entry from the list.
        con.closed(this);
        
        // Remove from sid table.
        JavartPreparedStatement[] allStatements = server.getStatements();
        allStatements[id] = null;
    }
    
    public JavartResultSet getResults() {
        return results;
    }
    
    public String getSql() {
        // After setCursorStatement, the declare-cursor SQL takes the place of the original text,
        // and the re-prepare methods then prepare that text.
        if (declareCursorSql != null) {
            return declareCursorSql;
        }
        return sql;
    }
    
    public PreparedStatement getStatement() {
        return statement;
    }
    
    void setStatement(PreparedStatement statement) {
        this.statement = statement;
    }
    
    void setCursorStatement(PreparedStatement statement, String declareCursorSql, String cursorName) {
        this.statement = statement;
        this.declareCursorSql = declareCursorSql;
        this.cursorName = cursorName;
    }
    
    public void setResults(JavartResultSet newResultSet) {

        this.results = newResultSet;
        if (this.results != null) {
            this.results.setStatement(this);
        }
    }
    
    public int getStatementType() {
        if (type == -1) {
            // The second argument is true unless the server's DBMS is Informix; the result is
            // stored, so parsing happens at most once.
            type = Sql.determineStatementType(sql, server.getDbms() != Sql.DBMS_INFORMIX);
        }
        return type;
    }
    
    public void setHasRowId(boolean hrid) {
        this.hasRowId = hrid;
    }
    
    public boolean hasRowId() {
        return hasRowId;
    }
    
    public boolean wantKeys() {
        return this.wantKeys;
    }

    public DbConnection getConnection() {
        return con;
    }

    public String getCursorName() {
    	return cursorName;
    }
}
