/*
 * Loads and unloads Informix tables between a delimited file and the database through the Informix
 * JDBC driver's extensions, using the same query parsing and file layout as the generic JDBC path.
 * Column handling is chosen from Informix type codes read through IfmxResultSetMetaData rather
 * than from java.sql.Types. ifx_type_impexp selects the columns exchanged through a typed string
 * form, both when binding on load and when requesting result columns on unload. Load queues all
 * lines into one batch, and unload writes one line per row.
 */
package com.ibm.javart.v6.server.sql;

import com.ibm.javart.v6.JavartException;
import com.ibm.javart.v6.server.ServerApp;
import com.informix.jdbc.IfmxPreparedStatement;
import com.informix.jdbc.IfmxResultSet;
import com.informix.jdbc.IfmxResultSetMetaData;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Jdbc IDS specific code
 *
 */
public class SqlIDS {

    /**
     * Tells whether the column's Informix type is exchanged through the driver's import/export string form.
     */
    public static boolean ifx_type_impexp(IfmxResultSetMetaData irsmd, int column) throws SQLException {
        boolean ifx_type_impexp = false;
        int ifxColumnType = irsmd.getIfxColumnType(column);
        int ifxExtType = irsmd.getColumnExtendedId(column);
        // Returns true for four type codes outright, and for two more only when the extended id
        // differs from the value paired with each; every other column returns false.
        if (ifxColumnType == 21 || ifxColumnType == 19 || ifxColumnType == 20 || ifxColumnType == 22
                || ((ifxColumnType == 41) && (ifxExtType != 5)) || ((ifxColumnType == 40) && (ifxExtType != 1))
        ) {
            ifx_type_impexp = true;
        }
        return ifx_type_impexp;

    }
    
    /**
     * Process the insert clause to load the table into the db
     * 
     * @param fileName
     *            - file name to load data from
     * @param query
     *            - insert into clause naming the target table and columns
     * @param fieldDelimiter
     *            - delimiter
     * @param server
     *            - server app
     * @param conn
     *            - connection
     */
    public static void loadIDSTable(String fileName, String query, String fieldDelimiter, ServerApp server, Connection conn) throws JavartException {
        try {
            String queryLC = query.toLowerCase();
            String intoClause = "into";
            int indexPos = queryLC.indexOf(intoClause);
            int openParPos = query.indexOf("(");
            int closedParPos = query.lastIndexOf(")");
            String tableName;
            if (openParPos != -1) {
                tableName = query.substring(indexPos + intoClause.length(), openParPos).trim();
            } else {
                tableName = query.substring(indexPos + intoClause.length()).trim();
            }
            String targetColumns = null;
            if (openParPos != -1) {
                targetColumns = query.substring(openParPos + 1, closedParPos).trim();
            }
            Statement stmt = conn.createStatement();
            ResultSet rs = stmt.executeQuery("select " + ((targetColumns != null) ? targetColumns : "*") + " from " + tableName);
            ResultSetMetaData rsmd = rs.getMetaData();
            StringBuffer sqlString = new StringBuffer("insert into " + tableName + " (");
            for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                sqlString.append(rsmd.getColumnName(column));
                if (column < rsmd.getColumnCount()) {
                    sqlString.append(",");
                }
            }
            sqlString.append(") values (");
            for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                sqlString.append("?");
                if (column < rsmd.getColumnCount()) {
                    sqlString.append(",");
                }
            }
            sqlString.append(")");
            // Unlike the generic path, the select is closed as soon as the insert text is built;
            // from here on, column types come from the prepared insert's metadata.
            rs.close();
            stmt.close();
            PreparedStatement pstmt = conn.prepareStatement(sqlString.toString());
            // Both casts need a connection from the Informix driver; any other driver throws
            // ClassCastException, which the generic catch reports.
            IfmxPreparedStatement ipstmt = (IfmxPreparedStatement) pstmt;
            rsmd = pstmt.getMetaData();
            IfmxResultSetMetaData irsmd = (IfmxResultSetMetaData) rsmd;
            RandomAccessFile in = new RandomAccessFile(fileName, "r");
            String lineSeparator = System.getProperty("line.separator");
            char fieldDelimiterCharacter = fieldDelimiter.charAt(0);
            StreamStringTokenizer tokenizer = new StreamStringTokenizer(in, lineSeparator, fieldDelimiterCharacter);
            String stringToken = null;
            byte[] bytesToken = null;
            while (tokenizer.hasMoreLines()) {
                tokenizer.nextLine();
                for (int column = 1; column <= irsmd.getColumnCount(); column++) {
                    int type = irsmd.getIfxColumnType(column);
                    // The branches are tried in order, so a column matched by ifx_type_impexp
                    // never reaches the type tests below it.
                    if (ifx_type_impexp(irsmd, column)) {
                        stringToken = tokenizer.nextString();
                        // The string, including a null one, is bound with an explicit Informix
                        // type code instead of letting the driver infer the type.
                        ipstmt.setString(column, stringToken, 46);
                    } else if (type == 11) {
                        // Informix BYTE
                        bytesToken = tokenizer.nextBytes();
                        // The byte token is bound as it is, including when it is null.
                        ipstmt.setBytes(column, bytesToken);
                    } else if (type == 12) {
                        // Informix TEXT
                        stringToken = tokenizer.nextString();
                        if (stringToken == null) {
                            // Only the TEXT branch turns a null token into setNull; the other
                            // branches pass a null string or byte array straight on to the driver.
                            ipstmt.setNull(column, type);
                        } else {
                            ipstmt.setString(column, stringToken);
                        }
                    } else if (type == 7 || type == 10 || type == 14) {
                        // Informix DATE, DATETIME and INTERVAL
                        stringToken = tokenizer.nextString();
                        // Date, datetime and interval text is bound with an explicit type code
                        // that differs from the one used for ifx_type_impexp columns.
                        ipstmt.setString(column, stringToken, 13);
                    } else {
                        stringToken = tokenizer.nextString();
                        ipstmt.setString(column, stringToken);
                    }
                }
                // Each line is queued with addBatch, and nothing reaches the database until
                // executeBatch. A bad row is therefore reported only after the whole file has been
                // read.
                ipstmt.addBatch();
            }
            ipstmt.executeBatch();
            ipstmt.close();
            in.close();
        } catch (IOException ioe) {
            throw new JavartSqlException(server, "VGJ0913E", new String[] { ioe.getLocalizedMessage() });
        } catch (SQLException sqle) {
            throw new JavartSqlException(server, "VGJ0912E", new String[] { sqle.getLocalizedMessage() });
        } catch (Exception e) {
            throw new JavartSqlException(server, "VGJ0911E", new String[] { e.getLocalizedMessage() });
        }
    }

    /**
     * Process the query to unload the table from the db
     * 
     * @param fileName
     *            - file name to unload data
     * @param query
     *            - query to extract the data
     * @param fieldDelimiter
     *            - delimiter
     * @param server
     *            - server app
     * @param conn
     *            - connection
     */
    public static void unloadIDSTable(String fileName, String query, String fieldDelimiter, ServerApp server, Connection conn) throws JavartException {
        try {
            PreparedStatement pstmt = conn.prepareStatement(query);
            IfmxPreparedStatement ipstmt = (IfmxPreparedStatement) pstmt;
            // Metadata is read from the prepared query before it runs, because the bind types must
            // be set before executeQuery.
            ResultSetMetaData rsmd = pstmt.getMetaData();
            IfmxResultSetMetaData irsmd = (IfmxResultSetMetaData) rsmd;
            for (int column = 1; column <= rsmd.getColumnCount(); column++) {
                if (ifx_type_impexp(irsmd, column)) {
                    // Asks the driver to return these columns in the typed string form; their type
                    // codes fall to the default branch below, which reads them with getString.
                    ipstmt.setBindColIfxType(column, 46);
                }
            }
            IfmxResultSet irs = ipstmt.executeQuery();
            RandomAccessFile out = new RandomAccessFile(fileName, "rw");
            // Any old content is dropped so that a shorter unload leaves no stale tail.
            out.setLength(0);
            String lineSeparator = System.getProperty("line.separator");
            char fieldDelimiterCharacter = fieldDelimiter.charAt(0);
            StreamStringTokenizer tokenizer = new StreamStringTokenizer(out, lineSeparator, fieldDelimiterCharacter);
            while (irs.next()) {
                for (int column = 1; column <= irsmd.getColumnCount(); column++) {
                    switch (irsmd.getIfxColumnType(column)) {
                    // Informix DATE, DATETIME and INTERVAL
                    case 7:
                    case 10:
                    case 14:
                        // Date, datetime and interval values are read with getUnloadString rather
                        // than getString.
                        String datetime = irs.getUnloadString(column);
                        if (irs.wasNull()) {
                            tokenizer.nextString(null);
                        } else {
                            tokenizer.nextString(datetime);
                        }
                        break;
                    // Informix BYTE
                    case 11:
                        byte[] binary = irs.getBytes(column);
                        if (irs.wasNull()) {
                            tokenizer.nextBytes(null);
                        } else {
                            tokenizer.nextBytes(binary);
                        }
                        break;
                    default:
                        String string = irs.getString(column);
                        if (irs.wasNull()) {
                            tokenizer.nextString(null);
                        } else {
                            tokenizer.nextString(string);
                        }
                    }
                }
                // Ends the row once every column has been written.
                tokenizer.nextLine(fieldDelimiter);
            }
            out.close();
            irs.close();
            ipstmt.close();
        } catch (IOException ioe) {
            // Uses the same message ids and catch order as the generic unload.
            throw new JavartSqlException(server, "VGJ0918E", new String[] { ioe.getLocalizedMessage() });
        } catch (SQLException sqle) {
            throw new JavartSqlException(server, "VGJ0917E", new String[] { sqle.getLocalizedMessage() });
        } catch (Exception e) {
            throw new JavartSqlException(server, "VGJ0916E", new String[] { e.getLocalizedMessage() });
        }

    }
    
}
